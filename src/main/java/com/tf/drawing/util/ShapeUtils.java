/*
 * Static helpers for shape geometry, color and fixed-point conversion, group hierarchies,
 * connector rules, building shapes from text and copying shadow settings. flattenShapesOpt feeds
 * attachConnectorRules and extractConnectorRules, so rules on shapes nested in groups are found as
 * well. remapShapeIds returns a map from old to new shape IDs, keyed and valued by boxed Long.
 * That map is the table extractConnectorRules hands to remapConnectorIds, so rules copied with a
 * set of shapes follow the shapes' new IDs. createShapesFromText and createShapeGroup parse the
 * same space-separated line format through parseBounds and add the resulting shapes to the given
 * cluster.
 */
package com.tf.drawing.util;

import java.awt.Color;
import java.awt.Rectangle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.Cluster;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.vml.VmlPath;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static utilities for manipulating shapes.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShapeUtils {
    private static int defaultIndex = 0;

    /**
     * Packs the three channels low byte first, so the channel read by getRed() sits in bits 0-7 and getBlue()
     * in bits 16-23. Example: channels 0x11, 0x22, 0x33 give 0x332211. The top byte is always
     * zero.
     */
    public static int packRgb(Color color) {
        return ((color.getRed()     ) & 0xff) |
            ((color.getGreen() <<  8) & 0xff00) |
            ((color.getBlue() << 16) & 0xff0000);
    }

    public static final boolean hasPrimaryFlag(IShape shape) {
        return shape.isDefined(IShape.PRIMARY_FLAG);
    }

    public static final boolean hasSecondaryFlag(IShape shape) {
        return shape.isDefined(IShape.SECONDARY_FLAG);
    }

    /**
     * Make the given rectangle square by adjusting the smaller side and
     * centering it around the current rectangle.
     *
     * @param bounds rectangle in which the bounding box of the shape is specified.
     * @return rectangle depicting the new bounding box,
     *      guaranteed to be of the same center as the original.
     */
    public static Rectangle2D makeSquare(Rectangle2D bounds) {
        // When the sides are equal, the same object comes back unchanged. Otherwise the longer
        // side is cut to the shorter and the rectangle is shifted by half the difference. Example:
        // (0,0,100,40) becomes (30,0,40,40).
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        if (width != height) {
            double x = bounds.getX();
            double y = bounds.getY();
            if (width > height) {
                x += (width - height) / 2;
                width = height;
            } else {
                y += (height - width) / 2;
                height = width;
            }

            // The result is a java.awt.Rectangle, so setFrame stores integer coordinates and
            // fractional input bounds are snapped to whole units.
            Rectangle ret = new Rectangle();
            ret.setFrame(x, y, width, height);
            bounds = ret;
        }
        return bounds;
    }

    /**
     * Reads a 16.16 fixed-point value: the high 16 bits hold the integer part and the low 16 bits
     * the fraction. Example: 98304 (0x18000) gives 1.5.
     */
    public static final float fixedToFloat(int i) {
        return i / 65536f;
    }

    /**
     * Inverse of fixedToFloat, built from the magnitude. The integer part is shifted into the
     * upper 16 bits and the fraction is floored to 1/65536 steps in the lower bits. A negative
     * input is then two's-complemented. Example: 1.5 gives b=1, c=32768 and 0x18000 = 98304, while
     * -1.5 gives -98304. The integer part must stay below 32768, or the shift overruns the sign
     * bit.
     */
    public static final int floatToFixed(double d) {
        double abs = Math.abs(d);
        int b = (int) abs;
        int c = (int) Math.floor(Math.abs(abs - b) * 65536);
        int x = (b << 16) | c;
        if (d < 0) {
            x = ~x + 1;
        }
        return x;
    }

    /**
     * Maps the point into a unit square centered on the origin, with the rectangle stretched to
     * that square. It then returns the atan2 angle in degrees, with y negated so that up is
     * positive. Example: the middle of the right edge gives 0 and the middle of the top edge gives
     * 90. Because of the stretching, a corner of a wide rectangle still gives 45. A zero-size
     * rectangle yields NaN or infinite coordinates.
     */
    public static final double computeAngle(Point2D point, Rectangle2D rect) {
        Rectangle2D unitRect = new Rectangle2D.Double(-0.5, -0.5, 1, 1);
        double pointX = point.getX();
        double pointY = point.getY();
        double cellRectX = (pointX - rect.getX()) / rect.getWidth();
        double cellRectY = (pointY - rect.getY()) / rect.getHeight();
        double point2X = unitRect.getX() + cellRectX * unitRect.getWidth();
        double point2Y = unitRect.getY() + cellRectY * unitRect.getHeight();
        Point2D point2 = new Point2D.Double(point2X, point2Y);
        return Math.toDegrees(Math.atan2(-point2.getY(), point2.getX()));
    }

    /**
     * Expresses the descendant's edges as fractions of the ancestor's width and height. Example:
     * ancestor (0,0,200,100) and descendant (50,25,100,50) give 0.25, 0.25, 0.75, 0.75. A
     * zero-width or zero-height ancestor yields 0 for the affected values instead of infinity or
     * NaN.
     */
    public static final RatioBounds computeRatioBounds(Rectangle2D ancestor, Rectangle2D descendant) {
        double x = (descendant.getX() - ancestor.getX()) / ancestor.getWidth();
        double y = (descendant.getY() - ancestor.getY()) / ancestor.getHeight();
        double xmax = ((descendant.getX() + descendant.getWidth()) - ancestor.getX()) / ancestor.getWidth();
        double ymax = ((descendant.getY() + descendant.getHeight()) - ancestor.getY()) / ancestor.getHeight();
        return new RatioBounds(finiteOrZero(x), finiteOrZero(y), finiteOrZero(xmax), finiteOrZero(ymax));
    }

    /**
     * Catches both cases a zero denominator can produce: infinity from a nonzero numerator and NaN
     * from 0/0.
     */
    private static final double finiteOrZero(double d) {
        return (Double.isInfinite(d) || Double.isNaN(d)) ? 0 : d;
    }

    /**
     * Find the root shape by walking up the child chain, using isChild() and getContainer()
     * until we arrive at a non-child shape.
     * @param shape a possibly-grouped shape to analyze
     * @return the root shape (which never has isChild() true)
     */
    public static final IShape getRootShape(IShape shape) {
        // A null shape returns null. A chain whose container is not an IShape stops with
        // IllegalStateException rather than returning a partial root.
        IShape current = shape;
        while (current != null && current.isChild()) {
            Cluster container = current.getContainer();
            if (container instanceof IShape) {
                current = (IShape) container;
            } else {
                throw new IllegalStateException(
                        "If shape is grouped, its parent(or container) must be IShape instance(exactly groupshape).");
            }
        }
        return current;
    }

    /**
     * Gives root and all of its descendants fresh IDs in pre-order, parent before children. The
     * returned map goes from each old ID to its new one.
     */
    public static final Map remapShapeIds(Cluster cluster, IShape root) {
        Map map = new HashMap();
        remapShapeIdsInto(cluster, root, map);
        return map;
    }

    private static final void remapShapeIdsInto(Cluster cluster, IShape shape, Map map) {
        long oldId = shape.getShapeID();
        // allocateShapeId must run before getLastShapeId is read, or the shape would get the
        // previously allocated ID.
        cluster.allocateShapeId();
        shape.setShapeID(cluster.getLastShapeId());
        long newId1 = shape.getShapeID();
        map.put(oldId, newId1);
        if (shape instanceof GroupShape) {
            GroupShape groupShape = (GroupShape) shape;
            int shapeCount = groupShape.getChildCount();
            // remap child ids
            for (int i = 0; i < shapeCount; i++) {
                // The group itself is passed as the cluster, so children draw their new IDs from
                // the group's allocator, not the top cluster's.
                remapShapeIdsInto(groupShape, groupShape.getChild(i), map);
            }
        }
    }

    /**
     * Flattens a shape list, descending into group shapes.
     *
     * @param root a shape list that may contain nested groups
     * @return a single level range of the shapes, or null if root is null
     */
    public static final ShapeRange flattenShapes(ShapeList root) {
        // Groups are kept in the result, each one ahead of its children.
        return flattenShapesOpt(root, false);
    }

    /**
     * With isLeaf false, groups and their children are both listed. With isLeaf true, only
     * non-group shapes are kept. Example: [A, G[B, C]] gives A, G, B, C or A, B, C. A null list
     * gives null.
     */
    public static final ShapeRange flattenShapesOpt(ShapeList root, boolean isLeaf) {
        ShapeRange result = null;
        if (root != null) {
            result = new ShapeRange();
            collectShapes(root, result, isLeaf);
        }
        return result;
    }

    private static final void collectShapes(ShapeList source, ShapeList dest, boolean isLeaf) {
        int count = source.getShapeCount();
        for (int i = 0; i < count; i++) {
            IShape shape = source.getShape(i);
            if (shape instanceof GroupShape) {
                if (!isLeaf) {
                    dest.addShape(shape);
                }
                collectShapes(((GroupShape) shape).getChildren(), dest, isLeaf);
                continue;
            }
            dest.addShape(shape);
        }
    }


    /** "Attach" the connector rules to their descendant shapes in a flat hierarchy.
     *
     * @param shapes shape array
     * @param solverContainer container holding the connector rules
     */
    public static final void attachConnectorRules(ShapeRange shapes, SolverContainer solverContainer) {
        // Flattening lets rules owned by shapes inside groups be found. shapes must not be null,
        // since a null list flattens to null and getShapeCount would then fail.
        shapes = flattenShapesOpt(shapes, false);

        int shapeCount = shapes.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
            IShape shape = shapes.getShape(i);
            Rule found = solverContainer.getRule(shape.getShapeID());
            if (found instanceof Rule.ConnectorRule) {
                // Works on a copy, so the rule held by the solver container stays untouched.
                Rule.ConnectorRule rule = (Rule.ConnectorRule) found.copy();
                IShape startShape = shapes.findShapeById(rule.shapeIDA);
                IShape endShape = shapes.findShapeById(rule.shapeIDB);
                // An endpoint outside the given range is cleared to ID 0 and site -1, so the
                // attached rule refers only to shapes that travel with it. remapConnectorIds later
                // leaves such endpoints alone.
                if (startShape == null) {
                    rule.shapeIDA = 0L;
                    rule.connectionSiteIDA = -1;
                }
                if (endShape == null) {
                    rule.shapeIDB = 0L;
                    rule.connectionSiteIDB = -1;
                }
                shape.setAttachedRule(rule);
            }
        }
    }

    /**
     * Reverse of attachConnectorRules. Each attached rule is detached from its shape, and a copy
     * is registered in the solver container. The copies are then renamed through table, which maps
     * old IDs to new, as remapShapeIds produces.
     */
    public static final void extractConnectorRules(ShapeRange shapes, Map table, SolverContainer solverContainer) {
        shapes = flattenShapesOpt(shapes, false);
        List rulesList = new ArrayList();
        int shapeCount = shapes.getShapeCount();
        for (int i = 0; i < shapeCount; i++) {
            IShape shape = shapes.getShape(i);
            if (shape.isDefined(IShape.ATTACHED_RULE)) {
                Rule.ConnectorRule rule = shape.getAttachedRule();
                // The attached rule is removed, so calling this again on the same shapes adds no
                // duplicate rules.
                shape.remove(IShape.ATTACHED_RULE);
                Rule rc = rule.copy();
                solverContainer.addRule(rc);
                rulesList.add(rc);
            }
        }
        if (rulesList.size() != 0) {
            Rule.ConnectorRule[] rules = (Rule.ConnectorRule[]) rulesList.toArray(new Rule.ConnectorRule[rulesList.size()]);
            // The copies were already added to the container. They are remapped in place, so the
            // registered rules end up with the new IDs.
            remapConnectorIds(rules, table);
        }
    }

    public static final Rule.ConnectorRule[] getConnectorRulesFor(IShape shape){
        // The shape must have a container with a solver container. The result holds the
        // container's own rule objects, not copies, for every connector that has this shape at
        // either end.
        Rule[] rules = shape.getContainer().getSolverContainer().getRules();
        List connectors = new ArrayList();
        for(int i=0; i<rules.length; i++){
            if(rules[i] instanceof Rule.ConnectorRule){
                Rule.ConnectorRule connectorRule = (Rule.ConnectorRule)rules[i];
                if(connectorRule.shapeIDA == shape.getShapeID() ||
                        connectorRule.shapeIDB == shape.getShapeID()){
                    connectors.add(connectorRule);
                }
            }
        }
        return (Rule.ConnectorRule[])connectors.toArray(new Rule.ConnectorRule[connectors.size()]);
    }

    /**
     * Returns -1 for null, 0 for a top-level shape, and one more per enclosing group. Unlike
     * getRootShape, the container is cast without a check.
     */
    public static final int getNestingLevel(IShape shape) {
        int level = -1;
        if (shape != null) {
            level = 0;
            while (shape.isChild()) {
                shape = (IShape) shape.getContainer();
                level++;
            }
        }
        return level;
    }

    /**
     * Remaps the connector and shape IDs of connector rules.
     *
     * @param rules connector rules
     * @param table map of old ID to new ID
     */
    public static final void remapConnectorIds(Rule[] rules, Map table) {
        // Lookups succeed only when table keys are Long, as remapShapeIds produces, because each
        // ID is boxed before the lookup. The connector's own ID is remapped whenever it is
        // present.
        for (int i = 0; i < rules.length; i++) {
            if (rules[i] instanceof Rule.ConnectorRule) {
                Rule.ConnectorRule connectorRule = (Rule.ConnectorRule) rules[i];

                Long idLong = connectorRule.connectorID;
                if (table.containsKey(idLong)) {
                    connectorRule.connectorID = (Long) table.get(idLong);
                }

                idLong = connectorRule.shapeIDA;
                if (table.containsKey(idLong)) {
                    // An endpoint whose connection site is -1, such as one cleared by
                    // attachConnectorRules, keeps its ID even if the table has an entry for it.
                    if (connectorRule.connectionSiteIDA != -1) {
                        connectorRule.shapeIDA = (Long) table.get(idLong);
                    }
                }

                idLong = connectorRule.shapeIDB;
                if (table.containsKey(idLong)) {
                    if (connectorRule.connectionSiteIDB != -1) {
                        connectorRule.shapeIDB = (Long) table.get(idLong);
                    }
                }
            }
        }
    }

    /**
     * Creates ink shapes from text, one shape per line.
     *
     * @param cluster parent of the shapes
     * @param text one shape description per line
     * @return range of the created shapes
     */
    public static final ShapeList createShapesFromText(
            Cluster cluster,
            String text,
            float defaultWindowToPointRatio) {

        // Expected line format: bounds as "x,y,w,h", a path, a decimal fill int, a decimal stroke
        // int and a miter value, separated by single spaces.
        ShapeList insertedShapes = new ShapeRange();

        String[] lines = text.split("\n");
        for (int i = 0, le = lines.length; i < le; i++) {
            IShape shape = cluster.createShape(0, true, false);
            AutoShape drawingShape = (AutoShape) shape;
            String[] tokens = lines[i].split(" ");
            // A line with fewer than five tokens still yields a shape, left as createShape made
            // it, because the add below is outside this block.
            if (tokens.length > 4) {
                // get bounds
                String layoutBoundsText = tokens[0];
                Rectangle bounds = new Rectangle();
                // Malformed bounds leave the rectangle at (0,0,0,0).
                parseBounds(bounds, layoutBoundsText);
                drawingShape.setBounds(new RectangularBounds(bounds));

                // get VmlPath.
                String vmlPathText = tokens[1];
                VmlPath path = new VmlPath(vmlPathText);

                // get fill color.
                Integer a = null;
                try {
                    // A non-numeric fill token leaves a null here, so the shape is unfilled.
                    a = Integer.valueOf(tokens[2]);
                } catch (NumberFormatException e) {
                    // do nothing.
                }

                // set Fill format.
                FillFormat fillFormat = new FillFormat();
                boolean usedColor = (a != null);
                fillFormat.setFilled(usedColor);
                if (usedColor) {
                    int t = a.intValue();
                    // Swaps the low and high color bytes and keeps the middle one. Example:
                    // 0x80332211 gives red 0x11, green 0x2200 and blue 0x330000, so the color is
                    // 0x112233.
                    int red   = t        & 0x000000ff;
                    int green =  t       & 0x0000ff00;
                    int blue  =  t       & 0x00ff0000;
                    fillFormat.setFillType(0);
                    fillFormat.setColor(new MSOColor(red << 16 | green | blue >> 16));

                    // An unsigned shift, so a negative decimal token (top bit set) still gives an
                    // alpha byte from 0 to 255. Example: a top byte of 0x80 gives an opacity of
                    // 128/255, about 0.502.
                    int fa = t >>> 24;
                    fillFormat.setOpacity(fa / 255.0F);
                }

                // get stroke color.
                Integer r = null;
                try {
                    r = Integer.valueOf(tokens[3]);
                } catch (NumberFormatException e) {
                    // do nothing.
                }

                // set Line format.
                LineFormat lineFormat = new LineFormat();
                usedColor = (r != null);
                lineFormat.setVisible(usedColor);
                if (usedColor) {
                    int t = r.intValue();
                    // The names are reversed from the fill block, but blue << 16 | green | red >>
                    // 16 swaps the same bytes. Example: 0x332211 gives 0x112233. The stroke
                    // token's top byte is not read here.
                    int red   =  t       & 0x00ff0000;
                    int green =  t       & 0x0000ff00;
                    int blue  =  t        & 0x000000ff;
                    lineFormat.setCapStyle(0);
                    lineFormat.setColor(new MSOColor(blue << 16 | green | red >> 16));
                    lineFormat.setWidth(0);
                }

                // get miter limit.
                try {
                    float miter = Float.parseFloat(tokens[4]);
                    // The raw parsed value, not the scaled one, is compared with 30. A non-numeric
                    // token leaves miter and alpha unset.
                    lineFormat.setMiterLimit(miter * defaultWindowToPointRatio);

                    // a value of 30 gets a fixed alpha
                    if (miter == 30F) {
                        lineFormat.setAlpha(0.3F);
                    }
                } catch (NumberFormatException e) {
                    // do nothing.
                }

                drawingShape.setInkType(true);
                drawingShape.setPath(path);
                drawingShape.setFillFormat(fillFormat);
                drawingShape.setLineFormat(lineFormat);
            }
            insertedShapes.addShape(shape);
        }

        // Shapes join the cluster only after every line is parsed, in line order.
        int shapeCount = insertedShapes.getShapeCount();
        if (shapeCount != 0) {
            for (int i = 0; i < shapeCount; i++) {
                cluster.addShape(insertedShapes.getShape(i));
            }
        }

        return insertedShapes;
    }


    /**
     * Needs at least four comma-separated integers, and extra tokens are ignored. Example:
     * "10,20,30,40" gives x 10, y 20, width 30, height 40. setBounds runs only once all four
     * parse, so a bad number or too few tokens leaves rect unchanged.
     */
    private static final void parseBounds(Rectangle rect, String s) {
        String[] tokens = s.split(",");
        int length = tokens.length;
        if (length > 3) {
            try {
                int left = Integer.parseInt(tokens[0]);
                int top = Integer.parseInt(tokens[1]);
                int width = Integer.parseInt(tokens[2]);
                int height = Integer.parseInt(tokens[3]);
                rect.setBounds(left, top, width, height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Creates a shape from the given text without parent bounds.
     */
    public static final IShape createShape(Cluster cluster, String text,
            ShapeBounds parentBounds, float pointRatio) {
        // parentBounds is not passed on. The shape's bounds come from the text's second line, and
        // the shape table is 0.
        return createShapeGroup(cluster, text, null, pointRatio, 0);
    }


    /**
     * Creates a shape, or a group of shapes, from text whose second line holds
     * the parent bounds and whose further lines each describe one child shape.
     */
    public static final IShape createShapeGroup(Cluster cluster, String text,
            ShapeBounds parentBounds, float pointRatio, int table) {
        // The first line is not read. Fewer than three lines returns null and creates nothing. The
        // second line is the parent bounds, and each later line is one child in the format used by
        // createShapesFromText.
        IShape parentShape = null;

        String[] lines = text.split("\n");
        int length = lines.length;
        if (length > 2) {
            // shape bounds
            Rectangle parentRect = new Rectangle();
            String layoutBoundsText = lines[1];
            parseBounds(parentRect, layoutBoundsText);

            // for children shapes
            ShapeList insertedShapes = new ShapeRange();
            for (int i = 2; i < length; i++) {
                IShape shape = cluster.createShape(table, true, false);
                AutoShape drawingShape = (AutoShape) shape;
                String[] tokens = lines[i].split(" ");
                if (tokens.length > 4) {
                    // convert to bounds relative to the parent
                    String childBounds = tokens[0];
                    Rectangle rect = new Rectangle();
                    parseBounds(rect, childBounds);

                    float x1 = rect.x;
                    float y1 = rect.y;
                    float baseLeft = parentRect.x;
                    float baseTop = parentRect.y;
                    float baseWidth = parentRect.width;
                    float baseHeight = parentRect.height;
                    // Child bounds become fractions of the parent in float. Example: parent
                    // (0,0,200,100) and child (50,25,100,50) give 0.25, 0.25, 0.75, 0.75. Zero
                    // parent width or height gives 0, as in finiteOrZero.
                    float left = (x1 - baseLeft) / baseWidth;
                    float top = (y1 - baseTop) / baseHeight;
                    float right = ((x1 + rect.width) - baseLeft) / baseWidth;
                    float bottom = ((y1 + rect.height) - baseTop) / baseHeight;

                    left = (Float.isInfinite(left) || Float.isNaN(left)) ? 0 : left;
                    top = (Float.isInfinite(top) || Float.isNaN(top)) ? 0 : top;
                    right = (Float.isInfinite(right) || Float.isNaN(right)) ? 0 : right;
                    bottom = (Float.isInfinite(bottom) || Float.isNaN(bottom)) ? 0 : bottom;

                    RatioBounds rb = new RatioBounds(left, top, right, bottom);
                    drawingShape.setBounds(new ChildBounds(rb));

                    // VmlPath
                    String vmlPathText = tokens[1];
                    VmlPath path = new VmlPath(vmlPathText);

                    // fill color
                    Integer a = null;
                    try {
                        a = Integer.valueOf(tokens[2]);
                    } catch (NumberFormatException e) {
                        // do nothing.
                    }

                    // set Fill format.
                    FillFormat fillFormat = new FillFormat();
                    boolean usedColor = (a != null);
                    fillFormat.setFilled(usedColor);
                    if (usedColor) {
                        int t = a.intValue();
                        int red   = t        & 0x000000ff;
                        int green =  t       & 0x0000ff00;
                        int blue  =  t       & 0x00ff0000;
                        fillFormat.setFillType(0);
                        fillFormat.setColor(new MSOColor(red << 16 | green | blue >> 16));

                        int fa = t >>> 24;
                        fillFormat.setOpacity(fa / 255.0F);
                    }

                    // stroke color
                    Integer r = null;
                    try {
                        r = Integer.valueOf(tokens[3]);
                    } catch (NumberFormatException e) {
                        // do nothing.
                    }

                    // set Line format.
                    LineFormat lineFormat = new LineFormat();
                    usedColor = (r != null);
                    lineFormat.setVisible(usedColor);
                    if (usedColor) {
                        int t = r.intValue();
                        // Unlike createShapesFromText, the stroke uses the same byte swap as the
                        // fill here. Its top byte becomes the line alpha, for example 255 giving
                        // 1.0.
                        int red   = t        & 0x000000ff;
                        int green =  t       & 0x0000ff00;
                        int blue  =  t       & 0x00ff0000;
                        lineFormat.setCapStyle(0);
                        lineFormat.setColor(new MSOColor(red << 16 | green | blue >> 16));

                        int fa = t >>> 24;
                        lineFormat.setAlpha(fa / 255.0F);
                    }

                    // get miter limit.
                    try {
                        float miter = Float.parseFloat(tokens[4]);
                        lineFormat.setMiterLimit(miter * pointRatio);
                    } catch (NumberFormatException e) {
                        // do nothing.
                    }

                    drawingShape.setPath(path);
                    drawingShape.setFillFormat(fillFormat);
                    drawingShape.setLineFormat(lineFormat);
                }
                insertedShapes.addShape(shape);
            }

            // now, set parentShape
            int shapeCount = insertedShapes.getShapeCount();
            if (shapeCount > 0) {
                // Several children are wrapped in a new group that takes an ID from the cluster
                // and adds them as children. A single child is returned on its own.
                if (shapeCount > 1) {
                    GroupShape gs = new GroupShape();
                    parentShape = gs;
                    gs.setShapeID(cluster.allocateShapeId());
                    gs.setContainer(cluster);
                    gs.addChildren(insertedShapes);
                } else {
                    parentShape = insertedShapes.getShape(0);
                }
            }

            // pass parentShape to Solver
            if (parentShape != null) {
                // Only the parent is added to the cluster, so grouped children reach it through
                // the group.
                cluster.addShape(parentShape);

                // now set bounds
                RectangularBounds bounds = new RectangularBounds(parentRect);
                // A given parentBounds replaces the parsed rectangle. For a single child, this
                // also replaces the ChildBounds set above.
                parentShape.setBounds((parentBounds == null) ? bounds : parentBounds);
            }
        }

        return parentShape;
    }

    public static void applyShadowEffect(DrawingMLCTEffectList effectList, ShadowFormatContext result) {
        // Copies only the outer-shadow fields that are present, so absent ones keep whatever
        // result already held. With no outer shadow, result is unchanged.
        if (effectList.getOuterShadow() != null) {
            DrawingMLCTOuterShadowEffect shadow = effectList.getOuterShadow();
            if (shadow.getColorChoice() != null) {
                ColorBuilder shadowColor = ColorChoiceConverter.toColor(shadow.getColorChoice());
                result.shadowColor = shadowColor.getColor();
                int shadowAlpha = shadowColor.getAlpha();
                // Converts a 0-255 alpha to a 0-1 fraction. Example: 128 gives about 0.502.
                result.alpha = shadowAlpha / 255.0d;
            }
            if (shadow.getAlignment() != null) {
                result.align = shadow.getAlignment().toString();
            }
            if (shadow.getDirection() != null) {
                result.dir = shadow.getDirection().value.getValue();
            }
            if (shadow.getDistance() != null) {
                result.dist = shadow.getDistance().value;
            }
            if (shadow.getHorizontalSkew() != null) {
                result.skewX = shadow.getHorizontalSkew().value.getValue();
            }
            if (shadow.getVerticalSkew() != null) {
                result.skewY = shadow.getVerticalSkew().value.getValue();
            }
            if (shadow.getHorizontalScale() != null) {
                result.scaleX = shadow.getHorizontalScale().getValue();
            }
            if (shadow.getVerticalScale() != null) {
                result.scaleY = shadow.getVerticalScale().getValue();
            }
        }
    }

    static int modeNone = 0;
    static int modeSingle = 1;
    static int modeMultiple = 2;
    public static boolean enabled = false;

}
