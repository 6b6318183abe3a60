/*
 * Finds the relationship id under which a comment shape's picture is referenced from the owning
 * VML part. It reuses an ImageExporter that already holds the same picture object, and otherwise
 * creates, registers and exports one.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;

class PictureFrameExporter {
	final VMLExporter owner;
	private int rId = 0;
	
	public PictureFrameExporter(VMLExporter vmlExporter, TFPicture pic, IShape comment) {
		owner = vmlExporter;
		
		if (pic != null) {
			ImageExporter iExporter = owner.get(pic);										
			if (iExporter == null) {
				// If the same image isn't exported then it exports a new image exporter.
				iExporter = new ImageExporter("xl/media", owner.sheet.getDocument(), owner.getImageCount() + 1, pic, true);						
				rId = owner.addChild(iExporter, owner.getPath() + "/");						
				iExporter.doExport();																
				iExporter.relationId = rId;
			} else {					
				if (!owner.hasImageExporter(iExporter)) {
					rId = owner.addChild(iExporter, owner.getPath() + "/");
					iExporter.relationId = rId;
				} else
					rId = iExporter.relationId;				
			}						
		}
	}
	
	public String getRId()
	{
		// A null picture leaves rId at zero, so null is returned instead of a reference.
		return rId>0?"rId" + rId:null;
	}

}
