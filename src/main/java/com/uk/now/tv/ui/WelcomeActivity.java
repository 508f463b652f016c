/*
 * Launch screen with two buttons that open the login and registration screens for a result. It
 * closes itself when the opened screen reports RESULT_OK, so it no longer sits on the back stack.
 */
package com.uk.now.tv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.uk.now.tv.utils.UkTvNow;

import org.uktvnow.livetv.app.R;

/**
 * The launcher: leads to Login and Register, and finishes once either ends with RESULT_OK.
 */
public class WelcomeActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((UkTvNow) getApplication()).getTracker(
				UkTvNow.TrackerName.GLOBAL_TRACKER).setScreenName("WelcomeActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		getSupportActionBar().setTitle("Live TV");

		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request codes 1 and 2 tell the two screens apart, although onActivityResult does
				// not look at them.
				startActivityForResult(new Intent(WelcomeActivity.this, LoginActivity.class), 1);
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WelcomeActivity.this, RegisterActivity.class), 2);
			}
		});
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as RESULT_CANCELED when the user backs out, leaves this screen
		// open so either button can be tried again.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

}
