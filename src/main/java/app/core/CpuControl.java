/*
 * Reads CPU data from sysfs files: temperature, CPU count, frequency steps for each cluster, and
 * voltage-per-frequency tables. Results are cached in static fields that every instance shares,
 * such as sourceIndex, cpuCount, freqCpus, freqTables, freqSteps and voltageTable. getFreqSteps
 * builds the cluster tables once. When no per-CPU lists exist it falls back, in order, to the
 * voltage table, time_in_state, the global cpufreq table and finally generated steps.
 * readVoltageTable fills voltageTable through readFreqTable and loadTable, and on a permission
 * failure runs a chmod shell command through grantWritePermission and then reloads. readFreqTable
 * reads the cpuCount field directly, so getCpuCount must run first, as the Context constructor and
 * getFreqSteps do.
 */
package app.core;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import app.util.CommonUtils;

import ccc71.util.FormatUtils;

import lib3c.lib3c_root;

/**
 * Mixes static caches shared by all instances with per-instance settings (scalingPaths, context,
 * capTable, loading) that differ between the two main constructors.
 */
public final class CpuControl {
    /**
     * Candidate temperature files that readTemp looks up by index. getTemperature does not read
     * this array; it probes scalingPaths instead.
     */
    public static final String[] tempPaths = {
        "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
        "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
        "/sys/class/thermal/thermal_zone0/temp",
        "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
        "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
        "/sys/devices/platform/tegra_tmon/temp1_input",
        "/sys/devices/platform/s5p-tmu/temperature",
        "/sys/devices/virtual/thermal/thermal_zone0/temp"
    };
    /**
     * Probe state for getTemperature. -1 means not probed yet, -2 means the probe found no usable
     * file, and 0 or more is the index of the chosen path. Because the field is static, the choice
     * made by one instance is reused by every instance.
     */
    public static int sourceIndex = -1;
    public static long startTime = 0;
    public static long endTime = 0;
    public static long lastTime = 0;
    public static int lastIndex = -1;
    /**
     * Last value getTemperature read; it is returned as is once the probe has given up.
     */
    public static int cachedValue = 0;
    /**
     * Output of readTemp: the scaled reading, or -1 when the line is not an integer.
     */
    public static int tempValue = 0;
    
    /**
     * Finds a working source once, then reads the CPU-specific variant of it on each call.
     * scalingPaths must be set beforehand; the no-argument constructor leaves it null.
     */
    public int getTemperature(int cpu) {
        // scalingPaths may hold a single String (four-argument constructor) or a String array
        // (Context constructor); both are turned into an array here.
        String[] paths = scalingPaths instanceof String ? new String[] { (String) scalingPaths } : (String[]) scalingPaths;
        if (sourceIndex == -1) {
            int size = paths.length;
            for (int i = 0; i < size; i++) {
                 AtomicUpdater t = AtomicUpdater.of(paths[i]);
                 if (t.fileExists()) {
                    // A result of 0, the default, counts as no reading, so the loop moves on to
                    // the next existing path.
                    cachedValue = CommonUtils.parseIntOrDefault(paths[i], 0);
                    if (cachedValue != 0) {
                        sourceIndex = i;
                        break;
                    }
                 }
            }
            // -2 stops later calls from probing again. Those calls skip the read below and return
            // whatever cachedValue last held.
            if (sourceIndex == -1) sourceIndex = -2;
        }
        int result = 0;
        int size = paths.length;
        if (sourceIndex >= 0 && sourceIndex < size) {
            String path = paths[sourceIndex];
            // Points cpu0 paths at the requested core. For cpu 2,
            // .../cpu0/cpufreq/scaling_cur_freq becomes .../cpu2/cpufreq/scaling_cur_freq.
            if (cpu != 0) path = path.replace("cpu0", "cpu"+cpu);
            result = CommonUtils.parseIntOrDefault(path, 0);
            cachedValue = result;
        }
        return cachedValue;
    }
    
    /**
     * Reads one line from tempPaths[index] and rescales it into a three-digit range. An index
     * outside the array throws. A null line leaves tempValue unchanged.
     */
    public static void readTemp(int index) {        
        String line = CommonUtils.readFirstLine(tempPaths[index]);
        if (line != null) {
            try {
                tempValue = Integer.parseInt(line);
            } catch (NumberFormatException nfe) {
                tempValue = -1;
            }
            // Negative readings other than -1 are made positive; -1 is kept as the parse-failure
            // marker. For example, -45000 becomes 45000 and is then scaled to 450.
            if (tempValue < -1) tempValue = -tempValue;
            if (tempValue != -1) {
                // Examples: 45000 is above 10000, so it is divided by 100 to give 450; 4500 gives
                // 450; 45 is multiplied to 450. Values from 101 to 1000 pass through unchanged.
                if (tempValue > 1000000) tempValue /= 100000;
                else if (tempValue > 100000) tempValue /= 1000;
                else if (tempValue > 10000) tempValue /= 100;
                else if (tempValue > 1000) tempValue /= 10;
                else if (tempValue <= 100) tempValue *= 10;
            }
        }
    }

    /**
     * Parallel to voltageTablePaths by index. readVoltageTable acts on type 3, where each CPU has
     * its own file and the other CPUs' files are loaded too, and on type 4, where min and max may
     * be swapped. It takes no special action for the other values.
     */
    public static final int[] tableTypes = {
        0,
        0,
        0,
        4,
        1,
        2,
        3, // Per CPU tables
        1,
        2,
        2,
    };
    /**
     * Tried in this order by readVoltageTable. The first file that exists and parses ends the
     * search.
     */
    public static final String[] voltageTablePaths = {
        "/sys/devices/system/cpu/cpufreq/frequency_voltage_table",
        "/sys/devices/system/cpu/cpu0/cpufreq/frequency_voltage_table",
        "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_freq_voltage_table",
        "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels_havs",
        "/sys/devices/system/cpu/cpu0/cpufreq/UV_mV_table",
        "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_levels",
        "/sys/devices/system/cpu/cpu0/cpufreq/vdd_levels",
        "/sys/class/misc/customvoltage/UV_mV_table",
        "/sys/class/misc/customvoltage/vdd_levels",
        "/sys/devices/system/cpu/cpufreq/vdd_table/vdd_level"
    };
    /**
     * -1 means never loaded, so readVoltageTable scans. Otherwise it is the index of the path that
     * loaded, or -2 when none did.
     */
    public static int voltageTableIndex = -1;
    /**
     * One row per frequency in ascending order. Column 0 is the frequency, column 1 the max
     * voltage and column 2 the min voltage. For type 3 tables, loadTable writes CPU n's voltages
     * into column n+1, so CPU 1 overwrites column 2.
     */
    public static int[][] voltageTable = null;

    /**
     * Gives the linear position of value between the first and last table entries, assuming an
     * ascending table. Example: table {300, 600, 1200} and value 900 give (900-300)*100/900 = 66,
     * with integer truncation. Values outside the range give results below 0 or above 100. A null,
     * empty or flat table gives 100.
     */
    public static int toPercent(int value, int[] table) {
        if (table == null || table.length == 0) {
            return 100;
        }
        int min = table[0];
        int diff = table[table.length-1] - min;
        if (diff != 0) return ((value - min) * 100 / diff);
        return 100;
    }

    /**
     * Parses a single CPU's voltage file into column cpu+1 of voltageTable, which readFreqTable
     * must already have allocated with at least as many rows. A line without a second token, or a
     * non-numeric token, throws. That exception reaches readVoltageTable's catch blocks.
     */
    public static void loadTable(AtomicUpdater file, int cpu) throws IOException {
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(file.getInputStream()), 1024);
            ArrayList<Integer> freqs = new ArrayList<Integer>();
            ArrayList<Integer> volts = new ArrayList<Integer>();
            String line = null;
            int freq;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    // Splits on spaces with optional colons before them, so both "1200000: 1150"
                    // and "1200000 1150" give ["1200000", "1150"].
                    String[] parts = line.split(":* +");
                    if (parts.length > 0) {
                        freq = Integer.parseInt(parts[0]);
                        int index = 0;
                        while (freqs.size() > index && freqs.get(index) < freq) index++;
                        // The insertion point is the first entry not below freq, which keeps the
                        // list ascending. Voltages are inserted at the same index so each one
                        // stays paired with its frequency.
                        freqs.add(index, freq);
                        volts.add(index, Integer.parseInt(parts[1]));
                    }
                }
            }
            r.close();
            // Nulling the reader after an explicit close means the finally block closes it only
            // when an exception left it open.
            r = null;
            int size = volts.size();
            for (int i = 0; i < size; i++) {
                voltageTable[i][cpu+1] = volts.get(i);
            }
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Extends rather than trims the list. minFreq is prepended when it is below the first entry,
     * and maxFreq is appended when it is above the last. A bound of 0 is skipped. Example: {300,
     * 600} with min 200 and max 1000 gives {200, 300, 600, 1000}. The input must be ascending and
     * non-empty whenever a bound is nonzero.
     */
    public static int[] clipFreqs(int minFreq, int maxFreq, int[] freqs) {
        if (freqs == null) return null;
        
        if (minFreq != 0 && freqs[0] > minFreq) {
            int[] newSteps = new int[freqs.length+1];
            int l = freqs.length;
            newSteps[0] = minFreq;
            System.arraycopy(freqs, 0, newSteps, 1, l);
            freqs = newSteps;
        }
        if (maxFreq != 0 && freqs[freqs.length-1] < maxFreq) {
            int[] newSteps = new int[freqs.length+1];
            int l = freqs.length;
            newSteps[l] = maxFreq;
            System.arraycopy(freqs, 0, newSteps, 0, l);
            freqs = newSteps;
        }
        return freqs;
    }

    /**
     * Parses a frequency list such as time_in_state or a voltage table into an ascending array.
     * "Min:" and "Max:" header lines are skipped. With addVoltage set, the method also rebuilds
     * voltageTable from the second and third columns.
     */
    public static int[] readFreqTable(AtomicUpdater sysfile, boolean addVoltage) {
        ArrayList<Integer> freqs = new ArrayList<Integer>();
        ArrayList<Integer> vddMins = new  ArrayList<Integer>();
        ArrayList<Integer> vddMaxs = new ArrayList<Integer>();
        int listed = 0;
        int freq;
        ArrayList<String> rawLines = lib3c_root.readFile(sysfile.getPath(), true); 
        if (rawLines != null) listed = rawLines.size();
        for (int l = 0; l < listed; l++) {
            String line = rawLines.get(l).trim();
            if (line.startsWith("Min:") || line.startsWith("Max:")) continue;
            if (line.isEmpty()) {
                // ignore
            } else {
                // Splits on runs of spaces or dashes, with optional colons before them. For
                // example, "1200000: 1100-1250" gives ["1200000", "1100", "1250"].
                String[] parts = line.trim().split(":*[- ]+");
                if (parts.length > 0) {
                    String candidate = parts[0];
                    // A "mhz" suffix is converted to kHz: "1200mhz" becomes 1200*1000 = 1200000.
                    freq = candidate.endsWith("mhz") ? 
                            Integer.parseInt(candidate.substring(0, parts[0].length()-3)) * 1000 :
                            Integer.parseInt(candidate.trim());
                    int index = 0;
                    while (freqs.size() > index && freqs.get(index) < freq) index++;
                    freqs.add(index, freq);
                    if (addVoltage) {
                        int id = cpuCount;
                        if (index == 0) id = freqs.size();
                        if (parts.length >= 3) {
                            // With "mV" as the third token, as in "1200000 1250 mV", there is one
                            // voltage, and it becomes both min and max. Two numbers give a
                            // separate min and max, and a two-token line uses its single value for
                            // both.
                            if (parts[2].equals("mV")) {
                               vddMins.add(index, Integer.parseInt(parts[1]));
                               vddMaxs.add(index, Integer.parseInt(parts[1]));
                            } else {
                               vddMins.add(index, Integer.parseInt(parts[1]));
                               vddMaxs.add(index, Integer.parseInt(parts[2]));
                            }
                        } else {
                            vddMins.add(index, Integer.parseInt(parts[1]));
                            vddMaxs.add(index, Integer.parseInt(parts[1]));
                        }
                    }
                }
            }
        }
        if (addVoltage) {
            // Three columns are enough for up to two CPUs. Beyond that there is one per CPU plus
            // the frequency column, so 8 CPUs give 9 columns and loadTable can write column cpu+1
            // for every CPU.
            int size = 3;
            if (cpuCount > 2) size += cpuCount - 2;
            voltageTable = new int[vddMins.size()][size];
            listed = vddMaxs.size();
            for (int i = 0; i < listed; i++) {
                voltageTable[i][0] = freqs.get(i);
                voltageTable[i][1] = vddMaxs.get(i);
                voltageTable[i][2] = vddMins.get(i);
            }
        }
        
        int[] array = new int[freqs.size()];
        int size = freqs.size();
        for (int i = 0; i < size; i++) {
            array[i] = freqs.get(i);
        }
        
        int cpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", 0);
        int cpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 0);
        // The result is padded with cpu0's hardware bounds. voltageTable is not extended to match,
        // so the returned array can have up to two more entries than it has rows.
        array = CpuControl.clipFreqs(cpuMin, cpuMax, array);
        
        return array;
    }
     
    /**
     * Null until the first Context constructor checks whether screen_off_max_freq exists.
     */
    public static Boolean screenFreqSupported = null;
    /**
     * First CPU id of each cluster, in ascending order; freqTables[i] holds that cluster's steps.
     * Both are built once by getFreqSteps, and a null freqCpus triggers the build.
     */
    public static int[] freqCpus;
    public static int[][] freqTables;
    /**
     * First cluster's steps. readVoltageTable also returns this field once its own table is
     * cached.
     */
    public static int[] freqSteps = null;
        
    /**
     * A String or a String array of files that getTemperature reads.
     */
    public Object scalingPaths;
    public Object context = null;
    /**
     * The four-argument constructor stores its callback here. getFreqSteps replaces it with an int
     * array of the second cluster's steps and casts it back to that type.
     */
    public Object capTable = null;
    /**
     * Set while grantWritePermission reloads. A nested call made during the reload returns at once
     * instead of running the shell command again.
     */
    public boolean loading = false;

    /**
     * Get the CPU count
     */
    public static int getCpuCount() {
        // Computed once. The sources are tried in order: the "possible" range, then kernel_max
        // plus 1, then probing cpuN directories, then a default of 1.
        if (cpuCount == 0) {
            AtomicUpdater cpuFile = AtomicUpdater.of("/sys/devices/system/cpu/possible");
            if (cpuFile.fileExists()) {
                String possibleString = CommonUtils.readFirstLine(cpuFile.getPath());
                if (possibleString != null) {
                    // Splits on spaces, dashes and commas. "0-7" gives 0 and 7, so the count is 8.
                    // "0-3,5" gives 0, 3 and 5, so the count is 6.
                    String[] nodes = possibleString.split("[ \\-,]");
                    int maxNode = 0;
                    for (String node : nodes) {
                        int ivalue = 0;
                        try {
                            // Tokens that do not parse count as 0, which raises the count only
                            // while it is still 0.
                            ivalue = Integer.parseInt(node);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                        if (ivalue >= maxNode) {
                            maxNode = ivalue + 1;
                            cpuCount = maxNode;
                        }
                    }
                    if (cpuCount != 0) return cpuCount;
                }
            }
            AtomicUpdater cpufile = AtomicUpdater.of("/sys/devices/system/cpu/kernel_max");
            if (cpufile.fileExists()) {
                // A kernel_max of 7 gives 8. A failed read, which returns the default 0, gives 1.
                int maxIndex = CommonUtils.parseIntOrDefault(cpufile.getPath(), 0) + 1;
                if (maxIndex != 0) {
                    cpuCount = maxIndex;
                    return maxIndex;
                }
            }
            // The first missing cpuN directory, from cpu1 up to cpu31, sets the count. If all of
            // them exist, cpuCount stays 0 and becomes 1 below.
            for (int i = 1; i < 32; i++) {
                cpufile = AtomicUpdater.of("/sys/devices/system/cpu/cpu" + i);
                if (!cpufile.fileExists()) {
                    cpuCount = i; break;
                }
            }
            if (cpuCount == 0) cpuCount = 1;
        }
        return cpuCount;
    }

    /** CPU count */
    public static int cpuCount = 0;
    public static int cpuIndexCache = -1;
    public static long lastUpdate = 0L;

    /**
     * Sets the cpu0 current-frequency files as the scalingPaths that getTemperature probes, and
     * keeps the application Context when one is given.
     */
    public CpuControl(Context c) {
        AppUtils.initSuDirectory();
        AppUtils.initSuDirectory();
        scalingPaths = new String[] {
            "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq"
        };
        new ArrayList<>();
        capTable = null;
        loading = false;
        if (c != null) {
            context = c.getApplicationContext();
        }
        // One-time static probes. getCpuCount is called here so that cpuCount is ready before any
        // table parsing.
        if (screenFreqSupported == null) {
            screenFreqSupported = AtomicUpdater.of("/sys/devices/system/cpu/cpu0/cpufreq/screen_off_max_freq").fileExists();
            AtomicUpdater.of("/sys/module/cpu_tegra/parameters/cpu_user_cap").fileExists();
            getCpuCount();
        }
    }

    /**
     * Stores the arguments as given. Unlike the Context constructor, it leaves screenFreqSupported
     * and cpuCount untouched.
     */
    public CpuControl(Context c, String scalingPath, ResultCallback capTable, boolean loading) {
        this.context = c;
        this.scalingPaths = scalingPath;
        this.capTable = capTable;
        this.loading = loading;
    }

    /**
     * Parses a whitespace-separated line into an ascending array. Example: "960000 300000 600000"
     * gives {300000, 600000, 960000}. Leading whitespace produces an empty first token, which
     * throws NumberFormatException, so the line must be trimmed.
     */
    public static int[] parseFreqs(String freqLine) {
        ArrayList<Integer> freqs = new ArrayList<Integer>();
        
        String[] freqStrings = freqLine.split("[ \t]+");
        int nfreqs = freqStrings.length;
        int[] freqTable = new int[nfreqs];
        for (int i = 0; i < nfreqs ; i++) {
            int freq = Integer.parseInt(freqStrings[i]);
            int index = 0;
            while (freqs.size() > index && freqs.get(index) < freq) index++;
            freqs.add(index, freq);
        }
        
        for (int i = 0; i < freqs.size(); i++) {
            freqTable[i] = freqs.get(i);
        }
        return freqTable;
    }

    /**
     * Return available CPU frequencies for the cluster of the given CPU
     */
    public int[] getFreqSteps(int cpu) {
        // Builds the cluster tables on the first call. Later calls select the table of the last
        // cluster whose first CPU is not above cpu.
        int[] result = null;
        
        // get different CPU frequency steps for each cluster
        if (freqCpus == null) {
            ArrayList<Integer> cpuIds = new ArrayList<Integer>();
            ArrayList<int[]> cpuFreqSteps = new ArrayList<int[]>();
            int lastFreqs[] = null;
            int i = 0;
            int cpuCount = getCpuCount();

            // build table
            for (i = 0; i < cpuCount; i++) {
                // Each CPU's own list is read. A descending list is sorted, and then padded with
                // that CPU's cpuinfo bounds.
                result = CommonUtils.parseIntArray("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_available_frequencies", ' ');
                if (result.length != 0) {
                    if (result[0] > result[result.length - 1]) {
                        Arrays.sort(result);
                    }
                    
                    // add min/max to freq list?
                    int cpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_min_freq", 0);
                    int cpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq", 0);
                    result = clipFreqs(cpuMin, cpuMax, result);
                   
                    if (i == 0 || lastFreqs != null || result != null) {
                        boolean add = true;
                        // A CPU is recorded only when its list differs from the list of the CPU
                        // just before it. If cpu0-3 share one list and cpu4-7 share another,
                        // freqCpus becomes {0, 4}.
                        if (i != 0 && lastFreqs != null && result != null) {
                            if (lastFreqs.length == result.length) {
                                // only add a CPU whose table differs from the previous one
                                add = false;
                                for (int j=0; j<lastFreqs.length; j++) {
                                    if (lastFreqs[j] != result[j]) {
                                        add = true;
                                        break;
                                    }
                                }
                            } else {
                                add = true;
                            }
                        }
                        if (add) {
                            cpuIds.add(i);
                            cpuFreqSteps.add(result);
                        }
                        lastFreqs = result;
                    }
                }
            }
            
            // convert to table
            int size = cpuIds.size();
            freqCpus = new int[size];
            freqTables = new int[size][];
            for (i = 0; i < size; i++) {
                freqCpus[i] = cpuIds.get(i);
                freqTables[i] = cpuFreqSteps.get(i);
            }
            
            // no per-CPU frequency tables found
            build:
            if (size == 0) {
                try {
                    String availGovs = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors";
                    String[] availableGovs = CommonUtils.readFileLines(availGovs);
                    if (availableGovs.length == 1) {
                        String[] spl = FormatUtils.split(availableGovs[0], ' ');
                        availableGovs = new String[spl.length];
                        System.arraycopy(spl, 0, availableGovs, 0, availableGovs.length);
                    } else {
                        availableGovs = new String[availableGovs.length];
                        System.arraycopy(availableGovs, 0, availableGovs, 0, availableGovs.length);
                    }
                    
                } catch (NumberFormatException nfe) {
                    Log.e("3c.files", "Cannot parse int array ", nfe);
                }

                if (freqCpus != null && freqCpus.length > 0) {
                    freqSteps = freqTables[0];
                    if (freqCpus.length > 1) {
                        capTable = freqTables[1];
                    }
                } else {
                    int[] resultArray;
                    int[] steps = null;
                    AtomicUpdater timeInStateFile;
                    AtomicUpdater scalingFile;
                    AtomicUpdater globalFreqTable;
                    
                    // set freq table value from the table for all CPUs
                    if (AtomicUpdater.of("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies").fileExists()) {
                        // read from scaling available frequencies
                        String scalingFreqs = CommonUtils.readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_frequencies");
                        if (scalingFreqs != null)
                            steps = parseFreqs(scalingFreqs);
                        int cpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", 0);
                        int cpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 0);
                        resultArray = clipFreqs(cpuMin, cpuMax, steps);
                        // also load voltage table here
                        readVoltageTable(false);
                    } else {
                        // frequencies from the voltage table
                        steps = readVoltageTable(false);
                        if (steps == null) {
                            timeInStateFile = AtomicUpdater.of("/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state");
                            if (timeInStateFile.fileExists()) {
                                // read from stats
                                try {
                                    steps = readFreqTable(timeInStateFile, false);
                                } catch (Exception e) {
                                    Log.e("3c.control", "Failed to load timeInStateFile: " + e);
                                }
                            }
                        }
                        // The cpufreq directory comes from MemoryReader, which uses the Context
                        // cast from the context field.
                        scalingFile = AtomicUpdater.of(MemoryReader.getCpuFreqDir((Context) context) + "/scaling_available_frequencies");
                        if (steps == null && scalingFile.fileExists()) {
                            String scalingFreqs = CommonUtils.readFirstLine(scalingFile.getPath());
                            if (scalingFreqs != null)
                                steps = parseFreqs(scalingFreqs);
                            int cpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", 0);
                            int cpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 0);
                            steps = clipFreqs(cpuMin, cpuMax, steps);
                        }
                        resultArray = steps;
                        
                        // global freq table, make capping table from it and full freq list from it if needed
                        globalFreqTable = AtomicUpdater.of("/sys/power/cpufreq_table");
                        if (steps == null && globalFreqTable.fileExists()) {
                            String freqLine = CommonUtils.readFirstLine(globalFreqTable.getPath());
                            if (freqLine != null) steps = parseFreqs(freqLine);
                            resultArray = steps;
                            
                            // add min/max to freq list?
                            if (steps != null) {
                                // A descending global table is sorted before its last entry is
                                // treated as its maximum.
                                if (steps[0] > steps[steps.length - 1]) {
                                    Arrays.sort(steps);
                                }

                                if (AtomicUpdater.of("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").fileExists()) {
                                    int cpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 0);
                                    int cpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", 0);
                                    // If cpu0's max is below the top of the global table, the
                                    // table covers several clusters. cpu0 keeps the part within
                                    // its own bounds, and capTable takes the part within the
                                    // bounds of CPU 2 (4 or fewer CPUs) or CPU 4.
                                    if (cpuMax < steps[steps.length - 1]) {
                                        resultArray = clipFreqs(cpuMin, cpuMax, AppUtils2.filterRange(cpuMin, cpuMax, steps));
                                        int otherCpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq".replace("cpu0", "cpu" + (cpuCount <= 4 ? 2 : 4)), 0);
                                        int otherCpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq".replace("cpu0", "cpu" + (cpuCount <= 4 ? 2 : 4)), 0);
                                        capTable = AppUtils2.filterRange(otherCpuMin, otherCpuMax, steps);
                                        capTable = clipFreqs(otherCpuMin, otherCpuMax, (int[])capTable);
                                    }
                                }
                            }
                        }
                        
                        if (resultArray == null) {
                            // as last resort, build table manually
                            try {
                                if (AtomicUpdater.of("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").fileExists() &&
                                    AtomicUpdater.of("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq").fileExists()) {
                                    int cpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", 0);
                                    int cpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", 0);
                                    // Example: min 300000 and max 1150000 give 850000/100000 + 1 =
                                    // 9 steps. The 9th step, 1100000, is not the max, so a 10th is
                                    // added. The grid runs from 300000 to 1200000, and the last
                                    // entry is then set to 1150000.
                                    int cpuStep = 100000;
                                    int cpuSteps = ((cpuMax - cpuMin) / cpuStep) + 1;
                                    if (cpuMax != cpuMin + ((cpuSteps - 1) * cpuStep)) cpuSteps ++; 
                                    resultArray = new int[cpuSteps];
                                    for (int step=0; step<cpuSteps; step++) {
                                        resultArray[step] = cpuMin + (step*cpuStep);
                                    }
                                    if (cpuMax != cpuMin + ((cpuSteps - 1) * cpuStep))
                                        resultArray[cpuSteps-1] = cpuMax;
                                    // manually built steps get no CPU table
                                    freqSteps = resultArray;
                                    // Leaving here skips the cap lookup and the table setup.
                                    // freqCpus and freqTables stay empty, so the lookup at the end
                                    // returns an empty array while freqSteps holds the generated
                                    // steps.
                                    break build;
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                            // Reached when either cpuinfo file is missing or reading them threw.
                            Log.e("3c.control", "Could not determine frequency steps");
                            resultArray = new int[0];
                        }
                    }
                    freqSteps = resultArray;
                }
                
                // capping table from the second cluster
                cap:
                if (capTable == null) {
                    // The second cluster's steps come from the mp-cpufreq tables, tried in order,
                    // then sorted and padded with CPU 2's bounds (exactly 4 CPUs) or CPU 4's
                    // bounds.
                    int[] table = CommonUtils.parseIntArray("/sys/devices/system/cpu/cpufreq/mp-cpufreq/cpu_freq_table", ' ');
                    if (table.length == 0) {
                        table = CommonUtils.parseIntArray("/sys/devices/system/cpu/cpufreq/mp-cpufreq/cluster1_freq_table", ' ');
                        if (table.length == 0) {
                            // With no cap table file, only the cap table step is skipped.
                            break cap;
                        }
                    }
                    if (table[0] > table[table.length - 1]) {
                        Arrays.sort(table);
                    }
                    int otherCpuMax = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq".replace("cpu0", "cpu" + (cpuCount == 4 ? 2 : 4)), 0);
                    int otherCpuMin = CommonUtils.parseIntOrDefault("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq".replace("cpu0", "cpu" + (cpuCount == 4 ? 2 : 4)), 0);
                    capTable = clipFreqs(otherCpuMin, otherCpuMax, table);
                }
                
                // setup returned arrays
                if (freqCpus == null || freqCpus.length == 0) {
                    if (freqSteps != null) {
                        if (capTable != null) {
                            freqCpus = new int[2];
                            freqCpus[0] = 0;
                            freqCpus[1] = cpuCount == 4 ? 2 : 4; // second CPU is used to cap
                            freqTables = new int[2][];
                            freqTables[0] = freqSteps;
                            freqTables[1] = (int[]) capTable;
                        } else {
                            freqCpus = new int[1];
                            freqCpus[0] = 0;
                            freqTables = new int[1][];
                            freqTables[0] = freqSteps;
                        }
                    }
                } else if (freqCpus.length == 1) {
                    if (capTable != null) {
                        freqCpus = new int[2];
                        freqCpus[0] = 0;
                        freqCpus[1] = cpuCount == 4 ? 2 : 4; // second CPU is used to cap
                        freqTables = new int[2][];
                        freqTables[0] = freqSteps;
                        freqTables[1] = (int[]) capTable;
                    }
                }
            }
            
            // save
            if (size > 0) {
                // When per-CPU lists were found, freqSteps and capTable mirror the first two
                // clusters.
                freqSteps = freqTables[0];
                if (size > 1) {
                    capTable = freqTables[1];
                }
            }
        }
        
        // return appropriate table for passed CPU
        int i=0;
        // Example: freqCpus {0, 4}. cpu 5 stops at i = 2 and gets freqTables[1]; cpu 2 stops at i
        // = 1 and gets freqTables[0].
        while (i < freqCpus.length && cpu >= freqCpus[i]) {
            i++;
        }
        if (i > 0 && i <= freqTables.length) {
            return freqTables[i-1];
        } else if (freqTables.length > 0) {
            return freqTables[0];
        } else {
            return new int[0];
        }
    }

    /**
     * Load the voltage table, returns the frequencies it lists
     */
    public int[] readVoltageTable(boolean reload) {
        // Returns freqSteps, not a fresh parse, once a table has been tried, unless reload is set.
        // Otherwise it scans voltageTablePaths in order and returns the frequencies of the first
        // file that loads.
        if (voltageTableIndex != -1 && !reload) {
            return freqSteps;
        }
        int index = -2;
        int[] freqs = null;
        for (int t = 0; t < voltageTablePaths.length; t++) {
            AtomicUpdater file = AtomicUpdater.of(voltageTablePaths[t]);
            if (file.fileExists()) {
                // The previous index is kept so that a failure on this path does not record it as
                // loaded.
                int current = index;
                try {
                    freqs = readFreqTable(file, true);
                    current = t;
                    int type = tableTypes[t];
                    if (type == 3) {
                        // load the tables of the other CPUs
                        for (int cpu = 1; cpu < cpuCount; cpu++) {
                            // Type 3 files exist for each CPU. The cpu0 part of the path is
                            // rewritten for each further core, and loadTable writes that core's
                            // column.
                            file = AtomicUpdater.of(voltageTablePaths[t].replace("cpu0", "cpu" + cpu));
                            loadTable(file, cpu);
                        }
                    } else if (type == 4) {
                        // For type 4 tables, when the first row's column 2 exceeds column 1, both
                        // columns are swapped on every row.
                        if (voltageTable.length != 0 && voltageTable[0][1] < voltageTable[0][2]) {
                            Log.w("3c.control", "HAVS: Reverting min/max");
                            for (int[] row : voltageTable) {
                                int swap = row[1];
                                row[1] = row[2];
                                row[2] = swap;
                            }
                        }
                    }
                    index = t;
                } catch (FileNotFoundException e) {
                    index = current;
                    if (lib3c_root.hasRoot) {
                        // An unreadable file with root available leads to a chmod 666 of that
                        // file. On the main thread this runs in a separate thread at the lowest
                        // priority, so the UI thread is not blocked; otherwise it runs right away.
                        StringBuilder command = new StringBuilder();
                        command.append("chmod 666 ");
                        command.append(voltageTablePaths[t]);
                        command.append("\n");
                        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                            Thread thread = new GrantPermissionThread(this, command);
                            thread.setPriority(1);
                            thread.start();
                        } else {
                            grantWritePermission(command.toString());
                        }
                        // This call returns null without updating voltageTableIndex.
                        // grantWritePermission's reload records the result instead.
                        return null;
                    }
                    Log.e("3c.control", "Failed to read voltage table: " + file.getPath() + ": " + e);
                    freqs = null;
                } catch (Exception e) {
                    index = current;
                    Log.e("3c.control", "Failed to load voltage table from " + file.getPath() + ": " + e);
                    freqs = null;
                }
                if (freqs != null) {
                    break;
                }
            }
        }
        voltageTableIndex = index;
        return freqs;
    }
    
    /**
     * Runs the shell command, then forces a reload. If the reload hits an unreadable file again,
     * its nested call returns here at once because loading is set, and readVoltageTable then
     * returns null.
     */
    public void grantWritePermission(String command) {
        if (loading) return;
		ShellCommand call;
	    call = new ShellCommand(command, true);
	    call.run();
        try {
            loading = true;
            readVoltageTable(true);
            loading = false;
        } catch (Exception e) {
            Log.e("3c.control", "Cannot load voltage data and cannot change file permissions!");
        }
    }

    /**
     * Leaves scalingPaths and context null and does not touch any static cache.
     */
    public CpuControl() {}
}
