/*
 * Finds records in a binary presentation through its persist entries and parses them when they are
 * asked for. Each lookup scans the entries vector in order and passes the first matching entry to
 * readRecord. readRecord either copies that entry's byte range out of mainBinary, decrypting it
 * when the crypto context requires, or wraps the range in a partial view, and then runs
 * RecordParser over it with the shared session. The Document record is parsed once and cached.
 * release disposes both binaries, and readRecord opens mainBinary on every call, so all lookups
 * belong before release.
 */
package com.tf.show.filter.binary.anim;

import com.thinkfree.io.IOUtils;
import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.common.filter.crypto.CryptoContext;
import com.tf.common.filter.crypto.Decryptor;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.io.SeekableInputStream;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.PContainer;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.thinkfree.io.ByteArrayRoBinary;
import com.thinkfree.io.DocumentSession;
import com.tf.io.IoUtil;
import com.thinkfree.io.PartialRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class PersistDirectory {
    /**
     * Source of every record read. readRecord opens a new stream on it for each call and casts
     * that stream to SeekableInputStream, so the streams it gives must be seekable. An in-memory
     * ByteArrayRoBinary sends every read down the copying path.
     */
    public RoBinary mainBinary;
    /**
     * Only release uses this binary, to dispose it; no lookup here reads from it.
     */
    public RoBinary secondaryBinary;
    /**
     * PersistEntry objects. Each lookup walks them from the start and stops at the first match, so
     * when persist ids repeat, the earliest entry wins.
     */
    public Vector entries;
    /**
     * Cache for getDocument. If no Document entry could be parsed it stays null, and the next
     * getDocument call searches again.
     */
    private Document document;
    public boolean cacheEnabled;
    /**
     * Session handed to every RecordParser that readRecord creates.
     */
    private DocumentSession environment;

    public PersistDirectory(DocumentSession session)
    {
        mainBinary = null;
        secondaryBinary = null;
        entries = new Vector();
        document = null;
        cacheEnabled = true;
        environment = session;
    }


    public final void release()
    {
        try {
	        if (mainBinary != null) {
	            mainBinary.dispose();
	        }
	
	        if (secondaryBinary != null) {
	            secondaryBinary.dispose();
	        }
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    public final Document getDocument()
    {
        if(document == null)
            document = findDocument();
        return document;
    }

    /**
     * Takes the first entry of type 1000, which readRecord's debug labels name Document. If
     * reading it fails, the error is logged and null is returned; later entries of the same type
     * are not tried.
     */
    private Document findDocument()
    {
        for(int i = 0; i < entries.size(); i++)
        {
            com.tf.show.filter.binary.anim.PersistEntry entry = (com.tf.show.filter.binary.anim.PersistEntry)entries.elementAt(i);
            if(entry.type == 1000)
            {
                try
                {
                    MRecord record = readRecord(entry);
                    return (Document)record;
                }
                catch(IOException e)
                {
                	TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                    return null;
                }
            }
        }

        return null;
    }

    public final MContainer getSlideContainer(SlidePersistAtom slidePersistAtom, int type)
        throws IOException
    {
        // psrReference is the persist id to look up. slideId is passed on only so it can be
        // stamped onto PContainer results.
        long persistId = slidePersistAtom.psrReference;
        return findContainer(persistId, slidePersistAtom.slideId, type);
    }

    /**
     * A type of zero or less matches on persistId alone, and a positive type must match as well.
     * Example: for persistId 5 and type 1006, an entry with id 5 and type 1008 is skipped and a
     * later one with id 5 and type 1006 is returned. Null entries are skipped, and null is
     * returned when nothing matches.
     */
    MContainer findContainer(long persistId, int nId, int type)
        throws IOException
    {
        com.tf.show.filter.binary.anim.PersistEntry entry = null;
        Iterator iter=entries.iterator();
        while(iter.hasNext()){
            com.tf.show.filter.binary.anim.PersistEntry next = (com.tf.show.filter.binary.anim.PersistEntry)iter.next();
            if (next != null) {
                boolean condition = next.persistId == persistId;
                if (type > 0) {
                    condition &= (next.type == type);
                }
                if (condition) {
                    entry = next;
                    break;                        
                }
            }
        }

        MContainer result = null;
        if (entry != null) {
            result = (MContainer)readRecord(entry);
            if (result instanceof PContainer) {
                PContainer pc = (PContainer)result;
                // Stamps the caller's slide id so consumers such as the slide text extractor can
                // label the container.
                pc._nId = nId;
            }
        }
        return result;
    }

    public final MContainer getHandoutContainer()
        throws IOException
    {
        for(int i = 0; i < entries.size(); i++)
        {
            com.tf.show.filter.binary.anim.PersistEntry entry = (com.tf.show.filter.binary.anim.PersistEntry)entries.elementAt(i);
            // 4041 is labelled Handout in readRecord's debug output; only the first such entry is
            // read.
            if(entry.type == 4041)
                return (MContainer)readRecord(entry);
        }

        return null;
    }

    public final MContainer getNotesContainer(int type)
        throws IOException
    {
        // The argument named type is compared with persistId, not with entry.type. A value of -1
        // returns null at once, and the entry must also be a Notes block (1008).
        if(type != -1)
        {
            for(int i = 0; i < entries.size(); i++)
            {
                com.tf.show.filter.binary.anim.PersistEntry entry = (com.tf.show.filter.binary.anim.PersistEntry)entries.elementAt(i);
                if(entry.persistId == type && entry.type == 1008)
                    return (MContainer)readRecord(entry);
            }

        }
        return null;
    }

    MRecord readRecord(com.tf.show.filter.binary.anim.PersistEntry entry)
        throws IOException
    {
        // Checks offset and size before size is narrowed to int, which both the copy buffer and
        // PartialRoBinary need.
        if (entry.offset < 0 || entry.size < 0 || entry.size > Integer.MAX_VALUE)
            throw new IOException("Invalid persist entry: offset " + entry.offset + ", size " + entry.size);
        int offset = entry.offset;
        int size = (int)entry.size;
        long time = System.currentTimeMillis();
        byte doEncrpyt[] = null;
        InputStream stream = null;
        RoBinary binary = null;

        // Example: with no decryptor and a file-backed binary, a 500 KiB slide block is copied
        // into memory, but a 2 MiB block, or an ExOleObjStg block of any size (0x1011 is 4113),
        // becomes a PartialRoBinary window. With a decryptor present the bytes are always copied.
        Decryptor krypt = CryptoContext.getDecryptor();
        // blocks over 1 MiB and OLE storages are read lazily unless decrypting or already in memory
        if (krypt != null || mainBinary instanceof ByteArrayRoBinary || size <= 1048576 && entry.type != 0x1011)
        {
            byte data[];
            InputStream is = mainBinary.getInputStream();
            try {
                ((SeekableInputStream)is).seek(offset);
                // readBlock stops at end of stream, so data can be shorter than size.
                data = readBlock(is, size);
            } finally {
                IOUtils.closeQuietly(is);
            }
            // Decryption is keyed by the entry's persistId and applies only when flag 2 is
            // enabled; otherwise the raw bytes are parsed even though a decryptor exists.
            if (krypt != null && krypt.isEnabled(2) == true)
                doEncrpyt = krypt.decrypt(data, entry.persistId);
            else
                doEncrpyt = data;

            binary = RoBinary.wrap(doEncrpyt);
            stream = binary.getInputStream();
        }
        else
        {
            binary = new PartialRoBinary(mainBinary, offset, size);
            stream = binary.getInputStream();
        }
        long time1 = System.currentTimeMillis();
        // The parser gets both the stream and the binary it reads from; the stream is closed once
        // parsing returns.
        MRecord record = (new RecordParser(stream, binary, environment)).parse();
        IOUtils.closeQuietly(stream);
        
        // Timing and labels are built only in debug mode. time1 separates the copy time from the
        // parse time.
        if (DebugLog.isDebug()) {
	        StringBuilder sb = new StringBuilder();
	        sb.append("[PersistDirectory] Binary: ").append(binary.getClass().getSimpleName());
	        sb.append("(Block type: ");
	        int type = entry.type;
		    StringBuilder sb1 = new StringBuilder();
		    switch(type) {
		        case 1000 : sb1.append("Document");    break;
		        case 1016 : sb1.append("MainMaster");  break;
		        case 1006 : sb1.append("Slide");       break;
		        case 1008 : sb1.append("Notes");       break; 
		        case 4041 : sb1.append("Handout");     break;
		        case 4113 : sb1.append("ExOleObjStg"); break;
		        default   : sb1.append(type);        
		     }
		    sb.append(sb1.toString())
		      .append(", offset: ").append(entry.offset)
		      .append(", size: ").append(entry.size)
		      .append(", copy time: ").append(time1 - time).append(" ms")
		      .append(", create record time: ").append(System.currentTimeMillis() - time1).append(" ms")
		      .append(")");
	        DebugLog.log(sb.toString());
		}
		return record;
    }

    /**
     * Reads up to size bytes in chunks of at most 8192 and stops early at end of stream. Example:
     * size 20000 reads 8192, 8192 and then 3616 bytes. The output buffer starts at min(size,
     * 65536) and grows as needed.
     */
    private static byte[] readBlock(InputStream is, int size) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
        byte buf[] = new byte[Math.min(size, 8192)];
        int remaining = size;
        while (remaining > 0) {
            int n = is.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0)
                break;
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
