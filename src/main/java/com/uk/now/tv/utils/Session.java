/*
 * Reads and writes the user's username, password and remember flag in the private "session"
 * preferences, returning null or false when nothing is stored. Each write is committed at once, so
 * a new Session made on another screen sees it.
 */
package com.uk.now.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in shared preferences: username, password and the remember flag.
 */
public class Session {

	private SharedPreferences prefs;

	public Session(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
	}

	public String getUsername() {
		return prefs.getString("username", null);
	}

	public String getPassword() {
		return prefs.getString("password", null);
	}

	public boolean getIsRememberd() {
		return prefs.getBoolean("remember", false);
	}

	public void setIsRemembered(boolean remember) {
		prefs.edit().putBoolean("remember", remember).commit();
	}

	public void storeUserInfo(String username, String password) {
		prefs.edit().putString("username", username).putString("password", password).commit();
	}

	/**
	 * Leaves any stored password untouched.
	 */
	public void storeUsername(String username) {
		prefs.edit().putString("username", username).commit();
	}

}
