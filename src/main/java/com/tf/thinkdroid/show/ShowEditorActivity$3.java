/*
 * A clip-paste listener bound to the editor activity that adds no methods of its own.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.util.ClipPasteListener;

final class ShowEditorActivity$3 implements ClipPasteListener {
    final ShowEditorActivity activity;
    
    ShowEditorActivity$3(ShowEditorActivity editorActivity) {
        activity = editorActivity;
    }
}
