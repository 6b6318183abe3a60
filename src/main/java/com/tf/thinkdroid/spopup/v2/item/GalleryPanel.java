/*
 * Lays out a gallery popup as one vertical column. The column holds a folder grid and a detail
 * grid sharing the weighted space, a thin separator, and then a tab area. The tab area holds a
 * picker bar of camera and gallery buttons and a done bar with the insert button. The constructor
 * configures both grids it is given and reads the enabled action ids from the GalleryItem. The
 * show methods then switch which grid and which bar is visible, each one hiding its partner, so
 * one member of each pair shows at a time. The done item is also stored on the GalleryItem's tab
 * state.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;

/**
 * 하나의 layout에서 모든 gallery panel 이 area 처리를 한다.
 */
final class GalleryPanel extends LinearLayout {
	
	public GalleryPanel(GalleryItem _galleryItem, Context context,
			GridView aPrimaryGrid, GridView aSecondaryGrid) {
		super(context);
		galleryItem = _galleryItem;
		primaryGrid = aPrimaryGrid;
		secondaryGrid = aSecondaryGrid;
		
		Resources r = getResources();
		
		// Sizes come from dimension resources as whole pixels. The separator color is read once
		// here and applied to sep below.
		final int COLUMN_WIDTH = r.getDimensionPixelSize(R.dimen.sp_gallery_column_width);
		final int PADDING = r.getDimensionPixelSize(R.dimen.sp_gallery_padding);
		final int DETAIL_VERTICAL_SPACING = r.getDimensionPixelSize(R.dimen.sp_gallery_detail_vertical_spacing);
		final int INNER_SEPARATOR_HEIGHT = r.getDimensionPixelSize(R.dimen.sp_gallery_inner_separator_height);
		final int INNER_SEPRATOR_COLOR = r.getColor(R.color.sp_gallery_inner_separator);
		final int TAB_BAR_HEIGHT = r.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height);
		
		LinearLayout.LayoutParams lp;
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		
		// init picker tab area & done tab area
		LinearLayout tabAreaLayout = new LinearLayout(galleryItem.mContext);
		// init picker tab area
		pickerFrame = new FrameLayout(galleryItem.mContext);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				TAB_BAR_HEIGHT);
		pickerFrame.setLayoutParams(lp);
		LinearLayout pickerTabBar = new LinearLayout(galleryItem.mContext);
		pickerTabBar.setGravity(Gravity.CENTER);
		// A weight sum of 1 lets each ActionItem2 take a fractional weight, such as 1/3 or 1/4, of
		// the bar width.
		pickerTabBar.setWeightSum(1);
		
		ActionItem2 aItem;
		
		// An action id of -1 means that source is off, so no button is built for it. Each enabled
		// button is laid out before its view is added.
		if (galleryItem.cameraImageActionId != -1) {
			aItem = new ActionItem2(galleryItem, galleryItem.mContext, R.drawable.sp_btn_from_camera_image, galleryItem.cameraImageActionId, r.getString(R.string.from_camera_image));
			aItem.layout();
			pickerTabBar.addView(aItem.getView());
		}
		
		if (galleryItem.cameraVideoActionId != -1) {
			aItem = new ActionItem2(galleryItem, galleryItem.mContext, R.drawable.sp_btn_from_camera_video, galleryItem.cameraVideoActionId, r.getString(R.string.from_camera_video));
			aItem.layout();
			pickerTabBar.addView(aItem.getView());
		}

		if (galleryItem.galleryImageActionId != -1) {
			aItem = new ActionItem2(galleryItem, galleryItem.mContext, R.drawable.sp_btn_from_gallery_image, galleryItem.galleryImageActionId, r.getString(R.string.from_gallery_image));
			aItem.layout();
			pickerTabBar.addView(aItem.getView());
		}
		
		if (galleryItem.galleryVideoActionId != -1) {
			aItem =  new ActionItem2(galleryItem, galleryItem.mContext, R.drawable.sp_btn_from_gallery_video, galleryItem.galleryVideoActionId, r.getString(R.string.from_gallery_video));
			aItem.layout();
			pickerTabBar.addView(aItem.getView());
		}
		
		pickerFrame.addView(pickerTabBar);
		tabAreaLayout.addView(pickerFrame);
		// init done tab area
		doneFrame = new FrameLayout(galleryItem.mContext);
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				TAB_BAR_HEIGHT);
		doneFrame.setLayoutParams(lp);
		LinearLayout doneTabBar = new LinearLayout(galleryItem.mContext);
		doneTabBar.setGravity(Gravity.CENTER);
		
		// The done bar holds a single GalleryInsertItem with action id -1 that shows the insert
		// caption.
		GalleryInsertItem done = new GalleryInsertItem(galleryItem, galleryItem.mContext, R.drawable.sp_caption_done, -1, r.getString(R.string.insert));
		done.layout();
		// Kept on the shared tab state so the insert item can be reached from outside this panel.
		galleryItem.tabState.mGalleryDone = done;
		doneTabBar.addView(done.getView());
		
		doneFrame.addView(doneTabBar);
		tabAreaLayout.addView(doneFrame);
		
		doneFrame.setVisibility(GONE); // first tab selected is gallery
		
		// init inner separator
		View sep = new View(galleryItem.mContext);
		sep.setBackgroundColor(INNER_SEPRATOR_COLOR);
		
		// run common action for primary grid
		primaryGrid.setGravity(Gravity.CENTER);
		// Both grids get two stretched columns. The folder grid has top padding only, while the
		// detail grid also has bottom padding and vertical spacing between rows.
		primaryGrid.setNumColumns(2);
		primaryGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		primaryGrid.setColumnWidth(COLUMN_WIDTH);
		primaryGrid.setPaddingRelative(0, PADDING, 0, 0);
		primaryGrid.setSelector(new ColorDrawable(r.getColor(R.color.sp_listitem_selector)));
		
		// run common action for secondary grid
		secondaryGrid.setGravity(Gravity.CENTER);
		secondaryGrid.setNumColumns(2);
		secondaryGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		secondaryGrid.setColumnWidth(COLUMN_WIDTH);
		secondaryGrid.setVerticalSpacing(DETAIL_VERTICAL_SPACING);
		secondaryGrid.setPaddingRelative(0, PADDING, 0, PADDING);
		secondaryGrid.setSelector(new ColorDrawable(r.getColor(R.color.sp_listitem_selector)));
		// The detail grid starts hidden, so the folder grid shows first.
		secondaryGrid.setVisibility(View.GONE);

		// add grid views
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		lp.gravity = Gravity.CENTER;
		addView(primaryGrid, lp);
		addView(secondaryGrid, lp);
		// add inner separator
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				INNER_SEPARATOR_HEIGHT, 0);
		addView(sep, lp);
		// add tab area
		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0);
		addView(tabAreaLayout, lp);
	}
	
	@Override
	protected final void onConfigurationChanged(Configuration newConfig) {
		// Only passes the change on to LinearLayout; nothing is rebuilt here.
		super.onConfigurationChanged(newConfig);
	}
	
	// switch the tab area to the done tab
	void showDoneFrame() {
		pickerFrame.setVisibility(View.GONE);
		doneFrame.setVisibility(View.VISIBLE);
	}
	
	// switch the grid area to the detail grid
	void showSecondaryGrid() {
		primaryGrid.setVisibility(View.GONE);
		secondaryGrid.setVisibility(View.VISIBLE);
	}
	
	// switch the tab area back to the picker tab
	void showPickerFrame() {
		pickerFrame.setVisibility(View.VISIBLE);
		doneFrame.setVisibility(View.GONE);
	}
	
	// switch the grid area back to the primary grid
	void showPrimaryGrid() {
		primaryGrid.setVisibility(View.VISIBLE);
		secondaryGrid.setVisibility(View.GONE);
	}
	
	/** The image grid shows while the folder's pictures load. */
	void showAnimation() {
		// Changes only the grid pair; the picker or done bar stays as it was.
		showSecondaryGrid();
	}

	/** Back to the folder grid with the picker buttons. */
	void backupFolderList() {
		// Restores both pairs, undoing showSecondaryGrid and showDoneFrame in one call.
		showPrimaryGrid();
		showPickerFrame();
	}

	/** Multiple selection: the insert button takes the picker buttons' place. */
	void showAllMultiSelectionCheckBox() {
		// Only the tab area changes here; this panel touches no checkbox views.
		showDoneFrame();
	}

	void hideAllMultiSelectionCheckBox() {
		// Brings back the picker bar but leaves the grid area as it is.
		showPickerFrame();
	}

	@Override
	public final boolean performAccessibilityAction(int action, Bundle arguments) {
		// Returning false without calling super makes every accessibility action on the panel a
		// no-op.
		return false;//for removing announce of view group
	}
	
	final GalleryItem galleryItem;
	FrameLayout pickerFrame;
	FrameLayout doneFrame;
	/* package */ GridView primaryGrid = null;
	/* package */ GridView secondaryGrid = null;
	
}
