/*
 * Reports device memory in kilobytes. The total comes once from the first line of /proc/meminfo,
 * read in the constructor. The available amount comes from ActivityManager on each
 * refreshMemoryInfo call. If reading /proc/meminfo fails, totalMem is set to 1 and availMem to 0.
 */
package apps;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryMonitor 
{
	public ActivityManager activityManager;
	public long totalMem;
	public long availMem;
	public ActivityManager.MemoryInfo memoryInfo;
	
    public MemoryMonitor(Context context) {
        // Get an instance of the ActivityManager service
    	activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    	memoryInfo = new ActivityManager.MemoryInfo();
        
        // availMem is filled before the meminfo read; a failed read then overwrites it with 0.
        refreshMemoryInfo();

        BufferedReader reader = null;
        String line;
        try
        {
        	reader = new BufferedReader(new FileReader("/proc/meminfo") , 100);
        	line = reader.readLine();
    		// A line "MemTotal:      3882176 kB" splits on runs of spaces into "MemTotal:",
    		// "3882176" and "kB", so index 1 is the size in kB.
    		String[] components = line.split(" +");
    		this.totalMem = Long.parseLong(components[1]);
        }
        catch (Exception ex)
        {
        	Log.e("util.apps", "Failed to get memory information:" + ex.getMessage());
        	this.totalMem = 1;
        	this.availMem = 0;
        	return;
        }
        catch (Error ex)
        {
        	Log.e("util.apps", "Error getting memory information:" + ex.getMessage());
        	this.totalMem = 1;
        	this.availMem = 0;
        	return;
        }
        finally
        {
        	try
        	{        	
        		if (reader != null)
        			reader.close();
        	}
        	catch (Exception ex)
        	{
        	}
        }
    }
    
    public void refreshMemoryInfo() {
    	activityManager.getMemoryInfo(memoryInfo);
        // MemoryInfo reports bytes, so dividing by 1024 gives kB to match totalMem, e.g.
        // 2147483648 bytes becomes 2097152.
        availMem = memoryInfo.availMem / 1024;
    }
}
