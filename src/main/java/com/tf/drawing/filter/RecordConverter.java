package com.tf.drawing.filter;

import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;

/**
 * Turns the Escher records of a drawing into shapes, one record at a time: the shape filter
 * (AbstractShapeFilter) walks the containers and hands each record to its converter. A host (the
 * presentation, the spreadsheet) gives its own units, client data and text boxes.
 */
public interface RecordConverter {

	/** Takes the drawing group's record (shape id clusters, counts) into the drawing group. */
	void convertDgg(MsofbtDgg dgg, DrawingGroupContainer dgc);

	/** Takes the drawing's record (shape count, last id) into its cluster. */
	void convertDg(MsofbtDg dg, Cluster cluster);

	/** A new shape for the shape container, null for one to leave out (the patriarch). */
	IShape createShapeInstance(MContainer parent);

	/** A new group for the group container. */
	GroupShape createGroupShapeInstance(MContainer parent);

	/** Takes the shape record (id, type, flips) into the shape. */
	void convertSp(MsofbtSp sp, IShape shape);

	/** Takes the property table into the shape's formats. */
	void convertOpt(MsofbtOPT opt, IShape shape);

	/** Takes the tertiary property table into the shape. */
	void convertExOpt(MsofbtExOPT exOpt, IShape shape);

	/** The bounds the anchor (or a group's coordinate space) gives, in the host's units. */
	ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape);

	/** Places the shape at its anchor. */
	void convertAnchor(MsofbtAnchor anchor, IShape shape);

	/** Takes the host's client data record into the shape. */
	void convertData(MRecord clientData, IShape shape);

	/** Takes the host's client text box record into the shape's text. */
	void convertTextbox(MRecord clientTextbox, IShape shape);

	/**
	 * Gives a group's child bounds relative to the group: relativeBounds the group's coordinate
	 * space, bounds the group's own bounds.
	 */
	void convertChildBounds(IShape shape, ShapeBounds relativeBounds, ShapeBounds bounds);
}
