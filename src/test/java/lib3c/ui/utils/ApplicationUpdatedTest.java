package lib3c.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib3c.service.boot.lib3c_boot_receiver;

/**
 * The package-replaced broadcast reaches the manifest's update receiver, whose update work
 * registers the next scheduled task again: with none, the boot receiver is turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationUpdatedTest {
    @Test
    public void packageReplacedRunsTheUpdateWork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        ComponentName boot = new ComponentName(context, lib3c_boot_receiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(boot));

        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < 50 && pm.getComponentEnabledSetting(boot) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED; i++)
            Thread.sleep(100);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
    }
}
