/*
 * Inserts a video shape on the current slide from a content URI. createVideoShape registers the
 * video as an external object of the document and gives the shape a thumbnail picture or a plain
 * scheme fill. If the slide has a matching placeholder, the shape takes its place; the shape is
 * then added to the slide and selected. placeShape then fits a freely inserted shape into the
 * middle of the slide and resolves overlaps. The replacesExisting field carries the placeholder
 * decision from the first method to the second, so they must run in that order on the same
 * instance.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import java.awt.Rectangle;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.Cluster;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Insert video Action.
 */
public final class InsertVideoAction2 extends ShowAction {

	/**
	 * Content URI of the video. Its path is stored with the external object, and its last segment
	 * is read as the media id for the thumbnail.
	 */
	private Uri videoUri = null;
	// Flag for placeholder replacement
	private boolean replacesExisting = false;

    public InsertVideoAction2(ShowActivity activity, Uri uri, int actionId) {
        super(activity, actionId);
        videoUri = uri;
    }

    private IShape createVideoShape(final ActionParams params)
    {
        ShowEditorActivity activity = (ShowEditorActivity)this.getShowActivity();
        ShowDoc doc = activity.getCore().getDocumentHolder().session.document;
        Cluster cluster = activity.getCore().getCurrentSlide();
        
        ShowMediaShape shape = new ShowMediaShape();

        shape.initMedia(MediaType.Video);
        shape.setRotateOK(false);

        ExternalMCIMovieObject video = new ExternalMCIMovieObject(this.videoUri.getPath());

        // The index returned for the new external object links the shape to the video through its
        // OLE reference.
        Integer videoOleIndex = doc.addExternalObject(video);
        shape.setOleRefIndex(videoOleIndex.intValue());
                
        // Looping is turned on only for a nonzero video option. A null params, as passed by
        // insert, or a missing option leaves the video unlooped.
        Integer videoOption = params == null ? null : (Integer) params.get("thinkdroid.show.action.extra.video_option");
        if (videoOption != null && videoOption.intValue() != 0) {
            shape.setLoop(true);
        } else {
            shape.setLoop(false);
        }

        ((ShowClientData)shape.getClientData()).setHlinkClickID(Integer.valueOf(-2));
        
        int w , h;
		getShowActivity().getCore().getCurrentSlide();
        RoBinary imageBinary = null;
        
        w = 100;
        h = 70;

		//Get Thumbnail Binary
		try {
			ShowEditorActivity activ = (ShowEditorActivity)getShowActivity();
			
			String path = videoUri.getPath();
			// The last path segment is taken as the MediaStore video id. A non-numeric segment
			// throws here and is caught below, which leaves no thumbnail and the 100 by 70 size.
			int id = Integer.parseInt(path.substring(path.lastIndexOf('/')+1));
			
			ContentResolver crThumb = activ.getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(crThumb, id, MediaStore.Video.Thumbnails.MINI_KIND, options);
			
			if(bitmap != null){
			    ByteArrayOutputStream bytes2 = new ByteArrayOutputStream();
			    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes2);
			    byte[] byteArray = bytes2.toByteArray();
			    
			    imageBinary = RoBinary.wrap(byteArray);
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
        if( imageBinary != null ) {
    		int[] orgSize = BitmapUtils.getImageSize(imageBinary, null);
    		w = orgSize[0];
    		h = orgSize[1];
    		
			int format = ImageFormatDetector.detectType(imageBinary);
			// An undetected format falls back to type 1 so the picture can still be stored.
			if(format == -1) {
				format = 1;
			}

    		TFPicture img = new TFPicture(imageBinary, format);
    		img.newImage = true;
			// The picture goes into the blip store of the slide's drawing group, and the returned
			// index ties it to the shape's blip format.
			int blipIndex = cluster.getDrawingGroupContainer().getBlipStore().addPicture(img);
	
    		BlipFormat blip = new BlipFormat();
    		blip.setImageIndex(blipIndex);
    		shape.setBlipFormat(blip);
		} else {
            // Without a thumbnail, the shape is filled with the scheme color bg1 instead.
            MSOColor msoColor = new MSOColor(0);
            msoColor.type = 8;
            msoColor.value = ColorSchemeKey.bg1.ordinal();
            
            FillFormat fill = new FillFormat();
            fill.setFilled(true);
            fill.setColor(msoColor);
            shape.setFillFormat(fill);
		}

		IShape mainIShape = PlaceholderUtil.findPlaceholder(
				getShowActivity().getCore().getCurrentSlide(), 14);
		
		RectangularBounds bounds = null;
		if (mainIShape != null) {
			// a placeholder exists: take its bounds and replace it
			Rectangle rc = PaperSizeTable.getShapeRect(mainIShape);
			bounds = new RectangularBounds(rc);
			shape.setResolveParent(mainIShape.getResolveParent());
            // The placeholder is removed so the video takes its place, with its bounds and resolve
            // parent.
            cluster.getShapeList().removeShape(mainIShape);
            replacesExisting = true;
		} else {
			// no placeholder
			// set shape size
			bounds = new RectangularBounds(new Rectangle(0, 0, w, h));
			replacesExisting = false;
		}

		shape.setBounds(bounds);                
        cluster.getShapeList().addShape(shape);
        shape.setContainer(cluster);
        // A new id is allocated in the cluster and the last allocated id is assigned, so the added
        // shape gets a fresh id.
        cluster.allocateShapeId();
        shape.setShapeID(cluster.getLastShapeId());
        ((ShapeRange) cluster.getShapeList()).setSelected(false);
        shape.setSelected(true);

        return shape;
    }

    public final IShape insert()
    {
        // Inserts without params, so the video does not loop. The edit is also not wrapped in the
        // table undo recording that handleWithoutIntent uses.
        IShape shape = createVideoShape(null);
        placeShape((ShowEditorActivity)getShowActivity(), shape);
        return shape;
    }


	@Override
	protected final boolean handleWithoutIntent(final ActionParams params) {
		ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
	    ShowUndoManager undoSupport = activity.getUndoSupport();
	     
	    // Table undo recording is attached before the shape is created and placed, and detached
	    // and committed afterwards, so the edits made in between are collected and committed.
	    undoSupport.tableUndo.attachToCurrent();
		IShape shape = createVideoShape(params);
		placeShape(activity, shape);
		if (undoSupport != null) {
			undoSupport.tableUndo.detach();
			undoSupport.tableUndo.commitEdits();
		}
		return true;
	}

    
    /**
     * Unless a placeholder was replaced, adjusts the position and size of the
     * shape in order not to overlap other shapes; then selects the shape.
     * 
     * @param shape  shape to place
     */
    private void placeShape(ShowEditorActivity activity, IShape shape) {
        // Placeholder bounds are kept; only a freely inserted shape is resized and moved.
        if (!replacesExisting) {
            long shapeId = shape.getShapeID();            
            Cluster cluster = shape.getContainer();
            Dimension slideSizeD =
                activity.getCore().getDocumentHolder().session.document.getPageSetup()._paperSize;
            
            ShapeBounds newBounds;
            if (shape instanceof ShowTableShape) {
                newBounds = shape.getBounds();
            }
            else {
                shape.getShapeType();
                ShapeBounds oldBounds = shape.getBounds();
                RectangularBounds newRectBounds = new RectangularBounds();
                Rectangle targetRect = new Rectangle();
                
                if (oldBounds instanceof RectangularBounds) {
                    Rectangle oldRect = ((RectangularBounds)oldBounds).getRect();
                    float w = (float) oldRect.width;
                    float h = (float) oldRect.height;
                    
                    Dimension slideSize = getShowActivity().getCore().getDocumentHolder().session.document.getPageSetup()._paperSize;
                    
                    // The target box covers the middle of the slide. It starts a quarter of the
                    // width and height in, and is half the width and height in size.
                    RectF workingArea = new RectF(); 
                    workingArea.left = 0.25f;
                    workingArea.top = 0.25f;
                    workingArea.right = 0.5f;
                    workingArea.bottom = 0.5f;
                    
                    float left = (float)(workingArea.left * slideSize.getWidth());
                    float top = (float)(workingArea.top * slideSize.getHeight());
                    float maxWidth = (float)(workingArea.right * slideSize.getWidth());
                    float maxHeight = (float)(workingArea.bottom * slideSize.getHeight());

                    // The shape is scaled by the smaller of the width and height ratios, which
                    // keeps its aspect ratio, and is centered along the other axis. Example: on a
                    // 5760 by 4320 slide, a 100 by 70 shape gets a box at 1440,1080 sized 2880 by
                    // 2160. The width ratio, 28.8, is below 2160/70 = 30.86, so offsetH = (2160 -
                    // 2016)/2 = 72. The result is 1440,1152 at 2880 by 2016.
                    float ratio = maxWidth / w;
                    float offsetW = 0.0f;
                    float offsetH = 0.0f;

                    if (ratio < maxHeight / h) {
                        offsetH = (maxHeight - ratio * h) * 0.5f;
                    } else {
                        ratio = maxHeight / h;
                        offsetW = (maxWidth - ratio * w) * 0.5f;
                    }
                    
                    float[] retarr = {ratio, offsetW, offsetH};
                    targetRect.x = Math.round(retarr[1] + left);
                    targetRect.y = Math.round(retarr[2] + top);
                    targetRect.width = Math.round(oldRect.width * retarr[0]);
                    targetRect.height = Math.round(oldRect.height * retarr[0]);
                    
                } else {
                    // Bounds that are not rectangular get a fixed rectangle instead of a fitted
                    // one.
                    targetRect.x = 3600;
                    targetRect.y = 2700;
                    targetRect.width = 7200;
                    targetRect.height = 5400;
                }
                
                newRectBounds.setRect(targetRect);
                newBounds = newRectBounds;
            }
            
            // Overlap with the slide's other shapes is resolved against the paper size, and the
            // result replaces the shape's bounds.
            newBounds = ShowShapeUtils.resolveBoundsOverlap(
                    shapeId, cluster, slideSizeD, newBounds);
            shape.setBounds(newBounds);
        }
        
        ArrayList<Long> list = new ArrayList<Long>();
        list.add(Long.valueOf(shape.getShapeID()));
        activity.getCore().setSelectedShapes(list);
    }
}
