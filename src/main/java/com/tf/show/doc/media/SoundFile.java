package com.tf.show.doc.media;

import com.tf.base.DebugLog;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The class SoundFile.
 */
public class SoundFile {

    /** The file name. */
    public String fileName = null;

    /** The file extension. */
    public String extension = null;

    /** The sound index. */
    public Integer soundIndex = null;

    /** The built in sound id. */
    public Integer builtInId = null;

    /** The external. */
    public boolean external;

    /** The file path. */
    public String filePath = null;

    /** The source. */
    public RoBinary source = null;

    /**
     * Instantiates a new sound file.
     */
    public SoundFile() {
        // Every new instance starts with ".wav" until the extension is set.
        extension = ".wav";
    }

    /**
     * If no file exists, create a new file and return the file path. Otherwise, just return the file path.
     * 
     * @return The file path.
     */
    private String ensureFileOnDisk() {
        // filePath must be set, by saveBytes or directly, before this is called, or new File(null)
        // throws.
        File file = new File(filePath);
        if (!file.exists()) {
            if (source != null) {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    input = source.getInputStream();
                    output = new FileOutputStream(file);
                    IOUtils.copy(input, output);
                    // Once written, the source points at the disk file so later reads skip the
                    // stream.
                    source = RoBinary.fromFile(file);
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly((Closeable) input);
                    IOUtils.closeQuietly(output);
                }
            }
        }// file exists check

        return filePath;
    }

    /**
     * Saves the bytes to a file in the session's directory.
     */
    /**
     * The path of the media file, written to disk from its source first when it isn't there.
     */
    public final String getFilePath() {
        return ensureFileOnDisk();
    }

    public final void saveBytes(DocumentSession session, byte[] bytes) {
        String dirPath = session.getTempDir();
        String path = dirPath + File.separatorChar + fileName;
        File file = new File(path);
        // The canonical path check rejects names such as "../x" that would resolve outside the
        // session temp dir; filePath then stays unchanged.
        if (!isInsideDir(new File(dirPath), file)) {
            if (DebugLog.isDebug()) {
                DebugLog.log("[Run-Sound]skip file outside temp dir: " + fileName);
            }
            return;
        }
        // filePath is set only after the check, so a rejected name never becomes the read
        // location.
        filePath = path;

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            if (DebugLog.isDebug()) {
                DebugLog.log("[Run-Sound]create file: " + file.getAbsolutePath());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            // A trailing separator keeps a sibling such as "/tmp/ab" from matching the dir
            // "/tmp/a".
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Read the bytes.
     * 
     * @return The bytes.
     * @throws IOException 
     */
    public final byte[] readBytes() throws IOException {
        byte[] bytes = null;
        File file = new File(ensureFileOnDisk());
        if (file.exists()) {
            // As in MediaBinary, the cast caps size at 2 GB and one read() may stop short.
            bytes = new byte[(int) file.length()];
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                is.read(bytes);
            } finally {
                IOUtils.closeQuietly((Closeable) is);
            }
        }
        return bytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof SoundFile) {
            SoundFile comparee = (SoundFile) obj;
            // A null field on this side matches anything, so equality is not symmetric. The
            // builtInId lines require both ids to be null or both set, and equal when set.
            if ((fileName == null || fileName.equals(comparee.fileName))
                    && (extension == null || extension.equals(comparee.extension))
                    && (builtInId != null || comparee.builtInId == null)
                    && (builtInId == null || comparee.builtInId != null)
                    && (builtInId == null || comparee.builtInId == null || builtInId.equals(comparee.builtInId))) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // A constant hash keeps the one-sided equals from splitting matches across buckets.
        return SoundFile.class.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + this.fileName + " / " + soundIndex + " / Built-in id : " + builtInId;
    }
}
