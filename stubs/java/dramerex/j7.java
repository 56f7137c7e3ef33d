// Stand-in for an internal class of the Google mobile ads SDK (not served): its configured certificates are empty.
package dramerex;

public final class j7 {
    public String K() {
        return "";
    }

    public String u() {
        return "";
    }
}
