/*
 * Fetches the server status in an AsyncTask. The URL is fetched in the background, and the JSON is
 * parsed on the UI thread in onPostExecute. Status, Content and Title are stored on MainActivity's
 * noticeData, and handler message 14 is sent. A null result shows a network error toast.
 */
package com.solrotor.app;

import android.os.AsyncTask;
import android.widget.Toast;

import com.solrotor.xml.net.HttpFetcher;

import org.json.JSONException;
import org.json.JSONObject;

class ServerStatusTask extends AsyncTask<String, Void, String> {
	private final MainActivity activity;
	
	ServerStatusTask (MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() { }

	@Override
	protected String doInBackground(String... params) {
		// Only the first parameter is used as the URL.
		return request(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the UI thread, so parseStatus can show a Toast directly.
		parseStatus(result);
	}

	protected String request(String... params) {
		return new HttpFetcher().fetch(params[0]);
	}

	protected void parseStatus(String result) {
		JSONObject jsonObject = null;
		String serverStatus;
		// A null result shows the network toast. An empty string does nothing at all, neither
		// toast nor message.
		if (result != null) {
			if (result.length() > 0) {
				try {
					jsonObject = new JSONObject(result);
					// serverStatus holds JSON encoded as a string, so it is parsed a second time.
					// For example,
					// {"serverStatus":"{\"Status\":\"1\",\"Content\":\"c\",\"Title\":\"t\"}"}
					// yields the inner object.
					serverStatus = jsonObject.getString("serverStatus");
					jsonObject = new JSONObject(serverStatus);
					activity.noticeData.setStatus(jsonObject.getString("Status"));
					activity.noticeData.setContent(jsonObject.getString("Content"));
					activity.noticeData.setTitle(jsonObject.getString("Title"));
					// Sent only after all three fields are set. A missing key throws before this
					// line.
					activity.handler.sendEmptyMessage(14);
				}
				catch (JSONException e) {
					// A JSONException only prints its trace. Fields set before the failure keep
					// their new values, and no message is sent.
					e.printStackTrace();
				}
			}
		}
		else {
			Toast.makeText(activity.getApplicationContext(), "网络异常,请稍后再试!!!", Toast.LENGTH_SHORT).show();
		}
	}

}
