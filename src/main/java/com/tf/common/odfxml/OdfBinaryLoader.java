/*
 * Loads named parts of a document as RoBinary objects and caches each result in a map keyed by the
 * part name. The public fromZip flag defaults to false and picks the source. When it is set, the
 * result is an entry of the storage archive's ZipFile. Otherwise the part's stream from the
 * PartStream is handed to RoBinary.create with the session and then closed.
 */
package com.tf.common.odfxml;

import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.thinkfree.io.ZipEntryRoBinary;
import com.tf.io.PartStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipFile;

public final class OdfBinaryLoader {
    private PartStream storage;
    public boolean fromZip;
    private java.util.HashMap binaryCache = new HashMap();
    
    public OdfBinaryLoader(final PartStream partStream) {
        this.storage = partStream;
    }
    
    public final com.thinkfree.io.RoBinary loadBinary(final java.lang.String s, final DocumentSession documentSession)
            throws IOException {
        com.thinkfree.io.RoBinary roBinary = (com.thinkfree.io.RoBinary) this.binaryCache.get(s);
        if (roBinary == null) {
            if (fromZip) {
                Object obj = storage.archive.getZipFile();
                roBinary = obj instanceof ZipFile ? new ZipEntryRoBinary((ZipFile) obj, s) : null;
            }
            else {
                InputStream is = storage.getInputStream(s);
                if (is != null) {
                    roBinary = RoBinary.create(is, documentSession, "tmp");
                    is.close();
                }
                else {
                    roBinary = null;
                }
            }
            // A null result is stored too, but get then returns null for it, so the same name is
            // looked up again on the next call.
            binaryCache.put(s, roBinary);
        }
        return roBinary;
    }
}
