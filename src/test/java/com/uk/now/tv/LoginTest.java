/*
 * Drives the login screen. A verified account reaches the main screen and, with remember me
 * ticked, is filled in when the screen opens again. An empty field, a wrong password, an
 * unverified account and an unreachable portal each give their own message and keep the screen
 * open. Forgot password opens the portal's page only for a valid address.
 */
package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.uk.now.tv.ui.LoginActivity;
import com.uk.now.tv.ui.MainContainer;
import com.uk.now.tv.utils.HttpClientHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.uktvnow.livetv.app.R;

public class LoginTest extends AppTest {

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void logIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.txt_username)).setText(username);
		((EditText) login.findViewById(R.id.txt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void verifiedUserOpensTheMainScreenAndIsRemembered() throws Exception {
		String name = newUser(true);
		// Requests are held before the first login so it is still pending when the screen rotates;
		// rotate then checks that its dialog closed and lets the old request run.
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		hold();
		logIn(screen.get(), name, "secret12");
		LoginActivity login = rotate(screen);
		((CheckBox) login.findViewById(R.id.rember_me)).setChecked(true);
		logIn(login, name, "secret12");
		waitFor(login::isFinishing);
		assertEquals(MainContainer.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// A fresh screen reads the stored session, so both fields come back filled.
		LoginActivity again = open();
		assertEquals(name, text(again, R.id.txt_username));
		assertEquals("secret12", text(again, R.id.txt_password));
	}

	@Test
	public void emptyWrongUnverifiedAndNoPortal() throws Exception {
		String name = newUser(false);
		LoginActivity login = open();
		// The empty-field check runs before any request, so its toast is there at once and needs
		// no wait.
		logIn(login, name, "");
		assertEquals("Must Provide both username and password.", ShadowToast.getTextOfLatestToast());
		logIn(login, name, "wrong");
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Wrong username & password."));
		logIn(login, name, "secret12");
		// newUser(false) made an unverified account, which takes the not-verified path and shows
		// an error dialog.
		assertEquals("Error", shadowOf(waitForDialog()).getTitle());
		// Nothing listens on port 1, so the request fails; startPortal sets the address again
		// before the next test.
		System.setProperty("tvhost.url", "http://127.0.0.1:1/");
		logIn(login, name, "secret12");
		waitFor(() -> "No internet.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordOpensThePortalPageForAValidEmail() {
		LoginActivity login = open();
		// The invalid address comes first so that its toast is the latest one, and only the valid
		// address starts an activity.
		for (String email : new String[] { "nobody", "me@mail.example" }) {
			login.findViewById(R.id.forget_password).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.txtForgetPasswordd)).setText(email);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		assertEquals("Please provide a valid Email.", ShadowToast.getTextOfLatestToast());
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The @ is form-encoded as %40.
		assertEquals(HttpClientHandler.host() + "portal/forget.php?email=me%40mail.example",
				page.getDataString());
	}

}
