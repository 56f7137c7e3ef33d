/*
 * Works as an activity with no visible content. It moves its task to the back at once, and for the
 * lib3c_widgets_update action it starts a background refresh through
 * at_widget_data_1x1.refreshWidget. It then finishes without waiting for that refresh.
 */
package lib3c.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import ccc71.at.widgets.at_widget_data_1x1;
import app.core.BackgroundTask;

public class lib3c_widgets_activity extends Activity {
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        moveTaskToBack(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //get the intent
        Intent intent = getIntent();
        if ("lib3c_widgets_update".equals(intent.getAction())) {
            new BackgroundTask() {
                // The task keeps the application context, because the activity finishes right
                // after the task starts.
                public Context appContext = getApplicationContext();

                @Override
                public Object doInBackground(Object[] params) {
                    at_widget_data_1x1.refreshWidget(appContext, false, false);
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                }
            }.executeUI();
        }
        // Any other action, including none, simply closes the activity.
        finish();
    }
}
