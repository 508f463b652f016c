/*
 * Robolectric tests for RegisterActivity's sign-up form. A fresh activity is built before each
 * test, and signUp fills the four fields and clicks the button. The tests check the toast each bad
 * input gives, and that a good sign-up stores the credentials in Session and opens LoginActivity.
 * They also check the refusals for a taken name or email, and the failure when the server cannot
 * be reached.
 */
package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.uk.now.tv.ui.LoginActivity;
import com.uk.now.tv.ui.RegisterActivity;
import com.uk.now.tv.utils.Session;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.uktvnow.livetv.app.R;

public class RegisterTest extends AppTest {

	/**
	 * The controller is kept so rotate can recreate the activity; register is then reassigned to
	 * the new instance.
	 */
	private ActivityController<RegisterActivity> screen;
	private RegisterActivity register;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(RegisterActivity.class).setup();
		register = screen.get();
	}

	private void signUp(String username, String email, String password, String again) {
		((EditText) register.findViewById(R.id.txt_username)).setText(username);
		((EditText) register.findViewById(R.id.txt_email)).setText(email);
		((EditText) register.findViewById(R.id.txt_password)).setText(password);
		((EditText) register.findViewById(R.id.txt_re_password)).setText(again);
		register.findViewById(R.id.btn_signup).performClick();
	}

	@Test
	public void checksRunInOrderWithTheirToasts() {
		// Each row holds username, email, password, repeat password and the start of the expected
		// toast. Every row breaks a single rule, so the toast shows which check fires. A password
		// with only capitals and digits, and one with only lowercase letters, both fail the
		// content check.
		String[][] cases = {
				{ " ", "me@mail.example", "abcdefg1", "abcdefg1", "Please provide a username." },
				{ "bob", "me@mail", "abcdefg1", "abcdefg1", "Please provide a valid email address." },
				{ "bob", "me@mail.example", "", "", "Please provide a password." },
				{ "bob", "me@mail.example", "ABCDEFG1", "ABCDEFG1", "Your password should contain" },
				{ "bob", "me@mail.example", "abcdefgh", "abcdefgh", "Your password should contain" },
				{ "bob", "me@mail.example", "abcdefg1", "", "Your password doesn't match." },
				{ "bob", "me@mail.example", "abcdefg1", "abcdefg2", "Your password doesn't match." } };
		for (String[] c : cases) {
			signUp(c[0], c[1], c[2], c[3]);
			// The expected text doubles as the failure message, so a failing row names itself.
			assertTrue(c[4], ShadowToast.getTextOfLatestToast().startsWith(c[4]));
		}
		// None of the rejected inputs may start another activity.
		assertTrue(shadowOf(register).getNextStartedActivity() == null);
	}

	@Test
	public void newAccountIsRememberedAndOpensLogin() throws Exception {
		hold();
		// The first sign-up is followed at once by a rotation, and the second one runs on the
		// recreated activity. The Session must end up holding the second account, newcomer.
		signUp("rotated", "rotated@mail.example", "abcdefg1", "abcdefg1");
		register = rotate(screen);
		signUp("newcomer", "newcomer@mail.example", "abcdefg1", "abcdefg1");
		// Finishing is polled because it happens only after the sign-up reply arrives.
		waitFor(register::isFinishing);
		Session session = new Session(app);
		assertTrue(session.getIsRememberd());
		assertEquals("newcomer", session.getUsername());
		assertEquals("abcdefg1", session.getPassword());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
	}

	@Test
	public void takenNameTakenEmailAndNoPortal() throws Exception {
		String taken = newUser(false);
		signUp(taken, "other@mail.example", "abcdefg1", "abcdefg1");
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This username is already taken"));
		// The taken name is reused as the local part of the email, and this sign-up expects the
		// email-taken toast.
		signUp("other", taken + "@mail.example", "abcdefg1", "abcdefg1");
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("A user is already created by this email"));
		// tvhost.url is pointed at port 1 on the loopback address, so the next sign-up cannot
		// connect and must show the No Internet toast.
		System.setProperty("tvhost.url", "http://127.0.0.1:1/");
		signUp("other", "other@mail.example", "abcdefg1", "abcdefg1");
		waitFor(() -> "No Internet.".equals(ShadowToast.getTextOfLatestToast()));
		// A failed sign-up keeps the form open.
		assertFalse(register.isFinishing());
	}

}
