/*
 * List preference that lets the framework bind its row, then has TFPreference.configureTextViews
 * adjust the title and summary views.
 */
package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.view.View;

/**
 * List preference whose title and summary may wrap instead of being cut to one line, as
 * {@link TFPreference} does.
 */
public class TFListPreference extends ListPreference {

    public TFListPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        
        // Runs after the superclass has set the title and summary text.
        TFPreference.configureTextViews(view);
    }
}
