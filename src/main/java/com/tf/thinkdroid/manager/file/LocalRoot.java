/*
 * Builds the virtual "/" directory from an array of StorageVolumeInfo: list gives each volume's
 * description, and listFiles wraps each volume path in a new VirtualLocalRootFile labelled with
 * that description. It has no parent, always exists, is a directory and is not writable.
 */
package com.tf.thinkdroid.manager.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Virtual mount point for the folder structure.
 */
public class LocalRoot extends LocalFile implements FileListing {

    private StorageVolumeInfo[] rootList;

    public LocalRoot(StorageVolumeInfo[] rootList) {
        super("");
        this.rootList = rootList;
    }
    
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

    @Override
    public String[] list() {
        // Descriptions, not file names, in volume order; the filter variant below does the same
        // and ignores its filter.
        String[] result = new String[rootList.length];
        for (int loop = 0; loop < rootList.length; loop++) {
            result[loop] = rootList[loop].description;
        }
        return result;
    }

    @Override
    public String[] list(FilenameFilter filter) {
        String[] result = new String[rootList.length];
        for (int loop = 0; loop < rootList.length; loop++) {
            result[loop] = rootList[loop].description;
        }
        return result;
    }

    /**
     * Both filtered variants ignore the filter and return the full volume list.
     */
    @Override
    public File[] listFiles(FilenameFilter filter) {
        return listFiles();
    }

    @Override
    public File[] listFiles(FileFilter filter) {
        return listFiles();
    }

    @Override
    public File[] listFiles() {
        // New wrapper objects are built on every call, so entries from separate calls are not the
        // same instances.
        File[] result = new LocalFile[rootList.length];
        for (int loop = 0; loop < rootList.length; loop++) {
            final StorageVolumeInfo volume = rootList[loop];
            File file = rootList[loop].pathFile;
            // Each wrapper is named by the description and reports "internal" for the primary
            // volume and "extra" for any other.
            VirtualLocalRootFile rootFile = new VirtualLocalRootFile(file.getPath(), rootList[loop].description) {
                @Override
                public final String getVolumeType() {
                    return !volume.primary? "extra" : "internal";
                }
            };
            result[loop] = rootFile;
        }
        return result;
    }
}
