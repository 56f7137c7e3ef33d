package lib3c.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ccc71.tm.R;

import lib3c.ui.lib3c_inapps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The in-app screen lists the app's products, none of them bought. */
@RunWith(RobolectricTestRunner.class)
public class InAppsTest {
    @Test
    public void listsEachProductUnpaidAfterTheWebLink() {
        lib3c_activity_inapps screen = Robolectric.buildActivity(lib3c_activity_inapps.class).setup().get();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_inapps);
        ListAdapter adapter = list.getAdapter();
        String[] products = new lib3c_inapps().getAllIDs();

        assertEquals(products.length + 1, adapter.getCount());
        assertEquals(screen.getString(R.string.go_pro), name(adapter.getView(0, null, list)));
        for (int i = 0; i < products.length; i++) {
            View row = adapter.getView(i + 1, null, list);
            assertEquals(products[i], name(row));
            assertEquals("an unpaid row buys its product", products[i], row.getTag());
            assertNotEquals(screen.getString(R.string.thank_you), ((TextView) row.findViewById(R.id.price_inapp)).getText().toString());
        }
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.button_inapp)).getText().toString();
    }
}
