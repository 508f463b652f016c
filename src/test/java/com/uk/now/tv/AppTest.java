package com.uk.now.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.uk.now.tv.utils.HttpClientHandler;
import com.uk.now.tv.utils.Session;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.uktvnow.livetv.app.R;

import portal.PortalServer;

/**
 * Runs each test against the portal stand-in, started once in this JVM on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static PortalServer portal;
	private static int users;
	private static List<Runnable> held;

	protected Application app;

	@Before
	public void startPortal() throws Exception {
		if (portal == null) {
			portal = PortalServer.start(0);
		}
		System.setProperty("tvhost.url", "http://127.0.0.1:" + portal.port() + "/");
		portal.settings.setProperty("package", "org.uktvnow.livetv.app");
		portal.settings.setProperty("announcement", "off");
		portal.settings.setProperty("ad.banner", "");
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Makes a new account on the portal, verified or not, and returns its username.
	 */
	protected static String newUser(boolean verified) throws Exception {
		String name = "user" + (++users);
		new HttpClientHandler().signup(name, "secret12", name + "@mail.example", "device");
		if (verified) {
			new URL(HttpClientHandler.host() + "portal/verify.php?username=" + name).openStream().close();
		}
		return name;
	}

	/**
	 * Stores a new verified user in the session, as a login does.
	 */
	protected String signIn() throws Exception {
		String name = newUser(true);
		new Session(app).storeUsername(name);
		return name;
	}

	/**
	 * Runs the main looper until the condition holds, for up to ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out", false);
	}

	/**
	 * Waits for a dialog other than a progress dialog to show, and returns it.
	 */
	protected static AlertDialog waitForDialog() throws Exception {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Like, Email, Rate and Disclaimer of a screen's menu, then Exit.
	 */
	protected static void checkMenu(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.action_like);
		assertEquals("https://www.facebook.com/tvhost.example", shadow.getNextStartedActivity().getDataString());
		shadow.clickMenuItem(R.id.action_email);
		assertEquals("mailto:support@tvhost.example", shadow.getNextStartedActivity().getDataString());
		shadow.clickMenuItem(R.id.action_rate);
		assertEquals("market://details?id=org.uktvnow.livetv.app", shadow.getNextStartedActivity().getDataString());
		shadow.clickMenuItem(R.id.action_declimiar);
		assertEquals("Disclaimer", shadowOf(waitForDialog()).getTitle());
		shadow.clickMenuItem(R.id.action_exit);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Holds the app's requests (its AsyncTasks) until release() runs them.
	 */
	protected static void hold() {
		held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
	}

	protected static void release() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable request : held) {
			request.run();
		}
	}

	/**
	 * Rotates the screen while its requests are held, checks that the old screen's dialogs are
	 * closed, then releases the requests and returns the new screen.
	 */
	protected static <T extends Activity> T rotate(ActivityController<T> screen) {
		List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
		screen.recreate();
		for (Dialog dialog : shown) {
			assertFalse(dialog.isShowing());
		}
		release();
		return screen.get();
	}

	/**
	 * Releases the screen's held requests, waits for the banner in its ad container, and checks
	 * that it was added on the main thread.
	 */
	protected static void checkBanner(Activity screen) throws Exception {
		ViewGroup ads = (ViewGroup) screen.findViewById(R.id.ad_container);
		Thread[] adder = new Thread[1];
		ads.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				adder[0] = Thread.currentThread();
			}

			public void onChildViewRemoved(View parent, View child) {}
		});
		release();
		waitFor(() -> adder[0] != null);
		assertEquals(Looper.getMainLooper().getThread(), adder[0]);
		assertEquals(View.VISIBLE, ads.getVisibility());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
