/*
 * Writes the attributes of a comment's v:shapetype. The id is _x0000_t plus the shape type number,
 * which matches the type reference that CommentVmlShape emits; it is followed by the spt type, the
 * adjust values, the coordsize and an optional path.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.ShapeTypeBase;
import com.tf.drawing.vml.parser.VmlAttributeNames;

/**
 * class for the Shapetype element in the vml.
 */

public class CommentVmlShapeType extends ShapeTypeBase {

	public CommentVmlShapeType(IShape shape) {
		super(shape);
	}
	
   @Override
	protected String getAttribute() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("id=\"_x0000_t" + super.shape.getShapeType() + "\"");

		buffer.append(" " + VmlAttributeNames.TYPE + "=\"" + super._spt + "\"");

		String coords = null;

		// Zero adjust values are left out of the list, so {5400, 0, 10800} gives adj="5400,10800".
		if (super._adj[0] != 0) {
			coords = "" + super._adj[0];
		}
		for (int i = 1; i < super._adj.length; i++) {
			if (super._adj[i] != 0) {
				coords += "," + super._adj[i];
			}
		}

		if (coords != null) {
			buffer.append(" adj=\"" + coords + "\"");
		}

		buffer.append(" coordsize=\"" + super.getCoreAttrs().coordSize.width + "," + super.getCoreAttrs().coordSize.height + "\"");

		if (super._path != null && !"".equals(super._path)) {
			buffer.append(" path=\"" + super._path + "\"");
		}

		return buffer.toString();
	}
}
