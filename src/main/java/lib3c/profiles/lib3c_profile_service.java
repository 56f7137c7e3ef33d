/*
 * Started service that applies a stored profile when asked by intent. onStartCommand may hold a
 * 5-second partial wake lock, loads preferences, asks the screen receiver to update through
 * reflection, then runs lib3cCommandsTask in parallel. The task works out the profile id and
 * whether the screen is off, calls applyProfile, releases the wake lock, and on the UI side shows
 * a toast, sends a refresh broadcast and stops the service. applyProfile chooses the ON or OFF
 * configuration, can combine it with the boot profile, and records progress in ProfileState and
 * the "prefskey.profile.config" preference through saveConfiguration. All settings go through
 * applyConfiguration to appProfiles, which onCreate fills in.
 */
package lib3c.profiles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import app.support.AppPrefs;
import app.support.AppProfiles;
import app.support.CacheManager;
import app.support.ConfigSet;
import app.support.DbPreferencesEditor;
import app.support.LibTask;
import app.support.NullAppProfiles;
import app.support.ProfileEntry;
import app.support.ProfileStore;
import app.support.ProfileState;
import app.support.ToastUtils;

import ccc71.tm.R;

import java.lang.reflect.Method;

import lib3c.lib3c_utils;
import lib3c.services.lib3c_ui_receiver;

public class lib3c_profile_service extends Service {

    /**
     * Set in onCreate, falling back to NullAppProfiles, so the task and applyConfiguration can
     * call it without a null check.
     */
    public AppProfiles appProfiles;

    @Override
    public final void onCreate() {
        super.onCreate();
    	
		// Get in-app profile processor
    	try {
    		// Any failure, including a missing class or a ClassCastException, is caught below and
    		// replaced by the fallback.
    		appProfiles = (AppProfiles) Class.forName("lib3c.ui.lib3c_app_profiles").newInstance();
    	}
    	catch(Exception e) {
    		Log.e("3c.profiles", "Failed to get in-apps class", e);
    		appProfiles = new NullAppProfiles();
    	}
    }

    // Executed in background already
    public static String applyProfile(lib3c_profile_service context, long id, boolean screen, boolean isBoot) {
    	// Returns null when the OFF configuration is already in place or when the active profile
    	// is reactivated with the screen on. Returns "" when a screen-off profile id is not found.
    	// Otherwise it returns the profile name, or null if the screen-on lookup fails.
    	Log.d("3c.profiles", "Applying profile " + id + " screen off " + screen + " boot " + isBoot);
    	
		ConfigSet config;
    	boolean full = true;
		String profileName = null;
		if (screen) {
			int plugState = 0;
			boolean profileIsActive = (id == ProfileState.getProfileId());

    		// first check if we need to apply screen OFF configuration
    		String temp = AppPrefs.getPrefs().getValue("prefskey.profile.config", null, false);
    		// True when no configuration string is stored. The early return below needs a stored
    		// string, the same active profile and a run that is not at boot.
    		boolean isConfigApplied = (temp == null);
	    	if (!isConfigApplied && profileIsActive && !isBoot) {
	    		// configuration already applied
	    		Log.d("3c.profiles", "OFF configuration already applied");
	    		return null;
	    	}
	    	
	    	ProfileStore profileStore = new ProfileStore(context);
	    	ProfileEntry profile = profileStore.getProfileById(id);
	    	// The store is closed on both the not-found and the found path before the profile is
	    	// used.
	    	if (profile == null) {
	    		// profile not found
	        	profileStore.close();
	    		return "";
	    	}
	        profileStore.close();
	    	
			// flag 4 skips the plug state check
			if ((profile.flags & 4L) == 0) {
				// full stays true when flag bit 4 is set. Otherwise it is true only when
				// getPlugState returns 0, so a plug state of 1 skips the screen-off tweaks unless
				// this is a boot run.
				Log.d("3c.profiles", "Getting plug state!");
				plugState = lib3c_utils.getPlugState(context);
				full = (plugState == 0);
				if (!full) {
					Log.d("3c.profiles", "Charging (manual check), not applying screen-off tweaks");
				} else {
					Log.d("3c.profiles", "Got plug state : "+plugState);
				}
			}
	        profileName = profile.name;
			// If the device is charging and this is not a boot run, nothing is applied here, but
			// the profile name is still returned.
			if (full || isBoot) {
	    		ConfigSet onconfig;
				onconfig = profile.onConfig;
				
				// get off configuration
				ConfigSet offconfig = profile.offConfig;
				if (!full) {
		    		Log.d("3c.profiles", "Applying profile ON configuration " + id + " = " + offconfig.toString());
		 			// Charging at boot: the ON configuration is applied with the profile flags, so
		 			// a nonzero flag value forces it through applyConfiguration.
		 			context.applyConfiguration(onconfig, profile.flags, false);
		 		}
				else
				{
		        	Log.d("3c.profiles", "Applying profile OFF configuration " + id + " = " + offconfig.toString());
		        	
		        	// Should we apply OFF configuration (when the profile is not active)
		        	boolean should_apply = !profileIsActive || isBoot;
		        	
        			// Profile flags are passed only at boot, so applyConfiguration then applies
        			// whatever the screen state is.
        			long linked_flags = isBoot ? profile.flags : 0; 
		        	
		        	// Get boot profile
		        	ProfileEntry base = null;
		        	// Flag bit 2 links this profile to the boot profile, whose configuration forms
		        	// the base.
		        	if ((profile.flags & 2L) != 0) {
			    		profileStore = new ProfileStore(context);
			        	base = profileStore.getBootProfile();
			        	profileStore.close();
		        	}
		        	
		        	// Get configset to apply
		        	if (should_apply) {
		        		ConfigSet merged;
		        		if (base != null) {
		        			// Boot ON and OFF are combined first, then this profile's ON and OFF
		        			// are merged in, in that order.
		        			merged = new ConfigSet(base.onConfig, base.offConfig);
		        			merged.merge(onconfig);
		        			merged.merge(offconfig);
		        		} else {
		        			merged = new ConfigSet(onconfig, offconfig);
		        		}
		        		offconfig = merged;

		        		Log.d("3c.profiles", "Merged OFF configuration " + profileName + " = " + offconfig.toString());
		        	} else {
		        		// Without a full apply, only the boot OFF configuration is combined with
		        		// this profile's OFF configuration.
		        		if (base != null)
		        			offconfig = new ConfigSet(base.offConfig, offconfig);
		        	}

	        		context.appProfiles.onScreenOffApplying();
	        		
		        	// Read again here because the value may differ from the one read at the top of
		        	// the method. Saving with a null config records this profile id and clears the
		        	// stored string.
		        	boolean base_apply = (AppPrefs.getPrefs().getValue("prefskey.profile.config", null, false) == null);
		        	if (base_apply || should_apply)
		        		saveConfiguration(profile.id, null);
		        	
		        	//now, apply
		        	boolean screen_on = CacheManager.isScreenOn(context);
		        	// The screen is checked again so that OFF settings are not pushed if the
		        	// display came back on during the merge.
		        	if (!screen_on)
		        		context.applyConfiguration(offconfig, linked_flags, false);
				}
			}
		}
		else /* if screen ON */ {
	        // Screen ON: any pending alarm for this service is cancelled. Alarm matching uses
	        // request code 1 and the action and component, not the extras.
	        Intent intent = new Intent(context.getApplicationContext(), lib3c_profile_service.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction("lib3c_profile_service");
	        intent.putExtra("ccc71.at.net.snapshot", "");
	        intent.putExtra("ccc71.at.net.delay", 0);
	        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	        alarmManager.cancel(pendingIntent);
	        
	        // A full lookup happens at boot or when switching to a profile other than the active
	        // one.
	        if (isBoot || id != ProfileState.getProfileId()) {
		    	ProfileStore profileStore = new ProfileStore(context);
		    	ProfileEntry profile = profileStore.getProfileById(id);
		    	if (profile == null) {
		    		profileStore.close();
		    		config = null;
		    	} else {
		    		config = profile.onConfig;
		            Log.d("3c.profiles", "Applying ON configuration " + id + " = " + config.toString());
		            
		        	if ((profile.flags & 2L) != 0) {
		            	ProfileEntry bootProfile = profileStore.getBootProfile();
		                if (bootProfile != null) {
		            		// The boot profile's ON configuration forms the base under this
		            		// profile's ON configuration.
		            		config = new ConfigSet(bootProfile.onConfig, config);
		            	}
		        	}
		        	profileStore.close();
		        	// on is true, so with flags 0 the settings apply only if the screen is on now.
		        	context.applyConfiguration(config, isBoot ? profile.flags : 0, true);
		            
		            context.appProfiles.onScreenOnApplied();
		            profileName = profile.name;
		    	}
	        } else {
	        	// We are reactivating the active profile, get the configuration
	        	String temp = AppPrefs.getPrefs().getValue("prefskey.profile.config", null, false);
                config = temp == null ? null : new ConfigSet(temp);
		        if (config != null) {
		        	Log.d("3c.profiles", "Loaded ON configuration " + id + " = " + config);
		             	        	
		        	// Apply the configuration
		        	context.applyConfiguration(config, 0, true);
		        } else {
		        	Log.d("3c.profiles", "No saved configuration for profile " + id);
		        }
		        // Keeps onPostExecute from toasting for a profile that was already active.
		        profileName = null;
	        }
	        
            // The id is recorded even if the lookup failed. With the screen on, the stored
            // configuration string is cleared for it.
            ProfileState.setProfileId(id);

			if (CacheManager.isScreenOn(context)) {
				saveConfiguration(id, null);
			}
		}
    	return profileName;
	}

	@SuppressWarnings("deprecation")
	public final class lib3cCommandsTask extends LibTask<Intent, Void, Void> {

		/**
		 * Released at the end of doInBackground; may be null if the WAKE_LOCK permission is
		 * missing.
		 */
		private final PowerManager.WakeLock wakeLock;
		/**
		 * id, screen and profileName are written in doInBackground and read in onPostExecute.
		 */
		private long id;
        private boolean screen;
        private String profileName;

        lib3cCommandsTask(PowerManager.WakeLock wakeLock) {
        	this.wakeLock = wakeLock;
        }

        @Override
		public Void doInBackground(Intent... intents) {
			try {
				// Locks on the service so tasks started in parallel apply profiles one at a time.
				// applyConfiguration takes the same lock again, which is allowed because the lock
				// is re-entrant.
				synchronized (lib3c_profile_service.this) {
					Intent intent = intents[0];
					// Get profile to apply
					id = intent.getLongExtra("ccc71.at.profile.id", -1);
					Log.d("3c.profiles", "Profile service started with profile id " + id);
					if (id == -2) {
						id = ProfileState.getProfileId();
					}
					if (id != -1) {
						// screen is true when the display is off, which selects the OFF path in
						// applyProfile.
						screen = !CacheManager.isScreenOn(lib3c_profile_service.this);
						
						if (intent.getBooleanExtra("profile.reset", false)) {
							// Clearing the active id makes applyProfile treat this profile as not
							// yet active, so it is applied in full. The id is also saved under the
							// watch key.
							ProfileState.setProfileId(-1);

							long profile_id = id;
							Log.d("3c.profiles", "Save profile " + profile_id);
							DbPreferencesEditor editor = AppPrefs.edit();
							editor.putLong("prefskey.watch.profile.id", id);
							AppPrefs.commit(editor);
						}
						profileName = applyProfile(lib3c_profile_service.this, id, screen, intent.getBooleanExtra("profile.boot", false));

						appProfiles.onProfileApplied();
					} else {
						appProfiles.onNoProfile();
						// The service stops here only when the delay extra is missing (-1) or not
						// positive.
						if (intent.getIntExtra("ccc71.at.net.delay", -1) <= 0) {
							stopSelf();
							this.cancel(false);
						}
					}
				}
			} catch (Exception e) {
				Log.e("3c.profiles", "Failed to perform profile operation - releasing wakelock anyway!", e);
			}
			
        	// This runs after both success and exception. isHeld guards against the 5-second
        	// timeout having already released the lock.
        	if (wakeLock != null && wakeLock.isHeld()) {
        		wakeLock.release();
        		Log.v("3c.profiles", "Released wakelock " + wakeLock);
        	}
			return null;
		}
        
		@Override
        public void onPostExecute(Void v) {
        	Log.d("3c.profiles", "Profile service applied " + id + " screen " + screen + " - " + profileName);
        	
        	// The toast and UI refresh happen only when the screen is on.
        	if (!screen) {
		        if (profileName != null) {
		        	ToastUtils.show(lib3c_profile_service.this, getString(R.string.text_applied_profile) + " " + profileName);
		        }
		        
		        // The broadcast is sent only if the UI receiver has registered this action.
		        if (lib3c_ui_receiver.registeredActions.containsKey("ccc71.at.refresh.profile")) {
		        	Intent intent = new Intent(lib3c_profile_service.this, lib3c_ui_receiver.class)
		        			.setAction("ccc71.at.refresh.profile");
		        	lib3c_profile_service.this.sendBroadcast(intent);
		        	Log.v("3c.services", "UI running - sent ccc71.at.refresh.profile broadcast");
		        } else
					Log.v("3c.services", "UI not running - dropping ccc71.at.refresh.profile broadcast " + lib3c_ui_receiver.registeredActions.size());
        	}

        	// The service is stopped after every task, whatever the screen state.
        	stopSelf();
        }
	};
	
	/**
	 * Settings are applied when extra_flags is nonzero or when on matches the current screen
	 * state. For example, on=true with the screen off and flags 0 applies nothing.
	 */
	public final synchronized void applyConfiguration(ConfigSet config, long extra_flags, boolean on) {
		boolean screen_on = CacheManager.isScreenOn(this);
		
        if (extra_flags != 0 || on == screen_on)
        	appProfiles.applySettings();
	}
	
    public static void saveConfiguration(long profile_id, ConfigSet config) {
		// The id and the configuration string, or null, are committed in one edit.
		DbPreferencesEditor editor = AppPrefs.edit();
		editor.putLong("prefskey.profile.id", profile_id);
		if (config != null) {
			editor.putValue("prefskey.profile.config", config.toString());
		} else {
			editor.putValue("prefskey.profile.config", null);
		}
		AppPrefs.commit(editor);
    	if (config != null) {
    		Log.d("3c.profiles", "Saved ON configuration " + profile_id + " = " + config);
    	} else {
    		Log.d("3c.profiles", "Reset ON configuration " + profile_id);
    	}
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
    	lib3c_utils.init(this);

    	Log.d("3c.profiles", "Profile service started with intent " + intent);
    	// A sticky restart can deliver a null intent; it is stopped without restarting again.
    	if (intent == null) {
    		stopSelf();
    		return Service.START_NOT_STICKY;
    	}

    	PowerManager.WakeLock wakeLock;
    	// The wake lock is taken only with permission and times out after 5000 ms, even if the
    	// task never releases it.
    	if (checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				"3c:profile");
			wakeLock
				.acquire(5000);
			Log.v("3c.profiles", "Acquired wakelock " + wakeLock);
		} else {
			wakeLock = null;
		}

		// Only logged here; the task reads the same extra to decide whether to stop.
		int snapshotDelay = intent.getIntExtra("ccc71.at.net.delay", -1);
    	Log.d("3c.profiles", "Profile service started - delay network shutdown " + snapshotDelay);
		// Preferences are loaded before the task reads them in the background.
		AppPrefs.load(this);

		try {
			// Reflective call; any failure is logged and the profile is still applied.
			Class<?> cls = Class.forName("lib3c.ui.profiles.lib3c_profile_screen_receiver");
			Method method = cls.getMethod("updateState", Context.class);
			method.invoke(null, getApplicationContext());
		} catch (Exception e) {
			Log.e("3c.profiles", "Failed to update profile screen receiver", e);
		}

		new lib3cCommandsTask(wakeLock).executeParallel(intent);
        
		// START_STICKY lets the system restart the service; that restart's null intent is handled
		// above.
		return Service.START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }
}
