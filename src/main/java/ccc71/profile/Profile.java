/*
 * Holds one device settings profile in which every field is nullable and null means unset, and
 * converts it to and from a single '_'-separated string. The string constructor reads fields by
 * position, and toString writes them in the same 46-slot order; an empty slot maps to null in both
 * directions. merge overlays the non-null fields of another profile onto this one. The two-profile
 * constructor uses merge, so the second profile wins on conflicts. Lists inside a slot use their
 * own separators, such as '+' and '-', and GPU entries are stored as Base64.
 */
package ccc71.profile;

import android.util.Log;

import androidx.annotation.NonNull;

import ccc71.util.FormatUtils;
import ccc71.util.FileUtils;
import ccc71.common.DataCodec;

public class Profile {

    /**
     * Every setting starts as null, meaning unset: merge skips null fields, and toString writes an
     * empty slot for them, which the parser turns back into null.
     */
    public String cpu_governor = null;
    public Integer cpu_max_frequency = null;
    public Integer cpu_min_frequency = null;
    public Integer[] cpu_online = null;
    /**
     * Per-core governors. The string constructor turns empty entries into null, so each entry is
     * either a non-empty name or null.
     */
    public String[] cpu_governors = null;
    public Integer[] cpu_max_frequencies = null;
    public Integer[] cpu_min_frequencies = null;
    /**
     * Kept here as plain text but stored in slot 7 as Base64 entries joined with '+'. An entry
     * that fails to decode becomes "" rather than being dropped.
     */
    public String[] gpu_configs = null;
    /**
     * Written by toString as values joined with '-' and rows joined with '+', so {{300,600},{900}}
     * becomes "300-600+900".
     */
    public int[][] cpu_frequency_levels = null;
    public String thermals = null;
    /**
     * Written by toString as values joined with '+', so {1,0,2} becomes "1+0+2".
     */
    public int[] mp_config = null;
    public String tcp_congestion = null;
    public String[] gammas = null;
    public Integer[] entropy = null;
    public Integer[] sd_read_cache_size = null;
    public String[] sd_io_scheduler = null;
    public String memory_autokill_limits = null;
    public Integer fsync_state = null;
    public Integer fast_charge_state = null;
    public Integer intelli_state = null;
    public Integer s2w_state = null;
    public Integer s2s_state = null;
    public Integer dt2w_state = null;
    public Integer blx_state = null;
    public Integer brightness = null;
    public Integer screen_timeout = null;
    public Boolean stay_awake = null;
    public Boolean airplane = null;
    public Boolean wifi = null;
    public Boolean wifi_ap = null;
    public Boolean bt = null;
    public Boolean bt_ap = null;
    public Boolean bt_disco = null;
    public Boolean adb = null;
    public Boolean nfc = null;
    public Integer ringer = null;
    public Boolean vibrate = null;
    public Boolean adb_wifi = null;
    public Boolean usb_ap = null;
    public Boolean bg_data = null;
    public Boolean mobile_data = null;
    public Boolean auto_sync = null;
    public Boolean loc_gps = null;
    public String[] sound = null;
    public Boolean network_check = null;
    public Integer network_delay = null;

    /**
     * Bounds for brightness; neither the string constructor nor merge checks the brightness field
     * against them.
     */
    public static final int BRIGHTNESS_MAX = 255;
    public static final int BRIGHTNESS_MIN = 15;

    /**
     * Starts from an all-null profile and overlays p1, then p2. If p1.brightness=100 and
     * p2.brightness is null, the result is 100; if p2.brightness=200, the result is 200. Both
     * arguments must be non-null, because merge reads their fields directly.
     */
    public Profile(Profile p1, Profile p2) {
        merge(p1);
        merge(p2);
    }

    /**
     * Parses the positional form written by toString. A null string, or one that splits into 35 or
     * fewer fields, leaves every setting null. Slots 0 to 35 are required, and each later group is
     * read only when the split yields enough fields, so shorter strings are accepted.
     */
    public Profile(String profileData) {
        if (profileData != null) {
            // String settings written raw by toString, such as cpu_governor and thermals, must not
            // contain '_', or every later slot would be read from the wrong position.
            String[] values = FileUtils.split2(profileData, '_');
            // Slots 0 to 35 are indexed below without bounds checks, so fewer than 36 fields must
            // stop here. No field has been assigned yet, so the profile stays entirely unset.
            if (values.length <= 35) {
                Log.w("3c.profiles", "Profile definition too small " + values.length);
                return;
            }

            // Throughout, an empty slot skips the assignment, and that field keeps its null
            // default.
            if (values[0].length()  != 0) cpu_governor  = values[0];
            if (values[1].length()  != 0) cpu_max_frequency = FormatUtils.parseIntOrNull(values[1]);
            if (values[2].length()  != 0) cpu_min_frequency = FormatUtils.parseIntOrNull(values[2]);
            if (values[3].length()  != 0) cpu_online = FormatUtils.parseIntegerList(values[3]);
            if (values[4].length()  != 0) {
                cpu_governors = DataCodec.splitStrings(values[4]);
                if (cpu_governors != null) {
                    // Empty entries become null, so a per-core governor is either a name or unset
                    // and never the empty string.
                    for (int i = 0, size = cpu_governors.length; i != size; ++i) {
                        if (cpu_governors[i] != null && cpu_governors[i].length() == 0)
                            cpu_governors[i] = null;//fix null case
                    }
                }
            }
            if (values[5]  .length()  != 0) cpu_max_frequencies = FormatUtils.parseIntegerList(values[5]);
            if (values[6]  .length()  != 0) cpu_min_frequencies = FormatUtils.parseIntegerList(values[6]);
            if (values[7]  .length()  != 0)  {
                String[] gpuConfigValues = null;
                String[] encoded = FileUtils.split2(values[7], '+');
                // A list that is a single empty or literal "null" entry means no configs, so
                // gpu_configs stays null instead of becoming a one-element array.
                boolean isNull = (encoded.length == 1  && (encoded[0] == null || encoded[0].length() == 0 || encoded[0].equals("null")));
                if (!isNull) {
                    // decode each entry
                    for (int i = 0, size = encoded.length; i!=size; ++i) {
                        try {
                            // Decoding with flags 0 and new String(byte[]) here pairs with
                            // encodeBase64(..., 0) and getBytes() in toString, which both use the
                            // platform default charset.
                            encoded[i] = new String(DataCodec.decodeBase64(encoded[i], 0));
                        } catch (Exception ex) {
                            // A bad entry becomes "" instead of failing the whole profile, and it
                            // keeps its position, so indexes of the other entries do not shift.
                            encoded[i]="";
                        }
                    }
                    gpuConfigValues  = encoded;
                }
                gpu_configs = gpuConfigValues;
            }
            if (values[8]  .length()  != 0) cpu_frequency_levels = FormatUtils.parseIntMatrix(values[8]);
            if (values[9]  .length()  != 0) thermals = values[9];
            if (values[10].length()  != 0) mp_config = FormatUtils.parseIntArray(values[10]);
            if (values[11].length()  != 0) tcp_congestion = values[11];
            if (values[12].length()  != 0) gammas = DataCodec.splitStrings(values[12]);
            if (values[13].length()  != 0) entropy = FormatUtils.parseIntegerList(values[13]);
            if (values[14].length()  != 0) sd_read_cache_size = FormatUtils.parseIntegerList(values[14]);
            if (values[15].length()  != 0) sd_io_scheduler = DataCodec.splitStrings(values[15]);
            if (values[16].length()  != 0) memory_autokill_limits = values[16];
            if (values[17].length()  != 0) fsync_state = FormatUtils.parseIntOrNull(values[17]);
            if (values[18].length()  != 0) fast_charge_state = FormatUtils.parseIntOrNull(values[18]);
            if (values[19].length()  != 0) s2w_state = FormatUtils.parseIntOrNull(values[19]);
            if (values[20].length()  != 0) brightness = FormatUtils.parseIntOrNull(values[20]);
            if (values[21].length()  != 0) wifi = FormatUtils.parseBooleanOrNull(values[21]);
            if (values[22].length()  != 0) wifi_ap = FormatUtils.parseBooleanOrNull(values[22]);
            if (values[23].length()  != 0) bt = FormatUtils.parseBooleanOrNull(values[23]);
            if (values[24].length()  != 0) bt_ap = FormatUtils.parseBooleanOrNull(values[24]);
            if (values[25].length()  != 0) bt_disco = FormatUtils.parseBooleanOrNull(values[25]);
            if (values[26].length()  != 0) adb = FormatUtils.parseBooleanOrNull(values[26]);
            if (values[27].length()  != 0) nfc = FormatUtils.parseBooleanOrNull(values[27]);
            if (values[28].length()  != 0) ringer = FormatUtils.parseIntOrNull(values[28]);
            if (values[29].length()  != 0) vibrate = FormatUtils.parseBooleanOrNull(values[29]);
            if (values[30].length()  != 0) adb_wifi = FormatUtils.parseBooleanOrNull(values[30]);
            if (values[31].length()  != 0) usb_ap = FormatUtils.parseBooleanOrNull(values[31]);
            if (values[32].length()  != 0) bg_data = FormatUtils.parseBooleanOrNull(values[32]);
            if (values[33].length()  != 0) mobile_data = FormatUtils.parseBooleanOrNull(values[33]);
            if (values[34].length()  != 0) auto_sync = FormatUtils.parseBooleanOrNull(values[34]);
            if (values[35].length()  != 0) loc_gps = FormatUtils.parseBooleanOrNull(values[35]);
            // Slots 36 and 37 are each guarded on their own, so a 37-field string sets airplane
            // but not network_check.
            if (values.length > 36 && values[36].length() != 0) airplane = FormatUtils.parseBooleanOrNull(values[36]);
            if (values.length > 37 && values[37].length() != 0) network_check = FormatUtils.parseBooleanOrNull(values[37]);

            // Slots 38 and 39 are read as a pair, and only when the split has at least 40 fields.
            // After that, each slot needs one more field: for example, 42 fields stop after
            // dt2w_state at slot 41.
            if (values.length <= 39)
                return;

            if (values[38].length() != 0) screen_timeout = FormatUtils.parseIntOrNull(values[38]);
            if (values[39].length() != 0) stay_awake = FormatUtils.parseBooleanOrNull(values[39]);

            if (values.length <= 40)
                return;

            if (values[40].length() != 0) blx_state = FormatUtils.parseIntOrNull(values[40]);

            if (values.length <= 41)
                return;

            if (values[41].length() != 0) dt2w_state = FormatUtils.parseIntOrNull(values[41]);

            if (values.length <= 42)
                return;

            // Slot 42 is written by toString with DataCodec.join and read back here with
            // splitStrings.
            if (values[42].length() != 0) sound = DataCodec.splitStrings(values[42]);

            if (values.length <= 43)
                return;

            if (values[43].length() != 0) intelli_state = FormatUtils.parseIntOrNull(values[43]);

            if (values.length <= 44)
                return;

            if (values[44].length() != 0) s2s_state = FormatUtils.parseIntOrNull(values[44]);

            if (values.length <= 45)
                return;

            // Slot 45 is the last slot that toString writes.
            if (values[45].length() != 0) network_delay = FormatUtils.parseIntOrNull(values[45]);
        }
    }

    /**
     * Copies each non-null field of the argument over this profile, leaves fields the argument
     * does not set unchanged, and returns this so calls can be chained. Arrays are assigned by
     * reference, so both profiles then share them, and a later change to an element shows in both.
     * The argument must be non-null.
     */
    public Profile merge(Profile mRequestedProfile2) {
        if (mRequestedProfile2.cpu_governor != null) cpu_governor = mRequestedProfile2.cpu_governor;
        if (mRequestedProfile2.cpu_max_frequency != null) cpu_max_frequency = mRequestedProfile2.cpu_max_frequency;
        if (mRequestedProfile2.cpu_min_frequency != null) cpu_min_frequency = mRequestedProfile2.cpu_min_frequency;
        if (mRequestedProfile2.cpu_online != null) cpu_online = mRequestedProfile2.cpu_online;
        if (mRequestedProfile2.cpu_governors != null) cpu_governors = mRequestedProfile2.cpu_governors;
        if (mRequestedProfile2.cpu_max_frequencies != null) cpu_max_frequencies = mRequestedProfile2.cpu_max_frequencies;
        if (mRequestedProfile2.cpu_min_frequencies != null) cpu_min_frequencies = mRequestedProfile2.cpu_min_frequencies;
        if (mRequestedProfile2.gpu_configs != null) gpu_configs = mRequestedProfile2.gpu_configs;
        if (mRequestedProfile2.cpu_frequency_levels != null) cpu_frequency_levels = mRequestedProfile2.cpu_frequency_levels;
        if (mRequestedProfile2.thermals != null) thermals = mRequestedProfile2.thermals;
        if (mRequestedProfile2.mp_config != null) mp_config = mRequestedProfile2.mp_config;
        if (mRequestedProfile2.tcp_congestion != null) tcp_congestion = mRequestedProfile2.tcp_congestion;
        if (mRequestedProfile2.gammas != null) gammas = mRequestedProfile2.gammas;
        if (mRequestedProfile2.entropy != null) entropy = mRequestedProfile2.entropy;
        if (mRequestedProfile2.sd_read_cache_size != null) sd_read_cache_size = mRequestedProfile2.sd_read_cache_size;
        if (mRequestedProfile2.sd_io_scheduler != null) sd_io_scheduler = mRequestedProfile2.sd_io_scheduler;
        if (mRequestedProfile2.memory_autokill_limits != null) memory_autokill_limits = mRequestedProfile2.memory_autokill_limits;
        if (mRequestedProfile2.fsync_state != null) fsync_state = mRequestedProfile2.fsync_state;
        if (mRequestedProfile2.fast_charge_state != null) fast_charge_state = mRequestedProfile2.fast_charge_state;
        if (mRequestedProfile2.intelli_state != null) intelli_state = mRequestedProfile2.intelli_state;
        if (mRequestedProfile2.s2w_state != null) s2w_state = mRequestedProfile2.s2w_state;
        if (mRequestedProfile2.s2s_state != null) s2s_state = mRequestedProfile2.s2s_state;
        if (mRequestedProfile2.dt2w_state != null) dt2w_state = mRequestedProfile2.dt2w_state;
        if (mRequestedProfile2.blx_state != null) blx_state = mRequestedProfile2.blx_state;
        if (mRequestedProfile2.brightness != null) brightness = mRequestedProfile2.brightness;
        if (mRequestedProfile2.wifi != null) wifi = mRequestedProfile2.wifi;
        if (mRequestedProfile2.wifi_ap != null) wifi_ap = mRequestedProfile2.wifi_ap;
        if (mRequestedProfile2.bt != null) bt = mRequestedProfile2.bt;
        if (mRequestedProfile2.bt_ap != null) bt_ap = mRequestedProfile2.bt_ap;
        if (mRequestedProfile2.bt_disco != null) bt_disco = mRequestedProfile2.bt_disco;
        if (mRequestedProfile2.adb != null) adb = mRequestedProfile2.adb;
        if (mRequestedProfile2.nfc != null) nfc = mRequestedProfile2.nfc;
        if (mRequestedProfile2.ringer != null) ringer = mRequestedProfile2.ringer;
        if (mRequestedProfile2.vibrate != null) vibrate = mRequestedProfile2.vibrate;
        if (mRequestedProfile2.adb_wifi != null) adb_wifi = mRequestedProfile2.adb_wifi;
        if (mRequestedProfile2.usb_ap != null) usb_ap = mRequestedProfile2.usb_ap;
        if (mRequestedProfile2.bg_data != null) bg_data = mRequestedProfile2.bg_data;
        if (mRequestedProfile2.mobile_data != null) mobile_data = mRequestedProfile2.mobile_data;
        if (mRequestedProfile2.auto_sync != null) auto_sync = mRequestedProfile2.auto_sync;
        if (mRequestedProfile2.loc_gps != null) loc_gps = mRequestedProfile2.loc_gps;
        if (mRequestedProfile2.airplane != null) airplane = mRequestedProfile2.airplane;
        if (mRequestedProfile2.screen_timeout != null) screen_timeout = mRequestedProfile2.screen_timeout;
        if (mRequestedProfile2.stay_awake != null) stay_awake = mRequestedProfile2.stay_awake;
        if (mRequestedProfile2.network_check != null) network_check = mRequestedProfile2.network_check;
        if (mRequestedProfile2.network_delay != null) network_delay = mRequestedProfile2.network_delay;
        if (mRequestedProfile2.sound != null) sound = mRequestedProfile2.sound;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Writes all 46 slots in the constructor's order, separated by '_' with none after the
        // last, so the result always holds 45 separators. A null field writes nothing, which
        // leaves adjacent separators such as "__" that parse back to null.
        StringBuilder res = new StringBuilder();
        if (cpu_governor  != null) res.append(cpu_governor);
        res.append('_');
        if (cpu_max_frequency != null) res.append(cpu_max_frequency);
        res.append('_');
        if (cpu_min_frequency != null) res.append(cpu_min_frequency);
        res.append('_');
        // List fields are joined here with DataCodec.join. The constructor reads them back with
        // splitStrings or parseIntegerList, so an empty array and null both produce an empty slot.
        if (cpu_online != null) res.append(DataCodec.join(cpu_online));
        res.append('_');
        if (cpu_governors != null) res.append(DataCodec.join(cpu_governors));
        res.append('_');
        if (cpu_max_frequencies != null) res.append(DataCodec.join(cpu_max_frequencies));
        res.append('_');
        if (cpu_min_frequencies != null) res.append(DataCodec.join(cpu_min_frequencies));
        res.append('_');
        if (gpu_configs != null) {
            // encode each entry
            StringBuilder me = new StringBuilder();
            for (int i = 0, size = gpu_configs.length; i != size; ++i) {
                // A null entry writes nothing between its '+' separators. An empty array, or a
                // single null entry, writes an empty slot, which the constructor reads back as a
                // null gpu_configs.
                if (gpu_configs[i] != null) {
                    me.append(DataCodec.encodeBase64(gpu_configs[i].getBytes(), 0));
                }
                // '+' goes only between entries, so three configs produce "a+b+c" with no trailing
                // '+'.
                if (i < size - 1) me.append('+');
            }
            res.append(me.toString());
        }
        res.append('_');
        if (cpu_frequency_levels != null) {
            StringBuilder me = new StringBuilder();
            for (int i = 0, size = cpu_frequency_levels.length; i != size; ++i) {
                for (int j = 0, size2 = cpu_frequency_levels[i].length; j != size2; ++j) {
                    me.append(cpu_frequency_levels[i][j]);
                    // '-' separates values within a row and '+' separates rows; an empty row
                    // writes nothing, so two '+' become adjacent.
                    if (j < size2 - 1) me.append('-');
                }
                if (i < size - 1) me.append('+');
            }
            res.append(me.toString());
        }
        res.append('_');
        if (thermals != null) res.append(thermals);
        res.append('_');
        if (mp_config != null) {
            StringBuilder me = new StringBuilder();
            for (int i = 0, size = mp_config.length; i != size; ++i) {
                me.append(mp_config[i]);
                if (i < size - 1) me.append('+');
            }
            res.append(me.toString());
        }
        res.append('_');
        if (tcp_congestion != null) res.append(tcp_congestion);
        res.append('_');
        if (gammas != null) res.append(DataCodec.join(gammas));
        res.append('_');
        if (entropy != null) res.append(DataCodec.join(entropy));
        res.append('_');
        if (sd_read_cache_size != null) res.append(DataCodec.join(sd_read_cache_size));
        res.append('_');
        if (sd_io_scheduler != null) res.append(DataCodec.join(sd_io_scheduler));
        res.append('_');
        if (memory_autokill_limits != null) res.append(memory_autokill_limits);
        res.append('_');
        if (fsync_state != null) res.append(fsync_state);
        res.append('_');
        if (fast_charge_state != null) res.append(fast_charge_state);
        res.append('_');
        if (s2w_state != null) res.append(s2w_state);
        res.append('_');
        if (brightness != null) res.append(brightness);
        res.append('_');
        // Booleans append as "true" or "false", and this text goes back through parseBooleanOrNull
        // when parsed.
        if (wifi != null) res.append(wifi);
        res.append('_');
        if (wifi_ap != null) res.append(wifi_ap);
        res.append('_');
        if (bt != null) res.append(bt);
        res.append('_');
        if (bt_ap != null) res.append(bt_ap);
        res.append('_');
        if (bt_disco != null) res.append(bt_disco);
        res.append('_');
        if (adb != null) res.append(adb);
        res.append('_');
        if (nfc != null) res.append(nfc);
        res.append('_');
        if (ringer != null) res.append(ringer);
        res.append('_');
        if (vibrate != null) res.append(vibrate);
        res.append('_');
        if (adb_wifi != null) res.append(adb_wifi);
        res.append('_');
        if (usb_ap != null) res.append(usb_ap);
        res.append('_');
        if (bg_data != null) res.append(bg_data);
        res.append('_');
        if (mobile_data != null) res.append(mobile_data);
        res.append('_');
        if (auto_sync != null) res.append(auto_sync);
        res.append('_');
        if (loc_gps != null) res.append(loc_gps);
        res.append('_');
        // From here the slots follow the constructor's slot numbers, not the field declaration
        // order: airplane is 36 and network_check 37, then screen_timeout 38 and stay_awake 39.
        if (airplane != null) res.append(airplane);
        res.append('_');
        if (network_check != null) res.append(network_check);
        res.append('_');
        if (screen_timeout != null) res.append(screen_timeout);
        res.append('_');
        if (stay_awake != null) res.append(stay_awake);
        res.append('_');
        if (blx_state != null) res.append(blx_state);
        res.append('_');
        if (dt2w_state != null) res.append(dt2w_state);
        res.append('_');
        // sound sits at slot 42, between dt2w_state and intelli_state, matching the order in which
        // the constructor reads them.
        if (sound != null) res.append(DataCodec.join(sound));
        res.append('_');
        if (intelli_state != null) res.append(intelli_state);
        res.append('_');
        if (s2s_state != null) res.append(s2s_state);
        res.append('_');
        // No separator follows network_delay, the final slot.
        if (network_delay != null) res.append(network_delay);
        return res.toString();
    }
}
