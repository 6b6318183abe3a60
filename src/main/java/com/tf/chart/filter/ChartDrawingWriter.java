/*
 * Writes each shape of a chart as an escher container built by ShapeTreeWriter, one record per
 * shape, straight into the chart's stream; an IOException becomes a ConversionException with code
 * 2.
 */
package com.tf.chart.filter;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.filter.MContainer;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.ShapeTreeWriter;
import com.thinkfree.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the shapes drawn over a chart (text boxes, pictures) into its chart substream: an
 * MSODRAWING record with each shape's container. A chart without such shapes gets none.
 */
public class ChartDrawingWriter {

	private final OutputStream out;
	private final DocumentSession session;

	public ChartDrawingWriter(OutputStream out, DocumentSession session) {
		this.out = out;
		this.session = session;
	}

	public void write(ChartDocument chart) throws ConversionException {
		ShapeList shapes = chart.getShapes();
		// No shapes means no record at all, not an empty one.
		if (shapes.getShapeCount() == 0) {
			return;
		}
		ShapeTreeWriter writer = new ShapeTreeWriter(session);
		try {
			for (int i = 0; i < shapes.getShapeCount(); i++) {
				IShape shape = shapes.getShape(i);
				MContainer container = writer.createShape(shape);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				container.write(data);
				// Each shape gets a record of its own; writeRecord carries data past
				// MAX_RECORD_DATA on in CONTINUE records.
				ChartSaver.writeRecord(out, 0xEC, data.toByteArray());
			}
		} catch (IOException e) {
			throw new ConversionException(2, e.getMessage(), e);
		}
	}
}
