package com.evrivel.mobile.eossdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

// The game's part, as a host would play it: mvn -B test -Dtest=HostExample
// The native library's side is the stand-in in stubs/, which prints and keeps what it receives.

@RunWith(RobolectricTestRunner.class)
public class HostExample
{
	public static class GameActivity extends Activity
	{
	}

	@Test
	public void Run()
	{
		// The game's activity, declared as the package's launcher.
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ComponentName component = new ComponentName(game, GameActivity.class);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(component, launcher);
		EOSSDK.Init(game);

		long high = 1, low = 2;
		String url = "https://store.example.com/overlay";
		EOSOverlayWebviewDisplaySettings settings = new EOSOverlayWebviewDisplaySettings();
		settings.bIsVisible = true;
		settings.bHasCloseButton = true;
		settings.bHasDarkenedBackground = true;
		settings.bUseSafeArea = true;
		settings.ZIndex = 1;
		EOSOverlay.LoadURL(high, low, url, new String[] { "example.com" }, "runtime-42", settings);

		// The web engine loads the page.
		EOSOverlayWebView webView = null;
		ViewGroup root = (ViewGroup) game.findViewById(android.R.id.content).getRootView();
		for (int i = 0; i < root.getChildCount(); i++)
		{
			View child = root.getChildAt(i);
			if (child instanceof EOSOverlayWebView)
			{
				webView = (EOSOverlayWebView) child;
			}
		}
		ShadowWebView engine = shadowOf(webView);
		engine.getWebViewClient().onPageStarted(webView, url, null);
		engine.getWebViewClient().onPageFinished(webView, url);

		// The game evaluates a script, and the page answers.
		EOSOverlay.EvaluateJS(high, low, 7, "document.title");
		engine.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Store\"");

		// The page calls the bridge, and the game answers it.
		((EOSOverlayJavascriptInterface) engine.getJavascriptInterface("eosBridgeJs")).ExecuteJavascriptFunction("3");
		EOSOverlay.InvokeJavascriptCallback("3", high, low, false);
		System.out.println("Page got: " + engine.getLastEvaluatedJavascript());

		EOSOverlay.EndWebview(high, low, 0);

		System.out.println("The native side received:");
		for (String call : ShadowEOSOverlay.Calls)
		{
			System.out.println("  " + call);
		}
	}
}
