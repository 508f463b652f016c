/*
 * Application object that creates each named analytics tracker on its first request and hands back
 * the same one after that, so every screen shares it.
 */
package com.uk.now.tv.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: keeps one analytics tracker per name.
 */
public class UkTvNow extends Application {

	public enum TrackerName {
		GLOBAL_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized so that two first calls cannot both create and store a tracker for the same
	 * name.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}

}
