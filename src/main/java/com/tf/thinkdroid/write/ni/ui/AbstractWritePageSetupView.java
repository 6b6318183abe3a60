/*
 * Builds a vertical popup panel for page setup: a caption row, a separator, a location button
 * group, another separator and an align button group. Subclasses supply the caption and both
 * groups, and they react to group-button clicks through handleGroupButton, which is where mType
 * and mAlign are expected to change. When the caption reports an action other than back, the
 * current mType and mAlign are sent to onAction, both are reset to -1, and resetSelectItem runs.
 * setDepthContentData must be called first if the panel should also close itself through the popup
 * manager after back or an action.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;

public abstract class AbstractWritePageSetupView extends
		ActionItem {

	/**
	 * Public codes 0 to 3, available to subclasses and callers.
	 */
	public static final int NONE = 0;
	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;

	/**
	 * The location choice; -1 means nothing is chosen, and layout() and each completed caption
	 * action set it to -1.
	 */
	protected int mType;
	/**
	 * The align choice; -1 has the same meaning and is reset at the same points as mType.
	 */
	protected int mAlign;

	/**
	 * Stays null until layout() runs, so getView() returns null before then.
	 */
	protected LinearLayout mLayout;

	/**
	 * Set only through setDepthContentData; each use checks it for null, so without it actions
	 * still run but nothing is popped.
	 */
	protected SPopupManager mNewSPopupManager;

	protected AbstractWritePageSetupView(Context context, int id) {
		super(context, id);
	}

	@Override
	public View getView() {
		return mLayout;
	}

	@Override
	public void layout() {
		// Clears any earlier choice so a rebuilt panel starts with nothing selected.
		mType = -1;
		mAlign = -1;
		mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		// caption
		CaptionItem mCaptionItem = createCaptionItem();
		// The caption carries this item's action id.
		mCaptionItem.setId(mActionId);
		mCaptionItem.layout();
		mLayout.addView(mCaptionItem.getView());
		// The listener is attached after the caption's own layout() call.
		mCaptionItem.addListener(createCaptionListener());
		// separate
		mLayout.addView(createSeperate());
		// type
		LinearLayout locationLayout = createLocationLayout();
		mLayout.addView(locationLayout);

		// separate
		mLayout.addView(createSeperate());
		// align
		LinearLayout alignLayout = createAlignLayout();
		mLayout.addView(alignLayout);
	}

	/**
	 * Both ids are passed back unchanged to popDepthContent when the panel closes.
	 */
	protected int mDepthContentId;
	protected int mTabId;

	/**
	 * Records where this panel sits in the popup stack so the caption listener can pop it; the
	 * values can be replaced at any time before an action fires.
	 */
	public void setDepthContentData(SPopupManager popupManager, int contentId,
			int tabId) {
		mNewSPopupManager = popupManager;
		mDepthContentId = contentId;
		mTabId = tabId;
	}

	/**
	 * A grey rule one dp tall that fills the parent's width.
	 */
	protected View createSeperate() {
		View v = new View(mContext);
		v.setBackgroundColor(Color.parseColor("#c3c3c3"));
		v.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				DisplayUtils.dpToPx(mContext, 1)));

		return v;
	}

	/**
	 * A transparent 15 by 2 dp gap with no background.
	 */
	protected View createSpace() {
		View v = new View(mContext);
		v.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(
				mContext, 15), DisplayUtils.dpToPx(mContext, 2)));

		return v;
	}

	/**
	 * A grey vertical bar 2 dp wide and 20 dp tall.
	 */
	protected View createLine() {
		View v = new View(mContext);
		v.setBackgroundColor(Color.parseColor("#c3c3c3"));
		v.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(
				mContext, 2), DisplayUtils.dpToPx(mContext, 20)));

		return v;
	}

	protected abstract CaptionItem createCaptionItem();

	protected abstract LinearLayout createLocationLayout();

	protected abstract LinearLayout createAlignLayout();

	/**
	 * Receives the action id of a clicked CustomButton or CustomImageButton.
	 */
	protected abstract void handleGroupButton(int checkedID);

	protected abstract void initListContent();

	// Set Listener
	private ItemListener createCaptionListener() {
		// For back, the panel only pops. For any other id, a snapshot of the choices is sent as
		// additional, so mType 1 and mAlign 2 give {1, 2}, even when either value is still -1.
		ItemSelectedListener listener = new ItemSelectedListener() {
			public void onItemSelected(int indexPath, int actionID) {
				if (actionID == R.id.common_action_back) {
					if (mNewSPopupManager != null)
						mNewSPopupManager.popDepthContent(
								mDepthContentId, mTabId);
				} else {
					int cellType = mType;
					int align = mAlign;

					int[] additional = { cellType, align };

					onAction(mContext, actionID, additional);

					// Reset runs after onAction so the next action cannot reuse the old choice;
					// resetSelectItem lets a subclass clear its own selected views.
					mType = -1;
					mAlign = -1;
					resetSelectItem();
					if (mNewSPopupManager != null)
						mNewSPopupManager.popDepthContent(
								mDepthContentId, mTabId);
				}
			}
		};

		return listener;
	}

	/**
	 * Does nothing by default; override it to clear visual selection after an action.
	 */
	protected void resetSelectItem() {

	}

	/**
	 * A text button styled like a tab action. A click hands its action id to handleGroupButton of
	 * the enclosing panel instance.
	 */
	public class CustomButton extends Button {

		int mActionId;

		public CustomButton(final AbstractWritePageSetupView parent,
				Context context, String text, int actionId) {
			super(context);
			Resources res = context.getResources();
			setTextSize(res.getInteger(R.integer.sp_depthcaption_font_size));
			setTextColor(res.getColor(R.color.sp_depthcaption_font));
			setBackgroundResource(R.drawable.sp_tabactionbutton_bg);
			setText(text);
			setId(actionId);
			mActionId = actionId;
			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handleGroupButton(mActionId);
				}
			});
		}
	}

	/**
	 * An icon button whose click goes to handleGroupButton like CustomButton, and whose long press
	 * shows a hint toast for known rotate, flip and align ids.
	 */
	public class CustomImageButton extends ImageButton {
		int mActionId;

		public CustomImageButton(
				Context context, Drawable drawable, int actionId,
				String contentDesc) {
			super(context);
			setImageDrawable(drawable);
			setBackgroundResource(R.drawable.page_setup_selecteditem_bg_pressed);
			setBackgroundResource(0);
			setId(actionId);
			// The content description is set only when one is given.
			if (contentDesc != null)
				setContentDescription(contentDesc);
			mActionId = actionId;
			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handleGroupButton(mActionId);
				}
			});

			setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Ids outside this chain show no toast.
					if (mActionId == R.id.common_action_rotateleft) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
								R.string.ppt_ani_toast_rotate_left));
					} else if (mActionId == R.id.common_action_rotateright) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_rotate_right));
					} else if (mActionId == R.id.common_action_flip_vertical) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_vertical));
					} else if (mActionId == R.id.common_action_flip_horizontal) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_horizontal));
					} else if (mActionId == R.id.common_action_align_left) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_align_left));
					} else if (mActionId == R.id.common_action_align_center) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_align_center));
					} else if (mActionId == R.id.common_action_align_middle) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_align_middle));
					} else if (mActionId == R.id.common_action_align_right) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
										R.string.ppt_ani_toast_align_right));
					} else if (mActionId == R.id.common_action_align_top) {
						DisplayUtils.showToast(mContext, v, mContext.getResources().getString(
								R.string.ppt_ani_toast_align_top));
					}
					// Returning false leaves the long press unconsumed, so on release Android also
					// delivers the normal click and handleGroupButton runs.
					return false;
				}
			});
		}
	}
}
