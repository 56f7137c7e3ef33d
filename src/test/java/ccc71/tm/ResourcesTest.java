package ccc71.tm;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appStringResolvesThroughTheApplication() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("ccc71.tm", context.getPackageName());
        assertEquals(context.getResources().getString(R.string.app_name), context.getString(R.string.app_name));
    }
}
