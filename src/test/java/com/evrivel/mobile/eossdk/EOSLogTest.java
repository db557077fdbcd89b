/*
 * Tests the log categories: while the native logger shadow accepts lines nothing reaches the
 * Android log, and once it refuses them only the public Eos and Overlay categories fall back to
 * tag EOSSDK. Also checks the redaction helpers.
 */
package com.evrivel.mobile.eossdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EOSLogTest
{
	@Before
	public void SetUp()
	{
		ShadowLog.clear();
	}

	@After
	public void TearDown()
	{
		ShadowEOSLogger.Enabled = true;
	}

	@Test
	public void NativeLoggerTakesEveryLine()
	{
		EOSLog.Eos.Fatal("a");
		EOSLog.Overlay.Display("b");
		EOSLog.EosInternal.VeryVerbose("c");
		EOSLog.OverlayInternal.Warning("d");
		assertTrue(ShadowLog.getLogsForTag("EOSSDK").isEmpty());
	}

	@Test
	public void RefusedLinesFallBackForPublicCategoriesOnly()
	{
		ShadowEOSLogger.Enabled = false;
		EOSLog.Eos.Fatal("fatal");
		EOSLog.Eos.Error("error");
		EOSLog.Overlay.Warning("warning");
		EOSLog.Overlay.Display("display");
		EOSLog.Eos.Log("log");
		EOSLog.Overlay.Verbose("verbose");
		EOSLog.Eos.VeryVerbose("very verbose");
		EOSLog.EosInternal.Error("dropped");
		EOSLog.OverlayInternal.Error("dropped");

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EOSSDK");
		// Read in order: Fatal and Error give ERROR, Warning gives WARN, Display and Log give
		// INFO, Verbose gives DEBUG and VeryVerbose gives VERBOSE.
		int[] priorities = { Log.ERROR, Log.ERROR, Log.WARN, Log.INFO, Log.INFO, Log.DEBUG, Log.VERBOSE };
		// Each fallback line is prefixed with its category name, LogEos or LogEosOverlay.
		String[] messages = { "LogEos: fatal", "LogEos: error", "LogEosOverlay: warning", "LogEosOverlay: display",
				"LogEos: log", "LogEosOverlay: verbose", "LogEos: very verbose" };
		// The two internal lines are dropped, so nine calls leave seven entries.
		assertEquals(messages.length, logs.size());
		for (int i = 0; i < messages.length; i++)
		{
			assertEquals(priorities[i], logs.get(i).type);
			assertEquals(messages[i], logs.get(i).msg);
		}
	}

	@Test
	public void RedactionHidesOrShortensText()
	{
		assertEquals("<Redacted>", EOSLog.Redact("secret"));
		assertEquals("<Redacted>", EOSLog.RedactInt(42));
		// RedactMid keeps the first and last three characters of ten, one of each for four, and
		// leaves an empty string empty.
		assertEquals("abc...hij", EOSLog.RedactMid("abcdefghij"));
		assertEquals("a...d", EOSLog.RedactMid("abcd"));
		assertEquals("", EOSLog.RedactMid(""));
	}
}
