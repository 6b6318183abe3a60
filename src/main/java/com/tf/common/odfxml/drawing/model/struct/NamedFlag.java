package com.tf.common.odfxml.drawing.model.struct;

/**
 * A border: "none", or its width, style and colour tokens; not none and all strings null by default.
 */
final public class NamedFlag {
	public boolean none = false;
	public String width = null;
	public String style = null;
	public String color = null;
}
