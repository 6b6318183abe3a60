package com.tf.thinkdroid.calc.view.tab;

/**
 * Scrolls the tab strip by itself while a dragged tab is held near one of its ends.
 */
public class TabTouchHandler implements Runnable {
	/** Pixels scrolled per step of the automatic scroll. */
	private static final int STEP = 12;
	/** Milliseconds between two steps. */
	private static final int DELAY = 16;

	private final TabWidget widget;

	public boolean autoScrolling;
	/** -1 scrolls toward the first tab, 1 toward the last; 0 when still. */
	public int direction;

	public TabTouchHandler(TabWidget widget) {
		this.widget = widget;
	}

	/**
	 * Which end of the strip the x position is close to: -1 the left end, 1 the right end,
	 * 0 neither (the edge zone is one tab height wide).
	 */
	public int edgeDirection(int x) {
		int edge = widget.tabHeight;
		if (x < edge) {
			return -1;
		}
		if (x > widget.getWidth() - edge) {
			return 1;
		}
		return 0;
	}

	public void startAutoScroll(int dir) {
		direction = dir;
		if (!autoScrolling) {
			autoScrolling = true;
			widget.postDelayed(this, DELAY);
		}
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		direction = 0;
		widget.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!autoScrolling) {
			return;
		}
		int before = widget.scrollOffset;
		widget.scrollBy(direction * STEP, true);
		if (widget.scrollOffset == before) {
			// reached the end of the strip
			stopAutoScroll();
		} else {
			widget.postDelayed(this, DELAY);
		}
	}
}
