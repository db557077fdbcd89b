/*
 * Routes JavaScript evaluation for a WebView through one of two evaluators. The deferred evaluator
 * queues requests, and the forwarded one runs them on the WebView. Defer and Forward switch the
 * active one, and the forwarded EvaluatePending replays the queue in order and clears it.
 */
package com.evrivel.mobile.eossdk;

import java.util.ArrayList;

public class EOSOverlayEvaluatorJS
{
	public interface IEvaluatorJS
	{
		boolean EvaluateJS(long RequestId, boolean bWantsResult, String EvalSource);
		default void EvaluatePending(){};
	}

	private final EOSOverlayWebView WebView;
	private final EOSOverlayId OverlayId;
	private final ArrayList<EOSOverlayQueuedEvaluateJavascript> DeferredEvaluateJSSource = new ArrayList<>();

	private final IEvaluatorJS DeferredEvaluator = new IEvaluatorJS()
	{
		@Override
		public boolean EvaluateJS(long RequestId, boolean bWantsResult, String EvalSource)
		{
			// ArrayList.add always returns true, so a queued request reports success.
			return DeferredEvaluateJSSource.add(new EOSOverlayQueuedEvaluateJavascript(RequestId, bWantsResult, EvalSource));
		}
	};

	private final IEvaluatorJS ForwardedEvaluator = new IEvaluatorJS()
	{
		@Override
		public boolean EvaluateJS(long RequestId, boolean bWantsResult, String EvalSource)
		{
			WebView.evaluateJavascript(EvalSource, (evalOutput)-> {
				EOSLog.OverlayInternal.VeryVerbose(OverlayId + " EOSOverlayBrowser.EvaluateJS (Completed), RequestId: "+ RequestId +
						", bWantsResult: " + bWantsResult + ", EvalOutput: " + EOSLog.Redact(evalOutput));

				// The WebView output is sent back only when the caller asked for a result.
				if (bWantsResult)
				{
					EOSOverlay.OnEvaluateJavascriptResult(OverlayId.InstanceId, OverlayId.BrowserId, RequestId, evalOutput);
				}
			});

			return true;
		}

		@Override
		public void EvaluatePending(){
			// Replays through the forwarded EvaluateJS, so queued scripts go straight to the
			// WebView in the order they were queued.
			for (EOSOverlayQueuedEvaluateJavascript Js : DeferredEvaluateJSSource)
			{
				EvaluateJS(Js.RequestId, Js.bWantsResult, Js.Source);
			}
			DeferredEvaluateJSSource.clear();
		}
	};
	/**
	 * Starts deferred, so scripts sent before the first allowed page are held.
	 */
	private IEvaluatorJS ActiveEvaluator = DeferredEvaluator;

	public EOSOverlayEvaluatorJS(EOSOverlayWebView webView, EOSOverlayId overlayId)
	{
		WebView = webView;
		OverlayId = overlayId;
	}

	public IEvaluatorJS Get()
	{
		return ActiveEvaluator;
	}

	public boolean IsDeferred(){
		return ActiveEvaluator == DeferredEvaluator;
	}

	public boolean IsForwarded()
	{
		return ActiveEvaluator == ForwardedEvaluator;
	}

	public IEvaluatorJS Defer(){
		return ActiveEvaluator = DeferredEvaluator;
	}

	public IEvaluatorJS Forward()
	{
		return ActiveEvaluator = ForwardedEvaluator;
	}
}
