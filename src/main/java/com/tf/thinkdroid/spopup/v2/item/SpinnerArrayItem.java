/*
 * Turns an OptionSet into spinner rows: regular options get action id 8888059 and extra options
 * get -1, appended after them in that order.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;

import com.tf.thinkdroid.common.util.OptionSet;
import com.tf.thinkdroid.common.util.Option;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerItemData;

public final class SpinnerArrayItem extends SpinnerItem {
    public SpinnerArrayItem(Context context, OptionSet optionSet, int actionId, boolean flag, String description) {
        super(context, 8888059, false, description);
        this.addItems(context, optionSet.options, 8888059);
        this.addItems(context, optionSet.extraOptions, -1);
    }

    private void addItems(Context context, Option[] options, int actionId) {
        // New rows are appended after existing ones; with 3 rows already and 2 options, i runs 3
        // to 4 and reads options[0] and options[1].
        int start = this.items.size();
        // A null option array adds nothing.
        if(options != null) {
            for(int i = start; i < options.length + start; ++i) {
                SpinnerItemData itemData = new SpinnerItemData(context, options[i - start].label, options[i - start].value, actionId);
                this.items.add(itemData);
            }
        }

    }
}
