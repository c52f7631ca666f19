package com.tordera.brandapp.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;

/**
 * Network checks: whether the device is connected, and whether a service URL answers.
 */
public class NetworkTool {

	/** FileTool's connection: 5 s to connect, 3 s to read. */
	private static final int TIMEOUT = 8000;

	public static boolean checkNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when a GET of the url answers 200. The request runs on its own thread, because some
	 * callers are on the main thread; they wait at most the connection's timeouts.
	 */
	public static boolean checkServiceConnected(final String url) {
		final boolean[] connected = new boolean[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = FileTool.getHttpConnection(FileTool.getUrlConnection(url));
					connected[0] = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		thread.start();
		try {
			thread.join(TIMEOUT);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		return connected[0];
	}
}
