package com.tf.thinkdroid.show.text;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.ShowTextUtils;

/**
 * The helper method class for showing the selected text property to UI.
 */
public final class TextPropertyHelper {
	/**
	 * Checks that the selected text(or will be inputted text) is bold.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return 'true' if the selected text is bold.
	 */
	public static boolean isBold(RootView rootView) {
		// Pending input attributes take precedence over the attributes of the character at the
		// selection start.
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		// Key 3 is the bold attribute of the input set.
		if (inputAttributeSet.isDefined(TextAttributes.BOLD)) {
			return (Boolean) inputAttributeSet.getAttribute(TextAttributes.BOLD);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return TextAttributes.isBold(element.getAttributes());
		}
	}

	/**
	 * Checks that the selected text(or will be inputted text) is italic.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return 'true' if the selected text is italic.
	 */
	public static boolean isItalic(RootView rootView) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		// Key 4 is the italic attribute of the input set.
		if (inputAttributeSet.isDefined(TextAttributes.ITALIC)) {
			return (Boolean) inputAttributeSet.getAttribute(TextAttributes.ITALIC);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return TextAttributes.isItalic(element.getAttributes());
		}
	}

	/**
	 * Checks that the selected text(or will be inputted text) is underlined.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return 'true' if the selected text is underlined.
	 */
	public static boolean isUnderline(RootView rootView) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		// Key 7 is the underline attribute of the input set.
		if (inputAttributeSet.isDefined(7)) {
			return (Boolean) inputAttributeSet.getAttribute(7);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return TextAttributes.isUnderline(element.getAttributes());
		}
	}

	/**
	 * Checks that the selected text(or will be inputted text) is struck through.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return 'true' if the selected text is struck through.
	 */
	public static boolean isStrikethrough(RootView rootView) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		// Key 8 is the strikethrough attribute of the input set.
		if (inputAttributeSet.isDefined(TextAttributes.STRIKE_THROUGH)) {
			return (Boolean) inputAttributeSet.getAttribute(TextAttributes.STRIKE_THROUGH);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return TextAttributes.isStrikethrough(element.getAttributes());
		}
	}

	/**
	 * Checks that the selected text(or will be inputted text) is subscript.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return 'true' if the selected text is subscript.
	 */
	public static boolean isSubscript(RootView rootView) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		if (inputAttributeSet.isDefined(TextAttributes.BASELINE_OFFSET)) {
			return TextAttributes.isSubscript(inputAttributeSet);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return TextAttributes.isSubscript(element.getAttributes());
		}
	}

	/**
	 * Checks that the selected text(or will be inputted text) is superscript.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return 'true' if the selected text is superscript.
	 */
	public static boolean isSuperscript(RootView rootView) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		if (inputAttributeSet.isDefined(TextAttributes.BASELINE_OFFSET)) {
			return TextAttributes.isSuperscript(inputAttributeSet);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return TextAttributes.isSuperscript(element.getAttributes());
		}
	}

	/**
	 * Gets the selected text(or will be inputted text) font index in the document's font list.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return the font index.
	 */
	public static int getFontIndex(RootView rootView) {
		AttributeHelper element = getCurrentElement(rootView);
		return TextAttributes.getFontId(element.getAttributes());
	}

	/**
	 * Gets the selected text(or will be inputted text) color index.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return the color index.
	 */
	public static int getColorIndex(RootView rootView) {
		AttributeHelper element = getCurrentElement(rootView);
		return TextAttributes.getColorIndex(element.getAttributes());
	}

	/**
	 * Gets the selected text(or will be inputted text) font name.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return the font name.
	 */
	public static String getFontName(RootView rootView) {
		// Input attributes are not consulted; the font name is resolved from the character
		// element, the document font list and the shape.
		AttributeHelper element = getCurrentElement(rootView);
		TextAttributeSet textAttributeSet = element.getAttributes();

		DefaultStyledDocument document = rootView.getDocument();
		ShowAutoShape shape = (ShowAutoShape) document.getShapeObject();
		return ShowTextUtils.resolveFontName(textAttributeSet, document.getShowFontList(), shape);
	}

	/**
	 * Gets the selected text(or will be inputted text) font size.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return the font size.
	 */
	public static int getFontSize(RootView rootView) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		int ret;
		// Sizes are stored as Float and rounded, so 10.5 becomes 11.
		if (inputAttributeSet.isDefined(TextAttributes.FONT_SIZE)) {
			Float fontSize = (Float) inputAttributeSet.getAttribute(TextAttributes.FONT_SIZE);
			ret = Math.round(fontSize);
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			ret = Math.round(TextAttributes.getFontSize(element.getAttributes()));
		}
		return ret;
	}

	/**
	 * Gets the selected text(or will be inputted text) color.
	 * 
	 * @param rootView
	 *            the current root view.
	 * @return the text color.
	 */
	public static int getTextColor(RootView rootView, IShape shape) {
		TextAttributeSet inputAttributeSet = rootView.getInputAttributes();
		// Key 38 holds a fill format for the input set, and its color is resolved against the
		// given shape.
		if (inputAttributeSet.isDefined(TextAttributes.FILL_FORMAT)) {
			FillFormat format = TextAttributes.getFillFormat(inputAttributeSet);
			return format.getColor().resolveAwtColor(shape).getRGB();
		} else {
			AttributeHelper element = getCurrentElement(rootView);
			return DocumentTextUtils.getTextColor(element.getAttributes(), shape).resolveAwtColor(shape).getRGB();
		}
	}

	/**
	 * Gets the paragraph element at the start of the current selection.
	 */
	public static AttributeHelper getParagraph(RootView rootView) {
		int index = rootView.getSelection().getRange().getStart();
		return rootView.getDocument().getParagraphElement(index);
	}

	/**
	 * Gets the character element at the start of the current selection.
	 */
	public static AttributeHelper getCurrentElement(RootView rootView) {
		// The start is the smaller of mark and dot, so a backwards selection reads from its left
		// end.
		int index = rootView.getSelection().getRange().getStart();
		rootView.getDocument().isTitleText();
		return rootView.getDocument().getCharacterElement(index);
	}
}
