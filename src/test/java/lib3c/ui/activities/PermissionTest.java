package lib3c.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import ccc71.tm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permission screen opens with the app's theme, asks for its permission and closes on the answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void asksForThePermissionItIsStartedForAndClosesOnTheAnswer() {
        Intent intent = new Intent().putExtra("permission", Manifest.permission.READ_CONTACTS);
        lib3c_activity_permission screen = Robolectric.buildActivity(lib3c_activity_permission.class, intent).setup().get();
        assertTrue("the app's theme", screen.getTheme().resolveAttribute(R.attr.menu_filter, new TypedValue(), true));

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        assertFalse(screen.isFinishing());

        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.isFinishing());
    }
}
