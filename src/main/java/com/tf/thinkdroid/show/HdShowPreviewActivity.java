/*
 * Declares a preview activity that reuses all of the show editor activity's behaviour, adding no
 * members of its own.
 */
package com.tf.thinkdroid.show;

public class HdShowPreviewActivity extends ShowEditorActivity {
}
