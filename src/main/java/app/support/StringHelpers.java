/*
 * Offers static string-building shortcuts over StringBuilder, and integer-to-name lookups for
 * several int-coded sets of constants: statistic kinds, network folder types and JSON token kinds.
 * The builder helpers keep no state. Each call makes a new builder, except appendIntAndLog and
 * appendFour, which change the builder passed in. netFolderTypeFromName inverts netFolderTypeName.
 * Unknown codes are handled differently per lookup: statName and netFolderTypeName throw, while
 * jsonTokenName returns the text "null".
 */
package app.support;

import android.util.Log;

import app.core.RefreshTypeUtils;

/**
 * Small string building and name lookup helpers.
 */
@SuppressWarnings("unused")
public final class StringHelpers {

    // --- String concatenation helpers ---
    public static String buildString(int capacity, String literal, int value) {
        // capacity only presizes the builder; the result is literal followed by the decimal value,
        // e.g. (16, "id=", 7) gives "id=7".
        return new StringBuilder(capacity).append(literal).append(value).toString();
    }
    public static String concatWithInt(String literal, int value, String literal2) {
        // The int sits between the two strings, so ("a", 3, "b") gives "a3b".
        return new StringBuilder(literal).append(value).append(literal2).toString();
    }
    /**
     * Plain concatenation, so a null argument appears as the text "null".
     */
    public static String concat3(String a, String b, String c) { return a + b + c; }
    /**
     * new StringBuilder(a) throws NullPointerException when a is null, unlike concat3, where a
     * null becomes "null".
     */
    public static String concat4(String a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    // --- StringBuilder helpers ---
    public static StringBuilder startBuilder(String a) { return new StringBuilder().append(a); }
    /**
     * Returns the open builder rather than a string so callers can keep appending; the ints are
     * appended in decimal.
     */
    public static StringBuilder startBuilderWithInts(String a, int b, String c, int d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
    /**
     * Same shape as startBuilderWithInts but with five strings, returned unfinished for further
     * appends.
     */
    public static StringBuilder startBuilder5(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
    /**
     * Changes sb: after the value is appended, the whole builder content, not only the new number,
     * is logged at debug level under literalTag.
     */
    public static void appendIntAndLog(StringBuilder sb, int value, String literalTag) {
        sb.append(value);
        Log.d(literalTag, sb.toString());
    }
    /**
     * Appends the four strings in argument order to the caller's builder and returns nothing.
     */
    public static void appendFour(StringBuilder sb, String literalA, String literalB,
                           String literalC, String literalD) {
        sb.append(literalA);
        sb.append(literalB);
        sb.append(literalC);
        sb.append(literalD);
    }

    /**
     * A null first argument throws NullPointerException, while a null b or c is appended as
     * "null".
     */
    public static String concatBuilder3(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    // --- Name lookups for int-backed enum constants ---

    public static int[] intValues() {
        // Passes 109, the highest code statName accepts, to RefreshTypeUtils.
        return RefreshTypeUtils.getRefreshTypes(109);
    }

    /**
     * Accepts 1 to 109; codes 57 to 100 map to UNDEFINED_ with a suffix one below the code, e.g.
     * 57 gives UNDEFINED_56 and 100 gives UNDEFINED_99.
     */
    public static String statName(int value) {
        if (value == 1) return "CPU_LOAD";
        if (value == 2) return "MEM_FREE";
        if (value == 3) return "PROC_PERCENT";
        if (value == 4) return "INT_FREE";
        if (value == 5) return "SD_FREE";
        if (value == 6) return "CPU_FREQ";
        if (value == 7) return "UNKN_CPU_GOV";
        if (value == 8) return "CPU_TEMP";
        if (value == 9) return "MEM_USED";
        if (value == 10) return "INT_USED";
        if (value == 11) return "SD_USED";
        if (value == 12) return "ESD_FREE";
        if (value == 13) return "ESD_USED";
        if (value == 14) return "BATT_PERCENT";
        if (value == 15) return "BATT_PERCENT_HOUR";
        if (value == 16) return "BATT_CONSUME_MA";
        if (value == 17) return "BATT_CONSUME_MW";
        if (value == 18) return "BATT_TEMP";
        if (value == 19) return "BATT_VOLT";
        if (value == 20) return "BATT_ESTIMATES";
        if (value == 21) return "UNKN_BATT_ESTIMATES_RT";
        if (value == 22) return "UNKN_BATT_ESTIMATES_AVG";
        if (value == 23) return "UNKN_BATT_ESTIMATES_CUR";
        if (value == 24) return "UNKN_BATT_SINCE_UNPLUG";
        if (value == 25) return "UNKN_BATT_AWAKE_TIME";
        if (value == 26) return "UNKN_BATT_SCREEN_TIME";
        if (value == 27) return "CPU_COUNT";
        if (value == 28) return "UNKN_AVG_PERCENT_HOUR";
        if (value == 29) return "SINCE_LAST_MEASURE";
        if (value == 30) return "BATT_NAME";
        if (value == 31) return "BATT_HEALTH";
        if (value == 32) return "BATT_TECHNO";
        if (value == 33) return "NET_TOTAL";
        if (value == 34) return "NET_SEND";
        if (value == 35) return "NET_RECEIVE";
        if (value == 36) return "BATT_AVG_PERCENT_HOUR";
        if (value == 37) return "BATT_SINCE_CHARGED";
        if (value == 38) return "BATT_AVG_MA_CHARGED";
        if (value == 39) return "BATT_AVG_MA_MEASURED";
        if (value == 40) return "FREE_SYSTEM";
        if (value == 41) return "USED_SYSTEM";
        if (value == 42) return "BATT_DEEP_SLEEP";
        if (value == 43) return "SLEEP_PERCENT";
        if (value == 44) return "BATT_PLUGGED_STATE";
        if (value == 45) return "SIGNAL_APN";
        if (value == 46) return "SIGNAL_WIFI";
        if (value == 47) return "AP_WIFI";
        if (value == 48) return "ENTROPY";
        if (value == 49) return "BATT_CAPACITY";
        if (value == 50) return "GPU_LOAD";
        if (value == 51) return "GPU_FREQ";
        if (value == 52) return "WIFI_SPEED";
        if (value == 53) return "WIFI_FREQ";
        if (value == 54) return "CONNEXIONS";
        if (value == 55) return "MOBILE_TRAFFIC";
        if (value == 56) return "GPU_TEMP";
        if (value == 57) return "UNDEFINED_56";
        if (value == 58) return "UNDEFINED_57";
        if (value == 59) return "UNDEFINED_58";
        if (value == 60) return "UNDEFINED_59";
        if (value == 61) return "UNDEFINED_60";
        if (value == 62) return "UNDEFINED_61";
        if (value == 63) return "UNDEFINED_62";
        if (value == 64) return "UNDEFINED_63";
        if (value == 65) return "UNDEFINED_64";
        if (value == 66) return "UNDEFINED_65";
        if (value == 67) return "UNDEFINED_66";
        if (value == 68) return "UNDEFINED_67";
        if (value == 69) return "UNDEFINED_68";
        if (value == 70) return "UNDEFINED_69";
        if (value == 71) return "UNDEFINED_70";
        if (value == 72) return "UNDEFINED_71";
        if (value == 73) return "UNDEFINED_72";
        if (value == 74) return "UNDEFINED_73";
        if (value == 75) return "UNDEFINED_74";
        if (value == 76) return "UNDEFINED_75";
        if (value == 77) return "UNDEFINED_76";
        if (value == 78) return "UNDEFINED_77";
        if (value == 79) return "UNDEFINED_78";
        if (value == 80) return "UNDEFINED_79";
        if (value == 81) return "UNDEFINED_80";
        if (value == 82) return "UNDEFINED_81";
        if (value == 83) return "UNDEFINED_82";
        if (value == 84) return "UNDEFINED_83";
        if (value == 85) return "UNDEFINED_84";
        if (value == 86) return "UNDEFINED_85";
        if (value == 87) return "UNDEFINED_86";
        if (value == 88) return "UNDEFINED_87";
        if (value == 89) return "UNDEFINED_88";
        if (value == 90) return "UNDEFINED_89";
        if (value == 91) return "UNDEFINED_90";
        if (value == 92) return "UNDEFINED_91";
        if (value == 93) return "UNDEFINED_92";
        if (value == 94) return "UNDEFINED_93";
        if (value == 95) return "UNDEFINED_94";
        if (value == 96) return "UNDEFINED_95";
        if (value == 97) return "UNDEFINED_96";
        if (value == 98) return "UNDEFINED_97";
        if (value == 99) return "UNDEFINED_98";
        if (value == 100) return "UNDEFINED_99";
        // Codes 101 to 109 return the BATT2_ and DUAL_BATT_ names.
        if (value == 101) return "BATT2_PERCENT";
        if (value == 102) return "DUAL_BATT_PERCENT";
        if (value == 103) return "BATT2_CONSUME_MA";
        if (value == 104) return "DUAL_BATT_CONSUME_MA";
        if (value == 105) return "BATT2_CONSUME_MW";
        if (value == 106) return "DUAL_BATT_CONSUME_MW";
        if (value == 107) return "DUAL_BATT_AVG_PERCENT_HOUR";
        if (value == 108) return "BATT2_CAPACITY";
        if (value == 109) return "DUAL_BATT_CAPACITY";
        // throw null raises a NullPointerException, so 0, negatives and values above 109 fail
        // instead of returning a name.
        throw null;
    }

    /**
     * Maps 1 to 6 to folder type names; any other code throws NullPointerException through throw
     * null.
     */
    public static String netFolderTypeName(int value) {
        if (value == 1) return "SMB2";
        if (value == 2) return "FTP";
        if (value == 3) return "WEB";
        if (value == 4) return "DropBox";
        if (value == 5) return "Google";
        if (value == 6) return "SMB";
        throw null;
    }

    /**
     * Unknown codes, including 0, return the lowercase text "null", which differs from the "NULL"
     * name of code 9, so callers comparing results must mind the case.
     */
    public static String jsonTokenName(int value) {
        if (value == 1) return "BEGIN_ARRAY";
        if (value == 2) return "END_ARRAY";
        if (value == 3) return "BEGIN_OBJECT";
        if (value == 4) return "END_OBJECT";
        if (value == 5) return "NAME";
        if (value == 6) return "STRING";
        if (value == 7) return "NUMBER";
        if (value == 8) return "BOOLEAN";
        if (value == 9) return "NULL";
        if (value == 10) return "END_DOCUMENT";
        return "null";
    }

    /**
     * Case-sensitive inverse of netFolderTypeName: "FTP" gives 2 and netFolderTypeName(2) gives
     * "FTP" back, while "ftp" is rejected.
     */
    public static int netFolderTypeFromName(String name) {
        // A null name is rejected up front with an explicit message, before any equals call.
        if (name == null) throw new NullPointerException("Name is null");
        if (name.equals("SMB2")) return 1;
        if (name.equals("FTP")) return 2;
        if (name.equals("WEB")) return 3;
        if (name.equals("DropBox")) return 4;
        if (name.equals("Google")) return 5;
        if (name.equals("SMB")) return 6;
        // Unknown names throw IllegalArgumentException whose message ends with the given name.
        throw new IllegalArgumentException("No enum constant lib3c.files.data.lib3c_net_folder.Type.".concat(name));
    }
}
