/*
 * Displays a grid of table-style thumbnails on top of AutoShapeItem and highlights the style of
 * the table that currently holds the cursor. The constructor derives every size from screen
 * density and builds a fixed list of 39 style names. That list is three single names plus six
 * families, each with a base name and five numbered Accent variants. Before each adapter is
 * installed, reset() reads the table's format status through WriteInterface, stores the selected
 * style name and clears the image cache whenever the table look flag changes. Each TableStyleItem
 * compares its own name with that selection to choose between a highlight and a plain white
 * background.
 */
package com.tf.thinkdroid.write.ni.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.TableFormatStatus;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

@SuppressWarnings("synthetic-access")
public class TableStyleGridView extends AutoShapeItem{ 
    private final static String TAG = "TableStyleGridView";
    private final static boolean DEBUG = false;

    /**
     * This is null when the cursor is not in a table, and then no item is highlighted.
     */
    String mSelectedTableStyleName;
    
    AbstractWriteActivity mActivity;
    WriteInterface mNi;
    
    /**
     * Image cache that reset() clears whenever the table look changes.
     */
    final SparseArray mImgs;
    private final TableFormatStatus mTblInfo;
    /**
     * The last table look seen by reset(). It starts at 0.
     */
    private int mTblLook;
    
    /**
     * Display density, which converts every dp size below to pixels.
     */
    final float PIXEL;
    
    private final int DEFAULT_ITEM_WIDTH;
    private final int DEFAULT_ITEM_HEIGHT;
    
    final float mRadius;
    
    final int mItemWidth;
    final int mItemHeight;
    final int IMAGEVIEW_LEFT_RIGHT;
    final int IMAGEVIEW_TOP_BOTTOM;
    final int IMAGEVIEW_WIDTH;
    final int IMAGEVIEW_HEIGHT;
    final RectF mHighlightArea;
    
    final ArrayList mStyleNameList;
    final Paint mHighlightFillPaint;
    final Paint mHighlightStrokePaint;
    final RectF mBgArea;
    final Paint mBgPaint;
    
    private final static int SELECTED_COLOR = 0xffbbf1ff;  
    
    public TableStyleGridView(AbstractWriteActivity activity, WriteInterface ni, ArrayList list, int nWidth, int nHeight) {
    	super(activity, list, nWidth, nHeight);
    	mActivity = activity;
    	mNi = ni;
    	mSelectedTableStyleName = null;
    	mImgs = new SparseArray();
    	mTblInfo = new TableFormatStatus();
    	
	  	PIXEL = activity.getResources().getDisplayMetrics().density;	    	
	  	final boolean isTablet = DisplayUtils.isTablet(activity);
	  	DEFAULT_ITEM_WIDTH = isTablet ? 80 : 69;
	  	DEFAULT_ITEM_HEIGHT = isTablet ? 80 : 51;
	  	
	  	mRadius = 6 * PIXEL;
    	// Example at density 2.0 on a phone: 69×51dp gives a 138×102px item, 14px padding per side
    	// gives a 166×130px view, and the highlight spans (7,7)–(164,128).
    	mItemWidth = (int) (DEFAULT_ITEM_WIDTH * PIXEL);
    	mItemHeight = (int) (DEFAULT_ITEM_HEIGHT * PIXEL);
    	IMAGEVIEW_LEFT_RIGHT = (int) (7 * PIXEL); 
    	IMAGEVIEW_TOP_BOTTOM = (int) (7 * PIXEL);
    	IMAGEVIEW_WIDTH = mItemWidth + (IMAGEVIEW_LEFT_RIGHT * 2); 
    	IMAGEVIEW_HEIGHT = mItemHeight + (IMAGEVIEW_TOP_BOTTOM * 2);
    	// The highlight starts at half the padding, computed by integer division, and stops two
    	// density-pixels short of the view's right and bottom edges.
    	mHighlightArea = new RectF(IMAGEVIEW_LEFT_RIGHT / 2, IMAGEVIEW_TOP_BOTTOM / 2, IMAGEVIEW_WIDTH - (2 * PIXEL), IMAGEVIEW_HEIGHT - (2 * PIXEL));
    	mStyleNameList = getsStyleNameList();

    	mHighlightFillPaint = new Paint();
    	mHighlightFillPaint.setStyle(Paint.Style.FILL);
    	mHighlightFillPaint.setColor(SELECTED_COLOR);
    	// setAlpha comes after setColor so it replaces the colour's opaque alpha: 127 for the fill
    	// and 229 for the stroke.
    	mHighlightFillPaint.setAlpha(127);
    	final Shader shader = new LinearGradient(0, 0, IMAGEVIEW_WIDTH, IMAGEVIEW_WIDTH, 0xfff08227, 0xff008227, Shader.TileMode.CLAMP);
    	
    	mHighlightStrokePaint = new Paint();
    	mHighlightStrokePaint.setStyle(Paint.Style.STROKE);
    	mHighlightStrokePaint.setColor(SELECTED_COLOR);
    	mHighlightStrokePaint.setAlpha(229);
    	
    	// The white background uses the same bounds as the highlight, so selected and unselected
    	// items cover the same area.
    	mBgArea = new RectF(mHighlightArea);
    	mBgPaint = new Paint();
    	mBgPaint.setColor(Color.WHITE);
    	
    }

	@Override
	protected void setAdapter() {
        if (mGridView != null) {
        	reset();
        	mAdapter = new TableStyleGridViewAdapter(this, mActivity, mStyleNameList);
            mGridView.setAdapter(mAdapter);
        }
	}

	@Override
	protected void setListener() {
        mGridView.setOnItemClickListener(new StyleItemClickListener(this));
	}

    private ArrayList getsStyleNameList() {
    	ArrayList list = new ArrayList();
        
        list.add("No Grid");
        list.add("Table Grid");
        list.add("Box Title");
        
        list.add("Light Shading");
        addStyle("Light Shading Accent", list);
        
        list.add("Light Grid");
        addStyle("Light Grid Accent", list);
        
        list.add("Light List");
        addStyle("Light List Accent", list);
        
        list.add("Medium Shading 1");    
        addStyle("Medium Shading 1 Accent", list);
        
        list.add("Medium Grid 2");    
        addStyle("Medium Grid 2 Accent", list);
        
        list.add("Medium Grid 3");    
        addStyle("Medium Grid 3 Accent", list);
        
        return list;
    }
    
    /**
     * This appends "name 1" through "name 5", for example "Light Grid Accent 3".
     */
    private void addStyle(String styleName, ArrayList list) {
    	for (int i = 1; i <= 5; i++) {
    		list.add(styleName.concat(" ").concat(String.valueOf(i)));
    	}
    }

    public void reset() {
        // Fills mTblInfo in place for the current document.
        mNi.getTableFormatStatus(mActivity.getDocId(), mTblInfo);
    	
        if (mTblInfo.mId != -1) { // -1 means no table
        	// The cache is cleared only when the look differs from the last one seen. A first call
        	// whose look is 0 keeps the cache, because mTblLook also starts at 0.
        	if (mTblLook != mTblInfo.mTblLook) {
        		mImgs.clear();
        	}
        	mTblLook = mTblInfo.mTblLook;
            
            mSelectedTableStyleName = mTblInfo.mTableStyle;
        }
        else {
        	mSelectedTableStyleName = null;
        }        
    }
    
    class TableStyleItem extends ImageView {
        private String mStyleName; 
        public String getStyleName() {
            return mStyleName;
        }
        public void setStyleName(String styleName) {
            this.mStyleName = styleName;
        }
        
		public TableStyleItem(AbstractWriteActivity activity) {
			super(activity);
		}
		
        @Override
        protected void onDraw(Canvas canvas) {
        	// mStyleName must be set before the first draw. A null selection never matches, so the
        	// white background is drawn.
        	if (mStyleName.equals(mSelectedTableStyleName)) {
        		canvas.drawRoundRect(mHighlightArea, mRadius, mRadius, mHighlightFillPaint);
        		canvas.drawRoundRect(mHighlightArea, mRadius, mRadius, mHighlightStrokePaint);
        	}
        	else {
        		canvas.drawRect(mBgArea, mBgPaint);
        	}
        	canvas.save();
        	// Shifts by the padding plus one density-pixel so the drawable sits inside the
        	// highlight. getDrawable() must be non-null here.
        	canvas.translate(IMAGEVIEW_LEFT_RIGHT + PIXEL, IMAGEVIEW_TOP_BOTTOM + PIXEL);
        	
			getDrawable().draw(canvas);
			// Undoes the translation so later drawing on this canvas is not offset.
			canvas.restore();
        }
        
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        	// The measured size is always IMAGEVIEW_WIDTH × IMAGEVIEW_HEIGHT, whatever the parent
        	// allows.
        	setMeasuredDimension(IMAGEVIEW_WIDTH, IMAGEVIEW_HEIGHT);
		}
    }
}
