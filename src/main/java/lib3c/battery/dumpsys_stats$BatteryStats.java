/*
 * A battery statistics snapshot made of battery info, per-pid stats, wake locks, wakeup reasons,
 * and per-uid power and app maps. It is written to and read from a JSON file through one Gson
 * instance. saveFile writes the whole object and loadFile rebuilds it, so the two form a round
 * trip keyed by file name. Failures are logged rather than thrown: saving leaves the file as far
 * as it was written, and loading returns null.
 */
package lib3c.battery;

import android.util.Log;

import androidx.annotation.Keep;

import app.core.Gson;
import app.core.GsonBuilder;
import app.core.JsonIOException;
import app.core.TypeToken;
import app.core.ub0;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class dumpsys_stats$BatteryStats {
    private static final Gson gson;

    static {
        // Built once in the static initialiser, so saving and loading always share the same Gson
        // settings.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.j = true;
        gsonBuilder.l = ub0.e;
        gson = gsonBuilder.create();
    }

    public dumpsys_stats$BatteryInfo batteryInfo = new dumpsys_stats$BatteryInfo();
    public ArrayList<dumpsys_stats$PidStats> pids = new ArrayList<>();
    public ArrayList<dumpsys_stats$WakelockEntry> wakelocks = new ArrayList<>();
    public ArrayList<dumpsys_stats$WakeupReason> wakeups = new ArrayList<>();
    public HashMap<Integer, dumpsys_stats$UIDPowerStats> powerStats = new HashMap<>();
    public HashMap<Integer, dumpsys_stats$AppStats> apps = new HashMap<>();
    // Saves the stats to a JSON file
    public void saveFile(String fileName) {
        try (FileWriter fw = new FileWriter(fileName)) {
            try {
                gson.toJson(this, getClass(), gson.newJsonWriter(fw));
            } catch (IOException e) {
                // Write errors are rethrown as JsonIOException rather than handled by the catch
                // below.
                throw new JsonIOException(e);
            }
        } catch (IOException e) {
            Log.e("3c.stats", "Failed to serialize battery stats", e);
        }
    }

    public static dumpsys_stats$BatteryStats loadFile(String fileName) {
        try (FileReader fr = new FileReader(fileName)) {
            // Any exception, whether a missing file, a read error or bad JSON, ends in a log entry
            // and a null return.
            return (dumpsys_stats$BatteryStats) gson.fromJson(fr, new TypeToken<>(new TypeToken<dumpsys_stats$BatteryStats>(){}.b));
        } catch (Exception e) {
            Log.e("3c.stats", "Failed to load battery stats", e);
        }
        return null;
    }
}
