/*
 * Holds a recent-files list and an entry map; FileBrowser passes it to load tasks.
 */
package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;
import java.util.HashMap;

public final class FileHistory {
    protected ArrayList recentFiles = new ArrayList(10);
    protected HashMap entries = new HashMap();
}
