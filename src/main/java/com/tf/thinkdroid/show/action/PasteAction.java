/*
 * Pastes clipboard content into the slide editor. It takes the ClipData passed in the action
 * params, the system clipboard, or the in-process ActionHolder content. Content is routed by type:
 * serialized shapes or slides from the app's copy provider, styled text documents, plain text, and
 * picture or video URIs. Text goes into the open text editor when an EditableRootView exists;
 * otherwise it becomes a new textbox on the current slide. New shapes are stepped diagonally by
 * 360 units until their bounds no longer equal an existing shape's bounds. Most document-changing
 * paths bracket their edits with the table undo manager or a compound edit, so a paste undoes in
 * one step.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Dimension;
import java.awt.Rectangle;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.editor.filter.slidetiming.AnimationCopier;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowTextUtils;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.text.ComposingTextUtil;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends the text-editor paste action and uses inherited helpers such as getEditableRootView,
 * pasteText and deleteRange. It adds slide-level pasting of shapes, slides and media on top of
 * them.
 */
public final class PasteAction extends com.tf.thinkdroid.show.text.action.PasteAction {

    /**
     * Becomes false once a ClipData arrives through the params, after which the system clipboard
     * is not consulted. Nothing in this class sets it back to true.
     */
    private boolean shouldReadClipboard = true;
    /**
     * Prefix tested against the clip description's first MIME type, so a type such as "video/mp4"
     * goes to the video inserter instead of the picture loader.
     */
    private final String videoType = "video";

    public PasteAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    /**
     * Has two entry modes. With a clip object in the params it works from that clip or the system
     * clipboard. Without one it follows ShowUtils.clipboardType, choosing either the internal
     * ActionHolder content or the system primary clip.
     */
    @Override
    public final void doIt(ActionParams param) {
        Object clipObject = null;
        ClipData clipData = null;
        ClipDescription clipDescription = null;
        
        if(param != null){
            clipObject = param.get("thinkdroid.action.paste.clipdata");
        }
        // A non-null clip object that is not a ClipData leaves shouldReadClipboard true, so the
        // system clipboard is read instead.
        if (clipObject != null) {
            if (clipObject instanceof ClipData) {
                shouldReadClipboard = false;
                clipData = (ClipData) clipObject;
            }
            Object descriptionObject = param.get("thinkdroid.action.paste.clipdescription");
            if (descriptionObject != null && descriptionObject instanceof ClipDescription) {
                clipDescription = (ClipDescription) descriptionObject;
            }
            EditableRootView editableRootView = getEditableRootView();
            
            // Proceeds when the data came from the params or the system clipboard holds something.
            // Otherwise only a plain-text description leads to a paste, in the final else-if.
            if (!shouldReadClipboard || ClipboardUtil.hasContents(getEditorActivity())) {
                ContentResolver resolver = getEditorActivity().getContentResolver();
                // The system clip replaces the passed-in clip and description only when it is
                // non-null.
                if (shouldReadClipboard) {
                    ClipData clip = ClipboardUtil.getPrimaryClip(getEditorActivity());
                    if (clip != null) {
                        clipData = clip;
                        clipDescription = clip.getDescription();
                    }
                }
                if (clipData == null)
                    return;
                
                // Items are dispatched one by one. No URI means inline text, a URI of the
                // copy-provider cursor type means app-internal data, and any other URI is judged
                // by the clip description.
                for (int i = 0; i < clipData.getItemCount(); ++i) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    // Both pasteClipText and pasteClipDataText read item 0 of the clip, not item
                    // i.
                    if (uri == null) {
                        // Clipboard text is pasted only if the description declares text/plain.
                        // Text from a clip passed in the params is pasted without checking the
                        // MIME type.
                        if (shouldReadClipboard) {
                            if (clipDescription != null) {
                                if (clipDescription.hasMimeType("text/plain")) {
                                    // With no open editor the text becomes a new textbox. With an
                                    // editor, paste mode is switched on only around the insertion
                                    // at the selection.
                                    if(editableRootView == null) pasteClipText(clipData);
                                    else{
                                        editableRootView.setPasteMode(true);
                                        pasteClipDataText(clipData);
                                        editableRootView.setPasteMode(false);
                                    }
                                }
                            }
                        } else {
                            if(editableRootView == null) pasteClipText(clipData);
                            else {
                                editableRootView.setPasteMode(true);
                                pasteClipDataText(clipData);
                                editableRootView.setPasteMode(false);
                            }
                        }
                        
                    } else if ("vnd.thinkfree.cursor.item/vnd.tf.thinkdroid.copy".equals(resolver.getType(uri))) {
                        // Rows are read only when the provider behind the URI passes the signature
                        // check in isCopyProviderUri. The first row's mime_type column selects
                        // "shape", "text" or "slide", and any other value is ignored.
                        Cursor cursor = resolver.query(uri, CopyProvider.READ_COPY_PROJECTION, null, null, null);
                        try {
                            if (cursor != null && isCopyProviderUri(uri)) {
                                if (cursor.moveToFirst()) {
                                    String dataType = cursor.getString(cursor.getColumnIndex("mime_type"));

                                    if ("shape".equals(dataType)) {
                                        // Deserializes a CopyAction.SerializedData from the URI
                                        // stream. A read or cast failure is printed and leaves
                                        // serData null, so nothing is pasted.
                                        InputStream inputStream = null;
                                        ObjectInputStream objectStream = null;
                                        CopyAction.SerializedData serData = null;
                                        try {
                                            inputStream = getEditorActivity().getContentResolver().openInputStream(uri);
                                            objectStream = new ObjectInputStream(inputStream);
                                            serData = (CopyAction.SerializedData) objectStream.readObject();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            try {
                                                if (objectStream != null)
                                                    objectStream.close();
                                                if (inputStream != null)
                                                    inputStream.close();
                                            } catch (IOException ioe) {
                                                ioe.printStackTrace();
                                            }
                                        }
                                        // Only a ShapeList payload is pasted. It is placed on the
                                        // active slide with new ids and offsets.
                                        if (serData != null && serData.object instanceof ShapeList)
                                            pasteShapes((ShapeList) serData.object);

                                    } else if ("text".equals(dataType)) {
                                        // The text payload is a serialized styled document. It
                                        // becomes a textbox or is merged into the editor at the
                                        // selection.
                                        if(editableRootView == null) pasteTextUri(uri);
                                        else{
                                            editableRootView.setPasteMode(true);
                                            pasteTextUriIntoEditor(uri);
                                            editableRootView.setPasteMode(false);
                                        }
                                    } else if ("slide".equals(dataType)) {
                                        // Uses the same deserialization as the shape branch, but
                                        // expects a Slide, which is inserted after the current
                                        // slide.
                                        InputStream inputStream = null;
                                        ObjectInputStream objectStream = null;
                                        CopyAction.SerializedData serData = null;
                                        try {
                                            inputStream = getEditorActivity().getContentResolver().openInputStream(uri);
                                            objectStream = new ObjectInputStream(inputStream);
                                            serData = (CopyAction.SerializedData) objectStream.readObject();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        } finally {
                                            try {
                                                if (objectStream != null)
                                                    objectStream.close();
                                                if (inputStream != null)
                                                    inputStream.close();
                                            } catch (IOException ioe) {
                                                ioe.printStackTrace();
                                            }
                                        }
                                        if (serData != null && serData.object instanceof Slide)
                                            insertSlide((Slide) serData.object);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the cursor row is printed. The finally
                            // block still closes the cursor.
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else if (clipDescription != null) {
                        // These types mark a media URI. Only the description's first MIME type
                        // decides between inserting a video and decoding a picture.
                        if (clipDescription.hasMimeType("text/vnd.android.intent") || clipDescription.hasMimeType("text/html")
                                || clipDescription.hasMimeType("text/uri-list")) {
                            String type = clipDescription.getMimeType(0);
                            
                            ShowEditorActivity activity = getEditorActivity();
                            ShowUndoManager undoSupport = activity.getUndoSupport();
                            // Attaching the table undo manager records the shape insertion. The
                            // detach and commit below close it into one undoable edit, whether or
                            // not a shape was made.
                            undoSupport.tableUndo.attachToCurrent();
                            IShape shape = null;
                            if (type.startsWith(videoType)) {
                                InsertVideoAction2 action = new InsertVideoAction2(activity, uri, R.id.show_action_video);
                                shape = action.insert();
                            } else {
                                // Returns null when the file exceeds the allowed size or cannot be
                                // decoded, and the rest of the block is then skipped.
                                shape = loadShape(uri);
                            }
                            
                            // Table shapes keep their own bounds. Other shapes first get bounds
                            // sized by createPaperSizeBounds for their shape type, then overlap
                            // resolution against the paper size adjusts them.
                            if(shape != null) {
                                // Fit the new shape's bounds to the paper of the slide
                                shape.setBounds(ShowShapeUtils.resolveBoundsOverlap(shape.getShapeID(), shape.getContainer(),
                                        activity.getCore().getDocumentHolder().session.document.getPageSetup()._paperSize,
                                        shape instanceof ShowTableShape ? shape.getBounds()
                                                : ShowShapeUtils.createPaperSizeBounds(activity, shape.getShapeType(), shape.getBounds())));

                                // Selects just the inserted shape, by its id.
                                ArrayList list = new ArrayList();
                                list.add(shape.getShapeID());
                                activity.getCore().setSelectedShapes(list);

                                // A shape with a text document enters text-select mode 500 ms
                                // later through the activity handler. The document is held in a
                                // final local so the Runnable can capture it.
                                final DefaultStyledDocument textDocument = DocumentTextUtils.getDocument(shape);
                                if (textDocument != null) {
                                    activity.getHandler().postDelayed(new Runnable() {

                                        public final void run() {
                                            getEditorActivity().getModeHandler().startTextSelectMode(textDocument, null, null, true);
                                        }
                                    }, 500L);
                                }
                            }
                            
                            if (undoSupport != null) {
                                undoSupport.tableUndo.detach();
                                undoSupport.tableUndo.commitEdits();
                            }
                            
                            notifySlideChanged();
                        } else if (clipDescription.hasMimeType("text/plain")) {
                            if(editableRootView == null) pasteTextUri(uri);
                            else{
                                editableRootView.setPasteMode(true);
                                pasteTextUriIntoEditor(uri);
                                editableRootView.setPasteMode(false);
                            }                            
                        }
                    }
                }
            } else if (clipDescription != null && clipDescription.hasMimeType("text/plain")) {
                if(editableRootView == null) pasteClipText(clipData);
                else{
                    editableRootView.setPasteMode(true);
                    pasteClipDataText(clipData);
                    editableRootView.setPasteMode(false);
                }                          
            }
        }else{            
            // No clip object in the params, so the source depends on which clipboard the last copy
            // used.
            EditableRootView editableRootView = getEditableRootView();
            
            if(ShowUtils.clipboardType == ShowUtils.TYPE_CLIPBOARD.INTERNAL){
                // Shapes take precedence over a text document, which takes precedence over raw
                // clip data. A text document always becomes a new textbox, even when an editor is
                // open.
                ClipboardContent clipboardContent = ActionHolder.current;
                if(clipboardContent != null){
                    if(clipboardContent.getShapes() != null){
                        pasteShapes(clipboardContent.getShapes());
                    }else if(clipboardContent.getTextDocument() != null){
                            pasteTextDocument(clipboardContent.getTextDocument());
                    }else if(clipboardContent.getClipData() != null){
                        if(editableRootView == null) pasteClipText(clipboardContent.getClipData());
                        else{
                            editableRootView.setPasteMode(true);
                            pasteClipDataText(clipboardContent.getClipData());
                            editableRootView.setPasteMode(false);
                        }
                    }
                }
            }else if(ShowUtils.clipboardType == ShowUtils.TYPE_CLIPBOARD.EXTERNAL){
                // The external primary clip is always treated as text, whatever its MIME type.
                ClipData clipData1 = null;
                clipData1 = ClipboardUtil.getPrimaryClip(getEditorActivity());
                if(clipData1 != null){
                    if(editableRootView == null) pasteClipText(clipData1);
                    else{
                        editableRootView.setPasteMode(true);
                        pasteClipDataText(clipData1);
                        editableRootView.setPasteMode(false);
                    }
                }
            }
        }

    }

    /**
     * Default bounds for a new textbox. Both scale factors work out to 1, so the offsets are 0 and
     * the rect is (0.25·width, 0.45·height, 0.5·width, 0.1·height). Example: width=1000, height=800 gives x=250, y=360, width
     * 500, height 80.
     */
    private static RectangularBounds createInitialBounds(Dimension paperSize) {
        float slideWidth = paperSize.width * 0.5F;
        float slideHeight = paperSize.height * 0.1F;
        float imageLeft = paperSize.width * 0.25F;
        float imageTop = paperSize.height * 0.45F;
        float dstWidth = paperSize.width * 0.5F;
        float dstHeight = paperSize.height * 0.1F;
        float scale = dstWidth / slideWidth;
        float scale2 = dstHeight / slideHeight;
        float[] fitValues = { 0, 0, 0 };
        // With both paper dimensions nonzero, scale and scale2 are both 1. So the else branch runs
        // and fitValues[1] = (dstWidth - slideWidth * 1) * 0.5 = 0.
        if (scale < scale2) {
            scale2 = scale;
            fitValues[2] = ((dstHeight - slideHeight * scale2) * 0.5F);
        } else {
            fitValues[1] = ((dstWidth - slideWidth * scale2) * 0.5F);
        }
        fitValues[0] = scale2;
        // Math.round converts each float coordinate to the int fields of the AWT Rectangle before
        // it is wrapped in RectangularBounds.
        Rectangle rect = new Rectangle();
        rect.x = Math.round(fitValues[1] + imageLeft);
        rect.y = Math.round(fitValues[2] + imageTop);
        rect.width = Math.round(fitValues[0] * slideWidth);
        rect.height = Math.round(fitValues[0] * slideHeight);
        RectangularBounds rectangularBounds = new RectangularBounds();
        rectangularBounds.setRect(rect);
        return rectangularBounds;
    }

    /**
     * Moves a copy of the bounds diagonally by offset, then pulls it back so its right and bottom
     * edges stay within paperSize.width and paperSize.height. X and Y are never pushed below 0. Example:
     * x=900, width 200, paperSize.width=1000 gives x=800.
     */
    private static RectangularBounds offsetBounds(RectangularBounds bounds, int offset, Dimension paperSize) {
        // Works on the clone() result, so the bounds object passed in is not mutated here.
        RectangularBounds result = (RectangularBounds) bounds.clone();
        result.setX(result.getIntX() + offset);
        result.setY(result.getIntY() + offset);
        if (result.getX() + result.getWidth() > paperSize.width) {
            result.setX(Math.max(paperSize.width - result.getIntWidth(), 0));
        }
        if (result.getY() + result.getHeight() > paperSize.height) {
            result.setY(Math.max(paperSize.height - result.getIntHeight(), 0));
        }
        return result;
    }

    /**
     * Checks whether bounds, shifted by offset and clamped exactly as offsetBounds does, equal the
     * rectangle of any shape already on the slide. It returns false once both axes are clamped,
     * which ends the callers' loops at the bottom-right corner. Example: paper 1000x800 and a
     * 500x80 box at (250,360). At offset 360 it moves to (610,720) and only x is clamped, to 500.
     * At offset 720 both axes are clamped, so the result is false.
     */
    private static boolean overlapsExisting(RectangularBounds bounds, ShapeList shapes, int offset, Dimension paperSize) {
        boolean clippedX = false;
        boolean clippedY = false;
        Rectangle rect = bounds.getRect();
        rect.x += offset;
        rect.y += offset;
        if (rect.x + rect.width > paperSize.width) {
            rect.x = Math.max(paperSize.width - rect.width, 0);
            clippedX = true;
        }
        if (rect.y + rect.height > paperSize.height) {
            rect.y = Math.max(paperSize.height - rect.height, 0);
            clippedY = true;
        }
        if (clippedX && clippedY) {
            return false;
        }
        // Each shape's bounds are cast to RectangularBounds, so every shape on the slide must
        // carry that bounds type.
        for (int i = 0; i < shapes.getShapeCount(); ++i) {
            IShape shape = shapes.getShape(i);
            // A match needs x, y, width and height all equal. A partial overlap does not count,
            // and the loop returns on the first match.
            if (rect.equals(((RectangularBounds) shape.getBounds()).getRect())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a copy of the slide right after the current one with fresh ids, as a single compound
     * undo edit. It then fires a slide event and navigates to the new slide.
     */
    private void insertSlide(Slide slide) {
        ShowEditorActivity activity = getEditorActivity();
        SlideController slideController = activity.getCore();
        ShowDoc showDoc = slideController.getDocumentHolder().session.document;
        int index = slideController.currentSlide + 1;
        // Content is loaded before copying so an unloaded source slide is not copied empty.
        if (slide.empty) {
            slide.ensureContent();
        }
        activity.getUndoSupport().beginCompoundEdit();
        Slide copy = SlideCopier.copySlide(showDoc, slide);
        // Clearing slideId and calling resetIds gives the copy its own ids. sourceIndex is kept
        // from the source and the copy is flagged modified.
        copy.slideId = 0;
        copy.resetIds();
        copy.refresh();
        copy.sourceIndex = slide.sourceIndex;
        copy.modified = true;
        showDoc.insertSlide(copy, index);

        InsertSlideEdit insertSlideEdit = new InsertSlideEdit(activity, copy, index);
        activity.getUndoSupport().postEdit(insertSlideEdit);
        activity.getUndoSupport().endCompoundEdit();
        // index is currentSlide + 1, so this holds whenever currentSlide is at least -1. The slide
        // is re-read from the session before the event is fired for that index.
        if (index >= 0) {
            slide = slideController.getDocumentHolder().session.getSlide(index);
            activity.getCore().getDocumentHolder().fireSlideEvent(this, 1, index, slide);
            if (index != slideController.currentSlide)
                slideController.goToSlide(index);
        }
    }

    /**
     * For each shape, it copies the shape into the active slide, restyles non-placeholders, remaps
     * ids, copies animations, offsets the bounds and adds the shape. It then selects the pasted
     * shapes, rebuilds the slide timing and commits one table undo edit.
     */
    private void pasteShapes(ShapeList shapes) {
        ArrayList ids = new ArrayList();
        Dimension paperSize = getEditorActivity().getCore().getDocumentHolder().session.document.getPageSetup()._paperSize;
        Slide slide = getEditorActivity().getActiveSlide();
        java.util.LinkedList timings = new java.util.LinkedList();
        getEditorActivity().getUndoSupport().tableUndo.attachToCurrent();
        for (int ii = 0; ii < shapes.getShapeCount(); ++ii) {
            // A null copy result is skipped, so it gets no id and no selection entry.
            IShape newShape = PaperSizeTable.copyShape(shapes.getShape(ii), slide, getEditorActivity().getUndoSupport().tableUndo, false);
            if (newShape != null) {
                newShape.setContainer(slide);
                // Placeholders keep their styling. Tables get their table style, and other shapes
                // get text styles from the slide's document.
                if (!PlaceholderUtil.isPlaceholder(newShape)) {
                    ShowDoc showDoc = slide.doc;
                    if (newShape instanceof ShowTableShape) {
                        TableStyleHandler.applyAllStyle((ShowTableShape) newShape);
                    } else {
                        DocumentTextUtils.applyTextStyle(newShape, showDoc, showDoc, true);
                    }
                }
                // Ids are remapped before animations are copied. Animation references are then
                // moved from the source shape's id to the new shape's id.
                ShapeUtils.remapShapeIds(slide, newShape);
                List timing = AnimationCopier.copyAnimations(newShape, slide.getShapeList());
                AnimationCopier.remapShapeId(slide, shapes.getShape(ii).getShapeID(), newShape
                        .getShapeID());
                if ((timing != null) && (timing.size() > 0)) {
                    timings.addAll(timing);
                }
                // The new shape is checked before addShape, so it never matches itself. Example: a
                // 200x100 copy at (100,100) while the original is still there matches at offset 0.
                // At offset 360 it sits at (460,460), with no match on an empty paper area, so the
                // loop breaks.
                int offsetFactor = 0;
                while (true) {
                    ShapeList prevShapeList = slide.getShapeList();
                    if (!overlapsExisting((RectangularBounds) newShape.getBounds(), prevShapeList, offsetFactor, paperSize)) {
                        break;
                    }
                    offsetFactor += 360;
                }
                RectangularBounds newbounds = offsetBounds((RectangularBounds) newShape.getBounds(), offsetFactor, paperSize);
                newShape.setBounds(newbounds);
                // The textbox document reports to the text undo manager, so later edits in the
                // pasted shape can be undone.
                ClientTextbox cTxtbox = newShape.getClientTextbox();
                if (cTxtbox != null) {
                    ((ShowClientTextbox) cTxtbox).textDoc.addUndoableEditListener(getEditorActivity().getUndoSupport().textUndo);
                }
                slide.addShape(newShape);
                ids.add(newShape.getShapeID());
            }
        }
        if (ids.size() > 0) {
            getEditorActivity().getCore().setSelectedShapes(ids);
        }
        // The collected animations are merged into a new slide timing. The previous timing is kept
        // in a ShowAnimationEdit so undo can restore it.
        if (timings.size() > 0) {
            SlideTiming timing = AnimationCopier.buildTiming(slide, timings);
            SlideTiming preTiming = slide.timing;
            slide.timing = timing;
            ShowAnimationEdit animationEffect = new ShowAnimationEdit(getEditorActivity(),
                    getEditorActivity().getCore().currentSlide, preTiming, timing);
            getEditorActivity().getUndoSupport().tableUndo.recordEdit(animationEffect);
        }
        getEditorActivity().getUndoSupport().tableUndo.detach();
        getEditorActivity().getUndoSupport().tableUndo.commitEdits();

        // Refreshes the active slide with argument -1 once all shapes are added.
        Slide activeSlide = getEditorActivity().getActiveSlide();
        getEditorActivity().getCore().getDocumentHolder().refreshSlide(activeSlide, -1);
    }

        
    /**
     * Checks the size limit with FileNotifier first and shows a message when it is exceeded. A
     * decoding failure is printed and the method returns null.
     */
    private IShape loadShape(Uri uri) {
        IShape shape = null;
        ShowEditorActivity activity = getEditorActivity();

        if (FileNotifier.isAllowedSize(activity, uri)) {
            InputStream is = null;
            try {
                is = activity.getContentResolver().openInputStream(uri);
                shape = ShapeFactory.createPictureShapeFromStream(activity.getCore().getCurrentSlide(), is, activity.getDocumentSession());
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
        } else
            FileNotifier.showMessage(activity, R.string.msg_cannot_insert_over_size);
        return shape;
    }
           
	/**
	 * Refreshes the active slide with argument 4. The media-insertion path calls this after
	 * committing its undo edit.
	 */
	@Override
	public final void notifySlideChanged() {
		ShowActivity activity = getEditorActivity();
    	Slide activeSlide = activity.getActiveSlide();
    	activity.getCore().getDocumentHolder().refreshSlide(activeSlide, 4);
	}
	
	/**
	 * Does nothing for a null URI or for a document that readDocument cannot produce.
	 */
	private void pasteTextUri(Uri uri) {
        if (uri != null) {
            DefaultStyledDocument doc = readDocument(uri);
            if (doc != null) {
            	pasteTextDocument(doc);
            }
        }
    }
	
	/**
	 * add the text document as textbox shape
	 * @param textDoc
	 */
    private void pasteTextDocument(DefaultStyledDocument textDoc) {
        ShowEditorActivity activity = getEditorActivity();
        if (activity != null) {
            Slide slide = activity.getCore().getCurrentSlide();
            Dimension paperSize = slide.doc.getPageSetup()._paperSize;
            ShowUndoManager undoSupport = getEditorActivity().getUndoSupport();
            undoSupport.tableUndo.attachToCurrent();
            // The deserialized document is attached directly as the new textbox's text. Its bounds
            // come from createInitialBounds, stepped in 360-unit offsets until they match no
            // existing shape.
            IShape shape = ShapeFactory.createTextbox(slide, true, true);
            if (shape != null) {
                shape.setContainer(slide);
                ShapeUtils.remapShapeIds(slide, shape);
                ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();

                clientTextbox.textDoc = textDoc;
                RectangularBounds bounds = createInitialBounds(paperSize);
                int offsetFactor = 0;
                while (overlapsExisting(bounds, slide.getShapeList(), offsetFactor, paperSize)) {
                    offsetFactor += 360;
                }
                bounds = offsetBounds(bounds, offsetFactor, paperSize);
                shape.setBounds(bounds);
                DefaultStyledDocument document = clientTextbox.textDoc;
                document.addUndoableEditListener(activity.getUndoSupport().textUndo);
                // Links the document back to its shape after the undo listener is attached.
                document.setShapeObject(shape);
            }
            // The slide is refreshed and the undo edit committed even when no textbox was created.
            getEditorActivity().getCore().getDocumentHolder().refreshSlide(slide, -1);
            if (undoSupport != null) {
                undoSupport.tableUndo.detach();
                undoSupport.tableUndo.commitEdits();
            }
        }
    }

	/**
	 * Builds a new textbox from the text of item 0. Null text returns before the undo manager is
	 * attached.
	 */
	private void pasteClipText(ClipData clipData) {
		ShowEditorActivity activity = getEditorActivity();
		if (activity != null) {
			CharSequence clipText = clipData.getItemAt(0).getText();
			if (clipText != null) {
				Slide slide = activity.getCore().getCurrentSlide();
				Dimension paperSize = slide.doc.getPageSetup()._paperSize;

				ShowUndoManager undoSupport = getEditorActivity().getUndoSupport();
				undoSupport.tableUndo.attachToCurrent();
				IShape shape = ShapeFactory.createTextbox(slide, true, true);
				if (shape != null) {
					shape.setContainer(slide);
					ShapeUtils.remapShapeIds(slide, shape);

					ShowClientTextbox clientTextbox = (ShowClientTextbox) shape.getClientTextbox();

					DefaultStyledDocument textDoc = DocumentTextUtils.getDocument(shape);
					try {
						// The whole clip text is inserted at offset 0 with no attributes into the
						// textbox's own document. A bad offset is only printed.
						textDoc.insertString(0, clipText.subSequence(0, clipText.length()).toString(), null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
					clientTextbox.textDoc = textDoc;

					// Uses the same placement as pasteTextDocument: a centred box stepped by 360
					// until it matches no existing shape.
					RectangularBounds bounds = createInitialBounds(paperSize);

					int offsetFactor = 0;
					while (overlapsExisting(bounds, slide.getShapeList(), offsetFactor, paperSize)) {
						offsetFactor += 360;
					}
					bounds = offsetBounds(bounds, offsetFactor, paperSize);
					shape.setBounds(bounds);

					DefaultStyledDocument document = clientTextbox.textDoc;
					document.addUndoableEditListener(activity.getUndoSupport().textUndo);
					document.setShapeObject(shape);
				}
				getEditorActivity().getCore().getDocumentHolder().refreshSlide(slide, -1);
				if (undoSupport != null) {
					undoSupport.tableUndo.detach();
					undoSupport.tableUndo.commitEdits();
				}
			}
		}
	}
	
	/**
     * paste text uri into the open text editor
     */
	private void pasteTextUriIntoEditor(Uri uri) {
		// A null URI or an unreadable document leaves the editor unchanged.
		if (uri != null) {
			DefaultStyledDocument doc = readDocument(uri);
			if (doc != null) {
				insertDocumentIntoEditor(doc);
			}
		}
	}
	
	/**
	 * insert the text document at selection
	 * @param doc
	 */
	private void insertDocumentIntoEditor(DefaultStyledDocument doc) {
		// Flushing before and after makes the paste its own undo step, separate from typing around
		// it. The deletion and insertion between them form one compound edit.
		getEditorActivity().getUndoSupport().flushCompoundEdit();
		
		ShowUndoManager undoSupport = getEditorActivity().getUndoSupport();
        undoSupport.beginCompoundEdit();
		// A selection with length is deleted first. Insertion then happens at its start, and with
		// no range it happens at offset 0.
		SelectionRange selectionRange = getEditableRootView().getSelection().getRange();
		int offset = 0;
		if (selectionRange != null) {
			offset = selectionRange.getStart();
			if (selectionRange.hasLength()) {			
				deleteRange(selectionRange.getStart(), selectionRange.getEnd());				
			}
		}
		
		// Input-method composing spans are removed so the insertion is not merged into pending
		// composed text.
		ComposingTextUtil.removeComposingSpans(getEditableRootView().getEditable());
		DefaultStyledDocument document = getEditableRootView().getDocument();
		
		// pasted text, its length places the caret after the paste
		CharSequence clipText = null;
		try {
			clipText = doc.getText(0, doc.getLength());
		} catch (BadLocationException be) {
			be.printStackTrace();
		}		
		ShowTextUtils.insertDocument(document, doc, offset);
		undoSupport.endCompoundEdit();
		
		if(clipText != null) {			
			// Example: insertion at offset 10 of 5 characters puts a collapsed caret at 15 with
			// forward bias.
			SelectionRange range = new SelectionRange(offset + clipText.length(), BiasType.FORWARD, offset + clipText.length(), BiasType.FORWARD, 0, 0);
			getEditableRootView().getSelection().setRange(range);
		}
		
		getEditorActivity().getUndoSupport().flushCompoundEdit();		
	}
	
	/**
	 * Delegates to the inherited pasteText with the text of item 0. The second flush only runs
	 * when that text is non-null.
	 */
	private void pasteClipDataText(ClipData clipData) { 
		getEditorActivity().getUndoSupport().flushCompoundEdit();
		
		CharSequence clipText = clipData.getItemAt(0).getText();
		if (clipText != null) {
			pasteText(clipText);
			getEditorActivity().getUndoSupport().flushCompoundEdit();
		}
	}
	
	/**
	 * @param uri
	 * @return DefaultStyledDocument read in serialized data type 	
	 */
	private DefaultStyledDocument readDocument(Uri uri) {
		// URIs from a provider that fails the signature check yield null without being opened.
		if (!isCopyProviderUri(uri)) {
			return null;
		}
		DefaultStyledDocument doc = null;
		InputStream is = null;
		ObjectInputStream objectStream = null;
		try {
			is = getEditorActivity().getContentResolver().openInputStream(uri);
			objectStream = new ObjectInputStream(is);
			CopyAction.SerializedData serializedData = (CopyAction.SerializedData) objectStream.readObject();
			if (serializedData != null && serializedData.object instanceof DefaultStyledDocument) {
				// Returns a cloned copy of the deserialized document. Any read, cast or close
				// failure is printed and leaves the result null.
				doc = ((DefaultStyledDocument) serializedData.object).cloneDocument();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (objectStream != null)
					objectStream.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		return doc;
	}

	/**
	 * Resolves the URI authority to a content provider. It returns true only when that provider's
	 * package signature matches this app's own package under PackageManager.checkSignatures. A
	 * null authority or an unresolved provider returns false.
	 */
	private boolean isCopyProviderUri(Uri uri) {
		String authority = uri.getAuthority();
		if (authority == null) {
			return false;
		}
		PackageManager pm = getEditorActivity().getPackageManager();
		ProviderInfo info = pm.resolveContentProvider(authority, 0);
		return info != null
				&& pm.checkSignatures(getEditorActivity().getPackageName(), info.packageName) == PackageManager.SIGNATURE_MATCH;
	}
}
