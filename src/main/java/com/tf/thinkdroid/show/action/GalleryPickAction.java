/*
 * Inserts images or videos chosen in the gallery picker, whose result carries a list of URIs under
 * "GalleryUri". handleOkResult classifies the whole batch by the first URI's path. It then fills a
 * single placeholder or the selected shape through insertIntoSlide and insertMedia, or falls back
 * to the base class's handling; createShapeRange calls insertMedia with no target.
 * fitPictureToShape builds the new picture shape, sizes it inside the target's rectangle and
 * removes the target. The replaceSelected and mediaType fields carry state from action and
 * handleOkResult into insertMedia.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.BlipStore;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Inserts an image or a video picked from the gallery.
 */
public final class GalleryPickAction extends ImageInsertAction {
    /**
     * Set from the selected extra in action when the params carry no result intent; true makes a
     * single picked picture replace the first selected shape.
     */
    private boolean replaceSelected = false;
    /**
     * Set in handleOkResult from the first URI only, then applied to every URI in insertMedia;
     * with 0, insertMedia adds nothing.
     */
    private int mediaType;

    public GalleryPickAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override protected final Intent createIntent() {
        return IntentUtil.createGalleryIntent();
    }
    
    @Override protected final void doIt(ActionParams actParams) {
        Intent intent = getExtraIntent(actParams);
        // An empty URI list means nothing was picked, so the result is dropped before the base
        // class handles it.
        if (intent != null && intent.getParcelableArrayListExtra("GalleryUri").size() == 0) {
            return;
        }
        super.doIt(actParams);
    }
    
    @Override public final void action(ActionParams actParams) {
        ActionParams params = actParams;
        Object extra;
        // When the selected extra holds another ActionParams, those params replace the given ones
        // and are marked RESULT_OK before the base class sees them.
        if ((extra = getExtraSelected(params)) != null) {
            params = (ActionParams) extra;
            setExtraResultCode(params, Activity.RESULT_OK);
        }

        // Only a call without a result intent updates replaceSelected; a missing selected extra
        // means false.
        if (getExtraIntent(params) == null) {
            Boolean central = (Boolean) getExtraSelected(params);
            replaceSelected = central == null ? false : central.booleanValue();
        }

        super.action(params);
    }

    @Override protected final boolean handleOkResult(ActionParams actParams) {
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        Intent intent = getExtraIntent(actParams);
        
        ArrayList listUri = intent.getParcelableArrayListExtra("GalleryUri");
        Uri imageUri = (Uri) listUri.get(0);

        // media type: 1 = image, 2 = video, 0 = other
        if (imageUri != null) {
            String filePath = imageUri.getPath();
            
            // Classification is by substring of the path: a path containing "/images/media/" gives
            // 1, while one containing "video" gives 2 even if it also contains "images", because
            // video is tested first.
            if (filePath.indexOf("video") != -1) {
                mediaType = 2;
            } else if (filePath.indexOf("images") != -1) {
                mediaType = 1;
            } else {
                mediaType = 0;
            }    
        }

        boolean notify = false;
        if (mediaType == 1) {
            IShape centralShape = null;
            // Without replaceSelected, a single picked image fills the placeholder found with code
            // 16; if none is found, or several images were picked, the base handling runs instead.
            if (!replaceSelected) {
                IShape p = PlaceholderUtil.findPlaceholder(showActivity.getCore().getCurrentSlide(), 16);
                if (p == null || listUri.size() > 1) return super.handleOkResult(actParams);
                centralShape = p;
            }
            notify = insertIntoSlide(showActivity, intent, centralShape);                
        } else if (mediaType == 2) {
            // A video fills the placeholder found with code 14 only when at most one URI was
            // picked; otherwise the base handling runs.
            IShape p = PlaceholderUtil.findPlaceholder(showActivity.getCore().getCurrentSlide(), 14);
            if (p != null && listUri.size() <= 1) {
                notify = insertIntoSlide(showActivity, intent, p);
            } else {
                return super.handleOkResult(actParams);
            }
        } else {
            // Media that is neither image nor video gets only the base handling.
            notify = super.handleOkResult(actParams);
        }

        return notify;
    }
    
    /**
     * Runs insertMedia between tableUndo attachToCurrent and detach/commitEdits, the pairing
     * ChartInsertAction also uses, and reports whether any shape was produced.
     */
    private boolean insertIntoSlide(ShowEditorActivity showActivity, Intent intent, IShape centralShape) {
        boolean notify;
        ShowUndoManager undoManager = showActivity.getUndoSupport();
        undoManager.tableUndo.attachToCurrent();

        notify = insertMedia(intent, centralShape) != null;

        if (undoManager != null) {
            undoManager.tableUndo.detach();
            undoManager.tableUndo.commitEdits();
        }
        return notify;
    }

    @Override protected final ShapeList createShapeRange(Intent intent) {
        return insertMedia(intent, null);
    }

    /**
     * Processes the URIs in order. The replace and placeholder cases use the stream of the first
     * readable image and return at once, while plain insertion adds one picture shape per readable
     * image. Returns null when nothing was added, which insertIntoSlide turns into false.
     */
    private ShapeList insertMedia(Intent intent, IShape centralShape) {
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();
        ArrayList listUri = intent.getParcelableArrayListExtra("GalleryUri");

        Uri uri;
        IShape shape;
        
        ShapeList result = new ShapeRange();
        
        for (int index = 0; index < listUri.size(); index++) {
            uri = (Uri) listUri.get(index);
            ShowLog.logDebug("URI of the picture: " + uri);

            if (uri != null)  {
                if (mediaType == 2) {
                    // Each video is inserted by a new InsertVideoAction2 built for that URI.
                    shape = new InsertVideoAction2(showActivity, uri, R.id.show_action_video).insert();

                    if (shape != null) {
                        result.addShape(shape);
                    }
                } else if (mediaType == 1) {
                    if (FileNotifier.isAllowedSize(showActivity, uri)) {
                        InputStream is = null;
                        try {
                            is = showActivity.getContentResolver().openInputStream(uri);
                            Slide slide = showActivity.getCore().getCurrentSlide();

                            // Replacement happens only when exactly one URI was picked; with no
                            // selected shape the method returns null and nothing is inserted.
                            if (replaceSelected && listUri.size() == 1) {
                                ShapeList shapes = showActivity.getCore().getSelectedShapeRange();
                                IShape selected = shapes.getShapeCount() > 0 ? shapes.getShape(0): null;
                                if (selected != null) {
                                    fitPictureToShape(slide, is, showActivity.getDocumentSession(), selected);
                                    // The result holds the replaced shape, which fitPictureToShape
                                    // has already removed from its list; insertIntoSlide only
                                    // tests the result for null.
                                    result.addShape(selected);
                                    return result;
                                }
                                return null;
                            }

                            if (centralShape != null) {
                                fitPictureToShape(slide, is, showActivity.getDocumentSession(), centralShape);
                                result.addShape(centralShape);
                                return result;
                            }

                            shape = ShapeFactory.createPictureShapeFromStream(slide, is, showActivity.getDocumentSession());

                            if (shape != null) {
                                result.addShape(shape);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // An oversized image is skipped with a message; later URIs are still
                        // tried.
                        FileNotifier.showMessage(showActivity, R.string.msg_cannot_insert_over_size);
                    }
                }
            } else {
                // We cannot help if image uri is not returned
                ShowLog.logDebug("Failed to insert picture. Returned URI of the picture is null.");
            }
        }
          
        return result.getShapeCount() > 0 ? result : null;
    }

    /**
     * Replaces selected with a new picture shape built from the stream. The picture is added to
     * the blip store, scaled to fit inside the selected shape's rectangle while keeping its aspect
     * ratio, centred there and given the selected shape's resolve parent. The selected shape is
     * then removed from its own container's list, and the new shape's id goes to selectShapes,
     * which ImageInsertAction stores until the redraw finishes.
     */
    private void fitPictureToShape(Cluster slide, InputStream is, DocumentSession session, IShape selected) throws IOException {
        ShapeList list = selected.getContainer().getShapeList();

        RoBinary roBinary = RoBinary.create(is, session, null);
        int type = ImageFormatDetector.detectType(roBinary);
        // picture shape
        IShape shape = slide.createShape(75, true, false);
        BlipStore blipTable = slide.getDrawingGroupContainer().getBlipStore();
        TFPicture pic = new TFPicture(roBinary, type);
        pic.newImage = true;
        Rectangle rect = PaperSizeTable.getShapeRect(selected);
        int index = blipTable.addPicture(pic);

        int pictureWidthPx = pic.getWidth();
        int pictureHeightPx = pic.getHeight();
        // picture size in points, assuming 3/4 pt per pixel
        int pictureWidthPt = (int) UnitConverter.convert((pictureWidthPx * 3 / 4.0), 4, 2);
        int pictureHeightPt = (int) UnitConverter.convert((pictureHeightPx * 3 / 4.0), 4, 2);

        int shapeWidth = rect.width;
        int shapeHeight = rect.height;
        int scaledWidth;
        int scaledHeight;
        int offsetX, offsetY;
        // Width-to-height ratio of the picture in points.
        double wasp = (double) pictureWidthPt / pictureHeightPt;
        // Example: an 800x400 pt picture in a 400x300 shape has ratio 2, so its width becomes 400
        // and its height round(400/2) = 200.
        if (wasp > 1.0 && pictureWidthPt > shapeWidth) { // long width
            scaledWidth = shapeWidth;
            scaledHeight = (int) Math.round(scaledWidth / wasp);
        } else if (wasp < 1.0 && pictureHeightPt > shapeHeight) { // tall picture
            scaledHeight = shapeHeight;
            scaledWidth = (int) Math.round(scaledHeight * wasp);
        } else {
            // Pictures that already fit, and square ones, are scaled to fit the shape, keeping
            // aspect ratio.
            if (wasp > (double) shapeWidth / shapeHeight) {
                scaledWidth = shapeWidth;
                scaledHeight = (int) Math.round(scaledWidth / wasp);
            } else {
                scaledHeight = shapeHeight;
                scaledWidth = (int) Math.round(scaledHeight * wasp);
            }
        }
        // Centring margins are clamped at 0; in the examples above, the 400x200 picture gets
        // marginY 50 and the 300x300 one gets marginX 50.
        int marginX = Math.max((shapeWidth - scaledWidth) / 2, 0);
        int marginY = Math.max((shapeHeight - scaledHeight) / 2, 0);
        offsetX = rect.x + marginX;
        offsetY = rect.y + marginY;
            
        shape.setBounds(new RectangularBounds(new Rectangle(offsetX, offsetY, scaledWidth, scaledHeight)));
        shape.setSelected(true);

        BlipFormat blipFormat = new BlipFormat();

        blipFormat.setImageIndex(index);

        shape.setBlipFormat(blipFormat);
        // The new shape goes into the slide's own list, while the selected shape is removed from
        // its container's list fetched at the start.
        slide.getShapeList().addShape(shape);
        // The new picture shape is the one just added to the slide's list.
        IShape picShape = shape;

        // Copy placeholder values to the new picture shape
        picShape.setResolveParent(selected.getResolveParent());
        
        list.removeShape(selected);

        ArrayList ids = new ArrayList();
        ids.add(picShape.getShapeID());

        selectShapes(ids);
    }
}
