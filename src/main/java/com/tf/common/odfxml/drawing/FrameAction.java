/*
 * Handles a frame element during drawing import. start builds a PictureAnchorModel from the
 * element's attributes and from the graphic style they name, then pushes it onto the drawing
 * context's shapeStack. end peeks that same model, turns it into DrawingML shape properties and
 * line, fill and shadow contexts, and applies them with a text format to the AutoShape on top of
 * the shapes stack. end then pops both shapes and shapeStack, so every start must be paired with
 * exactly one end, and an AutoShape must be on top of shapes by the time end runs.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.constant.OdfAttributeValues;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.im.stub.PictureStyleBuilder;
import com.tf.common.odfxml.drawing.im.stub.TextBodyWriter;
import com.tf.common.odfxml.drawing.model.OdfDrawingStyle;
import com.tf.common.odfxml.drawing.model.PictureAnchorModel;
import com.tf.common.odfxml.drawing.util.LengthParser;
import com.tf.common.util.MathUtils;
import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBodyProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;

import org.xml.sax.Attributes;

final class FrameAction extends OdfTagAction {

    /**
     * Passed to each new model's constructor, and holds the hasStyle flag that start clears and
     * sets while reading a style.
     */
    private final DrawingTagHandler modelContext;
    /**
     * Shared import state: shapeStack and shapes link start to end, and the style lookups and
     * defaultScale are read during start.
     */
    final DrawingTagHandler drawingContext;
    /**
     * Supplies graphic properties when the drawing context has no style tree. It also gets
     * createPict at the end of start and the finished shape at the end of end.
     */
    private final DrawingImportListener graphicStyles;

    public FrameAction(DrawingTagHandler context, DrawingImportListener importer, DrawingTagHandler modelContext) {
        super(new String[] {});
        this.drawingContext = context;
        this.graphicStyles = importer;
        this.modelContext = modelContext;
    }

    @Override
    public final void start(String localName, Attributes attrs) {
        DrawingTagHandler connectorModelContext = drawingContext;
        // A fresh model is made for each frame element and collects every value until end consumes
        // it.
        PictureAnchorModel model = new PictureAnchorModel(modelContext, connectorModelContext.drawingMlContext);

        ShapeProperties tmpShapeProperties = null;
        model.title = localName;
        model.description = connectorModelContext.getParentTag();
        model.relationMap.put(localName, localName);

        int attLen = attrs.getLength();
        for (int i = 0; i < attLen; i++) {
            String attrName = attrs.getLocalName(i);
            String attrValue = attrs.getValue(i);
            // Every attribute is kept in contextMap, handled or not, so that setShapeBounds and
            // setShape in end still see the raw values.
            model.contextMap.put(attrName, attrValue);

            if (attrName.equals("anchor-type")) {
                model.setAnchorType(attrValue);
            } else if (attrName.equals("z-index")) {
                model.lineStyle = attrValue;

            } else if (attrName.equals("style-name")) {

                // Style lookup prefers the drawing context's style tree and asks the import
                // listener only when no tree is loaded.
                if (connectorModelContext.styleTree != null) {
                    tmpShapeProperties = connectorModelContext.getGraphicProperties(attrValue);
                } else {
                    tmpShapeProperties = graphicStyles.getCurrentGraphicPr(attrValue);
                }

                // The style name is recorded even when the lookup finds no properties, in which
                // case the whole block below is skipped.
                model.transformType = attrValue;
                if (tmpShapeProperties != null) {

                    if (tmpShapeProperties.getFrame() != null) {
                        model.cropBottom = tmpShapeProperties.getFrame().minHeight;
                    }
                    // Each of these values is copied only when its flag is set, so unset
                    // properties keep the model's defaults.
                    if (tmpShapeProperties.isSet(5)) {
                        model.borderWidth = tmpShapeProperties.getHeight();
                    }
                    if (tmpShapeProperties.isSet(6)) {
                        model.wrapType = tmpShapeProperties.getRotation();
                    }
                    if (tmpShapeProperties.isSet(8)) {
                        model.relativeHeight = tmpShapeProperties.getOpacity();
                    }
                    if (tmpShapeProperties.isSet(9)) {
                        model.lineCap = tmpShapeProperties.getBrightness();
                    }
                    if (tmpShapeProperties.isSet(10)) {
                        model.horizontalAlign = tmpShapeProperties.getContrast();
                    }
                    if (tmpShapeProperties.isSet(11)) {
                        model.spacing = tmpShapeProperties.getSaturation();
                    }

                    if (tmpShapeProperties.getBackground() != null) {
                        // A border sets anchorDepth to 4, but the fill-style block below
                        // overwrites anchorDepth whenever getFill() is non-null, so 4 survives
                        // only when there is a border and no style.
                        model.anchorDepth = 4;
                        // A null color or the value "transparent" leaves model.name unset, and end
                        // then writes only the fill alpha and no fill color.
                        String temp = tmpShapeProperties.getBackground().color;
                        if (temp != null && !temp.equals("transparent"))
                            model.name = temp;
                        // Opacity is the inverse of transparency: a transparency of 30 gives
                        // alphaPercent 100 - 30 = 70.
                        model.alphaPercent = 100 - tmpShapeProperties.getBackground().transparency;
                    }

                    if (tmpShapeProperties.getFill() != null) {
                        int fillStyle = tmpShapeProperties.getFill().type;
                        // Types 0 and 1 both hide the fill, and 1 is folded into 0 before it is
                        // stored. end therefore sees anchorDepth 0, matches none of its fill
                        // branches and only calls setNoFill.
                        if (fillStyle == 0) {
                            model.hidden = true;
                        } else if (fillStyle == 1) {
                            model.hidden = true;
                            fillStyle = 0;
                        } else if (fillStyle == 2) {
                            // The gradient is looked up by its name through getGraphicStyle. If
                            // the name is missing or unknown, the gradient fields keep their
                            // defaults, yet anchorDepth still becomes 2 and end writes a gradient.
                            if (tmpShapeProperties.getFill().gradientName != null) {
                                ConnectorProperties gradientStyle = connectorModelContext
                                        .getGraphicStyle(tmpShapeProperties.getFill().gradientName);
                                if (gradientStyle != null) {
                                    model.blur = gradientStyle.getGradient().style;
                                    model.shadowColor = gradientStyle.getGradient().startColor;
                                    model.pattern = gradientStyle.getGradient().endColor;
                                    model.rotationBase = gradientStyle.getGradient().angle;
                                }
                            }
                        }
                        // Types other than 0 to 2 are stored unchanged, but end writes a fill only
                        // for 1, 2 and 4.
                        model.anchorDepth = fillStyle;
                    }

                    // Set lineFormat
                    if (tmpShapeProperties.getLineFormat() != null) {

                        // A line marked none clears joinType and visibility. A stroke block
                        // further down can set joinType again.
                        if (tmpShapeProperties.getLineFormat().none == true) {
                            model.joinType = 0;
                            model.visible = false;
                        }
                        String lineStyle = tmpShapeProperties.getLineFormat().style;
                        if (lineStyle != null) {
                            // The first three border styles, and any style not listed, map to
                            // joinType 0. The fourth maps to 1 and the fifth to 2. end treats
                            // joinType 0 as "no stroke".
                            if (lineStyle.equals(OdfAttributeValues.borderStyleValues[0])
                                    || lineStyle.equals(OdfAttributeValues.borderStyleValues[1])
                                    || lineStyle.equals(OdfAttributeValues.borderStyleValues[2])) {
                                model.joinType = 0;

                            } else if (lineStyle.equals(OdfAttributeValues.borderStyleValues[3])) {
                                model.joinType = 1;
                                
                            } else if (lineStyle.equals(OdfAttributeValues.borderStyleValues[4])) {
                                model.joinType = 2;
                                
                            } else {
                                model.joinType = 0;
                            }
                        }

                        String tmpWidth = tmpShapeProperties.getLineFormat().width;
                        if (tmpWidth != null) {
                            // The parsed line width goes into blurRadius, which end writes as the
                            // line width. A stroke below replaces it.
                            model.blurRadius = LengthParser.parseLength(tmpWidth);
                        }
                        String strokeColorName = tmpShapeProperties.getLineFormat().color;
                        if (strokeColorName != null) {
                            model.dashName = strokeColorName;
                        }
                    } else {
                        // Without a line format the frame is marked invisible.
                        model.visible = false;
                    }

                    // Set fillFormat
                    modelContext.hasStyle = false;

                    // The stroke is read after the line format, so its type, width and color
                    // overwrite joinType, blurRadius and dashName.
                    if (tmpShapeProperties.getStroke() != null) {
                        modelContext.hasStyle = true;
                        model.joinType = tmpShapeProperties.getStroke().type;
                        String gradientType = tmpShapeProperties.getStroke().dashStyle;
                        if (gradientType != null) {
                            ConnectorProperties gradientStyle = connectorModelContext
                                    .getGraphicStyle(gradientType);
                            if (gradientStyle != null) {
                                // The dash style comes from the unit name of the graphic style
                                // that the stroke's dashStyle refers to.
                                model.setDashStyle(gradientStyle.getUnit().name);
                            }
                        }
                        model.blurRadius = tmpShapeProperties.getStroke().width;
                        String fillColor = tmpShapeProperties.getStroke().color;
                        if (fillColor != null) {
                            model.dashName = fillColor;
                        }
                        model.brightnessPercent = tmpShapeProperties.getStroke().opacity;
                    }

                    // set transform
                    if (tmpShapeProperties.getFillFormat() != null) {
                        // borderWidthValue controls the shadow in end: any value other than 1
                        // suppresses it. The color, offsets and opacity set here feed the shadow
                        // color, length, angle and alpha.
                        model.borderWidthValue = tmpShapeProperties.getFillFormat().type;
                        model.setBounds(tmpShapeProperties.getFillFormat().offsetX, tmpShapeProperties.getFillFormat().offsetY);
                        String marker = tmpShapeProperties.getFillFormat().color;
                        if (marker != null) {
                            model.caption = marker;
                        }
                        model.angleCount = tmpShapeProperties.getFillFormat().opacity;
                    }

                    // set special graphic Propertiese
                    if (tmpShapeProperties.getTransform() != null) {
                        // Paddings are spread over these fields so that end can read them back per
                        // side: edgeRight becomes the left inset, edgeBottom the top, depthValue
                        // the right and edgeLeft the bottom. Each padding thus ends up on its own
                        // side.
                        model.edgeBottom = tmpShapeProperties.getTransform().paddingTop;
                        model.edgeLeft = tmpShapeProperties.getTransform().paddingBottom;
                        model.edgeRight = tmpShapeProperties.getTransform().paddingLeft;
                        model.depthValue = tmpShapeProperties.getTransform().paddingRight;
                    }
                }

            } else if (attrName.equals("text-style-name")) {

            } else if (attrName.equals("x1")) {
                // The four endpoint coordinates and x/y are parsed by the model's setters. end
                // always writes the offset as 0,0.
                model.setDistanceTop(attrValue);
            } else if (attrName.equals("y1")) {
                model.setDistanceBottom(attrValue);
            } else if (attrName.equals("x2")) {
                model.setDistanceLeft(attrValue);
            } else if (attrName.equals("y2")) {
                model.setDistanceRight(attrValue);
            } else if (attrName.equals("x")) {
                model.setOffsetX(attrValue);
            } else if (attrName.equals("y")) {
                model.setOffsetY(attrValue);
            } else if (attrName.equals("width")) {
                // The width is kept through setRotation. end writes model.rotation as the extent
                // width and cropLeft as the extent height.
                model.setRotation(attrValue);
            } else if (attrName.equals("height")) {
                // The height is clamped from below by cropBottom, the style's frame min height. A
                // parsed height of 500 against a min height of 800 gives cropLeft 800. cropBottom
                // is set only once style-name has been read, so a height that comes earlier in
                // attribute order is compared with the model's initial cropBottom.
                int t = LengthParser.parseLength(attrValue);
                if (t > model.cropBottom)
                    model.cropLeft = t;
                else
                    model.cropLeft = model.cropBottom;
            } else if (attrName.equals("rel-width")) {
                // Relative sizes are resolved against the drawing context's defaultScale.
                model.cropTop = LengthParser.parseRelativeLength(attrValue, connectorModelContext.defaultScale);
            } else if (attrName.equals("rel-height")) {
                model.cropRight = LengthParser.parseRelativeLength(attrValue, connectorModelContext.defaultScale);
            } else if (attrName.equals("name")) {

            } else if (attrName.equals("anchor-page-number")) {
                // A non-numeric page number makes parseInt throw NumberFormatException, which ends
                // start before the model is pushed.
                if (attrValue != null)
                    model.zIndex = Integer.parseInt(attrValue);
            } else if (attrName.equals("transform")) {
                model.setTransform(attrValue);
            } else if (attrName.equals("end-y")) {
                model.label = attrValue;
            } else if (attrName.equals("end-x")) {
                model.hyperlink = attrValue;
            } else if (attrName.equals("end-cell-address")) {
                model.tooltip = attrValue;
            } else {
                // Unknown attributes are logged and otherwise ignored. They are already stored in
                // contextMap.
                System.err.println("[[Unhandled Drawing Tag(FrameAction attr 1) : " + attrName + "]]");
            }

        }

        // For a frame nested in another model, the enclosing model's offsets become this model's
        // size. The top entry must be an OdfDrawingStyle, or the cast fails.
        if (!connectorModelContext.shapeStack.isEmpty()) {
            OdfDrawingStyle model2 = (OdfDrawingStyle) connectorModelContext.shapeStack.peek();
            model.sizeWidth = model2.offsetX;
            model.sizeHeight = model2.offsetY;
        }

        // The model is pushed before createPict, so ImageAction and end can reach it by peeking
        // shapeStack.
        connectorModelContext.shapeStack.add(model);
        graphicStyles.createPict();
    }

    @Override
    public final void end(String localName) {
        // This is the model pushed by start. A nested ImageAction may have changed it in the
        // meantime, for example setting anchorDepth to 1 and altText.
        PictureAnchorModel model = (PictureAnchorModel) drawingContext.shapeStack.peek();
        // Each end builds a new writer bound to the model's import context, so no DrawingML state
        // carries over between frames.
        model.shapeWriter = new PictureStyleBuilder(model.importContext);

        // A rotation is written only when the transform attribute was parsed. Otherwise the
        // transform has no attributes.
        if (model.transform != null) {

            model.shapeWriter.beginTransform(Integer.toString(model.transform.rot), null, null);

        } else {

            model.shapeWriter.beginTransform(null, null, null);

        }

        model.shapeWriter.setOffsetOrExtent("off", "0", "0");

        // The extent is the frame width and the height clamped to the min height.
        model.shapeWriter.setOffsetOrExtent("ext", Integer.toString(model.rotation), Integer.toString(model.cropLeft));

        model.shapeWriter.setDepth(model.lineWidthCode);

        // setNoFill depends only on hidden, so a hidden model can also receive a fill from the
        // branches below.
        if (model.hidden) {

            model.shapeWriter.setNoFill();
        }
        // Solid fill: the optional color plus the alpha derived in start.
        if (model.anchorDepth == 4) {
            if (model.name != null)
                model.shapeWriter.setFillColor(model.name);
            model.shapeWriter.setFillAlpha(Integer.toString(model.getAlphaValue()));
        } else if (model.anchorDepth == 2) {
            // gradient fill: stop list, then path or linear angle
            model.shapeWriter.setGradientFlip("none", "1");

            model.shapeWriter.beginGradientStops();
            // Stop positions use 100000 for 100%. Style 0 runs from the start color to the end
            // color. Style 1 is axial: end color, start color in the middle, end color again.
            if (model.blur == 0) {
                model.shapeWriter.addGradientStop("0", model.shadowColor);

                model.shapeWriter.addGradientStop("100000", model.pattern);
            } else if (model.blur == 1) {
                model.shapeWriter.addGradientStop("0", model.pattern);
                model.shapeWriter.addGradientStop("50000", model.shadowColor);
                model.shapeWriter.addGradientStop("100000", model.pattern);
            } else if (model.blur == 2 || model.blur == 3 || model.blur == 5 || model.blur == 4) {
                model.shapeWriter.addGradientStop("0", model.pattern);
                model.shapeWriter.addGradientStop("100000", model.shadowColor);

                model.shapeWriter.setGradientPath("shape");
                model.shapeWriter.setFillToRect("50000", "50000", "50000", "50000");
            }

            // The linear angle is written for every style except path gradients.
            if (model.blur < 2 || model.blur > 5)
                model.shapeWriter.setGradientLinear(Integer.toString(model.getRotationAngle()), "1");
            model.shapeWriter.endGradientFill();
        } else if (model.anchorDepth == 1) {
            model.shapeWriter.pictureContext.contrast = 75;
            model.shapeWriter.picture = new DrawingMLCTPicture();
            model.shapeWriter.setBlipFill(null);
            model.shapeWriter.setBlipEmbed(null, model.altText);
        }

        // set lineStyle
        model.shapeWriter.setLineStyle(Integer.toString(model.blurRadius), null, null, null);
        model.shapeWriter.setLineAlpha(Integer.toString(model.getFillAlpha()));
        if (model.dashName != null)
            model.shapeWriter.setLineColor(model.dashName);

        // joinType 0 removes the stroke after the width, alpha and color have been written.
        if (model.joinType == 0) {
            model.shapeWriter.setNoStroke();
        }

        if (model.dashStyleName != null) {
            model.shapeWriter.setDashStyle(model.getDashType());
        }

        // set shadow attributes
        if (model.borderWidthValue != 1) {
            model.shapeWriter.setNoShadow(true);
        }
        model.shapeWriter.setShadowStyle(null, Integer.toString(model.getLengthEmu()),
                Integer.toString(model.getAngleEmu()), null, null, null, null, "br", "0");
        if (model.caption != null)
            model.shapeWriter.setShadowColor(model.caption);
        model.shapeWriter.setShadowAlpha(Integer.toString(model.getEdgeDistance()));

        // The shape properties must be applied before pictureContext's fill, line and shadow
        // contexts and rotation are read below.
        model.shapeWriter.applyShapeProperties();

        PictureShapeContext shapeContext = model.shapeWriter.pictureContext;

        // The fill context is skipped inside a group; line and shadow
        // contexts are always added.
        if (!model.drawingContext.inGroup) {
            // The contexts are queued on three lists of the drawing context: fill on groups, line
            // on textBoxes and shadow on pendingStack.
            FillFormatContext fillFormatContext = shapeContext.fillFormatContext;
            model.drawingContext.groups.add(fillFormatContext);
        }

        LineFormatContext lineFormatContext = shapeContext.lineFormatContext;
        model.drawingContext.textBoxes.add(lineFormatContext);
        
        ShadowFormatContext shadowFormatContext = shapeContext.shadowFormatContext;
        model.drawingContext.pendingStack.add(shadowFormatContext);

        // The top of shapes is cast to AutoShape, so any other shape type there throws
        // ClassCastException.
        AutoShape shape = (AutoShape) model.drawingContext.shapes.peek();

        // The rotation is set on the shape only when the writer produced one.
        Double rotation = shapeContext.rotation;
        if (rotation != null) {
            shape.setRotation(rotation.doubleValue());
        }
        
        shapeContext.applyToShape(shape);
        
        // Bounds are applied only after the shape has started and only when the shape's class is
        // exactly AutoShape, not a subclass.
        if (model.drawingContext.shapeStarted && shape.getClass() == AutoShape.class) {
		    shape.setBounds(model.drawingContext.importContext.shapeSettings);
		    shape.setBounds(model.shapeContext.shapeSettings);
        }

        TextBodyWriter textWriter = model.textWriter;
        // The insets are written in the order left, top, right, bottom, using the side mapping set
        // up in start.
        String lIns = Integer.toString(model.edgeRight);
        String tIns = Integer.toString(model.edgeBottom);
        String rIns = Integer.toString(model.depthValue);
        String bIns = Integer.toString(model.edgeLeft);
        // The text body is fixed to no rotation, horizontal text, square wrap and a top anchor
        // that is upright and not centred.
        textWriter.bodyProperties.rot = DrawingMLSTAngle.fromString("0");
        textWriter.bodyProperties.vert = DrawingMLSTTextVerticalType.fromString("horz");
        textWriter.bodyProperties.wrap = "square";

        if (lIns != null) {
            textWriter.bodyProperties.lIns = DrawingMLSTCoordinate32.fromString(lIns);
        }
        if (tIns != null) {
            textWriter.bodyProperties.tIns = DrawingMLSTCoordinate32.fromString(tIns);
        }
        if (rIns != null) {
            textWriter.bodyProperties.rIns = DrawingMLSTCoordinate32.fromString(rIns);
        }
        if (bIns != null) {
            textWriter.bodyProperties.bIns = DrawingMLSTCoordinate32.fromString(bIns);
        }
        textWriter.bodyProperties.anchor = "t";
        textWriter.bodyProperties.anchorCtr = TextBodyWriter.toBoolean("0");
        textWriter.bodyProperties.upright = TextBodyWriter.toBoolean("1");

        DrawingMLCTTextBodyProperties bodyProperties = model.textWriter.bodyProperties;

        TextFormat textFormat;
        int temp = 0;

        // An existing text format on the shape is updated rather than replaced.
        if (shape.isDefined(IShape.TEXT_FORMAT)) {
            textFormat = shape.getTextFormat();
        } else {
            textFormat = new TextFormat();
        }

        DrawingMLSTTextVerticalType type = bodyProperties.vert;
        if (type != null) {
            textFormat.setVerticalType(type.value);
        }

        // "square" maps to wrap 0 and "none" to 2. Any other value keeps temp, which is still 0
        // here.
        String s = bodyProperties.wrap;
        if (s != null) {
            if (s.equals("square")) {
                temp = 0;
            } else if (s.equals("none")) {
                temp = 2;
            }
            textFormat.setWrap(temp);
        } else {
            textFormat.setWrap(0);
        }

        // The anchors t, ctr and b map to 0, 1 and 2, or to 3, 4 and 5 when anchorCtr is true.
        // With the fixed "t" and a false anchorCtr above, this gives 0.
        s = bodyProperties.anchor;
        if (s != null) {
            temp = 0;

            if (bodyProperties.anchorCtr != null) {
                if (bodyProperties.anchorCtr.booleanValue()) {
                    if (s.equals("t")) {
                        temp = 3;
                    } else if (s.equals("ctr")) {
                        temp = 4;
                    } else if (s.equals("b")) {
                        temp = 5;
                    }
                } else {
                    if (s.equals("t")) {
                        temp = 0;
                    } else if (s.equals("ctr")) {
                        temp = 1;
                    } else if (s.equals("b")) {
                        temp = 2;
                    }
                }
            } else {
                if (s.equals("t")) {
                    temp = 0;
                } else if (s.equals("ctr")) {
                    temp = 1;
                } else if (s.equals("b")) {
                    temp = 2;
                }
            }
            textFormat.setAnchor(temp);
        } else {
            if (bodyProperties.anchorCtr != null) {
            } else {
                textFormat.setAnchor(0);
            }
        }

        // Each inset starts from the shape's current value and is replaced only when the body
        // property is present. It is converted with MathUtils.convertUnit and rounded to an int.
        int leftIns = textFormat.getIntProperty(TextFormat.LEFT_INSET);
        int topIns = textFormat.getIntProperty(TextFormat.TOP_INSET);
        int bottomIns = textFormat.getIntProperty(TextFormat.BOTTOM_INSET);
        int rightIns = textFormat.getIntProperty(TextFormat.RIGHT_INSET);

        if (bodyProperties.tIns != null) {
            topIns = (int) Math.round((double) MathUtils.convertUnit(9,
                    bodyProperties.tIns.value.intValue(), 0));
        }

        if (bodyProperties.lIns != null) {
            leftIns = (int) Math.round((double) MathUtils.convertUnit(9,
                    bodyProperties.lIns.value.intValue(), 0));
        }

        if (bodyProperties.bIns != null) {
            bottomIns = (int) Math.round((double) MathUtils.convertUnit(9,
                    bodyProperties.bIns.value.intValue(), 0));
        }

        if (bodyProperties.rIns != null) {
            rightIns = (int) Math.round((double) MathUtils.convertUnit(9,
                    bodyProperties.rIns.value.intValue(), 0));
        }

        textFormat.setLeftInset(leftIns);
        textFormat.setTopInset(topIns);
        textFormat.setRightInset(rightIns);
        textFormat.setBottomInset(bottomIns);

        if (bodyProperties.rot != null) {
            // The text rotation is stored in quarter turns: 0 degrees gives 0, and 180 degrees
            // would give 2.
            textFormat.setRotation(bodyProperties.rot.getDegrees() / 90D);
        }

        // An empty text format is not attached, so a shape without text settings keeps none.
        if (!textFormat.isEmpty()) {
            shape.setTextFormat(textFormat);
        }

        // Bounds are set before the shape, and both receive the element names and raw attributes
        // gathered in start.
        graphicStyles.setShapeBounds((IShape) drawingContext.shapes.peek(),
                model.relationMap, model.contextMap);
        graphicStyles.setShape((IShape) drawingContext.shapes.peek(),
                model.relationMap, model.contextMap);

        // Both pops balance the pushes made for this frame, so the enclosing frame's model and
        // shape are on top again.
        drawingContext.shapes.pop();
        drawingContext.shapeStack.pop();
    }
}
