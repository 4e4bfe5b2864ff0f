/*
 * A small replacement for xUtils 2's RequestParams (xUtils is not served): headers and body
 * parameters of a POST, sent as a urlencoded form, or as multipart/form-data when a file is added.
 */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Collects headers, text fields and files in insertion order and builds the whole body at once.
 * Adding any file switches both getContentType and getEntity from a urlencoded form to multipart
 * with one fixed boundary. getEntity returns raw bytes, whereas xUtils' RequestParams.getEntity
 * returns an HttpEntity.
 */
public class RequestParams {

	private static final String CHARSET = "UTF-8";
	private static final String BOUNDARY = "----RequestParamsBoundary7d93b2";

	private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	public List<NameValuePair> getHeaders() {
		return headers;
	}

	public String getContentType() {
		return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=" + CHARSET
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	/** The body: the form, or the multipart parts (text parameters first, then the files). */
	public byte[] getEntity() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (fileParams.isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : bodyParams) {
				form.append(form.length() == 0 ? "" : "&").append(encode(pair.getName()))
						.append('=').append(encode(pair.getValue()));
			}
			out.write(form.toString().getBytes(CHARSET));
			return out.toByteArray();
		}
		for (NameValuePair pair : bodyParams) {
			writePart(out, "name=\"" + pair.getName() + "\"\r\n");
			out.write(pair.getValue().getBytes(CHARSET));
			out.write("\r\n".getBytes(CHARSET));
		}
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			writePart(out, "name=\"" + entry.getKey() + "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n");
			InputStream in = new FileInputStream(entry.getValue());
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
		return out.toByteArray();
	}

	private static void writePart(ByteArrayOutputStream out, String disposition) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n")
				.getBytes(CHARSET));
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, CHARSET);
	}
}
