/*
 * Builds the insert section of the write editor's tabbed popup: a top tab with action sub-tabs for
 * text box, table, shape, picture, new comment and free drawing, plus three depth content panels
 * (gallery, auto shape grid, table input) that open from some of those tabs. The init methods
 * store each action-tab id and each panel id in package-visible fields. TabPopupListener reads
 * those fields to pick the panel to show, and each panel's own listener pops it again on back.
 * Until the init methods run, every id field holds 0, so the fields cannot tell tabs apart.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Resources;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.SpopupItem2;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItemBuilder;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class InsertObjectTab {

	private Resources		mRes 			= null;
    /**
     * Package-visible so TabPopupListener, ShapeContentListener, GalleryContentListener and
     * TableContentListener can show and pop depth contents through it; when it is null the init
     * methods build nothing.
     */
    SPopupManager		mSPopupManager	= null;
    private TabbedPopup 	mSPopup 		= null;
    
    private AbstractWriteActivity mWriteActivity;

    /**
     * Set only by createGalleryDepthContent, so it is null until initDepthContentWithoutChart runs
     * with a non-null manager, and each later run replaces it with a new item.
     */
    private GalleryItem mGalleryItem;
	
	/**
	 * These fields come in pairs: each ItemId is the value addActionTab returned for a tab, and
	 * each DepthContentId is the panel id returned by a create method. TabPopupListener compares a
	 * selected item id against the ItemId fields and shows the paired panel. All stay 0 until the
	 * matching init method runs.
	 */
	int mInsertShapeItemId;
	int mInsertShapeDepthContentId;
	int mInsertTableItemId;
	int mInsertTableDepthContentId;
	int mInsertGalleryItemId;
	int mInsertGalleryDepthContentId;
	
	/**
	 * Resources are fetched once here from the activity, so writeActivity must not be null or
	 * getResources throws a NullPointerException.
	 */
	public InsertObjectTab(AbstractWriteActivity writeActivity, SPopupManager spopupManger, TabbedPopup spopup) {
		mWriteActivity = writeActivity;
		mSPopupManager = spopupManger;
		mSPopup = spopup;

		mRes = mWriteActivity.getResources();
	}
	
	/**
	 * The registered listener reads the id fields only when an event arrives, not when it is
	 * added, so it may be added before or after the init methods.
	 */
	public void addListener() {
		mSPopup.addListener(new TabPopupListener(this));
	}
	
	/**
	 * Builds a one-row panel holding an AutoShapeItem fed with the grid from getShapeType and
	 * attaches ShapeContentListener for back. The same number 8888218 is given to the item and
	 * used as the key in WriteEditorSPopupHandler's map to this panel's id, so the two must change
	 * together. The returned panel id becomes mInsertShapeDepthContentId.
	 */
	private int createShapeDepthContent() {
		final DepthContent content = mSPopupManager.createDepthContent();

		content.addRow2();
		AutoShapeItem item = new AutoShapeItem(mWriteActivity,
										getShapeType(), 4, 8888218);
		// The row label is a fixed literal rather than a resource string, and the NON-NLS marker
		// keeps it out of string externalisation.
		content.addItemToRow("Insert auto shape contents", item); //$NON-NLS-1$
		
		content.addListener(new ShapeContentListener(this, content));
		
		WriteEditorSPopupHandler.appendDepthViewIdMap(8888218,	content.getId());
		
		return content.getId();
	}

	/**
	 * Builds a two-row panel: a caption row, then a TableInputItem row. The caption's row id and
	 * the input item are handed to TableContentListener together with the panel. The caption, the
	 * input item, the map key and the table action tab in initTabWithoutChart1 all use 8888159.
	 */
	private int createTableDepthContent() {
		/** table layout */
		final DepthContent content = mSPopupManager.createDepthContent();

		content.addRow2();
		int captionId = content.addItemToRow(mRes.getString(R.string.insert_table),
				new CaptionItem(mWriteActivity,
						R.string.insert_table, 8888159));
		content.addRow2();
		final TableInputItem inputItem = new TableInputItem(mWriteActivity, 8888159);
		content.addItemToRow(mRes.getString(R.string.insert_table_ok), inputItem);

		content.addListener(new TableContentListener(this, captionId, inputItem, content));
		
		WriteEditorSPopupHandler.appendDepthViewIdMap(8888159, content.getId());
		
		return content.getId();
	}

	/**
	 * Builds a one-row panel around a GalleryItem made by the builder and keeps that item in
	 * mGalleryItem for getGalleryItem. The row has a null label. The map key is 8888213, the same
	 * value given as the title resource, not the 8888212 passed as an extra.
	 */
	private int createGalleryDepthContent() {
		final DepthContent content = mSPopupManager.createDepthContent();

        content.addRow2();

        mGalleryItem = new GalleryItemBuilder(mWriteActivity).setExtraFour(4).setExtraTwo(8888212).setTitleResource(8888213).setThumbnailResource(8888214).build();
        
        content.addItemToRow(null, mGalleryItem);

        content.addListener(new GalleryContentListener(this, content));
        
        WriteEditorSPopupHandler.appendDepthViewIdMap(8888213, content.getId());
        
        return content.getId();
	}

	public GalleryItem getGalleryItem(){
		return mGalleryItem;
	}
	
    /**
     * Creates the panels in gallery, shape, table order, each through a new createDepthContent
     * call. Calling it again makes new panels and overwrites the stored panel ids and
     * mGalleryItem. With a null manager nothing runs and the ids keep their earlier values.
     */
    public void initDepthContentWithoutChart(TabbedPopup spopup) {

        if (mSPopupManager != null) {
        	mInsertGalleryDepthContentId = createGalleryDepthContent();
        	mInsertShapeDepthContentId = createShapeDepthContent();
        	mInsertTableDepthContentId = createTableDepthContent();
        }

    }

    /**
     * Adds three sub-tabs, each followed by an action tab with the same title. Only the picture
     * tab's returned id is kept, because it is the only one of the three that TabPopupListener
     * maps to a panel. Selecting comment or free draw matches no branch there. The picture item is
     * built with true and -1, the other two with false and a number.
     */
    public void initTabWithoutChart2(TabbedPopup spopup) {
        if (mSPopupManager != null) { 
        	
            mSPopup.addSubTab(mRes.getString(R.string.sp_insert_picture), R.drawable.sp_submenu_btn_from_gallery);
            mInsertGalleryItemId = mSPopup.addActionTab(mRes.getString(R.string.sp_insert_picture),
            						new SpopupItem2(mWriteActivity, mRes.getString(R.string.sp_insert_picture), true, -1,
            							mRes.getString(R.string.sp_insert_picture)));

            mSPopup.addSubTab(mRes.getString(R.string.new_comment), R.drawable.sp_submenu_btn_from_newcomment);
            mSPopup.addActionTab(mRes.getString(R.string.new_comment),
            							new SpopupItem2(mWriteActivity, mRes.getString(R.string.new_comment), false, 8888267,
            								mRes.getString(R.string.new_comment)));

            mSPopup.addSubTab(mRes.getString(R.string.from_free_draw), R.drawable.sp_submenu_btn_from_freedrawing);
            mSPopup.addActionTab(mRes.getString(R.string.from_free_draw),
            							new SpopupItem2(mWriteActivity, mRes.getString(R.string.from_free_draw), false, 8888216,
            								mRes.getString(R.string.from_free_draw)));        	
        }	        
	}
	
    /**
     * The only method that calls addTab. It adds the insert tab and then three sub-tab/action-tab
     * pairs. The table and shape action ids are saved because TabPopupListener opens their panels
     * from them. The text box id is not kept, so selecting it opens no panel here.
     */
    public void initTabWithoutChart1(TabbedPopup spopup) {
        if (mSPopupManager != null) {
        	
            mSPopup.addTab(mRes.getString(R.string.insert), R.drawable.sp_menu_btn_insert,
                    8888236);
            mSPopup.addSubTab(mRes.getString(R.string.insert_textbox), R.drawable.sp_submenu_btn_text_box);
            mSPopup.addActionTab(mRes.getString(R.string.insert_textbox),
                                        	new SpopupItem2(mWriteActivity, mRes.getString(R.string.insert_textbox), false, 8888243,
                                        					mRes.getString(R.string.insert_textbox)));

            mSPopup.addSubTab(mRes.getString(R.string.insert_table), R.drawable.sp_submenu_btn_table);
            mInsertTableItemId = mSPopup.addActionTab(mRes.getString(R.string.insert_table),
                                        	new SpopupItem2(mWriteActivity, mRes.getString(R.string.insert_table), true, 8888159,
                                        					mRes.getString(R.string.insert_table)));
            
            mSPopup.addSubTab(mRes.getString(R.string.insert_shape), R.drawable.sp_submenu_btn_autoshape);
            mInsertShapeItemId = mSPopup.addActionTab(mRes.getString(R.string.insert_shape),
            							new SpopupItem2(mWriteActivity, mRes.getString(R.string.insert_shape), true, 8888238,
            										mRes.getString(R.string.insert_shape)));

        }
    }
	
    /**
     * Returns a new raw ArrayList of 96 GridItems, sixteen for each drawable group named page1 to
     * page6, each pairing a drawable with an int value. List order is the order the AutoShapeItem
     * receives them. The list is built fresh on every call, so a caller may change it without
     * affecting the next one.
     */
    public static ArrayList getShapeType() {
        
        ArrayList buf = new ArrayList();
        
        buf.add(new GridItem(R.drawable.drawing_ic_page1_1, 0x14));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_2, 0x40000014));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_3, 0xc0000014));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_4, 0x01));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_5, 0x07));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_6_write, 0x08));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_7, 0x04));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_8, 0x02));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_9, 0x09));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_10, 0x05));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_11, 0x06));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_12, 0x03));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_13, 0x0a));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_14, 0x0b));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_15, 0x38));
        buf.add(new GridItem(R.drawable.drawing_ic_page1_16, 0x16));

        buf.add(new GridItem(R.drawable.drawing_ic_page2_1, 0x10));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_2, 0x54));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_3, 0x41));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_4, 0x60));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_5, 0x17));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_6, 0x39));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_7, 0x5f));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_8, 0x4a));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_9, 0x49));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_10, 0xb7));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_11, 0xb8));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_12, 0x0c));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_13, 0x13));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_14, 0xb9));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_15, 0xba));
        buf.add(new GridItem(R.drawable.drawing_ic_page2_16, 0x15));

        buf.add(new GridItem(R.drawable.drawing_ic_page3_1, 0x55));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_2, 0x56));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_3, 0x57));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_4, 0x58));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_5, 0x0d));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_6, 0x42));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_7, 0x44));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_8, 0x43));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_9, 0x45));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_10, 0x46));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_11, 0x4c));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_12, 0xb6));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_13, 0x5b));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_14, 0x65));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_15, 0x59));
        buf.add(new GridItem(R.drawable.drawing_ic_page3_16, 0x5a));

        buf.add(new GridItem(R.drawable.drawing_ic_page4_1, 0x66));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_2, 0x67));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_3, 0x68));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_4, 0x69));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_5, 0x5d));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_6, 0x5e));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_7, 0x0f));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_8, 0x37));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_9, 0x4e));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_10, 0x4d));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_11, 0x4f));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_12, 0x50));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_13, 0x51));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_14, 0x52));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_15, 0x53));
        buf.add(new GridItem(R.drawable.drawing_ic_page4_16, 0x63));
        
        buf.add(new GridItem(R.drawable.drawing_ic_page5_1, 0x47));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_2, 0x48));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_3, 0xbb));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_4, 0x141));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_5, 0x3a));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_6, 0x3b));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_7, 0x5c));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_8, 0x3c));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_9, 0x36));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_10, 0x35));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_11, 0x6c));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_12, 0x6b));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_13, 0x61));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_14, 0x62));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_15, 0x40));
        buf.add(new GridItem(R.drawable.drawing_ic_page5_16, 0xbc));

        buf.add(new GridItem(R.drawable.drawing_ic_page6_1, 0x3d));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_2, 0x3e));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_3, 0x3f));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_4, 0x6a));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_5, 0x2f));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_6, 0x30));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_7, 0x31));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_8, 0x2c));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_9, 0x2d));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_10, 0x2e));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_11, 0x29));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_12, 0x2a));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_13, 0x2b));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_14, 0x32));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_15, 0x33));
        buf.add(new GridItem(R.drawable.drawing_ic_page6_16, 0x34));
        
        return buf;
    }

}
