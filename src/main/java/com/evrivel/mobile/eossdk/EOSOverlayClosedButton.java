/*
 * Draws a draggable white cross with a black outline in the top-right corner of a full-screen
 * view, and a tap on it ends the owning EOSOverlayBrowser. onSizeChanged picks portrait or
 * landscape corner offsets from the view's size, and SafeArea sets the margins from the display
 * rotation. onTouch moves the cross within those margins and treats a release near the press point
 * as a click. All drawing and hit-testing go through GetOriginX and GetOriginY.
 */
package com.evrivel.mobile.eossdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EOSOverlayClosedButton extends View implements View.OnTouchListener
{
	/**
	 * Drag offset of the cross from its corner position, in pixels. It is reset to zero whenever
	 * the view's size changes.
	 */
	private float xDisplacement;
	private float yDisplacement;

	private float downRawX;
	private float downDisplacementX;

	private float downRawY;
	private float downDisplacementY;

	/**
	 * Raw movement in pixels, on each axis, below which a press and release counts as a tap.
	 */
	private static final float CLICK_DRAG_TOLERANCE = 10;

	private final RectF ViewRect;

	/**
	 * HalfSize, OutlineSize and the margins below are in dp only where pixelsFromDp converts them;
	 * HalfSize and OutlineSize are used as raw pixels.
	 */
	final float HalfSize = 15;

	final float OutlineSize = 2;

	final float ShortMargin = 27;
	final float LargeMargin = 48;

	float RectWidth = 0;
	float SafeSpaceWidth = 0;
	float SafeSpaceHeight = 0;

	private boolean StartedTouchInside = false;

	private final Paint CrossPaint;
	private final Paint CrossOutlinePaint;

	private EOSOverlayBrowser OverlayBrowser;

	private final SafeArea Area;

	/**
	 * Sets the button's margins for each display rotation; they are the bounds a drag must stay
	 * inside. Margins are 30 pixels, or half the status or navigation bar height.
	 */
	class SafeArea extends OrientationEventListener
	{

		final EOSOverlayClosedButton mButton;

		public SafeArea(final EOSOverlayClosedButton button)
		{
			super(button.getContext());
			mButton = button;
			// Applies the margins once at startup, because the listener only fires when the sensor
			// reports a change. This needs the layout params that the view got when added to its
			// parent.
			onOrientationChanged(0);
			enable();
		}

		@Override
		public void onOrientationChanged(int orientation)
		{
			int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
			ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) mButton.getLayoutParams();
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
			{
				l.leftMargin = l.rightMargin = 30;
				l.topMargin = GetStatusBarHeight();
				l.bottomMargin = GetNavigationBarHeight(Configuration.ORIENTATION_PORTRAIT);
			}
			else if (rotation == Surface.ROTATION_90)
			{
				l.leftMargin = 30;
				l.rightMargin = GetNavigationBarHeight(Configuration.ORIENTATION_LANDSCAPE);
				l.topMargin = GetStatusBarHeight();
				l.bottomMargin = 30;
			}
			else if (rotation == Surface.ROTATION_270)
			{
				l.leftMargin = GetNavigationBarHeight(Configuration.ORIENTATION_LANDSCAPE);
				l.rightMargin = 30;
				l.topMargin = GetStatusBarHeight();
				l.bottomMargin = 30;
			}
			mButton.setLayoutParams(l);
		}

		private int GetNavigationBarHeight(int orientation)
		{
			return GetResource((orientation == Configuration.ORIENTATION_PORTRAIT) ? "navigation_bar_height" : "navigation_bar_height_landscape") / 2;
		}

		private int GetStatusBarHeight()
		{
			return GetResource("status_bar_height") / 2;
		}

		private int GetResource(String name)
		{
			Resources res = mButton.getResources();
			int resourceId = res.getIdentifier(name, "dimen", "android");
			if (resourceId > 0)
			{
				return res.getDimensionPixelSize(resourceId);
			}
			return 0;
		}
	}

	/**
	 * The view covers the whole parent and draws only the cross, so touches outside the cross are
	 * declined in onTouch.
	 */
	public EOSOverlayClosedButton(Context cxt, ViewGroup parent, EOSOverlayBrowser browser)
	{
		super(cxt);

		OverlayBrowser = browser;
		ViewRect = new RectF();

		CrossPaint = new Paint();
		CrossPaint.setColor(Color.WHITE);
		CrossPaint.setStrokeWidth(5);

		CrossOutlinePaint = new Paint();
		CrossOutlinePaint.setColor(Color.BLACK);
		CrossOutlinePaint.setStrokeWidth(10);

		parent.addView(this,
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Created after addView, because SafeArea reads and changes the layout params at once.
		Area = new SafeArea(this);

		setOnTouchListener(this);
		hideCloseButton();
		setOutlineProvider(null);

		invalidate();
	}

	public void destroy()
	{
		// Stops the orientation listener so it no longer changes this view once it is removed.
		Area.disable();
		setOnTouchListener(null);
		if (getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}

	public float pixelsFromDp(float dp)
	{
		return dp * (getContext().getResources().getDisplayMetrics().density);
	}

	private void setLandscapeMode()
	{
		SafeSpaceWidth = pixelsFromDp(LargeMargin);
		SafeSpaceHeight = pixelsFromDp(ShortMargin);
	}

	private void setPortraitMode()
	{
		SafeSpaceWidth = pixelsFromDp(ShortMargin);
		SafeSpaceHeight = pixelsFromDp(LargeMargin);
	}

	/**
	 * On first layout, w > h picks landscape offsets. Later, a narrower and taller size switches
	 * to portrait, and a wider and shorter size switches to landscape. Any other change keeps the
	 * current offsets.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		xDisplacement = 0;
		yDisplacement = 0;

		ViewRect.set(0, 0, w, h);

		RectWidth = ViewRect.width();

		if (oldw == 0 && oldh == 0)
		{
			if (w > h)
			{
				setLandscapeMode();
			}
			else
			{
				setPortraitMode();
			}
		}
		else if (w < oldw && h > oldh)
		{
			setPortraitMode();
		}
		else if (w > oldw && h < oldh)
		{
			setLandscapeMode();
		}
	}

	/**
	 * For example, width 1080 and density 3 in portrait give SafeSpaceWidth 81, so originX = 1080
	 * - 81 + 30 = 1029 before any drag.
	 */
	public float GetOriginX()
	{
		return RectWidth - SafeSpaceWidth + (HalfSize * 2) + xDisplacement;
	}

	/**
	 * With density 3 in portrait, SafeSpaceHeight is 144, so originY = 144 - 30 = 114.
	 */
	public float GetOriginY()
	{
		return SafeSpaceHeight - (HalfSize * 2) + yDisplacement;
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);

		float originX = GetOriginX();
		float originY = GetOriginY();

		float left = originX - OutlineSize;
		float right = originX + HalfSize * 2 + OutlineSize;
		float top = originY - OutlineSize;
		float bottom = originY + HalfSize * 2 + OutlineSize;

		// The outline lines stretch OutlineSize past the cross on each end so the black shows
		// around the white strokes.
		canvas.drawLine(left, top, right, bottom, CrossOutlinePaint);
		canvas.drawLine(left, bottom, right, top, CrossOutlinePaint);

		bottom = originY + HalfSize * 2;
		right = originX + HalfSize * 2;

		canvas.drawLine(originX, originY, right, bottom, CrossPaint);
		canvas.drawLine(originX, bottom, right, originY, CrossPaint);

		invalidate();
	}

	public void showCloseButton()
	{
		setVisibility(View.VISIBLE);
	}

	public void hideCloseButton()
	{
		setVisibility(View.GONE);
	}

	public boolean IsTouchInside(float x, float y)
	{
		float originX = GetOriginX();
		float originY = GetOriginY();

		// The hit area is the 30-pixel cross square grown by HalfSize on every side, so it is 60
		// pixels square.
		RectF rect = new RectF(originX - HalfSize, originY - HalfSize, originX + HalfSize * 3, originY + HalfSize * 3);

		return rect.contains(x, y);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				downDisplacementX = downRawX - xDisplacement;
				downDisplacementY = downRawY - yDisplacement;
				if(IsTouchInside(event.getX(), event.getY()))
				{
					StartedTouchInside = true;
				}
				else
				{
					// Presses outside the hit area are not consumed, so they can reach the views
					// beneath.
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

				// The origin without the current drag, plus the proposed drag, tests where the
				// cross would move.
				float TestX = GetOriginX() - xDisplacement;
				float TestY = GetOriginY() - yDisplacement;

				float newxDisplacement = event.getRawX() - downDisplacementX;
				float newyDisplacement = event.getRawY() - downDisplacementY;

				TestX += newxDisplacement;
				TestY += newyDisplacement;

				int parentWidth = view.getWidth();
				int parentHeight = view.getHeight();
				// The move is applied only if the new origin stays inside the view minus its
				// SafeArea margins; otherwise the cross stays where it was.
				if(
					TestX > margins.leftMargin
					&& TestX < (parentWidth - margins.rightMargin)
					&& TestY > margins.topMargin
					&& TestY < (parentHeight - margins.bottomMargin)
				)
				{
					xDisplacement = newxDisplacement;
					yDisplacement = newyDisplacement;
				}
				break;
			case MotionEvent.ACTION_UP:
				float upRawX = event.getRawX();
				float upRawY = event.getRawY();

				float upDeltaX = upRawX - downRawX;
				float upDeltaY = upRawY - downRawY;

				StartedTouchInside = false;


				// A release within 10 pixels of the press on both axes counts as a tap; longer
				// moves are only drags.
				if (Math.abs(upDeltaX) < CLICK_DRAG_TOLERANCE && Math.abs(upDeltaY) < CLICK_DRAG_TOLERANCE)
				{
					return performClick();
				}

				break;
			default:
				return false;
		}
		return true;
	}

	@Override
	public boolean performClick()
	{
		// Ends the browser as a normal close, which also destroys this button.
		OverlayBrowser.EndWebview(false);
		return super.performClick();
	}
}
