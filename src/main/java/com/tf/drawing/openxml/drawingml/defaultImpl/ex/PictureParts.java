/*
 * Pairs the DrawingMLContext for a picture's image with the PictureExportModelFactory for its
 * properties; the one-argument constructor supplies a new default factory, and both public fields
 * may be reassigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.PictureExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;

public final class PictureParts {
    public DrawingMLContext image = null;
    public PictureExportModelFactory properties = null;
    
    public PictureParts(DrawingMLContext image, PictureExportModelFactory properties) {
        this.image = image;
        this.properties = properties;
    }

    public PictureParts(DrawingMLContext image) {
        this(image, new PictureExportModelFactory());
    }
}
