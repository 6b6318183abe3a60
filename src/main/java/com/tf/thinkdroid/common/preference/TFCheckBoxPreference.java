/*
 * Lets the preference framework bind the row first, then passes the bound view to
 * TFPreference.configureTextViews to adjust the title and summary views.
 */
package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;

/**
 * CheckBox preference whose title and summary may wrap instead of being cut to one line, as
 * {@link TFPreference} does.
 */
public class TFCheckBoxPreference extends CheckBoxPreference {

    public TFCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        // Must come after super.onBindView, which fills in the title and summary text.
        TFPreference.configureTextViews(view);
    }
}
