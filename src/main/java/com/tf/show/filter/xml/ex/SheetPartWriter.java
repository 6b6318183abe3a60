/*
 * Serializes one sheet, which is a slide, master or layout, into its part. The part holds cSld
 * with the background and the shape tree, then, for a master, the colour map, layout id list and
 * text styles, and otherwise the colour override, transition and timing. The caller creates
 * slideRelations for the part before calling writeSheet. SheetDrawingContext and the shape and
 * animation writers add relationships to that set while the XML is built, and the relationships
 * part is written last so it holds them all. Layout ids follow PresentationPartWriter.masterId, so
 * the master's list and the presentation's agree.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.PictureExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGFillPropertiesTagExporter;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.common.image.ImagePool;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the writers of slides, masters and layouts share: the sheet part itself (p:sld,
 * p:sldMaster, p:sldLayout), its shape tree through SlideShapeExporter, its colour map and, for a
 * master, its layouts' ids and text styles; and the part's relationships.
 */
public abstract class SheetPartWriter {

	static final String P = PresentationPartWriter.P;

	static final String A = PresentationPartWriter.A;

	static final String R = PresentationPartWriter.R;

	/**
	 * Where the sheet's part and its relationships part are written.
	 */
	protected final ExportContext context;

	/** the presentation's writer, which keeps the presentation's relationships */
	protected final PresentationPartWriter relationManager;

	/**
	 * The document, whose master list gives a master's index for its ids.
	 */
	protected final ShowDoc doc;

	/** the relationships of the sheet being written */
	protected RelationSet slideRelations;

	protected SheetPartWriter(ExportContext context, PresentationPartWriter writerRef, ShowDoc doc) {
		this.context = context;
		this.relationManager = writerRef;
		this.doc = doc;
	}

	/**
	 * Writes the sheet's part with its relationships (slideRelations, which the caller has
	 * started).
	 *
	 * @param layoutIds for a master, the relationship ids of its layouts, else null
	 */
	final void writeSheet(Slide sheet, URI uri, String root, String contentType, ArrayList<String> layoutIds)
			throws IOException, DuplicatedPartException {
		// The part is built in memory and handed to the context only when complete.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlWriter xml = XmlWriterFactory.create(out);
		xml.beginDocument();
		xml.setPrefix("a", A);
		xml.setPrefix("r", R);
		xml.setPrefix("p", P);
		// the namespaces of animation elements of later versions
		xml.setPrefix("p14", "http://schemas.microsoft.com/office/powerpoint/2010/main");
		xml.setPrefix("hp", "http://schemas.vendor.example/office/presentation/8.0");
		xml.startTag(P, root);
		xml.startTag(P, "cSld");
		// An unnamed sheet gets no name attribute.
		if (sheet.name != null) {
			xml.writeAttribute("name", sheet.name);
		}
		// There is one drawing context per sheet, sharing slideRelations, so a picture used twice
		// on a sheet is related once.
		SheetDrawingContext drawingContext = new SheetDrawingContext(slideRelations);
		// The background is written before the shape tree, as cSld holds them in that order.
		writeBackground(xml, sheet, drawingContext);
		xml.startTag(P, "spTree");
		// The tree's own group carries id 1 and an empty name, with empty group properties.
		xml.startTag(P, "nvGrpSpPr");
		xml.startTag(P, "cNvPr");
		xml.writeAttribute("id", "1");
		xml.writeAttribute("name", "");
		xml.endTag();
		xml.startTag(P, "cNvGrpSpPr");
		xml.endTag();
		xml.startTag(P, "nvPr");
		xml.endTag();
		xml.endTag();
		xml.startTag(P, "grpSpPr");
		xml.endTag();
		new SlideShapeExporter(sheet, xml, drawingContext, slideRelations).writeShapes(false);
		xml.endTag();
		xml.endTag();
		if (sheet instanceof Master) {
			writeColorMap(xml, sheet.colorMap);
			xml.startTag(P, "sldLayoutIdLst");
			// Layout ids continue from the master's own id, so a master at 2147483648 numbers two
			// layouts 2147483649 and 2147483650. For a master, layoutIds must not be null.
			long id = PresentationPartWriter.masterId(doc, doc.getMasters().indexOf(sheet));
			for (String layoutId : layoutIds) {
				xml.startTag(P, "sldLayoutId");
				xml.writeAttribute("id", String.valueOf(++id));
				xml.attribute(R, "id", layoutId);
				xml.endTag();
			}
			xml.endTag();
			writeTextStyles(xml, (Master) sheet);
		} else {
			// A slide follows its master's colours through an empty masterClrMapping.
			xml.startTag(P, "clrMapOvr");
			xml.startTag(A, "masterClrMapping");
			xml.endTag();
			xml.endTag();
			writeTransition(xml, sheet.transition);
			// Timing is written only when there is a time node list, and the build list only
			// inside it.
			if (sheet.timing != null && sheet.timing.getTimeNodeList() != null) {
				xml.startTag(P, "timing");
				AnimationXmlWriter.writeElement(xml, sheet.timing.getTimeNodeList(), sheet, slideRelations);
				if (sheet.timing.getBuildList() != null) {
					AnimationXmlWriter.writeElement(xml, sheet.timing.getBuildList(), sheet, slideRelations);
				}
				xml.endTag();
			}
		}
		xml.endTag();
		xml.endDocument();
		// The part goes first, then its relationships, which by now include those added while
		// shapes and animation were written.
		context.writePart(uri, out.toByteArray(), contentType);
		context.writeRelations(slideRelations);
	}

	/** the sheet's own background (p:bg): its fill, as the DrawingML fill exporter writes it */
	private static void writeBackground(XmlWriter xml, Slide sheet, DrawingMLContext drawingContext) throws IOException {
		IShape background = sheet.background;
		// There is no p:bg when there is no background shape, when the sheet follows the master's
		// background, or when the shape has no fill.
		if (background == null || sheet.isFollowMasterBackground() || background.getFillFormat() == null) {
			return;
		}
		xml.startTag(P, "bg");
		xml.startTag(P, "bgPr");
		// The fill is exported as text with the prefix "a" and written raw into the stream.
		DrawingMLExportEGFillProperties fill = new DrawingMLExportEGFillProperties(
			new PictureParts(drawingContext, new PictureExportModelFactory()));
		fill.shape = background;
		fill.fillFormat = background.getFillFormat();
		StringWriter markup = new StringWriter();
		new DrawingMLEGFillPropertiesTagExporter(fill, "a").export(markup);
		xml.writeRaw(markup.toString());
		// An empty effect list follows the fill inside bgPr.
		xml.startTag(A, "effectLst");
		xml.endTag();
		xml.endTag();
		xml.endTag();
	}

	/** the slide's transition: its kind and direction, speed and how it advances */
	private static void writeTransition(XmlWriter xml, SlideTransition transition) throws IOException {
		if (transition == null) {
			return;
		}
		xml.startTag(P, "transition");
		// A speed of 0 is written as slow, 1 as med, and any other value as fast.
		xml.writeAttribute("spd", transition.speed == 0 ? "slow" : transition.speed == 1 ? "med" : "fast");
		// advClick is written only when the slide does not advance on click, and advTm only for a
		// time of 0 or more, so a negative advanceAfterTime writes no timed advance.
		if (!transition.advanceOnClick) {
			xml.writeAttribute("advClick", "0");
		}
		if (transition.advanceAfterTime >= 0) {
			xml.writeAttribute("advTm", String.valueOf(transition.advanceAfterTime));
		}
		if (transition.type != null) {
			// The transition's type is written as an element name, with dir when a direction is
			// set; with no type the transition element is empty.
			xml.startTag(P, transition.type);
			if (transition.direction != null) {
				xml.writeAttribute("dir", transition.direction);
			}
			xml.endTag();
		}
		xml.endTag();
	}

	/** the master's colour map: each of bg1, tx1, bg2, tx2, the accents and links to its theme slot */
	private static void writeColorMap(XmlWriter xml, ColorMap map) throws IOException {
		xml.startTag(P, "clrMap");
		String[] names = { "bg1", "tx1", "bg2", "tx2", "accent1", "accent2", "accent3", "accent4", "accent5",
			"accent6", "hlink", "folHlink" };
		// The first four names in names map by default to these four keys, in the same order.
		String[] defaults = { "lt1", "dk1", "lt2", "dk2" };
		for (int i = 0; i < names.length; i++) {
			ColorSchemeKey key = ColorSchemeKey.valueOf(names[i]);
			ColorSchemeKey mapped = map == null ? key : map.getMappedKey(key);
			// An unmapped bg1 is written as lt1, an unmapped accent1 as accent1, and a remapped
			// key as the name of the key it maps to. With no map every key counts as unmapped.
			String value = mapped == key && i < defaults.length ? defaults[i] : mapped.name();
			xml.writeAttribute(names[i], value);
		}
		xml.endTag();
	}

	/** the master's text styles: title, body and other, each level's paragraph and run properties */
	private static void writeTextStyles(XmlWriter xml, Master master) throws IOException {
		xml.startTag(P, "txStyles");
		int[] types = { TextStyleKeys.TITLE, TextStyleKeys.BODY, TextStyleKeys.OTHER };
		String[] names = { "titleStyle", "bodyStyle", "otherStyle" };
		for (int t = 0; t < types.length; t++) {
			xml.startTag(P, names[t]);
			// There are nine levels, written as lvl1pPr to lvl9pPr; a level with no style or an
			// empty one is left out.
			for (int level = 0; level < 9; level++) {
				MasterTextStyle style = master.getMasterTextStyle(types[t], level);
				if (style != null && !style.isEmpty()) {
					TextBodyWriter.writeParagraphProperties(xml, "lvl" + (level + 1) + "pPr", style, -1, "defRPr");
				}
			}
			xml.endTag();
		}
		xml.endTag();
	}

	/**
	 * The pictures that the sheet's shapes fill with, by their number in the picture store: the
	 * relationship of this part to each (added when first asked for).
	 */
	static final class SheetDrawingContext implements DrawingMLContext {

		private final RelationSet relations;

		/**
		 * Maps a picture number to its relationship id, so each picture is related once per sheet.
		 */
		private final HashMap<Integer, String> ids = new HashMap<Integer, String>();

		SheetDrawingContext(RelationSet relations) {
			this.relations = relations;
		}

		@Override
		public String getRelationIdFromImageIndex(int imageIndex) {
			Integer key = Integer.valueOf(imageIndex);
			String id = ids.get(key);
			if (id == null) {
				URI uri = ImagePool.getUri(imageIndex, false);
				// A number with no URI in ImagePool gives null and is not cached, so a later
				// request looks it up again.
				if (uri == null) {
					return null;
				}
				id = relations.addRelation(RelationshipTypes.IMAGE, uri);
				ids.put(key, id);
			}
			return id;
		}

		@Override
		public int getImageIndexFromRelationId(String id) {
			// This is a linear scan; it gives -1 for an id this context did not make.
			for (Integer key : ids.keySet()) {
				if (ids.get(key).equals(id)) {
					return key.intValue();
				}
			}
			return -1;
		}

		/** pattern fills keep their preset pattern's number where pictures keep theirs */
		@Override
		public int getImageIndexFromPatternIndex(int patternIndex) {
			return patternIndex;
		}

		@Override
		public int getPatternIndexFromImageIndex(int imageIndex) {
			return imageIndex;
		}
	}
}
