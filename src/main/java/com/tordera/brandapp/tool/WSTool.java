/*
 * Sends one authService SOAP request by POST and flattens the reply into a name-to-text map.
 * authService builds the envelope with escaped values and posts it to the service URL without its
 * "?wsdl" suffix. It then pull-parses the reply and keeps only the direct children of
 * authServiceResponse. The singleton holds no state between calls.
 */
package com.tordera.brandapp.tool;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * SOAP 1.1 client of the distributor validation service at Constants.wsUrl.
 */
public class WSTool {
	private static final String TAG = WSTool.class.getSimpleName();
	/**
	 * Used as both the connect timeout and the read timeout: 5 s each.
	 */
	private static final int TIMEOUT = 5000;
	private static WSTool instance = null;

	public static synchronized WSTool getInstance() {
		if (instance == null) {
			instance = new WSTool();
		}
		return instance;
	}

	/**
	 * Calls authService with Constants.WS_CODE.
	 *
	 * @return the child elements of authServiceResponse by name, e.g. code ("000" valid, "001",
	 *         "006"), NA02, NA03
	 */
	public Map<String, String> authService(String distCode, String password) throws Exception {
		// For example, a URL ending in "Service?wsdl" is posted to as ending in "Service".
		String url = Constants.wsUrl.replace("?wsdl", "");
		String body = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><authService>"
				+ "<wsCode>" + escape(Constants.WS_CODE) + "</wsCode>"
				+ "<distCode>" + escape(distCode) + "</distCode>"
				+ "<password>" + escape(password) + "</password>"
				+ "</authService></soap:Body></soap:Envelope>";
		Trace.debug(TAG, "authService:" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		Map<String, String> result = new HashMap<String, String>();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"authService\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces on, getName gives local names, so a prefixed ns2:authServiceResponse
			// still matches.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			// Stays -1 until authServiceResponse is found, then holds the depth of its children.
			// For example, Envelope is at depth 1, Body at 2, the response at 3 and code at 4.
			// Deeper elements and later responses are ignored.
			int childDepth = -1;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if (childDepth < 0 && "authServiceResponse".equals(parser.getName())) {
					childDepth = parser.getDepth() + 1;
				} else if (parser.getDepth() == childDepth) {
					// nextText reads the element's text and stops on its end tag. A repeated child
					// name overwrites the earlier value.
					result.put(parser.getName(), parser.nextText());
				}
			}
			in.close();
		} finally {
			// Exceptions, such as an IOException from getInputStream on an error status, reach the
			// caller after the connection is closed.
			conn.disconnect();
		}
		Trace.debug(TAG, "authService result:" + result);
		return result;
	}

	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// The ampersand is replaced first, so the entities added afterwards are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
