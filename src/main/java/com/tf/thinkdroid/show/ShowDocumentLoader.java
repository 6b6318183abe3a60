/*
 * Serves as the document host for the slide viewer: it creates empty ShowDoc documents, maps names
 * and binaries to filter types, and supplies the listeners the loader notifies. The import methods
 * do no parsing themselves. Each one queues the core's onImportFinished through the activity and
 * returns a DocumentOpenFailure built with code 0. One ShowDocumentImportListener, made in the
 * constructor, sits in both listener lists, so import and update events reach the same object.
 */
package com.tf.thinkdroid.show;

import com.tf.common.api.Document2;
import com.tf.common.framework.documentloader.ContextAttributes;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFormat;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.util.ArrayList;
import java.util.List;

/**
 * Document load class.
 */
public final class ShowDocumentLoader implements DocumentHost {

	/** The activity */
	ShowActivity activity;

	/** document import listeners */
	private List importListeners;
	
    /** document update listeners */
    private List importUpdateListeners;

	/**
	 * Creates a new instance of ShowDocumentLoader.
	 * 
	 * @param activity the activity.
	 */
	public ShowDocumentLoader(ShowActivity activity) {
		this.activity = activity;
		this.importListeners = new ArrayList();
		this.importUpdateListeners = new ArrayList();
		// A single instance is added to both lists, so the same activity receives both import and
		// update notifications.
		ShowDocumentImportListener importListener = new ShowDocumentImportListener(activity);
		importListeners.add(importListener);
		importUpdateListeners.add(importListener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Document2 createEmptyDocument() {
		return new ShowDoc();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDefaultFilterType() {
		// This is a fixed code that does not depend on any document. Name-based lookup below
		// answers -1 for every name, so only the binary-based lookup inspects content.
		return 304;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFilterTypeByName(String name) {
		return -1;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFilterTypeByRoBinary(String name, RoBinary rob, DocumentSession de) {
		return ShowFormat.getFormatCodeFor(name, de, rob);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String checkValidateFilePathForCreateDocumentSession(
			Document2 document2, String name) {
		return name; // Nothing to do.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public com.tf.common.framework.documentloader.DocumentOpenFailure newDocumentImportImpl(
			Document2 document, int filterType, List listeners) {

		// result is 0, so the first constructor argument (result == 0) is true and the returned
		// object carries code 0. onImportFinished is queued through the activity rather than
		// called directly.
		final Integer result = 0;
		activity.post(new Runnable() {
            @Override
            public void run() {
                activity.getCore().onImportFinished();
            }
		    
		});
	    return new DocumentOpenFailure(result == 0, document, filterType, result, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public com.tf.common.framework.documentloader.DocumentOpenFailure documentImportImpl(
			Document2 document, String path, RoBinary binary,
			DocumentSession session, int filterType, List listeners) {
		
		final Integer result = 0;
		activity.post(new Runnable() {
            @Override
            public void run() {
                activity.getCore().onImportFinished();
            }
            
        });
        return new DocumentOpenFailure(result == 0, document, filterType, result, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List createDocumentImportListeners() {
		// Each call returns the same list held since construction, not a new one, so callers that
		// add to it change what later calls see.
		return importListeners;
	}

   /**
     * {@inheritDoc}
     */
    @Override
    public List createDocumentImportUpdateListeners() {
        return importUpdateListeners;
    }

    @Override
    public ContextAttributes getImportHint(Document2 document2, String s,
			RoBinary rob, DocumentSession de, int filterType) {
		// No hint is supplied for any document.
		return null;
	}
}
