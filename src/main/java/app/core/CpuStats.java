package app.core;

/**
 * Network traffic of one uid, as read by ProcessCounter.
 */
public final class CpuStats {
    public int uid;
    public long rxBytes;
    public long txBytes;
    public long rxPackets;
    public long txPackets;
}
