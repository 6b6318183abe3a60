package com.tf.thinkdroid.show.text;

import android.graphics.Paint;

import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.common.text.TypefaceUtil;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.Locale;

public final class TextAttributes implements Cloneable {

	@Override
	public final Object clone() {
		return copyWithPaint();
	}

	// Font info
	private float pixelSize = 0;

	/** 장평조절. 가로의CharWidth으로만 미치는 Parameter. */
	float width = 1;

	/** 자간. */
	public float spacing = 0;

	// render info
	protected float fontSize = 10.0f; /* in points ! */
	protected int flags = 0;
	protected int color = 0xff000000;
	protected FontFace fontFace = null;
	public StrokeStyle strokeStyle = null;

	// technic
	protected String fontName = ""; 
	int extra = 0; 
	boolean useSymbolFont = false;
	Paint paint = null;

	boolean underlineString = false; 
	// language
	Locale locale = null;
	public int kind = 0; // tokenizer
	public boolean breakOption = false; // tokenizer option

	public float tracking = 0;

	/** the text's effects (shadow, reflection ...) as the document gives them, null for none */
	public Object textEffect;

	/** whether the text's language is one of India's (its locale's country is IN) */
	public boolean indianScript;
	
	public float[] dashes = null;

	public final void setScale(float width) {
		this.width = width;
		flags |= FLAG_INVALID;
	}

	public final void setFontSize(float ptSize) {
		this.fontSize = ptSize;
		this.pixelSize = ShowUtils.scaleUp((this.fontSize / TextFormatHelper.pixelsPerPoint) * 20 * 1.2f);
		flags |= FLAG_INVALID;
	}

	public final float getPixelSize() {
		return pixelSize * width;
	}

	public final float getFontSize() {
		return fontSize;
	}

	public final void setFontName(String fontName) {
		if (this.fontName == null || this.fontName.equals(fontName) == false) {
			this.fontName = fontName;
			flags |= FLAG_INVALID;
		}
	}

	public final String getFontName() {
		return this.fontName;
	}
	
	public final void setBold(boolean bold) {
	    setFlagBits(bold ? 1 : 0, 1);
	}
    
    public final void setItalic(boolean italic) {
        setFlagBits(italic ? 2 : 0, 2);
    }

    public final void setColor(int rgb) {
		if (this.color != rgb) {
			this.color = rgb;
			flags |= FLAG_INVALID;
		}
	}

	public final int getColor() {
		return this.color;
	}

	public final void setFontFace(FontFace face) {
		if(this.fontFace == null || this.fontFace.equals(face) == false) {
			this.fontFace = face;
			flags |= FLAG_INVALID;
		}
	}

    public final FontFace getFontFace() {
        return this.fontFace;
    }

    private static final int FLAG_UNDERLINE = 1 << 2;

	private static final int FLAG_STRIKETHROUGH = 1 << 3;

	private static final int FLAG_OVERLINE = 1 << 4;

	private static final int FLAG_EMPHASIS    = 1 << 5;

	public final void setUnderline(boolean b) {
		setFlagBits(b ? FLAG_UNDERLINE : 0, FLAG_UNDERLINE);
		if (b) {
			setStrikethrough(false);
		}
	}

	public final boolean isUnderline() {
		return hasFlagBits(FLAG_UNDERLINE, FLAG_UNDERLINE);
	}

	public final void setStrikethrough(boolean b) {
		setFlagBits(b ? FLAG_STRIKETHROUGH : 0, FLAG_STRIKETHROUGH);
		if (b) {
			setUnderline(false);
		}
	}

    public final boolean isStrikethrough() {
        return hasFlagBits(FLAG_STRIKETHROUGH, FLAG_STRIKETHROUGH);
    }

    public final void setOverline(boolean b) {
		setFlagBits(b ? FLAG_OVERLINE : 0, FLAG_OVERLINE);
		if (b) {
			setSmallCaps(false);
			clearSymbolFont(false);
		}
	}

	public final boolean isOverline() {
		return hasFlagBits(FLAG_OVERLINE, FLAG_OVERLINE);
	}

    public final boolean isEmphasis() {
        return hasFlagBits(FLAG_EMPHASIS, FLAG_EMPHASIS);
    }

    private static final int FLAG_SMALL_CAPS = 1 << 9;

	public final void setSmallCaps(boolean b) {
		setFlagBits(b ? FLAG_SMALL_CAPS : 0, FLAG_SMALL_CAPS);
		if (b) {
			clearSymbolFont(false);
			setOverline(false);
			setFlagBits(0, FLAG_EMPHASIS);
		}
	}

    public final boolean isSmallCaps() {
        return hasFlagBits(FLAG_SMALL_CAPS, FLAG_SMALL_CAPS);
    }

    public final boolean isSymbolFont() {
        return hasFlagBits(SYMBOL_FONT, SYMBOL_FONT);
    }

    private static final int SYMBOL_FONT = 1 << 8;

	private void clearSymbolFont(boolean b) {
		setFlagBits(0, SYMBOL_FONT);
	}

	private static final int SUBSCRIPT = 1 << 10;

	public final void setSubscript(boolean b) {
		setFlagBits(b ? SUBSCRIPT : 0, SUBSCRIPT);
		if (b) {
			setSuperscript(false);
		}
	}

	private static final int SUPERSCRPIT = 1 << 11;

	public final void setSuperscript(boolean b) {
		setFlagBits(b ? SUPERSCRPIT : 0, SUPERSCRPIT);
		if (b) {
			setSubscript(false);
		}
	}

	public final boolean isSuperscript() {
		return hasFlagBits(SUPERSCRPIT, SUPERSCRPIT);
	}

	/**
	 * Marks the paint as needing an update.
	 */
	private static final int FLAG_INVALID = 0x80000000;

	private void setFlagBits(int bits, int mask) {
		final int oldFlags = this.flags;
		this.flags = (this.flags & ~mask) | ((bits) & mask);
		if ((oldFlags ^ this.flags) != 0) {
			this.flags |= FLAG_INVALID;
		}
	}

	private boolean hasFlagBits(int bits, int mask) {
		return (flags & mask) == bits;
	}

	public final Paint getPaint() {
		updatePaint();
		return paint;
	}

	private float measureRange(String str, int offset, int end, float[] widths) {
		paint.getTextWidths(str, offset, end, widths);
		return widths[0];
	}

	public final float measureChar(char ch) {
		updatePaint();
		final float[] widths = new float[1];
		final String str = String.valueOf(ch);
		measureRange(str, 0, str.length(), widths);
		return widths[0];
	}

	public final float measureString(String str) {
		final float[] widths = new float[str.length()];
		measureChars(str, widths);
	    float lineWidth = 0;
		for(int i = 0; i < widths.length; ++i) {
		    lineWidth += widths[i];
		}
		return lineWidth;
	}

	public final void measureChars(String str, float[] widths) {
		updatePaint();
		float[] nativeWidthsHolder = new float[2];
		for (int i = 0; i < str.length(); ++i) {
			final char ch = str.charAt(i);
			
			if (ch == '\n' || ch == '\u000b' || ShowTextUtils.isByteOrderMark(ch)) {
				widths[i] = 0;
			} else if (ShowTextUtils.isSurrogate(ch)) {
				if (Character.isHighSurrogate(ch) && i + 1 < str.length() && Character.isLowSurrogate(str.charAt(i + 1))) {
					measureRange(str, i, i+2, nativeWidthsHolder);
					widths[i] = nativeWidthsHolder[0];
				}
				else
					widths[i] = 0;					
			} else {
				// measure
				switch (ShowTextUtils.classifyBreakChar(str, i, kind, breakOption)) {
				case 1:
					widths[i] = getBasePixel() * width;
					break;
				case 4:
					widths[i] = getBasePixel() * width;
					break;
				case 6:
				case 7:
					widths[i] = getBasePixel() * 1.2f * width;
					break;
				case 0:
				case 5:
					measureRange(str, i, i+1, nativeWidthsHolder);
					widths[i] = nativeWidthsHolder[0];
					break;
				}
			}
		}
	}

	private float getBasePixel() {
		updatePaint();
		return pixelSize;
	}

	/** create if needed */
	void updatePaint() {
		if (paint == null || (flags & FLAG_INVALID) != 0) {
			paint = ShapePaintHelper.createDefaultPaint();
			paint.setLinearText(true); // LinearText 적용
			paint.setSubpixelText(true);
			paint.setColor(color);
            float sz = fontSize * width;

            paint.setTextSize(sz);
			
			boolean symbolFontFlag = useSymbolFont;
			if (symbolFontFlag) {
				paint.setTypeface(TypefaceUtil.getTypeface("Haan wingdings"));
            } else {
				paint.setTypeface(TypefaceUtil.getTypeface(fontName));
			}
			
			// bold 와 italic 설정
			if (hasFlagBits(1, 1)) {
				paint.setFakeBoldText(true);
			}
			if (hasFlagBits(2, 2)) {
				paint.setTextSkewX(-0.25f);
			}
			
			//tracking 설정
			if (tracking != 0) {
			    sz = sz * 0.7f;
			}
	        paint.setTextSize(sz);
            
            // reset updated_flag.
			flags &= ~FLAG_INVALID;
		}
	}

	public final TextAttributes copyWithPaint() {
		try {
			TextAttributes copied = (TextAttributes) super.clone();
			copied.paint = ShapePaintHelper.createDefaultPaint();
			copied.flags |= FLAG_INVALID;
			return copied;
		}
		catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
			throw new AssertionError();
		}
	}
	
	public final void reset() {
	    if (paint != null)
	        paint.reset();
		width = 1;
		fontSize = 10.0f;
		flags = FLAG_INVALID;
		tracking = 0;
		color = 0xff000000; // black
		fontFace = null;
		strokeStyle = null;
		fontName = "";
		extra = 0;
		kind = 0;
		breakOption = false;
		pixelSize = 0;
		spacing = 0;
		locale = null;
		underlineString = false;
		useSymbolFont = false;
		dashes = null;
	}
}
