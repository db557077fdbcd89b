/*
 * Sends each message to the native log first, tagged with this logger's category and a level
 * chosen by the method called. When the native side returns false, loggers for the EOS and OVERLAY
 * categories write to the Android log under the tag EOSSDK instead. Loggers for the internal
 * categories drop the message in that case.
 */
package com.evrivel.mobile.eossdk;

public final class EOSLogger
{
	final EOSLog.Category 	category;
	private final boolean	AllowOSLoggingFallback;

	private static final String LOG_TAG = "EOSSDK";

	public EOSLogger(EOSLog.Category _category)
	{
		category = _category;
		// Only the two public categories may fall back; the internal categories never reach the
		// Android log.
		AllowOSLoggingFallback = (category == EOSLog.Category.OVERLAY || category == EOSLog.Category.EOS);
	}

	public void Fatal(String msg)
	{
		Log(EOSLog.Level.FATAL, msg);
	}

	public void Error(String msg)
	{
		Log(EOSLog.Level.ERROR, msg);
	}

	public void Warning(String msg)
	{
		Log(EOSLog.Level.WARNING, msg);
	}

	public void Display(String msg)
	{
		Log(EOSLog.Level.DISPLAY, msg);
	}

	public void Log(String msg)
	{
		Log(EOSLog.Level.LOG, msg);
	}

	public void Verbose(String msg)
	{
		Log(EOSLog.Level.VERBOSE, msg);
	}

	public void VeryVerbose(String msg)
	{
		Log(EOSLog.Level.VERY_VERBOSE, msg);
	}


	/**
	 * FATAL and ERROR map to error, DISPLAY and LOG to info, VERBOSE to debug, and VERY_VERBOSE to
	 * verbose. Each message is prefixed with a category label such as "LogEos: ".
	 */
	private void Log(EOSLog.Level level, String text)
	{
		if(!Log(category, level, text))
		{
			if (AllowOSLoggingFallback)
			{
				String msgLog = GetLogCategoryString(category) + ": " + text;
				
				switch(level)
				{
					case ERROR:
					case FATAL:
						android.util.Log.e(LOG_TAG, msgLog);
						break;

					case WARNING:
						android.util.Log.w(LOG_TAG, msgLog);
						break;

					case DISPLAY:
					case LOG:
						android.util.Log.i(LOG_TAG, msgLog);
						break;
						
					case VERBOSE:
						android.util.Log.d(LOG_TAG, msgLog);
						break;

					case VERY_VERBOSE:
						android.util.Log.v(LOG_TAG, msgLog);
						break;
				}
			}
		}
	}

	private static String GetLogCategoryString(EOSLog.Category categoryEnum)
	{
		switch (categoryEnum)
		{
			case EOS:
				return "LogEos";

			case EOS_INTERNAL:
				return "LogEosInternal";

			case OVERLAY:
				return "LogEosOverlay";

			case OVERLAY_INTERNAL:
				return "LogOverlayInternal";

			default:
				return "LogEosUnknown";
		}
	}

	/**
	 * The boolean result tells the caller whether the native side handled the message, and false
	 * triggers the fallback above.
	 */
	public static native boolean Log(EOSLog.Category category, EOSLog.Level level, String text);
}
