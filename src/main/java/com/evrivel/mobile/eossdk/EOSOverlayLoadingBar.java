/*
 * Horizontal indeterminate progress bar that adds itself across the top of the given view group
 * when built and starts hidden; callers switch it between VISIBLE and GONE until destroy detaches
 * it.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class EOSOverlayLoadingBar extends ProgressBar
{
	public EOSOverlayLoadingBar(Context context, ViewGroup viewGroup)
	{
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(true);
		viewGroup.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		hideLoadingBar();
	}

	public void destroy()
	{
		// Detaching only while attached lets destroy run a second time without a cast on a null
		// parent.
		if (getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public void hideLoadingBar()
	{
		setVisibility(View.GONE);
	}

	public void showLoadingBar()
	{
		setVisibility(View.VISIBLE);
	}
}
