/*
 * Robolectric tests of the activity that receives login redirects. Setup registers a launcher
 * activity for the handler to start, sets a client id and clears stored login data; each test
 * builds the handler from a view intent and checks what it stored, what it started with which
 * flags, and that it finished. Teardown turns the native logger shadow back on.
 */
package com.evrivel.mobile.eossdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EOSAuthHandlerActivityTest
{
	public static class GameActivity extends Activity
	{
	}

	private static final int LAUNCH_FLAGS = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
	/**
	 * The scheme is eos. followed by the client id from setup in lower case.
	 */
	private static final Uri REDIRECT = Uri.parse("eos.exampleclientid://login?code=abc");

	private final Application App = RuntimeEnvironment.getApplication();

	@Before
	public void SetUp()
	{
		// The game's launcher activity, as the game's manifest would declare it.
		ComponentName game = new ComponentName(App, GameActivity.class);
		// The first test expects the handler to start this launcher activity of the package.
		shadowOf(App.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(App.getPackageManager()).addIntentFilterForActivity(game, launcher);
		EOSAuthHandlerActivity.ClientId = "ExampleClientId";
		// Login data is static, so it is cleared before each test to keep one test's redirect out
		// of the next.
		EOSAuthHandlerActivity.ResetData();
	}

	@After
	public void TearDown()
	{
		ShadowEOSLogger.Enabled = true;
	}

	private static Intent View(Uri data)
	{
		return new Intent(Intent.ACTION_VIEW, data).addCategory(Intent.CATEGORY_BROWSABLE);
	}

	@Test
	public void RedirectStoresLoginDataAndStartsTheGame()
	{
		// Checks that the manifest routes a browsable view of the redirect to the handler before
		// building it.
		assertEquals(EOSAuthHandlerActivity.class.getName(), App.getPackageManager().resolveActivity(View(REDIRECT), 0).activityInfo.name);

		EOSAuthHandlerActivity activity = Robolectric.buildActivity(EOSAuthHandlerActivity.class, View(REDIRECT)).create().get();
		assertEquals(REDIRECT.toString(), EOSAuthHandlerActivity.LoginData);
		assertTrue(EOSAuthHandlerActivity.LoginDataTimestamp > 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		// Masking keeps only the three launch flags, so other flags on the intent don't fail the
		// check.
		assertEquals(LAUNCH_FLAGS, started.getFlags() & LAUNCH_FLAGS);
		assertTrue(activity.isFinishing());

		EOSAuthHandlerActivity.ResetData();
		assertEquals("", EOSAuthHandlerActivity.LoginData);
		assertEquals(0, EOSAuthHandlerActivity.LoginDataTimestamp);
	}

	@Test
	public void LaunchActivityIsStartedOnceThenCleared()
	{
		// LaunchActivity replaces the game activity for one launch, and the handler clears it
		// afterwards.
		EOSAuthHandlerActivity.LaunchActivity = "com.evrivel.mobile.eossdk.OtherActivity";
		EOSAuthHandlerActivity activity = Robolectric.buildActivity(EOSAuthHandlerActivity.class, View(REDIRECT)).create().get();
		assertEquals("com.evrivel.mobile.eossdk.OtherActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(EOSAuthHandlerActivity.LaunchActivity);
	}

	@Test
	public void SchemeOfAnotherClientIsRefused()
	{
		// A scheme for another client id stores nothing and starts nothing, yet the handler still
		// finishes.
		EOSAuthHandlerActivity activity = Robolectric.buildActivity(EOSAuthHandlerActivity.class, View(Uri.parse("eos.otherclient://login"))).create().get();
		assertEquals("", EOSAuthHandlerActivity.LoginData);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void IntentWithoutDataLogsAnError()
	{
		// With the native logger shadow refusing lines, the error falls back to the Android log
		// under tag EOSSDK, where the test can read it.
		ShadowEOSLogger.Enabled = false;
		ShadowLog.clear();
		EOSAuthHandlerActivity activity = Robolectric.buildActivity(EOSAuthHandlerActivity.class, new Intent(Intent.ACTION_VIEW)).create().get();
		assertNull(shadowOf(activity).getNextStartedActivity());
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("EOSSDK").get(0);
		assertEquals(Log.ERROR, item.type);
		assertEquals("LogEos: Incoming intent without data", item.msg);
	}
}
