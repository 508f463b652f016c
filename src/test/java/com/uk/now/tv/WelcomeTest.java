/*
 * Checks that WelcomeActivity's login button starts LoginActivity, and that passing RESULT_OK back
 * for that intent through the shadow makes WelcomeActivity finish.
 */
package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.uk.now.tv.ui.LoginActivity;
import com.uk.now.tv.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.uktvnow.livetv.app.R;

public class WelcomeTest extends AppTest {

	@Test
	public void loginButtonOpensLoginAndItsOkFinishesTheLauncher() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.btn_login).performClick();
		Intent login = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The shadow delivers this result to onActivityResult with the request code the activity
		// used when it started login.
		shadowOf(welcome).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(welcome.isFinishing());
	}

}
