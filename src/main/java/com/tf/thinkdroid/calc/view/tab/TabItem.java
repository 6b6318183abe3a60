package com.tf.thinkdroid.calc.view.tab;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One sheet tab: its name, state, colours and the place it is drawn at.
 */
public class TabItem {
	final TabStyle style;

	public String name;
	/** Drawn at the tab's right end (such as the loading mark of a sheet not read yet); may be null. */
	public Drawable icon;

	public boolean hidden;
	public boolean selected;
	/** Raised above the strip while it is held to be moved. */
	public boolean lifted;
	/** The copy that follows the finger while a tab is moved: drawn see-through. */
	public boolean floating;
	/** Added by the user and not yet laid out. */
	public boolean inserted;
	/** Whether the sheet is read and its tab can be selected. */
	public boolean enabled = true;

	public int fillColor, lineColor, textColor;

	public final Rect bounds = new Rect();
	private final Path path = new Path();

	public TabItem(TabStyle style, String name, Drawable icon, boolean hidden, boolean selected) {
		this.style = style;
		this.name = name;
		this.icon = icon;
		this.hidden = hidden;
		this.selected = selected;
		lineColor = style.outlineColor;
		updateColors();
	}

	/** Takes the fill and title colours of the tab's state from the style. */
	final void updateColors() {
		fillColor = selected ? style.selectedFill : style.unselectedFill;
		textColor = hidden ? style.hiddenText : selected ? style.selectedText : style.unselectedText;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
		updateColors();
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		updateColors();
	}

	public final void setInserted(boolean inserted) {
		this.inserted = inserted;
	}

	public final void setBounds(Rect r) {
		bounds.set(r);
	}

	/**
	 * Draws the tab as a trapezoid over its bounds, its sides slanting in by the style's overlap,
	 * with the name centred and the icon at the right end.
	 */
	public void draw(Canvas canvas) {
		int lift = lifted ? bounds.height() / 8 : 0;
		int top = bounds.top - lift;
		int bottom = bounds.bottom - lift;
		float slant = style.overlap;

		path.reset();
		path.moveTo(bounds.left, bottom);
		path.lineTo(bounds.left + slant, top);
		path.lineTo(bounds.right - slant, top);
		path.lineTo(bounds.right, bottom);
		path.close();

		int alpha = floating ? 0x80 : 0xFF;
		Paint paint = style.shapePaint;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		paint.setAlpha(alpha);
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(lineColor);
		paint.setAlpha(alpha);
		canvas.drawPath(path, paint);

		int textRight = bounds.right;
		if (icon != null) {
			int size = Math.min(icon.getIntrinsicHeight(), bottom - top);
			int iconRight = bounds.right - (int) slant;
			int iconTop = top + (bottom - top - size) / 2;
			icon.setBounds(iconRight - size, iconTop, iconRight, iconTop + size);
			icon.draw(canvas);
			textRight = iconRight - size;
		}
		if (name != null) {
			Paint text = style.textPaint;
			text.setColor(textColor);
			text.setAlpha(alpha);
			float baseline = (top + bottom) / 2f - (text.descent() + text.ascent()) / 2f;
			canvas.drawText(name, (bounds.left + textRight) / 2f, baseline, text);
		}
	}
}
