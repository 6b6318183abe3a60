/*
 * Lists the font families the device can draw: those in an index file inside the font storage,
 * which build writes from each font file's naming table and initialize loads into a shared list,
 * followed by a scan of the system font folder on every listing. Order is kept and duplicates
 * dropped.
 */
package com.tf.common.font;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The fonts the device can draw: those extracted into the font storage, listed in its index
 * ({@link #build(String)} writes it, {@link #initialize(String)} reads it), and the system's.
 */
public class AndroidFontManager extends FontManager {

	private static final String INDEX = "fontlist.txt";
	private static final String SYSTEM_FONTS = "/system/fonts";

	private static final List<String> storedFamilies = new ArrayList<String>();

	/**
	 * Reads the index of the font storage.
	 *
	 * @return false if there is no index yet
	 */
	public static boolean initialize(String storagePath) {
		File index = new File(storagePath, INDEX);
		if (!index.isFile()) {
			return false;
		}
		List<String> families = new ArrayList<String>();
		// A read failure returns false and leaves the families loaded before in place.
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(index), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.length() > 0) {
						families.add(line);
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		// The new list is built outside the lock and swapped in whole under it, so a reader never
		// sees a half-filled list.
		synchronized (storedFamilies) {
			storedFamilies.clear();
			storedFamilies.addAll(families);
		}
		return true;
	}

	/** Writes the index of the font storage: the family of each font file in it. */
	public static void build(String storagePath) {
		Set<String> families = new LinkedHashSet<String>();
		// Only the folder's own files are scanned, not subfolders; the set drops a family named by
		// two files.
		collect(new File(storagePath), families);
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(new File(storagePath, INDEX)), "UTF-8");
			try {
				for (String family : families) {
					out.write(family);
					out.write('\n');
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// without an index, initialize keeps failing and only the system fonts are listed
		}
	}

	private static void collect(File dir, Set<String> families) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf") || name.endsWith(".ttc"))) {
				String family = readFamilyName(f);
				if (family != null) {
					families.add(family);
				}
			}
		}
	}

	@Override
	protected String[] getFontFamilyNames() {
		Set<String> names = new LinkedHashSet<String>();
		synchronized (storedFamilies) {
			names.addAll(storedFamilies);
		}
		// The system fonts are scanned again on every call, every isSystemFont lookup included.
		collect(new File(SYSTEM_FONTS), names);
		// With neither source giving a name, the base manager's built-in list is used.
		if (names.isEmpty()) {
			return super.getFontFamilyNames();
		}
		return names.toArray(new String[names.size()]);
	}

	/** The family name (name id 1) in the naming table of a TrueType or OpenType font, or null. */
	static String readFamilyName(File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				long base = 0;
				// A collection stores its first font's offset table at the offset held at byte 12;
				// a single font's starts at 0.
				if (raf.readInt() == 0x74746366) { // 'ttcf': the first font of the collection
					raf.seek(12);
					base = raf.readInt() & 0xFFFFFFFFL;
				}
				// The table count sits 4 bytes into the offset table, and 16-byte table records
				// start at byte 12.
				raf.seek(base + 4);
				int tables = raf.readUnsignedShort();
				long nameTable = -1;
				for (int i = 0; i < tables; i++) {
					raf.seek(base + 12 + i * 16);
					if (raf.readInt() == 0x6E616D65) { // 'name'
						// The record's checksum is skipped; the table offset is masked so an
						// unsigned value stays positive.
						raf.readInt();
						nameTable = raf.readInt() & 0xFFFFFFFFL;
						break;
					}
				}
				if (nameTable < 0) {
					return null;
				}
				// The name table holds its record count at 2 and its string storage offset at 4,
				// with 12-byte records from 6.
				raf.seek(nameTable + 2);
				int count = raf.readUnsignedShort();
				int strings = raf.readUnsignedShort();
				String mac = null;
				for (int i = 0; i < count; i++) {
					raf.seek(nameTable + 6 + i * 12);
					int platform = raf.readUnsignedShort();
					raf.readUnsignedShort();
					int language = raf.readUnsignedShort();
					int nameId = raf.readUnsignedShort();
					int length = raf.readUnsignedShort();
					int offset = raf.readUnsignedShort();
					if (nameId != 1) {
						continue;
					}
					byte[] buf = new byte[length];
					raf.seek(nameTable + strings + offset);
					raf.readFully(buf);
					// A platform 3 record with language 0x409 is returned at once; otherwise the
					// first platform 3 or platform 1 record found is kept as the fallback.
					if (platform == 3 && (language == 0x409 || mac == null)) {
						String s = new String(buf, "UTF-16BE");
						if (language == 0x409) {
							return s;
						}
						mac = s;
					} else if (platform == 1 && mac == null) {
						mac = new String(buf, "ISO-8859-1");
					}
				}
				return mac;
			} finally {
				raf.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
