/*
 * Builds one sheet's VML drawing part from the comment shapes given to addShape, and acts as the
 * image handler for the pictures those shapes use. doExport wraps the markup of every shape in an
 * xml root with the v, o and x namespaces and keeps the UTF-8 bytes for getContents. For each
 * shape, writeVML finds the comment cell and gets fill and line picture rIds through
 * PictureFrameExporter, which registers image exporters as children. Picture lookups search these
 * children first and then the parent.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.DefaultContentType;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.BlipStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VMLExporter
    extends ParentPartExporter implements IImageHandler
{
	/**
	 * IShape objects in the order they are written; init creates the list, so addShape works right
	 * after construction.
	 */
	private ArrayList shapes;
    /** the contents */
    private byte[] contents;
    /** the id of drawing. */
    private int id;
    /** the sheet */ 
    SheetModel sheet;
    /** the parent exporter */
    private SheetExporter parent;
    
    /**
     * constructor
     * @param partName
     *            the part name.
     */
    public VMLExporter(SheetExporter parent, SheetModel sheet, int id, String partName) {
        super(partName);
        this.id = id;
        this.sheet = sheet;
        this.parent = parent;
        init(sheet);
    }

	private void init(SheetModel sheet) {
	    shapes = new ArrayList();
    }
	
	public void addShape(IShape shape) {
		shapes.add(shape);
	}

	/**
	 * Export.
	 */
	public boolean doExport() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean result = true;
		
		try {
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(
				"<xml xmlns:v=\"urn:schemas-microsoft-com:vml\" " +
				"xmlns:o=\"urn:schemas-microsoft-com:office:office\" " +
				"xmlns:x=\"urn:schemas-microsoft-com:office:excel\">"
			);
			

	        writeVML(writer);
	       
			writer.write("</xml>");
	        
			writer.close();
			
			// The bytes are taken only after close has flushed the writer. On an IOException,
			// contents keeps its earlier value and false is returned.
			contents = out.toByteArray();
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			result = false;
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				// ignore it
			}
		}
		
		return result;
	}

    /** The sheet's comment whose box the shape is (the shape keeps no link to its cell). */
    private CalcCell getComment(IShape shape) {
        // Identity search over the sheet's comments, so writing n shapes scans the comment list n
        // times. A shape without a comment cell yields null.
        for (CalcCell comment : sheet.getComments()) {
            if (comment.shape == shape) {
                return comment;
            }
        }
        return null;
    }

    private void writeVML(OutputStreamWriter writer)  throws IOException {
		BlipStore pt = sheet.getBook().blipStore;
		for (int i = 0; i < shapes.size(); i++) {
            CalcCell cell = getComment((IShape)shapes.get(i));
			IShape comment = (IShape) shapes.get(i);			
			// Both picture exporters are resolved before the markup is built, because their rIds
			// are passed to CommentVmlExporter. A null picture gives a null rId.
			PictureFrameExporter backExporter = new PictureFrameExporter(this, pt.getPicture(comment.getFillFormat().getIntProperty(FillFormat.BLIP_INDEX)), comment);
			PictureFrameExporter frameExporter = new PictureFrameExporter(this, pt.getPicture(comment.getLineFormat().getIntProperty(LineFormat.blipIndexKey)), comment);
			
			CommentVmlExporter exporter = new CommentVmlExporter(comment, cell, backExporter.getRId(), frameExporter.getRId());
			String vmlStr = exporter.exportXML();
			
	        writer.write(vmlStr);
		}
    }

	/**
	 * Writes nothing; doExport emits the xml root element itself.
	 */
	protected void writeHeader(Writer writer) {
    }

	protected String getContentType() {
		return "application/vnd.openxmlformats-officedocument.vmlDrawing";
	}

	public String getName() {
		return "vmlDrawing" + id + ".vml";
	}

	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	public URI getType() {
		URI uri = null;
		try{
			uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing");
		}catch(URISyntaxException e){
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
		
		return uri;
	}
	
	public void clearContents(){
	    this.contents = null;
	}
	
	public URI getPathForRelsTarget(String contentsName){        
        // The target points to the drawings folder one level up from the referring part; for
        // example, id 3 gives ../drawings/vmlDrawing3.vml.
        String path = "../drawings/" + getName();
        URI uri = null;
        try{
            uri = new URI(path);
        }catch(URISyntaxException e){
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }       
        return uri;
    }
	
	/**
	 * Nothing is added here, because VML parts are typed through the vml extension default
	 * instead.
	 */
	public void fillOverrideContentType(List overrideContentType) {
	    
	}
	
	public void fillDefaultContentType(List defaultContentType) {
		String myContentType = getContentType();
		if (myContentType != null) {			
			try {
                // If the content type string is rejected, the error is logged and only the vml
                // entry is skipped; the children are still visited below.
                DefaultContentType newDefaultType = new DefaultContentType("vml", new ContentType(myContentType));
                boolean containingTypeObject = false; 
                for (int i = 0; i < defaultContentType.size(); i++) { 
                    // add the "vml" default type only once.
                    if (defaultContentType.get(i) instanceof DefaultContentType && ((DefaultContentType)defaultContentType.get(i)).extension.equals("vml")) { 
                        containingTypeObject = true; 
                        break; 
                    }
                }
                
                if (!containingTypeObject) {
                    defaultContentType.add(newDefaultType);
                }
	        } catch (InvalidContentTypeException e) {
                TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
	        }
		}

		// let the child exporters add their default content types.
		if (children != null) {
			// Each child adds its own defaults to the same list. A child that throws is logged and
			// the remaining children continue.
			for (int i = 0; i < children.size(); i++) {
				try { 
					IOPCExportable child = (IOPCExportable) children.get(i);     
	                child.fillDefaultContentType(defaultContentType);
				} catch (InvalidContentTypeException e) {
					TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
				}
			}
		}
	}
	
	
	//--------------------------------------------------------------------------
	// IImageHandler
	//--------------------------------------------------------------------------
	
	public void findImageExporter(List imageExporters) {
		
		// Does nothing unless the parent is an image handler. Otherwise it appends ImageExporter
		// children not yet listed and searches nested handlers recursively; the contains check
		// keeps a shared exporter from being listed twice.
		if (parent instanceof IImageHandler) {
			if (children != null) {
				Iterator it = children.iterator();
				while(it.hasNext()) {
					Object obj = (IOPCExportable)it.next();					
					if (obj instanceof ImageExporter && !imageExporters.contains(obj)) {
						ImageExporter iExporter = (ImageExporter)obj;						
						imageExporters.add(iExporter);
					} else if (obj instanceof IImageHandler) {
						((IImageHandler)obj).findImageExporter(imageExporters);						
					}
				}
			}
		}
	}

	public ImageExporter get(TFPicture pic) {
		ImageExporter iExporter = null;		
		
		// Children are matched by picture identity, so equal but distinct TFPicture instances do
		// not match. Without a match, the parent handler is asked; when the parent is not an image
		// handler, null is returned.
		if (parent instanceof IImageHandler) {
			if (children != null) {
				Iterator it = children.iterator();
				while(it.hasNext()) {
					Object obj = (IOPCExportable)it.next();					
					if (obj instanceof ImageExporter) {
						iExporter = (ImageExporter)obj;						
						TFPicture pic1 = iExporter.getPic();
						
						if (pic1 == pic) {
							return iExporter;
						}
					}
				}
			}
			
			// ask the parent handler for the image exporter.
			iExporter = ((IImageHandler)parent).get(pic);
		}
		
		return iExporter;
	}

	public int getImageCount() {
		// The parent must be a CalcWorksheetExporter, or the cast throws ClassCastException.
		// PictureFrameExporter numbers a new media file as this count plus one.
		return ((CalcWorksheetExporter)parent).getImageCount();	
	}	
	

	protected boolean hasImageExporter(ImageExporter exporter) {
		if (children != null) {
			Iterator it = children.iterator();
			while (it.hasNext()) {
				// Compares against direct children only, by identity, unlike get, which also asks
				// the parent.
				if ((IOPCExportable)it.next() == exporter)
					return true;
			}
		}
		
		return false;
	}
	
    /**
     * @see com.tf.calc.filter.xlsx.write.PartExporter#isExportContent()
     */
    @Override
    public boolean isExportContent() {
        return true;
    }
    
}
