/*
 * Turns an ODF custom-shape or path element into a drawing shape. On the start tag it fills a
 * ShapeAnchorModel from the tag's attributes. That includes fill, stroke and shadow-like values
 * resolved through the owner's graphic properties and named graphic styles. It then pushes the
 * model onto the owner's shapeStack and has the owner create the shape, which lands on the owner's
 * shapes stack. Nested tags such as enhanced-geometry read the same model by peeking shapeStack.
 * On the end tag the model and shape are finished through the listener, and both stacks are popped
 * in the same pairing as the start pushed them.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.OdfDrawingStyle;
import com.tf.common.odfxml.drawing.model.ShapeAnchorModel;
import com.tf.common.odfxml.drawing.util.LengthParser;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * custom-shape, path 태그를 처리하여 쉐이프를 생성합니다.
 */
final class CustomShapeAction extends OdfTagAction{

    /**
     * Owning handler whose stacks, style lookups and drawing context this action reads and writes;
     * the shown DrawingTagHandler constructor passes itself for both owner and handler.
     */
    final DrawingTagHandler owner;
    private final DrawingImportListener shapeListener;
    private final DrawingTagHandler handler;
    public CustomShapeAction(DrawingTagHandler owner, DrawingImportListener shapeListener, DrawingTagHandler handler){
        super(new String[]{});
        this.owner = owner;
        this.shapeListener = shapeListener;
        this.handler = handler;
    }
     
    /**
     * Builds and registers a new shape model. Every call pushes one entry onto owner.shapeStack
     * and, through addShape, one onto owner.shapes; the matching end call must pop both.
     */
    @Override
    public final void start(String tagname, Attributes attrs){            
        // Second-from-top entry of the listener's tag context, or null when it holds fewer than
        // two tags; stored as the model's description.
        String resultTagName = owner.getParentTag();
        ShapeAnchorModel anchorModel = new ShapeAnchorModel(handler,owner.drawingMlContext);
                
        anchorModel.title = tagname;
        anchorModel.description = resultTagName;
        // Default geometry type; a nested enhanced-geometry tag replaces it through its own type
        // attribute.
        anchorModel.setLineWidthText("non-primitive");
        // Records which tag produced the model; relationMap and contextMap are the maps later
        // handed to createShape, setShapeBounds and setShape.
        anchorModel.relationMap.put(tagname, tagname);
        
        for (int i = 0 ; i < attrs.getLength(); i++) {
                
            String attrQName = attrs.getLocalName(i);
            String value = attrs.getValue(i);
            
            // Every attribute is stored raw before dispatch, so even ignored or unhandled ones
            // still reach the listener through contextMap.
            anchorModel.contextMap.put(attrQName, value);
            
            if(attrQName.equals("anchor-type")){
                anchorModel.setAnchorType(value);
            }else if(attrQName.equals("z-index")){
                anchorModel.lineStyle = value;
            }else if(attrQName.equals("style-name")){
                
                // With a style tree, the owner merges family default, parent and named style;
                // without one, the listener supplies the properties for this style name.
                ShapeProperties graphicProperties = null;
                if (owner.styleTree != null) {
                    graphicProperties = owner.getGraphicProperties(value);
                } else {
                    graphicProperties = shapeListener.getCurrentGraphicPr(value);
                }
              
                if (graphicProperties != null) {
                    
                    // Each indexed flag guards one copy, so values the style never set leave the
                    // model's fields untouched.
                    if (graphicProperties.isSet(5)) {
                        anchorModel.borderWidth = graphicProperties.getHeight();
                    }                            
                    if (graphicProperties.isSet(6)) {
                        anchorModel.wrapType = graphicProperties.getRotation();
                    }
                    
                    if (graphicProperties.isSet(8)) {
                        anchorModel.relativeHeight = graphicProperties.getOpacity();                        
                    }
                   
                    if (graphicProperties.isSet(9)) {
                        anchorModel.lineCap = (graphicProperties.getBrightness());
                    }
                   
                    if (graphicProperties.isSet(10)) {
                        anchorModel.horizontalAlign = (graphicProperties.getContrast());
                    }
                   
                    if (graphicProperties.isSet(11)) {
                        anchorModel.spacing = graphicProperties.getSaturation();
                    }
                    
                    // Fill type selects the branch: 0 hides the shape, 1 resolves a fill-image
                    // style by imageName, 2 a gradient style by gradientName, and 3 a hatch style
                    // by hatchName. Any other type only sets anchorDepth and the colour.
                    if (graphicProperties.getFill() != null) {
                        int depth = graphicProperties.getFill().type;
                        
                        if (depth == 0) {
                            anchorModel.hidden = true;
                        } else if (depth == 1) {
                            String fillStyle = graphicProperties.getFill().imageName;

                            if (fillStyle != null) {
                            	// Named styles come from owner.getGraphicStyle, which also returns
                            	// fill-image entries registered by FillImageAction; a null result
                            	// skips the copy.
                            	ConnectorProperties fillStyleObj = owner.getGraphicStyle(fillStyle);

                                if (fillStyleObj != null) {
                                    anchorModel.altText = (fillStyleObj.getFillImage().href);
                                    anchorModel.horizontalFrom = (fillStyleObj.getFillImage().type);
                                    anchorModel.verticalFrom = (fillStyleObj.getFillImage().show);
                                    anchorModel.layoutFlag = (fillStyleObj.getFillImage().actuate);
                                }
                            }
                        } else if (depth == 2) {
                            
                            if (graphicProperties.getFill().gradientName != null) {
                                ConnectorProperties gradientStyleObj = owner.getGraphicStyle(graphicProperties.getFill().gradientName);

                                if (gradientStyleObj != null) {
                                    anchorModel.blur = gradientStyleObj.getGradient().style;
                                    anchorModel.shadowColor = gradientStyleObj.getGradient().startColor;
                                    anchorModel.pattern = gradientStyleObj.getGradient().endColor;
                                    anchorModel.rotationBase = gradientStyleObj.getGradient().angle;
                                    
                                }
                            }
                        } else if (depth == 3) {
                            String hatchStyle = graphicProperties.getFill().hatchName;

                            if (graphicProperties.getFill().hatchName != null) {
                                ConnectorProperties hatchStyleObj = owner.getGraphicStyle(hatchStyle);

                                if (hatchStyleObj != null) {
                                    anchorModel.setPattern(hatchStyleObj.getHatch().name, hatchStyleObj.getHatch().style, hatchStyleObj.getHatch().color, hatchStyleObj.getHatch().distance, hatchStyleObj.getHatch().rotation);
                               
                                }
                            }
                        }
                        // Stored for every fill type, including values the branches above do not
                        // handle.
                        anchorModel.anchorDepth = depth;
                        String name = graphicProperties.getFill().color;
                        
                        // Only a non-null fill colour overwrites name, so an earlier value
                        // survives a style without one.
                        if (name != null) {
                            anchorModel.name = name;
                        }
                        
                    }
                    if(graphicProperties.getCrop() != null){
                        anchorModel.alphaPercent = graphicProperties.getCrop().opacity;
                    }
                    if (graphicProperties.getStroke() != null) {
                        anchorModel.joinType = graphicProperties.getStroke().type;
                        String strokeStyle = graphicProperties.getStroke().dashStyle;

                        // The stroke's dash name is itself a style name; its unit's name becomes
                        // the dash style only when that style resolves.
                        if (strokeStyle != null) {
                            ConnectorProperties alphaStyleObj = owner.getGraphicStyle(strokeStyle);

                            if (alphaStyleObj != null) {
                                anchorModel.setDashStyle(alphaStyleObj.getUnit().name);
                            }
                        }
                        anchorModel.blurRadius = graphicProperties.getStroke().width;
                        String dash = graphicProperties.getStroke().color;
                        
                        if (dash != null) {
                            anchorModel.dashName = dash;
                        }
                        anchorModel.brightnessPercent = graphicProperties.getStroke().opacity;
                    }
                    
                    if (graphicProperties.getFillFormat() != null) {
                        anchorModel.borderWidthValue = graphicProperties.getFillFormat().type;
                        // Fill-format offsets go through setBounds together; colour is copied only
                        // when non-null, like the fill colour above.
                        anchorModel.setBounds(graphicProperties.getFillFormat().offsetX, graphicProperties.getFillFormat().offsetY);
                        String src = graphicProperties.getFillFormat().color;
                        
                        if (src != null) {
                            anchorModel.caption = src;
                        }
                        anchorModel.angleCount = graphicProperties.getFillFormat().opacity;
                    }                                     
                }
            }else if(attrQName.equals("name") || attrQName.equals("text-style-name")){
                // 이름 속성은 처리하지 않음
            }else if(attrQName.equals("x1")) {
                // The four endpoint attributes map to the distance setters in order: x1 to top, y1
                // to bottom, x2 to left and y2 to right.
                anchorModel.setDistanceTop(value);
            }else if(attrQName.equals("y1")) {
                anchorModel.setDistanceBottom(value);
            }else if(attrQName.equals("x2")) {
                anchorModel.setDistanceLeft(value);
            }else if(attrQName.equals("y2")) {
                anchorModel.setDistanceRight(value);
            }else if(attrQName.equals("x")){
                anchorModel.setOffsetX(value);
            }else if(attrQName.equals("y")){
                anchorModel.setOffsetY(value);
            }else if(attrQName.equals("width")){
                anchorModel.setRotation(value);
            }else if(attrQName.equals("height")){    
                // cropLeft takes the larger of the parsed height and the current cropBottom; for
                // example, a parsed 500 against cropBottom 300 gives 500, and a parsed 200 gives
                // 300.
                int sizeHeight = LengthParser.parseLength(value);
                
                int borderTrace5 = anchorModel.cropBottom;
                
                if (sizeHeight > borderTrace5) {
                    anchorModel.cropLeft = sizeHeight;
                } else {
                    anchorModel.cropLeft = borderTrace5;
                }
            }else if(attrQName.equals("transform")) {
                anchorModel.setTransform(value);
            }else if(attrQName.equals("viewBox")) {
                // Same field that enhanced-geometry's viewBox writes, so a nested geometry tag
                // overrides this value.
                anchorModel.fillStyle = value;
            }else if(attrQName.equals("d")) {
                anchorModel.fontFamily = value;
            }else if(attrQName.equals("end-y")) {
                anchorModel.label = value;
            }else if(attrQName.equals("end-x")) {
                anchorModel.hyperlink = value;
            }else if(attrQName.equals("end-cell-address")) {
                anchorModel.tooltip = value;
            }else{
                // Unmatched attributes are only logged; they are already in contextMap from the
                // loop's first step.
                System.err.println("[[Unhandled Drawing Tag(CustomShapeAction 1) : " + attrQName +"]]");
            }        
        }
        
        // Read before the push below so that peek returns the enclosing model; its offsets become
        // this model's sizeWidth and sizeHeight.
        if (!owner.shapeStack.isEmpty()) {
            OdfDrawingStyle odfDrawingStyle = (OdfDrawingStyle) owner.shapeStack.peek();
            anchorModel.sizeWidth = odfDrawingStyle.offsetX;
            anchorModel.sizeHeight = odfDrawingStyle.offsetY;
        }
        
        // Must precede addShape, which peeks shapeStack for the shape context it applies to the
        // new shape.
        owner.shapeStack.add(anchorModel);
        shapeListener.createPict();
        anchorModel.writeAnchor();
        owner.addShape(anchorModel.relationMap, anchorModel.contextMap);        
        // The shape addShape just pushed is on top of owner.shapes, so the text box start is bound
        // to this shape.
        shapeListener.setTextBoxStart((IShape) owner.shapes.peek(), anchorModel.relationMap);
    
    }
     
                
    @Override
    public final void end(String tagname){
        // Assumes the matching start pushed this model and its shape; any nested action must have
        // popped its own entries by now.
        ShapeAnchorModel anchorModel = ((ShapeAnchorModel) owner.shapeStack.peek());
        // The remaining steps run in this order: close the text box, write the shape model, set
        // the bounds, then set the other properties.
        shapeListener.setTextBoxEnd((IShape) owner.shapes.peek());
        anchorModel.writeShape();
        shapeListener.setShapeBounds((IShape) owner.shapes.peek(), anchorModel.relationMap, anchorModel.contextMap);
        shapeListener.setShape((IShape) owner.shapes.peek(), anchorModel.relationMap, anchorModel.contextMap);
        // Pops in the same pairing as start pushed, so an enclosing shape is back on top of both
        // stacks.
        owner.shapes.pop();
        owner.shapeStack.pop();        
    }
    

}
