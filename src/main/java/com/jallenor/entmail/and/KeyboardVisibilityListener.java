package com.jallenor.entmail.and;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import org.apache.cordova.CordovaWebView;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RediffmailPlugin plugin;
    final int density;
    final View rootView;
    final CordovaWebView webView;
    int previousHeight;

    KeyboardVisibilityListener(RediffmailPlugin plugin, int density, View rootView,
            CordovaWebView webView) {
        this.plugin = plugin;
        this.density = density;
        this.rootView = rootView;
        this.webView = webView;
        this.previousHeight = 0;
    }

    /**
     * A height difference over 200 px counts as the keyboard opening. A drop of more than 200 px
     * from the last height counts as it closing. The event reports the height in dp using integer
     * division, e.g. 600 px at density 2 gives 300.
     */
    @Override
    public void onGlobalLayout() {
        /*
         * Without a device density the height can't be converted, so return from here.
         */
        if (density == 0) {
            Log.e("RediffmailPlugin", "Unable to get device density hence return from here");
            return;
        }

        /* Get the root view rectangle */
        Rect visibleRect = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleRect);

        /* Calculate the height difference in pixel */
        int rectHeightPixels = visibleRect.bottom - visibleRect.top;
        int rootHeightPixels = rootView.getRootView().getHeight();
        int heightPixels = rootHeightPixels - rectHeightPixels;

        /*
         * If heightPixels > 200 pixels then our assumption is that keyboard is opened.
         * 
         * If the calculated height is same as the last detected height nothing is reported.
         */
        if (heightPixels > 200 && heightPixels != previousHeight) {
            int heightDp = heightPixels / density;
            /*
             * Update the keyboard state in JS directly and notify listeners through the
             * showkeyboard / hidekeyboard window events.
             */
            webView.sendJavascript("RediffmailPlugin.Keyboard.isVisible = true");
            // Only dispatch event if we don't already know the keyboard is
            // showing
            webView.sendJavascript("cordova.fireWindowEvent('showkeyboard', { 'keyboardHeight':"
                    + Integer.toString(heightDp) + "});");
        } else if (heightPixels != previousHeight && (previousHeight - heightPixels) > 200) {
            webView.sendJavascript("RediffmailPlugin.Keyboard.isVisible = false");
            webView.sendJavascript("cordova.fireWindowEvent('hidekeyboard')");
        }
        // Updated on every layout pass, so the next comparison is always against the latest frame.
        previousHeight = heightPixels;
    }
}
