/*
 * Builds drawing shapes from a DrawingML shape tree as SAX events arrive. startElement creates a
 * shape for each sp, cxnSp, pic, grpSp or graphicFrame and pushes it on the importer's shape
 * stack, then fills the top shape from the child tags that follow: id, name, placeholder,
 * transform, preset geometry, picture, click link and style references. Offsets and extents are
 * kept per shape in frames and become twip bounds only at the shape's end tag. endElement then
 * pops the shape and attaches it to the enclosing group or to the current slide. When a group
 * closes, its children are mapped from the group's child coordinates into slide coordinates, and
 * groupContexts tracks nesting so the main handler's current group is always the innermost open
 * one.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.Cluster;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.filter.xml.im.GroupContext;
import com.tf.show.filter.xml.im.PlaceholderTypes;
import com.tf.show.filter.xml.im.PresetShapeTypes;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * 도형 나무 (spTree): 도형(sp), 그림(pic), 연결선(cxnSp), 묶음(grpSp), 표 틀(graphicFrame) 과
 * 그 이름, 개체 틀, 자리(xfrm), 모양(prstGeom).
 */
final class ShapeTreeHandler extends DrawingMLTagHandler {

    /** 1 EMU 를 twip 으로: 914400 EMU = 1440 twip */
    private static final int EMU_PER_TWIP = 635;

    /** 도형마다 읽은 자리 (EMU): x, y, cx, cy, chOffX, chOffY, chExtCx, chExtCy */
    private final HashMap<IShape, long[]> frames = new HashMap<IShape, long[]>();

    /** 묶음 안의 도형들 (묶음이 끝날 때 자리를 바꾼다) */
    private final HashMap<IShape, ArrayList<IShape>> groupChildren = new HashMap<IShape, ArrayList<IShape>>();

    /** 읽고 있는 묶음들의 채우기, 바깥부터 */
    private final ArrayList<GroupContext> groupContexts = new ArrayList<GroupContext>();

    /**
     * These four tag names must also be StyleType constant names, because endElement passes the
     * tag straight to StyleType.valueOf.
     */
    private static boolean isStyleReference(String tag) {
        return "lnRef".equals(tag) || "fillRef".equals(tag) || "effectRef".equals(tag) || "fontRef".equals(tag);
    }

    ShapeTreeHandler(DrawingMLImporter importer) {
        super(importer);
    }

    @Override
    public void startElement(String uri, Attributes attributes) {
        String tag = importer.getTagName(0);
        // sp and cxnSp both become a ShowAutoShape and differ only in the type number given to it.
        if ("sp".equals(tag) || "cxnSp".equals(tag)) {
            startShape(new ShowAutoShape("cxnSp".equals(tag) ? 32 : 1));
        } else if ("pic".equals(tag)) {
            startShape(new ShowAutoShape(75));
        } else if ("grpSp".equals(tag)) {
            // The child list and a new GroupContext are registered before any child tag arrives,
            // so group fills read later land in this context; endElement removes both when the
            // group ends.
            GroupShape group = new GroupShape();
            startShape(group);
            groupChildren.put(group, new ArrayList<IShape>());
            groupContexts.add(new GroupContext());
            importer.mainHandler.setCurrentGroup(groupContexts.get(groupContexts.size() - 1));
        } else if ("graphicFrame".equals(tag)) {
            startShape(new ShowTableShape());
        } else if (getShape() == null) {
            return;
        } else if (isStyleReference(tag)) {
            // Only references directly under a style element of an auto shape are kept.
            if ("style".equals(getParentTagName()) && getShape() instanceof ShowAutoShape) {
                StyleRef ref = new StyleRef();
                String idx = attributes.getValue("idx");
                // fontRef names the theme font (major, minor) instead of a number
                if (idx != null && idx.trim().matches("\\d+")) {
                    ref.refIdx = Integer.parseInt(idx.trim());
                } else if (idx != null && "fontRef".equals(tag)) {
                    for (com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex index
                            : com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex.values()) {
                        if (index.name().equals(idx.trim())) {
                            ref.refIdx = index.idx;
                        }
                    }
                }
                // The ref waits in the drawing state until the matching end tag, where endElement
                // moves it to the shape and clears it.
                getDrawingState().styleRef = ref;
            }
        } else if ("cNvPr".equals(tag)) {
            // The id is parsed as a long, so a non-numeric id throws NumberFormatException.
            String id = attributes.getValue("id");
            if (id != null) {
                getShape().setShapeID(Long.parseLong(id.trim()));
            }
            String name = attributes.getValue("name");
            if (name != null) {
                getShape().put(IShape.SHAPE_NAME, name);
            }
            // hidden can only turn the flag on; an absent or false value leaves the shape's
            // default.
            if (parseBoolean(attributes.getValue("hidden"))) {
                getShape().setHidden(true);
            }
        } else if ("cNvSpPr".equals(tag)) {
            if (parseBoolean(attributes.getValue("txBox"))) {
                // The 202 set here survives a later rectangle prstGeom (see the check there).
                getShape().setShapeType(202);
            }
        } else if ("ph".equals(tag)) {
            int type = PlaceholderTypes.toPlaceholderType(attributes.getValue("type"));
            int size = PlaceholderTypes.toSize(attributes.getValue("sz"));
            // Only "vert" gives orientation 1; any other or missing value gives 0.
            int orient = "vert".equals(attributes.getValue("orient")) ? 1 : 0;
            String idx = attributes.getValue("idx");
            // idx is parsed as a long and then cast, so values beyond int range wrap.
            int index = idx == null ? 0 : (int) Long.parseLong(idx.trim());
            getShape().setClientData(new ShowClientData(new PlaceholderProperty(type, size, index, orient)));
        } else if ("xfrm".equals(tag)) {
            String rot = attributes.getValue("rot");
            if (rot != null) {
                // rot is in 60000ths of a degree: rot="5400000" gives 90.0.
                getShape().setRotation(Long.parseLong(rot.trim()) / 60000D);
            }
            if (parseBoolean(attributes.getValue("flipH"))) {
                getShape().setFlipH(true);
            }
            if (parseBoolean(attributes.getValue("flipV"))) {
                getShape().setFlipV(true);
            }
        } else if ("off".equals(tag) || "ext".equals(tag) || "chOff".equals(tag) || "chExt".equals(tag)) {
            // Offsets and extents count only as direct children of xfrm; the same names elsewhere
            // are skipped.
            if (!"xfrm".equals(getParentTagName())) {
                return;
            }
            long[] frame = frame(getShape());
            // The tag picks a slot pair: off→0,1, ext→2,3, chOff→4,5, chExt→6,7. Bases 0 and 4
            // read x/y, bases 2 and 6 read cx/cy; for example, chExt has base 6, 6 % 4 = 2, so cx
            // and cy go to frame[6] and frame[7]. A missing attribute stores 0.
            int base = "off".equals(tag) ? 0 : "ext".equals(tag) ? 2 : "chOff".equals(tag) ? 4 : 6;
            String first = attributes.getValue(base % 4 == 0 ? "x" : "cx");
            String second = attributes.getValue(base % 4 == 0 ? "y" : "cy");
            frame[base] = first == null ? 0 : Long.parseLong(first.trim());
            frame[base + 1] = second == null ? 0 : Long.parseLong(second.trim());
        } else if ("prstGeom".equals(tag)) {
            int type = PresetShapeTypes.toShapeType(attributes.getValue("prst"));
            // A text box or a picture keeps its kind when its geometry is a plain rectangle.
            if (!(type == 1 && (getShape().getShapeType() == 202 || getShape().getShapeType() == 75))) {
                getShape().setShapeType(type);
            }
        } else if ("blip".equals(tag)) {
            String embed = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed");
            // addPicture registers the relationship id and returns the picture's index; without an
            // embed id the index is -1.
            int index = embed == null ? -1 : importer.mainHandler.addPicture(embed);
            // the blip fill being read shows the picture of the index
            if (index > 0 && getDrawingState().blipFormat != null) {
                getDrawingState().blipFormat.setIntProperty(BlipFormat.intKeyFlag1, index);
                getDrawingState().fillFormat.setBlipIndex(index);
            }
        } else if ("hlinkClick".equals(tag)) {
            String id = attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
            if (getShape().getClientData() == null) {
                getShape().setClientData(new ShowClientData());
            }
            // Links inside run properties belong to the text, so only shape-level links are
            // stored. A missing client data is created first so the link has somewhere to go.
            if (getShape().getClientData() instanceof ShowClientData && !importer.isInside("rPr")) {
                ((ShowClientData) getShape().getClientData()).setHlinkClickID(
                    importer.mainHandler.addHyperlink(id, attributes.getValue("action")));
            }
        }
    }

    /**
     * The new frame is all zeros, so a shape with no xfrm ends with zero bounds.
     */
    private void startShape(IShape shape) {
        importer.pushShape(shape);
        frames.put(shape, new long[8]);
    }

    /**
     * Creates the frame on demand so a transform tag always has an array to write into.
     */
    private long[] frame(IShape shape) {
        long[] frame = frames.get(shape);
        if (frame == null) {
            frame = new long[8];
            frames.put(shape, frame);
        }
        return frame;
    }

    @Override
    public void endElement(String tagName) {
        // The drawing state's ref is cleared for every shape, but it is stored only on auto
        // shapes.
        if (isStyleReference(tagName)) {
            StyleRef ref = getDrawingState().styleRef;
            getDrawingState().styleRef = null;
            if (ref != null && getShape() instanceof ShowAutoShape) {
                ((ShowAutoShape) getShape()).addStyleRef(StyleType.valueOf(tagName), ref);
            }
            return;
        }
        if (!("sp".equals(tagName) || "pic".equals(tagName) || "cxnSp".equals(tagName)
                || "grpSp".equals(tagName) || "graphicFrame".equals(tagName))) {
            return;
        }
        // Pops in the same order startShape pushed, and removes the shape's frame so the map never
        // outlives the shape.
        IShape shape = importer.popShape();
        long[] frame = frames.remove(shape);
        // A graphicFrame without a table view is dropped: it is never added to a group or slide.
        if ("graphicFrame".equals(tagName) && !((ShowTableShape) shape).hasViewValue()) {
            // Charts and diagrams are not read; their frame is left out.
            return;
        }
        // For a shape inside a group these bounds are still in the group's child coordinates;
        // placeChildren remaps them when the group ends.
        shape.setBounds(new RectangularBounds(toTwips(frame[0]), toTwips(frame[1]), toTwips(frame[2]),
            toTwips(frame[3])));
        if (shape instanceof GroupShape) {
            // Children are placed with the group's own frame before its context is removed;
            // afterwards the current group falls back to the next outer group, or null.
            placeChildren((GroupShape) shape, frame);
            GroupContext group = groupContexts.remove(groupContexts.size() - 1);
            if (group.fillFormat != null) {
                shape.setFillFormat(group.fillFormat);
            }
            if (group.blipFormat != null) {
                shape.setBlipFormat(group.blipFormat);
            }
            importer.mainHandler.setCurrentGroup(groupContexts.isEmpty() ? null : groupContexts.get(groupContexts.size() - 1));
        }
        // After the pop, the current shape is the parent. A group parent records the child both in
        // the model and in groupChildren for later placement; otherwise the shape goes to the
        // slide.
        IShape parent = importer.getCurrentShape();
        if (parent instanceof GroupShape) {
            ((GroupShape) parent).addChild(shape);
            groupChildren.get(parent).add(shape);
        } else {
            Cluster slide = importer.mainHandler.currentSlide;
            slide.addShape(shape);
        }
    }

    /**
     * 묶음 안 도형의 자리 (묶음의 chOff/chExt 좌표) 를 슬라이드 좌표로 바꾼다.
     */
    private void placeChildren(GroupShape group, long[] frame) {
        ArrayList<IShape> children = groupChildren.remove(group);
        // Without a recorded child list there is nothing to place.
        if (children == null) {
            return;
        }
        // The scale is group extent over child extent, with 1 when chExt is 0. Example: ext cx
        // 2000000 and chExt cx 1000000 give scaleX 2.
        double scaleX = frame[6] == 0 ? 1 : (double) frame[2] / frame[6];
        double scaleY = frame[7] == 0 ? 1 : (double) frame[3] / frame[7];
        for (IShape child : children) {
            RectangularBounds bounds = (RectangularBounds) child.getBounds();
            // Child bounds are in twips, so they are turned back into EMU before mapping. Example:
            // x 100 twip = 63500 EMU; with off x 500000, chOff x 0 and scale 2, the result is
            // 627000 EMU, which rounds to 987 twip.
            double x = frame[0] + (bounds.getX() * EMU_PER_TWIP - frame[4]) * scaleX;
            double y = frame[1] + (bounds.getY() * EMU_PER_TWIP - frame[5]) * scaleY;
            double width = bounds.getWidth() * EMU_PER_TWIP * scaleX;
            double height = bounds.getHeight() * EMU_PER_TWIP * scaleY;
            child.setBounds(new RectangularBounds(toTwips(Math.round(x)), toTwips(Math.round(y)),
                toTwips(Math.round(width)), toTwips(Math.round(height))));
            if (child instanceof GroupShape) {
                // A nested group's own children were placed when that group ended, so they are
                // moved by the same change as the group itself.
                placeNested((GroupShape) child, bounds, child.getBounds());
            }
        }
    }

    /**
     * 안쪽 묶음의 도형들도 바깥 묶음이 옮긴 만큼 옮긴다.
     */
    private void placeNested(GroupShape group, com.tf.drawing.ShapeBounds before, com.tf.drawing.ShapeBounds after) {
        RectangularBounds from = (RectangularBounds) before;
        RectangularBounds to = (RectangularBounds) after;
        // Scales come from the group's old and new size, with 1 where the old size is 0.
        double scaleX = from.getWidth() == 0 ? 1 : to.getWidth() / from.getWidth();
        double scaleY = from.getHeight() == 0 ? 1 : to.getHeight() / from.getHeight();
        for (int i = 0; i < group.getChildCount(); i++) {
            IShape child = group.getChild(i);
            RectangularBounds bounds = (RectangularBounds) child.getBounds();
            RectangularBounds moved = new RectangularBounds(
                (int) Math.round(to.getX() + (bounds.getX() - from.getX()) * scaleX),
                (int) Math.round(to.getY() + (bounds.getY() - from.getY()) * scaleY),
                (int) Math.round(bounds.getWidth() * scaleX), (int) Math.round(bounds.getHeight() * scaleY));
            child.setBounds(moved);
            if (child instanceof GroupShape) {
                // The child's pre-move and moved bounds are passed down so grandchildren follow
                // their own group.
                placeNested((GroupShape) child, bounds, moved);
            }
        }
    }

    private static int toTwips(long emu) {
        // Rounds to the nearest twip: 1000 EMU is 1.57, which gives 2.
        return (int) Math.round(emu / (double) EMU_PER_TWIP);
    }
}
