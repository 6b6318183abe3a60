/*
 * Writes the shapes of one Slide as PresentationML shape-tree markup through a shared XmlWriter.
 * Along the way it registers images, media, charts and hyperlinks as relationships in the supplied
 * RelationSet. writeShapes walks the slide's shape list in order. It writes tables inline, hands
 * auto shapes to writeShape and hands groups to writeGroupShape, which recurses into nested groups
 * and sends other children to writeShape. writeShape classifies a shape with getShapeKind and
 * opens the matching element; for every kind but charts it then adds shape properties, style and
 * text body before closing the element, while a chart frame closes itself. DrawingML fragments
 * from the drawing exporters are first rendered into strings and then spliced into the currently
 * open element with ThemeXmlWriter.writeRaw, so each splice has to happen while the right parent
 * element is open.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.util.PlatformUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.BlipStore;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.PictureExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTBlipTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLCTShapePropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGEffectPropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.DrawingMLEGFillPropertiesTagExporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;
import com.tf.drawing.util.ShapeUtil;
import com.tf.io.xml.XmlWriter;
import com.tf.show.common.image.ImagePool;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.SoundFile;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.PlaceholderTypes;
import com.tf.show.filter.xml.im.RelationshipTypes;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;

/**
 * The shapes exporter of Slide
 */
public final class SlideShapeExporter {

    /**
     * Destination for all markup. writeShapes, writeGroupShape, writeShape and the private helpers
     * pair each startTag with an endTag, so a caller finds the same element open after the call as
     * before it.
     */
    XmlWriter xmlWriter;
    /**
     * Slide whose shapes are written. Its isMaster and isLayout flags decide whether userDrawn may
     * be emitted, and its doc field supplies external objects, sound files and media files.
     */
    Slide slide;
    /**
     * Handed to every PictureParts built here and to the diagram text-body writer, so all
     * DrawingML exporters share one drawing context.
     */
    DrawingMLContext drawingContext;
    /**
     * Relationship table of the part being written. Each addRelation call returns the id that the
     * markup then references, so a relation is added in the same step that writes its attribute.
     */
    RelationSet relationManager;

    /**
     * Stores the four collaborators as given. The same writer, context and relation set are later
     * handed to the TableExportContext that writeShapes builds for tables.
     */
    public SlideShapeExporter(Slide showPart, XmlWriter writer, DrawingMLContext drawingContext,
            RelationSet setPart) {
        this.slide = showPart;
        this.xmlWriter = writer;
        this.drawingContext = drawingContext;
        this.relationManager = setPart;
    }

    /**
     * Writes the shapes.
     */
    public final void writeShapes(boolean filtered) throws IOException {
        // Shapes are visited in list order, so the output order follows renderID. The count is
        // read once before the loop, so the list must not change while it is being written.
        ShapeList list = slide.getShapeList();
        // created for the first table shape
        TableExportContext context = null;
        for (int renderID = 0, totalCount = list.getShapeCount(); renderID < totalCount; ++renderID) {
            IShape shape = list.getShape(renderID);

            // Ink shapes are skipped unless their shape type is 75.
            if (shape.isInkType() && shape.getShapeType() != 75) {
                // A skipped ink shape produces no markup at all, not even an empty element.
                continue;
            }
            // When filtered is false, every shape that passed the ink test is written; when true,
            // only shapes accepted by one of the two PlaceholderUtil tests are. Shapes that are
            // neither tables, AutoShapes nor GroupShapes pass this test but match no branch below
            // and write nothing.
            if (!filtered || PlaceholderUtil.isIncludedInFilter(shape)
                    || PlaceholderUtil.isAlsoIncludedInFilter(shape)) {
                // The table test comes first, so a ShowTableShape is always written here, even if
                // its class would also match the AutoShape test below.
                if (shape instanceof ShowTableShape) {
                    // The context is built on the first table and reused for every later table in
                    // the same call; a slide with no tables never creates one.
                    if (context == null) {
                        context = new TableExportContext(slide, xmlWriter,
                            drawingContext, relationManager);
                    }
                    ShowTableShape tableShape = (ShowTableShape) shape;
                    // Opens graphicFrame, which stays open until the last of the four endTag calls
                    // after writeTableRows. Inside it the nesting is nvGraphicFramePr, then xfrm,
                    // then graphic, graphicData and tbl.
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "graphicFrame");
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGraphicFramePr");
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                    // Table frames always get the fixed name "Table"; only the id varies between
                    // them.
                    context.xmlWriter.writeAttribute("id", String.valueOf(tableShape.getShapeID()));
                    context.xmlWriter.writeAttribute("name", "Table");
                    context.xmlWriter.endTag();
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGraphicFramePr");
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicFrameLocks");
                    // The graphicFrameLocks element carries only the noGrp lock, and it is written
                    // for every table.
                    context.xmlWriter.writeAttribute("noGrp", "1");
                    context.xmlWriter.endTag();
                    context.xmlWriter.endTag();
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    // A table with a resolve parent writes a ph element that describes the parent
                    // placeholder, not the table. Type, size, orientation and index are all read
                    // from getResolveParent.
                    if (tableShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
                        context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                        IShape parent = tableShape.getResolveParent();
                        int type = PlaceholderUtil.getPlaceholderType(parent);
                        // Placeholder types 0 and 9 write no type attribute. Any other value is
                        // turned into its name by PlaceholderTypes.toTypeName.
                        if (type != 0 && type != 9) {
                            context.xmlWriter.writeAttribute("type", PlaceholderTypes.toTypeName(type));
                        }
                        int size = PlaceholderUtil.getSize(parent);
                        // Both -1 and 0 leave the sz attribute out; any other size is mapped by
                        // PlaceholderTypes.toSizeName.
                        if (size != -1 && size != 0) {
                            context.xmlWriter.writeAttribute("sz", PlaceholderTypes.toSizeName(size));
                        }
                        if (PlaceholderUtil.getOrientation(parent) == 1) {
                            context.xmlWriter.writeAttribute("orient", "vert");
                        }
                        int idx = PlaceholderUtil.getPlaceholderIndex(parent);
                        // Index -3 is written as 4294967295, the largest unsigned 32-bit value.
                        // Indexes -2 and 0 write no idx at all, and any other index is written as
                        // its decimal value; for example 5 gives idx="5".
                        if (idx == -3) {
                            context.xmlWriter.writeAttribute("idx", "4294967295");
                        } else if (idx != -2 && idx != 0) {
                            context.xmlWriter.writeAttribute("idx", String.valueOf(idx));
                        }
                        context.xmlWriter.endTag();
                    } else if ((context.slide.isMaster() || context.slide.isLayout()) && tableShape.isUserDrawn()) {
                        context.xmlWriter.writeAttribute("userDrawn", "1");
                    }
                    context.xmlWriter.endTag();
                    context.xmlWriter.endTag();
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "xfrm");
                    // Bounds are resolved against the table shape into an absolute Rectangle. Each
                    // of the four values is then converted with UnitConverter from unit 2 to unit
                    // 3 and written as off and ext.
                    Rectangle rect = ((RectConvertible) tableShape.getBounds()).toRectangle(tableShape);
                    int left = UnitConverter.convert(rect.x, 2, 3);
                    int top = UnitConverter.convert(rect.y, 2, 3);
                    int width = UnitConverter.convert(rect.width, 2, 3);
                    int height = UnitConverter.convert(rect.height, 2, 3);
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                    context.xmlWriter.writeAttribute("x", String.valueOf(left));
                    context.xmlWriter.writeAttribute("y", String.valueOf(top));
                    context.xmlWriter.endTag();
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                    context.xmlWriter.writeAttribute("cx", String.valueOf(width));
                    context.xmlWriter.writeAttribute("cy", String.valueOf(height));
                    context.xmlWriter.endTag();
                    context.xmlWriter.endTag();
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphic");
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicData");
                    // This graphicData uri labels the payload as a DrawingML table, and tbl is the
                    // only child written under it.
                    context.xmlWriter.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tbl");
                    TableProperties tableProperties = tableShape.getTableProperties();
                    context.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tblPr");
                    // Each table look flag becomes an attribute only when it is true. False flags
                    // are left out rather than written as 0.
                    if (tableProperties.isFirstRow()) {
                        context.xmlWriter.writeAttribute("firstRow", "1");
                    }
                    if (tableProperties.isFirstColumn()) {
                        context.xmlWriter.writeAttribute("firstCol", "1");
                    }
                    if (tableProperties.isLastRow()) {
                        context.xmlWriter.writeAttribute("lastRow", "1");
                    }
                    if (tableProperties.isLastColumn()) {
                        context.xmlWriter.writeAttribute("lastCol", "1");
                    }
                    if (tableProperties.isBandedRows()) {
                        context.xmlWriter.writeAttribute("bandRow", "1");
                    }
                    if (tableProperties.isBandedColumns()) {
                        context.xmlWriter.writeAttribute("bandCol", "1");
                    }
                    // Inside tblPr the fill comes first, then the effect list, then tableStyleId.
                    // That is the DrawingML element order, so these three writes cannot be
                    // reordered.
                    context.writeTableFill(tableShape, tableProperties.fillContext);
                    // A full shape-properties model is built only to reach its effect properties.
                    // Those are rendered with the "a" prefix into a string and spliced raw into
                    // tblPr.
                    PictureExportModelFactory support = new PictureExportModelFactory();
                    PictureParts exportContext = new PictureParts(context.drawingContext, support);
                    DrawingMLExportCTShapeProperties properties = new DrawingMLExportCTShapeProperties(exportContext);
                    properties.setShape(tableShape);
                    StringWriter sw = new StringWriter();
                    new DrawingMLEGEffectPropertiesTagExporter(properties.getEffectProperties(), "a").export(sw);
                    ThemeXmlWriter.writeRaw(context.xmlWriter, sw.toString());
                    StringBuilder builder = new StringBuilder();
                    builder.append("<a:tableStyleId>");
                    // The style id comes from the linked table style when one is set, otherwise
                    // from temporaryID.
                    TableStyleID tableStyleId = tableProperties.getTableStyleId();
                    String styleID;
                    if (tableStyleId.getTableStyleID() != null) {
                        styleID = tableStyleId.getTableStyleID().getTableStyleID();
                    } else {
                        styleID = tableStyleId.temporaryID;
                    }
                    // Braces are added only where they are missing. "ABC" and "{ABC}" both end up
                    // as "{ABC}", and "{ABC" gains only the closing brace.
                    if (!styleID.startsWith("{")) {
                        builder.append("{");
                    }
                    builder.append(styleID);
                    if (!styleID.endsWith("}")) {
                        builder.append("}");
                    }
                    builder.append("</a:tableStyleId>");
                    ThemeXmlWriter.writeRaw(context.xmlWriter, builder.toString());
                    // Closes tblPr; the grid and the rows follow it as siblings inside tbl.
                    context.xmlWriter.endTag();
                    context.writeTableGrid(tableShape);
                    context.writeTableRows(tableShape);
                    context.xmlWriter.endTag();
                    context.xmlWriter.endTag();
                    context.xmlWriter.endTag();
                    context.xmlWriter.endTag();
                } else if (shape instanceof AutoShape) {
                    // writeShape chooses the element (sp, cxnSp, pic or graphicFrame) from
                    // getShapeKind.
                    writeShape(shape);
                } else if (shape instanceof GroupShape) {
                    // A group and all its nested children are written without the ink and filter
                    // tests applied above; only the group itself is tested here.
                    writeGroupShape((GroupShape) shape);
                }
            }
        }
    }

    /**
     * Writes a group shape.
     * @param shape the shape
     */
    void writeGroupShape(GroupShape shape) throws IOException {
        // Opens grpSp, which the final endTag closes after all children, so every child element is
        // nested inside the group element.
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSp");

        // non-visual group shape properties.
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGrpSpPr");
        {
            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
            xmlWriter.writeAttribute("id", String.valueOf(shape.getShapeID()));
            // Groups always get the fixed name "Group Shape".
            xmlWriter.writeAttribute("name", "Group Shape");
            xmlWriter.endTag();

            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGrpSpPr");
            xmlWriter.endTag();

            // nvPr
            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
            // user drawn.
            if ((slide.isMaster() || slide.isLayout())
                    && shape.isUserDrawn()) {
                // userDrawn is written only on master or layout slides, and only when the group is
                // marked user drawn.
                xmlWriter.writeAttribute("userDrawn", "1");
            }
            xmlWriter.endTag();
        }
        xmlWriter.endTag();

        // shape properties.
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSpPr");
        {
            boolean flipH = shape.isFlipH();
            boolean flipV = shape.isFlipV();
            double rotation = shape.getRotation();
            // The group box is resolved to an absolute rectangle and converted the same way as
            // table bounds.
            RectConvertible bounds = (RectConvertible) shape.getBounds();
            Rectangle rect = bounds.toRectangle(shape);
            int left = UnitConverter.convert(rect.x, 2, 3);
            int top = UnitConverter.convert(rect.y, 2, 3);
            int width = UnitConverter.convert(rect.width, 2, 3);
            int height = UnitConverter.convert(rect.height, 2, 3);

            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "xfrm");
            //flip
            if (flipH) {
                xmlWriter.writeAttribute("flipH", "1");
            }
            if (flipV) {
                xmlWriter.writeAttribute("flipV", "1");
            }
            //rotation
            if (rotation != 0) {
                // Rotation is multiplied by 60000 into DrawingML angle units and truncated by the
                // int cast; for example 30.5 gives rot="1830000". A rotation of exactly zero
                // writes no rot attribute.
                xmlWriter.writeAttribute("rot", String.valueOf((int) (rotation * 60000.0)));
            }
            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
            xmlWriter.writeAttribute("x", String.valueOf(left));
            xmlWriter.writeAttribute("y", String.valueOf(top));
            xmlWriter.endTag();

            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
            xmlWriter.writeAttribute("cx", String.valueOf(width));
            xmlWriter.writeAttribute("cy", String.valueOf(height));
            xmlWriter.endTag();

            // chOff and chExt repeat off and ext exactly, so the child coordinate space coincides
            // with the group's own box and needs no scaling. This only holds because each child is
            // written below with its own absolute rectangle.
            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "chOff");
            xmlWriter.writeAttribute("x", String.valueOf(left));
            xmlWriter.writeAttribute("y", String.valueOf(top));
            xmlWriter.endTag();

            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "chExt");
            xmlWriter.writeAttribute("cx", String.valueOf(width));
            xmlWriter.writeAttribute("cy", String.valueOf(height));
            xmlWriter.endTag();

            xmlWriter.endTag();

            // the group fill is written only if a child has fill type 12.
            boolean hasBgShape = false;
            // The group fill is exported only when the group defines a fill format and at least
            // one direct child has fill type 12. The loop stops at the first such child and does
            // not look into nested groups, and it is the group's fill, not the child's, that is
            // written.
            if (shape.isDefined(IShape.FILL_FORMAT)) {
                ShapeList list = shape.getShapeList();
                for (int i = 0; i < list.getShapeCount(); i++) {
                    if (list.getShape(i).getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12) {
                        hasBgShape = true;
                        break;
                    }
                }
            }

            if (hasBgShape) {
                // The fill is rendered by the DrawingML fill exporter into a string and spliced
                // into grpSpPr after xfrm, before any effect list.
                PictureExportModelFactory support = new PictureExportModelFactory();
                PictureParts exportContext = new PictureParts(drawingContext, support);
                DrawingMLExportEGFillProperties filpropNode = new DrawingMLExportEGFillProperties(exportContext);
                filpropNode.shape = shape;
                filpropNode.fillFormat = shape.getFillFormat();
                DrawingMLEGFillPropertiesTagExporter tagExporter = new DrawingMLEGFillPropertiesTagExporter(filpropNode, "a");
                StringWriter sw = new StringWriter();
                tagExporter.export(sw);
                ThemeXmlWriter.writeRaw(xmlWriter, sw.toString());

            }

            // write effectlist
            if (ShapeUtil.hasEffects(shape)) {
                // effectLst is written only when ShapeUtil.hasEffects reports effects. Each format
                // below is handed over only when it is both defined and enabled, so a disabled
                // format stays unset on effectNode.
                DrawingMLExportCTEffectList effectNode;

                // Unlike the fill and shape-property paths, this PictureParts is built without a
                // PictureExportModelFactory.
                PictureParts exportContext = new PictureParts(drawingContext);
                effectNode = new DrawingMLExportCTEffectList(exportContext);

                // The five effect checks are independent, so any combination of shadow, inner
                // shadow, glow, soft edges and reflection can appear in the same list.
                if (shape.isDefined(IShape.OUTER_SHADOW_FORMAT)
                        && shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED)) {

                    effectNode.shadowFormat = shape.getOuterShadowFormat();
                }

                if (shape.isDefined(IShape.INNER_SHADOW_FORMAT)
                        && shape.getInnerShadowFormat().getBooleanProperty(InnerShadowFormat.ENABLED)) {

                    effectNode.innerShadowFormat = shape.getInnerShadowFormat();
                }

                if (shape.isDefined(IShape.GLOW_FORMAT)
                        && shape.getGlowFormat().getBooleanProperty(GlowFormat.ENABLED)) {

                    effectNode.glowFormat = shape.getGlowFormat();
                }

                if (shape.isDefined(IShape.SOFT_EDGES_FORMAT)
                        && shape.getSoftEdgesFormat().getBooleanProperty(SoftEdgesFormat.enabledKey)) {

                    effectNode.softEdgesFormat = shape.getSoftEdgesFormat();
                }

                if (shape.isDefined(IShape.REFLECTION_FORMAT)
                        && shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ENABLED)) {

                    effectNode.reflectionFormat = shape.getReflectionFormat();
                }

                DrawingMLEGEffectPropertiesTagExporter tagExporter = new DrawingMLEGEffectPropertiesTagExporter("effectLst", effectNode,
                    "a");
                StringWriter sw = new StringWriter();
                tagExporter.export(sw);
                ThemeXmlWriter.writeRaw(xmlWriter, sw.toString());

            }
        }
        // Closes grpSpPr. The child shapes that follow become siblings of it inside grpSp.
        xmlWriter.endTag();
        //write all child shapes.
        for (int i = 0; i < shape.getChildCount(); i++) {
            // Children are written in index order, which becomes their stacking order inside the
            // group. Nested groups recurse; every other child goes to writeShape.
            IShape shape2 = shape.getChild(i);
            if (shape2 instanceof GroupShape) {
                //write the group shape recursively.
                writeGroupShape((GroupShape) shape2);
            } else {
                // write with rectangular bounds, then restore the original ones.
                ShapeBounds bounds = shape2.getBounds();
                // The child's bounds are resolved into an absolute rectangle and swapped in only
                // while writeShape runs, so anything writeShape reads from getBounds sees a
                // RectangularBounds; the original ShapeBounds object is put back afterwards. There
                // is no finally block, so if writeShape throws, the child keeps the temporary
                // bounds.
                Rectangle rect = ((RectConvertible) bounds).toRectangle(shape2);
                shape2.setBounds(new RectangularBounds(rect));
                writeShape(shape2);
                shape2.setBounds(bounds);
            }
        }
        xmlWriter.endTag();
    }

    /**
     * Writes the AutoShape.
     * @param shape the shape 
     */
    public final void writeShape(IShape shape) throws IOException {
        // The kind decides the opening element and which shared steps below run. Kind 4 writes and
        // closes a complete graphicFrame inside the switch. Kinds 0 to 3 leave their element open
        // for spPr, style and text body, and the element is closed at the end of the method.
        int shapeKind = getShapeKind(shape);
        switch (shapeKind) {
            case 1: //cxnSp
                // Connector branch: cxnSp stays open after the switch for spPr and style. No text
                // body is ever written for kind 1.
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cxnSp");
                {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvCxnSpPr");
                    {
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                        xmlWriter.writeAttribute("id", String.valueOf(shape.getShapeID()));
                        // Connectors always get the fixed name "Connection Shape"; hidden is
                        // written only when it is true.
                        xmlWriter.writeAttribute("name", "Connection Shape");
                        if (shape.isHidden()) {
                            xmlWriter.writeAttribute("hidden", "1");
                        }
                        xmlWriter.endTag();

                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvCxnSpPr");

                        // Connection endpoints come from the slide's solver rule keyed by this
                        // shape's id. When there is no rule, cNvCxnSpPr is written empty.
                        SolverContainer container = slide.getSolverContainer();
                        if ((Rule.ConnectorRule) container.getRule(shape.getShapeID()) != null) {
                            Rule.ConnectorRule rule = (Rule.ConnectorRule) container.getRule(shape.getShapeID());
                            // stCxn
                            if (rule.connectionSiteIDA != -1) {
                                // An end whose connection site id is -1 gets no element. Each end
                                // is checked on its own, so a connector can carry stCxn, endCxn,
                                // both or neither.
                                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "stCxn");
                                xmlWriter.writeAttribute("id",
                                        String.valueOf(rule.shapeIDA));
                                xmlWriter.writeAttribute("idx",
                                        String.valueOf(rule.connectionSiteIDA));
                                xmlWriter.endTag();
                            }
                            // endCxn
                            if (rule.connectionSiteIDB != -1) {
                                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "endCxn");
                                xmlWriter.writeAttribute("id",
                                        String.valueOf(rule.shapeIDB));
                                xmlWriter.writeAttribute("idx",
                                        String.valueOf(rule.connectionSiteIDB));
                                xmlWriter.endTag();
                            }
                        }

                        xmlWriter.endTag();

                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                        // user drawn.
                        if ((slide.isMaster() || slide.isLayout())
                                && shape.isUserDrawn()) {
                            xmlWriter.writeAttribute("userDrawn", "1");
                        }
                        xmlWriter.endTag();
                    }
                    xmlWriter.endTag();
                }
                break;
            case 3: //sp
            case 0: //sp
                // Plain shape branch (kinds 0 and 3): sp stays open until the final endTag, after
                // spPr, style and an optional txBody.
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
                // useBgFill is written only when a fill format is defined and its fill type is 9.
                if (shape.isDefined(IShape.FILL_FORMAT)
                        && 9 == shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE)) {
                    xmlWriter.writeAttribute("useBgFill", "1");
                }
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
                // writeNonVisualProperties writes cNvPr, which must come before cNvSpPr inside
                // nvSpPr.
                writeNonVisualProperties(shape);

                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
                // Only shape type 202 gets txBox="1"; for any other type cNvSpPr is written empty.
                if (shape.getShapeType() == 202) {
                    xmlWriter.writeAttribute("txBox", "1");
                }
                xmlWriter.endTag();


                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                // Here the placeholder data is read from the shape itself. The table, picture and
                // chart branches read it from the resolve parent instead.
                if (PlaceholderUtil.isPlaceholder(shape)) {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                    int type = PlaceholderUtil.getPlaceholderType(shape);
                    if ((0 != type)
                            && (9 != type)) {
                        xmlWriter.writeAttribute("type",
                                PlaceholderTypes.toTypeName(type));
                    }
                    int size = PlaceholderUtil.getSize(shape);
                    if ((-1 != size) && (0 != size)) {
                        xmlWriter.writeAttribute("sz",
                                PlaceholderTypes.toSizeName(size));
                    }

                    //orient
                    boolean isVertical = PlaceholderUtil.getOrientation(shape) == 1;

                    if (isVertical) { //is vertical
                        xmlWriter.writeAttribute("orient",
                            "vert");
                    }

                    // idx
                    int idx = PlaceholderUtil.getPlaceholderIndex(shape);

                    // In this branch both -3 and -1 are written as 4294967295, while the table,
                    // picture and chart branches map only -3. Indexes -2 and 0 still write
                    // nothing.
                    if (idx == -3 || idx == -1) {
                        xmlWriter.writeAttribute("idx",
                            "4294967295");
                    } else if (idx != -2
                            && idx != 0) {
                        xmlWriter.writeAttribute("idx",
                            String.valueOf(idx));
                    }

                    xmlWriter.endTag();
                } else if ((slide.isMaster() || slide.isLayout())
                        && shape.isUserDrawn()) {
                    xmlWriter.writeAttribute("userDrawn", "1");
                }
                xmlWriter.endTag();
                // Closes nvSpPr; spPr is appended after the switch as its next sibling.
                xmlWriter.endTag();
                break;
            case 2: //pic
                // The picture is looked up in the BlipStore, reached through the shape's container
                // chain, using the id stored in the blip format under intKeyFlag1.
                BlipStore imageCache = shape.getContainer().getDrawingGroupContainer().getBlipStore();
                int pictureID = shape.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1);
                TFPicture picture = imageCache.getPicture(pictureID);

                // When the store has no picture for that id, the shape is written as an sp instead
                // of a pic, with an empty cNvSpPr and no placeholder data. The shared tail still
                // adds spPr and closes the sp, and kind 2 never gets a txBody.
                if (picture == null) {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
                    writeNonVisualProperties(shape);

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
                    xmlWriter.endTag();

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    if ((slide.isMaster() || slide.isLayout())
                            && shape.isUserDrawn()) {
                        xmlWriter.writeAttribute("userDrawn", "1");
                    }

                    xmlWriter.endTag();

                    xmlWriter.endTag();
                } else {
                    // pic stays open until the final endTag, after blipFill, spPr and style.
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "pic");
                    {
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPicPr");
                        {
                            writeNonVisualProperties(shape);

                            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPicPr");
                            // Only media shapes get picLocks, which locks rotation, aspect ratio
                            // and arrowheads; other pictures write an empty cNvPicPr.
                            boolean isMediaShape = (shape instanceof ShowMediaShape);
                            {
                                if (isMediaShape) {
                                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                        "picLocks");
                                    xmlWriter.writeAttribute("noRot", "1");
                                    xmlWriter.writeAttribute("noChangeAspect", "1");
                                    xmlWriter.writeAttribute("noChangeArrowheads", "1");
                                    xmlWriter.endTag();
                                }
                            }
                            xmlWriter.endTag();

                            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                            {

                                // Placeholder data comes from the resolve parent whenever one is
                                // set; without a parent, userDrawn may be written instead.
                                if (shape.getResolveParent() != null) {
                                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                                    IShape parent = shape.getResolveParent();
                                    int type = PlaceholderUtil.getPlaceholderType(parent);
                                    if (0 != type && 9 != type) {
                                        xmlWriter.writeAttribute("type", PlaceholderTypes.toTypeName(type));
                                    }
                                    int size = PlaceholderUtil.getSize(parent);
                                    if ((-1 != size) && (0 != size)) {
                                        xmlWriter.writeAttribute("sz", PlaceholderTypes.toSizeName(size));
                                    }
                                    //orient

                                    boolean isVertical = PlaceholderUtil.getOrientation(parent) == 1;

                                    if (isVertical) { //is vertical
                                        xmlWriter.writeAttribute("orient", "vert");
                                    }

                                    int idx = PlaceholderUtil.getPlaceholderIndex(parent);

                                    if (idx == -3) {
                                        xmlWriter.writeAttribute("idx", "4294967295");
                                    } else if (idx != -2 && idx != 0) {
                                        xmlWriter.writeAttribute("idx", String.valueOf(idx));
                                    }
                                    xmlWriter.endTag();
                                } else if ((slide.isMaster() || slide.isLayout()) && shape.isUserDrawn()) {
                                    xmlWriter.writeAttribute("userDrawn", "1");
                                }

                                // The media reference goes inside nvPr after any ph. An oleid of
                                // -1 selects a media file held by the document; any other value
                                // selects an external object.
                                if (isMediaShape) {
                                    ShowMediaShape mediaShape = (ShowMediaShape) shape;
                                    ShowDoc showDocPart = slide.doc;
                                    int oleid = mediaShape.getOleRefIndex();
                                    if (oleid != -1) {
                                        // OLE movie.
                                        ExternalObject externalObject = showDocPart.getExternalObject(oleid);
                                        // Embedded WAV: the relation target is
                                        // ppt/media/audio<soundID>.wav, so sound id 3 gives
                                        // audio3.wav. It is referenced with r:embed, not r:link.
                                        if (externalObject instanceof ExternalEmbeddedWavAudioObject) {
                                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                "wavAudioFile");
                                            Integer sound = ((ExternalEmbeddedWavAudioObject) externalObject).soundID;
                                            String fileName = "audio" + sound + ".wav";
                                            SoundFile soundFile = showDocPart.soundFiles.get(sound);
                                            java.net.URI resourceURI = RelationUris.toUri(
                                                "ppt/media", fileName);
                                            String id = relationManager.addRelation(RelationshipTypes.AUDIO,
                                                resourceURI);
                                            xmlWriter.writeAttribute("r:embed", id);
                                            // When the sound file is missing or has no name,
                                            // "SoundFile" is used as the name.
                                            String name = (soundFile == null || soundFile.fileName == null) ? "SoundFile"
                                                : soundFile.fileName;
                                            xmlWriter.writeAttribute("name", name);
                                            xmlWriter.endTag();
                                        } else {
                                            // Only MCI movie and MIDI audio objects yield a uri.
                                            // Any other external object type leaves uri null, and
                                            // no media element is written.
                                            String uri = null;
                                            if (externalObject instanceof ExternalMCIMovieObject) {
                                                ExternalMCIMovieObject movie = (ExternalMCIMovieObject) externalObject;
                                                uri = movie.uri;
                                            } else if (externalObject instanceof ExternalMIDIAudioObject) {
                                                ExternalMIDIAudioObject externalMIDIAudioObject = (ExternalMIDIAudioObject) externalObject;
                                                uri = externalMIDIAudioObject.uri;
                                            }

                                            if (uri != null) {
                                                // The uri is normalised before it becomes an
                                                // external target. A leading slash is dropped,
                                                // spaces and square brackets are percent-encoded,
                                                // and the first "%3A" becomes a colon again. For
                                                // example, "/C%3A/My Clip[1].avi" becomes
                                                // "C:/My%20Clip%5b1%5d.avi".
                                                if (uri.startsWith("/")) {
                                                    uri = uri.substring(1);
                                                }
                                                uri = uri.replace(" ", "%20"); //replace " " to "%20"
                                                // replace "[" and "]" to %5b %5d.
                                                uri = uri.replace("[", "%5b").replace("]", "%5d");
                                                // restore the first escaped colon.
                                                if (uri.indexOf("%3A") != -1) {
                                                    uri = uri.replaceFirst("%3A", ":");
                                                }
                                                String id = null;
                                                boolean isVideo = mediaShape.isVideo();
                                                RelationSet r = relationManager;
                                                if (PlatformUtil.useRawFilePaths()) {
                                                    id = isVideo ? r.addExternalRelation(RelationshipTypes.VIDEO, uri)
                                                        : r.addExternalRelation(RelationshipTypes.AUDIO, uri);
                                                } else {
                                                    id = isVideo ? r.addExternalRelation(RelationshipTypes.VIDEO, "file:///" + uri)
                                                        : r.addExternalRelation(RelationshipTypes.AUDIO, "file:///"
                                                            + uri);
                                                }

                                                if (mediaShape.isVideo()) {
                                                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                        "videoFile");
                                                } else {
                                                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                        "audioFile");
                                                }

                                                // The relation is external, so the element refers to
                                                // it through r:link.
                                                xmlWriter.writeAttribute("r:link", id);
                                                xmlWriter.endTag();
                                            }
                                        }
                                    } else {
                                        // XML movie.
                                        String fileName = mediaShape.getMediaFileName();

                                        // A relation is added only when the name is set and the
                                        // document actually holds a media file with that name;
                                        // otherwise no media element is written. The target is
                                        // ppt/media/<name>, referenced through r:link.
                                        if (fileName != null && showDocPart.getMediaFile(fileName) != null) {
                                            java.net.URI resourceURI = RelationUris.toUri(
                                                "ppt/media", fileName);
                                            String id = null;

                                            if (mediaShape.isVideo()) { //is video file
                                                id = relationManager.addRelation(RelationshipTypes.VIDEO, resourceURI);
                                                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                    "videoFile");
                                            } else {
                                                id = relationManager.addRelation(RelationshipTypes.AUDIO, resourceURI);
                                                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                    "audioFile");
                                            }

                                            xmlWriter.writeAttribute("r:link", id);
                                            xmlWriter.endTag();
                                        }
                                    }
                                }

                            }
                            xmlWriter.endTag();
                        }
                        xmlWriter.endTag();

                        // blipFill follows nvPicPr. The image relation must be added first,
                        // because its id is stored in blipNode.relId before the blip is rendered.
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "blipFill");

                        String fileName;
                        String imageReId;
                        // Images held by ImagePool are referenced by their pool URI with internal
                        // target mode. Other images get a ppt/media file name that ThemeXmlWriter
                        // derives from the picture id and type.
                        if (ImagePool.contains(pictureID, false)) {
                            URI imageUri = ImagePool.getUri(pictureID, false);
                            imageReId = relationManager.addRelationWithMode(RelationshipTypes.IMAGE, imageUri,
                                ST_TargetMode.Internal);
                        } else {
                            fileName = ThemeXmlWriter.getImageFileName(pictureID, picture.type);
                            URI relationUri = RelationUris.toUri("ppt/media",
                                fileName);
                            imageReId = relationManager.addRelation(RelationshipTypes.IMAGE, relationUri);
                        }

                        DrawingMLExportCTBlip blipNode;
                        PictureExportModelFactory support = new PictureExportModelFactory();
                        PictureParts exportContext = new PictureParts(drawingContext, support);
                        blipNode = new DrawingMLExportCTBlip(exportContext);
                        blipNode.blipFormat = shape.getBlipFormat();
                        blipNode.fillFormat = shape.getFillFormat();
                        blipNode.relId = imageReId;
                        // The blip is rendered with the "a" prefix into a string and spliced as
                        // the first child of blipFill, before srcRect and stretch.
                        DrawingMLCTBlipTagExporter tagExporter = new DrawingMLCTBlipTagExporter("blip", blipNode, "a");
                        StringWriter sw = new StringWriter();
                        tagExporter.export(sw);
                        ThemeXmlWriter.writeRaw(xmlWriter, sw.toString());

                        BlipFormat blipFormat = shape.getBlipFormat();
                        // Left and top are written as offsets from the start, while right and
                        // bottom are treated as far edges and written as 1 minus the value;
                        // everything is scaled by 100000 and rounded. For example, left 0.1 gives
                        // l="10000" and right 0.9 gives r="10000". Exact bounds of 0, 0, 1, 1
                        // write no srcRect, and each side equal to its default is left out.
                        RatioBounds bounds = blipFormat.getRatioBounds();
                        double il = bounds.left;
                        double it = bounds.top;
                        double ir = bounds.right;
                        double ib = bounds.bottom;

                        if (il != 0.0 || it != 0.0 || ir != 1.0 || ib != 1.0) {
                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                "srcRect");
                            if (il != 0.0) {
                                xmlWriter.writeAttribute("l", String.valueOf(Math.round(il * 100000)));
                            }
                            if (it != 0.0) {
                                xmlWriter.writeAttribute("t", String.valueOf(Math.round(it * 100000)));
                            }
                            if (ir != 1.0) {
                                xmlWriter.writeAttribute("r", String.valueOf(Math.round((1 - ir) * 100000)));
                            }
                            if (ib != 1.0) {
                                xmlWriter.writeAttribute("b", String.valueOf(Math.round((1 - ib) * 100000)));
                            }
                            xmlWriter.endTag();
                        }

                        // stretch with an empty fillRect is always written, whether or not a
                        // srcRect was written.
                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                            "stretch");
                        {
                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fillRect");
                            xmlWriter.endTag();
                        }
                        xmlWriter.endTag();
                    }
                    xmlWriter.endTag();
                }

                break;
            case 4:
                // Chart branch: the whole graphicFrame is opened and closed here. For kind 4 the
                // shared spPr, text body and final endTag below are skipped.
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "graphicFrame");
                long id = shape.getShapeID();
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGraphicFramePr");
                {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                    xmlWriter.writeAttribute("id", String.valueOf(id));
                    // Charts always get the fixed name "Chart" and an empty cNvGraphicFramePr.
                    xmlWriter.writeAttribute("name", "Chart");
                    xmlWriter.endTag();

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                        "cNvGraphicFramePr");
                    xmlWriter.endTag();

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    {
                        if (shape.getResolveParent() != null) {
                            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                            IShape parent = shape.getResolveParent();
                            int type = PlaceholderUtil.getPlaceholderType(
                                parent);
                            // Unlike the other placeholder branches, only type 0 is left out here,
                            // so a parent of type 9 does write a type attribute.
                            if (0 != type) {
                                xmlWriter.writeAttribute("type", PlaceholderTypes.toTypeName(type));
                            }
                            int size = PlaceholderUtil.getSize(
                                parent);
                            if ((-1 != size) && (0 != size)) {
                                xmlWriter.writeAttribute("sz", PlaceholderTypes.toSizeName(size));
                            }
                            //orient
                            boolean isVertical = PlaceholderUtil.getOrientation(
                                parent) == 1;

                            if (isVertical) { //is vertical
                                xmlWriter.writeAttribute("orient", "vert");
                            }

                            int idx = PlaceholderUtil.getPlaceholderIndex(parent);

                            if (idx == -3) {
                                xmlWriter.writeAttribute("idx", "4294967295");
                            } else if (idx != -2 && idx != 0) {
                                xmlWriter.writeAttribute("idx", String.valueOf(idx));
                            }
                            xmlWriter.endTag();
                        }
                        // An extLst holding one empty ext element with a fixed uri is written for
                        // every chart, whether or not it has a placeholder parent.
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "extLst");
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ext");
                        xmlWriter.writeAttribute("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
                        xmlWriter.endTag();
                        xmlWriter.endTag();
                    }
                    xmlWriter.endTag();
                }
                xmlWriter.endTag();

                // Chart bounds are resolved and converted the same way as table and group bounds.
                RectConvertible bounds = (RectConvertible) shape.getBounds();
                Rectangle rect = bounds.toRectangle(shape);
                int left = UnitConverter.convert(rect.x, 2, 3);
                int top = UnitConverter.convert(rect.y, 2, 3);
                int width = UnitConverter.convert(rect.width, 2, 3);
                int height = UnitConverter.convert(rect.height, 2, 3);

                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "xfrm");
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                xmlWriter.writeAttribute("x", String.valueOf(left));
                xmlWriter.writeAttribute("y", String.valueOf(top));
                xmlWriter.endTag();

                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                xmlWriter.writeAttribute("cx", String.valueOf(width));
                xmlWriter.writeAttribute("cy", String.valueOf(height));
                xmlWriter.endTag();
                xmlWriter.endTag();

                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphic");
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicData");
                xmlWriter.writeAttribute("uri",
                    "http://schemas.openxmlformats.org/drawingml/2006/chart");
                // getShapeKind assigns kind 4 only to CVHostControlShape, so this cast holds. The
                // chart part is named "chart" plus the returned id under ppt/charts; id 2 gives
                // chart2.
                long resid = ThemeXmlWriter.getChartId((CVHostControlShape) shape);
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/chart", "chart");
                String fileName = "chart" + resid;
                java.net.URI resourceURI = RelationUris.toPartUri("ppt/charts",
                    fileName);
                String chartRelID = relationManager.addRelation(RelationshipTypes.CHART, resourceURI);
                // The relationship id is written with an explicit namespace through attribute(),
                // not through writeAttribute with a prefixed name.
                xmlWriter.attribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", chartRelID);
                xmlWriter.endTag();
                xmlWriter.endTag();
                xmlWriter.endTag();
                xmlWriter.endTag();
                break;
            default:
                break;
        }
        // shape properties
        if (shapeKind != 4) {
            // For kinds 0 to 3 the shape is cast to AutoShape. Its properties are rendered as spPr
            // with the "p" prefix and spliced after the non-visual block.
            AutoShape autoShape = (AutoShape) shape;

            DrawingMLExportCTShapeProperties shapePropNode;
            PictureExportModelFactory support = new PictureExportModelFactory();
            PictureParts exportContext = new PictureParts(drawingContext, support);
            shapePropNode = new DrawingMLExportCTShapeProperties(exportContext);

            shapePropNode.setShape(autoShape);
            DrawingMLCTShapePropertiesTagExporter tagExporter = new DrawingMLCTShapePropertiesTagExporter("spPr", shapePropNode, "p");
            StringWriter lStringWriter = new StringWriter();
            tagExporter.export(lStringWriter);
            String lVal = lStringWriter.toString();
            ThemeXmlWriter.writeRaw(xmlWriter, lVal);
        }
        // The style block follows spPr and is written only when a fill reference exists. The four
        // references go out as lnRef, fillRef, effectRef, fontRef, the order DrawingML requires; a
        // missing fontRef is filled in by writeStyleRef.
        if (shape instanceof ShowAutoShape) {
            ShowAutoShape autoShape = (ShowAutoShape) shape;
            if (autoShape.getStyleRef(StyleType.fillRef) != null) { // the style is written only when a fill reference exists
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "style");
                writeStyleRef(StyleType.lnRef, autoShape.getStyleRef(StyleType.lnRef));
                writeStyleRef(StyleType.fillRef, autoShape.getStyleRef(StyleType.fillRef));
                writeStyleRef(StyleType.effectRef, autoShape.getStyleRef(StyleType.effectRef));
                writeStyleRef(StyleType.fontRef, autoShape.getStyleRef(StyleType.fontRef));
                xmlWriter.endTag();
            }
        }

        // text body
        if (shapeKind != 2 && shapeKind != 1 && shapeKind != 4) {
            // Only kinds 0 and 3 reach this point, so connectors, pictures and charts never get a
            // text body.
            if (shape != null) {
                boolean isDiagram = ShapeUtil.isDiagramType(shape.getShapeType());
                // Diagram types always get a txBody. Other shapes need both a text format and a
                // client textbox, so a shape with a text format but no client textbox writes none.
                if (!isDiagram && shape.getTextFormat() == null) {
                    // no text format, so no text body.
                } else if (isDiagram || shape.getClientTextbox() != null) {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "txBody");
                    // The styled document is taken from the shape. Diagrams go through
                    // writeDiagramTextBody with the drawing context, and other shapes through
                    // writeTextBody with the relation set.
                    DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
                    if (isDiagram) {
                        TextBodyWriter.writeDiagramTextBody(xmlWriter, doc, shape,
                            drawingContext);
                    } else {
                        TextBodyWriter.writeTextBody(xmlWriter, relationManager, doc,
                            shape, null);
                    }

                    xmlWriter.endTag();
                }
            }
        }

        // Closes the sp, cxnSp or pic opened in the switch; a chart frame has already been closed.
        if (shapeKind != 4) {
            xmlWriter.endTag();
        }
    }

    /**
     * Returns the kind of a shape.
     * @param oleShape the shape
     * @return  <ul>
     *   <li>0: Any other shape</li>
     *   <li>1: Connection</li>
     *   <li>2: Image</li>
     *   <li>3: Shape of type 75 without a picture</li>
     *   <li>4: Chart</li>
     * </ul>
     */
    private static int getShapeKind(IShape oleShape) {
        // The chart test comes before the shape-type switch, so a CVHostControlShape is kind 4
        // whatever its shape type. Type 75 splits on whether a blip format is defined.
        int shapeKind = 0;
        if (oleShape instanceof CVHostControlShape) {
            shapeKind = 4; // chart
        } else {
            switch (oleShape.getShapeType()) {
                // Each of the listed shape types counts as a connector.
                case 20:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    shapeKind = 1; //is a connection
                    break;
                case 75:
                    if (oleShape.isDefined(IShape.BLIP_FORMAT)) {
                        shapeKind = 2; //is a image
                    } else {
                        shapeKind = 3; //is a simple sp
                    }
                    break;
                default:
                    shapeKind = 0; //is a sp
            }
        }
        return shapeKind;
    }

    /**
     * Writes a style reference of the shape.
     * A missing font reference is written as the major font with the tx1 scheme color.
     * @param type the type.
     * @param styleRef the styleref
     */
    private void writeStyleRef(StyleType type, StyleRef styleRef)
            throws IOException {
        // The element is named after the enum constant, so StyleType.fillRef writes a fillRef
        // element.
        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", type.name());

        String idx;
        // For fontRef, idx is the name of the font collection index, such as "major". The other
        // references write refIdx as a number; refIdx 2 gives idx="2".
        if (type == StyleType.fontRef) {
            // Only fontRef has a default. The other types read styleRef directly, so callers must
            // pass a non-null reference for them.
            if (styleRef == null) {
                // default to the major font
                styleRef = new StyleRef();
                DrawingMLMSOColor color = new DrawingMLMSOColor();
                color.type = 8;
                color.value = ColorSchemeKey.tx1.ordinal();
                styleRef.color = color;
                styleRef.refIdx = DrawingMLSTFontCollectionIndex.major.idx;
            }
            idx = DrawingMLSTFontCollectionIndex.fromIdx(styleRef.refIdx).name();
        } else {
            idx = String.valueOf(styleRef.refIdx);
        }
        xmlWriter.writeAttribute("idx", idx);

        String colorXmlTag = null;
        // The alpha operation is added to the object returned by duplicate(), not to
        // styleRef.color itself. An alpha of 255 adds no operation; 128 adds alphaSet(128 / 255f),
        // about 0.502.
        DrawingMLMSOColor newColor = styleRef.color.duplicate();
        if (styleRef.alpha != 255) {
            newColor.addOperation(ColorOperations.alphaSet(styleRef.alpha / 255f));
        }
        // The color markup is rendered by ThemeXmlWriter and spliced raw as the only child of the
        // reference element.
        colorXmlTag = ThemeXmlWriter.toColorXml(newColor);
        ThemeXmlWriter.writeRaw(xmlWriter, colorXmlTag);
        xmlWriter.endTag();
    }

    /**
     * Write non visual properties.
     */
    private void writeNonVisualProperties(IShape shape) throws IOException {
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        {
            // The shape id becomes the cNvPr id; the name is resolved below.
            xmlWriter.writeAttribute("id", String.valueOf(shape.getShapeID()));
            String shapeName = null;
            // A media shape is named after its source: the linked uri, the sound file name, or the
            // media file name.
            if (shape instanceof ShowMediaShape) {
                // For an external object, the document is reached through
                // PaperSizeTable.getSlide(shape) rather than through the slide field.
                Integer oleid = ((ShowMediaShape) shape).getOleRefIndex();
                if (oleid != -1) {
                    ShowDoc showPart = PaperSizeTable.getSlide(shape).doc;
                    ExternalObject externalObject = showPart.getExternalObject(
                            oleid);
                    if (externalObject instanceof ExternalMCIMovieObject) {
                        ExternalMCIMovieObject movie = (ExternalMCIMovieObject) externalObject;
                        shapeName = movie.uri;
                    } else if (externalObject instanceof ExternalMIDIAudioObject) {
                        ExternalMIDIAudioObject externalMIDIAudioObject = (ExternalMIDIAudioObject) externalObject;
                        shapeName = externalMIDIAudioObject.uri;
                    } else if (externalObject instanceof ExternalEmbeddedWavAudioObject) {
                        Integer sound = ((ExternalEmbeddedWavAudioObject) externalObject).soundID;
                        SoundFile soundFile = showPart.soundFiles.get(sound);
                        shapeName = soundFile != null ? soundFile.fileName : null;
                    }
                } else {
                    String xmlUri = ((ShowMediaShape) shape).getMediaFileName();
                    // A media file name is cut at its first dot, so "clip.v2.mp4" becomes "clip".
                    shapeName = ((xmlUri != null) ? xmlUri.substring(0, xmlUri.indexOf(".")) : null);
                }

                // Any directory part is removed after the last File.separator, but only when that
                // separator sits after index 0. With a backslash separator "C:\media\intro.wav"
                // becomes "intro.wav", while with a slash separator "/intro.wav" keeps its leading
                // slash.
                if (shapeName != null) {
                    if (shapeName.lastIndexOf(File.separator) > 0) {
                        shapeName = shapeName.substring(shapeName.lastIndexOf(File.separator) + 1);
                    }
                } else {
                    // A media shape whose name cannot be resolved falls back to "Picture".
                    shapeName = "Picture";
                }
            } else if (getShapeKind(shape) == 2) { // is picture.
                // A non-media shape of kind 2 is named "Picture"; every other shape is named
                // "Shape".
                shapeName = "Picture";
            } else {
                shapeName = "Shape";
            }

            xmlWriter.writeAttribute("name", shapeName);
            if (shape.isHidden()) {
                xmlWriter.writeAttribute("hidden", "1");
            }

            // media hyperlink
            if (((shape instanceof ShowMediaShape) && (shapeName != "Picture"))) {
                // A media shape whose name is not the "Picture" fallback gets a click hyperlink
                // with an empty r:id and the media action. In that case its client-data hyperlinks
                // are not written.
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "hlinkClick");
                xmlWriter.writeAttribute("r:id", "");
                xmlWriter.writeAttribute("action", "ppaction://media");
                xmlWriter.endTag();
            } else {
                // Other shapes take hyperlink ids from their client data, which is cast to
                // ShowClientData. The click link is written before the hover link, following the
                // child order of cNvPr.
                ShowClientData longs = (ShowClientData) shape.getClientData();
                if (longs != null) {
                    Integer hlinkClick = longs.hlinkClickID;
                    if (hlinkClick != null) {
                        writeHyperlink(hlinkClick, false);
                    }
                    Integer hlinkHover = longs.hlinkHoverID;
                    if (hlinkHover != null) {
                        writeHyperlink(hlinkHover, true);
                    }
                }
            }

        }
        xmlWriter.endTag();
    }

    /**
     * Writes <tt>a:hlinkClick</tt> or <tt>a:hlinkHover</tt>.<br/>
     * @param linkID the hyperlink ID
     * @param hlinkHover true if write <tt>a:hlinkHover</tt>
     */
    private void writeHyperlink(Integer linkID, boolean hlinkHover)
            throws IOException {
        // Hyperlink objects are resolved through the document of the slide field.
        ShowDoc showDoc = slide.doc;
        String tagName = hlinkHover ? "hlinkHover"
            : "hlinkClick";
        CTHyperlink hyperlink = null;
        // media action hyperlink.
        if (linkID == -1) {
            // An id of -1 builds a media-action hyperlink on the spot instead of looking up an
            // external object.
            hyperlink = new CTHyperlink(tagName);
            hyperlink.setAction("ppaction://media");
        } else {
            // Any other id must resolve to an ExternalHyperlinkObject. Any other object, or none,
            // leaves hyperlink null, and nothing is written.
            ExternalObject obj = showDoc.getExternalObject(linkID);
            if (obj instanceof ExternalHyperlinkObject) {
                hyperlink = ((ExternalHyperlinkObject) obj).hyperlink;
            }
        }
        if (hyperlink != null) {
            // HyperlinkWriter writes the element under tagName and registers any relation it needs
            // in relationManager.
            HyperlinkWriter.write(xmlWriter, relationManager, showDoc, hyperlink,
                tagName);
        }
    }
}
