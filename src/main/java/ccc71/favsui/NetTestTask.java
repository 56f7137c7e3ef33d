/*
 * Runs the edit dialog's connection test off the UI thread: work() checks whether the connection's
 * file exists. On completion or cancellation it shows a message and enables the dialog's three
 * buttons again, which the Test click had disabled.
 */
package ccc71.favsui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import ccc71.network.ConnectionInfo;
import ccc71.progress.ProgressTask;
import app.util.CommonUtils;

public class NetTestTask extends ProgressTask {
	public final ConnectionInfo info;
	public final AlertDialog dialog;
	/**
	 * Set in work() and read in onPostExecute; it stays false if work() never completes.
	 */
	public boolean testPassed = false;
	public final NetFolderAdapter adapter;

	public NetTestTask(NetFolderAdapter adapter, Object parent, int titleId, int iconId, boolean indeterminate, boolean cancelable, ConnectionInfo info, AlertDialog dialog) {
		super(parent, titleId, iconId, indeterminate, cancelable);
		
		this.adapter = adapter;
		this.info = info;
		this.dialog = dialog;
	}

	@Override
	public void work() {
		// we can't do network operations in the UI thread, so launch this one in background
		testPassed = CommonUtils.getConnectionFile(this.info).exists();
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		
		CommonUtils.showMessageRes(this.adapter.context, ccc71.resources.StringIds.text_op_interrupted, false);
		// reenable all
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
	}

	@Override
	public void onPostExecute(Object res) {
		super.onPostExecute(res);

		// Success or failure depends only on testPassed.
		if (testPassed)
			CommonUtils.showMessageRes(this.adapter.context, ccc71.resources.StringIds.text_op_success, false);
		else 
			CommonUtils.showMessageRes(this.adapter.context, ccc71.resources.StringIds.text_op_failed, false);
		// reenable all
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    	dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
    	dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
	}
}
