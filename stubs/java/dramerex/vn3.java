// Stand-in for the UTF-8 length count bundled in the Google mobile ads SDK (not served).
package dramerex;

import java.nio.charset.StandardCharsets;

public final class vn3 {
    /** The bytes beyond one per char that text takes in UTF-8 from index on. */
    public static int a(int index, String text) {
        String rest = text.substring(index);
        return rest.getBytes(StandardCharsets.UTF_8).length - rest.length();
    }
}
