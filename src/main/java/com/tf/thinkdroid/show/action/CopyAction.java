/*
 * Copies the current selection to both the Android system clipboard and an in-app clipboard slot.
 * doIt picks one of two paths. While text is being edited, it copies the selected text range as a
 * styled document. Otherwise it copies every active shape, with its slide animation prepared, and
 * exports an image of the first one. setClipboardContent tags the copied object with a kind number
 * and stores it as ActionHolder.current.
 */
package com.tf.thinkdroid.show.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.widget.Toast;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.editor.filter.slidetiming.AnimationCopier;
import com.tf.show.util.PaperSizeTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowUtils.TYPE_CLIPBOARD;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.SelectionRange;

public class CopyAction extends com.tf.thinkdroid.show.text.action.CopyAction2 {

    public CopyAction(ShowActivity mActivity, int mActionID) {
        super(mActivity, mActionID);
    }

    @Override
    public void doIt(ActionParams params) {
        final ShowActivity activity = getShowActivity();
        ClipboardManager cb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        RootView rootview = activity.getModeHandler().getRootView();
        ShapeList activeshapes = activity.getActiveShapes();
        // With no active shapes nothing is copied, no toast is shown and the clipboard type is
        // left unchanged.
        if (activeshapes.getShapeCount() > 0) {
            // A non-null root view means text is being edited, so the text selection is copied
            // instead of the shapes.
            if (rootview != null) {
                SpannableStringBuilder ssb = buildStyledSelection(rootview);
                if (ssb != null) {
                    final SelectionRange range = rootview.getSelection().getRange();
                    // The copied document range keeps its styles for the in-app clipboard. The
                    // system clipboard only receives its plain text from offset 0 to its length.
                    final DefaultStyledDocument doc = rootview.getDocument().copyTextDocument(range.getStart(), range.getEnd());
                    ClipboardUtil.prepareText(ssb);
                    cb.setPrimaryClip(ClipData.newPlainText(null, DocumentTextUtils.getText(doc, 0, doc.getLength())));
                    setClipboardContent(doc);
                }
            } else {
                ShapeList copyShapes = new ShapeRange();
                for (int i = 0; i < activeshapes.getShapeCount(); ++i) {
                    IShape shape = activeshapes.getShape(i);
                    // The clipboard holds the objects returned by shape.copy() rather than the
                    // active shapes themselves.
                    IShape copy = shape.copy();
                    copyShapes.addShape(copy);

                    // Save the active slide of which animation is associated with the shape.
                    AnimationCopier.prepare(copy, activity.getActiveSlide());
                }
                ClipData data = null;
                Context context = getShowActivity();
                if (activeshapes.getShapeCount() > 0) {
                    // Only the first active shape is rendered to an image Uri for the system
                    // clipboard; every copy goes to the in-app clipboard.
                    Uri contentUri = ShowShapeUtils.saveShapeImageUri(context, activeshapes.getShape(0));
                    data = ClipData.newUri(context.getContentResolver(), "Image", contentUri);
                }
                cb.setPrimaryClip(data);
                setClipboardContent(copyShapes);
            }
            Resources resources = getShowActivity().getResources();
            Toast.makeText(getShowActivity(), (CharSequence)resources.getString(R.string.msg_copy_completed), Toast.LENGTH_SHORT).show();
            // The clipboard type is set to INTERNAL after either path.
            ShowUtils.clipboardType = TYPE_CLIPBOARD.INTERNAL;
        }
    }

    protected static void setClipboardContent(Object data) {
        // Kind 0 is a shape list and 2 is a slide; kind 1 covers both a styled document and any
        // other object. A new ClipboardContent holding only that one entry replaces
        // ActionHolder.current, so earlier content is dropped rather than merged.
        int kind;
        if (data instanceof ShapeList) {
            kind = 0;
        } else if (data instanceof DefaultStyledDocument) {
            kind = 1;
        } else if (data instanceof Slide) {
            kind = 2;
        } else {
            kind = 1;
        }
        final ClipboardContent clipboardContent = new ClipboardContent();
        clipboardContent.contents.put(kind, data);
        ActionHolder.current = clipboardContent;
    }

    /**
     * A copied object as it travels through a content Uri (the "shape" and "slide" data types
     * that paste reads back with an ObjectInputStream).
     */
    public static final class SerializedData implements java.io.Serializable {
        /**
         * A fixed value keeps serialized instances readable by any build with the same field
         * layout.
         */
        private static final long serialVersionUID = 1L;

        /** the copied shapes or slide */
        public Object object;
    }
}
