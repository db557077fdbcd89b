/*
 * Receives the sign-in redirect that comes back into the app, checks the link's scheme against
 * ClientId, and saves the full link in LoginData for other code to read. It then starts the app's
 * own launch intent, aimed at LaunchActivity when one is set, and closes its task. The static
 * fields are shared state: callers set ClientId and LaunchActivity before the redirect, and read
 * LoginData and LoginDataTimestamp afterwards.
 */
package com.evrivel.mobile.eossdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Date;

// Handler of auth redirect, to store result and start main game activity

public class EOSAuthHandlerActivity extends Activity
{
	public static String		LoginData = "";
	public static long			LoginDataTimestamp;
	public static String		LaunchActivity;

	public static String ClientId = "";

	/**
	 * Every new instance overwrites the shared timestamp, so it marks when the handler was
	 * created, not when LoginData was stored.
	 */
	public EOSAuthHandlerActivity()
	{
		super();

		// Store current time
		LoginDataTimestamp = new Date().getTime();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent appIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (appIntent == null)
		{
			EOSLog.Eos.Error("Failed to get application intent");
			return;
		}

		// A scheme of "a.b.c" leaves "b.c" for the check below, and a scheme with no dot is
		// compared whole because indexOf gives -1. A null scheme skips the check, and the link is
		// stored anyway.
		Uri data = getIntent().getData();
		if (data != null)
		{
			String scheme = data.getScheme();
			if (scheme != null)
			{
				// trim off the package name
				String schemeClientId = scheme.substring(scheme.indexOf(".") + 1);
				String lowerClientId = ClientId.toLowerCase();
				if (!schemeClientId.equals(lowerClientId))
				{
					EOSLog.Eos.Error("Data scheme does not match client id. Scheme: " + scheme + " - ClientId: " + lowerClientId );
					finishAndRemoveTask();
					return;
				}
			}
			LoginData = data.toString();

			String packageName = appIntent.getPackage();
			if( packageName == null)
			{
				EOSLog.Eos.Error("Failed to get application package name");
				return;
			}
			
			if(LaunchActivity != null && !LaunchActivity.isEmpty())
			{
				EOSLog.Eos.Verbose("Launching Activity: "+LaunchActivity+" - from package: "+packageName);
			appIntent.setClassName(packageName, LaunchActivity);
			}
			else
			{
				EOSLog.Eos.Warning("Unable to determine launch activity. Launching package: "+packageName);
			}

			// SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target that is already
			// in its task instead of stacking a new one.
			appIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			startActivity(appIntent);

			// Cleared after use, so a later redirect opens the package's default activity unless
			// LaunchActivity is set again.
			LaunchActivity = null;

			finishAndRemoveTask();
		}
		else
		{
			EOSLog.Eos.Error("Incoming intent without data");
		}
	}

	public static void ResetData()
	{
		LoginData = "";
		LoginDataTimestamp = 0;
	}
}
