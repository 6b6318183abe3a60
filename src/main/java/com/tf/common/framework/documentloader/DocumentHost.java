package com.tf.common.framework.documentloader;

import com.tf.common.api.Document2;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.util.List;

/**
 * Interface of Document Loader Wrapper.
 * 
 */
public interface DocumentHost
{
	/**
	 * get a default filter type.
	 * 
	 * @return default filter type.
	 */
	public int getDefaultFilterType();

	/**
	 * gets a filter type, though hint of documentName.
	 * 
	 * @param documentName the document name
	 * @return filter type
	 */
	public int getFilterTypeByName(String documentName);

	/**
	 * gets a filter type, though hint of roBinary.
	 * 
	 * @param documentName the document name
	 * @param binary the binary
	 * @param session the session
	 *
	 * @return filter type
	 */
	public int getFilterTypeByRoBinary(String documentName,
	                                   RoBinary binary, DocumentSession session);

	/**
	 * get a import hint. need a filter type.
	 *
	 * @param document the document
	 * @param documentName the document name
	 * @param binary the binary
	 * @param session the session
	 * @param filterType the filter type
	 * 
	 * @return ContextAttribute
	 */
	public ContextAttributes getImportHint(Document2 document, String documentName,
	                                RoBinary binary, DocumentSession session, int filterType);

	/**
	 * check validate file path.
	 * @param path documentPath
	 * @return after checking validate path.
	 */
	public String checkValidateFilePathForCreateDocumentSession(Document2 document, String path);

	/**
	 * create a document import listeners.
	 * @return document import listeners.
	 */
	public java.util.List createDocumentImportListeners();
	
	/**
	 * creates a document.
	 * @return document.
	 */
	public Document2 createEmptyDocument();

	/**
	 * create a document import update listeners.
	 * @return document import listeners.
	 */
	public List createDocumentImportUpdateListeners();

	/**
	 * modules's implement for documentImport.
	 * @param document document
	 * @param documentName documentName
	 * @param binary binary
	 * @param session session
	 * @param filterType filterType
	 * @param listeners list of document import update listener.
	 * @return import result
	 */
	public DocumentOpenFailure documentImportImpl(
			Document2 document, String documentName, RoBinary binary, 
			DocumentSession session, int filterType, List listeners);

	/**
	 * modules's implement for newDocumentImport.
	 * @param document document
	 * @param filterType filterType
	 * @param listeners list of document import update listener.
	 * @return import result
	 */
	public DocumentOpenFailure newDocumentImportImpl(Document2 document, int filterType, List listeners);
}
