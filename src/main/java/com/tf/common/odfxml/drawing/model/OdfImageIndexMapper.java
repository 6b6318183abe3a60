/*
 * Links the DrawingML import to the ODF drawing listener by turning relation ids and pattern
 * indexes into image indexes. Relation ids are registered through the listener's addBlip. Pattern
 * fills are rendered into a picture and added to the drawing group's blip store. The reverse
 * lookup for relation ids returns the provider's anchor type, whatever the index.
 */
package com.tf.common.odfxml.drawing.model;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.odfxml.drawing.DrawingImportListener;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.xcom.filleffect.FillEffectUtil;

/**
 * Create image index and relation id.
 * 
 */
public final class OdfImageIndexMapper implements DrawingMLContext {

    private DrawingImportListener drawingContext;
	private AnchorTypeProvider relationSource;

    public OdfImageIndexMapper(DrawingImportListener drawingContext, AnchorTypeProvider relationSource) {
       this.drawingContext = drawingContext;
       
       // The relation source argument is kept for getRelationIdFromImageIndex.
       this.relationSource = relationSource;
    }

    @Override
    public final int getImageIndexFromRelationId(String id) {
        int imageIndex = 0;
        if (drawingContext != null) {
            try {
                // Any Throwable from addBlip is printed and swallowed, so a failed registration
                // reports image index 0, the same as when no listener is set.
                imageIndex = drawingContext.addBlip(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return imageIndex;
    }

    @Override
    public final String getRelationIdFromImageIndex(int imageIndex) {
    	return relationSource == null ? null : relationSource.getAnchorType();
    }

    @Override
    public final int getImageIndexFromPatternIndex(int patternIndex) {
        // A picture is built for the pattern index with both other arguments null and then added
        // to the blip store. Without a drawing group container the picture is dropped and 0 is
        // returned.
        FillEffectUtil fillEffectUtil = new FillEffectUtil(patternIndex, null, null);
        TFPicture patternImage = fillEffectUtil.createPicture();
        
        int imageIndex = 0;
        DrawingGroupContainer drawingGroupContainer = this.drawingContext.getDrawingGroupContainer();
        
        imageIndex = (drawingGroupContainer == null ? 0 : drawingGroupContainer.getBlipStore().addPicture(patternImage));

        return imageIndex;
    }

    @Override
    public final int getPatternIndexFromImageIndex(int imageIndex) {
        // Every image index yields pattern 0.
        return 0;
    }

}
