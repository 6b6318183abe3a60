/*
 * Renders a color spectrum from colorAt into a cached bitmap. When the finger lifts, it stores the
 * color under it in selectedColor, hands that color to the activity through onAction, and selects
 * tab 1 through the shared SelectionListener. setSelected seeds selectedColor from a stored
 * Integer, and getSelected reports it only while the chooser is on screen.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * The second tab of a color chooser: a spectrum of hues (across) from light to dark (down), and,
 * for the natural chooser, a row of grays under it. Touching it picks the color under the finger.
 */
public final class NaturalColorChooserItem extends ActionItem {

	/** Notified after a color is chosen */
	final SelectionListener listener;

	/** Whether the gray row is shown under the spectrum */
	private final boolean natural;

	private final Resources resources;

	private LinearLayout root;

	private SpectrumView spectrum;

	/**
	 * The last color picked or set; black until then.
	 */
	int selectedColor = Color.BLACK;

	public NaturalColorChooserItem(Context context, int actionId, boolean natural, SelectionListener listener) {
		super(context, actionId);
		this.natural = natural;
		this.listener = listener;
		this.resources = context.getResources();
	}

	/** The color at the point, x and y from 0 to 1 across and down the spectrum. */
	int colorAt(float x, float y) {
		// Clamping maps a finger lifted past an edge to the border color.
		x = Math.max(0f, Math.min(1f, x));
		y = Math.max(0f, Math.min(1f, y));
		// The natural chooser gives the bottom 15% of the height to the gray row; otherwise the
		// spectrum fills it all.
		float grayRow = natural ? 0.15f : 0f;
		if (y >= 1f - grayRow) {
			// Grays run from white at the left to black at the right. For x 0.25, v =
			// round(191.25) = 191.
			int v = Math.round(255 * (1f - x));
			return Color.rgb(v, v, v);
		}
		// Rescales y so the spectrum part spans t from 0 to 1 above the gray row. For example, y
		// 0.425 with the gray row gives t 0.5.
		float t = grayRow > 0 ? y / (1f - grayRow) : y;
		float hue = 360f * x;
		float[] hsv = new float[3];
		// Caps x = 1 just under 360, so the hue stays below a full turn.
		hsv[0] = hue >= 360f ? 359.9f : hue;
		// the top half goes from white to the full hue, the bottom half from the hue to black
		if (t < 0.5f) {
			// For example, t 0.25 gives saturation 0.5 at full value, and t 0.75 in the other
			// branch gives full saturation at value 0.5.
			hsv[1] = t * 2f;
			hsv[2] = 1f;
		} else {
			hsv[1] = 1f;
			hsv[2] = 1f - (t - 0.5f) * 2f;
		}
		return Color.HSVToColor(hsv);
	}

	@Override
	public void layout() {
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		// The item fills what remains of the chooser's height once the sub tab bar dimension is
		// taken off.
		int height = resources.getDimensionPixelSize(R.dimen.sp_colorchooser_height)
				- resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height);
		root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		spectrum = new SpectrumView(mContext);
		root.addView(spectrum, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Runs after root exists, since isLayouted and getView both answer from root.
		super.layout();
	}

	@Override
	public void releaseLayout() {
		super.releaseLayout();
		root = null;
		spectrum = null;
	}

	@Override
	public boolean isLayouted() {
		// Layout state follows root, which releaseLayout clears.
		return root != null;
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public void setSelected(Object value) {
		super.setSelected(value);
		if (value instanceof Integer) {
			selectedColor = ((Integer) value).intValue();
		}
	}

	@Override
	public Object getSelected() {
		// While the chooser is not shown, the base item's selection is reported instead of the
		// spectrum color.
		if (root != null && root.isShown()) {
			return Integer.valueOf(selectedColor);
		}
		return super.getSelected();
	}

	/**
	 * Hands the picked color to the activity, as the standard colors do.
	 */
	@Override
	public void onAction(Object value) {
		// The color travels in the "color" extra with -1 as the second argument. Nothing happens
		// unless the context is an ActionFrameWorkActivity, and the value argument is not read.
		Intent intent = new Intent();
		intent.putExtra("color", selectedColor);
		if (mContext instanceof ActionFrameWorkActivity) {
			((ActionFrameWorkActivity) mContext).changeColor(mActionId, -1, intent);
		}
	}

	/**
	 * The spectrum, drawn once for its size.
	 */
	final class SpectrumView extends View {

		/**
		 * The rendered spectrum, remade only when the view's size changes.
		 */
		private Bitmap bitmap;

		private final Paint paint = new Paint();

		SpectrumView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			// A view not yet measured has nothing to draw.
			if (w <= 0 || h <= 0) {
				return;
			}
			// Each pixel maps to its fraction of the size, so x runs from 0 to (w-1)/w. A 300x200
			// view costs 60,000 colorAt calls, made once per size.
			if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				int[] pixels = new int[w * h];
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						pixels[y * w + x] = colorAt((float) x / w, (float) y / h);
					}
				}
				bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			}
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning false while disabled or unsized lets the touch pass on to other views.
			if (!isEnabled() || getWidth() <= 0 || getHeight() <= 0) {
				return false;
			}
			// Only the lift picks a color. Earlier events still return true so that the gesture
			// stays with this view until the lift arrives.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				selectedColor = colorAt(event.getX() / getWidth(), event.getY() / getHeight());
				onAction(null);
				if (listener != null) {
					// Marks tab key 1, this chooser's tab, after the pick.
					listener.select(1);
				}
			}
			return true;
		}
	}
}
