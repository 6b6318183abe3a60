/*
 * Shows a split button whose left half applies the item's current value at once and whose right
 * arrow half opens further choices. layout builds the container, the left part (an icon, plus a
 * ColorView chip for COLOR_ITEM) and the arrow part; none of these views exist before it runs.
 * setSelected and setChangeValue store an Integer in mValue or a LayoutableItem in mObject. A left
 * click dispatches that value by mItemType: color to the activity's changeColor, grid to the popup
 * action handler, list to onAction. An arrow click marks the arrow half selected and reports it to
 * ItemSelectedListeners, and a long press can open an item menu.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.PopupActionHandler;
import com.tf.thinkdroid.common.util.ActionUtil;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.support.LayoutableItem;
import com.tf.thinkdroid.spopup.v2.item.support.TriangleArrowDrawable;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

import java.util.ArrayList;

/**
 * The class for the two-part button.
 */
public class TwoPartButtonItem2 extends ActionItem
{
    /**Color item type*/
    public static final int COLOR_ITEM = 1;
    
    /**The key of Extra data for color selected action type. This is used to represent the selected color */
    public static final String SELECTED_COLOR_ITEM = "color";
    
    /**Grid item type*/
    public static final int GRID_ITEM = 2;
    
    /**The key of Extra data for grid selected action type. This is used to represent the selected grid item in grid items */
    public static final String SELECTED_GRID_ITEM = "selectedGridItem";
    
    /**List item type*/
    public static final int LIST_ITEM = 3;

	/**Color View*/
    private ColorView mColorView;
    /**Two part container layout*/
    public LinearLayout mTwoPartContainerLayout;
    /**Arrow view*/
    public LinearLayout mArrowContainer;
    /**Left part icon button*/
    public ImageButton mIcon;
    
    /**
     * Holds one of COLOR_ITEM, GRID_ITEM or LIST_ITEM; it picks both the left part's layout and
     * what a left click dispatches.
     */
    public int mItemType;
    public LinearLayout mLeftViewContainer;
    /**
     * Set only from a LayoutableItem; read when a LIST_ITEM left part is clicked.
     */
    public Object mObject;
    /**
     * Last integer given to setSelected or setChangeValue; sent as the color or grid extra on a
     * left click.
     */
    public int mValue;
    
    /** offered icon */
    private int mIconId;
    /**
     * Package-visible so ColorView can read sizes and colors through its owner.
     */
    Resources mRes;
    /**description*/
    private String mDescription;

    /**
     * Constructor
     * 
     * @param context
     *        The current context object.
     * @param actionId
     *        The id for this two-part button item.
     * @param iconId
     *        The id for the offered icon in this two-part button item.
     */
    public TwoPartButtonItem2(Context context, int actionId, int iconId, int itemType)
    {
        super(context, actionId);
        mRes = context.getResources();
        mIconId = iconId;
        mItemType = itemType;       
    }

    /**
     * Constructor
     * 
     * @param context
     *        The current context object.
     * @param actionId
     *        The id for this two-part button item.
     * @param iconId
     *        The id for the offered icon in this two-part button item.
     */
    public TwoPartButtonItem2(Context context, int actionId, int iconId, int itemType, String description)
    {
        super(context, description, actionId);
        mRes = context.getResources();
        mIconId = iconId;
        mItemType = itemType;   
        mDescription = description;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView()
    {
        return mTwoPartContainerLayout;
    }
    
    /* (non-Javadoc)
	 * @see com.tf.thinkdroid.spopup.v2.item.ActionItem#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Each part's first child and the color chip drop to 0.45 alpha when disabled and return
		// to full opacity when enabled; before layout every view is still null, so only the
		// inherited state changes.
		super.setEnabled(enabled);
		
		if(mTwoPartContainerLayout!=null)
			mTwoPartContainerLayout.setEnabled(enabled);
		
		if( mLeftViewContainer!=null ){
			if( mLeftViewContainer.getChildCount()>0 ){
				
				View child = mLeftViewContainer.getChildAt(0);
				if( child!=null ){
					if(enabled){
						child.setAlpha((float) 1.0); 
					}else{
						child.setAlpha((float) 0.45); 
					}
					child.setEnabled(enabled);
				}
				
				if( mColorView!=null ){
					if(enabled){
						mColorView.setAlpha((float) 1.0); 
					}else{
						mColorView.setAlpha((float) 0.45); 
					}
					mColorView.setEnabled(enabled);
				}
			}
			
			mArrowContainer.setEnabled(enabled);
		}
		
		if( mArrowContainer!=null ){
				if( mArrowContainer.getChildCount()>0 ){
					
					View child = mArrowContainer.getChildAt(0);
					if( child!=null ){
						if(enabled){
							child.setAlpha((float) 1.0); 
						}else{
							child.setAlpha((float) 0.45); 
						}
						child.setEnabled(enabled);
					}
				}
				
				mArrowContainer.setEnabled(enabled);
		}
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public void layout()
    {
        // Layout the two-part container view
        LayoutParams params;
        LayoutParams arrowParams;
        // Each call builds a fresh view tree; getView returns null until the first call.
        mTwoPartContainerLayout = new LinearLayout(mContext);
        mTwoPartContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTwoPartContainerLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTwoPartContainerLayout.setBackgroundResource(SPopupResources.getGroupItemSelectedBg());

        // The height is a fixed resource dimension, while the width wraps the two parts.
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_height));

        mLeftViewContainer = new LinearLayout(mContext);
        mLeftViewContainer.setOrientation(LinearLayout.VERTICAL);
        mLeftViewContainer.setPadding(mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_side_padding), 0, 0, mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_bottom_padding));
        
        LayoutParams leftParams = new LayoutParams(mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_width), LayoutParams.WRAP_CONTENT);
        mLeftViewContainer.setBackgroundResource(R.drawable.sp_partbutton_left_bg);
        mLeftViewContainer.setLayoutParams(leftParams);

        //layout the left part button view
        mIcon = new ImageButton(mContext);
        mIcon.setContentDescription(mDescription);
        mIcon.setImageDrawable(mRes.getDrawable(mIconId));
        
        // Removing the button's own background lets the left container's background show the
        // selected state.
        mIcon.setBackgroundResource(0);
        
        mIcon.setOnLongClickListener(mLongClick);
        mIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// mIcon's selected flag follows its parent, because ViewGroup.setSelected passes
            	// the state down to every child; a second tap on a selected left part therefore
            	// clears the highlight.
            	if(mIcon.isSelected()){
            		mLeftViewContainer.setBackgroundResource(0);
            		mArrowContainer.setBackgroundResource(0);
            		mTwoPartContainerLayout.setSelected(false);
            	}
            	else{
	                mLeftViewContainer.setBackgroundResource(R.drawable.sp_partbutton_left_bg);
	                mArrowContainer.setBackgroundResource(0);
	                // The container is selected first because that selects all its descendants;
	                // the next two calls then narrow the state to the left part.
	                mTwoPartContainerLayout.setSelected(true);
                mLeftViewContainer.setSelected(true);
                mArrowContainer.setSelected(false);
            	}
                // The action runs on every click, whether the highlight was just set or just
                // cleared.
                Intent intent = new Intent();
                if (mItemType == COLOR_ITEM)
                {
                    // COLOR_ITEM sends the stored value under the color key to the activity's
                    // changeColor, skipped when mContext is not an ActionFrameWorkActivity.
                    intent.putExtra(SELECTED_COLOR_ITEM, mValue);
                    Activity activity = (Activity) mContext;
                    if (activity != null && activity instanceof ActionFrameWorkActivity)
                    {
                        ((ActionFrameWorkActivity) activity).changeColor(mActionId, -1, intent);
                    }
                }
                else if (mItemType == GRID_ITEM)
                {
                    intent.putExtra(SELECTED_GRID_ITEM, mValue);
                    // GRID_ITEM assumes mContext is an ActionFrameWorkActivity; the cast throws
                    // otherwise.
                    PopupActionHandler popupActionHandler = ((ActionFrameWorkActivity) mContext).getActionPerformer();
                    if (popupActionHandler != null)
                    {
                        popupActionHandler.performActionWithExtras((ActionFrameWorkActivity) mContext, getActionId(), intent);
                    }

                }
                else if (mItemType == LIST_ITEM)
                {
                    // LIST_ITEM: a padded TextListItem sends its text as the value under this
                    // item's action id, while any other list item sends its own action id with no
                    // value; TextListItem is checked before the plain ListItem case.
                    if (mObject instanceof TextListItem)
                    {
                        if(((TextListItem)mObject).isPadded()){
                            String text = ((TextListItem)mObject).getText();
                            onAction(mContext, mActionId, ActionUtil.toActionValue(text));
                        }
                        else
                            onAction(mContext, ((TextListItem)mObject).getActionId(), null);
                    }
                    else if (mObject instanceof ListItem)

                        onAction(mContext, ((ListItem)mObject).getActionId(), null);

                }


            }
        });


        //layout the right part button view
        mArrowContainer = new LinearLayout(mContext);
        mArrowContainer.setLayoutParams(new LayoutParams(mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_right_button_width), LayoutParams.FILL_PARENT));
        mArrowContainer.setBackgroundResource(R.drawable.sp_partbutton_right_bg);
        View arrowView = new View(mContext);
        arrowView.setContentDescription(mDescription);
        arrowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        arrowView.setLayoutParams(arrowParams);
        arrowView.setBackgroundDrawable(new TriangleArrowDrawable(mContext));

        mArrowContainer.setOnLongClickListener(mLongClick);
        mArrowContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               // Tapping an already selected arrow clears the highlight; otherwise the arrow part
               // becomes the selected half.
               if(mArrowContainer.isSelected()){
                   mArrowContainer.setBackgroundResource(0);
                   mLeftViewContainer.setBackgroundResource(0);
                   mTwoPartContainerLayout.setSelected(false);
               }
               else{
                   mArrowContainer.setBackgroundResource(R.drawable.sp_partbutton_right_bg);
                   mLeftViewContainer.setBackgroundResource(0);
                   mTwoPartContainerLayout.setSelected(true);
                   mArrowContainer.setSelected(true);
                mLeftViewContainer.setSelected(false);
                   
                   // Listeners hear only of the arrow becoming selected, through onItemSelected
                   // with -1 and this item's id, and a deselecting tap tells no one; mListeners is
                   // treated as an ArrayList of ItemListener.
                   if (mListeners != null) {
                	   for (ItemListener listener : (ArrayList<ItemListener>) mListeners) {
       					if (listener instanceof ItemSelectedListener) {
       						ItemSelectedListener selectedListener = (ItemSelectedListener) listener;
       						selectedListener.onItemSelected(-1, mId);
       					}
                	   }
                	   
                   }
              	}
           
            }
        });

        // Color items stack the icon over a chip that starts black; other items show the icon
        // alone and give the whole button a right margin.
        if (mItemType == COLOR_ITEM)
        {
            LayoutParams iconParams = new LayoutParams(LayoutParams.FILL_PARENT, mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_color_button_height));

            mIcon.setPadding(0, mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_top_padding), 0, 0);
            mIcon.setLayoutParams(iconParams);
            mColorView = new ColorView(this, mContext, Color.BLACK);

            mLeftViewContainer.addView(mIcon);
            mLeftViewContainer.addView(mColorView);

            mTwoPartContainerLayout.addView(mLeftViewContainer);			
        }
        else
        {
            params.rightMargin = mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_right_margin);

            mIcon.setLayoutParams(new LayoutParams(mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_width),
                    mRes.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_height)));

            mLeftViewContainer.addView(mIcon);

            mTwoPartContainerLayout.addView(mLeftViewContainer);
        }



        mArrowContainer.addView(arrowView);

        mTwoPartContainerLayout.setLayoutParams(params);

        // The arrow part is added last, so it sits right of the left part.
        mTwoPartContainerLayout.addView(mArrowContainer);
      

        super.layout();
    }
    
    /**
     * @param selected
     * @see com.tf.thinkdroid.spopup.v2.item.ActionItem#setSelected(java.lang.Object)
     */
    @Override
    public void setSelected(Object selected)
    {
        super.setSelected(selected);
        if (selected != null) {
    		if(selected instanceof Integer)
    		{
    			// An Integer updates mValue and, for color items, the chip, which exists only
    			// after layout; non-null values that are neither Integer nor LayoutableItem are
    			// ignored.
    			mValue = (Integer)selected;
    			if (mItemType == COLOR_ITEM) {
    				mColorView.setColor(mValue);
    			}
    		}
    		else if(selected instanceof LayoutableItem)
    			mObject = (LayoutableItem)selected;
        }
	 }

	/**
	 * 
	 * @param isSelected
	 * @see com.tf.thinkdroid.spopup.v2.item.ActionItem#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		if(mTwoPartContainerLayout!=null){
            // Always resets to the left-part look: the left background is shown, the arrow
            // background is cleared, and the left part takes the given state while the arrow stays
            // deselected.
            mLeftViewContainer.setBackgroundResource(R.drawable.sp_partbutton_left_bg);
            mArrowContainer.setBackgroundResource(0);
			mTwoPartContainerLayout.setSelected(isSelected);
        mLeftViewContainer.setSelected(isSelected);
        mArrowContainer.setSelected(false);
		}
	}
	
	
	/**
	 * @return isSelected
	 * @see com.tf.thinkdroid.spopup.v2.item.ActionItem#isSelected()
	 */
	@Override
	public boolean isSelected() {
		// After layout the container's selected flag is the answer, so a selected left part or a
		// selected arrow both count.
		if(mTwoPartContainerLayout!=null)
			return mTwoPartContainerLayout.isSelected();
		else
			return super.isSelected();
	}
	
	 /**
     * Updates the value held by this item.
     */
    public void setChangeValue(Object value)
    {	
    	// Handles the value the same way as setSelected(Object), without passing it to the
    	// inherited selection.
    	if(value instanceof Integer)
    	{
    		mValue = (Integer)value;
    		if (mItemType == COLOR_ITEM) {
    			mColorView.setColor(mValue);
    		}
    	}
    	else if(value instanceof LayoutableItem)
    		mObject = (LayoutableItem)value;

    } 
	/**
	 * A long press on the icon or the container asks the enclosing SubTabActionContent to show
	 * this item's menu and consumes the press only when a menu exists; the arrow shares this
	 * listener but always gets false. The parent must be an ItemContainer inside a
	 * SubTabActionContent, or the casts throw ClassCastException.
	 */
	private View.OnLongClickListener mLongClick = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
            if(v == mIcon || v == mTwoPartContainerLayout)
            {
        		if (mContext instanceof ActionFrameWorkActivity)
        		{
                    ItemContainer container = (ItemContainer) TwoPartButtonItem2.this.getParent();
                    if (container != null)
                    {
                        SubTabActionContent content = (SubTabActionContent) container.getParent();
                        if (content != null)
                        {
    						boolean isExist = content.showItemMenu(v, TwoPartButtonItem2.this);
    						return isExist;
                                }
                            }
        		}
            }
			return false;
                    }

				};
			}
