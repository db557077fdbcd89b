// Stand-in for the native library's logger behind EOSLogger.Log, as a Robolectric shadow.
// While Enabled it prints the line and takes it; switched off, it takes none, so EOSLogger
// falls back to the Android log.
package com.evrivel.mobile.eossdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EOSLogger.class)
public class ShadowEOSLogger
{
	public static volatile boolean Enabled = true;

	@Implementation
	public static boolean Log(EOSLog.Category category, EOSLog.Level level, String text)
	{
		if (!Enabled)
		{
			return false;
		}
		System.out.println("[native log] " + category + " " + level + ": " + text);
		return true;
	}
}
