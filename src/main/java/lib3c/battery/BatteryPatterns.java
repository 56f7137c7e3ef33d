/*
 * Precompiled regular expressions for reading lines of battery statistics text: per-uid headers,
 * process CPU times, time-on-battery totals, discharge estimates, wake locks, wakeup reasons,
 * battery status fields and network totals. They are static finals, so callers reuse one compiled
 * pattern for every line. Capture groups return the raw number or duration text, not converted
 * values.
 */
package lib3c.battery;

import java.util.regex.Pattern;

public abstract class BatteryPatterns {
    // Pre-compiled regex patterns
    public static final Pattern USER_PATTERN   = Pattern.compile("(?:u0a(\\d+)|(0|[1-9][0-9]{3})):\\s*$");
    public static final Pattern PROC_PATTERN   = Pattern.compile("Proc (.*):$");
    /**
     * Each group holds one or more duration tokens, such as "1s 200ms": group 1 is user time and
     * group 2 is kernel time.
     */
    public static final Pattern CPU_PATTERN    = Pattern.compile("CPU:\\s+((?:\\d+(?:ms|s|m|h|d)\\s*)+)usr\\s*\\+\\s*((?:\\d+(?:ms|s|m|h|d)\\s*)+)krn");
    public static final Pattern P_ON_BATTERY   = Pattern.compile("Time on battery: (.+?) realtime (.+?) uptime");
    public static final Pattern P_SCREEN_OFF   = Pattern.compile("Time on battery screen off: (.+?) realtime (.+?) uptime");
    /**
     * Unlike the two time-on-battery patterns, this one expects a comma after "realtime".
     */
    public static final Pattern TOTAL_RUN_TIME = Pattern.compile("Total run time: (.+?) realtime, (.+?) uptime");
    public static final Pattern CHARGE_TIME    = Pattern.compile("Charge time remaining: (.+)");
    public static final Pattern EST_CAPACITY   = Pattern.compile("Discharge: ([\\d.,]+) mAh");
    public static final Pattern EST_CAP_HIGH   = Pattern.compile("Screen off discharge: ([\\d.,]+) mAh");
    public static final Pattern EST_CAP_LOW    = Pattern.compile("Screen on discharge: ([\\d.,]+) mAh");
    public static final Pattern DEEP_CAPACITY  = Pattern.compile("Device deep doze discharge: ([\\d.,]+) mAh");
    /**
     * Example: "PID 123 wake time: +2m5s" gives 123, 2, 5 and a null milliseconds group.
     */
    public static final Pattern WAKE_TIME      = Pattern.compile("PID\\s+(\\d+)\\s+wake time:\\s*\\+(?:(\\d+)m)?(?:(\\d+)s)?(?:(\\d+)ms)?");

    // Wakeup lock Patterns
    public static final Pattern WAKELOCK_PATTERN = Pattern.compile(
        "^\\s*(Kernel\\s+)?Wake lock\\s+(?:(\\d+|u\\d+a\\d+)\\s+)?(.+):\\s+" +  // lock type, user (optional), name
            "(?:(\\d+)m\\s*)?(?:(\\d+)s\\s*)?(?:(\\d+)ms\\s*)?\\((\\d+) times\\)" + //duration, times
            "(?:\\s+max=(\\d+)\\s+actual=(\\d+))?\\s+realtime$"
    );

    // Wakeup reason patterns
    public static final Pattern WAKEUP_PATTERN = Pattern.compile(
        "^\\s*Wakeup reason\\s+" +
            "(?:(\\d+)|([A-Za-z]+:))\\s+" +    // Match either number or keyword+colon
            "(.+):\\s*" +           // Event name
            "(?:(\\d+)m\\s+)?" +       // Minutes (optional)
            "(?:(\\d+)s\\s+)?" +       // Seconds (optional)
            "(?:(\\d+)ms\\s+)?" +      // Milliseconds (optional)
            "(?:\\((\\d+) times\\))?" + // Wakeup count (optional)
            ".*realtime$"
    );

    // Battery status patterns
    public static final Pattern BATTERY_PATTERN_LEVEL      = Pattern.compile("level=(\\d+)");
    /**
     * Status, health and plugged capture letters and underscores only, so a numeric value does not
     * match.
     */
    public static final Pattern BATTERY_PATTERN_STATUS     = Pattern.compile("status=([A-Za-z_]+)");
    public static final Pattern BATTERY_PATTERN_HEALTH     = Pattern.compile("health=([A-Za-z_]+)");
    public static final Pattern BATTERY_PATTERN_PLUGGED    = Pattern.compile("plugged=([A-Za-z_]+)");
    /**
     * Voltage and temperature capture the digits exactly as printed, with no scaling.
     */
    public static final Pattern BATTERY_PATTERN_VOLTAGE    = Pattern.compile("voltage=(\\d+)");
    public static final Pattern BATTERY_PATTERN_TEMPERATURE= Pattern.compile("temp=(\\d+)");
    /**
     * Example: "user 120ms system 45ms" gives 120 and 45.
     */
    public static final Pattern POWER_USE_PATTERN          = Pattern.compile("user (\\d+)ms system (\\d+)ms");
    /**
     * Groups run in the order mobile received, mobile sent, WiFi received, WiFi sent; without
     * DOTALL, .*? cannot cross a line break, so both totals must be on one line.
     */
    public static final Pattern POWER_PATTERN              = Pattern.compile("Mobile total: (\\d+) received, (\\d+) sent.*?WiFi total: (\\d+) received, (\\d+) sent");
}
