/*
 * Static entry points that the native layer calls to drive the overlay webviews, and native
 * callbacks that report results back to it. Each local user id arrives as two longs, high and low.
 * Most calls rebuild an EOSOverlayId from the pair and forward to one shared widget manager. The
 * valid-domain list and the flag for the next launch are also kept here as static state, with the
 * flag stored through EOSPreferences.
 */
package com.evrivel.mobile.eossdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EOSOverlay {

    /**
     * One manager serves all users, and every forwarding method below goes through it.
     */
    public static final EOSOverlayWidgetManager WidgetManager = new EOSOverlayWidgetManager();

    /**
     * These native methods return results and state changes for the user given by the high/low
     * pair. EvaluateJS results are matched by in_InvokeId.
     */
    public static native void OnExecuteJavascriptFunction(long LocalUserId_high, long LocalUserId_low, String id);

    public static native void OnEvaluateJavascriptResult(long LocalUserId_high, long LocalUserId_low, long in_InvokeId, String in_Result);

    public static native void OnLoadURL(long LocalUserId_high, long LocalUserId_low, boolean in_bSuccess);

    public static native void OnBrowserStatusChange(long LocalUserId_high, long LocalUserId_low, EOSOverlay.BrowserStatus in_Status);

	/**
	 * Starts empty, and each SetValidDomains call replaces the whole list.
	 */
	private static List<String> ValidDomains = Collections.emptyList();

	public static List<String> GetValidDomains() {
		return ValidDomains;
	}

	public static boolean SetDisplaySettings(long LocalUserId_high, long LocalUserId_low, EOSOverlayWebviewDisplaySettings InNewDisplaySettings) {
        return WidgetManager.SetDisplaySettings(new EOSOverlayId(LocalUserId_high, LocalUserId_low), InNewDisplaySettings);
    }

    public static EOSOverlayWebviewDisplaySettings GetDisplaySettings(long LocalUserId_high, long LocalUserId_low) {
        return WidgetManager.GetDisplaySettings(new EOSOverlayId(LocalUserId_high, LocalUserId_low));
    }

    public static void LoadURL(long LocalUserId_high, long LocalUserId_low, String url, String[] allowedDomains, String runtimeId, EOSOverlayWebviewDisplaySettings InDisplaySettings) {
        WidgetManager.LoadURL(new EOSOverlayId(LocalUserId_high, LocalUserId_low), url, allowedDomains, runtimeId, InDisplaySettings);
    }

    public static void EndWebview(long LocalUserId_high, long LocalUserId_low, long InWebviewId) {
        WidgetManager.EndWebview(new EOSOverlayId(LocalUserId_high, LocalUserId_low), InWebviewId);
    }

    public static void EvaluateJS(long LocalUserId_high, long LocalUserId_low, long in_InvokeId, String in_Script) {
        WidgetManager.EvaluateJS(new EOSOverlayId(LocalUserId_high, LocalUserId_low), in_InvokeId, in_Script);
    }

    /**
     * Unlike the other entry points, this passes the raw high/low pair on instead of an
     * EOSOverlayId.
     */
    public static void InvokeJavascriptCallback(String id, long LocalUserId_high, long LocalUserId_low, boolean bRunError) {
        WidgetManager.InvokeJavascriptCallback(id, LocalUserId_high, LocalUserId_low, bRunError);
    }

    public static boolean GetEnabledForNextLaunch() {
        return EOSPreferences.GetEnabledForNextLaunch();
    }

    public static void SetEnabledForNextLaunch(boolean newValue) {
        EOSPreferences.SetEnabledForNextLaunch(newValue);
    }

    public static float GetDPIScale(long LocalUserId_high, long LocalUserId_low) {
        return WidgetManager.GetDPIScale(new EOSOverlayId(LocalUserId_high, LocalUserId_low));
    }

	public static void SetValidDomains(String[] domains) {
		// Arrays.asList gives a fixed-size list backed by the passed array, so later writes to
		// that array show through here. A null array leaves an empty, unmodifiable list.
		ValidDomains = (domains != null) ? Arrays.asList(domains) : Collections.emptyList();
	}

    /**
     * Passed to OnBrowserStatusChange to report a webview's load progress and end.
     */
    public enum BrowserStatus {
        BEGIN_LOAD,
        END_LOAD,
        LOAD_ERROR,
        CLOSED,
        CRASHED,
    }
}
