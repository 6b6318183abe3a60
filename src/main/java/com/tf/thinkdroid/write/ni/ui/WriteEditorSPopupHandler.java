/*
 * Builds and wires the write editor's sliding popups: object-properties, table-properties, chart
 * and page-setup popups, all created through one SPopupManager that must exist before any of them
 * is built. The page-setup popup has one tab with sub-tabs for size, orientation, margins and page
 * number. Choosing size, margins or number opens a depth panel built in
 * createPageSetupDepthContent. The nested listener classes close that panel again, or send the
 * chosen values to the document through ActionItem.onAction. A static map from action id to
 * depth-panel id lets other code find those panels. The chart hooks are empty here and do nothing
 * unless overridden.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import com.tf.common.util.MathUtils;

import com.tf.common.util.algo.IntIntMap;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.IconItem;
import com.tf.thinkdroid.spopup.v2.item.LabelItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.NumberPicker;
import com.tf.thinkdroid.spopup.v2.item.SpopupItem2;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import com.tf.thinkdroid.write.ni.ui.spopup.InsertObjectSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.TablePropertiesSPopup;
import com.tf.thinkdroid.write.ni.util.PageSizeUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteEditorSPopupHandler {

	protected InsertObjectSPopup mInsertObjectSPopup;
	protected ObjectPropertiesSPopup mObjectPropertiesSPopup;
	protected TablePropertiesSPopup mTablePropertiesSPopup;

	public SPopupManager mSPopupManager;

	public AbstractWriteActivity mWriteActivity;

	private int mDepthPageHeaderId;
	private int mDepthPageFooterId;

	/**
	 * Id of the page-setup popup, set by initPageSetupMenu. It stays 0 until that method has run.
	 */
	private int mSPopupPageSetupMenuId;

	/**
	 * Id of the chart popup, set by the private initChartProperties during initailizeNewSPopup.
	 */
	private int mSpopupChartMenuId;
	protected int mDepthChangeChartTypeId;

	protected Resources res;

	public int insertChartSubTabActionId;
	public int mDepthInsertChartId;

	public int mInsertChartItemId;
	public int mChangeChartTypeItemId;
	public int mChangeChartStyleItemId;

	/**
	 * Static, so every handler instance shares one action-id to depth-panel-id table, and entries
	 * outlive the instance that added them.
	 */
	private static IntIntMap mDepthViewIdMap = new IntIntMap();

	/**
	 * Only stores the activity and its resources. No popup exists until initailizeNewSPopup or
	 * initPageSetupMenu runs.
	 */
	public WriteEditorSPopupHandler(AbstractWriteActivity writeActivity) {
		mWriteActivity = writeActivity;
		res = mWriteActivity.getResources();
	}

	public void initailizeNewSPopup() {
		// Each call replaces any manager created earlier by getSPopupManager, so popups built on
		// the old manager are no longer reachable through this handler.
		mSPopupManager = new SPopupManager(mWriteActivity);
		// The cast assumes the activity's UI manager is a WriteEditorUIManager; any other type
		// throws ClassCastException.
		WriteEditorUIManager uiManager = (WriteEditorUIManager) mWriteActivity.getWriteUIManager(); 
		if (uiManager.getContextMenuHandler() != null) {
			uiManager.getContextMenuHandler().getContextMenu();
		}

		// Both property popups receive the new manager, so they must be built after it is
		// assigned.
		mObjectPropertiesSPopup = new ObjectPropertiesSPopup(mWriteActivity, mSPopupManager);
		mTablePropertiesSPopup  = new TablePropertiesSPopup(mWriteActivity, mSPopupManager);

		// Runs last because it creates the chart popup through mSPopupManager.
		initChartProperties();

	}


	public ObjectPropertiesSPopup getObjectPropertiesSopUp(){
		return mObjectPropertiesSPopup;
	}

	public TablePropertiesSPopup getTablePropertiesSopUp(){
		return mTablePropertiesSPopup;
	}

	public TabbedPopup getMainSPopUp(){
		// Throws NullPointerException if called before initailizeNewSPopup has created the
		// object-properties popup.
		return mObjectPropertiesSPopup.getSPopUp();
	}


	public void initChartContent(TabbedPopup popUp) {
	}


	/* Page Setup */
	public void initPageSetupMenu() {
		// Requires mSPopupManager to be set already, either by initailizeNewSPopup or by
		// getSPopupManager; otherwise this throws NullPointerException.
		TabbedPopup mSPopUp = mSPopupManager.createPopup(false);
		mSPopUp.setCancelButtonVisible(true);
		mSPopUp.setOkButtonVisible(false);


		mSPopupPageSetupMenuId = mSPopUp.getId();  

		// Must run before the two steps below: it assigns mPageSizeId, mPageMarginId and
		// mPageNumberId, which the popup listener compares against.
		initPageSetupContent(mSPopUp);

		// Assigns the depth-panel ids the listener opens. The listener is attached only after both
		// sets of ids exist.
		createPageSetupDepthContent(mSPopUp);

		initPageSetupStateListener(mSPopUp);



	}

	public SPopupManager getSPopupManager() {
		// Creates the manager lazily, so callers always get a non-null manager even before
		// initailizeNewSPopup.
		if (mSPopupManager == null) {
			mSPopupManager = new SPopupManager(mWriteActivity);
		}
		return mSPopupManager;
	}

	public boolean isShowSPopup(){    	
		// With no manager yet, no popup can be visible, so this reports false without creating
		// one.
		if(mSPopupManager == null) return false;
		return  mSPopupManager.isTopPopupVisible(); 
	}

	public int getSPopupPageSetupMenuId() {
		return mSPopupPageSetupMenuId;
	}


	/**
	 * Sub-tab and depth-panel ids for page setup, set by initPageSetupContent and
	 * createPageSetupDepthContent and read by PageSetupPopupListener.
	 */
	int mPageNumberId;
	WritePageNumberSetupView mNumberSetupView;
	int mPageSizeId;
	int mPageMarginId;
	int mDepthPageSizeId;
	int mDepthPageMarginId;
	int mDepthPageNumberId;

	public int getDepthViewId(int actionId) {
		// Returns 0 for an action id that was never registered, for example 8888255 before
		// createPageSetupDepthContent has run.
		Integer depthViewId = mDepthViewIdMap.get(actionId);
		return depthViewId != null ? depthViewId : 0;
	} 

	private void initChartProperties() {
		// The chart popup is not fixed in size and shows neither OK nor Cancel. Its id is stored
		// before the overridable content hooks run.
		TabbedPopup popup = mSPopupManager.createPopup(false);
		popup.setSizeFixed(false);
		popup.setCancelButtonVisible(false);
		popup.setOkButtonVisible(false);

		this.mSpopupChartMenuId = popup.getId();

		initChartProperties(popup);

		createChangeChartTypeDepthContent();
	}

	public void initChartProperties(TabbedPopup mSPopUp) {}

	public void createInsertChartDepthContent() {}

	public void createChangeChartTypeDepthContent() {}    

	public int getSpopupChartMenuId(){
		return mSpopupChartMenuId;
	}


	public void onChartTypeChanged(ShapeInfo shapeInfo) {}    
	public void onChartStyleChanged(ShapeInfo shapeInfo) {}

	/**
	 * Adds one tab with four sub-tabs. Only the size, margin and number action-tab ids are kept,
	 * because those three open depth panels. The orientation buttons fire their own ids, 8888251
	 * and 8888252, under group id 8888250.
	 */
	private void initPageSetupContent(TabbedPopup mSPopUp) {
		Resources resource = mWriteActivity.getResources();
		mSPopUp.addTab(resource.getString(R.string.write_page_setup), -1, -1);

		String pageSize = resource.getString(R.string.write_page_size);
		mSPopUp.addSubTab(pageSize, R.drawable.sp_write_submenu_page_size);
		// Action id 8888253 is reused as the key for the size depth panel and as the action sent
		// when a size is picked.
		mPageSizeId = mSPopUp.addActionTab(pageSize, new SpopupItem2(mWriteActivity, pageSize, true,
				8888253, resource.getString(R.string.write_page_size)));

		String pageOrientation = resource.getString(R.string.write_page_orientation);
		mSPopUp.addSubTab(pageOrientation, R.drawable.sp_write_submenu_page_orientation);

		GroupButtonContainer pageOrientationContent = new GroupButtonContainer(mWriteActivity, 4,
				8888250);
		pageOrientationContent.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_write_btn_page_orientation_portrait,
				8888251, 8888250,
				resource.getString(R.string.write_orientation_portrait)));
		pageOrientationContent.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_write_btn_page_orientation_landscape,
				8888252, 8888250,
				resource.getString(R.string.write_orientation_landscape)));

		mSPopUp.addActionTab(pageOrientation, pageOrientationContent);

		String pageMargin = resource.getString(R.string.write_page_margin);
		mSPopUp.addSubTab(pageMargin, R.drawable.sp_write_submenu_page_margins);
		mPageMarginId = mSPopUp.addActionTab(pageMargin, new SpopupItem2(mWriteActivity, pageMargin, true,
				8888254, resource.getString(R.string.write_page_margin)));

		String pageNumber = resource.getString(R.string.write_page_number);
		mSPopUp.addSubTab(pageNumber, R.drawable.sp_write_submenu_page_number);
		mPageNumberId = mSPopUp.addActionTab(pageNumber, new SpopupItem2(mWriteActivity, pageNumber, true,
				8888255, resource.getString(R.string.write_page_number)));
	}

	/**
	 * Builds the three depth panels and registers each under the same action id as its sub-tab
	 * item, so getDepthViewId(8888253), (8888254) and (8888255) find them.
	 */
	private void createPageSetupDepthContent(TabbedPopup mSPopUp) {
		// create page setup depth content
		DepthContent pageSizeDepth = mSPopupManager.createDepthContent();
		pageSizeDepth.addRow2();

		// List positions must line up with PageSizeUtils.getPageSize(position), which
		// PageSizeClickListener calls with the clicked position.
		String pageSizeList[] = PageSizeUtils.getPageSizeStrList(mWriteActivity);
		ListItemGroup pageSizeListItem = new ListItemGroup(mWriteActivity, pageSizeList, 8888253);
		pageSizeListItem.setItemClickListener(new PageSizeClickListener(this));
		pageSizeDepth.addItemToRow("Page Size", pageSizeListItem);
		pageSizeDepth.addListener(new PageSizeBackListener(this, pageSizeDepth));
		mDepthPageSizeId = pageSizeDepth.getId();
		mDepthViewIdMap.put(8888253, mDepthPageSizeId);

		DepthContent pageMarginsDepth = mSPopupManager.createDepthContent();
		// The id is captured before the rows are added so the margins listener can pop this exact
		// panel.
		final int pageMarginsContentId = pageMarginsDepth.getId();
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new CaptionItem(mWriteActivity, R.string.write_page_margin,
				8888254));
		pageMarginsDepth.addListener(new PageMarginsListener(this, pageMarginsContentId));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_top, -1));
		// 90 dp is converted to pixels once, so every margin label gets the same width and the
		// pickers line up.
		int width = DisplayUtils.dpToPx(mWriteActivity, 90);
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_top, -1, width));
		// The picker ids 8888258 to 8888264 (top, bottom, left, right, header, footer, gutter) are
		// read back in this order by PageMarginsListener.
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888258, 55f, -55f, 0.1f));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_bottom, -1));
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_bottom, -1, width));
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888259, 55f, -55f, 0.1f));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_left, -1));
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_left, -1, width));
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888260, 55f, 0f, 0.1f));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_right, -1));
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_right, -1, width));
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888261, 55f, 0f, 0.1f));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_header, -1));
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_header, -1, width));
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888262, 55f, 0f, 0.1f));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_footer, -1));
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_footer, -1, width));
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888263, 55f, 0f, 0.1f));
		pageMarginsDepth.addRow2();
		pageMarginsDepth.addItemToRow("margin", new IconItem(mWriteActivity, R.drawable.sp_write_icon_margin_gutter, -1));
		pageMarginsDepth.addItemToRow("margin", new LabelItem(mWriteActivity, R.string.write_page_margins_gutter, -1, width));
		pageMarginsDepth.addItemToRow("margin", new NumberPicker(mWriteActivity, 8888264, 55f, 0f, 0.1f));
		mDepthPageMarginId = pageMarginsDepth.getId();
		mDepthViewIdMap.put(8888254, mDepthPageMarginId);

		DepthContent pageNumberDepth = mSPopupManager.createDepthContent();
		// The page-number view is the panel's single item. It receives the manager, its panel id
		// and 4 so it can drive that panel itself.
		mNumberSetupView = new WritePageNumberSetupView(mWriteActivity, 8888255);
		pageNumberDepth.setItem(mNumberSetupView);
		pageNumberDepth.addListener(new PageNumberBackListener(this, pageNumberDepth));
		mDepthPageNumberId = pageNumberDepth.getId();
		mNumberSetupView.setDepthContentData(mSPopupManager, mDepthPageNumberId, 4);
		mDepthViewIdMap.put(8888255, mDepthPageNumberId);
	}

	private void initPageSetupStateListener(TabbedPopup mSPopUp) {
		mSPopUp.addListener(new PageSetupPopupListener(this));
	}

	/**
	 * Lets other classes register their own depth panels in the shared static table. An existing
	 * action id is overwritten.
	 */
	public static void appendDepthViewIdMap(int actionId, int depthViewId) {
		mDepthViewIdMap.put(actionId, depthViewId);
	}

	/**
	 * Back closes the margins panel without applying anything. Any other selection validates all
	 * seven picker values against the page size, then either shows a toast or applies the margins.
	 */
	static class PageMarginsListener implements ItemSelectedListener {
		final WriteEditorSPopupHandler this$0;
		final int pageMarginsContentId;

		PageMarginsListener(WriteEditorSPopupHandler handler, int contentId) {
			this$0 = handler;
			pageMarginsContentId = contentId;
		}

		@Override
		public void onItemSelected(int index, int itemId) {
			if (itemId == R.id.common_action_back) {
				this.this$0.mSPopupManager.popDepthContent(pageMarginsContentId, 3);
				return;
			}

			// Index order is top, bottom, left, right, header, footer, gutter, matching the picker
			// ids read below.
			float[] margins = new float[7];
			WriteEditorUIManager uiManager = (WriteEditorUIManager) this.this$0.mWriteActivity
					.getWriteUIManager();
			// The panel is looked up through the UI manager's id for 8888254 rather than through
			// the captured pageMarginsContentId.
			DepthContent marginContent = uiManager.getSPopupManager()
					.getDepthContent(uiManager.getSPopupDepthViewId(8888254));
			// Each cast assumes the picker's selection is a Float. A null or a different type
			// throws here, before anything is applied.
			margins[0] = ((Float) marginContent.getSelected(8888258)).floatValue();
			margins[1] = ((Float) marginContent.getSelected(8888259)).floatValue();
			margins[2] = ((Float) marginContent.getSelected(8888260)).floatValue();
			margins[3] = ((Float) marginContent.getSelected(8888261)).floatValue();
			margins[4] = ((Float) marginContent.getSelected(8888262)).floatValue();
			margins[5] = ((Float) marginContent.getSelected(8888263)).floatValue();
			margins[6] = ((Float) marginContent.getSelected(8888264)).floatValue();

			PageInfo pageInfo = new PageInfo();
			this.this$0.mWriteActivity.getWriteInterface().getPageInfo(this.this$0.mWriteActivity.getDocId(), pageInfo);

			// Page height and width are converted with MathUtils.convertUnit before being compared
			// with the picker values.
			float pageHeight = MathUtils.convertUnit(0, pageInfo.height, 3);
			float pageWidth = MathUtils.convertUnit(0, pageInfo.width, 3);

			// the margins must leave room on the page; the gutter counts toward the width
			boolean isTooLargePageHeightMargin = margins[0] + margins[1] >= pageHeight;
			// Example: left 4 + right 3.5 + gutter 0 + 1.26 = 8.76, which is at least a width of
			// 8.5, so the width toast is shown and nothing is applied.
			boolean isTooLargePageWidthMargin = margins[2] + margins[3] + margins[6] + 1.26D >= pageWidth;

			// Height is checked first, so when both sums are too large only the height message
			// appears.
			if (isTooLargePageHeightMargin) {
				if (uiManager == null)
					return;
				uiManager
						.showToastMessage(this.this$0.mWriteActivity.getResources().getString(R.string.write_too_large_page_height_margin));
				return;
			}
			if (isTooLargePageWidthMargin) {
				if (uiManager == null)
					return;
				uiManager
						.showToastMessage(this.this$0.mWriteActivity.getResources().getString(R.string.write_too_large_page_width_margin));
				return;
			}

			// Reached only when both checks pass. The margins are applied and then the panel is
			// closed.
			ActionItem.onAction(this.this$0.mWriteActivity, 8888254, margins);
			this.this$0.mSPopupManager.popDepthContent(pageMarginsContentId, 3);
		}
	}

	static class PageNumberBackListener implements ItemSelectedListener {
		final WriteEditorSPopupHandler this$0;
		final DepthContent pageNumberContent;

		PageNumberBackListener(WriteEditorSPopupHandler handler, DepthContent content) {
			this$0 = handler;
			pageNumberContent = content;
		}

		@Override
		public void onItemSelected(int index, int itemId) {
			// Every selection other than back is ignored, and back simply pops the page-number
			// panel.
			if (itemId != R.id.common_action_back)
				return;
			this.this$0.mSPopupManager.popDepthContent(pageNumberContent.getId(), 4);
		}
	}

	static class PageSetupPopupListener implements PopupEventListener {
		final WriteEditorSPopupHandler this$0;

		PageSetupPopupListener(WriteEditorSPopupHandler handler) {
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

		/**
		 * Only phones in portrait reserve room: the bottom margin of the main layout is set to the
		 * tab bar's total height so the popup does not cover the document.
		 */
		@Override
		public void onPopupShown(int popupId) {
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

			// A second layout pass is posted to the handler so it runs after the current layout,
			// this time also covering the write canvas.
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
			// Unlike onPopupShown, this clears the margin on any non-tablet, whatever the
			// orientation, so the margin is removed even after the device has rotated.
			if (DisplayUtils.isTablet(this.this$0.mWriteActivity))
				return;
			this.this$0.mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);

			View mainView = this.this$0.mWriteActivity.findViewById(R.id.write_main_ui);

			if (mainView != null)
				mainView.requestLayout();
		}

		@Override
		public void onItemSelected(int index, int itemId) {
			// Each page-setup sub-tab opens its matching depth panel. Any other item id does
			// nothing.
			if (itemId == this.this$0.mPageSizeId) {
				this.this$0.mSPopupManager.showDepthContent(this.this$0.mDepthPageSizeId, 1);
			} else if (itemId == this.this$0.mPageMarginId) {
				this.this$0.mSPopupManager.showDepthContent(this.this$0.mDepthPageMarginId, 3);
			} else if (itemId == this.this$0.mPageNumberId) {
				this.this$0.mSPopupManager.showDepthContent(this.this$0.mDepthPageNumberId, 4);
				// The page-number panel's selection is reset each time the panel is opened.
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

	static class PageSizeBackListener implements ItemSelectedListener {
		final WriteEditorSPopupHandler this$0;
		final DepthContent pageSizeContent;

		PageSizeBackListener(WriteEditorSPopupHandler handler, DepthContent content) {
			this$0 = handler;
			pageSizeContent = content;
		}

		@Override
		public void onItemSelected(int index, int itemId) {
			if (itemId != R.id.common_action_back)
				return;
			// Pops with 3, while PageSetupPopupListener opens this panel with 1.
			this.this$0.mSPopupManager.popDepthContent(pageSizeContent.getId(), 3);
		}
	}

	static class PageSizeClickListener implements AdapterView.OnItemClickListener {
		final WriteEditorSPopupHandler this$0;

		PageSizeClickListener(WriteEditorSPopupHandler handler) {
			this$0 = handler;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked position indexes PageSizeUtils.getPageSize, which lines up with the
			// string list built in createPageSetupDepthContent. The resulting array is sent under
			// action id 8888253.
			float[] pageSize = PageSizeUtils.getPageSize(position);
			ActionItem.onAction(this.this$0.mWriteActivity, 8888253, pageSize);
		}
	}
}
