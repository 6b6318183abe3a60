/*
 * Checks the Android font list and the reading of picture headers. fonts() writes a minimal
 * TrueType file into a temporary folder, then builds or loads the font list for that folder
 * through AndroidFontManager. It installs that list as the global FontManager and queries family
 * names, name mappings and script kinds. The picture tests only read TFPicture's type and size
 * from a header.
 */
package com.tf.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.common.imageutil.TFPicture;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fonts: the font list and TFPicture as their callers use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reset() {
		// setFontManager replaces a static instance, so without this the Android manager installed
		// by fonts() would stay in place for later tests.
		FontManager.setFontManager(new FontManager());
	}

	/** A font file with just a naming table that names the family. */
	private static byte[] font(String family) throws Exception {
		byte[] name = family.getBytes("UTF-16BE");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0x00010000);
		out.writeShort(1);
		out.writeShort(16);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(0x6E616D65); // 'name'
		out.writeInt(0);
		// The table starts at 28, past the 12-byte header and one 16-byte table record. Its length
		// is 18, the 6-byte naming header plus one 12-byte name record, plus the UTF-16BE name
		// that the record points to at string offset 0.
		out.writeInt(28);
		out.writeInt(18 + name.length);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(18);
		out.writeShort(3);
		out.writeShort(1);
		out.writeShort(0x409);
		out.writeShort(1);
		out.writeShort(name.length);
		out.writeShort(0);
		out.write(name);
		return bytes.toByteArray();
	}

	@Test
	public void fonts() throws Exception {
		// the font list of the storage the fonts are extracted to
		File dir = tmp.newFolder();
		FileOutputStream out = new FileOutputStream(new File(dir, "Liberation.ttf"));
		out.write(font("Liberation Serif"));
		out.close();
		String path = dir.getAbsolutePath();
		// When initialize reports false, the list is built from the folder's files, and initialize
		// must then succeed.
		if (!AndroidFontManager.initialize(path)) {
			AndroidFontManager.build(path);
			assertTrue(AndroidFontManager.initialize(path));
		}
		FontManager.setFontManager(new AndroidFontManager());
		assertEquals(Arrays.asList("Liberation Serif"), Arrays.asList(FontManager.getAvailableFontFamilyNames()));
		assertTrue(FontManager.isSystemFont("liberation serif"));
		assertEquals("Liberation Serif", AndroidFontMappingTable.getFontName("Liberation Serif"));
		assertEquals("serif", AndroidFontMappingTable.getFontName("Times New Roman"));

		// scripts of the fonts a document names
		assertTrue(FontInfoUtils.isKorean(FontManager.getFontInfo("\ub9d1\uc740 \uace0\ub515")));
		assertTrue(FontInfoUtils.isJapanese(FontManager.getFontInfo("\u30e1\u30a4\u30ea\u30aa")));
		assertFalse(FontInfoUtils.isKorean(FontManager.getFontInfo("Arial")));
		assertTrue(FontInfoUtils.isSymbol(FontManager.getFontInfo("wingdings")));

		// The default locale is process-wide, so it is restored in finally even when the assertion
		// fails.
		Locale locale = Locale.getDefault();
		try {
			Locale.setDefault(Locale.KOREA);
			assertEquals("\ub9d1\uc740 \uace0\ub515", FontManager.getDefaultFontNameForCalc());
		} finally {
			Locale.setDefault(locale);
		}

		// a picture's type and size from its header
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 13, 'I', 'H', 'D', 'R',
				0, 0, 1, 0x2C, 0, 0, 0, (byte) 200, 8, 6, 0, 0, 0 };
		// In the PNG header, the IHDR chunk's big-endian width and height fields, 0x012C and 200,
		// give 300 by 200.
		TFPicture picture = new TFPicture(RoBinary.wrap(png));
		assertEquals(4, picture.type);
		assertEquals(300, picture.getWidth());
		assertEquals(200, picture.getHeight());
	}

	@Test
	public void pictureHeadersOfEachFormat() {
		// The start-of-frame segment after FF C0 stores height before width, hence 50 then 70; the
		// segment before it is passed over by its length field.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 4, 0, 0, (byte) 0xFF, (byte) 0xC0, 0, 11, 8,
				0, 50, 0, 70, 3, 0, 0, 0, 0, 0 };
		TFPicture p = new TFPicture(RoBinary.wrap(jpeg));
		assertEquals(1, p.type);
		assertEquals(70, p.getWidth());
		assertEquals(50, p.getHeight());

		// GIF width and height are little-endian 16-bit values after the six-byte signature.
		byte[] gif = { 'G', 'I', 'F', '8', '9', 'a', 10, 0, 20, 0, 0, 0 };
		p = new TFPicture(RoBinary.wrap(gif));
		assertEquals(0, p.type);
		assertEquals(10, p.getWidth());
		assertEquals(20, p.getHeight());

		// This is a little-endian TIFF whose first directory, at offset 8, has two short entries
		// holding width 33 and height 44.
		byte[] tiff = { 'I', 'I', 42, 0, 8, 0, 0, 0, 2, 0, 0, 1, 3, 0, 1, 0, 0, 0, 33, 0, 0, 0, 1, 1, 3, 0, 1, 0, 0, 0, 44,
				0, 0, 0 };
		p = new TFPicture(RoBinary.wrap(tiff));
		assertEquals(9, p.type);
		assertEquals(33, p.getWidth());
		assertEquals(44, p.getHeight());

		// Bytes matching no known header leave type at -1.
		assertEquals(-1, new TFPicture(RoBinary.wrap(new byte[] { 1, 2, 3, 4, 5 })).type);
	}
}
