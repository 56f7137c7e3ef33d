/*
 * Per-uid CPU time and power totals; uid defaults to -100.
 */
package ccc71.batterystats;

public abstract class AbstractUidStats {
    public transient UidInfo uidInfo;
    public int uid = -100;
    public double cpuTime;
    public double power;
}
