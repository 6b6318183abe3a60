/*
 * A shared items field whose one-argument constructor makes its items inline, while the other sets
 * inline items as asked.
 */
package com.tf.calc.doc.pivot;

/**
 * A cache field standing for a column of the source.
 */
public class NormalField extends SharedItemsField {

	public NormalField(String _name) {
		this(_name, true);
	}

	/**
	 * @param _inline the records carry the values themselves until they are shared
	 */
	public NormalField(String _name, boolean _inline) {
		super(_name);
		setInlineItems(_inline);
	}
}
