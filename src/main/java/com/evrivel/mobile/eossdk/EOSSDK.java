package com.evrivel.mobile.eossdk;

import android.app.Activity;

// The class that the game calls first, with its Activity.

public final class EOSSDK
{
	/**
	 * Appended to the overlay web view's user agent; the host may set it.
	 */
	public static String EOSUserAgent = "";

	private static volatile Activity GameActivity;

	public static void Init(Activity activity)
	{
		GameActivity = activity;
	}

	public static Activity GetActivity()
	{
		return GameActivity;
	}
}
