/*
 * Reloads the browser's current directory on mount and unmount; navigateTo then re-reads the root
 * and falls back to it if the directory is gone.
 */
package com.tf.thinkdroid.manager.file;

import com.tf.thinkdroid.common.receiver.ShapeDecorator;

public final class MountListener implements ShapeDecorator {
    final FileBrowser browser;

    public MountListener(FileBrowser browser) {
        this.browser = browser;
    }
    
    @Override
    public final void onMounted() {
        browser.navigateTo(browser.currentDir);        
    }

    @Override
    public final void onUnmounted() {
        browser.navigateTo(browser.currentDir);        
    }
}
