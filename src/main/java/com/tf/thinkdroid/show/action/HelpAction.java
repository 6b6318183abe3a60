/*
 * Opens the help page in whatever app handles an ACTION_VIEW intent. The URL comes from a string
 * resource, the Korean one when the default locale's language code is "ko" and the general one
 * otherwise. The action always reports itself handled.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.Locale;

public final class HelpAction extends ShowAction {
    public HelpAction(ShowActivity editor, int index) {
        super(editor, index);
    }

    @Override
    protected final boolean handleWithoutIntent( final ActionParams param) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = null;
        
        Locale locale = Locale.getDefault();
        
        // Only the language code is compared, so any Korean locale gets the Korean page whatever
        // its country.
        if(locale.getLanguage().equals("ko")) {
                url = getActivity().getString(R.string.url_help_ko);
        }
        else {
        	url = getActivity().getString(R.string.url_help);
        }        
        
        intent.setData(Uri.parse(url));
        getActivity().startActivity(intent);        
        
        return true;
    }
}
