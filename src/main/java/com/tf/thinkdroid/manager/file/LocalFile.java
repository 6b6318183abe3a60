/*
 * Adapts java.io.File to ManagedFile: size, date, name and parent come straight from File, the
 * parent wrapped in a new LocalFile, and no volume type is reported. canWrite adds a
 * StorageRoots-based rule for extra storage paths on top of File.canWrite.
 */
package com.tf.thinkdroid.manager.file;

import android.os.Build;

import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.manager.StorageRoots;

import java.io.File;
import java.util.ArrayList;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class LocalFile extends File implements ManagedFile {
    
    public LocalFile(String path) {
        super(path);
    }
    
	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getPath() {
		return super.getPath();
	}

	@Override
	public long getSize() {
		return super.length();
	}

	@Override
	public boolean isDirectory() {
		return super.isDirectory();
	}

	@Override
	public ManagedFile getParentNode() {
	    // The parent is a new plain LocalFile, so subclass behaviour such as a label is not
	    // carried up; a path with no parent gives null.
	    File parent = super.getParentFile(); 
		return parent == null ? null : new LocalFile(parent.getPath());
	}

	@Override
	public long getLastModified() {
		return super.lastModified();
	}

	@Override
	public boolean isHidden() {
	    return super.isHidden();
	}
	
	@Override
	public String getVolumeType() {
	    // Always null here; subclasses may name a type.
	    return null;
	}
	
	@Override
	public boolean canWrite() {
	    boolean canWrite = super.canWrite();
        // On KitKat or later, with debug tracing off and extra paths known, a path under an extra
        // path is writable only if it also lies under that path's volume link: with extra /x and
        // link /x/y, /x/y/f is writable and /x/z is not, whatever File.canWrite said. An extra
        // path without a link leaves the result alone, and the last matching extra path decides.
        if (!DebugTrace.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && StorageRoots.getExtraPaths() != null && StorageRoots.getExtraPaths().size() > 0) {
            String thisPath = getPath();
            for (String extraPath : (ArrayList<String>) StorageRoots.getExtraPaths()) {
                if (thisPath.startsWith(extraPath)) {
                    LocalFile rootLink = (LocalFile) StorageRoots.getVolumeLinks().get(extraPath);
                    if (rootLink != null) {
                        if (thisPath.startsWith(rootLink.getPath())) {
                            canWrite = true;
                        } else {
                            canWrite = false;
                        }
                    }
                }
            }
        }
        return canWrite;
	}
}
