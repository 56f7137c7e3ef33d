/*
 * Dialog activity that shows an install hint with a forum link chosen by platform version. Its
 * neutral button flips a stored hidden flag, and both buttons close the dialog.
 */
package lib3c.controls.xposed.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.DialogActivity;

import lib3c.controls.xposed.R;
import lib3c.controls.xposed.lib3c_controls_xposed_utils;

public class lib3c_install_xposed extends DialogActivity implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.button_ok) {
            finish();
        } else if (id == R.id.button_middle) {
            // The toggle writes the opposite of the current flag, so it matches the label chosen
            // in onCreate: "show" when hidden and "hide" otherwise.
            lib3c_controls_xposed_utils.setXposedHidden(!lib3c_controls_xposed_utils.getXposedHidden());
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String url;
        super.onCreate(savedInstanceState);

        setPositiveButton(android.R.string.ok, this);
        if (lib3c_controls_xposed_utils.getXposedHidden())
            setNeutralButton(R.string.show, this);
        else
            setNeutralButton(R.string.text_hide_item, this);

        // API 21 (Lollipop) and later get the first link, and older releases get the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            url = "http://forum.xda-developers.com/showthread.php?t=3034811";
        else
            url = "http://forum.xda-developers.com/xposed/xposed-installer-versions-changelog-t2714053";

        setContentView(R.layout.at_install_xposed);

        TextView tv = (TextView) findViewById(R.id.xposed_url);
        // The layout must be set before findViewById, or the lookup would find no view.
        tv.setText(getString(R.string.xposed_install_1) + " " + url);
    }
}
