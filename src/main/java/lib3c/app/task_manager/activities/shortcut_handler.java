/*
 * Acts as a launcher shortcut relay that shows nothing of its own. It reads a package, a class and
 * an action from its intent, starts that component with the main action, and then finishes on
 * every path, including when the intent or a required extra is missing.
 */
package lib3c.app.task_manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class shortcut_handler extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String pkg = intent.getStringExtra("pkg");
            String cls = intent.getStringExtra("class");
            String act = intent.getStringExtra("action");
            if (pkg != null && cls != null) {
                Intent _intent = new Intent(act);
                _intent.setClassName(pkg, cls);
                _intent.setAction(android.content.Intent.ACTION_MAIN);
                // If the start fails, for example because the component does not exist or cannot
                // be opened, the failure is only logged and the handler still finishes.
                try {
                    startActivity(_intent);
                }
                catch (Exception e) {
                    Log.e("app.tm", "Fail to start activity for " + pkg + " / " + cls, e);
                }
                finish();
                return;
            }
        }
        finish();
    }
}
