/*
 * Back handler for the image depth content. It pops the content with 6 when
 * ImageEffects.loadNative() returns true, and with 5 otherwise. This mirrors the value
 * FormatPopupItemListener chooses when it opens the image content.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

final class ContentBackImageEffectListener implements ItemSelectedListener {
    final ShowSpopupMenu owner;
    final DepthContent content;

    ContentBackImageEffectListener(ShowSpopupMenu own, DepthContent cont) {
        owner = own;
        content = cont;
    }

    public void onItemSelected(int groupId, int itemId) {
        if (itemId == R.id.common_action_back) {
            // The same native-load test is used on open and on close. Both sides therefore use the
            // same value, 5 or 6, as long as loadNative() gives the same answer each time.
            int ao = 5;
            if(ImageEffects.loadNative() == true){
              ao = 6;
            }

           owner.contentManager.popDepthContent(content.getId(), ao);
        }
    }

}
