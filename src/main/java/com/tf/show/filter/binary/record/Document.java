/*
 * After the base class organizes the children, organizeChildren keeps the first SlideListWithText
 * whose header instance is 0, and getSlideCount reports the size of that list.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;

/**
 * The DocumentContainer record (1000): the presentation's document atom, environment and slide
 * lists. The list of the slides (the SlideListWithText of instance 0) is kept once its children
 * are read.
 */
public class Document extends MContainer {

	/** the slides' list, null when the document has no slides */
	public SlideListWithText m_slideList;

	public Document(MHeader header) {
		super(header);
	}

	@Override
	public void organizeChildren() {
		super.organizeChildren();
		for (int i = 0; i < getChildCount(); i++) {
			MRecord child = getChild(i);
			// Lists with other instances are skipped; when none has instance 0 the field is not
			// set, and getSlideCount returns 0.
			if (child instanceof SlideListWithText && child.getHeader().getInstance() == 0) {
				m_slideList = (SlideListWithText) child;
				break;
			}
		}
	}

	/** how many slides the slide list names */
	public int getSlideCount() {
		return m_slideList == null ? 0 : m_slideList._slideList.size();
	}
}
