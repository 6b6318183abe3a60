package com.tf.thinkdroid.spopup.v2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import android.view.Gravity;

/**
 * Root view for a DepthContent; builds a single-item layout when owner.item is set, otherwise the
 * row-based layout with a back bar.
 */
public class DepthContent$DepthContentLayout
  extends FrameLayout
{
  public final DepthContent owner;
  View.OnClickListener backClickListener = new DepthContent$DepthContentLayout$2(this);
  
  public DepthContent$DepthContentLayout(DepthContent paramDepthContent, Context paramContext)
  {
	super(paramContext);
    owner = paramDepthContent;
    if (owner.item != null) {

    	Resources localResources = getResources();
    	int sp_depth_content_width = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_width);
    	int sp_tabaction_content_height = localResources.getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
    	int sp_depth_content_shadow_size = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_shadow_size);
    	
      LinearLayout localLinearLayout1 = new LinearLayout(owner.context);
      localLinearLayout1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
      
      View localView1 = new View(owner.context);
      localView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sp_depth_content_shadow_size));
      localView1.setBackgroundResource(R.drawable.sp_depth_top_shadow);
      
      View localView2 = new View(owner.context);
      localView2.setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_shadow_size, FrameLayout.LayoutParams.MATCH_PARENT));
      localView2.setBackgroundResource( R.drawable.sp_depth_left_shadow);
      
      // Both branches size the root to the same width and height from resources.
      setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_width,sp_tabaction_content_height));
      
      
      setBackgroundColor(localResources.getColor(R.color.sp_depthcontent_bg));
      if (owner.item != null)
      {
        owner.item.layout();
        View localView3 = owner.item.getView();
        if ((owner.item instanceof WideItem)) {
          // The "FullSize" tag marks a wide item for whoever reads this view's tag.
          setTag("FullSize");
        }
        localLinearLayout1.addView(localView3);
      }
      // Add order sets drawing order: content first, then the top shadow and the left shadow over
      // it.
      addView(localLinearLayout1);
      addView(localView1);
      RTLSupportRelativeLayout localRelativeLayout = new RTLSupportRelativeLayout(owner.context);
      localRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(sp_depth_content_shadow_size, RelativeLayout.LayoutParams.MATCH_PARENT);
      localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      localRelativeLayout.addView(localView2, localLayoutParams);
      addView(localRelativeLayout);
    }
    else
    {
      buildSubTabLayout();
    }
    //Events
    setOnClickListener(new DepthContent$DepthContentLayout$1(this,paramDepthContent));
  }
  
  private void buildSubTabLayout()
  {
    Resources localResources = getResources();
    int j = localResources.getColor(R.color.sp_inner_separator);
    int sp_depth_content_width = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_width);
	int sp_tabaction_content_height = localResources.getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
	int sp_depth_content_shadow_size = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_shadow_size);
	int sp_tabaction_content_border_thickness = localResources.getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);
	int sp_outer_border = localResources.getColor(R.color.sp_outer_border);
	int sp_sub_tabbar_width = localResources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_width);
	
    LinearLayout localLinearLayout1 = new LinearLayout(owner.context);
    localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
    localLinearLayout1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    
    LinearLayout localLinearLayout2 = new LinearLayout(owner.context);
    localLinearLayout2.setLayoutParams(new FrameLayout.LayoutParams(sp_sub_tabbar_width, FrameLayout.LayoutParams.MATCH_PARENT));
    localLinearLayout2.setBackgroundColor(localResources.getColor(R.color.sp_depthcontent_backbuttonlayout_bg));
    localLinearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
    // setPaddingRelative keeps the back button's top padding correct under right-to-left layouts.
    localLinearLayout2.setPaddingRelative(0, localResources.getDimensionPixelSize(R.dimen.sp_depth_content_backbutton_top_padding), 0, 0);
    localLinearLayout2.setOnClickListener(backClickListener);
    ImageButton localImageButton = new ImageButton(owner.context);
    localImageButton.setId(R.id.sp_depthcaption_backbutton);
    FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(localResources.getDimensionPixelSize(R.dimen.sp_depth_content_backbutton_width), localResources.getDimensionPixelSize(R.dimen.sp_depth_content_backbutton_height));
    
    localImageButton.setImageResource(R.drawable.sp_depth_back);
    localImageButton.setOnClickListener(backClickListener);
    localImageButton.setBackgroundColor(Color.TRANSPARENT);
    // This background replaces the transparent color set just before it.
    localImageButton.setBackgroundResource(R.drawable.sp_focused_rectangle_bg);
    localImageButton.setFocusable(true);
    localImageButton.setContentDescription(localResources.getString(R.string.sp_upbutton));
    localLinearLayout2.addView(localImageButton, localLayoutParams1);
    
    LinearLayout  localLinearLayout3 = new LinearLayout(owner.context);
    localLinearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
    localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
    localLinearLayout3.setBackgroundColor(localResources.getColor(R.color.sp_depthcontent_bg));
    ScrollView localScrollView = new ScrollView(owner.context);
    localScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    LinearLayout  localLinearLayout4 = new LinearLayout(owner.context);
    localLinearLayout4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    localLinearLayout4.setOrientation(LinearLayout.VERTICAL);
    View localView1 = new View(owner.context);
    localView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sp_depth_content_shadow_size));
    localView1.setBackgroundResource(R.drawable.sp_depth_top_shadow);
    
    View localView2 = new View(owner.context);
    localView2.setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_shadow_size, FrameLayout.LayoutParams.MATCH_PARENT));
    localView2.setBackgroundResource( R.drawable.sp_depth_left_shadow);
    
    View localView4 = new View(owner.context);
    localView4.setLayoutParams(new LinearLayout.LayoutParams(sp_tabaction_content_border_thickness, LinearLayout.LayoutParams.MATCH_PARENT));
    localView4.setBackgroundColor(sp_outer_border);
    setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_width, sp_tabaction_content_height));
    addView(localView1);
    RTLSupportRelativeLayout localRelativeLayout = new RTLSupportRelativeLayout(owner.context);
    //below RelativeLayout should set LayoutParams these width & height.
    localRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(sp_depth_content_shadow_size, RelativeLayout.LayoutParams.MATCH_PARENT);
    
    
    localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    localRelativeLayout.addView(localView2, localLayoutParams2);
    addView(localRelativeLayout);
    
    int sp_sub_tabaction_content_left_margin = localResources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
    // One params object is shared by every separator; each gets the same thickness and side
    // margins.
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sp_tabaction_content_border_thickness);
    localLayoutParams3.leftMargin = sp_sub_tabaction_content_left_margin;
    localLayoutParams3.rightMargin = sp_sub_tabaction_content_left_margin;
    for (int i = 0; i < owner.contents.size(); i++)
    {
      SubTabActionContent localSubTabActionContent = (SubTabActionContent)owner.contents.valueAt(i);
      localSubTabActionContent.layout();
      View localView5 = localSubTabActionContent.getView();
      // A special first row and, when separators are off, the second row sit outside the scrolling
      // list and are always shown.
      if ((i == 0) && (owner.hasSpecialItem)) {
        localLinearLayout3.addView(localView5);
      } else if ((i == 1) && (!owner.showsSeparator)) {
        localLinearLayout3.addView(localView5);
      } else {
        localLinearLayout4.addView(localView5);
        // No separator follows the last row. It is checked against the total count, so a separator
        // can still end the list when the last row went to the fixed area.
        if (owner.contents.size() - 1 != i)
        {
          View localView6 = new View(owner.context);
          localView6.setLayoutParams(localLayoutParams3);
          localView6.setBackgroundColor(j);
          localLinearLayout4.addView(localView6);
        }
      }
    }
    // Grid content is added without a ScrollView, so it does not scroll; "GridItemHeight" tags
    // auto shape grids.
    if (owner.hasGridItem)
    {
      localLinearLayout3.addView(localLinearLayout4);
      if (owner.hasGridHeight) {
        setTag("GridItemHeight");
      }
    }
    else
    {
      localScrollView.addView(localLinearLayout4);
      localLinearLayout3.addView(localScrollView);
    }
    // Horizontal order: back bar, weighted content column, then the right border line.
    localLinearLayout1.addView(localLinearLayout2);
    localLinearLayout1.addView(localLinearLayout3);
    localLinearLayout1.addView(localView4);
    // The main content is added after the shadows, so in this branch it draws on top of them.
    addView(localLinearLayout1);
  }
}
