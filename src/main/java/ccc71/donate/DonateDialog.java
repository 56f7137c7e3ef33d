package ccc71.donate;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import ccc71.dialog.BaseDialog;
import ccc71.ids.StringIds;
import ccc71.ui2.AppUtils;

/**
 * Invites the user to support the app: the button opens the app's store page.
 */
public class DonateDialog extends BaseDialog {
	public DonateDialog(Activity activity) {
		super(activity);
		setTitle(StringIds.donate);
		LinearLayout layout = new LinearLayout(activity);
		Button donate = new Button(activity);
		donate.setText(StringIds.donate);
		donate.setOnClickListener(v -> {
			AppUtils.openLink(activity, activity.getString(StringIds.text_paid_url));
			dismiss();
		});
		layout.addView(donate, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
	}
}
