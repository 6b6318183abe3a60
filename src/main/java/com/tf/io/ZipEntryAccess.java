/*
 * Reads every entry of a zip archive held in a RoBinary into memory and returns a map from
 * normalized entry name to a RoBinary holding that entry's bytes.
 */
package com.tf.io;

import com.tf.base.DebugLog;
import com.thinkfree.io.ByteArrayRoBinary;
import com.thinkfree.io.PathUtil;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ZipEntryAccess {

	public static HashMap/* <String, RoBinary> */loadZip(RoBinary binary) throws IOException {

		int size = 0;
		HashMap/* <String, RoBinary> */entries = new HashMap/* <String, RoBinary> */();

		if(DebugLog.isDebug()) {
            StringBuffer sb = new StringBuffer();
            sb.append("[ZipEntryAccess.loadZip] loading a RoBinary with size ");
            sb.append(binary.getSize());
            DebugLog.log(sb.toString());
        }

		ZipInputStream zis = new ZipInputStream(binary.getInputStream());
		try {
			// now iterate through each item in the stream. The get next
			// entry call will return a ZipEntry for each file in the
			// stream
			byte[] data;
			ZipEntry ze;

			data = new byte[1024];

			// ZipInputStream.read returns -1 at the end of the current entry, so the inner loop
			// copies exactly one entry; the 1024-byte buffer is reused across entries.
			while ((ze = zis.getNextEntry()) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int read;

				while ((read = zis.read(data)) != -1) {
					baos.write(data, 0, read);
				}

				ByteArrayRoBinary b = RoBinary.wrap(baos.toByteArray());
				int binarySize = b.getSize();
				String name = PathUtil.normalize(ze.getName());
				// Two entries that normalize to the same name leave only the later one in the map.
				entries.put(name, b);
				
				// The running total is only used in the debug log.
				size += binarySize;

                if(DebugLog.isDebug()) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("[ZipEntryAccess.loadZip] put(");
                    sb.append(name).append(", ").append("byte[").append(binarySize).append("])");
                    DebugLog.log(sb.toString());
                }
			}

		} finally {
			// The stream is closed on both normal exit and exceptions, which propagate to the
			// caller.
			zis.close();
		}

        if(DebugLog.isDebug()) {
            StringBuffer sb = new StringBuffer();
            sb.append("[ZipEntryAccess.getEntry] total allocated : ");
            sb.append(size);
            DebugLog.log(sb.toString());
        }

		return entries;
	}
}
