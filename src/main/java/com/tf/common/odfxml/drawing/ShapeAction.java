/*
 * Builds a ShapeAnchorModel for a drawing shape element and turns its attributes into anchor,
 * geometry and appearance fields. The style-name attribute pulls graphic properties from the
 * parser's style tree or, if there is none, from the import listener. Fill, stroke and marker
 * entries that name other styles are resolved through parser.getGraphicStyle. After the attributes
 * are read, start pushes the model onto parser.shapeStack, writes its anchor and registers it. end
 * finishes the shape, passes it to the listener and pops both parser.shapes and parser.shapeStack,
 * so every start must be matched by exactly one end.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.model.ShapeAnchorModel;
import com.tf.common.odfxml.drawing.util.LengthParser;
import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * A handler for drawing shape elements; collects anchor, style and geometry
 * attributes and passes the shape to the import listener.
 */
final class ShapeAction extends OdfTagAction {
    /**
     * Owner of the shared shape stacks, the style lookups and shape registration.
     */
    final DrawingTagHandler parser;

    /**
     * The import listener. It is the fallback source of graphic properties and receives the
     * picture, text box, bounds and shape callbacks.
     */
    private final DrawingImportListener styleSource;

    private final DrawingTagHandler handler;

    public ShapeAction(DrawingTagHandler parser,
            DrawingImportListener listener, DrawingTagHandler handler) {
        super(new String[0]);
        this.parser = parser;
        this.styleSource = listener;
        this.handler = handler;
    }

    @Override
    public final void start(String tag, Attributes attr) {
    	// The parent element's tag becomes the shape's description.
    	String contentsName = parser.getParentTag();
    	ShapeAnchorModel curShape = new ShapeAnchorModel(handler, parser.drawingMlContext);
    	curShape.title = tag;
    	curShape.setLineWidthText(tag);
    	curShape.description = contentsName;
    	curShape.relationMap.put(tag, tag);
        
        // Each attribute is first recorded raw in contextMap under its local name, then handled by
        // the branch for that name. A name with no branch is only printed.
        for (int i = 0, len = attr.getLength(); i < len; i++) {
            String attName = attr.getLocalName(i);
            String attValue = attr.getValue(i);
            curShape.contextMap.put(attName, attValue);
            
            if (attName.equals("anchor-type")) {
            	curShape.setAnchorType(attValue);
            } else if (attName.equals("z-index")) {
            	// z-index is kept as the raw string, without parsing.
            	curShape.lineStyle = attValue;
            } else if (attName.equals("style-name")) {
            	// Properties come from the parser's own style tree when it has one, otherwise from
            	// the listener. A style name that neither source knows leaves sProp null, and
            	// every style-derived field keeps its current value.
            	ShapeProperties sProp = null;
            	if (parser.styleTree != null) {
            		sProp = parser.getGraphicProperties(attValue);
            	} else {
            		sProp = styleSource.getCurrentGraphicPr(attValue);
            	}
            	if (sProp != null) {
            		// Each numbered flag controls one copy, so a property the style never set
            		// leaves the model's current value in place.
            		if (sProp.isSet(5)) {
            			curShape.borderWidth = sProp.getHeight();
            		}
            		if (sProp.isSet(6)) {
            			curShape.wrapType = sProp.getRotation();
            		}
            		if (sProp.isSet(8)) {
            			curShape.relativeHeight = sProp.getOpacity();
            		}
            		if (sProp.isSet(9)) {
            			curShape.lineCap = sProp.getBrightness();
            		}
            		if (sProp.isSet(10)) {
            			curShape.horizontalAlign = sProp.getContrast();
            		}
            		if (sProp.isSet(11)) {
            			curShape.spacing = sProp.getSaturation();
            		}
            		if (sProp.getFill() != null) {
                    int type = sProp.getFill().type;
	                   // The fill type decides where the fill details come from. Type 0 sets
	                   // hidden. Type 1 reads the fill-image fields of the style named by
	                   // imageName. Type 2 reads the gradient of the style named by gradientName.
	                   // Type 3 passes the hatch of the style named by hatchName to setPattern.
	                   // Any other type adds nothing in this chain.
	                   if (type == 0) {
	                	   curShape.hidden = true;
	                   } else if (type == 1) {
	                	   String solidStyleName = sProp.getFill().imageName;
	                	   if (solidStyleName != null) {
	                		   ConnectorProperties solidStyle = parser.getGraphicStyle(solidStyleName);
	                		   if (solidStyle != null) {
	                			   curShape.altText = solidStyle.getFillImage().href;
	                			   curShape.horizontalFrom = solidStyle.getFillImage().type;
	                			   curShape.verticalFrom = solidStyle.getFillImage().show;
	                   			   curShape.layoutFlag = solidStyle.getFillImage().actuate;
	                		   }
	                		   // columnCount is copied whenever imageName is set, even when no
	                		   // style by that name is found.
	                		   curShape.columnCount = sProp.getFill().columnCount;
	                	   }
	                   } else if (type == 2) {
	                   	   String gradientStyleName = sProp.getFill().gradientName;
	                   	   if (sProp.getFill().gradientName != null) {
	                		   ConnectorProperties gradientStyle = parser.getGraphicStyle(gradientStyleName);
	                		   if (gradientStyle != null) {
	                			   curShape.blur = gradientStyle.getGradient().style;
	                			   curShape.shadowColor = gradientStyle.getGradient().startColor;
	                			   curShape.pattern = gradientStyle.getGradient().endColor;
	                			   curShape.rotationBase = gradientStyle.getGradient().angle;
	                		   }
	                   	   }
	                   } else if (type == 3) {
	                    	String hatchStyleName = sProp.getFill().hatchName;
	                    	if (sProp.getFill().hatchName != null) {
	                 		   ConnectorProperties hatchStyle = parser.getGraphicStyle(hatchStyleName);
	                 		   if (hatchStyle != null) {
	                 			   curShape.setPattern(hatchStyle.getHatch().name, hatchStyle.getHatch().style, hatchStyle.getHatch().color, 
	                 				   hatchStyle.getHatch().distance, hatchStyle.getHatch().rotation);
	                 		   }
	                    	}
	                   }
                	
	                   	// anchorDepth records the raw fill type for every fill, including type 0
	                   	// and types with no branch above.
	                   	curShape.anchorDepth = type;
                		String displayName = sProp.getFill().color;
                		// The fill color is stored in name only when present, so a fill without a
                		// color keeps the earlier name.
                		if (displayName != null) {
                			curShape.name = displayName;
                		}
                	}
            		
            		if (sProp.getStroke() != null) {
	                   	// The stroke type is always copied. The dash style, color and width below
	                   	// are each copied only when set.
	                   	curShape.joinType = sProp.getStroke().type;
	                   	String dashStyleName = sProp.getStroke().dashStyle;
	                   	if (dashStyleName != null) {
	                		   ConnectorProperties dashStyle = parser.getGraphicStyle(dashStyleName);
	                		   if (dashStyle != null) {
	                			   // The dash style is passed to setDashStyle by the name held in
	                			   // its getUnit() part.
	                			   curShape.setDashStyle(dashStyle.getUnit().name);
	                		   }
	                	}
	                   	String knockoutDirName = sProp.getStroke().color;
	                    if (knockoutDirName != null) {
	                       curShape.dashName = knockoutDirName;
	                    }
	                   	int knockoutOffset = sProp.getStroke().width;
	                    	// A width of 0 counts as unset and leaves blurRadius unchanged, so it
	                    	// cannot reset an earlier value.
	                    	if (knockoutOffset != 0) {
	                        	curShape.blurRadius = knockoutOffset;
	                    	}
            		}	
            		// Start and end markers are handled the same way. The marker style's name is
            		// stored verbatim in arrowSpec or tailName, and it is also mapped to an arrow
            		// kind. For example, "Line_20_Arrow" gives "arrow", "Circle" gives "oval",
            		// "Square_20_45" gives "diamond" and "Arrow_20_concave" gives "stealth". Any
            		// unlisted name gives "triangle". A marker name with no stored style sets
            		// neither field.
            		if (sProp.getMarkers() != null) {
            			String startMarkerName = sProp.getMarkers().startMarkerName;
            			if (startMarkerName != null) {
           			   ConnectorProperties startMarker = parser.getGraphicStyle(startMarkerName);
           			   if (startMarker != null) {
               			  String sName = startMarker.getMarker().name;
               			  curShape.arrowSpec = sName;
           				  if ("Arrow".equals(sName) || "Square".equals(sName) || 
           						  "Small_20_Arrow".equals(sName) || "Dimension_20_Lines".equals(sName) ||
           						  "Double_20_Arrow".equals(sName) || "Rounded_20_short_20_Arrow".equals(sName) ||
           						  "Symmetric_20_Arrow".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Line_20_Arrow".equals(sName)) {
           					  curShape.startArrowName = "arrow";
           				  } else if ("Rounded_20_large_20_Arrow".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Circle".equals(sName)) {
           					  curShape.startArrowName = "oval";
           				  } else if ("Square_20_45".equals(sName)) {
           					  curShape.startArrowName = "diamond";
           				  } else if ("Arrow_20_concave".equals(sName)) {
           					  curShape.startArrowName = "stealth";
           				  } else if ("Arrowhead_20_1".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_2".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_3".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_4".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_5".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_6".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_7".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_8".equals(sName)) {
           					  curShape.startArrowName = "arrow";
           				  } else if ("Arrowhead_20_9".equals(sName)) {
           					  curShape.startArrowName = "triangle";
           				  } else if ("Arrowhead_20_10".equals(sName)) {
           					  curShape.startArrowName = "oval";
           				  } else if ("Arrowhead_20_11".equals(sName)) {
           					  curShape.startArrowName = "diamond";
           				  } else {
           					  curShape.startArrowName = "triangle";
           				  }
           			   }
            		 }
            			// The end marker is checked even when the start marker is missing. The two
            			// ends are independent.
            			String endMarkerName = sProp.getMarkers().endMarkerName;
            			if (endMarkerName != null) {
           			   ConnectorProperties endMarker = parser.getGraphicStyle(endMarkerName);
           			   if (endMarker != null) {
             			  String eName = endMarker.getMarker().name;
             			  curShape.tailName = eName;
            			   // This chain mirrors the start-marker chain, so a change to one mapping
            			   // needs the same change in the other.
            			   if ("Arrow".equals(eName) || "Square".equals(eName) || 
              						  "Small_20_Arrow".equals(eName) || "Dimension_20_Lines".equals(eName) ||
              						  "Double_20_Arrow".equals(eName) || "Rounded_20_short_20_Arrow".equals(eName) ||
              						  "Symmetric_20_Arrow".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Line_20_Arrow".equals(eName)) {
            				   curShape.endArrowName = "arrow";
            			   } else if ("Rounded_20_large_20_Arrow".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Circle".equals(eName)) {
            				   curShape.endArrowName = "oval";
            			   } else if ("Square_20_45".equals(eName)) {
            				   curShape.endArrowName = "diamond";
            			   } else if ("Arrow_20_concave".equals(eName)) {
            				   curShape.endArrowName = "stealth";
            			   } else if ("Arrowhead_20_1".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_2".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_3".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_4".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_5".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_6".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_7".equals(eName)) {
            				   curShape.endArrowName = "triangle";
            			   } else if ("Arrowhead_20_8".equals(eName)) {
            				   curShape.endArrowName = "arrow";
            			   } else if ("Arrowhead_20_9".equals(eName)) {
              					  curShape.endArrowName = "triangle";
              			   } else if ("Arrowhead_20_10".equals(eName)) {
            				   curShape.endArrowName = "oval";
            			   } else if ("Arrowhead_20_11".equals(eName)) {
            				   curShape.endArrowName = "diamond";
            			   } else {
            				   curShape.endArrowName = "triangle";
            			   }
           			   }
           			}
            		}
            	}
            } else if (attName.equals("text-style-name")) {
            	// ignored
            } else if (attName.equals("x1")) {
            	// x1, y1, x2 and y2 go, in that order, to the top, bottom, left and right distance
            	// setters, each as the raw string.
            	curShape.setDistanceTop(attValue);
            } else if (attName.equals("y1")) {
            	curShape.setDistanceBottom(attValue);
            } else if (attName.equals("x2")) {
            	curShape.setDistanceLeft(attValue);
            } else if (attName.equals("y2")) {
            	curShape.setDistanceRight(attValue);
            } else if (attName.equals("x")) {
            	curShape.setOffsetX(attValue);
            } else if (attName.equals("y")) {
            	curShape.setOffsetY(attValue);
            } else if (attName.equals("width")) {
            	// width is passed unparsed to setRotation, while height is parsed here.
            	curShape.setRotation(attValue);
            } else if (attName.equals("height")) {
	            // cropLeft takes the larger of the parsed height and the current cropBottom. For
	            // example, a parsed height of 500 with cropBottom 300 gives 500, and with
	            // cropBottom 800 gives 800.
	            int heightVal = LengthParser.parseLength(attValue);
            	int cropLeftVal = curShape.cropBottom;
	            if (heightVal > cropLeftVal) {
	            	curShape.cropLeft = heightVal;	            			
	            } else {
	            	curShape.cropLeft = cropLeftVal;	            			
	            }
            } else if (attName.equals("transform")) {
            	curShape.setTransform(attValue);
            } else if (attName.equals("end-y")) {
            	// end-y, end-x and end-cell-address are stored as raw strings, without parsing.
            	curShape.label = attValue;
            } else if (attName.equals("end-x")) {
            	curShape.hyperlink = attValue;
            } else if (attName.equals("end-cell-address")) {
            	curShape.tooltip = attValue;
            } else {
            	System.err.println("[[Unhandled Drawing Tag(ShapeAction attr 1) : "+attName+"]]");
            }
        }
        // The model is pushed before the listener calls, so handlers of child elements that peek
        // at parser.shapeStack find this shape while its content is read.
        parser.shapeStack.add(curShape);

        styleSource.createPict();
        curShape.writeAnchor();
        parser.addShape(curShape.relationMap, curShape.contextMap);
        // setTextBoxStart receives the top of parser.shapes after addShape. end later closes the
        // text box, finishes the shape and pops that same entry.
        styleSource.setTextBoxStart((IShape)parser.shapes.peek(), curShape.relationMap);
    }
    
    @Override
    public final void end(String tag) {
    	// end works on the tops of both stacks that start filled, so child elements must have
    	// popped anything they pushed.
    	ShapeAnchorModel curShape = (ShapeAnchorModel)parser.shapeStack.peek();
        // The text box is closed before writeShape, and the listener receives bounds and shape
        // before either stack is popped.
        styleSource.setTextBoxEnd((IShape)parser.shapes.peek());
    	curShape.writeShape();
    	styleSource.setShapeBounds((IShape)parser.shapes.peek(), curShape.relationMap, curShape.contextMap);
    	styleSource.setShape((IShape)parser.shapes.peek(), curShape.relationMap, curShape.contextMap);
    	parser.shapes.pop();
    	parser.shapeStack.pop();
    }
}
