/*
 * Handles the update prompt in MyinfoActivity. The positive button starts the APK download and
 * shows its progress dialog. The negative button dismisses the prompt.
 */
package com.solrotor.app;

import android.content.DialogInterface;

class MyinfoUpdateDialogListener implements DialogInterface.OnClickListener {
	final MyinfoActivity activity;
	
	MyinfoUpdateDialogListener(MyinfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// The download starts before its dialog is shown. ApkDownloadCallback then drives this
			// dialog's progress and dismisses it on success or failure.
			activity.startDownload();
			activity.downloadDialog.show();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			activity.updateDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
