/*
 * Static helpers built on HttpURLConnection that run one HTTP request and return an HttpResult
 * instead of throwing. Each request method opens a connection, sets timeouts and headers,
 * optionally writes a body, reads the whole reply into a string, then records the status code. Any
 * exception is logged through Logger and becomes hasError with replyCode left at 0. Connections
 * are disconnected and readers closed in finally blocks, so callers never handle streams. The
 * short variants use a 10000 ms timeout and no extra headers.
 */
package app.netutil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public abstract class HttpUtil {
	/**
	 * Outcome of one request. A failed call keeps replyCode 0 and reply empty, so callers should
	 * check hasError before the code.
	 */
	public static class HttpResult {
		public boolean hasError = false;
		public int replyCode = 0;
		public String reply = "";

		@Override
		public String toString() {
			String ret = "HttpResult{" + "exception:" + hasError + " reply_code:" + replyCode + " reply:" + reply + "}";
			// Capped at 2048 characters because the whole result, body included, is logged after
			// every request.
			if (ret.length() > 2048) return ret.substring(0, 2048);
			return ret;
		}
	}

	public static HttpResult get(String url) {
		return getWithHeaders(url, null, 10000);
	}

	/**
	 * timeOut is in milliseconds and applies separately to connecting and to each read.
	 * HttpURLConnection.getInputStream throws for statuses of 400 and above, so such replies end
	 * as hasError with replyCode 0 rather than as a recorded code.
	 */
	public static HttpResult getWithHeaders(String url, Map<String, String> headers, int timeOut) {
		HttpResult result = new HttpResult();
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		try {
			Logger.info("HttpUtil", url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);
			if (headers != null) {
				setHeaders(connection, headers);
			}

			in = new InputStreamReader(connection.getInputStream());
			// Opening the input stream sends the request, so headers must be set before it. The
			// reader decodes the body with the platform default charset.
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			char[] buffer = new char[1024];
			int rc = 0;
			// read returns -1 only at end of stream; a zero-length read appends nothing and the
			// loop continues.
			while ((rc = bufferedReader.read(buffer)) >= 0) {
				if (rc > 0) strBuffer.append(buffer, 0, rc);
			}
			result.replyCode = connection.getResponseCode();
			result.reply = strBuffer.toString();
			Logger.info("HttpUtil", result.toString());
		} catch (Exception e) {
			Logger.error("HttpUtil", e);
			result.hasError = true;
		} finally {
			if (connection != null) connection.disconnect();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static HttpResult postData(String url, String data) {
		return postDataWithHeaders(url, data, null, 10000);
	}

	/**
	 * The Charset and Host properties are set before setHeaders, so a caller header with the same
	 * name replaces them.
	 */
	public static HttpResult postDataWithHeaders(String url, String data, Map<String, String> headers, int timeOut) {
		HttpResult result = new HttpResult();
		HttpURLConnection connection = null;
		InputStreamReader in = null;
		try {
			Logger.info("HttpUtil", url);
			Logger.info("HttpUtil", "post data:" + data);
			URL url2 = new URL(url);
			connection = (HttpURLConnection) url2.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(timeOut);
			connection.setReadTimeout(timeOut);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "utf-8");
			connection.setRequestProperty("Host", url2.getHost());
			if (headers != null) {
				setHeaders(connection, headers);
			}
			// No body is written when data is empty according to StringUtil.isEmpty; the POST is
			// still sent when getInputStream is called.
			if (!StringUtil.isEmpty(data)) {
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				out.write(data.getBytes("UTF-8"));
				out.close();
			}
			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			char[] buffer = new char[1024];
			int rc = 0;
			while ((rc = bufferedReader.read(buffer)) >= 0) {
				if (rc > 0) strBuffer.append(buffer, 0, rc);
			}
			result.replyCode = connection.getResponseCode();
			result.reply = strBuffer.toString();
			Logger.info("HttpUtil", result.toString());
		} catch (Exception e) {
			Logger.error("HttpUtil", e);
			result.hasError = true;
		} finally {
			if (connection != null) connection.disconnect();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Sends data as one multipart/form-data part named "file". path only supplies the filename in
	 * the part header and is never read from disk. Timeouts are fixed at 10000 ms. A null data
	 * array fails in the ByteArrayInputStream constructor and ends as hasError.
	 */
	public static HttpResult postFile(String url, String path, byte[] data) {
		HttpResult result = new HttpResult();

		HttpURLConnection connection = null;
		InputStreamReader in = null;
		try {
			Logger.info("HttpUtil", url);
			Logger.info("HttpUtil", "post file:" + path);
			URL url2 = new URL(url);
			connection = (HttpURLConnection) url2.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");

			final String boundary = "*****";
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());

			// Part layout: opening boundary line, disposition and type headers, blank line, raw
			// bytes, CRLF, then the closing boundary with a trailing "--". The boundary must match
			// the one in Content-Type.
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + path + "\"\r\n");
			out.writeBytes("Content-Type: application/octet-stream\r\n");
			out.writeBytes("\r\n");

			int bufferSize = 8192;
			byte[] buffer = new byte[bufferSize];
			int length = -1;

			BufferedInputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(data));
			while ((length = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			out.writeBytes("\r\n");
			out.writeBytes("--" + boundary + "--" + "\r\n");

			// The body stream is closed before getInputStream, so the request is complete before
			// the reply is read.
			out.close();
			inputStream.close();

			in = new InputStreamReader(connection.getInputStream());
			BufferedReader bufferedReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			char[] buffer2 = new char[1024];
			int rc = 0;
			while ((rc = bufferedReader.read(buffer2)) >= 0) {
				if (rc > 0) strBuffer.append(buffer2, 0, rc);
			}
			result.replyCode = connection.getResponseCode();
			result.reply = strBuffer.toString();
			Logger.info("HttpUtil", result.toString());
		} catch (Exception e) {
			Logger.error("HttpUtil", e);
			result.hasError = true;
		} finally {
			if (connection != null) connection.disconnect();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Streams the response body into the file at path in 1024-byte chunks and leaves reply empty.
	 * The file is opened before connecting, so an existing file at path is truncated even when the
	 * request then fails.
	 */
	public static HttpResult downloadFile(String url, String path) {
		HttpResult result = new HttpResult();
		OutputStream out = null;
		HttpURLConnection conn = null;
		try {
			Logger.info("HttpUtil", url);
			out = new FileOutputStream(path);
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = conn.getInputStream().read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// Closed here on success; the finally block closes it again for the error path.
			out.close();
			result.replyCode = conn.getResponseCode();
			result.reply = "";
			Logger.info("HttpUtil", result.toString());
		} catch (Exception e) {
			Logger.error("HttpUtil", e);
			result.hasError = true;
		} finally {
			if (conn != null) conn.disconnect();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns the Location header of the first response without following the redirect.
	 * getHeaderField opens the connection itself and gives null when the header is absent, while
	 * an exception gives "", so callers must handle both.
	 */
	public static String getRedirectLocation(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(5000);
			return conn.getHeaderField("Location");
		} catch (Exception e) {
			Logger.error("HttpUtil", e);
			return "";
		}
	}

	/**
	 * Copies each entry with setRequestProperty, which replaces any value already set under that
	 * name. Keys and values are cast to String, so other types throw ClassCastException, which the
	 * calling methods turn into hasError. Always returns true.
	 */
	private static boolean setHeaders(HttpURLConnection conn, Map headers) {
		if (headers != null && headers.size() > 0) {
			Iterator it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String headerName = (String) entry.getKey();
				String headerValue = (String) entry.getValue();
				conn.setRequestProperty(headerName, headerValue);
				if (headerName.startsWith("User-Agent")) {
				}
			}
		}
		return true;
	}
}
