/*
 * Presents a fixed array of LocalFile roots as one virtual directory whose name and path are "/",
 * with no parent, always existing and not writable. Every list and listFiles variant ignores its
 * filter and answers from that array.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class LUnderLocalMultiRoot extends LocalFile implements FileListing {

    private LocalFile[] rootList;

    public LUnderLocalMultiRoot(LocalFile[] rootList) {
        // The File path is empty; the name and path callers see come from the overrides below.
        super("");
        this.rootList = rootList;
    }
    
    /**
     * Both parent lookups return null, so this is the top of the tree.
     */
    @Override
    public String getParent() {
        return null;
    }

    @Override
    public final ManagedFile getParentNode() {
        return null;
    }
    
	@Override
	public String getName() {
		return "/";
	}

	@Override
	public String getPath() {
		return "/";
	}
    
    @Override
    public boolean canWrite() {
        return false;
    }
    
	@Override
	public boolean isDirectory() {
		return true;
	}

	@Override
	public boolean exists() {
		return true;
	}

    /**
     * Names come from each root's getName, in array order.
     */
    @Override
    public String[] list() {
        String[] result = new String[rootList.length];
        for (int loop = 0; loop < rootList.length; loop++) {
            result[loop] = rootList[loop].getName();
        }
        return result;
    }

    @Override
    public String[] list(FilenameFilter filter) {
        String[] result = new String[rootList.length];
        for (int loop = 0; loop < rootList.length; loop++) {
            result[loop] = rootList[loop].getName();
        }
        return result;
    }

    /**
     * The held array itself is returned, not a copy, with the filter ignored.
     */
    @Override
    public File[] listFiles(FilenameFilter filter) {
        return rootList;
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return rootList;
    }

    @Override
    public File[] listFiles() {
        return rootList;
    }
}
