/*
 * Shared RecordConverter base that maps the generic Escher records onto an IShape, with bounds
 * left to the subclass's createBounds. Each group of properties is touched only when at least one
 * of its ids is present. The shape's own format is then edited, or a new one is installed. A
 * getPropertyValue result of -1 means the property is absent, and every read checks for that
 * first.
 */
package com.tf.drawing.filter;

import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;

/**
 * The records every host reads alike: the shape record and the property tables (read back as
 * ShapeExporter and ShapeOptWriter write them), and the anchor through the host's createBounds.
 * A boolean set (0x..BF, 0x..FF) keeps each flag in a low bit and, sixteen bits higher, the bit
 * that says the flag is given: only given flags are taken.
 */
public abstract class BaseShapeConverter implements RecordConverter {

	/** the drawing group whose blip store holds the shapes' pictures */
	protected final DrawingGroupContainer drawingContext;

	protected BaseShapeConverter(DrawingGroupContainer drawingContext) {
		this.drawingContext = drawingContext;
	}

	/** The id, the type (the record's instance) and the flips. */
	public void convertSp(MsofbtSp sp, IShape shape) {
		shape.setShapeID(sp.spid);
		if (sp.hasShapeType()) {
			shape.setShapeType(sp.getInstance());
		}
		// Bit 0x40 of grfPersistent is the horizontal flip and 0x80 the vertical one, so 0xC0 sets
		// both and 0 clears both.
		shape.setFlipH((sp.grfPersistent & 0x40) != 0);
		shape.setFlipV((sp.grfPersistent & 0x80) != 0);
	}

	/**
	 * Rotation (0x4, 16.16 degrees); text insets (0x81-0x84, EMU, kept in twips), anchor (0x87)
	 * and flow (0x88); fill type (0x180), colour (0x181), back colour (0x183), picture (0x186,
	 * an index of the blip store) and whether it is filled (0x1BF bit 4); line colour (0x1C0),
	 * width (0x1CB, EMU, kept in points) and whether it is drawn (0x1FF bit 3); shadow (0x23F
	 * bit 1); hidden (0x3BF bit 1). The values go into the shape's own formats (new ones when
	 * it has none: the defaults are shared).
	 */
	public void convertOpt(MsofbtOPT opt, IShape shape) {
		long value;
		if ((value = opt.getPropertyValue(0x4)) != -1L) {
			// The int cast keeps the sign of the 16.16 value: 0x005A0000 gives 90 degrees and
			// 0xFFFF0000 gives -1.
			shape.setRotation(((int) value) / 65536.0);
		}
		if (hasAny(opt, 0x81, 0x82, 0x83, 0x84, 0x87, 0x88)) {
			// A format the shape already has is edited in place, so values an earlier table set
			// survive a later table unless that table overwrites them.
			TextFormat text = shape.isDefined(IShape.TEXT_FORMAT) ? shape.getTextFormat() : new TextFormat();
			// Inset example: 91440 EMU divided by 635 gives 144 twips. Anchor and flow use divisor
			// 1 and pass through unchanged.
			readInt(opt, 0x81, text, TextFormat.LEFT_INSET, 635);
			readInt(opt, 0x82, text, TextFormat.TOP_INSET, 635);
			readInt(opt, 0x83, text, TextFormat.RIGHT_INSET, 635);
			readInt(opt, 0x84, text, TextFormat.BOTTOM_INSET, 635);
			readInt(opt, 0x87, text, TextFormat.ANCHOR, 1);
			readInt(opt, 0x88, text, TextFormat.TEXT_FLOW, 1);
			shape.setTextFormat(text);
		}
		if (hasAny(opt, 0x180, 0x181, 0x183, 0x186, 0x1BF)) {
			FillFormat fill = shape.isDefined(IShape.FILL_FORMAT) ? shape.getFillFormat() : new FillFormat();
			if ((value = opt.getPropertyValue(0x180)) != -1L) {
				fill.setFillType((int) value);
			}
			if ((value = opt.getPropertyValue(0x181)) != -1L) {
				fill.setColor(new MSOColor((int) value));
			}
			if ((value = opt.getPropertyValue(0x183)) != -1L) {
				fill.setBackColor(new MSOColor((int) value));
			}
			// Only indexes from 1 up to the store's count are accepted; 0, an absent value (-1), a
			// larger value, or a missing drawing group leave the fill's picture as it was.
			if ((value = opt.getPropertyValue(0x186)) > 0 && drawingContext != null
					&& value <= drawingContext.getBlipStore().getCount()) {
				fill.setBlipIndex((int) value);
			}
			// With 0x1BF set to 0x00100010, both the given bit 20 and flag bit 4 are set, so
			// filled becomes true; 0x00100000 gives false, and 0x00000010 leaves filled untouched.
			if (isGiven(opt, 0x1BF, 4)) {
				fill.setFilled(getFlag(opt, 0x1BF, 4));
			}
			shape.setFillFormat(fill);
		}
		if (hasAny(opt, 0x1C0, 0x1CB, 0x1FF)) {
			LineFormat line = shape.isDefined(IShape.LINE_FORMAT) ? shape.getLineFormat() : new LineFormat();
			if ((value = opt.getPropertyValue(0x1C0)) != -1L) {
				line.setObjectProperty(LineFormat.colorKey, new MSOColor((int) value));
			}
			if ((value = opt.getPropertyValue(0x1CB)) != -1L) {
				// At 12700 EMU per point, 9525 gives 0.75 pt, and the division is done in double
				// so the fraction is kept.
				line.setDoubleProperty(LineFormat.widthKey, value / 12700.0);
			}
			if (isGiven(opt, 0x1FF, 3)) {
				line.setVisible(getFlag(opt, 0x1FF, 3));
			}
			shape.setLineFormat(line);
		}
		if (isGiven(opt, 0x23F, 1)) {
			OuterShadowFormat shadow = shape.isDefined(IShape.OUTER_SHADOW_FORMAT) ? shape.getOuterShadowFormat()
					: new OuterShadowFormat();
			shadow.setBooleanProperty(OuterShadowFormat.ENABLED, getFlag(opt, 0x23F, 1));
			shape.setOuterShadowFormat(shadow);
		}
		if (isGiven(opt, 0x3BF, 1)) {
			shape.setHidden(getFlag(opt, 0x3BF, 1));
		}
	}

	/** The tertiary table holds properties written as the primary one's: read alike. */
	public void convertExOpt(MsofbtExOPT exOpt, IShape shape) {
		convertOpt(exOpt, shape);
	}

	/** Sets the shape's bounds to those the host reads from the anchor. */
	public void convertAnchor(MsofbtAnchor anchor, IShape shape) {
		shape.setBounds(createBounds(anchor, shape));
	}

	/**
	 * Whether the group container is a diagram (an organization chart ...): its own shape's
	 * properties name a diagram type (0x500).
	 */
	protected boolean isDiagram(MContainer group) {
		MRecord[] records = group.getChildren();
		// Only the first child is examined, and it must be a container (the group's own shape
		// record); otherwise the group is not a diagram.
		if (records.length == 0 || !(records[0] instanceof MContainer)) {
			return false;
		}
		MRecord[] header = ((MContainer) records[0]).getChildren();
		for (int i = 0; i < header.length; i++) {
			// Any property table of that shape in which 0x500 is present counts, whatever its
			// value.
			if (header[i] instanceof MsofbtOPT && ((MsofbtOPT) header[i]).getPropertyValue(0x500) != -1L) {
				return true;
			}
		}
		return false;
	}

	private static void readInt(MsofbtOPT opt, int id, com.tf.drawing.Format format, IShape.Key key, int divisor) {
		long value = opt.getPropertyValue(id);
		if (value != -1L) {
			// The int cast reads the low 32 bits as signed, so a negative value stays negative;
			// Math.round then rounds 952/635 (1.499) down to 1 and 953/635 (1.501) up to 2.
			format.setIntProperty(key, (int) Math.round(((int) value) / (double) divisor));
		}
	}

	private static boolean hasAny(MsofbtOPT opt, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			if (opt.getPropertyValue(ids[i]) != -1L) {
				return true;
			}
		}
		return false;
	}

	private static boolean isGiven(MsofbtOPT opt, int id, int bit) {
		long value = opt.getPropertyValue(id);
		// The "given" mask sits 16 bits above the flag, so for bit 1 it is 0x20000 and for bit 4
		// it is 0x100000.
		return value != -1L && (value & (1L << (bit + 16))) != 0;
	}

	private static boolean getFlag(MsofbtOPT opt, int id, int bit) {
		// Callers test isGiven first, which matters because an absent property reads as -1, which
		// has every bit set.
		return (opt.getPropertyValue(id) & (1L << bit)) != 0;
	}
}
