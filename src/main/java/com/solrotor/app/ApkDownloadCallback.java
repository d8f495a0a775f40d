/*
 * Tracks an APK download for MyinfoActivity. While loading it turns the byte counts into a
 * percentage for downloadDialog. On success it closes the dialog, shows a toast and passes the
 * file to updateApk. On failure it prints the stack trace, closes the dialog and shows a toast.
 */
package com.solrotor.app;

import android.widget.Toast;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class ApkDownloadCallback extends AjaxCallBack<File> {
	private final MyinfoActivity activity;
	
	ApkDownloadCallback(MyinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoading(long count, long current) {
		// Multiplying before dividing keeps the percent whole, e.g. 512 of 2048 bytes gives 51200
		// / 2048 = 25.
		int progress = (int)(current * 100 / count);
		activity.downloadDialog.setProgress(progress);
		super.onLoading(count, current);
	}

	@Override
	public void onSuccess(File t) {
		activity.downloadDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), "下载成功,替换安装", Toast.LENGTH_SHORT).show();
		activity.updateApk(t);
		super.onSuccess(t);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		t.printStackTrace();
		activity.downloadDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), "下载失败,请稍后再试", Toast.LENGTH_SHORT).show();
		super.onFailure(t, errorNo, strMsg);
	}
}
