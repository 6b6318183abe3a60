/*
 * Serializes a table-style list into a DrawingML tblStyleLst part. serialize writes the root with
 * the default style id, then hands off to writeStyles. writeStyles first copies each predefined
 * style's XML unchanged out of one of two bundled zip resources, which openTableStyleZip opens
 * only when first needed. It then generates a tblStyle element for each temporary style through
 * writeTemporaryStyle, writeBorder and writeColor. A failure on one style is logged and that style
 * is skipped, and serialize closes and clears both zip fields at the end.
 */
package com.tf.show.filter.xml.ex;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class TableStyleListExporter
{
    /**
     * These zip fields are opened lazily by writeStyles and set back to null by serialize, so a
     * later serialize call opens them again.
     */
    private  ZipFile pptTableStyleZip = null;
    private  ZipFile hanshowTableStyleZip = null;
    private DocumentSession tempFileFactory = null;
    
    // Data
    private TableStyleList tableStyleList;

    /**
     * Constructor with data.
     * @param tempFileFactory
     * @param list
     */
    public TableStyleListExporter(DocumentSession tempFileFactory, TableStyleList list){
        this.tempFileFactory = tempFileFactory;
        this.tableStyleList = list;
    }

    /**
     * The catch only logs, so the returned bytes are whatever was written before any failure. The
     * zips are closed after the try, so they are released on both paths.
     */
    public final byte[] serialize() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Creates a writer.
            XmlWriter xmlWriter = XmlWriterFactory.create(baos);
            xmlWriter.beginDocument();

            // Sets the prefix.
            xmlWriter.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");

            // Writes the root tag.
            xmlWriter.startRootTag("a:tblStyleLst");

            // Writes default table style ID.
            xmlWriter.writeAttribute("def", getTableStyleIDString(tableStyleList.defaultTableStyleID));

            // Writes each styles.
            writeStyles(xmlWriter);

            // Writes an end tag.
            xmlWriter.endTag();

            // Ends an XML.
            xmlWriter.endDocument();
        } catch (Exception e) {
            TFLog.debug(Category.SHOW, e.getMessage(), e);
        }
        
        // A failure to close is ignored, and the field is cleared regardless.
        if (pptTableStyleZip != null) {
            try {
                pptTableStyleZip.close();
            } catch (IOException e) {
            } finally {
                pptTableStyleZip = null;
            }
        }
        if (hanshowTableStyleZip != null) {
            try {
                hanshowTableStyleZip.close();
            } catch (IOException e) {
            } finally {
                hanshowTableStyleZip = null;
            }
        }
        
        byte[] bytes = baos.toByteArray();
        return bytes;
    }

    private void writeStyles(XmlWriter xmlWriter) {
    	
    	// Predefined styles are written before temporary ones, so they come first in the output.
    	Iterator<TableStyleIDList> tableStyleIDIter = tableStyleList.getTableStyleIDIterator();
    	while (tableStyleIDIter.hasNext()) {
    		TableStyleIDList tableStyleIDList = tableStyleIDIter.next();
    		try {
                boolean isOptional = tableStyleIDList.isOptionalStyle();
                
    			// The optional flag picks which bundled zip holds the style, and each zip is
    			// opened at most once per serialize call.
    			if (isOptional) {
                    if (null == hanshowTableStyleZip) {
                        hanshowTableStyleZip = openTableStyleZip(isOptional);
                    }
                } else {
                    if (null == pptTableStyleZip) {
                        pptTableStyleZip = openTableStyleZip(isOptional);
                    }
                }

                // The style id is used directly as the zip entry name. If the entry cannot be
                // read, the failure lands in the catch below and only that style is left out.
                ZipEntry entry = isOptional ? 
                                    hanshowTableStyleZip.getEntry(tableStyleIDList.getTableStyleID()) :
                                    pptTableStyleZip.getEntry(tableStyleIDList.getTableStyleID());
                InputStream inputStream = isOptional ?
                                            hanshowTableStyleZip.getInputStream(entry) : 
                                            pptTableStyleZip.getInputStream(entry);
                // The whole entry is read, however many reads the inflater needs; the XML is
                // decoded as UTF-8 and written unchanged.
                byte[] buffer = new byte[(int) entry.getSize()];
                new DataInputStream(inputStream).readFully(buffer);
                // Copies the predefined style XML as it is.
                ThemeXmlWriter.writeRaw(xmlWriter, new String(buffer, "UTF-8"));
                inputStream.close();
            } catch (Exception e) {
                TFLog.debug(Category.SHOW, e.getMessage(), e);
            }
    	}
    	
    	Iterator<String> iter = tableStyleList.getTemporaryTableStyleIDIterator();
    	// Temporary styles are numbered from 1 in iteration order, giving "Table Style 1", "Table
    	// Style 2" and so on. idx also advances when a style fails, so each name keeps its
    	// position.
    	int idx = 1;
    	while (iter.hasNext()) {
    		String id = iter.next();
    		try {
    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tblStyle");

				StringBuilder buf = new StringBuilder();
				
				// Braces are added only on the sides that lack them: "abc" becomes "{abc}", "{abc"
				// becomes "{abc}", and "{abc}" is left unchanged.
				if (id.startsWith("{") == false) {
					buf.append("{");
				}
				buf.append(id);
				if (id.endsWith("}") == false) {
					buf.append("}");
				}
				
                xmlWriter.writeAttribute("styleId", buf.toString());
                xmlWriter.writeAttribute("styleName", "Table Style " + idx);
                
                writeTemporaryStyle(xmlWriter, id);
                
                xmlWriter.endTag();
    		} catch (Exception e) {
                TFLog.debug(Category.SHOW, e.getMessage(), e);
            }    		
    		idx++;
    	}
    } 
    
    /**
     * Writes the background fillRef and effectRef, then one element per table part that has a
     * style context.
     */
    private void writeTemporaryStyle(XmlWriter xmlWriter, String id) throws IOException 
    {
    	TemporaryTableStyle tableStyle = tableStyleList.getTemporaryTableStyle(id);

    	// fillref
    	Integer fillref = tableStyle.getBackgroundFillRef();
    	MSOColor fillrefColor = tableStyle.getBackgroundFillColor();

    	// The index and the color are both required; if either is null, the element is omitted.
    	if (fillref != null && fillrefColor != null) {
        	xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fillRef");
        	xmlWriter.writeAttribute("idx", fillref.toString());
        	
        	writeColor(xmlWriter, fillrefColor);
        	
        	xmlWriter.endTag();
    	}
    	
    	// effectRef
    	Integer effectref = tableStyle.getBackgroundEffectRef();
    	MSOColor effectrefColor = tableStyle.getBackgroundEffectColor();
    	
    	if (effectref != null && effectrefColor != null) {
        	xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "effectRef");
        	xmlWriter.writeAttribute("idx", effectref.toString());
        	
        	writeColor(xmlWriter, effectrefColor);
        	
        	xmlWriter.endTag();
    	}
    	
    	// Iterating the enum values makes the output order follow the enum, not the order in which
    	// contexts were stored.
    	for (TableStyleElement elem : TableStyleElement.values()) {
    		if (tableStyle.hasTableStyleContext(elem)) {

    			// Each part element holds tcTxStyle followed by tcStyle. tcTxStyle is written even
    			// when no font context exists, and is then empty.
    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", elem.tagName);
    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcTxStyle");
    			
    			if (tableStyle.hasFontStyleContext(elem)) {
	    			SimpleAttributeSet fontStyle = tableStyle.getFontStyleContext(elem);
	    			
	    	    	// The b and i attributes must be written while tcTxStyle is still the open
	    	    	// tag, that is, before the fontRef child starts.
	    	    	if (TextAttributes.isBold(fontStyle)) {
	    				xmlWriter.writeAttribute("b", "on");
	    			}
	
	    			if (TextAttributes.isItalic(fontStyle)) {
	    				xmlWriter.writeAttribute("i", "on");
	    			}
	    			
	    			// fontRef always uses the minor font with a black scrgbClr of 0,0,0. The font
	    			// color is written after fontRef closes, as its sibling inside tcTxStyle.
	    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fontRef");	    	    	
	    	    	xmlWriter.writeAttribute("idx", "minor");
	
	    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "scrgbClr");
	    			xmlWriter.writeAttribute("r", "0");
	    			xmlWriter.writeAttribute("g", "0");
	    			xmlWriter.writeAttribute("b", "0");
	    			xmlWriter.endTag();
	    			
	    			xmlWriter.endTag();
	    			
	    			MSOColor fontColor = TextAttributes.getFillFormat(fontStyle).getColor();
	
	    			writeColor(xmlWriter, fontColor);
    			}
    			
	    		xmlWriter.endTag();
	    		
	    		xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcStyle");
    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tcBdr");
    			
    			// Borders are written in a fixed order: left, right, top, bottom, inside
    			// horizontal, inside vertical, then the two diagonals. writeBorder skips any
    			// border that has no line context.
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.LeftBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.RightBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.TopBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.BottomBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.InsideHorizontalBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.InsideVerticalBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.TopLefttoBottomRightBorder);
    			writeBorder(xmlWriter, tableStyle, elem, TableStyleBorderType.TopRighttoBottomLeftBorder);
    			
    			xmlWriter.endTag();
    			
    			// The fill element is always written, while solidFill appears only when the
    			// context has a color object.
    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fill");    			
    			
    			TableStyleContext styleContext = tableStyle.getTableStyleContext(elem);
    			{
    				Object colorObject = styleContext.getColorObject();

    				if (colorObject != null) {
		    			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");

		    			// A ColorSchemeKey is written by its name. An MSOColor of type 8 has its
		    			// value mapped through ColorSchemeKey.fromIndex, and any other MSOColor
		    			// becomes six hex digits from its packed RGB, for example 255,128,0 giving
		    			// "FF8000".
		    			if (colorObject instanceof ColorSchemeKey) {
		    				ColorSchemeKey schemeKey = (ColorSchemeKey)colorObject;
		    				
		    				// Writes the tag.
		    				xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
		    				xmlWriter.writeAttribute("val", schemeKey.toString());
		    			} else {
		    				MSOColor styleContextColor = (MSOColor)colorObject;
		    				
		    				// Unlike writeColor, the color tag opened here is left open so that
		    				// the alpha, tint, shade, lum, lumMod and satMod elements below become
		    				// its children.
		    				switch (styleContextColor.type) {
		    					case 8:
		    						xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
		    						xmlWriter.writeAttribute("val" , ColorSchemeKey.fromIndex(
		    								styleContextColor.value).toString());
		    						break;
		    					default:
			    					xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
			    					
			    					int[] rgb = MSOColor.splitRgb(styleContextColor.getPackedValue());
			    					xmlWriter.writeAttribute("val", String.format("%02X%02X%02X", rgb[0], rgb[1], rgb[2]));
		    				}
		    			}
		    			
		    			Integer alpha = styleContext.alpha;
		    			
		    			if (alpha != null) {
		    				xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "alpha");
		    				
		    				// Alpha is rescaled from 0..255 to 0..100000 with integer division, so
		    				// 255 becomes 100000 and 128 becomes 12800000/255 = 50196.
		    				alpha = Integer.valueOf((alpha * 100000) / 255);
		    				xmlWriter.writeAttribute("val", alpha.toString());
		    							    				
		    				xmlWriter.endTag();
		    			}
		    			Float tint = styleContext.tint;
		    	    	
		    	    	if(tint != null){
		    	    		xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tint");
		    	    		// The fraction is scaled by 100000 and truncated by intValue, so a
		    	    		// tint of 0.5 is written as 50000. Shade, lum, lumMod and satMod below
		    	    		// follow the same rule.
		    	    		Float tempTint = tint*100000.0F;
		    	    		xmlWriter.writeAttribute("val",tempTint.intValue() + "");
		    	    		xmlWriter.endTag();	    	    		
		    	    	}
		    	    	
		    	    	Float shade = styleContext.getShade();
		    	    	if(shade != null){
		    	    		xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "shade");
		    	    		Float tempShade = shade * 100000.0F;
		    	    		xmlWriter.writeAttribute("val", tempShade.intValue() + "");
		    	    		xmlWriter.endTag();	    	    		
			    	    }
					       
				        Float lum = styleContext.lum;
				        if (lum != null){
			    		   xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lum");
			    		   Float tempLum = lum * 100000.0F;
			    		   xmlWriter.writeAttribute("val", tempLum.intValue() + "");
			    		   xmlWriter.endTag();
				        }
			   
				        Float lumMod = styleContext.lumMod;
				      if (lumMod != null) {
				        	  xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lumMod");
							  Float tempLumMod = lumMod * 100000.0F;
							  xmlWriter.writeAttribute("val",tempLumMod.intValue() + "");
							  xmlWriter.endTag(); 
				      }
				      
				      Float satMod = styleContext.satMod;
				      if (satMod != null){
				        	   xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "satMod");
							   Float tempSatMod = satMod * 100000.0F;
							   xmlWriter.writeAttribute("val",tempSatMod.intValue() + "");
							   xmlWriter.endTag();
				      }
		    			
		    			// This closes the schemeClr or srgbClr tag; the next endTag closes
		    			// solidFill.
		    			xmlWriter.endTag();
	    			
	    			xmlWriter.endTag();
	    			}
    			}
    			styleContext.isGradientFillStyle();
	    		
    			// These three endTag calls close fill, tcStyle and the part element, in that
    			// order.
    			xmlWriter.endTag();
    			
    			xmlWriter.endTag();
    			
    			xmlWriter.endTag();
    		}
    	}
    }
    
    private void writeBorder(XmlWriter xmlWriter, TemporaryTableStyle tableStyle, 
    		TableStyleElement elem, TableStyleBorderType type) 
    		throws IOException 
    {
    	// A missing line context for this border type means nothing at all is written for that
    	// side.
    	TableLineContext lineContext = tableStyle.getTableStyleContext(elem).getLineContext(type);
    	
    	if (lineContext != null) {
    		// Writes on border.
			xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", type.getName());
		
			Integer lnRef = lineContext.lineRef;
			
			// A positive lineRef writes a theme line reference with an optional color. A null or
			// zero value takes the ln branch instead, which writes the line explicitly.
			if (lnRef != null && lnRef > 0) {
				xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lnRef");
				xmlWriter.writeAttribute("idx", lnRef.toString());
				
				Object colorobject = lineContext.getLineColorObject();
				
				if (colorobject != null){
					if(colorobject instanceof ColorSchemeKey){
						// A scheme key is wrapped in a type 8 MSOColor holding the key's ordinal,
						// so that writeColor's type 8 branch emits a schemeClr from that index.
						MSOColor mColor = new MSOColor(0);
						mColor.type = 8;
						mColor.value =((ColorSchemeKey)(colorobject)).ordinal(); 
						writeColor(xmlWriter, mColor);
					}else if(colorobject instanceof MSOColor){	
						writeColor(xmlWriter, (MSOColor)colorobject);
					}
				}			
				
				xmlWriter.endTag();
			} else {
				xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ln");
	
				// Writes a line width.
				double lineWidth = lineContext.getLineWidth(null);
		
				// The unit of lineWidth is pt, so change it to EMU(1/12700).
				lineWidth = lineWidth * 12700;
				// The width is taken in points and converted with 12700 EMU per point, with the
				// fraction dropped: 1.5 pt gives 19050, and 0.75 pt gives 9525.
				xmlWriter.writeAttribute("w", String.valueOf(Double.valueOf(lineWidth).intValue()));
				
				// Writes a compound line.
				STCompoundLine compoundLine = lineContext.compoundLine;
				if (compoundLine != null) {
					// cmpd is written only when a compound line type is set.
					xmlWriter.writeAttribute("cmpd", compoundLine.value());
				}
				
				// Writes a solid fill.
				xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "solidFill");
				Object colorobject = lineContext.getLineColorObject();
				if (colorobject != null){
					if(colorobject instanceof ColorSchemeKey){
						MSOColor mColor = new MSOColor(0);
						mColor.type = 8;
						mColor.value =((ColorSchemeKey)(colorobject)).ordinal(); 
						writeColor(xmlWriter, mColor);
					}else if(colorobject instanceof MSOColor){	
						writeColor(xmlWriter, (MSOColor)colorobject);
					}
				}			
				xmlWriter.endTag();
				
				// Writes a line dash.
				STPresetLineDashVal lineDashVal = lineContext.getLineDashVal();
				
				// prstDash is left out for a null or Solid dash.
				if (lineDashVal != null && lineDashVal != STPresetLineDashVal.Solid) { // Default dash is Solid.
					xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "prstDash");
					xmlWriter.writeAttribute("val", lineDashVal.value());
					xmlWriter.endTag();
				}
				
				xmlWriter.endTag();
			}
		
			// Writes end type border.
			xmlWriter.endTag();
    	}
    }

    /**
     * Writes a complete leaf color element and closes it. Type 8 becomes a schemeClr through
     * fromIndex, and every other type becomes an uppercase srgbClr with two digits per channel,
     * for example 10,11,12 giving "0A0B0C".
     */
    private static void writeColor(XmlWriter xmlWriter, MSOColor color) throws IOException {
    	switch (color.type) {
    	case 8:
    		xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "schemeClr");
    		xmlWriter.writeAttribute("val" , ColorSchemeKey.fromIndex(color.value).toString());
    		xmlWriter.endTag();
    		break;
    	default:
    		xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
    		int[] rgb = MSOColor.splitRgb(color.getPackedValue());
            xmlWriter.writeAttribute("val", String.format("%02X%02X%02X", rgb[0], rgb[1], rgb[2]));
            xmlWriter.endTag();
            break;
    	}
    }

    /**
     * Applies the same brace wrapping used for temporary style ids.
     */
    private String getTableStyleIDString(TableStyleIDList list) {
		StringBuilder buf = new StringBuilder();
		
		String id = list.getTableStyleID();
		
		if (id.startsWith("{") == false) {
			buf.append("{");
		}
		buf.append(id);
		if (id.endsWith("}") == false) {
			buf.append("}");
		}

		return buf.toString();
	}
    
    /**
     * Copies the bundled resource into a temp file from the document session and opens it as a
     * ZipFile. Any failure, including a missing resource, is printed and turned into a plain
     * IOException. The copy streams are always closed, while the returned zip stays open for the
     * caller to close.
     */
    private ZipFile openTableStyleZip(boolean isOptionalList) throws IOException
    {
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;

        // The optional list uses tablestyle_hanshow.zip and the other list uses
        // tablestyle_ppt.zip, both resolved as absolute resource paths.
        String path = "/com/tf/show/doc/resources/tablestyle/" + 
                        ((isOptionalList) ? "tablestyle_hanshow.zip" : "tablestyle_ppt.zip");
        try {
            inputStream = TableStyleFactory.class.getResourceAsStream(path);
            File file = tempFileFactory.createTempFile("examplesuite", "zip");
            fos = new FileOutputStream(file);

            IOUtils.copy(inputStream, fos);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fos);
        }
        return zipFile;
    }
    
}
