/*
 * Inserts pictures chosen with the gallery intent into the current slide. handleOkResult picks a
 * target, either the placeholder found with code 16 or, when replaceSelected is set, the first
 * selected shape. It runs insertImages inside a tableUndo attach/commit bracket, and falls back to
 * the base handling when there is no usable target; createShapeRange calls insertImages with no
 * target. fitPictureToShape builds the replacement picture shape. In replace mode it keeps the
 * selected shape's bounds and records ratio bounds; otherwise it fits and centres the picture in
 * the placeholder.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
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
import com.tf.drawing.util.ShapeUtils;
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
 * Action that inserts an image into a presentation.
 */
public final class ImagePickAction extends ImageInsertAction {
    /**
     * Set in action from the selected extra when no result intent is present, and read by
     * handleOkResult, insertImages and fitPictureToShape.
     */
    private boolean replaceSelected = false;

    public ImagePickAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }

    @Override protected final Intent createIntent() {
        return IntentUtil.createGalleryIntent();
    }

    @Override public final void action(final ActionParams actParams) {
        if (getExtraIntent(actParams) == null) {
            Boolean central = (Boolean) getExtraSelected(actParams);
            replaceSelected = central == null ? false : central.booleanValue();
        }
        super.action(actParams);

        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        // The popup menu is dismissed after the base action runs, for launch and result calls
        // alike.
        activity.getSpopupView().dismissMenu();
    }

    @Override protected final boolean handleOkResult(ActionParams actParams) {
        boolean notify = false;
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        Intent intent = getExtraIntent(actParams);
        ArrayList list = null;
        // The URI list is read only in multi-select mode; otherwise list stays null and only the
        // placeholder's presence decides.
        if (multiSelect) {
            list = intent.getParcelableArrayListExtra("selectedItems");
        }

        IShape centralShape = null;
        if (!replaceSelected) {
            IShape p = PlaceholderUtil.findPlaceholder(activity.getCore().getCurrentSlide(), 16);
            // Falls back when the slide has no such placeholder or when several images were
            // selected.
            if (p == null || (list != null && list.size() > 1)) return super.handleOkResult(actParams);
            centralShape = p;
        }

        ShowUndoManager undoManager = activity.getUndoSupport();
        // attachToCurrent before the insertion and detach/commitEdits after it bracket the
        // placeholder or selection replacement.
        undoManager.tableUndo.attachToCurrent();

        notify = insertImages(intent, centralShape) != null;

        if (undoManager != null) {
            undoManager.tableUndo.detach();
            undoManager.tableUndo.commitEdits();
        }

        return notify;
    }

    @Override protected final ShapeList createShapeRange(Intent intent) {
        return insertImages(intent, null);
    }

    private ShapeList insertImages(Intent intent, IShape centralShape) {
        ShowEditorActivity showActivity = (ShowEditorActivity) getShowActivity();

        ArrayList listUri;
        // In multi-select mode the URIs come from "selectedItems"; otherwise the single data URI
        // is wrapped in a one-element list, which holds null if the intent has no data.
        if (multiSelect) {
            listUri = intent.getParcelableArrayListExtra("selectedItems");
        } else {
            Uri imageUri = intent.getData();
            listUri = new ArrayList();
            listUri.add(imageUri);
        }

        ShapeList result = new ShapeRange();
        for (int index = 0; index < listUri.size(); index++) {
            Uri uri = (Uri) listUri.get(index);
            IShape shape;
            ShowLog.logDebug("URI of the picture: " + uri);

            // Oversized images are skipped with a message, and the loop continues.
            if (FileNotifier.isAllowedSize(showActivity, uri)) {
                InputStream is = null;
                try {
                    is = showActivity.getContentResolver().openInputStream(uri);
                    Slide slide = showActivity.getCore().getCurrentSlide();

                    // Replacement needs exactly one URI and a selected shape; with no selection it
                    // returns null and nothing is inserted.
                    if (replaceSelected && listUri.size() == 1) {
                        ShapeList shapes = showActivity.getCore().getSelectedShapeRange();
                        IShape selected = shapes.getShapeCount() > 0 ? shapes.getShape(0): null;
                        if (selected != null) {
                            fitPictureToShape(slide, is, showActivity.getDocumentSession(), selected);
                            result.addShape(selected);
                            return result;
                        }
                        return null;
                    }

                    // With a placeholder target, only the first readable image is used.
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
                FileNotifier.showMessage(showActivity, R.string.msg_cannot_insert_over_size);
            }
        }

        // null signals that nothing was inserted; handleOkResult turns that into false.
        return result.getShapeCount() > 0 ? result : null;
    }

    /**
     * Replaces selected with a new picture shape made from the stream. It registers the picture in
     * the slide's blip store, copies the resolve parent and removes selected from its container's
     * list. It then selects the new shape directly through the core.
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

        if (!replaceSelected) {
            // Example: an 800x400 pt picture in a 400x300 placeholder has ratio 2, which exceeds
            // 1, and 800 > 400, so the picture becomes 400x200 and margins of 0 and 50 centre it.
            double pictureWHRatio = (double) pictureWidthPt / pictureHeightPt;
            if (pictureWHRatio > 1.0 && pictureWidthPt > shapeWidth) { // long
                                                                        // width
                scaledWidth = shapeWidth;
                scaledHeight = (int) Math.round(scaledWidth / pictureWHRatio);
            } else if (pictureWHRatio < 1.0 && pictureHeightPt > shapeHeight) { // tall
                                                                                // picture
                scaledHeight = shapeHeight;
                scaledWidth = (int) Math.round(scaledHeight * pictureWHRatio);
            } else {
                // Pictures that already fit, and square ones, are scaled to fit the shape, keeping
                // aspect ratio.
                if (pictureWHRatio > (double) shapeWidth / shapeHeight) {
                    scaledWidth = shapeWidth;
                    scaledHeight = (int) Math.round(scaledWidth / pictureWHRatio);
                } else {
                    scaledHeight = shapeHeight;
                    scaledWidth = (int) Math.round(scaledHeight * pictureWHRatio);
                }
            }
            
            int marginX = Math.max((shapeWidth - scaledWidth) / 2, 0);
            int marginY = Math.max((shapeHeight - scaledHeight) / 2, 0);
            offsetX = rect.x + marginX;
            offsetY = rect.y + marginY;
        } else {
            // Replace mode scales the picture to span the shape along its longer side. Example: a
            // 400x300 shape at (x,y) and a 200x100 pt picture give width >= height, so height =
            // round(400/200*100) = 200 and width 400, and centring gives (x, y+50).
            if (rect.width >= rect.height) {
                scaledHeight = (int) Math.round((double) shapeWidth / pictureWidthPt * pictureHeightPt);
                scaledWidth = rect.width;
            } else {
                scaledWidth = (int) Math.round((double) shapeHeight / pictureHeightPt * pictureWidthPt);
                scaledHeight = rect.height;
            }
            
            // shapeWidth / 2 and shapeHeight / 2 are integer divisions done before the double
            // addition, so odd sizes round down.
            offsetX = (int) ((double) rect.x + shapeWidth / 2) - scaledWidth / 2;
            offsetY = (int) ((double) rect.y + shapeHeight / 2) - scaledHeight / 2;
        }
        
        RectangularBounds newBound = new RectangularBounds(new Rectangle(offsetX, offsetY, scaledWidth, scaledHeight));

        // When replacing, the new shape takes the selected shape's bounds and newBound is used only
        // to compute the ratio bounds; otherwise the new shape takes newBound.
        if (replaceSelected) {
            shape.setBounds(selected.getBounds());
        } else {
            shape.setBounds(newBound);
        }
        shape.setSelected(true);

        BlipFormat blipFormat = new BlipFormat();

        blipFormat.setImageIndex(index);
        if (replaceSelected) {
            blipFormat.setRatioBounds(ShapeUtils.computeRatioBounds(newBound.getRect(),
                    rect));
        }

        shape.setBlipFormat(blipFormat);
        slide.getShapeList().addShape(shape);
        // The new picture shape is the one just added to the slide's list.
        IShape picShape = shape;

        // Copy placeholder values to the new picture shape
        picShape.setResolveParent(selected.getResolveParent());

        list.removeShape(selected);

        ArrayList ids = new ArrayList();
        ids.add(picShape.getShapeID());

        // Unlike GalleryPickAction, selection goes straight to the core instead of through
        // selectShapes, so it is not deferred until after the redraw.
        getShowActivity().getCore().setSelectedShapes(ids);
    }
}
