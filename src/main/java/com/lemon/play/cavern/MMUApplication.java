/*
 * Application subclass that publishes itself as a static instance at creation, then reads a stored
 * boolean flag from private preferences and prints it.
 */
package com.lemon.play.cavern;

import android.app.Application;

public class MMUApplication extends Application {

	private static MMUApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static MMUApplication getInstance() {
		return instance;
	}

	public static boolean consentGiven;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Defaults to false when the key was never saved.
		boolean ysxy = getSharedPreferences("net.uuapps.play.cavern.mi", MODE_PRIVATE).getBoolean("ysxy", false);
		System.out.println("是否同意隐私协议" + ysxy);
		if(!ysxy) return;
	}
}
