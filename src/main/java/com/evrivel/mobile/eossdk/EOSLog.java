/*
 * Holds the log levels and categories, one shared logger per category, and helpers that hide text
 * in logs unless the native side turns on the include-redact option.
 */
package com.evrivel.mobile.eossdk;

public class EOSLog
{
	public enum Level
	{
		FATAL,
		ERROR,
		WARNING,
		DISPLAY,
		LOG,
		VERBOSE,
		VERY_VERBOSE
	};

	public enum Category
	{
		EOS,
		EOS_INTERNAL,
		OVERLAY,
		OVERLAY_INTERNAL
	};

	public static final EOSLogger Eos = new EOSLogger(Category.EOS);
	public static final EOSLogger EosInternal = new EOSLogger(Category.EOS_INTERNAL);
	public static final EOSLogger Overlay = new EOSLogger(Category.OVERLAY);
	public static final EOSLogger OverlayInternal = new EOSLogger(Category.OVERLAY_INTERNAL);

	// Loads IncludeRedact only once on first access.
	private static final class IncludeRedactHolder
	{
		static final Boolean bIncludeRedact = IsIncludeRedactEnabled();
	}

	public static Boolean ShouldRedact()
	{
		return !IncludeRedactHolder.bIncludeRedact;
	} // This uses inverted logic and could cause confusion.

	public static native boolean	IsIncludeRedactEnabled();

	private static final int EOS_REDACT_EXP_KEEP_LEN = 3;
	private static final int EOS_REDACT_MIN_LEN = 9;
	private static final int EOS_REDACT_MIN_KEEP_LEN = 1;

	public static String	Redact(String text) { return IncludeRedactHolder.bIncludeRedact ? text : "<Redacted>"; }
	public static String	RedactInt(long v) { return Redact(String.valueOf(v)); }
	/**
	 * Text of 9 or more characters keeps three at each end, so "abcdefghij" becomes "abc...hij".
	 * Shorter text keeps the first and last character, so "abcde" becomes "a...e". An empty string
	 * is returned as it is.
	 */
	public static String	RedactMid(String text) {
		String result = text;
		if (ShouldRedact())
		{
			if(text.length() >= EOS_REDACT_MIN_LEN)
			{
				result = String.format("%s...%s",
						text.substring(0, EOS_REDACT_EXP_KEEP_LEN),
						text.substring(text.length() - EOS_REDACT_EXP_KEEP_LEN));
			}
			else if (text.length() >= EOS_REDACT_MIN_KEEP_LEN)
			{
				result = String.format("%s...%s", text.charAt(0), text.substring(text.length() - EOS_REDACT_MIN_KEEP_LEN));
			}
		}

		return result;
	}
}
