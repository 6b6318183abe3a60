package com.tf.common.drm.markany;

public class MarkanyHandler implements MarkanyDrmHandler {
    protected final String path;
    
    public MarkanyHandler(String path) {
        this.path = path;
    }
    
    /**
     * It returns whether can be edited or not
     * 
     * @return always true
     */
    @Override
    public final boolean isEditable() {
        // This provider never restricts editing.
        return true;
    }

    @Override
    public final void decryptTo(String path) {
        
    }
    
}
