/*
 * Waits half a second on a pool thread, then renavigates the browser to its current directory;
 * FileBrowser.onChanged uses it to debounce change events.
 */
package com.tf.thinkdroid.manager.file;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask {
    final FileBrowser browser;

    RefreshTask(FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return pauseBriefly();
    }    
    
    @Override
    protected final void onPostExecute(Object unused) {
        super.onPostExecute((Void) unused);
        // Skipped when no directory is open or the fragment is not resumed, so a paused screen is
        // not reloaded.
        if (browser.currentDir != null && browser.fragment.isResumed()) {
            browser.navigateTo(browser.currentDir);
        }
    }
    
    private static Void pauseBriefly() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException exc) {
            exc.printStackTrace();
        }
        return null;
    }
}
