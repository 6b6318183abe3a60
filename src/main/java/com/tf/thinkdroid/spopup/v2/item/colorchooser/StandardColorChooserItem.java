/*
 * Builds and runs the standard color palette panel: layout() creates a grid of ColorView swatches
 * from the palette colors, then a separator, then a row of five recent-color slots behind a clock
 * icon. A tap on a swatch stores its color in selectedColor and calls onAction, which sends the
 * color to an ActionFrameWorkActivity and pushes it onto the recent list; the tap then notifies
 * the listener. setSelected marks the swatch that matches an incoming color, and
 * updateRecentColors repaints the recent slots from the list. Each layout() call replaces root,
 * colorViews and recentRow with new views, and onAction needs layout() to have run first because
 * updateRecentColors reads recentRow.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.ArrayList;

/**
 * This class draws only standard color chooser.
 */
public final class StandardColorChooserItem
            extends ActionItem
{

    /**
     * Taken from the context in the constructor; every dimension and color that layout() uses is
     * read from it.
     */
    private Resources resources;

    /** Column count */
    private int columns = 6;

    /** Base RGB color values */
    private int[] colors;

    /** Recently selected colors */
    private ArrayList recentColors;

    /** Colors View Array */
    private SparseArray colorViews;

    /** Layout root view */
    private LinearLayout root;

    /** Currently selected color */
    int selectedColor = 0;

    /** Last selected color view */
    View selectedView;

    /** Recently selected colors view */
    private LinearLayout recentRow;
    
    /** Notified after a color is chosen */
    SelectionListener listener;


    /**
     * @param aContext The context
     */
    public StandardColorChooserItem(Context aContext, int actionId, SelectionListener listener) {

        super(aContext, actionId);
        recentColors = new ArrayList();
        mContext = aContext;
        resources = mContext.getResources();
        // The palette is fixed at construction: layout() makes one swatch per entry, and
        // setSelected compares incoming colors against it.
        colors = SPopupResources.getStandardColorChooserColors(aContext);
        this.listener = listener;
    }

    public final void layout() {
        root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        // The panel's height is the chooser height less the sub tab bar height, which is the
        // height TabView gives its buttons bar using the same dimension.
        int height = resources.getDimensionPixelSize(R.dimen.sp_colorchooser_height) -
                         resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                               ViewGroup.LayoutParams.FILL_PARENT, height);

        root.setLayoutParams(params);

        LinearLayout columnRoot = null;

        // Rebuilt on every layout and keyed by palette index, so setSelected can find the swatch
        // for colors[i].
        colorViews = new SparseArray();

        for(int i = 0; i < colors.length; i++) {

            // Starts a new row every columns entries; for example, with 6 columns the indices 0,
            // 6, 12 and 18 each open a row.
            if(i % columns == 0) {
                columnRoot = new RTLSupportLinearLayout(mContext);
                columnRoot.setOrientation(LinearLayout.HORIZONTAL);
                columnRoot.setWeightSum(1f);
                LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(
                                                             ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The row that starts at index 18 gets the same bottom margin as the separator
                // below the grid; every other row gets the normal vertical spacing.
                if(i == 18) {
                    columnParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.sp_standardcolorchooser_bottom_margin);
                } else {
                    columnParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.sp_standardcolorchooser_vertical_space);
                }

                root.addView(columnRoot, columnParams);
            }

            ColorView view = new ColorView(mContext, colors[i]);
            colorViews.append(i, view);
            // Each swatch takes the id at its own palette index, so the id table must be at least
            // as long as colors.
            view.setId(SPopupResources.getStandardColorChooserColorIds()[i]);
            
            // Right focus chains to the next swatch's id, so the d-pad moves across row boundaries
            // in palette order.
            if(i+1 < colors.length)
                view.setNextFocusRightId(SPopupResources.getStandardColorChooserColorIds()[i+1]);
            
            if(i-1 > 0)
                view.setNextFocusLeftId(SPopupResources.getStandardColorChooserColorIds()[i-1]);

            LinearLayout layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(
                                                            0, ViewGroup.LayoutParams.WRAP_CONTENT);

            // A zero width with weight 1/columns, inside a row whose weightSum is 1, gives equal
            // cells; a last row with fewer swatches leaves its end empty.
            colorViewParams.weight = 1f / columns;
            layout.addView(view);
            columnRoot.addView(layout, colorViewParams);

        }

        //separator
        View colorSeparaterView = new View(mContext);
        colorSeparaterView.setBackgroundColor(resources.getColor(R.color.sp_standardcolorchooser_separator));
        LinearLayout.LayoutParams separaterParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                          DisplayUtils.dpToPx(mContext,1));
        separaterParams.gravity = Gravity.CENTER;
        separaterParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.sp_standardcolorchooser_bottom_margin);
        root.addView(colorSeparaterView, separaterParams);

        // The recent row holds a clock icon cell followed by five slot cells: six cells of weight
        // 1/6 in a row whose weightSum is 1.
        recentRow = new RTLSupportLinearLayout(mContext);
        recentRow.setLayoutParams(new LinearLayout.LayoutParams(
                                      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recentRow.setOrientation(LinearLayout.HORIZONTAL);
        recentRow.setWeightSum(1f);

        LinearLayout imageRoot = new LinearLayout(mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.weight = 1f / columns;

        ImageView image = new ImageView(mContext);
        image.setImageResource(R.drawable.sp_colorchooser_clock);
        imageRoot.addView(image, new LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_width),
                resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_height)));

        recentRow.addView(imageRoot, imageParams);

        // The five slots start with color 0 (fully transparent), and taps on them are ignored
        // until updateRecentColors gives them a color.
        for(int i = 0;i < 5; i++) {

            ColorView view = new ColorView(mContext, 0, i, 5);
            LinearLayout.LayoutParams colorViewParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

            LinearLayout layout = new LinearLayout(mContext);
            LinearLayout.LayoutParams colorViewParams = new LinearLayout.LayoutParams(
                                                            0, ViewGroup.LayoutParams.WRAP_CONTENT);

            colorViewParams.weight = 1f / columns;
            layout.addView(view, colorViewParams2);

            recentRow.addView(layout, colorViewParams);
        }

        root.addView(recentRow);

        super.layout();
    }

    /**
     * Null until layout() has run, and a different view after each later layout().
     */
    public final View getView() {

        return root;
    }

    public final void setSelected(Object aValue) {

        super.setSelected(aValue);

        // A null value still reaches the superclass but changes nothing here.
        if (aValue == null) return;

        // Clears the previous swatch first; ColorView.setSelected then records that same view as
        // selectedView again.
        if (selectedView != null) {

            selectedView.setSelected(false);
        }

        // When the panel is not on screen the value reaches only the superclass and selectedColor
        // is kept, though the old swatch has already been cleared.
        if (root == null || !root.isShown()) return;

        int intColor = (Integer)aValue;
        selectedColor = intColor;

        // Nonzero colors are rebuilt with full alpha so they compare equal to palette entries; for
        // example, 0x80FF0000 becomes 0xFFFF0000, while selectedColor keeps the raw value.
        if (selectedColor != 0) {
        	intColor = Color.rgb((intColor >> 16) & 0xFF, (intColor >> 8) & 0xFF,
            		intColor & 0xFF);
        }

        updateRecentColors();

        // Only the first palette entry equal to the color is marked; if none matches, no swatch is
        // left selected.
        for(int i = 0; i < colors.length; i++) {

            if(intColor == colors[i]) {

                ((ColorView)colorViews.get(i)).setSelected(true);

                return;
            }
        }
    }
    
    public final Object getSelected() {

    	Object value;
    	
    	// While the panel is shown this returns the raw selectedColor, alpha included; otherwise
    	// it returns the superclass value.
    	if (root != null && root.isShown()) {
    		
    		value = Integer.valueOf(selectedColor);
    	} else {
    		
    		value = super.getSelected();
    	}
    	
    	return value;
    }

    public final void onAction(Object aValue) {

        // aValue is ignored; the color sent is selectedColor, as set by a tap or by setSelected.
        Intent intent = new Intent();
        intent.putExtra("color", selectedColor);

        // Without an ActionFrameWorkActivity context nothing is sent, and the recent list is left
        // unchanged.
        if (mContext != null && mContext instanceof ActionFrameWorkActivity) {

            ((ActionFrameWorkActivity)mContext).changeColor(mActionId, -1, intent);

            int len = recentColors.size();
            int color = selectedColor;

            // A color is appended only if it is nonzero and differs from the newest entry, so
            // repeating the last color adds nothing, but an older color can appear twice.
            if(len == 0 || ((Integer)recentColors.get(len - 1)).intValue() != color) {

                if (color != 0) {

                    recentColors.add(color);

                    // Keeps at most five entries by dropping the oldest; for example, adding a
                    // sixth color removes index 0.
                    if(recentColors.size() > 5) {

                        recentColors.remove(0);
                    }
                }
            }

            updateRecentColors();
        }
    }

    /**
     * Writes recentColors into the five recent slots. With RTL layout, entry i goes to child 6 -
     * size + i; for example with size 3, entries 0 to 2 fill children 3 to 5. Otherwise the newest
     * entry goes to child 1 and older ones follow. Slots with no entry keep their color.
     */
    private void updateRecentColors() {

        int size = recentColors.size();
        int i, j;
        int childViewCount = 1;

        if (LayoutDirectionUtil.isRtl(mContext)) {

            for (i = 0; i < size; i++) {

                int color = ((Integer)recentColors.get(i)).intValue();
                // Child 0 is the clock icon, so the slots are children 1 to 5; this index puts the
                // newest entry at child 5, for example size 3 with i = 2 gives 6 - 3 + 2 = 5.
                LinearLayout layout = (LinearLayout)(recentRow.getChildAt(6 - size + i));

                if (layout != null) {

                    ((ColorView)layout.getChildAt(0)).setColor(color);
                }
            }
        } else {

            for (j = size - 1; j >= 0; j--) {

                int color = ((Integer)recentColors.get(j)).intValue();
                LinearLayout layout = (LinearLayout)(recentRow.getChildAt(childViewCount));

                if (layout != null) {

                    ((ColorView)layout.getChildAt(0)).setColor(color);
                    // childViewCount advances only when a slot exists, so each entry takes the
                    // next slot that is present.
                    childViewCount++;
                }
            }
        }
    }

    /**
     * A rounded swatch of fixed size; as an inner class it writes taps and selection straight into
     * the enclosing item's selectedColor and selectedView.
     */
    public class ColorView
                extends View
    {

        /** The view width in pixels */
        private int width;

        /** The view height in pixels */
        private int height;

        /** The base color */
        private int color;

        /** The drawing bounds */
        private RectF rect = new RectF();

        private int columns = 1;

        /**
         * Corner radius shared by the fill and the border.
         */
        private float radius;

        /** The resources */
        private Resources resources;

        /** The paint */
        private Paint paint;
        
        
        /**
         * Overlay drawn centred on the swatch when it is selected or focused; each view decodes
         * its own copy.
         */
        private Bitmap selectedBitmap;
        
        /**
         * The enclosing item, used for its context, selectedView, selectedColor, onAction and
         * listener.
         */
        final StandardColorChooserItem item;


        public ColorView (Context context, int aColor) {
        	
        	super(context);
        	
        	this.item = StandardColorChooserItem.this;

            resources = context.getResources();
            color = aColor;

            paint = new Paint();
            paint.setAntiAlias(true);

            radius = resources.getDimensionPixelSize(R.dimen.sp_colorview_item_radius);

            width = resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_width);
            height = resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_height);
            
            selectedBitmap = BitmapFactory.decodeResource(item.mContext.getResources(), 
            				R.drawable.sp_color_selected);

            // Focusable so the focus chain set in layout() works and onDraw can show the overlay
            // on focus.
            setFocusable(true);

            setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // A 0 color marks an empty recent slot, so tapping it does nothing.
                    if(color != 0) {
                    	
                    	if (item.selectedView != null) {
                    		
                    		item.selectedView.setSelected(false);
                    	}

                        ColorView.this.setSelected(true);
                        // Order matters: selectedColor must be set before onAction reads it, and
                        // the listener is passed key 0 only after the action has been sent.
                        item.selectedColor = color;
                        item.onAction(null);
                        item.listener.select(0);
                    }
                }
            });
        }
        
        
        /**
         * Recent-slot constructor: the color, index and length arguments are not passed on, so the
         * slot starts at 0 until updateRecentColors sets it.
         */
        public ColorView (Context context, int aColor, int i, int len) {
        	
        	this (context, 0);
        	
        	columns = 5;
        }

        /**
         * Always measures at the fixed dimension size and ignores the parent's specs; onDraw
         * centres the overlay using these same width and height values.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            setMeasuredDimension(width, height);
        }

        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            // Fill and border share one rect; the stroke is centred on the edge, so half of its
            // width falls outside the view bounds.
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
            
            paint.setColor(resources.getColor(R.color.colorview_border));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.sp_standardcolor_colorview_stroke_width));
            canvas.drawRoundRect(rect, radius, radius, paint);
            
            int centerX, centerY;
            
            if (isSelected()) {
            	
            	// Centres the bitmap; for example, a 60-pixel-wide view with a 24-pixel bitmap
            	// draws it at x = 18.
            	centerX = (width - selectedBitmap.getWidth()) / 2;
            	centerY = (height - selectedBitmap.getHeight()) / 2;
            	
            	canvas.drawBitmap(selectedBitmap, centerX, centerY, null);
            	
            } else if(isFocused()) {
            	
            	centerX = (width - selectedBitmap.getWidth()) / 2;
            	centerY = (height - selectedBitmap.getHeight()) / 2;
            	
            	canvas.drawBitmap(selectedBitmap, centerX, centerY, null);
            }

            // Resets the paint after each draw; onDraw sets the color and style again at its
            // start.
            paint.reset();
        }

        /**
         * Called by updateRecentColors; invalidate makes the view redraw with the new fill.
         */
        public void setColor(int newColor) {

            color = newColor;

            invalidate();
        }
        
        
        /**
         * Records this view as item.selectedView whether the flag is true or false, so after a
         * clear it still points at the cleared swatch until another swatch is set.
         */
        public void setSelected(boolean selected) {
        	
            super.setSelected(selected);

            item.selectedView = this;

            invalidate();
        }
    }
}
