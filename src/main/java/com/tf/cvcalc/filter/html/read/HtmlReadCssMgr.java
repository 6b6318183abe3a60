package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;
import com.tf.common.filter.CssHandler;
import com.tf.common.filter.CssTokenizer;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class is for parsing CSS string in the head of html document.
 */
public class HtmlReadCssMgr implements CssColors, CssHandler {

	/** CSS parser */
	private CssTokenizer parser;

	/** Style Sheet ID */
	private List ids;

	/** Style Sheet attribute */
	private List attrs;

	/** Style Sheet value */
	private List values;

	/** 다음 값이 mso-style-parent의 값인지 여부 */
	private transient boolean isParent;

	/** current attribute name */
	private transient String attrName;

	/** Format Styles */
	private Map formats;

	/** Font Styles */
	private Map fonts;

	/**
	 * Constructor
	 */
	public HtmlReadCssMgr(CssTokenizer parser) {
		this.parser = parser;
		formats = new Hashtable();
		fonts = new Hashtable();
		ids = new ArrayList();
		attrs = new ArrayList();
		values = new ArrayList();
	}

	/**
	 * Make a CSS with byte[]
	 */
	public void make(byte[] b, String enc) {

		try {
			// If enc is null, the platform default charset is used. An unknown encoding is
			// silently ignored and nothing is parsed.
			if (enc != null)
				make(new StringReader(new String(b, enc)));
			else
				make(new StringReader(new String(b)));
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Make a CSS with String
	 */
	public void make(String css) {
		make(new StringReader(css));
	}

	/**
	 * Make CSS
	 */
	public void make(Reader reader) {

		try {
			parser.parse(reader, this);
		} catch (IOException e) {
		}

		// This flushes the last rule, because a rule is stored only when the next selector starts
		// or here at the end.
		make();
	}

	public void handleId(String id) {
		// The previous rule's declarations are stored before the new selector's ids are collected.
		make();

		if (id.indexOf(',') >= 0) {

			StringTokenizer tok = new StringTokenizer(id, ",");

			while (tok.hasMoreTokens()) {
				addId(tok.nextToken().trim());
			}
		} else {
			addId(id.trim());
		}
	}

   /**
    * Add id
    */
   private void addId(String id) {
       // Element selectors are upper-cased, for example "td" becomes "TD". Class and id selectors
       // keep their case, so lookups of them are case-sensitive.
       if (id.indexOf('.') == -1 && id.indexOf('#') == -1)
           id = id.toUpperCase();

       ids.add(id);
   }

	public void handleAttr(String attr) {

		// The name must include the trailing colon as the tokenizer sends it. The flag tells
		// handleValue to inherit from the named style.
		if (attr.equalsIgnoreCase("mso-style-parent:")) {
			isParent = true;
		}

		attrName = attr.trim();
	}

	public void handleValue(String value) {

		if (isParent) {
			isParent = false;

			// The parent is looked up as given, then as a class selector. An unknown parent adds
			// nothing. Parents must be defined before the rule that uses them.
			HtmlReadCss parent = (HtmlReadCss)formats.get(value);

			if (parent == null) {
				parent = (HtmlReadCss)formats.get("." + value);
			}

			if (parent != null) {
				for (int i = 0; i < parent.size(); i++) {
					attrs.add(parent.getAttr(i));
					values.add(parent.getValue(i));
				}
			}
		} else if (attrName != null) {
			// A later declaration of the same name overrides the earlier value, including values
			// inherited from a parent. A value with no name before it, such as an @import line,
			// is dropped.
			int idx = attrs.indexOf(attrName);

			if (idx >= 0) {
				values.set(idx, HtmlReadUtil.removeQuotationMarks(value));
			} else {
				attrs.add(attrName);
				values.add(HtmlReadUtil.removeQuotationMarks(value));
			}
		}
	}

	/**
	 * Is font style ?
	 * 
	 * @param key
	 */
	private boolean isFontStyle(String key) {

		boolean result = false;

		// Selectors starting with ".font" go to a separate map. For example, ".font5" is read from
		// fonts, ".xl24" from formats.
		if (key.startsWith(".font"))
			result = true;

		return result;
	}

	/**
	 * Find the CSS string if the key String
	 */
	public HtmlReadCss get(String key) {
		return isFontStyle(key) ? (HtmlReadCss)fonts.get(key) : (HtmlReadCss)formats.get(key);
	}

	/**
	 * Make Actually
	 */
	public void make() {

		// Declarations that come before any selector are kept until a selector appears. Selectors
		// with no declarations are dropped.
		if (ids.size() > 0) {

			if (attrs.size() > 0) {
				String[] attr = new String[attrs.size()];
				attrs.toArray(attr);
				String[] value = new String[values.size()];
				values.toArray(value);

				HtmlReadCss css = new HtmlReadCss(attr, value);

				// All comma-separated selectors share one HtmlReadCss instance. A selector defined
				// again replaces the earlier entry.
				for (int i = 0; i < ids.size(); i++) {
					String id = (String)ids.get(i);

					if (isFontStyle(id)) {
						fonts.put(id, css);
					} else {
						formats.put(id, css);
					}
				}
			}

			attrName = null;
			ids.clear();
			attrs.clear();
			values.clear();
		}
	}
}
