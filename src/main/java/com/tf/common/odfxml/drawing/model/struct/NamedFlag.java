package com.tf.common.odfxml.drawing.model.struct;

/**
 * Named flag with value and label; disabled and all strings null by default.
 */
final public class NamedFlag {
	public boolean enabled = false;
	public String name = null;
	public String value = null;
	public String label = null;
}
