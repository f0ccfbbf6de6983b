/*
 * Static helpers that send one GET, POST, PUT or DELETE request with Apache HttpClient and hand
 * back the raw HttpResponse, plus helpers that read a response body into a string or write it to a
 * file. Each send method builds its own DefaultHttpClient and, when a user name is given,
 * registers it with the password for any host and port before executing. The download and string
 * helpers chain a GET with one of the body readers. No status code is checked anywhere, so an
 * error body is returned or saved like any other.
 */
package cz.ixroza.agentpolis.tools.geovisio.util;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Small tool for making HTTP requests to server.
 * 
 */
public class HttpTools {

	/**
	 * Downloads without credentials; the file receives whatever body the server sends back.
	 */
	public static void downloadFileGETMethod(String url, String fileName) throws IllegalStateException,
			ClientProtocolException, IOException {

		saveToFile(sendGETRequest(url), fileName);

	}

	public static String sendGETRequestAndReturnResponseString(String url) throws ClientProtocolException,
			IOException {
		// A null user means no credentials are registered on the client.
		return sendGETRequestAndReturnResponseString(url, null, null);
	}

	public static String sendGETRequestAndReturnResponseString(String url, String user, String password)
			throws ClientProtocolException, IOException {
		return getResponseString(sendGETRequest(url, user, password));
	}

	public static HttpResponse sendGETRequest(String url) throws ClientProtocolException, IOException {
		return sendGETRequest(url, null, null);
	}

	/**
	 * The password is used only when user is non-null; with a null user the request goes out
	 * without credentials.
	 */
	public static HttpResponse sendGETRequest(String url, String user, String password)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// authentication
		if (user != null) {
			// AuthScope.ANY_HOST with AuthScope.ANY_PORT makes the credentials answer an
			// authentication challenge from any host and port.
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(user, password));
		}

		HttpGet request = new HttpGet(url);
		return httpclient.execute(request);
	}

	public static HttpResponse sendPOSTRequest(String url, List<NameValuePair> params) throws ClientProtocolException,
			IOException {
		// Same as the five-argument form without credentials.
		return sendPOSTRequest(url, null, null, params);
	}

	public static HttpResponse sendPOSTRequest(String url, String user, String password, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// authentication
		if (user != null) {
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(user, password));
		}

		HttpPost httppost = new HttpPost(url);
		// Parameters are sent form-urlencoded in UTF-8, so a pair name with value "a b" becomes
		// the body name=a+b.
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		return httpclient.execute(httppost);

	}

	public static String getResponseString(HttpResponse response) throws IOException {
		// No charset is passed to InputStreamReader, so the body is decoded with the platform
		// default charset.
		BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

		StringBuilder responseText = new StringBuilder();

		String line = "";
		// readLine strips line endings and they are not added back, so a body of two lines "a" and
		// "b" comes back as "ab".
		while ((line = rd.readLine()) != null)
			responseText.append(line);

		return responseText.toString();
	}

	public static void saveToFile(InputStream inputStream, String fileName) throws IOException {
		// Try-with-resources closes both the caller's stream and the file, also when a read or
		// write throws; an existing file with that name is overwritten.
		try (InputStream input = inputStream; FileOutputStream outputStream = new FileOutputStream(fileName)) {

			int read = 0;
			byte[] bytes = new byte[1024];

			// read returns -1 at end of stream; only the bytes actually read are written, so a
			// 2500-byte body is copied as 1024, 1024 and 452 bytes.
			while ((read = input.read(bytes)) != -1) {
				outputStream.write(bytes, 0, read);
			}
		}
	}

	public static void saveToFile(HttpResponse response, String fileName) throws IllegalStateException, IOException {
		// The entity's content stream is handed to saveToFile, which closes it when done.
		InputStream inputStream = response.getEntity().getContent();
		saveToFile(inputStream, fileName);

	}

	/**
	 * Sends PUT request with XML message.
	 * 
	 * @param url
	 * @param xml
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse sendPUTRequestWithXML(String url, String user, String password, String xml)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// authentication
		if (user != null) {
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(user, password));
		}

		HttpPut request = new HttpPut(url);
		StringEntity entity = new StringEntity(xml, null);
		// The XML string is sent as the request body with content type text/xml.
		entity.setContentType("text/xml");
		request.setEntity(entity);

		return httpclient.execute(request);
	}

	/**
	 * Sends DELETE request.
	 * 
	 * @param url
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse sendDELETERequest(String url, String user, String password)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// authentication
		if (user != null) {
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(user, password));
		}

		// The DELETE request carries no body; only the URL and the optional credentials are sent.
		HttpDelete request = new HttpDelete(url);
		return httpclient.execute(request);
	}

	/**
	 * Sends POST request with XML message.
	 * 
	 * @param url
	 * @param xml
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse sendPOSTRequestWithXML(String url, String user, String password, String xml)
			throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		// authentication
		if (user != null) {
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
					new UsernamePasswordCredentials(user, password));
		}

		HttpPost request = new HttpPost(url);
		// Built the same way as the PUT variant, only the method is POST.
		StringEntity entity = new StringEntity(xml, null);
		entity.setContentType("text/xml");
		request.setEntity(entity);

		return httpclient.execute(request);

	}

}
