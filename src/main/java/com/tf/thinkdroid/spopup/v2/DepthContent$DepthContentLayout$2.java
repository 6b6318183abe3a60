package com.tf.thinkdroid.spopup.v2;

import android.view.View;

import com.tf.thinkdroid.R;

import java.util.ArrayList;

/**
 * Back-button click handler: tells every ItemSelectedListener that the back action was chosen.
 */
final class DepthContent$DepthContentLayout$2 implements View.OnClickListener {
	
  final DepthContent.DepthContentLayout layout;
  
  DepthContent$DepthContentLayout$2(DepthContent.DepthContentLayout paramDepthContentLayout)
  {
    layout = paramDepthContentLayout;
  }
  
  public void onClick(View paramView)
  {
    // With no listeners registered, a back click does nothing.
    if (layout.owner.mListeners == null) {
      return;
    }
    for (ItemListener localItemListener : (ArrayList<ItemListener>) layout.owner.mListeners)
      if ((localItemListener instanceof ItemSelectedListener)) {
        int i = R.id.common_action_back;
        // -1 is passed alongside the back action id; no item position applies.
        int j = -1;
        ((ItemSelectedListener)localItemListener).onItemSelected(j, i);
      }
  }
}
