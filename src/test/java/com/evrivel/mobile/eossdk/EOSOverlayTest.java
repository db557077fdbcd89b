/*
 * Robolectric tests of the overlay from the public EOSOverlay calls down to the views added to the
 * game activity's window. Setup builds a real activity, hands it to EOSSDK and clears the calls
 * the EOSOverlay shadow records; teardown ends the overlay for id (7, 9). Helpers find overlay
 * views among the root view's direct children, open the overlay with example.com allowed, and
 * reach the shadow web view's client, last script and callbacks, which tests drive directly.
 */
package com.evrivel.mobile.eossdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EOSOverlayTest
{
	/**
	 * High and low halves of the overlay id; recorded native calls print them as 7, 9.
	 */
	private static final long HIGH = 7;
	private static final long LOW = 9;
	private static final String URL = "https://login.example.com/start";

	private Activity Game;

	@Before
	public void SetUp()
	{
		Game = Robolectric.buildActivity(Activity.class).setup().get();
		EOSSDK.Init(Game);
		ShadowEOSOverlay.Calls.clear();
	}

	@After
	public void TearDown()
	{
		// Closing the overlay after each test keeps its views and browser from carrying into the
		// next test.
		EOSOverlay.EndWebview(HIGH, LOW, 0);
		ShadowEOSLogger.Enabled = true;
	}

	private static EOSOverlayWebviewDisplaySettings Settings(boolean visible, float zIndex)
	{
		EOSOverlayWebviewDisplaySettings settings = new EOSOverlayWebviewDisplaySettings();
		settings.bIsVisible = visible;
		settings.bHasCloseButton = true;
		settings.bHasDarkenedBackground = true;
		settings.ZIndex = zIndex;
		return settings;
	}

	private <T extends View> List<T> Find(Class<T> type)
	{
		// Overlay views sit directly under the window's root view, not under the content view, so
		// only that level is searched.
		ViewGroup root = (ViewGroup) Game.findViewById(android.R.id.content).getRootView();
		List<T> found = new ArrayList<>();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			if (type.isInstance(root.getChildAt(i)))
			{
				found.add(type.cast(root.getChildAt(i)));
			}
		}
		return found;
	}

	private <T extends View> T One(Class<T> type)
	{
		List<T> found = Find(type);
		// Fails unless exactly one view of the type exists, so a duplicate view fails the test
		// too.
		assertEquals(1, found.size());
		return found.get(0);
	}

	private void AssertNoOverlayViews()
	{
		for (Class<? extends View> type : Arrays.asList(EOSOverlayWebView.class, EOSOverlayBackground.class, EOSOverlayClosedButton.class, EOSOverlayLoadingBar.class))
		{
			assertTrue(Find(type).isEmpty());
		}
	}

	private EOSOverlayWebView Open()
	{
		// Every open uses the same id, URL and runtime id, so a second call reaches the existing
		// browser.
		EOSOverlay.LoadURL(HIGH, LOW, URL, new String[] { "example.com" }, "runtime-1", Settings(true, 2));
		return One(EOSOverlayWebView.class);
	}

	private static WebViewClient Client(WebView webView)
	{
		return shadowOf(webView).getWebViewClient();
	}

	private static String LastScript(WebView webView)
	{
		return shadowOf(webView).getLastEvaluatedJavascript();
	}

	// The request of a resource, as the web engine hands it to the client.
	private static WebResourceRequest Request(boolean mainFrame)
	{
		// The proxy answers every method with mainFrame; the client calls only isForMainFrame,
		// whose boolean result fits.
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] { WebResourceRequest.class }, (proxy, method, args) -> mainFrame);
	}

	private static boolean Touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// The result says whether the view consumed the event.
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void LoadURLOpensTheOverlay()
	{
		// A cookie set before opening shows that loading clears existing cookies.
		CookieManager.getInstance().setCookie(URL, "old=1");
		EOSOverlayWebView webView = Open();
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.VISIBLE, One(EOSOverlayBackground.class).getVisibility());
		assertEquals(View.VISIBLE, One(EOSOverlayClosedButton.class).getVisibility());
		assertEquals(View.VISIBLE, One(EOSOverlayLoadingBar.class).getVisibility());
		assertFalse(CookieManager.getInstance().hasCookies());
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals(Collections.singletonList("OnLoadURL(7, 9, true)"), ShadowEOSOverlay.Calls);
		assertEquals(Collections.singletonList("example.com"), EOSOverlay.GetValidDomains());

		// Loading again for the same id reuses the open web view.
		assertSame(webView, Open());

		// The close button ends the browser, so the next load builds a fresh web view and loads
		// the URL again.
		One(EOSOverlayClosedButton.class).performClick();
		EOSOverlayWebView reopened = Open();
		assertNotSame(webView, reopened);
		assertEquals(URL, shadowOf(reopened).getLastLoadedUrl());
		assertEquals(View.VISIBLE, reopened.getVisibility());
	}

	@Test
	public void EvaluateJSAnswersWithThePageResult()
	{
		EOSOverlayWebView webView = Open();
		// Starting a page on the allowed domain runs the first script, which sets the runtime id.
		Client(webView).onPageStarted(webView, URL, null);
		assertEquals("window.__eos_detail__ = window.__eos_detail__ || {}; window.__eos_detail__.runtimeId = \"runtime-1\";", LastScript(webView));

		EOSOverlay.EvaluateJS(HIGH, LOW, 5, "1 + 1");
		assertEquals("1 + 1", LastScript(webView));
		// Feeding "2" to the script callback sends the result to native code with invoke id 5.
		shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("2");
		assertTrue(ShadowEOSOverlay.Calls.contains("OnEvaluateJavascriptResult(7, 9, 5, 2)"));
	}

	@Test
	public void BridgeCallReachesNativeAndIsAnswered()
	{
		EOSOverlayWebView webView = Open();
		Client(webView).onPageStarted(webView, URL, null);
		((EOSOverlayJavascriptInterface) shadowOf(webView).getJavascriptInterface("eosBridgeJs")).ExecuteJavascriptFunction("12");
		assertTrue(ShadowEOSOverlay.Calls.contains("OnExecuteJavascriptFunction(7, 9, 12)"));

		EOSOverlay.InvokeJavascriptCallback("12", HIGH, LOW, false);
		// An error flag of false gives isSuccess true, answered through the page's
		// resolveBridgePromise.
		assertEquals("window.__eos_detail__.resolveBridgePromise( {\"callbackId\":12,\"isSuccess\":true,\"arguments\":[]})", LastScript(webView));
		EOSOverlay.InvokeJavascriptCallback("12", HIGH, LOW, true);
		assertEquals("window.__eos_detail__.resolveBridgePromise( {\"callbackId\":12,\"isSuccess\":false,\"arguments\":[]})", LastScript(webView));

		// A non-numeric id never reaches the page, so the last script is still the failed answer
		// from the previous call.
		EOSOverlay.InvokeJavascriptCallback("not a number", HIGH, LOW, false);
		assertTrue(LastScript(webView).contains("\"isSuccess\":false"));
	}

	@Test
	public void DisplaySettingsAndDPIScale()
	{
		EOSOverlayWebView webView = Open();
		EOSOverlayWebviewDisplaySettings hidden = Settings(false, 3);
		assertTrue(EOSOverlay.SetDisplaySettings(HIGH, LOW, hidden));
		// A hidden setting maps to INVISIBLE, which keeps the view's layout size, unlike GONE.
		assertEquals(View.INVISIBLE, webView.getVisibility());
		assertSame(hidden, EOSOverlay.GetDisplaySettings(HIGH, LOW));

		assertTrue(EOSOverlay.SetDisplaySettings(HIGH, LOW, Settings(true, 4)));
		assertEquals(View.VISIBLE, webView.getVisibility());
		// ZIndex becomes elevation: 4 gives 4 for the web view and 4.1 for the close button, so
		// the button draws above the page.
		assertEquals(4f, webView.getElevation(), 0f);
		assertEquals(4.1f, One(EOSOverlayClosedButton.class).getElevation(), 1e-6f);
		assertEquals(Game.getResources().getDisplayMetrics().density, EOSOverlay.GetDPIScale(HIGH, LOW), 0f);

		// Id (1, 1) has no browser: setting fails, getting gives null and the DPI scale is NaN.
		assertFalse(EOSOverlay.SetDisplaySettings(1, 1, hidden));
		assertNull(EOSOverlay.GetDisplaySettings(1, 1));
		assertTrue(Float.isNaN(EOSOverlay.GetDPIScale(1, 1)));
	}

	@Test
	public void EndWebviewClosesTheOverlayOnce()
	{
		SensorManager sensors = (SensorManager) Game.getSystemService(Context.SENSOR_SERVICE);
		// With an accelerometer present the overlay registers a sensor listener, which EndWebview
		// must remove.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Open();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		EOSOverlay.EndWebview(HIGH, LOW, 0);
		AssertNoOverlayViews();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		// Index 1 because OnLoadURL is the first recorded call.
		assertEquals("OnBrowserStatusChange(7, 9, CLOSED)", ShadowEOSOverlay.Calls.get(1));

		EOSOverlay.EndWebview(HIGH, LOW, 0);
		// The second EndWebview records nothing, so CLOSED is reported once.
		assertEquals(2, ShadowEOSOverlay.Calls.size());
	}

	@Test
	public void EnabledForNextLaunchIsKept()
	{
		assertTrue(EOSOverlay.GetEnabledForNextLaunch());
		EOSOverlay.SetEnabledForNextLaunch(false);
		assertFalse(EOSOverlay.GetEnabledForNextLaunch());

		// A new activity reads the same preferences, so false survives the change of activity.
		EOSSDK.Init(Robolectric.buildActivity(Activity.class).setup().get());
		assertFalse(EOSOverlay.GetEnabledForNextLaunch());
	}

	@Test
	public void PageLifecycleIsReported()
	{
		EOSOverlayWebView webView = Open();
		Client(webView).onPageStarted(webView, URL, null);
		Client(webView).onPageFinished(webView, URL);
		// Status changes follow page start and finish in order, and page finish hides the loading
		// bar.
		assertEquals(Arrays.asList("OnLoadURL(7, 9, true)", "OnBrowserStatusChange(7, 9, BEGIN_LOAD)", "OnBrowserStatusChange(7, 9, END_LOAD)"), ShadowEOSOverlay.Calls);
		assertEquals(View.GONE, One(EOSOverlayLoadingBar.class).getVisibility());

		WebResourceError error = new WebResourceError()
		{
			@Override
			public int getErrorCode()
			{
				return WebViewClient.ERROR_HOST_LOOKUP;
			}

			@Override
			public CharSequence getDescription()
			{
				return "host lookup";
			}
		};
		// A sub-resource error adds no native call; only the main-frame error reports LOAD_ERROR.
		Client(webView).onReceivedError(webView, Request(false), error);
		assertEquals(3, ShadowEOSOverlay.Calls.size());
		Client(webView).onReceivedError(webView, Request(true), error);
		assertEquals("OnBrowserStatusChange(7, 9, LOAD_ERROR)", ShadowEOSOverlay.Calls.get(3));

		// The overlay tears down its views and reports CRASHED after the renderer is lost.
		assertTrue(Client(webView).onRenderProcessGone(webView, null));
		AssertNoOverlayViews();
		assertEquals("OnBrowserStatusChange(7, 9, CRASHED)", ShadowEOSOverlay.Calls.get(4));
	}

	@Test
	public void ScriptsWaitForAnAllowedDomain()
	{
		ShadowEOSLogger.Enabled = false;
		EOSOverlayWebView webView = Open();
		// Before any page has started, the script is held rather than run.
		EOSOverlay.EvaluateJS(HIGH, LOW, 3, "early()");
		assertNull(LastScript(webView));

		Client(webView).onPageStarted(webView, "https://elsewhere.test/", null);
		assertNull(LastScript(webView));
		assertTrue(ShadowLog.getLogsForTag("EOSSDK").stream().anyMatch(item -> item.msg.equals("LogEosOverlay: Skipping JS Evaluation for domain: elsewhere.test")));
		// notexample.com is refused although its text ends in example.com, so matching is by
		// domain, not by suffix.
		Client(webView).onPageStarted(webView, "https://notexample.com/", null);
		assertNull(LastScript(webView));

		Client(webView).onPageStarted(webView, URL, null);
		// Once a page on the allowed domain starts, the held script runs after the runtime id
		// script, being the last one evaluated.
		assertEquals("early()", LastScript(webView));
	}

	@Test
	public void NewWindowGoesToTheSystem()
	{
		EOSOverlayWebView webView = Open();
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://elsewhere.test/page"));
		// false means no new window; the link goes to the activity as a view intent while the
		// overlay stays open.
		assertFalse(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, null));

		Intent started = shadowOf(Game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://elsewhere.test/page"), started.getData());
		assertSame(webView, One(EOSOverlayWebView.class));
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void CloseButtonTakesTapsInsideTheCrossAndMovesOnDrag()
	{
		Open();
		// Idling the main looper lets layout run, so the button has a size and origin.
		shadowOf(Looper.getMainLooper()).idle();
		EOSOverlayClosedButton button = One(EOSOverlayClosedButton.class);
		float x = button.GetOriginX() + button.HalfSize;
		float y = button.GetOriginY() + button.HalfSize;

		// A touch near the view's bottom-left corner, outside the cross, is not consumed.
		assertFalse(Touch(button, MotionEvent.ACTION_DOWN, 1, button.getHeight() - 1));

		assertTrue(Touch(button, MotionEvent.ACTION_DOWN, x, y));
		// Dragging 40 pixels left and down moves the cross's centre by the same amount, and the
		// drag does not close the overlay.
		Touch(button, MotionEvent.ACTION_MOVE, x - 40, y + 40);
		Touch(button, MotionEvent.ACTION_UP, x - 40, y + 40);
		assertEquals(x - 40, button.GetOriginX() + button.HalfSize, 1e-3f);
		assertEquals(y + 40, button.GetOriginY() + button.HalfSize, 1e-3f);
		assertEquals(1, ShadowEOSOverlay.Calls.size());

		// A tap without movement at the new spot closes the overlay and reports CLOSED.
		Touch(button, MotionEvent.ACTION_DOWN, x - 40, y + 40);
		Touch(button, MotionEvent.ACTION_UP, x - 40, y + 40);
		AssertNoOverlayViews();
		assertEquals("OnBrowserStatusChange(7, 9, CLOSED)", ShadowEOSOverlay.Calls.get(1));
	}
}
