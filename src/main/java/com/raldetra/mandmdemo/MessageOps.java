/*
 * Talks to the message api in the background. Mode 1 fetches the app's messages and replaces the
 * stored ones with them; mode 0 posts a new message, whose form-encoded body is given through
 * setParams. The result is true on success and false on any error. With
 * initServiceFinishListener, onPostExecute calls the context's onServiceFinish.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MessageOps extends AsyncTask<Void, Void, Boolean> {
	Context ctx;
	/**
	 * 1 fetches the messages, 0 sends one.
	 */
	int mode;
	String params;
	boolean notifyFinish;

	public MessageOps(Context ctx, int mode) {
		this.ctx = ctx;
		this.mode = mode;
	}

	public void setParams(String query) {
		params = query;
	}

	public void initServiceFinishListener() {
		notifyFinish = true;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		String query = "&appid=" + AppController.app_id
				+ "&phone1=" + Uri.encode(String.valueOf(AppController.phoneNumber1))
				+ "&uuid=" + Uri.encode(String.valueOf(new AppUtils(ctx).getUUID()));
		try {
			if (mode == 1) {
				return fetch("http://api.example/api.php?api=get_messages" + query);
			} else {
				return send("http://api.example/api.php?api=send_message" + query);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stores the server's messages in place of the old ones; true when the answer was "ok".
	 */
	private boolean fetch(String url) throws Exception {
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(Request.Method.GET, url, future, future);
		JSONObject json = new JSONObject(call(request, future, "get_messages"));
		if (!json.optString("status").equals("ok"))
			return false;

		JSONArray result = json.getJSONArray("result");
		ArrayList<MessageModel> list = new ArrayList<MessageModel>();
		for (int i = 0; i < result.length(); i++) {
			JSONObject item = result.getJSONObject(i);
			String image = text(item, "image");
			list.add(new MessageModel(item.getInt("id"), text(item, "heading"),
					text(item, "description"), text(item, "date"), image, image));
		}
		MySQLiteHelper db = new MySQLiteHelper(ctx);
		db.open();
		db.clearMessages();
		db.insertMessages(list);
		db.close();
		return true;
	}

	/**
	 * Posts params as a form body; true when the answer was "ok".
	 */
	private boolean send(String url) throws Exception {
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
			@Override
			public String getBodyContentType() {
				return "application/x-www-form-urlencoded; charset=UTF-8";
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return (params == null ? "" : params).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		};
		JSONObject json = new JSONObject(call(request, future, "send_message"));
		return json.optString("status").equals("ok");
	}

	/**
	 * Queues the request and waits up to 30 s for its answer. It is sent once only, so a slow
	 * answer does not post a message twice.
	 */
	private String call(StringRequest request, RequestFuture<String> future, String tag) throws Exception {
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(request, tag);
		return future.get(30, TimeUnit.SECONDS);
	}

	/**
	 * The field's text, or "" when it is missing or null (the store takes no nulls).
	 */
	private static String text(JSONObject item, String name) {
		return item.isNull(name) ? "" : item.optString(name);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (notifyFinish) {
			((OnServiceFinishListener) ctx).onServiceFinish();
		}
	}
}
