/*
 * Summarizes the text attributes over a range of a styled document, for both character and
 * paragraph formatting. The constructor walks character elements and then paragraph elements from
 * s onward, folding each element's attributes into one field per property through the merge
 * helpers. Integer fields use -2 for not yet seen, -1 for values that differ across the range, and
 * otherwise the shared value, with 0 or 1 for flags. The color field uses Long.MIN_VALUE and
 * Long.MAX_VALUE in the same way. The boolean getters are true only when every element agreed on
 * true.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BulletTypeUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtils;

/**
 * TextAttributeSummary
 *         Show-only
 */
public final class TextAttributeSummary {

    private int bold = -2;
    private int italic = -2;
    private int underline = -2; 
    private int shadow = -2;
    private int strikethrough = -2;
    int fontSize = -2;
    private long color = Long.MIN_VALUE; // Long.MIN_VALUE is undefined, Long.MAX_VALUE is mixed.
    private int highlight = -2; 

    String fontName = "";
    /**
     * Unlike the other fields, this one never becomes -1; it keeps the smallest rounded font size
     * seen. For example, sizes 18 then 12 give 12 here, while fontSize becomes -1.
     */
    public int minFontSize = -2;

    private int justified = -2;
    public int lineSpacing = -2;
    private int indent = -2;
    
    int bulletType = -2;
    int bulleted = -2;
    int numbered = -2;
    int level = -2;
    public int numberingScheme = -2;
    int bulletChar = -2;
    public int alignment = -2;
    
    public TextAttributeSummary (DefaultStyledDocument d, int s, int e) {    	

    	int docLength = d.getLength();
    	IShape drawingObject = d.getShapeObject();
    	
    	int offset = s;
    	while (offset <= e) {
    		
        	// For a non-empty range the character element at e is not read, so the range ends just
        	// before e. A caret (s equal to e) still reads the one element at s.
        	if (s != e && offset == e) {
        		break;
        	}
        	
        	// Without a shape object no character attributes are merged, and those fields keep -2
        	// or their empty defaults; the paragraph pass still runs.
        	if (drawingObject == null) {
        		break;
        	}

            // char
            AttributeHelper characterElement = d.getCharacterElement(offset);			
    		TextAttributeSet attrs = characterElement.getAttributes();
            
            bold = TextAttributeSummary.mergeFlag(TextAttributes.isBold(attrs), bold);
            italic = TextAttributeSummary.mergeFlag(TextAttributes.isItalic(attrs), italic);
            underline = TextAttributeSummary.mergeFlag(TextAttributes.isUnderline(attrs), underline);
            shadow = TextAttributeSummary.mergeFlag(TextAttributes.isShadow(attrs), shadow);
            strikethrough = TextAttributeSummary.mergeFlag(TextAttributes.isStrikethrough(attrs), strikethrough);
            fontSize = TextAttributeSummary.mergeValue(Math.round(TextAttributes.getFontSize(attrs)), fontSize);
            minFontSize = TextAttributeSummary.mergeMinValue(Math.round(TextAttributes.getFontSize(attrs)), minFontSize);
            
            FillFormat fill = TextAttributes.getFillFormat(attrs);
            if (fill != null) {
            	// An element without a fill format leaves the color untouched rather than counting
            	// as a different color.
            	color = TextAttributeSummary.mergeColor(fill.getColor().resolveAwtColor(drawingObject).getRGB(), color);
            }
            
            highlight = TextAttributeSummary.mergeFlag(TextAttributes.isHighlighted(attrs), highlight);

            String fontName = ShowTextUtils.resolveFontName(attrs, d.getShowFontList(), (ShowAutoShape) drawingObject);
            this.fontName = TextAttributeSummary.mergeName(fontName, this.fontName);

            // Jumping to the element's end offset visits each run once. The docLength check ends
            // the walk at the end of the text even if e lies beyond it.
            offset = characterElement.getEndOffset();
        	
        	if (offset >= docLength) {
        		break;
        	}
        }
    	    	
    	offset = s;
		// This pass has no early exit when the offset equals e, so a paragraph that starts at e is
		// merged too.
		while (offset <= e) {
			// paragraph
			AttributeHelper paragraphElement = d.getParagraphElement(offset);
			
			TextAttributeSet attrs = paragraphElement.getAttributes();
			justified = TextAttributeSummary.mergeFlag(TextAttributes.isJustified(attrs), justified);

			lineSpacing = TextAttributeSummary.mergeValue(TextAttributes.getLineSpacing(attrs), lineSpacing);
			indent = TextAttributeSummary.mergeValue(TextAttributes.getIndent(attrs), indent);
			bulletType = TextAttributeSummary.mergeValue(BulletTypeUtils.getBulletType(attrs), bulletType);
			bulleted = TextAttributeSummary.mergeFlag(TextAttributes.isBulleted(attrs), bulleted);
			numbered = TextAttributeSummary.mergeFlag(TextAttributes.isNumbered(attrs), numbered);
			level = TextAttributeSummary.mergeValue(paragraphElement.getLevel(), level);
			numberingScheme = TextAttributeSummary.mergeValue(TextAttributes.getAutoNumberScheme(attrs), numberingScheme);
			bulletChar = TextAttributeSummary.mergeValue(TextAttributes.getBulletChar(attrs), bulletChar);
			alignment = TextAttributeSummary.mergeValue(TextAttributes.getAlignment(attrs), alignment);
			
			offset = paragraphElement.getEndOffset();

			if (offset >= docLength) { 
				break; 
			}
		}
		
		// A mixed color is reported as 0, while an undefined color stays Long.MIN_VALUE.
		color = (color == Long.MAX_VALUE) ? 0 : color;
    }
    
	/**
	 * For example, true then false goes from -2 to 1 to -1. Once the value is -1 it stays -1,
	 * because -1 matches neither 0 nor 1.
	 */
	private static int mergeFlag(boolean newAttrValue, int oldAttrValue) {
		int newValue = newAttrValue ? 1 : 0;
		return (oldAttrValue != -2 && oldAttrValue != newValue) ? -1 : newValue;
	}
	
	private static int mergeValue(int newAttrValue, int oldAttrValue) {
		return (oldAttrValue != -2 && oldAttrValue != newAttrValue) ? -1 : newAttrValue;
	}
	
	private static int mergeMinValue(int newAttrValue, int oldAttrValue) {
		return (oldAttrValue == -2) ? newAttrValue : Math.min(newAttrValue, oldAttrValue);
	}
	
	private static long mergeColor(long newAttrValue, long oldAttrValue) {
		return (oldAttrValue != Long.MIN_VALUE && oldAttrValue != newAttrValue) ? Long.MAX_VALUE : newAttrValue;
	}
	
	private static String mergeName(String newAttrValue, String oldAttrValue) {
		
		/*
		 * MERGE RULE (old + new)
		 * 
		 * aaa + aaa ==> aaa
		 * aaa + bbb ==> -
		 * aaa + '' ==> -
		 * '' + aaa ==> aaa 
		 * '' + '' ==> '' 
		 */
		
		return (!oldAttrValue.equals("") && !oldAttrValue.equals(newAttrValue)) ? "-" : newAttrValue;
	}
	
	public String getFontSizeText() {
		return fontSize == -1 ? "-" : String.valueOf(fontSize);
	}

	/**
	 * Keeps only the low 32 bits of the long. An RGB int from getRGB comes back unchanged, and
	 * both Long.MIN_VALUE and the mixed value 0 give 0.
	 */
	public Integer getColor() {
		return Long.valueOf(color).intValue();
	}
	
	public boolean isBold() {
		// Mixed (-1), never seen (-2) and 0 all give false.
		return !(bold == -1) && bold == 1;
	}
	
	public boolean isItalic() {
		return !(italic == -1) && italic == 1;
	}

	public boolean isUnderline() {
		return !(underline == -1) && underline == 1;
	}

	public boolean isShadow() {
		return !(shadow == -1) && shadow == 1;
	}
	
	public boolean isJustified() {
		return !(justified == -1) && justified == 1;
	}

	public boolean isStrikethrough() {
		return !(strikethrough == -1) && strikethrough == 1;
	}

	public boolean isBulleted() {
		return !(bulleted == -1) && bulleted == 1;
	}

	public boolean isNumbered() {
		return !(numbered == -1) && numbered == 1;
	}
}
