/*
 * Collects a username, email, password and confirmation, checks them with validation and sends the
 * signup through SignupTask on a background thread. validation returns the first failing check as
 * a code from 1 to 5, each mapped to its own toast, and 0 starts the task. On success the
 * credentials are stored in Session as remembered, LoginActivity is started and this screen
 * finishes with RESULT_OK. Server codes 0, 2 and 3 and any failure show toasts and leave the form
 * open.
 */
package com.uk.now.tv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.uk.now.tv.utils.HttpClientHandler;
import com.uk.now.tv.utils.Session;
import com.uk.now.tv.utils.UkTvNow;
import com.uk.now.tv.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.uktvnow.livetv.app.R;

@SuppressWarnings("deprecation")
public class RegisterActivity extends SherlockActivity {
	private EditText txtUsername;

	private EditText txtPassword;
	private EditText txtEmail;

	private Button btnSignup;

	private Pattern pattern;
	private Matcher matcher;
	/**
	 * Needs at least one lowercase letter and one digit, 8 to 40 characters in all; e.g.
	 * "abcdefg1" passes, while "ABCDEFG1" fails for want of a lowercase letter.
	 */
	private static final String PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d).{8,40})";
	private EditText txtRePassword;
	/**
	 * The latest task started, kept so onDestroy can cancel it and close its dialog.
	 */
	private SignupTask signupTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((UkTvNow) getApplication()).getTracker(
				UkTvNow.TrackerName.GLOBAL_TRACKER).setScreenName("RegisterActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A signup still running when the screen goes is cancelled, and its dialog closed.
		if (signupTask != null) {
			signupTask.cancel(false);
			signupTask.dialog.dismiss();
		}
	}
	private void init() {
		getSupportActionBar().setTitle("Register");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		btnSignup = (Button) findViewById(R.id.btn_signup);
		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtEmail = (EditText) findViewById(R.id.txt_email);
		txtPassword = (EditText) findViewById(R.id.txt_password);
		txtRePassword = (EditText) findViewById(R.id.txt_re_password);
		btnSignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Codes 1 to 5 name the first failing check; any other value starts the signup.
				int code=validation();
				switch (code) {
				case 1:
					Toast.makeText(RegisterActivity.this,
							"Please provide a username.",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(RegisterActivity.this,
							"Please provide a valid email address.",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(RegisterActivity.this,
							"Please provide a password.",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(RegisterActivity.this,
							"Your password should contain atleast one number and one alphabet and should be between 8 and 40 characters.",
							Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(RegisterActivity.this,
							"Your password doesn't match.",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					// Each valid tap starts a new task, and this field keeps only the latest one.
					signupTask = new SignupTask();
					signupTask.execute((Void[])null);
					break;
				}
			}
		});

	}

	/**
	 * Checks run in order, and the first failure's code is returned: 1 for an empty username or
	 * one of exactly a single space, 2 for an email that Utils.isValidEmail rejects, 3 for an
	 * empty password, 4 for a password not matching PASSWORD_PATTERN, 5 for an empty or different
	 * confirmation; 0 when all pass.
	 */
	private int validation() {
		pattern = Pattern.compile(PASSWORD_PATTERN);
		if (txtUsername.getText().toString().length() <= 0||txtUsername.getText().toString().equals(" ")) {
			return 1;
		}
		if (!Utils.isValidEmail(txtEmail.getText().toString()))
			return 2;
		if (txtPassword.getText().toString().length() <= 0)
			return 3;
		matcher = pattern.matcher(txtPassword.getText().toString());
		if (!matcher.matches())
			return 4;
		if (txtRePassword.getText().toString().length() <= 0
				|| !txtRePassword.getText().toString()
						.equals(txtPassword.getText().toString()))
			return 5;
		return 0;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up leaves the screen without signing up.
		if(item.getItemId()==android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the request-code-100 launch also finishes this screen with RESULT_OK.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			    setResult(RESULT_OK);
				finish();
			
		}
	}
	/**
	 * Yields the code returned by signup, or -1 when the call throws; the dialog shown before the
	 * call is closed after it.
	 */
	private class SignupTask extends AsyncTask<Void, Void, Integer> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(RegisterActivity.this, null,
					"Please wait..");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				HttpClientHandler handler = new HttpClientHandler();
				// The device ID is sent along with the three form values.
				return handler.signup(
						txtUsername.getText().toString(),
						txtPassword.getText().toString(),
						txtEmail.getText().toString(),
						Utils.getDeviceID(RegisterActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// 1 means success, 0 a server-side failure, 2 a taken username, 3 a used email; -1 and
			// any other value show the "No Internet." toast.
			switch (result) {

			case 0:
				Toast.makeText(RegisterActivity.this,
						"Oopss..Something went wrong. Please try again.",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(
						RegisterActivity.this,
						"Your account has been created successfully. Please login to continue.",
						Toast.LENGTH_LONG).show();
				// Credentials are saved as remembered before LoginActivity starts, so the login
				// screen can find them.
				Session session = new Session(RegisterActivity.this);
				session.setIsRemembered(true);
				session.storeUserInfo(txtUsername.getText().toString(),
						txtPassword.getText().toString());
				startActivityForResult(new Intent(RegisterActivity.this, LoginActivity.class),
						100);
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				Toast.makeText(RegisterActivity.this,
						"This username is already taken, please choose another one",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(RegisterActivity.this,
						"A user is already created by this email. Please choose another email",
						Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(RegisterActivity.this,
						"No Internet.", Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

}
