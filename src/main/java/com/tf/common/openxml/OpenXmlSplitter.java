/*
 * Keeps a shared stack of namespace-aware SAX parsers, all built from one factory that is
 * configured once when the class loads. A reader takes a parser with obtainParser and hands it
 * back with releaseParser. The two split methods turn attribute text into values. split treats
 * every character of the separators as a break and drops empty values, while splitGroups breaks on
 * whole separator strings and keeps empty values.
 */
package com.tf.common.openxml;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Parts of the XML of Office files: a pool of namespace-aware SAX parsers for their parts, and
 * the splitting of list attributes ("0,0 100,50").
 */
public final class OpenXmlSplitter {

	/**
	 * Parsers given back and not yet taken again, guarded by the list's own lock; it works as a
	 * stack, so the parser released last is reused first.
	 */
	private static final List<SAXParser> pool = new ArrayList<SAXParser>();
	private static final SAXParserFactory factory;

	static {
		factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			// These features are set on the factory before any parser is made, so every parser in
			// the pool carries them.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			// Android's parser knows no apache feature: the SAX ones above are set
		}
	}

	private OpenXmlSplitter() {
	}

	/** A parser from the pool, or a new one. */
	public static SAXParser obtainParser() {
		synchronized (pool) {
			if (!pool.isEmpty()) {
				// Taking from the end means removal shifts no other element.
				return pool.remove(pool.size() - 1);
			}
		}
		// A new parser is built outside the lock, so a slow construction does not block other
		// threads; configuration errors become unchecked exceptions.
		try {
			return factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} catch (SAXException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Gives a parser back to the pool. */
	public static void releaseParser(SAXParser parser) {
		// reset clears the handlers and state of the last parse before another reader gets the
		// parser, so the caller must not use the parser after this call.
		parser.reset();
		synchronized (pool) {
			pool.add(parser);
		}
	}

	/** The values of the text between the separators (empty values dropped); null for null text. */
	public static String[] split(String text, String separators) {
		if (text == null) {
			return null;
		}
		// Runs of separators give no empty tokens: "0,0 100,50" with ", " gives 0, 0, 100, 50.
		StringTokenizer st = new StringTokenizer(text, separators);
		String[] out = new String[st.countTokens()];
		for (int i = 0; i < out.length; i++) {
			out[i] = st.nextToken().trim();
		}
		return out;
	}

	/**
	 * The groups of the text (between group separators), each split into its values, keeping
	 * empty values: "1,,3;4" gives {{"1", "", "3"}, {"4"}}.
	 */
	public static String[][] splitGroups(String text, String valueSeparator, String groupSeparator) {
		// Pattern.quote makes the separators literal, and the limit of -1 keeps trailing empties:
		// "1,2;" gives {{"1","2"},{""}}. A null text throws.
		String[] groups = text.split(java.util.regex.Pattern.quote(groupSeparator), -1);
		String[][] out = new String[groups.length][];
		for (int i = 0; i < groups.length; i++) {
			String[] values = groups[i].split(java.util.regex.Pattern.quote(valueSeparator), -1);
			for (int k = 0; k < values.length; k++) {
				values[k] = values[k].trim();
			}
			out[i] = values;
		}
		return out;
	}
}
