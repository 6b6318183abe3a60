/*
 * Makes the inline text editor create an editable root view while it is editing, and the
 * superclass's own root view otherwise. The choice is made anew each time a root view is created,
 * from the editing flag at that moment.
 */
package com.tf.thinkdroid.show.edit;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.InlineTextEditor2;
import com.tf.thinkdroid.show.text.SelectableRootView;

/**
 * The editor's inline text wrapper: while it edits a text (beginEdit) the text is shown in an
 * editable root view, which takes the typing and records its undo edits.
 */
public class EditableTextWrapper extends InlineTextEditor2 {

	public EditableTextWrapper(ShowActivity activity) {
		super(activity);
	}

	@Override
	protected SelectableRootView createRootView() {
		return editing ? new EditableRootView(activity) : super.createRootView();
	}
}
