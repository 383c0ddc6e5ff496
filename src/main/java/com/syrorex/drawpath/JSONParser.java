package com.syrorex.drawpath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the directions reply for the route finder.
 */
public class JSONParser {

	/**
	 * Returns the body of an HTTP GET of url, as text.
	 */
	public String getJSONFromUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		StringBuilder json = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line).append('\n');
			}
		} finally {
			connection.disconnect();
		}
		return json.toString();
	}
}
