/*
 * Decides in two steps. First comes the out-of-memory view mode of the activity's type context,
 * taken from the ContextManager singleton. Then a document context marked read-only blocks
 * editing, and a missing document context counts as editable.
 */
package com.tf.thinkdroid.common.util;

import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Whether an editor screen may change its document.
 */
public final class EditModeUtils {

	private EditModeUtils() {
	}

	/**
	 * False once the document's type has fallen back to the out-of-memory view mode, or when the
	 * document was opened read-only.
	 */
	public static boolean isEditable(TFActivity activity) {
		if (ContextManager.getInstance().getTypeContext(activity.getType()).isOutOfMemoryViewMode()) {
			return false;
		}
		DocumentContext context = activity.getDocumentContext();
		return context == null || !context.isReadOnly();
	}
}
