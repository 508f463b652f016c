package com.uk.now.tv.utils;

import com.uk.now.tv.objects.AnnoucObj;
import com.uk.now.tv.objects.Channels;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Client of the portal. Each page is posted a form and answers JSON. Errors are thrown to the
 * caller.
 */
public class HttpClientHandler {

	/**
	 * The portal's address, the system property tvhost.url, read on each call.
	 */
	public static String host() {
		return System.getProperty("tvhost.url", "http://tvhost.example/");
	}

	/**
	 * 1 logged in, 2 e-mail not yet verified, 0 wrong credentials.
	 */
	public int login(String username, String password) throws Exception {
		return post("login.php", "username", username, "password", password).getInt("status");
	}

	/**
	 * 1 created, 2 username taken, 3 e-mail taken, 0 failure.
	 */
	public int signup(String username, String password, String email,
			String deviceId) throws Exception {
		return post("signup.php", "username", username, "password", password,
				"email", email, "device_id", deviceId).getInt("status");
	}

	public ArrayList<Channels> getChannels(int catId, String username) throws Exception {
		return channels(post("channels.php", "username", username, "cat_id",
				String.valueOf(catId)));
	}

	public ArrayList<Channels> getAllChannels(String username) throws Exception {
		return channels(post("channels.php", "username", username));
	}

	/**
	 * The channel's further links, as the portal gives them.
	 */
	public ArrayList<String> getLink2(String channelId, String username) throws Exception {
		JSONArray array = post("links.php", "channel_id", channelId, "username",
				username).getJSONArray("links");
		ArrayList<String> links = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			links.add(array.getString(i));
		}
		return links;
	}

	public void insert_stat(String channelId, String username) throws Exception {
		post("stat.php", "channel_id", channelId, "username", username);
	}

	/**
	 * The banner and the interstitial unit ids, or null when the portal gives none.
	 */
	public String[] getAds() throws Exception {
		JSONArray array = post("ads.php").getJSONArray("ads");
		return array.length() < 2 ? null : new String[] { array.getString(0),
				array.getString(1) };
	}

	public String getPackageName() throws Exception {
		return post("package.php").getString("package");
	}

	public AnnoucObj getAnnouc() throws Exception {
		JSONObject json = post("announcement.php");
		return new AnnoucObj(json.getBoolean("status"), json.getString("title"),
				json.getString("message"));
	}

	private ArrayList<Channels> channels(JSONObject json) throws Exception {
		JSONArray array = json.getJSONArray("channels");
		ArrayList<Channels> list = new ArrayList<Channels>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject c = array.getJSONObject(i);
			list.add(new Channels(c.getString("id"), c.getString("name"),
					c.getString("img"), c.getString("stream"),
					c.getString("stream2"), c.getString("stream3"),
					c.getString("cat_id")));
		}
		return list;
	}

	/**
	 * Posts names and values, in pairs, to a page under portal/. A null value is sent empty.
	 */
	private JSONObject post(String page, String... params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			form.append(i > 0 ? "&" : "").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(host()
				+ "portal/" + page).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		Scanner in = new Scanner(connection.getInputStream(), "UTF-8");
		try {
			return new JSONObject(in.useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

}
