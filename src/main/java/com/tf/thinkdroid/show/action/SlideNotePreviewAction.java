/*
 * Shows the current slide's note text in a popup anchored at the bottom right, above the slide
 * show controls. The popup is created once and reused; each call while it is hidden rebuilds its
 * content, size and background, while a call with no current slide or with the popup already
 * showing only delegates to the parent handler. isPopupShowing and dismissPopup let other code
 * query and close that same popup.
 */
package com.tf.thinkdroid.show.action;

import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.TFPopupWindow;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;

public final class SlideNotePreviewAction extends ShowAction {
	
	/** 슬라이드 노트의 내용을 표시할 팝업. */
	private TFPopupWindow popupWindow;

	/**
	 * 액션을 생성한다.
	 * 
	 * @param activity 액션에 대한 업무로직을 가진 액티비티
	 * @param actionId 액션ID
	 *
	 */
	public SlideNotePreviewAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		Slide slide = this.getShowActivity().getCore().getCurrentSlide();

		if (slide != null) {
			// Created lazily on the first call with wrap-content size; later calls reuse this
			// instance.
			if (popupWindow == null) {
				popupWindow = new TFPopupWindow(this.getShowActivity());
				popupWindow.setWidth( LinearLayout.LayoutParams.WRAP_CONTENT );
				popupWindow.setHeight( LinearLayout.LayoutParams.WRAP_CONTENT );
			}
			if (!popupWindow.isShowing()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					View view = popupWindow.getContainerView();
					if (view != null) {
						view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}

				String note = slide.getNoteText();
				// A slide without notes gets an empty text view instead of a null text.
				if (note == null) {
					note = "";
				}

				int width, height, xInset, yInset, xOffset, yOffset, fontSize;
				// On Honeycomb and later the sizes are fixed pixel values and arrow drawables are
				// set; on older versions they are dp values converted to pixels. E.g. the width is
				// 430 pixels on the first path and dpToPx(291) on the second.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					width = 430;
					height = 322;
					xInset = 25;
					yInset = 10;
					xOffset = 22;
					yOffset = 30;
					fontSize = 18;

                    Resources rs = this.getShowActivity().getResources();
					popupWindow.setArrowDrawables(rs.getDrawable(R.drawable.btn_slide_note_preview_up), rs
							.getDrawable(R.drawable.btn_slide_note_preview_down));
				}
				else {
					width = (int) DisplayUtils.dpToPx(291);
					height = (int) DisplayUtils.dpToPx(215);
					xInset = (int) DisplayUtils.dpToPx(17);
					yInset = (int) DisplayUtils.dpToPx(12);
					xOffset = (int) DisplayUtils.dpToPx(15);
					yOffset = (int) DisplayUtils.dpToPx(15);
					fontSize = 11;
				}

				TextView textView = new TextView(this.getShowActivity());
				textView.setText(note);
				textView.setTextColor(0xff000000);
				// The one-argument setTextSize takes scaled-pixel units, so the size is 18 or 11
				// sp.
				textView.setTextSize(fontSize);

				LinearLayout layout = new LinearLayout(this.getShowActivity());
				layout.addView(textView);

				popupWindow.setContentView(layout);
				popupWindow.setContentSize(width, height);
				popupWindow.getContainerView().setPadding(xInset, yInset, xInset, yInset);
				popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
				popupWindow.setBackgroundDrawable(new RoundedPopupBackground());

				SlideShowControls slidePresentationControls = this.getShowActivity().getSlideShowControls();
				// The vertical offset adds the controls' height so the popup clears them; e.g.
				// yOffset 30 with 60-pixel controls places it 90 pixels up from the parent's
				// bottom.
				popupWindow.showAtLocation((View) slidePresentationControls.getParent(), Gravity.BOTTOM | Gravity.RIGHT, xOffset,
						yOffset + slidePresentationControls.getHeight());
			}
		}
		// Reached whether or not a popup was shown, so the parent handler's result is always
		// returned.
		return super.handleWithoutIntent(params);
	}

	/** Whether the note preview is shown. */
	public boolean isPopupShowing() {
		// False when the popup has never been created.
		return popupWindow != null && popupWindow.isShowing();
	}

	/** Closes the note preview. */
	public void dismissPopup() {
		if (isPopupShowing()) {
			popupWindow.dismiss();
		}
	}
}
