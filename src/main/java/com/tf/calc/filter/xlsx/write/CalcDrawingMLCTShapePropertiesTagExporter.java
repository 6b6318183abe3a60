/*
 * Writes the children of a shape properties element under the "a" prefix in a fixed sequence:
 * xfrm, geometry, fill, ln, effect list, scene3d, sp3d. xfrm and geometry are handed to their
 * exporters unconditionally. Each later child is skipped when its getter returns null, so a shape
 * without fill or line simply omits those elements.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTLinePropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTScene3DTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTShape3DTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTTransform2DTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGGeometryTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGEffectPropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGFillPropertiesTagExporter;

import java.io.Writer;

/**
 * This Class export CT_ShapeProperties class information. This Class make the
 * order of total tags as same as DrawingML schema did.
 */
public class CalcDrawingMLCTShapePropertiesTagExporter extends
		DrawingMLTagExporter {

	/**
	 * CalcDrawingMLCTShapePropertiesTagExporter 생성자.
	 * 
	 * @param object
	 *            The DrawingMLCTShapeProperties object.
	 * @param tagBindData
	 *            The name of tag.
	 */
	public CalcDrawingMLCTShapePropertiesTagExporter(
			DrawingMLCTShapeProperties object, String tagBindData) {
		super(object, tagBindData);
	}


	/**
	 * The order of the export calls below is the output order, so a new child must be inserted at
	 * its matching position.
	 */
	@Override
	protected void exportElements(Writer writer) {
		// export xfrm
		new DrawingMLCTTransform2DTagExporter(((DrawingMLCTShapeProperties) getObject()).getXfrm(),
				"a").export(writer);

		// export geom
		new DrawingMLEGGeometryTagExporter(((DrawingMLCTShapeProperties) getObject()).getGeometry(),
				"a").export(writer);

		// export EG_FillProperties
		if (((DrawingMLCTShapeProperties) getObject()).getFillProperties() != null) {
			// The fill group is written bare, with no wrapper element of its own, directly inside
			// the shape properties element.
			new DrawingMLEGFillPropertiesTagExporter(
					((DrawingMLCTShapeProperties) getObject()).getFillProperties(),
					"a").export(writer);
		}

		// ln - DrawingMLCTLineProperties
		if (((DrawingMLCTShapeProperties) getObject()).getLn() != null)
			new DrawingMLCTLinePropertiesTagExporter("ln",
					
					((DrawingMLCTShapeProperties) getObject()).getLn(), "a")
					.export(writer);

		// effectLst
		if (((DrawingMLCTShapeProperties) getObject()).getEffectProperties() != null)
			new DrawingMLEGEffectPropertiesTagExporter(
					((DrawingMLCTShapeProperties) getObject()).getEffectProperties(),
					"a").export(writer);

		// scene3d
		if (((DrawingMLCTShapeProperties) getObject()).getScene3d() != null)
			new DrawingMLCTScene3DTagExporter("scene3d",
					
					((DrawingMLCTShapeProperties) getObject()).getScene3d(), "a")
					.export(writer);

		// 3D
		if (((DrawingMLCTShapeProperties) getObject()).getSp3d() != null) {
			// sp3d is the last child written; nothing is exported after it.
			new DrawingMLCTShape3DTagExporter("sp3d",
					
					((DrawingMLCTShapeProperties) getObject()).getSp3d(), "a")
					.export(writer);
		}
	}

}
