/*
 * Builds the record tree for a drawing's shapes for writing: createShape and createGroupShape make
 * shape and group containers from IShape objects, and createBlipContainer builds the picture store
 * from the drawing group's BlipStore. Every record comes from BinaryWriter.createRecord with the
 * one session. Subclasses override getMode, createExOPT, createClientData and createClientTextbox
 * to add their own records, and each hook that returns null leaves its record out. Group
 * containers call createShape or themselves for each child, so the tree mirrors the group nesting.
 */
package com.tf.drawing.filter.export;

import java.awt.geom.Rectangle2D;
import java.awt.Rectangle;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipStore;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.Cluster;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordFactory;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

/**
 * Writes a drawing's shapes as Escher records: each shape a shape container holding its shape
 * record (id, type, flags), its properties, its extended properties, its anchor, its client data
 * and its client text box; each group a group container holding its own shape container (the
 * group header) and then its children's. The blip store holds the drawing group's pictures. Hosts
 * (the presentation and spreadsheet writers) add their extended properties and client records.
 */
public abstract class ShapeExporter {

	/**
	 * Passed to every record created here, including blips, whose constructors take it.
	 */
	private final DocumentSession session;

	protected ShapeExporter(DocumentSession session) {
		this.session = session;
	}

	public DocumentSession getDocumentSession() {
		return session;
	}

	/** The kind of document written: 0 a presentation, 1 a spreadsheet. */
	public int getMode() {
		// The base always answers 0; a subclass answers 1 to mark a spreadsheet.
		return 0;
	}

	/** The number of shapes the drawing group's id map counts. */
	public int getShapeCount(DrawingGroupContainer group) {
		return group.getIDMap().countAllShapes();
	}

	/**
	 * The blip store container holding the drawing group's pictures: one entry each, in the
	 * order of their indexes; its instance counts the entries.
	 */
	public MContainer createBlipContainer(DrawingGroupContainer group) {
		MContainer container = (MContainer) BinaryWriter.createRecord(RecordFactory.BSTORE_CONTAINER, session);
		BlipStore store = group.getBlipStore();
		// Picture indexes start at 1, so a store of 3 pictures gives entries for 1, 2 and 3 in
		// that order, each written with a reference count of 1.
		for (int i = 1; i <= store.getCount(); i++) {
			TFPicture picture = store.getPicture(i);
			container.addChild(createBSE(picture.binary, picture.type, 1));
		}
		// Set after the loop, so the instance matches the entries actually added; an empty store
		// gives instance 0.
		container.getHeader().setInstance(container.getChildCount());
		return container;
	}

	/**
	 * The blip store entry of a picture, holding its blip: the blip types for Windows and Mac,
	 * the blip's UID and size, and the number of shapes using it.
	 *
	 * @param pictureType the picture's type (as TFPicture numbers it)
	 */
	protected MsofbtBSE createBSE(RoBinary binary, int pictureType, int refCount) {
		MsofbtBSE bse = (MsofbtBSE) BinaryWriter.createRecord(0xF007, session);
		MsofbtBlip blip = createBlip(pictureType, binary);
		bse._blip = blip;
		// Only 0xF01A and 0xF01B get fixed types, 2 and 3 for Windows with 4 for Mac; the default
		// gives, for example, 5 for 0xF01D and 6 for 0xF01E on both platforms.
		switch (blip.getRecordType()) {
		case 0xF01A:
			bse.btWin32 = 2;
			bse.btMacOS = 4;
			break;
		case 0xF01B:
			bse.btWin32 = 3;
			bse.btMacOS = 4;
			break;
		default:
			// the blip types count from the first blip record type, 0xF018
			bse.btWin32 = blip.getRecordType() - 0xF018;
			bse.btMacOS = bse.btWin32;
			break;
		}
		// The entry's instance repeats its Windows blip type.
		bse.getHeader().setInstance(bse.btWin32);
		System.arraycopy(blip.getRgbUid(), 0, bse.rgbUid, 0, 16);
		// The size counts the blip's 8-byte header plus its body, so a body of 1000 bytes gives
		// 1008.
		bse.size = 8 + blip.getLength();
		bse.cRef = refCount;
		return bse;
	}

	/**
	 * The blip record holding a picture: PNG for GIF, BMP, PNG and TIFF (0, 3, 4, 9; converted as
	 * the blip takes them), JPEG (1), WMF (2), DIB (6), EMF (7), PICT (8, 10).
	 *
	 * @param pictureType the picture's type (as TFPicture numbers it)
	 */
	protected MsofbtBlip createBlip(int pictureType, RoBinary binary) {
		int recordType;
		// Any type not listed, among them GIF 0, BMP 3, PNG 4 and TIFF 9, falls to the PNG record
		// 0xF01E; types 8 and 10 share 0xF01C.
		switch (pictureType) {
		case 1:
			recordType = 0xF01D;
			break;
		case 2:
			recordType = 0xF01B;
			break;
		case 6:
			recordType = 0xF01F;
			break;
		case 7:
			recordType = 0xF01A;
			break;
		case 8:
		case 10:
			recordType = 0xF01C;
			break;
		default:
			recordType = 0xF01E;
			break;
		}
		MsofbtBlip blip = (MsofbtBlip) BinaryWriter.createRecord(recordType, session);
		// The blip type is derived from the record type chosen above before the picture data is
		// stored.
		blip.setBlipTypeFromRecordType();
		blip.setBlipData(pictureType, binary);
		return blip;
	}

	/**
	 * The shape's container: shape record, properties, then those of its extended properties,
	 * anchor, client data and client text box that the writer gives.
	 */
	public MContainer createShape(IShape shape) {
		MContainer container = (MContainer) BinaryWriter.createRecord(RecordFactory.SP_CONTAINER, session);
		// The shape record comes first and the properties second; the optional records follow in a
		// fixed order, each left out when its method gives null.
		container.addChild(createSp(shape));
		container.addChild(createOPT(shape));
		addIfAny(container, createExOPT(shape));
		addIfAny(container, createBounds(shape));
		addIfAny(container, createClientData(shape));
		addIfAny(container, createClientTextbox(shape));
		return container;
	}

	/** The container of a shape drawn with effects; shapes are written as they are. */
	public MContainer createEffecedShape(IShape shape, Cluster container) {
		// The cluster is not used, so the shape gets the same container createShape gives.
		return createShape(shape);
	}

	private static void addIfAny(MContainer container, MRecord record) {
		if (record != null) {
			container.addChild(record);
		}
	}

	/** The shape's extended (tertiary) properties, or null when the writer has none. */
	protected MsofbtExOPT createExOPT(IShape shape) {
		return null;
	}

	/** The host's data for the shape, or null when the writer has none. */
	public MRecord createClientData(IShape shape) {
		return null;
	}

	/** The host's text box record for the shape's text, or null when the writer has none. */
	public MRecord createClientTextbox(IShape shape) {
		return null;
	}

	/**
	 * The group's container: the group's own shape container (with the group's coordinate space),
	 * then its children's containers.
	 */
	public MContainer createGroupShape(GroupShape group, Cluster cluster, boolean isWritingNewContainer) {
		MContainer container = (MContainer) BinaryWriter.createRecord(RecordFactory.SPGR_CONTAINER, session);
		container.addChild(createGroupHeader(group, cluster, isWritingNewContainer));
		for (int i = 0; i < group.getChildCount(); i++) {
			IShape child = group.getChild(i);
			// A nested group recurses with this group as its cluster, so groups of any depth
			// become containers nested the same way; other children become plain shape containers,
			// in child order.
			container.addChild(child instanceof GroupShape
					? createGroupShape((GroupShape) child, group, isWritingNewContainer)
					: createShape(child));
		}
		return container;
	}

	/**
	 * The group's own shape container: its coordinate space, shape record, properties, anchor and
	 * client data.
	 */
	public MContainer createGroupHeader(GroupShape group, Cluster cluster, boolean isCluster) {
		// Neither cluster nor isCluster affects the result.
		MContainer groupInfo = (MContainer) BinaryWriter.createRecord(RecordFactory.SP_CONTAINER, session);
		// Here the group record comes before the shape record, and no extended properties or text
		// box are written.
		groupInfo.addChild(createGroupBounds(group));
		groupInfo.addChild(createSp(group));
		groupInfo.addChild(createOPT(group));
		addIfAny(groupInfo, createBounds(group));
		addIfAny(groupInfo, createClientData(group));
		return groupInfo;
	}

	/** The group's coordinate space as a group record. */
	protected MsofbtSpgr createGroupBounds(GroupShape group) {
		MsofbtSpgr spgr = (MsofbtSpgr) BinaryWriter.createRecord(0xF009, session);
		Rectangle2D.Double space = group.getCoordinateSpace().space;
		// The casts drop fractions toward zero: a space at x 10.7 with width 100.5 gives x1 10 and
		// x2 111.
		spgr.x1 = (int) space.getX();
		spgr.y1 = (int) space.getY();
		spgr.x2 = (int) (space.getX() + space.getWidth());
		spgr.y2 = (int) (space.getY() + space.getHeight());
		return spgr;
	}

	/** The shape record: id, the type as instance, and the flags. */
	protected MsofbtSp createSp(IShape shape) {
		MsofbtSp sp = (MsofbtSp) BinaryWriter.createRecord(0xF00A, session);
		// The instance carries the shape type, and spid is the id the shape reports.
		sp.getHeader().setInstance(shape.getShapeType());
		sp.spid = shape.getShapeID();
		// 0x200 and 0x800 are always set; a group adds 0x1, a shape in a group 0x2, and the flips
		// 0x40 and 0x80, so a child flipped horizontally gives 0xA42.
		long flags = 0x200 | 0x800;
		if (shape instanceof GroupShape) {
			flags |= 0x1;
		}
		if (shape.isChild()) {
			flags |= 0x2;
		}
		if (shape.isFlipH()) {
			flags |= 0x40;
		}
		if (shape.isFlipV()) {
			flags |= 0x80;
		}
		sp.grfPersistent = flags;
		return sp;
	}

	/**
	 * The shape's properties: rotation (0x4, 16.16 degrees), fill color (0x181) and whether it is
	 * filled (0x1BF), line color (0x1C0), width (0x1CB, EMU) and whether it is drawn (0x1FF).
	 */
	public MsofbtOPT createOPT(IShape shape) {
		MsofbtOPT opt = (MsofbtOPT) BinaryWriter.createRecord(0xF00B, session);
		convertOpt(shape, opt);
		return opt;
	}

	/** Writes the shape's properties that createOPT lists into opt. */
	protected void convertOpt(IShape shape, MsofbtOPT opt) {
		if (shape.getRotation() != 0) {
			// Rotation goes in 16.16 fixed point, so 45 degrees becomes 45 × 65536 = 2949120; a
			// rotation of zero is left out of the table.
			opt.setProperty(0x4, Math.round(shape.getRotation() * 65536));
		}
		FillFormat fill = shape.getFillFormat();
		if (fill.isDefined(FillFormat.COLOR)) {
			opt.setProperty(0x181, fill.getColor().getPackedValue());
		}
		// Written for every shape; the 0x10 bit is set when the shape is filled, giving 0x100010,
		// else 0x100000.
		opt.setProperty(0x1BF, 0x100000 | (fill.isFilled() ? 0x10 : 0));
		LineFormat line = shape.getLineFormat();
		if (line.isDefined(LineFormat.colorKey)) {
			opt.setProperty(0x1C0, line.getColor().getPackedValue());
		}
		if (line.isDefined(LineFormat.widthKey)) {
			// The width is scaled by 12700 into EMU and rounded, so 2.0 gives 25400; an undefined
			// width is left out.
			opt.setProperty(0x1CB, Math.round(line.getDoubleProperty(LineFormat.widthKey) * 12700));
		}
		// Like 0x1BF this is always written, with 0x8 set when the line is visible.
		opt.setProperty(0x1FF, 0x80000 | (line.getBooleanProperty(LineFormat.visibleKey) ? 0x8 : 0));
	}

	/**
	 * The shape's anchor: a child anchor in the group's coordinate space for a shape in a group,
	 * else a client anchor with the shape's rectangle.
	 */
	public MRecord createBounds(IShape shape) {
		// 0xF00F makes a child anchor for a shape in a group, else 0xF010 a client anchor; both
		// take corners, so x2 and y2 are sums, not sizes.
		MsofbtAnchor anchor = (MsofbtAnchor) BinaryWriter.createRecord(shape.isChild() ? 0xF00F : 0xF010, session);
		Rectangle rect = anchorRect(shape);
		anchor.x1 = rect.x;
		anchor.y1 = rect.y;
		// A rectangle at (10, 20) sized 30 by 40 gives the corners (10, 20) and (40, 60).
		anchor.x2 = rect.x + rect.width;
		anchor.y2 = rect.y + rect.height;
		return anchor;
	}

	private static Rectangle anchorRect(IShape shape) {
		ShapeBounds bounds = shape.getBounds();
		// Child bounds are mapped into the containing shape's coordinate space, truncated to int
		// first; rectangular bounds are used as they are; any other bounds give an empty rectangle
		// at 0, 0.
		if (bounds instanceof ChildBounds && shape.isChild()) {
			Rectangle2D.Double space = ((IShape) shape.getContainer()).getCoordinateSpace().space;
			return ((ChildBounds) bounds).mapRect(new Rectangle((int) space.getX(), (int) space.getY(), (int) space.getWidth(), (int) space.getHeight()));
		} else if (bounds instanceof RectangularBounds) {
			return ((RectangularBounds) bounds).getRect();
		}
		return new Rectangle();
	}
}
