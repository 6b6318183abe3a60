/*
 * Holds a named media payload as a RoBinary and gives file-based access to it. Any non-file binary
 * is first copied into a temporary file created by the document's session, and the resulting
 * FileRoBinary replaces the binary, so later path or byte requests reuse that file. release
 * disposes the file-backed binary once the media is no longer needed.
 */
package com.tf.show.doc.media;

import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
abstract class MediaBinary {
    /**
     * Used only to reach the DocumentContext session that creates the temporary file.
     */
    private ShowDoc doc;
    /** 파일 이름. */
    private String name;
    /** 파일. */
    private RoBinary binary;

    /**
     * @param binary
     *            바이너리.
     */
    public MediaBinary(ShowDoc doc, String name, RoBinary binary) {
        this.doc = doc;
        this.name = name;
        this.binary = binary;
    }

    /** @return 이름을 리턴한다. */
    public String getName() {
        return name;
    }

    /** @return 파일 경로를 리턴한다. */
    public String getFilePath() throws IOException {
        FileRoBinary fileBinary = ensureFile();
        // Null when there is no binary to back the media.
        return fileBinary != null ? fileBinary.srcFile.getAbsolutePath() : null;
    }

    /**
     * 바이트 배열을 리턴한다.
     * 
     * @return 바이트 배열.
     */
    public byte[] readBytes() throws IOException {
        byte[] bytes = null;
        // Forces the copy to disk first, so the bytes always come from a file.
        File file = ensureFile().srcFile;
        if (file.exists()) {
            // The array is sized from the file length cast to int.
            bytes = new byte[(int) file.length()];
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                input.read(bytes);
            } finally {
                IOUtils.closeQuietly((Closeable) input);
            }
        }
        return bytes;
    }

    /**
     * RoBinary 객체를 File 객체로 변경한다.
     * 
     * @return 변환된 file.
     */
    private FileRoBinary ensureFile() throws IOException {
        // Returns the binary directly when it is already file-backed; otherwise copies its stream
        // to a temporary file, and returns null when the binary is null.
        FileRoBinary ret = null;
        if (binary instanceof FileRoBinary) {
            ret = (FileRoBinary) binary;
        } else if (binary != null) {
            System.nanoTime();
            BufferedInputStream input = null;
            BufferedOutputStream output = null;
            File file = null;
            try {
                file = DocumentContext.getContext(doc).getSession().createTempFile("thinkfree", null);
                input = new BufferedInputStream(binary.getInputStream());
                output = new BufferedOutputStream(new FileOutputStream(file));
                IOUtils.copy(input, output);
                output.flush();
                // Only a completed copy replaces the binary with the file; after an abort the flag
                // is cleared, so the next copy starts clean, and null is returned.
                if (!IOUtils.isAborted()) {
                    ret = new FileRoBinary(file);
                    binary = ret;
                } else {
                    IOUtils.setAborted(false);
                }
            } catch (IOException e) {
                // The error flag is cleared before the IOException reaches the caller; any other
                // exception is printed and the method returns null.
                IOUtils.setErrorFlag(false);
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly((Closeable) input);
                IOUtils.closeQuietly(output);
            }
        }
        return ret;
    }

    public void release() {
        // Only file-backed binaries are disposed; a binary that was never copied to disk is left
        // alone.
        if (binary instanceof FileRoBinary) {
            ((FileRoBinary) binary).dispose();
        }
    }

}
