/*
 * Stores one flag, whether the overlay is enabled for the next launch, in the current game
 * activity's private shared preferences; it reads true until first set.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.content.SharedPreferences;

// Kept in the game activity's shared preferences, so they outlast the process.

public final class EOSPreferences
{
	private static final String PREFERENCES_NAME = "EOSSDK";
	private static final String ENABLED_FOR_NEXT_LAUNCH = "EnabledForNextLaunch";

	private static SharedPreferences Get()
	{
		return EOSSDK.GetActivity().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static boolean GetEnabledForNextLaunch()
	{
		return Get().getBoolean(ENABLED_FOR_NEXT_LAUNCH, true);
	}

	public static void SetEnabledForNextLaunch(boolean newValue)
	{
		// apply writes to disk in the background, while reads see the new value at once.
		Get().edit().putBoolean(ENABLED_FOR_NEXT_LAUNCH, newValue).apply();
	}
}
