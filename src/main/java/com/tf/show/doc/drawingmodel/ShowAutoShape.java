/*
 * Adds presentation behavior to the generic auto shape: a map of style references, placeholder
 * defaults and text-host accessors. For style keys, getObjectProperty starts from the shape's own
 * format or the default. It then attaches a STYLE_REFERENCE built from the style map and a
 * RESOLVE_PARENT taken from the parent's matching format. getFillFormat and getLineFormat then
 * force no fill and no line on placeholders and on shapes that have a resolve parent. copy
 * rebuilds the style map from StyleRef.copy() results and clones the text box, pointing its
 * document at the copy.
 */
package com.tf.show.doc.drawingmodel;

import java.awt.Rectangle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextHost;
import com.tf.show.doc.text.FontNameUtils;
import com.tf.show.util.FillUtil;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;

import lombok.SneakyThrows;

@SuppressWarnings("deprecation")
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShowAutoShape extends AutoShape implements TextHost {

	/**
	 * Maps StyleType to StyleRef. addStyleRef fills it, getStyleRef and getStyleReferenceFormat
	 * read it, and dispose sets it to null.
	 */
	protected HashMap styleMap = new HashMap();

	public ShowAutoShape() {
		super();
	}
	public ShowAutoShape(int shapeType) {
		super(shapeType);
	}

	/**
	 * OLE가 붙은 도형인지 체크한다
	 */
	public boolean hasOleReference()
	{
		// Any client data present must be a ShowClientData, or the cast fails.
		if(getClientData()!=null)
		{
			ShowClientData clientData = (ShowClientData)getClientData();
			return clientData.hasOleRef();
		}
		return false;
	}

	public int getPlaceholderIndex() {
		return PlaceholderUtil.getPlaceholderIndex(this);
	}

	public void setPlaceholderIndex(int index)  {
		PlaceholderUtil.setPlaceholderIndex(this, index);
	}

	public int getPlaceholderType() {
		return PlaceholderUtil.getPlaceholderType(this);
	}

	public void setPlaceholderType(int type) {
		PlaceholderUtil.setPlaceholderType(this, type);
	}

	public boolean isNoLineDrawDash() {

		LineFormat lineFormat = getLineFormat();
		// True only when the line is not visible and PlaceholderUtil also asks for a dashed
		// outline.
		return !lineFormat.getBooleanProperty(LineFormat.visibleKey) && PlaceholderUtil.shouldDrawDash(this);
	}

	public boolean isNoFillHitTest() {
		int shapeType = getShapeType();
		return shapeType == 75 || shapeType == 201 || PlaceholderUtil.isPlaceholder(this);
	}

	public boolean isRotateOK(){
		// If LOCK_ROTATION is not defined at all, rotation is allowed; otherwise the inherited
		// check decides.
		if(!isDefined_BooleanProperty(LOCK_ROTATION)){
			return true;
		}
		return super.isRotateOK();
	}
	
	/**
	 * Title에 그림자를 주는 여부.
	 */
	public boolean isShadeToTitle() {
		return getBooleanProperty(SHADE_TO_TITLE);
	}
	
	/**
	 * Title에 그림자를 주는 여부.
	 */
	public void setShadeToTitle(boolean shego) {
		setBooleanProperty(SHADE_TO_TITLE, shego);
	}

	public String toString() {
		return "<ShowAutoShape id=" + getShapeID() +
				" type=" + getShapeType() +
				" placementType: " + getPlaceholderType() +
				" placementID: " + getPlaceholderIndex() +
				" isMaster: " + PlaceholderUtil.isMaster(this) +
				" container: " + getContainer() +
				" master: " + getResolveParent() +
				">";
	}

	@SneakyThrows
	public IShape copy() {

		IShape copied = super.copy();
		// The copy gets a new map of StyleRef.copy() results instead of sharing this shape's map.
		HashMap copyStyleMap = new HashMap();
		Iterator iter = styleMap.keySet().iterator();
		StyleType st;
		while(iter.hasNext()){
			st = (StyleType)iter.next();
			copyStyleMap.put(st, ((StyleRef)styleMap.get(st)).copy());
		}
		((ShowAutoShape)copied).styleMap = copyStyleMap;

		ClientTextbox ct = copied.getClientTextbox();
		// The cloned text box's document is given the copied shape as its shape object, so it
		// refers to the copy rather than to this shape.
		if(ct instanceof ShowClientTextbox) {
			// set new client textbox - text doc must be replaced.
			ClientTextbox cloned = (ShowClientTextbox)ct.clone();
			copied.setClientTextbox(cloned);
			((ShowClientTextbox)cloned).textDoc.setShapeObject(copied);
		}

		return copied;
	}

	/**
	 * 카피될때 RESOLVE_PARENT와 STYLE_REFERENCE를 지워줘야 한다.
	 */
	protected Format copyFormat(Format baseArg) {
		// Strips STYLE_REFERENCE and RESOLVE_PARENT from this shape's own style-key formats.
		// getObjectProperty attaches these to non-constant formats and reattaches them on the next
		// lookup.
		Format copyFormat = super.copyFormat(baseArg);
		Object childFormat = null;
		for(int i=0; i<FORMAT_KEYS.length; ++i){
			if(isDefined_ObjectProperty(FORMAT_KEYS[i])){
				childFormat = getOwnObjectProperty(FORMAT_KEYS[i]);
				if(ShapeUtil.isStyleKey(FORMAT_KEYS[i])){
					((Format)childFormat).removeObjectProperty(RESOLVE_PARENT);
					((Format)childFormat).removeObjectProperty(STYLE_REFERENCE);
				}
			}
		}
		return copyFormat;
	}

	protected Format getStyleReferenceFormat(IShape.Key key) {
		Format retval = null;
		// Only fill, line, effect and background keys yield a format; any other key returns null.
		// Fill uses bgRef when the map holds one, and background uses fillRef when the map holds
		// one. Only the background lookup passes true to FillUtil.
		boolean isFill = key == IShape.FILL_FORMAT;
		boolean isLine = key == IShape.LINE_FORMAT;
		boolean isEtc = key == IShape.EFFECT_FORMAT;
		boolean isBg = key == IShape.BACKGROUND_FORMAT;
		if(isFill){
			StyleType st = StyleType.fillRef;
			if(styleMap.containsKey(StyleType.bgRef)){
				st = StyleType.bgRef;
			}
			retval = FillUtil.getStyleFormat(this, st, false);
		} else if(isLine){
			StyleType st = StyleType.lnRef;
			retval = FillUtil.getStyleFormat(this, st, false);
		} else if(isEtc){
			StyleType st = StyleType.effectRef;
			retval = FillUtil.getStyleFormat(this, st, false);
		} else if(isBg){
			StyleType st = StyleType.bgRef;
			if(styleMap.containsKey(StyleType.fillRef)){
				st = StyleType.fillRef;
			}
			retval = FillUtil.getStyleFormat(this, st, true);
		}
		return retval;
	}

	public ShapeBounds getBounds() {

		ShapeBounds sb = super.getBounds();
		
		// With no bounds stored, the shape falls back to a paper-sized rectangle at 0,0. For
		// example, paper 5760 by 4320 gives 0, 0, 5760, 4320.
		if (sb == null) {
			Dimension paperSize = PaperSizeTable.forShape(this).getPaperSize();
			sb = new RectangularBounds(new Rectangle(0, 0, paperSize.width, paperSize.height));
		}
		return sb;
	}

	public boolean isLockAgainstGrouping(){
		return PlaceholderUtil.isPlaceholder(this) || this instanceof ShowTableShape;
	}

	public MSOColor getFontColor() {
		StyleRef styleRef = getStyleRef(StyleType.fontRef);
		return styleRef!=null? styleRef.color : null;
	}

	public String getFontNameStyle(LangFontKind lfk, String name, String regex) {
		// The root shape's container must be a Slide whose doc field is a ShowDoc, because both
		// are cast here.
		Slide slide = (Slide)ShapeUtils.getRootShape(this).getContainer();
		Object doc = slide.doc;
		return FontNameUtils.getFontNameStyle((ShowDoc)doc, slide, lfk, name, regex);
	}



	public void addStyleRef(StyleType type, StyleRef value) {
		styleMap.put(type, value);
	}

	public StyleRef getStyleRef(StyleType type) {
		return (StyleRef)styleMap.get(type);
	}

	/**
	 * @see TextFormat#ANCHOR
	 */
	public int getAnchor() {
		return getTextFormat().getIntProperty(TextFormat.ANCHOR);
	}

	/**
	 * @see TextFormat#WRAP_MODE
	 */
	public int getWrapMode() {
		return getTextFormat().getIntProperty(TextFormat.WRAP_MODE);
	}

	public int getTextFlow() {
		return getTextFormat().getIntProperty(TextFormat.TEXT_FLOW);
	}



	public boolean fitToShape() {
		return getTextFormat().isFitToShape();
	}
	
	
	public int getAutofit()
	{
		return getTextFormat().getIntProperty(TextFormat.AUTOFIT);
	}

	public ClientTextbox getClientTextbox() {

		// Only a CLIENT_TEXTBOX defined on this shape itself is returned; otherwise the result is
		// null.
		if (!isDefined_ObjectProperty(CLIENT_TEXTBOX)) return null;
		return super.getClientTextbox();
	}

	public Object getObjectProperty(IShape.Key key)  {

		if (key == CLIENT_TEXTBOX && !isDefined(CLIENT_TEXTBOX)) {
			return null;
		}
		// Style keys are resolved here; every other key uses the inherited lookup.
		if (ShapeUtil.isStyleKey(key)) {
			System.currentTimeMillis();
			Format thisFormat = (Format)getOwnObjectProperty(key);
			if(thisFormat==null){
				thisFormat = (Format)getObjectDefaultValue(key);
			}
			// No references are attached when there is no format or when the shape carries an OLE
			// reference.
			if(thisFormat != null && !hasOleReference())
			{
				// A non-constant fill format gets no style reference added.
				if(key==FILL_FORMAT && !thisFormat.isConstant()){
					// keep the resolved 
				}else{
					if(styleMap!=null && !styleMap.isEmpty()){
						Format refFormat = getStyleReferenceFormat(key);
						if(refFormat != null){
							// A constant format is replaced with newInstance() before being
							// changed, so the constant object itself is left as it was.
							if(thisFormat.isConstant()){
								thisFormat = thisFormat.newInstance();
							}
							thisFormat.setObjectProperty(STYLE_REFERENCE, refFormat);
						}
					}
				}	
				// The parent's format for the same key becomes RESOLVE_PARENT only when that
				// format is not constant.
				if(isDefined_ObjectProperty(RESOLVE_PARENT)){
					Format parentFormat = (Format)getObjectProperty(RESOLVE_PARENT);
					Format parentChildFormat = (Format)parentFormat.getObjectProperty(key);
					if(!parentChildFormat.isConstant()){
						if(thisFormat.isConstant()){
							thisFormat = thisFormat.newInstance();
						}
						thisFormat.setObjectProperty(RESOLVE_PARENT, parentChildFormat);
					}
				}
			}
			return thisFormat;
		}else{
			return super.getObjectProperty(key);
		}
	}

	public FillFormat getFillFormat() {
		FillFormat fillFormat = super.getFillFormat();
		// set no fill style to placeholder
		if (fillFormat.isConstant() && (PlaceholderUtil.isPlaceholder(this) || getResolveParent()!=null)) {
			fillFormat = new FillFormat();
			fillFormat.setFilled(false);
			fillFormat.setConstant(true);
		}
		return fillFormat;
	}

	public LineFormat getLineFormat() {
		LineFormat lineFormat = super.getLineFormat();
		// set no line style to placeholder
		if (PlaceholderUtil.isPlaceholder(this) || getResolveParent()!=null) {
			// A constant line is replaced by a new invisible one. A non-constant line without
			// RESOLVE_PARENT gets an invisible constant line as its RESOLVE_PARENT, which changes
			// the returned object itself.
			if (lineFormat.isConstant()) {
				// Let's apply no-line when that is defined as default value
				lineFormat = new LineFormat();
				lineFormat.setVisible(false);
				lineFormat.setConstant(true);
			} else if (!lineFormat.isDefined(Format.RESOLVE_PARENT)) {
				// forcibly add the no-line style as the resolve parent
				LineFormat forcedStyleFormat = new LineFormat();
				forcedStyleFormat.setVisible(false);
				forcedStyleFormat.setConstant(true);
				lineFormat.setObjectProperty(RESOLVE_PARENT, forcedStyleFormat);
			}
		}
		return lineFormat;
	}

	public void dispose() {
		// After dispose the map is null; getObjectProperty checks for that and attaches no style
		// reference.
		if(styleMap!=null) {
			styleMap.clear();
			styleMap=null;
		}
	};


	public DefaultStyledDocument virtualDoc = null;
}
