package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;
import android.view.View;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

/**
 * Listener for the page setup pop-up. On phones it reserves layout space while the pop-up is
 * shown, and it routes sub-tab selections to their depth screens.
 */
class WriteEditorSPopupHandler$5 implements PopupEventListener {
	final WriteEditorSPopupHandler this$0;

	WriteEditorSPopupHandler$5(WriteEditorSPopupHandler handler) {
		this$0 = handler;
	}

	@Override
	public void onTabActionChanged(int popupId, int tabId) {
	}

	@Override
	public void onTabActionContentChanged(int popupId, int tabId) {
	}

	public void onSubTabActionChanged(int popupId, int tabId) {
	}

	@Override
	public void onValueChanged(Object value, int itemId) {
	}

	@Override
	public void onPopupShown(int popupId) {
		// The bottom margin is added only on a phone in portrait. Tablets and landscape phones
		// return early.
		if ((DisplayUtils.isTablet(this.this$0.mWriteActivity))
				|| (this.this$0.mWriteActivity.getOrientation() != Configuration.ORIENTATION_PORTRAIT)) {
			return;
		}
		this.this$0.mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0,
				SPopupResources.getTabBarTotalHeight(this.this$0.mWriteActivity));

		final View mainView = this.this$0.mWriteActivity.findViewById(R.id.write_main_ui);

		if (mainView != null) {
			mainView.requestLayout();
		}

		// Re-layout is requested again after a post, so it runs once the current layout pass has
		// applied the new margin.
		this.this$0.mWriteActivity.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (mainView != null) {
					mainView.requestLayout();
					mainView.invalidate();
					this$0.mWriteActivity.getWriteCanvas().requestLayout();
					this$0.mWriteActivity.getWriteCanvas().invalidate();
				}
			}
		});
	}

	@Override
	public void onPopupHidden(int popupId) {
		// The margin is cleared on any phone, whatever the orientation, so a margin set in
		// portrait is removed even after the device rotates.
		if (DisplayUtils.isTablet(this.this$0.mWriteActivity))
			return;
		this.this$0.mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);

		View mainView = this.this$0.mWriteActivity.findViewById(R.id.write_main_ui);

		if (mainView != null)
			mainView.requestLayout();
	}

	@Override
	public void onItemSelected(int index, int itemId) {
		if (itemId == this.this$0.mPageSizeId) {
			this.this$0.mSPopupManager.showDepthContent(this.this$0.mDepthPageSizeId, 1);
		} else if (itemId == this.this$0.mPageMarginId) {
			this.this$0.mSPopupManager.showDepthContent(this.this$0.mDepthPageMarginId, 3);
		} else if (itemId == this.this$0.mPageNumberId) {
			this.this$0.mSPopupManager.showDepthContent(this.this$0.mDepthPageNumberId, 4);
			// The page number choices are reset each time its screen opens.
			this.this$0.mNumberSetupView.resetSelectItem();
		}
	}

	@Override
	public void onGuideButtonChanged(int buttonId, boolean checked) {
	}

	@Override
	public void onPopupDocked(int popupId) {
	}

	@Override
	public void onPopupUndocked(int popupId) {
	}
}
