/*
 * Drives the conversion of a drawing container into shapes. convert walks the top-level records
 * and dispatches each one either to the converter or to the subclass hooks. convertShape feeds the
 * records of one shape container to that same converter. The converter field is the state both
 * paths share, and setConverter can swap it between runs.
 */
package com.tf.drawing.filter;

import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;

/**
 * Walks a drawing's records and builds its shapes in a cluster, handing each record to the
 * converter: the drawing container (0xF002) holds the drawing record, the patriarch group
 * (0xF003) with the shapes, and the background shape (0xF004). A host says how groups, tables and
 * the background come into its model.
 */
public abstract class AbstractShapeFilter {

	protected RecordConverter converter;

	protected AbstractShapeFilter(RecordConverter converter) {
		this.converter = converter;
	}

	public RecordConverter getConverter() {
		return converter;
	}

	public void setConverter(RecordConverter converter) {
		this.converter = converter;
	}

	/** Builds the shapes of the drawing container in the cluster. */
	public void convert(MContainer drawing, Cluster cluster) {
		MRecord[] records = drawing.getChildren();
		for (int i = 0; i < records.length; i++) {
			switch (records[i].getType()) {
			// Other record types at this level are skipped, and records are handled in file order,
			// so a drawing record placed first reaches the cluster before any shape does.
			case 0xF008:
				converter.convertDg((MsofbtDg) records[i], cluster);
				break;
			case RecordFactory.SPGR_CONTAINER:
				convertChildren((MContainer) records[i], cluster, true);
				break;
			case RecordFactory.SP_CONTAINER:
				convertAutoShape((MContainer) records[i], cluster);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the shapes of the group container in the cluster; filterFirst: the first record is
	 * the group's own shape (the patriarch's), not one of its shapes.
	 */
	public abstract void convertChildren(MContainer container, Cluster cluster, boolean filterFirst);

	/** Takes a shape container that stands beside the patriarch (the background) into the cluster. */
	protected abstract void convertAutoShape(MContainer container, Cluster cluster);

	/**
	 * Hands the shape container's records to the converter: shape record, property tables,
	 * anchor, client data, then the client text box. Nothing for a shape left out (null).
	 */
	protected void convertShape(MContainer container, IShape shape) {
		if (shape == null) {
			return;
		}
		MRecord[] records = container.getChildren();
		MRecord textbox = null;
		for (int i = 0; i < records.length; i++) {
			switch (records[i].getType()) {
			case 0xF00A:
				converter.convertSp((MsofbtSp) records[i], shape);
				break;
			case 0xF00B:
				converter.convertOpt((MsofbtOPT) records[i], shape);
				break;
			case 0xF122:
				// The instanceof guard means that a record of this type not parsed as MsofbtExOPT
				// is skipped rather than failing the cast.
				if (records[i] instanceof MsofbtExOPT) {
					converter.convertExOpt((MsofbtExOPT) records[i], shape);
				}
				break;
			case 0xF00F:
			// Both anchor record types are cast to MsofbtAnchor and go through the same
			// convertAnchor call.
			case 0xF010:
				converter.convertAnchor((MsofbtAnchor) records[i], shape);
				break;
			case 0xF011:
				converter.convertData(records[i], shape);
				break;
			case 0xF00D:
				// The text box is only remembered here and converted after the loop, so it always
				// sees the shape's id, properties and bounds whatever the record order; if there
				// are several, the last one wins.
				textbox = records[i];
				break;
			default:
				break;
			}
		}
		if (textbox != null) {
			converter.convertTextbox(textbox, shape);
		}
	}
}
