/*
 * Narrows getCharacterElement and getParagraphElement to return AttributeHelper, so callers
 * holding a StyledDocument get that type without a cast.
 */
package com.tf.show.doc.text;

/**
 * Styled text as the editor reads it: text whose paragraphs and runs are elements carrying their
 * attributes ({@link DefaultStyledDocument} is the one kind of it).
 */
public interface StyledDocument extends Document {

	@Override
	AttributeHelper getCharacterElement(int pos);

	@Override
	AttributeHelper getParagraphElement(int pos);
}
