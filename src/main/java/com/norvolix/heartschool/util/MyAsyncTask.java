/*
 * Runs one HTTP POST off the UI thread: it joins the base address and path given to the
 * constructor, posts the form map, and decrypts the reply with the key from DESKey before handing
 * it back as the task result.
 */
package com.norvolix.heartschool.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

/**
 * 自定义AsyncTask，需要利用内部线程发送Http请求
 * 
 * @name MyAsyncTask.java
 */
public class MyAsyncTask extends AsyncTask<String, Integer, String> {
	private String serverIP = null;
	private String url_end = null;
	private Map<String, String> mapData = null;
	private Context context;

	public MyAsyncTask(Context context, String serverIP, String url_end,
			Map<String, String> mapData) {
		this.serverIP = serverIP;
		this.url_end = url_end;
		this.mapData = mapData;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null, and is returned as null, when the connectivity check fails.
		String result = null;
		// 判断网络连接正常
		if (IntentUtil.isConnect(context)) {
			String url = serverIP + url_end;
			result = HttpUtils.requestByPost(url, mapData);// POST
			System.out.println("result:" + result);
			// If decryption throws, the trace is printed and the reply is returned as it came from
			// the server.
			try {
				// 解密请求json
				result = DesUtil.decrypt(result, DESKey.getKey());
				result = new String(result.getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
