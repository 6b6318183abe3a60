/*
 * Wraps whatever content a caller gives in a fixed vertical frame: an up arrow, a sized container
 * for the content, and a down arrow. The constructor installs the frame as the popup's real
 * content, and from then on setContentView only swaps what is in the container. showAtLocation
 * chooses which arrow to show from the vertical gravity just before showing, so setArrowDrawables
 * must be called first for an arrow to appear.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A popup whose content sits in a container of a set size, with an arrow above or below it that
 * points at what it was shown for: the lower arrow when it is shown from the bottom, else the
 * upper one.
 */
public class TFPopupWindow extends PopupWindow {

	private final LinearLayout frame;

	private final FrameLayout container;

	private final ImageView upArrow;

	private final ImageView downArrow;

	public TFPopupWindow(Context context) {
		super(context);
		frame = new LinearLayout(context);
		frame.setOrientation(LinearLayout.VERTICAL);
		upArrow = new ImageView(context);
		downArrow = new ImageView(context);
		container = new FrameLayout(context);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
		frame.addView(upArrow, arrowParams);
		frame.addView(container, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A copy of the params, so the two arrows do not share one params object.
		frame.addView(downArrow, new LinearLayout.LayoutParams(arrowParams));
		// Both arrows start hidden; showAtLocation decides which one shows.
		upArrow.setVisibility(View.GONE);
		downArrow.setVisibility(View.GONE);
		// The superclass method is called directly, because this class's own setContentView would
		// put the frame inside its own container.
		super.setContentView(frame);
	}

	/** The view that holds the content (its padding insets the content). */
	public View getContainerView() {
		return container;
	}

	/** The arrows drawn above and below the content. */
	public void setArrowDrawables(Drawable up, Drawable down) {
		upArrow.setImageDrawable(up);
		downArrow.setImageDrawable(down);
	}

	/** Puts the view in the container, in place of the content there. */
	@Override
	public void setContentView(View contentView) {
		// container is a final field assigned after super(context) returns, so it is null only
		// while the superclass constructor runs.
		if (container == null) {
			// PopupWindow's constructor sets no content; anything else goes in the container
			super.setContentView(contentView);
			return;
		}
		container.removeAllViews();
		if (contentView != null) {
			container.addView(contentView);
		}
	}

	/** Sets the container's size in pixels. */
	public void setContentSize(int width, int height) {
		// The container was added to the frame with LinearLayout params, so the cast holds;
		// WRAP_CONTENT or MATCH_PARENT can be passed as well as pixel sizes.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
		params.width = width;
		params.height = height;
		container.setLayoutParams(params);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only the lower arrow shows for a BOTTOM vertical gravity, and only the upper one for any
		// other; an arrow without a drawable stays hidden either way.
		boolean fromBottom = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
		upArrow.setVisibility(fromBottom || upArrow.getDrawable() == null ? View.GONE : View.VISIBLE);
		downArrow.setVisibility(!fromBottom || downArrow.getDrawable() == null ? View.GONE : View.VISIBLE);
		super.showAtLocation(parent, gravity, x, y);
	}
}
