/*
 * Turns shape records from the binary presentation into drawing-model shapes for the shared
 * conversion in BaseShapeConverter. createShapeInstance and createGroupShapeInstance choose the
 * shape class. createBounds reads the anchor, stores its raw rectangle under ANCHOR_BOUNDS and
 * returns scaled bounds, and convertChildBounds later reads that raw rectangle back for diagonally
 * rotated children. convertData collects animation, shape id, placeholder, bullet, OLE, ink and
 * hyperlink records into a ShowClientData, resolving placeholders and link targets through the
 * context's show document. Text boxes go to the context's textbox converter, and drawing group and
 * drawing records are ignored.
 */
package com.tf.show.filter.binary.anim;

import java.awt.Rectangle;
import com.tf.base.TFLog;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ClientData;
import com.tf.drawing.Cluster;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.OptUtil;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.BaseShapeConverter;
import com.tf.drawing.filter.BinaryWriter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.util.ShapeTransformUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;

import java.net.URISyntaxException;
import java.util.HashSet;

/**
 * This class converts records to shapes.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ShowShapeConverter extends BaseShapeConverter {
	
	/**
	 * Supplies the drawing context for the base class, the show document used for master and
	 * hyperlink lookups, and the textbox converter.
	 */
	private ShapeConversionContext context;
    
	public ShowShapeConverter(ShapeConversionContext shapeContext) {
		super(shapeContext.drawingContext);
		context = shapeContext;
	}

	/**
	 * Does nothing, so drawing group records, like drawing records below, leave no state on this
	 * converter.
	 */
	@Override
	public final void convertDgg(MsofbtDgg dgg, DrawingGroupContainer dgc) {
	}

	@Override
	public final void convertDg(MsofbtDg dg, Cluster cluster) {
	}
	
	/**
	 * A client anchor whose length is not 0x10 holds four 16-bit values in the order top, left,
	 * right, bottom. Any other anchor holds four 32-bit values in the order left, top, right,
	 * bottom.
	 */
	private static Rectangle readAnchorRect(MsofbtAnchor msofbtClientAnchor) {
		byte[] anchor = msofbtClientAnchor.m_anchor;
		int left, top, right, bottom;
		if (msofbtClientAnchor instanceof MsofbtClientAnchor && msofbtClientAnchor.getLength() != 0x10) {
			top    = BinaryWriter.toShort(anchor[0] &0xff , anchor[1] &0xff);
			left   = BinaryWriter.toShort(anchor[2] &0xff , anchor[3] &0xff);
			right  = BinaryWriter.toShort(anchor[4] &0xff , anchor[5] &0xff);
			bottom = BinaryWriter.toShort(anchor[6] &0xff , anchor[7] &0xff);
		} else {
			left   = BinaryWriter.toInt(anchor[0] &0xff, anchor[1] &0xff, anchor[2] &0xff, anchor[3] &0xff);
			top    = BinaryWriter.toInt(anchor[4] &0xff, anchor[5] &0xff, anchor[6] &0xff, anchor[7] &0xff );
			right  = BinaryWriter.toInt(anchor[8] &0xff, anchor[9] &0xff, anchor[10] &0xff, anchor[11] &0xff);
			bottom = BinaryWriter.toInt(anchor[12] &0xff, anchor[13] &0xff, anchor[14] &0xff , anchor[15] &0xff);
		}
		
		// x and y keep left and top as read, and the size uses absolute differences. Example: left
		// 100 and right 40 gives x 100 and width 60.
		return new Rectangle(left, top, Math.abs((right - left)), Math.abs((bottom - top)));
	}
	
	@Override
	public final ShapeBounds createBounds(MsofbtAnchor msofbtClientAnchor, IShape shape) {
		Rectangle bounds = readAnchorRect(msofbtClientAnchor);
		// The unscaled rectangle is stored first because convertChildBounds reads it back for
		// diagonal rotations.
		shape.putAdditionalProperty(IShape.ANCHOR_BOUNDS, bounds);
		
		bounds = new Rectangle(
						UnitConverter.convert((long) bounds.x),
						UnitConverter.convert((long) bounds.y),
						UnitConverter.convert((long) bounds.width),
						UnitConverter.convert((long) bounds.height));
		
		// convertChildBounds casts bounds back to FloatRectangularBounds, so this wrapper type is
		// relied on.
		return new FloatRectangularBounds(bounds);
	}

	@Override
	public final void convertData(MRecord recordContainer, IShape shape)
	{
		// A ShowClientData is attached to the shape even when recordContainer is null; it then
		// holds no placeholder or link data.
		ShowClientData showClientData = new ShowClientData();

		MContainer mcontainer = (MContainer) recordContainer;
		if(mcontainer != null){
			
			Slide slide = PaperSizeTable.getSlide(shape);
			MContainer aVectorMContainer = mcontainer;			
			// Animation settings come from atom 4081 inside container 4116. If the container lacks
			// that atom, ANIMATION_INFO is set to null.
			MContainer oeContainer = (MContainer) aVectorMContainer.findChild(4116);
			
			if(oeContainer != null)
			{
				AnimationInfoAtom animInfo = (AnimationInfoAtom) oeContainer.findChild(4081);
				shape.putAdditionalProperty(IShape.ANIMATION_INFO, animInfo);
			}
			
			int shapeId = 0;
			boolean isGroup = false;
			// On a master slide, atom 1055 becomes the shape's own id. On any other slide, or when
			// no slide is found, it is kept as SLIDE_SHAPE_ID, which is used below to find the
			// matching master shape.
			MRecord shapeIdRecord = aVectorMContainer.findChild(1055);
			if (shapeIdRecord != null) {
				shapeId = ((MAtom)shapeIdRecord).getIntValue();
				if (slide != null && slide.isMaster()) {
					shape.setShapeID(shapeId);
				} else {
					shape.putAdditionalProperty(IShape.SLIDE_SHAPE_ID, shapeId);
				}
			}
			
			OEPlaceholderAtom animOEAtom = (OEPlaceholderAtom) aVectorMContainer.findChild(3011);
			// Placeholder atom 3011 is ignored for shapes that sit inside a group.
			if (animOEAtom != null && !(shape.getContainer() instanceof GroupShape)) {
				PlaceholderProperty placeholderProperty = null;
				if (shapeIdRecord != null) {
					// If the master has a shape with the same id, its placeholder property is
					// reused. If not, isGroup is set, which later marks the new property with idx
					// -3.
					Slide currentSlide = context.getShowDocument().getMaster(slide);
					IShape currentShape = currentSlide.findShape((long) shapeId);

					if (currentShape != null) {
						placeholderProperty = PlaceholderUtil.getPlaceholderProperty(currentShape);
						isGroup = false;
					} else {
						isGroup = true;
					}
				}

				if (placeholderProperty == null) {
					if (animOEAtom != null) {
						int placeholderType = animOEAtom.placeholderID;
						int size = animOEAtom.size;
						int orientation = (int)animOEAtom.placementID;
						
						// Placeholder ids 0x11 and 0x12 (17 and 18) set the last constructor
						// argument to 1.
						boolean isBothSize = ((placeholderType == 0x12) || (placeholderType == 0x11));
						
						// maps the binary placeholder id to the placeholder type
						int phType;
						// Example: ids 1, 13 and 17 all give type 1, id 24 gives 14, and an
						// unlisted id such as 25 gives 0.
						switch(placeholderType)
						{
							case 1:
							case 13:
							case 17: phType = 1;  break;
							case 2:
							case 6:
							case 12:
							case 14:
							case 18: phType = 2;  break;
							case 3:
							case 15: phType = 7;  break;
							case 4:
							case 16: phType = 8;  break;
							case 5:
							case 11: phType = 15; break;
							case 7:  phType = 3;  break;
							case 8:  phType = 4;  break;
							case 9:  phType = 5;  break;
							case 10: phType = 6;  break;
							case 19:
							case 20:
							case 23: phType = 9;  break;
							case 21: phType = 11; break;
							case 22: phType = 12; break;
							case 24: phType = 14; break;
							default: phType = 0;  break;
						}
						
						// Types 3, 4 and 5 replace the atom's placement with a fixed orientation.
						// Example: placeholder id 8 maps to type 4, which forces orientation 12.
						switch(phType)
						{
							case 3 :  orientation = 10;
							          break;
							case 4 :  orientation = 12;
							          break;
							case 5 :  orientation = 11;
							          break;
						}
						placeholderProperty = new PlaceholderProperty(phType, size, orientation, isBothSize ? 1 : 0);
					} else {
						placeholderProperty = null;
					}

					// When the master lookup failed, the property is kept and marked with idx -3.
					// Otherwise a type of 0 drops the property, so the shape is not treated as a
					// placeholder.
					if (isGroup) {
						placeholderProperty.idx = (short) -3;
					} else if (placeholderProperty.type == 0) {
						placeholderProperty = null;
					}
				}
				showClientData.phProp = placeholderProperty;
			}
			
			// placeholder taken from the master by placeholder type
			MRecord placeholderRecord = aVectorMContainer.findChild(1056);
			// Atom 1056 overrides any property from atom 3011: its first data byte 7, 8 or 9 maps
			// to type 3, 4 or 5 (anything else maps to 0), and the master's placeholder of that
			// type supplies the property. Without the atom, header and footer placeholder types
			// are cleared on ordinary slides but kept on masters and notes.
			if (placeholderRecord != null) {
	    		int oeType = ((MAtom) placeholderRecord).data[0];
				
				int placeholderType;			
				switch(oeType) {
					case 7:  placeholderType = 3; break;
					case 8:  placeholderType = 4; break;
					case 9:  placeholderType = 5; break;
					default: placeholderType = 0; break;
				}
				 
				Slide currentSlide = context.getShowDocument().getMaster(slide);
				showClientData.phProp = PlaceholderUtil.getPlaceholderProperty(PlaceholderUtil.findPlaceholder(currentSlide, placeholderType));
				shape.putAdditionalProperty(IShape.PLACEHOLDER_TYPE, placeholderType);
			}else if(slide != null && !slide.isMaster() && !slide.isNotes() && 
					 PlaceholderUtil.isHeaderFooterType(showClientData.phProp != null ? showClientData.phProp.type : 0))
				showClientData.phProp = null;
			
			// bullet information from the PPT9 program tag
			IShape.Key bulletInfo = IShape.BULLET_INFO_KEY;
			// Each 5002 tag is named by its 4026 string. The first tag whose name ends in PPT9 and
			// that has tag data supplies the 4012 bullet atom, and the loop ends there.
			MContainer onl = (MContainer) aVectorMContainer.findChild(5000);
        	ExBulletInfoAtom atom = null;
	         if(onl != null){
	        	MRecord[] child = onl.getChildren();
	        	ProgBinaryTag tag;
        
	        	// Bounded by getChildCount rather than by the array length.
	        	for(int i = 0; i < onl.getChildCount(); i++){
	        		if (child[i].getType() == 5002) {
	        			tag = (ProgBinaryTag) child[i];
	        			String type = ((CString)tag.findChild(4026)).text;
	        			int version = 0;
	        			if (type != null) {
	        				if (type.endsWith("PPT9")) {
	        					version = 9;
	        				}else if(type.endsWith("PPT10")){
	        					version = 10;
	        				}
	        			}
	        			if (version == 9) {
	        				BinaryTagData data = tag.getTagData();
	        				if (data != null) {
	        					atom = (ExBulletInfoAtom) data.findChild(4012);
	        					break;
	        				}
	        			}
	        		}
	        	}
	        }
	        
	        // Stored even when no PPT9 tag was found, in which case the value is null.
	        shape.putAdditionalProperty(bulletInfo, atom);
	        // 0xbc1 is record type 3009, the same OLE reference record that createShapeInstance
	        // checks.
	        showClientData.oleRef = (ExObjRefAtom) aVectorMContainer.findChild(0xbc1);
			// Only marks that a 4082 interactive container exists; the link targets are resolved
			// in the loop below.
			if( (MContainer)aVectorMContainer.findChild( 4082 ) != null)
				showClientData.bInteractiveInfo = true;
			// Record 3035 marks ink. The cast assumes an AutoShape, and fill is switched off for
			// it.
			if(aVectorMContainer.findChild(3035) != null)
			{
				shape.setInkType(true);
				((AutoShape)shape).setFillOK(false);
			}
		}
		
		((DefaultShape)shape).setOwnObjectProperty(IShape.CLIENT_DATA, showClientData);
		
		// Every direct 4082 child is handled, so a shape can carry both a click link and a hover
		// link.
		MRecord records[] = recordContainer != null ? ((MContainer)recordContainer).getChildren() : new MRecord[0];
        for(int i = 0; i < records.length; i++)
            if(records[i] != null && records[i].getType() == 4082)
            {
                MContainer cont = (MContainer)records[i];
                InteractiveInfoAtom atom = (InteractiveInfoAtom)cont.findChild(4083);
                Integer sliddId = null;
                try
                {
                    // A URISyntaxException is logged as a warning and leaves sliddId null.
                    sliddId = com.tf.show.filter.binary.util.HyperlinkUtil.getTargetSlideId(context.getShowDocument(), atom);
                }
                catch(URISyntaxException e)
                {
                    TFLog.warn(TFLog.Category.SHOW, e.getMessage());
                }
                
                // When no target slide resolves, a link whose hyperlink type is not 255 still
                // records -1 for its action; type 255 leaves both ids untouched.
                ClientData clientData = shape.getClientData();
                // instance 0 is the click action, otherwise the mouse-over action
                if(sliddId != null)
                {
                    if(cont.getHeader().getInstance() == 0)
                        ((ShowClientData)clientData).setHlinkClickID(sliddId);
                    else
                        ((ShowClientData)clientData).setHlinkHoverID(sliddId);
                }
                else if(atom._hyperlinkType != 255)
                    if(cont.getHeader().getInstance() == 0)
                        ((ShowClientData)clientData).setHlinkClickID(Integer.valueOf(-1));
                    else
                        ((ShowClientData)clientData).setHlinkHoverID(-1);
            }

	}

	
	@Override
	public final void convertTextbox(MRecord anchorRecord, IShape shape) {
		// The whole text conversion is delegated to the textbox converter held by the context.
		context.getTextboxConverter().convert(anchorRecord, shape);
	}

	@Override
	public final void convertExOpt(MsofbtExOPT msofbtExOPT, IShape shape){
		super.convertExOpt(msofbtExOPT, shape);
		// Bit 0xa of the extended option flags sets USER_DRAWN; a clear bit leaves the value set at
		// creation (false) unchanged.
		boolean boolValue = com.tf.drawing.util.BitUtil.getBit(OptUtil.readFlags(msofbtExOPT), 0xa) == 1;
		if (boolValue) {
			((DefaultShape)shape).setOwnBooleanProperty(IShape.USER_DRAWN, true);
		}
	}	

	@Override
	public final void convertChildBounds(IShape shape, ShapeBounds relativeBounds, ShapeBounds bounds) {
		// relativeBounds is read as a FloatRectangularBounds, the type that createBounds returns.
		Rectangle relRect = ((FloatRectangularBounds)relativeBounds).getRect();
		
		// Diagonally rotated shapes are laid out from the raw anchor saved by createBounds,
		// rotated by 90 degrees, and not from the shape's current bounds.
		if (ShapeTransformUtil.isDiagonalAngle(shape.getRotation())) {
			Rectangle anchorBounds = (Rectangle)shape.getAdditionalProperty(IShape.ANCHOR_BOUNDS);
			if (anchorBounds != null) {
				// Ratio of the scaled anchor within relRect. The mapped bounds rectangle is
				// rotated, and the final child bounds are that rectangle's ratio within boundRect.
				RatioBounds ratioBounds = ShapeUtils.computeRatioBounds(relRect, new Rectangle(
					UnitConverter.convert((long) anchorBounds.x),
					UnitConverter.convert((long) anchorBounds.y),
					UnitConverter.convert((long) anchorBounds.width),
					UnitConverter.convert((long) anchorBounds.height)));
				
				Rectangle boundRect = ((FloatRectangularBounds)bounds).getRect();
				Rectangle rrct = ratioBounds.mapRect(boundRect);
				ShapeTransformUtil.rotateGraphicsBy90(rrct);
				shape.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(boundRect, rrct)));
				return;
			}
		}
		
		// Used for other rotations, and when no anchor was stored: the shape's own bounds
		// expressed as a ratio of relRect.
		Rectangle boundRect = ((FloatRectangularBounds)shape.getBounds()).getRect();
		shape.setBounds(new ChildBounds(ShapeUtils.computeRatioBounds(relRect, boundRect)));		
	}
	
	/**
	 * Creates the new shape instance. 
	 */
	@Override
	public final IShape createShapeInstance(MContainer parent) {
		IShape shape = null;
		
		// The sp atom 61450 must be present. Without a shape type, null is returned.
		MsofbtSp sp = (MsofbtSp) parent.findChild(61450);
		if (sp.hasShapeType()) {
			if (sp.isGroup()){
				shape = new GroupShape();
			} else {
				boolean isMedia = false;
				MRecord clientData = parent.findChild(61457);
				// A shape is a media shape only if its client data (61457) holds an OLE reference
				// (3009) and an interactive container whose 4083 atom has action 6.
				if (clientData != null && ((MContainer) clientData).findChild(3009) != null) {
					MRecord interactiveInfoRec = (((MContainer) clientData).findChild(4082));
					// interactive action 6 plays media
					if ((interactiveInfoRec != null) && (6 == ((InteractiveInfoAtom) ((MContainer) interactiveInfoRec).findChild(4083))._action)) {
	                    isMedia = true;
					}
				}
				shape = isMedia ? new ShowMediaShape() : new ShowAutoShape();
			}
		}
		
		// Starts as false; convertExOpt sets it to true when bit 0xa of the extended options is
		// set.
		if (shape != null) {
			((DefaultShape)shape).setOwnBooleanProperty(IShape.USER_DRAWN, false);
		}
			
		return shape;
	}

	@Override
	public final GroupShape createGroupShapeInstance(MContainer parent) {
		GroupShape gs = null;
		// Diagram groups differ only in the diagram flag; both branches create a plain GroupShape.
		if (isDiagram(parent)){
			gs = new GroupShape();
			gs.setDiagram(true);
		}
		else{
			gs = new GroupShape();
		}
		gs.setOwnBooleanProperty(IShape.USER_DRAWN, false);
		
		return gs;
	}
	
	/**
	 * Gathers raw anchor edges, in unscaled file units, from every child after the first; child 0
	 * is skipped. Each of those children is cast to MContainer. The HashSets drop repeated values,
	 * and xPointHashSet may be null, in which case only rows are collected.
	 */
	public final void collectAnchorBounds(MContainer currentShapeContainer, HashSet yPointHashSet, HashSet xPointHashSet) {
		MRecord[] miniRecords = currentShapeContainer.getChildren();
		for (int recordIndex = 1; recordIndex < currentShapeContainer.getChildCount(); recordIndex++) {
			
			MContainer miniCurrentContainer = (MContainer)miniRecords[recordIndex];
			MRecord miniAnchorRecord = miniCurrentContainer.findChild(0xF00F);
			
			Rectangle bound = new Rectangle();
			// A child with no 0xF00F anchor contributes an empty rectangle, so it adds 0 to each
			// set.
			if (miniAnchorRecord != null) {
				MsofbtAnchor anchor = (MsofbtAnchor) miniAnchorRecord;
				bound = readAnchorRect(anchor);				
			}
			
			// Example: an anchor with left 10, top 20, right 50 and bottom 80 adds 20 and 80 to
			// the y set and 10 and 50 to the x set.
			yPointHashSet.add(bound.y);
			yPointHashSet.add(bound.y + bound.height);
			
			if (xPointHashSet != null) {
				xPointHashSet.add(bound.x);
				xPointHashSet.add(bound.x + bound.width);			
			}
		}
	}
}
