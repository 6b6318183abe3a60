/*
 * Maps an effect's start to its nodeType value. The parser reads it with fromXml, and the builder
 * writes xmlValue and opens new groups on OnClick and AfterPrevious.
 */
package com.tf.show.editor.filter.slidetiming.type;

/**
 * When an effect starts: on a click, with the effect before it or after it (its nodeType in the
 * slide timing).
 */
public enum AnimationInfoNodeType {
	OnClick("clickEffect"), WithPrevious("withEffect"), AfterPrevious("afterEffect");

	/** the nodeType value */
	public final String xmlValue;

	private AnimationInfoNodeType(String xmlValue) {
		this.xmlValue = xmlValue;
	}

	/** The start of the nodeType value; an effect without one starts on a click. */
	public static AnimationInfoNodeType fromXml(String value) {
		for (AnimationInfoNodeType type : values()) {
			if (type.xmlValue.equals(value)) {
				return type;
			}
		}
		return OnClick;
	}
}
