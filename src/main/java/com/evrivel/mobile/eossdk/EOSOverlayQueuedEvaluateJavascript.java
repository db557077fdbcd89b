package com.evrivel.mobile.eossdk;

// One script that waits until a page on an allowed domain has started.

public final class EOSOverlayQueuedEvaluateJavascript
{
	public final long RequestId;
	public final boolean bWantsResult;
	public final String Source;

	public EOSOverlayQueuedEvaluateJavascript(long requestId, boolean wantsResult, String source)
	{
		RequestId = requestId;
		bWantsResult = wantsResult;
		Source = source;
	}
}
