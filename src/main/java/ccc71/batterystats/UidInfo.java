/*
 * Pairs a uid with a name and a package name; toString prints all three fields.
 */
package ccc71.batterystats;

public class UidInfo {
    public String uidName = "";
    public int uid;
    public String uidNamePackage = "";

    @Override
    public String toString() {
        return "UidInfo [m_uid=" + uid + ", m_uidName=" + uidName+ ", m_uidNamePackage=" + uidNamePackage + "]";
    }
}
