/*
 * Parses the running JVM's major version once, at class load: a "1.x" string yields x, and any
 * other string yields its first number.
 */
package ccc71.version;

public class JavaVersion {

    public static final int version;
    static {
        String[] splits = System.getProperty("java.version").split("[._]");
        int majorVersion = Integer.parseInt(splits[0]);
        if (majorVersion == 1 && splits.length > 1) {
            // Java versions 1.x.y
            majorVersion = Integer.parseInt(splits[1]);
        }
        version = majorVersion;
    }
}
