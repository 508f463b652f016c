/*
 * Static helpers for the screens: email and device checks, intents for the social page, mail,
 * store rating, and a plain OK dialog. It also stores the portal's package name in the same
 * "session" preferences file that Session uses.
 */
package com.uk.now.tv.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Helpers shared by the screens.
 */
public class Utils {

	private static final String FACEBOOK_PAGE = "https://www.facebook.com/tvhost.example";

	public static boolean isValidEmail(CharSequence email) {
		// Null or empty input gives false before the pattern is tried.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Opens the page in the Facebook app when it is installed, else in the browser.
	 */
	public static Intent getOpenFacebookIntent(Context context) {
		// Checks for the Facebook app's package. When it is absent, as in the tests, the plain
		// page address is opened instead.
		if (isPackageInstalled("com.facebook.katana", context)) {
			return new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_PAGE));
		}
		return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE));
	}

	public static Intent getEmailOpenIntent() {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@tvhost.example"));
	}

	public static Intent showRating() {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=org.uktvnow.livetv.app"));
	}

	public static void showDisclaimer(Context context) {
		showAnnoucDialog(context, "Disclaimer",
				"This app hosts no channel. Every stream is found on the internet and belongs to its owner.");
	}

	public static void showAnnoucDialog(Context context, String title, String message) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNeutralButton("OK", null).show();
	}

	/**
	 * Keeps the package name that the portal gives.
	 */
	public static void savePackageName(String packageName, Context context) {
		context.getSharedPreferences("session", Context.MODE_PRIVATE).edit()
				.putString("package_name", packageName).commit();
	}

	public static boolean isPackageInstalled(String packageName, Context context) {
		// Looking the package up is the check itself: NameNotFoundException means it is not
		// installed, and a normal return means it is.
		try {
			context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
