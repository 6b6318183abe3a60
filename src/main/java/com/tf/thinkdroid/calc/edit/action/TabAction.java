package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This class is for the tab.
 * 
 * 
 */
public final class TabAction extends EditorAction {
	
	EditorTabWidget tabWidget;

	/**
	 * Constructs a TabAction.
	 * 
	 * @param app   the EditorApp instance.
	 * @param id    the action ID.
	 */
	public TabAction(TFActivity app, int id) {
		super(app, id);
	}

	/**
	 * Performs edit.
	 */
	@Override
	protected final void doIt(ActionParams params) {
		// The tab widget is looked up on first use and cached; the action ID chooses which tab is
		// handled.
		if(tabWidget == null) tabWidget = getEditorActivity().getEditorUiManager().getTabWidget();
		tabWidget.handleTabAction(getActionID());
	}
	
}
