/*
 * Parses an inline CSS string into an HtmlReadCssInTag by acting as the tokenizer's callback
 * handler. make empties the shared lists and runs the parser, which calls handleAttr and then
 * handleValue for each declaration; make then copies the collected pairs into arrays.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;
import com.tf.common.filter.CssHandler;
import com.tf.common.filter.CssTokenizer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is for parsing CSS string in the tag.
 */
public class HtmlReadCssInTagMgr implements CssColors, CssHandler {

	/** CSS parser */
	private CssTokenizer parser;

	/** Attribute */
	private String attr;

	/** 속성 */
	private List attrs;

	/** 값 */
	private List values;

	/**
	 * Constructor
	 */
	public HtmlReadCssInTagMgr(CssTokenizer parser) {

		this.parser = parser;
		attrs = new ArrayList();
		values = new ArrayList();
	}

	/**
	 * Make and return CSS Object
	 */
	public HtmlReadCssInTag make(String css) {

		// The lists are reused across calls, so without clearing them earlier declarations would
		// leak into this result.
		attrs.clear();
		values.clear();

		HtmlReadCssInTag ret = null;

		try {
			parser.parse(new StringReader(css), this);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returns null when the parser reported no value at all.
		if (attrs.size() > 0) {

			String [] attr_ = new String[attrs.size()];
			attrs.toArray(attr_);
			String [] value_ = new String[values.size()];
			values.toArray(value_);

			ret = new HtmlReadCssInTag(attr_, value_);
		}

		return ret;
	}

	public void handleId(String id) {
		/* id는 다루지 않는다.*/
	}

	public void handleAttr(String attr_) {
		attr = attr_;
	}

	/**
	 * Each value is paired with the latest name from handleAttr.
	 */
	public void handleValue(String value) {
		attrs.add(attr);
		values.add(HtmlReadUtil.removeQuotationMarks(value));
	}
}
