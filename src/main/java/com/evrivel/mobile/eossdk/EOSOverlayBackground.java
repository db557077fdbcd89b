/*
 * A full-screen, translucent dark view that adds itself to the given ViewGroup when built, starts
 * hidden, and is shown, hidden or detached by its owner.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EOSOverlayBackground extends View
{
	public EOSOverlayBackground(Context context, ViewGroup viewGroup)
	{
		super(context);
		setBackgroundColor(Color.argb(0xCC, 0x12, 0x12, 0x12)); //#121212CC (Screen background)
		// Added and then hidden right away, so nothing shows until showBackground is called.
		viewGroup.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		hideBackground();
		invalidate();
	}

	/**
	 * A second call finds no parent and only clears the listener again.
	 */
	public void destroy() 
	{
		setOnTouchListener(null);
		if (this.getParent() != null)
		{
			((ViewGroup) this.getParent()).removeView(this);
		}
	}

	public void hideBackground()
	{
		setVisibility(View.GONE);
	}

	public void showBackground()
	{
		setVisibility(View.VISIBLE);
	}
}
