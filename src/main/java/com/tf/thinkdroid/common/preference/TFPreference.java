/*
 * A Preference whose row lets the title and summary wrap instead of being cut to one line.
 * onBindView applies this after the standard binding. configureTextViews is static and
 * package-visible, so other preference classes in this package can reuse it.
 */
package com.tf.thinkdroid.common.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TFPreference extends Preference {
    
    public TFPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TFPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        // The default binding runs first, so the views are set up before their line settings are
        // changed.
        super.onBindView(view);
        
        configureTextViews(view);
    }
    
    /*package*/ static void configureTextViews(View view) {
        // Either view may be absent from a custom layout, so each is null-checked before use.
        TextView textView = (TextView)view.findViewById(android.R.id.title);
        if (textView != null) {
            textView.setSingleLine(false);
        }

        textView = (TextView)view.findViewById(android.R.id.summary);
        if (textView != null) {
            textView.setSingleLine(false);
            // Lifts any line limit so a long summary is shown in full.
            textView.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
