// Stand-in for the native library's overlay callbacks, as a Robolectric shadow.
// Each call is kept in Calls, as its name and arguments, and printed.
package com.evrivel.mobile.eossdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records EOSOverlay's four callbacks as text in one static list that HostExample prints at the
 * end; copy-on-write lets other threads append during iteration.
 */
@Implements(EOSOverlay.class)
public class ShadowEOSOverlay
{
	public static final List<String> Calls = new CopyOnWriteArrayList<>();

	private static void Keep(String call)
	{
		System.out.println("[native overlay] " + call);
		Calls.add(call);
	}

	@Implementation
	public static void OnExecuteJavascriptFunction(long LocalUserId_high, long LocalUserId_low, String id)
	{
		Keep("OnExecuteJavascriptFunction(" + LocalUserId_high + ", " + LocalUserId_low + ", " + id + ")");
	}

	@Implementation
	public static void OnEvaluateJavascriptResult(long LocalUserId_high, long LocalUserId_low, long in_InvokeId, String in_Result)
	{
		Keep("OnEvaluateJavascriptResult(" + LocalUserId_high + ", " + LocalUserId_low + ", " + in_InvokeId + ", " + in_Result + ")");
	}

	@Implementation
	public static void OnLoadURL(long LocalUserId_high, long LocalUserId_low, boolean in_bSuccess)
	{
		Keep("OnLoadURL(" + LocalUserId_high + ", " + LocalUserId_low + ", " + in_bSuccess + ")");
	}

	@Implementation
	public static void OnBrowserStatusChange(long LocalUserId_high, long LocalUserId_low, EOSOverlay.BrowserStatus in_Status)
	{
		Keep("OnBrowserStatusChange(" + LocalUserId_high + ", " + LocalUserId_low + ", " + in_Status + ")");
	}
}
