package com.uk.now.tv.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.uk.now.tv.utils.HttpClientHandler;
import com.uk.now.tv.utils.Session;
import com.uk.now.tv.utils.UkTvNow;
import com.uk.now.tv.utils.Utils;

import org.uktvnow.livetv.app.R;

public class LoginActivity extends SherlockActivity {

	private EditText txtUsername;
	private EditText txtPassword;
	private Button btnLogin;
	private TextView txtForget;
	private CheckBox rmberMe;
	private LoginTask loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((UkTvNow) getApplication())
				.getTracker(
						UkTvNow.TrackerName.GLOBAL_TRACKER)
				.setScreenName("LoginActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		init();
	}

	/**
	 * Google analytics
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Google analytics
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A login still running when the screen goes is cancelled, and its dialog closed.
		if (loginTask != null) {
			loginTask.cancel(false);
			loginTask.dialog.dismiss();
		}
	}

	private void init() {
		getSupportActionBar().setTitle("Login");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		txtUsername = (EditText) findViewById(R.id.txt_username);
		txtPassword = (EditText) findViewById(R.id.txt_password);
		btnLogin = (Button) findViewById(R.id.btn_login);
		txtForget = (TextView) findViewById(R.id.forget_password);
		rmberMe = (CheckBox) findViewById(R.id.rember_me);

		rmberMe.setChecked(new Session(LoginActivity.this).getIsRememberd());

		if (rmberMe.isChecked()) {
			Session session = new Session(LoginActivity.this);
			txtUsername.setText(session.getUsername());
			txtPassword.setText(session.getPassword());
		}

		rmberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				new Session(LoginActivity.this).setIsRemembered(isChecked);
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validation()) {
					loginTask = new LoginTask();
					loginTask.execute();
				} else {
					Toast.makeText(LoginActivity.this,
							"Must Provide both username and password.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		txtForget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						LoginActivity.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(
						R.layout.forgetpass_dialog_screen, null);

				final EditText txtForget = (EditText) view
						.findViewById(R.id.txtForgetPasswordd);

				dialog.setView(view);
				dialog.setNegativeButton("CANCEL", null);
				dialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								if (Utils.isValidEmail(txtForget.getText()
										.toString())) {

									Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(HttpClientHandler.host() + "portal/forget.php?email="
													+ Uri.encode(txtForget.getText()
															.toString())));
									startActivity(i);

								} else {
									Toast.makeText(LoginActivity.this,
											"Please provide a valid Email.",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				dialog.show();

			}
		});

	}

	private boolean validation() {
		return txtUsername.getText().toString().length() > 0
				&& !txtUsername.getText().toString().equals(" ")
				&& txtPassword.getText().toString().length() > 0;
	}

	private class LoginTask extends AsyncTask<Void, Void, Integer> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(LoginActivity.this, null,
					"Please wait..");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int status;
			try {
				status = new HttpClientHandler().login(txtUsername.getText()
						.toString(), txtPassword.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				status = -1;
			}

			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();

			switch (result) {
			case 1:
				// success

				if (rmberMe.isChecked()) {
					new Session(LoginActivity.this).storeUserInfo(txtUsername
							.getText().toString(), txtPassword.getText()
							.toString());
				} else {
					new Session(LoginActivity.this).storeUsername(txtUsername
							.getText().toString());
				}

				setResult(RESULT_OK);
				startActivity(new Intent(LoginActivity.this,
						MainContainer.class));
				finish();
				break;

			case 0:
				Toast.makeText(LoginActivity.this,
						"Wrong username & password. Please try again.",
						Toast.LENGTH_LONG).show();
				break;

			case 2:

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						LoginActivity.this);
				dialog.setTitle("Error");
				dialog.setMessage("It seems like you havent verified your email. Please check your inbox or spam for verification mail and try logging again.");
				dialog.setNeutralButton("OK", null);
				dialog.show();

				break;
			default:
				Toast.makeText(LoginActivity.this, "No internet.",
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
