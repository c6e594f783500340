// Stand-in for DataDroid's NetworkConnection, written for this app.
package com.foxykeep.datadroid.network;

import com.foxykeep.datadroid.exception.RestClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Blocking HTTP and HTTPS calls made with HttpURLConnection. Method 0 is a GET with the
 * parameters in the query string, method 1 a form-encoded POST.
 */
public class NetworkConnection {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	private static final String UTF_8 = "UTF-8";

	/**
	 * The response body and every response header (one Header per value).
	 */
	public static class NetworkConnectionResult {
		public String wsResponse;
		public Header[] headerArray;

		public NetworkConnectionResult(String wsResponse, Header[] headerArray) {
			this.wsResponse = wsResponse;
			this.headerArray = headerArray;
		}
	}

	public static NetworkConnectionResult retrieveResponseFromService(String url, int method)
			throws IOException, RestClientException {
		return retrieveResponseFromService(url, method, null, null);
	}

	public static NetworkConnectionResult retrieveResponseFromService(String url, int method,
			Map<String, String> params) throws IOException, RestClientException {
		return retrieveResponseFromService(url, method, params, null);
	}

	/**
	 * params and headers may be null. Throws RestClientException when the status is not 200.
	 */
	public static NetworkConnectionResult retrieveResponseFromService(String url, int method,
			Map<String, String> params, ArrayList<Header> headers) throws IOException, RestClientException {
		String query = encodeParams(params);
		if (method == METHOD_GET && query.length() > 0) {
			url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (headers != null) {
				for (Header header : headers) {
					connection.addRequestProperty(header.getName(), header.getValue());
				}
			}

			if (method == METHOD_POST) {
				byte[] body = query.getBytes(UTF_8);
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new RestClientException("Invalid response from server: " + status + " " + url);
			}

			String response = readBody(connection.getInputStream(), getCharset(connection.getContentType()));
			return new NetworkConnectionResult(response, getHeaders(connection));
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Gives "k1=v1&k2=v2" with keys and values URL-encoded in UTF-8, or "" when there are none. A
	 * null value is sent empty.
	 */
	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() != null ? entry.getValue() : "";
				sb.append(URLEncoder.encode(entry.getKey(), UTF_8));
				sb.append('=');
				sb.append(URLEncoder.encode(value, UTF_8));
			}
		}
		return sb.toString();
	}

	/**
	 * The charset parameter of the Content-Type header, or UTF-8 when it is missing or unknown.
	 */
	private static String getCharset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					String charset = part.substring(8).replace("\"", "").trim();
					try {
						if (Charset.isSupported(charset)) {
							return charset;
						}
					} catch (IllegalArgumentException e) {
						// illegal charset name: keep UTF-8
					}
				}
			}
		}
		return UTF_8;
	}

	private static String readBody(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}

	/**
	 * Headers in the order the server sent them, so that of several Set-Cookie headers the last
	 * one stays last. The status line, which has no name, is left out.
	 */
	private static Header[] getHeaders(HttpURLConnection connection) {
		ArrayList<Header> headers = new ArrayList<Header>();
		for (int i = 0; connection.getHeaderField(i) != null; i++) {
			String name = connection.getHeaderFieldKey(i);
			if (name != null) {
				headers.add(new BasicHeader(name, connection.getHeaderField(i)));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}
}
