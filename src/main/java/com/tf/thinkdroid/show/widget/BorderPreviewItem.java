/*
 * Shows a live preview of the current pen stroke inside a popup action item. layout() builds a
 * horizontal, vertically centred container that holds a PreviewCanvasView, which draws this item's
 * penShape. setSelected copies the stroke width and colour of a NotepadController's current shape
 * into penShape and invalidates the preview, so the next draw uses them.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.show.notepad.NotepadController;
import com.tf.thinkdroid.show.notepad.PenShape;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;

public final class BorderPreviewItem extends ActionItem {
	private RTLSupportLinearLayout container;
	private PreviewCanvasView preview;
	/**
	 * PreviewCanvasView reads this shape in onDraw. It starts red with width 5, and after
	 * construction only its stroke width and colour change.
	 */
	PenShape penShape = new PenShape(null, null, Color.RED, 5.0f);

	public BorderPreviewItem(Context context, int actionId) {
		super(context, actionId);
	}

	@Override
	public final void layout() {

		container = new RTLSupportLinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);
		container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		preview = new PreviewCanvasView(this, mContext);
		preview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		container.addView(preview);
		super.layout();
	}

	@Override
	public final View getView() {
		return container;
	}

	@Override
	public final void setSelected(Object object) {
		// Until layout() has run there is no preview to refresh, so the selection is ignored
		// entirely, including the superclass call.
		if (preview != null) {
			super.setSelected(object);

			if (object instanceof NotepadController) {

				NotepadController penController = (NotepadController) object;
				float lineWidth = penController.currentShape.strokeWidth;
				int color = penController.currentShape.strokeColor;

				penShape.strokeWidth = lineWidth;
				penShape.strokeColor = color;

				preview.invalidate();
			}
		}
	}
}
