/*
 * Supplies fonts for text runs in two ways: a lazily created, cached default list holding
 * Helvetica, and a file search that matches a family name against TrueType and OpenType file names
 * under fixed folders. Names are compared after squeeze removes whitespace, underscores and dashes
 * and lower-cases them, and a match is a prefix match.
 */
package com.lordedor.android.pdf;

import com.lowagie.text.pdf.BaseFont;
import com.pdf.render.font.Font;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the fonts that text is written in: the standard Helvetica by default, and TrueType or
 * OpenType files of the device (and the JVM's) font folders by family name, embedded as Unicode
 * fonts.
 */
final class FontProvider {
    private static final String[] FONT_DIRS = {
        "/system/fonts", System.getProperty("java.home") + "/lib/fonts", "/usr/share/fonts", "/usr/local/share/fonts"
    };

    private Font[] defaultFonts;

    /** The fonts tried first for any text. */
    Font[] getDefaultFonts() {
        if (defaultFonts == null) {
            try {
                // Created once; if creation fails the empty array is cached, so later calls do not
                // try again.
                defaultFonts = new Font[] { new Font(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED)) };
            } catch (Exception e) {
                defaultFonts = new Font[0];
            }
        }
        return defaultFonts;
    }

    /**
     * The fonts of the files whose name holds the family name (spaces, dashes and case aside), as
     * "Droid Sans Fallback" finds DroidSansFallback.ttf; null when there are none.
     */
    Font[] findFonts(String familyName) {
        // Matching is by prefix, so "Droid Sans" also finds DroidSansMono.ttf, and an empty name
        // matches every font file.
        String wanted = squeeze(familyName);
        ArrayList found = new ArrayList();

        for (int i = 0; i < FONT_DIRS.length; i++) {
            // Depth 3 scans each root and up to three levels of subfolders below it.
            collect(new File(FONT_DIRS[i]), wanted, found, 3);
        }
        return found.isEmpty() ? null : (Font[]) found.toArray(new Font[found.size()]);
    }

    private static String squeeze(String name) {
        return name.replaceAll("[\\s_-]", "").toLowerCase(Locale.ROOT);
    }

    private static void collect(File dir, String wanted, ArrayList found, int depth) {
        File[] files = dir.listFiles();

        // listFiles gives null for a folder that does not exist or cannot be read, which then adds
        // nothing.
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String name = file.getName().toLowerCase(Locale.ROOT);

            if (file.isDirectory() && depth > 0) {
                collect(file, wanted, found, depth - 1);
            } else if ((name.endsWith(".ttf") || name.endsWith(".otf")) && squeeze(name).startsWith(wanted)) {
                try {
                    found.add(new Font(BaseFont.createFont(file.getPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED)));
                } catch (Exception e) {
                    // a font file OpenPDF can't read is passed over
                }
            }
        }
    }
}
