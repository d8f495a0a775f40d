// Stand-in for the afinal library's FinalHttp, written for this project.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Unlike afinal's FinalHttp, whose download returns an HttpHandler that can stop the transfer and
 * first calls onStart, this download returns nothing and never calls onStart.
 */
public class FinalHttp {

	/**
	 * Downloads url into the file target on a worker thread; the callbacks run on the main thread.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				int errorNo = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					try {
						errorNo = conn.getResponseCode();
						if (errorNo != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + errorNo);
						}
						final long count = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(target);
						try {
							byte[] buffer = new byte[8192];
							long current = 0;
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
								current += n;
								if (count > 0) {
									final long loaded = current;
									handler.post(new Runnable() {
										public void run() {
											callBack.onLoading(count, loaded);
										}
									});
								}
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new File(target));
						}
					});
				} catch (final Exception e) {
					final int code = errorNo;
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, code, e.toString());
						}
					});
				}
			}
		}.start();
	}
}
