/*
 * Sorts a paragraph's attributes into one of five bullet kinds through ordered tests on
 * TextAttributes.
 */
package com.tf.show.doc.text;

/**
 * The kind of a paragraph's bullet, as the editor's bullet and numbering menus tell them apart.
 */
public final class BulletTypeUtils {

    /** a bullet character in the text's own font */
    public static final int SYMBOL = 0;
    /** a bullet character in a font of its own */
    public static final int SYMBOL_WITH_FONT = 1;
    /** a number */
    public static final int NUMBER = 2;
    /** a picture */
    public static final int PICTURE = 3;
    /** no bullet */
    public static final int NONE = 4;

    private BulletTypeUtils() {
    }

    /**
     * The paragraph's bullet kind: a number, a picture, a character (in its own font or not), or
     * none.
     */
    public static int getBulletType(TextAttributeSet a) {
        // Order matters: a bullet that is both numbered and a picture counts as NUMBER. The bullet
        // font is checked only when neither applies, and no bullet at all gives NONE whatever else
        // is set.
        if (!TextAttributes.hasBullet(a)) {
            return NONE;
        }
        if (TextAttributes.hasAutoNumber(a)) {
            return NUMBER;
        }
        if (TextAttributes.hasPictureBullet(a)) {
            return PICTURE;
        }
        return TextAttributes.hasBulletFont(a) ? SYMBOL_WITH_FONT : SYMBOL;
    }
}
