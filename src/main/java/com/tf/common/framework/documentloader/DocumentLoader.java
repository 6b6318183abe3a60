/*
 * Opens a document, existing or new, through a DocumentHost and reports the outcome to result
 * listeners. importDocument creates an empty document, builds a DocumentSession and
 * DocumentContext, opens the source binary (and swaps in a decrypted one for DRM files), settles
 * the filter type, then hands the import to the host. Each failure along the way becomes a
 * DocumentOpenFailure with its own code instead of an exception, and that one result object goes
 * to every result listener. Afterwards a failed document is disposed, and the binary is released
 * unless the platform keeps it.
 */
package com.tf.common.framework.documentloader;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.measure.Measure;
import com.tf.common.api.Document2;
import com.tf.common.drm.DRMException;
import com.tf.common.drm.DrmFile;
import com.tf.common.drm.DrmManager;
import com.tf.common.drm.NASCADRMException;
import com.tf.common.framework.context.ContextState;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.util.FileUtil;
import com.tf.common.util.PlatformUtil;
import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DocumentLoader {

    /**
     * Uses a null document name, isNew false and a null filePath, so the name is derived from
     * srcFilePath.
     */
    public final void importDocument(final DocumentHost host, 
    		final String srcFilePath, final List importResultListeners) {
        importDocument(host, srcFilePath, importResultListeners, null, false, null);
    }
    
    public final void importDocument(final DocumentHost host, final String srcFilePath,
    		final List importResultListeners, final String documentName, final boolean isNew, final String filePath) {
        
        // A null or blank path such as "  " means a new, empty document; no file is opened for it.
        final boolean isNewDocument = (srcFilePath == null || srcFilePath.trim().equals(""));
        final int defaultFilterType = host.getDefaultFilterType();
        final List importListeners = host.createDocumentImportListeners();
        int filterType = defaultFilterType;
        
        // create document.
		if (DebugLog.isDebug())
            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.createEmptyDocument-start");
		final Document2 document  = host.createEmptyDocument();
		if (DebugLog.isDebug())
            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.createEmptyDocument-end");
        
        // setup document context.
        if (DebugLog.isDebug())
            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.initBinary-start");
        RoBinary roBinary = null;
        DocumentSession session = null;
        DocumentOpenFailure kerr = null;
        try {
            // The host may adjust the path used to create the session, but setDocumentContext, the
            // filter lookups and the import itself still receive the original srcFilePath.
            String checckedSrcFilePath = host.checkValidateFilePathForCreateDocumentSession(document, srcFilePath);
            session = createDocumentSession(checckedSrcFilePath);
            
            // The context must exist from here on, because the listeners and the later
            // DocumentContext.getContext calls depend on it.
            setDocumentContext(document, session, srcFilePath, documentName, isNew, filePath);
            
            if (importListeners != null) {
            	Iterator itr = importListeners.iterator();
            	while (itr.hasNext()) {
            		final DocumentImportListener listener = (DocumentImportListener) itr.next();
            		listener.onDocumentCreated(document);
            	}
            }
            
            // only an existing file has a name to derive the filter type from.
            if (!isNewDocument)
            	filterType = host.getFilterTypeByName(srcFilePath);
            
			if (importListeners != null) {
				final Iterator itr = importListeners.iterator();
				while (itr.hasNext()) {
					itr.next();
				}
			}
        	
            if (!isNewDocument) {
                try {
                    // get a context and check whether srcFile is a drm file.
                    final DocumentContext context = DocumentContext.getContext(document);
                    if (FileUtil.isLocalFile(srcFilePath)) {
                        // Local files are read through the session; other paths get a binary from
                        // createLocalRoBinaryForNonLocalFile.
                        roBinary = session.openBinary();
                    } else {
                        // create a local file or IRoBinary.
                        roBinary = createLocalRoBinaryForNonLocalFile(srcFilePath, session);
                    }
                    // Naska or Native DRM File Filtering
                    if(isNaskaDRMFile(roBinary))
                    {
                    	// The binary is released before throwing, because the catch below only
                    	// records the failure and never reaches this binary again.
                    	roBinary.dispose();
                    	throw new NASCADRMException("Naska DRM Exception!!");
                	}
                	// Returns null when the file is not a DRM file, so the binary opened above is
                	// kept.
                	RoBinary b = this.decryptDRMFile(document, session, roBinary);
                	if (b != null) {
                    	roBinary = b;
                	}
                    // The session ends up holding whichever binary is final, whether decrypted or
                    // original.
                    session.setAttribute("session.binary", roBinary);
                    
                    // The cast holds here: decryptDRMFile throws IllegalArgumentException for
                    // anything other than a FileRoBinary, and that lands in the Throwable catch,
                    // giving code 10000.
                    context.setLocalFilePath(((FileRoBinary)roBinary).srcFile.getAbsolutePath());
                          
                } catch (NASCADRMException dex) {
                	TFLog.error(TFLog.Category.COMMON, "[NASKA DRM] NASCADRM File is not suport ", dex);
                	// Each inner failure only records a result with its code (50001 here, 50000
                	// for DRMException, 10000 for anything else), so the listeners below still
                	// run.
                	kerr = new DocumentOpenFailure(false, document, filterType, 50001, dex);
                } catch (DRMException dex) {
	                TFLog.error(TFLog.Category.COMMON, "[DRM] DRMException on DRMHandlerSpi or DRMFileSpi. ", dex);
	                kerr = new DocumentOpenFailure(false, document, filterType, 50000, dex);
	            } catch (Throwable t) {
	                TFLog.error(TFLog.Category.COMMON, "could not create RoBinary.", t);
	                kerr = new DocumentOpenFailure(false, document, filterType, 10000, t);
	            }
            }
			// onDocumentLoaded fires for new documents and even after a binary failure, because
			// kerr is only checked later.
			if (importListeners != null) {
				final Iterator itr = importListeners.iterator();
				while (itr.hasNext()) {
					final DocumentImportListener im = (DocumentImportListener) itr.next();
					im.onDocumentLoaded(document);
				}
			}
            // While the type is still -1, the host is asked to decide from the binary; for a new
            // document that binary is null.
            filterType = (filterType == -1) ?
                    host.getFilterTypeByRoBinary(srcFilePath, roBinary, session) : filterType;
        } catch (Throwable t) {
            TFLog.debug(TFLog.Category.COMMON, t.getMessage(), t);
            // Covers failures before or outside the binary step, such as session creation or a
            // listener throwing, with code 1006.
            kerr = new DocumentOpenFailure(false, document, filterType, 1006, t);
        }
        if (DebugLog.isDebug())
            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.initBinary-end");
        
        // set up the document context and import the document.
        if (kerr == null) {
            if (filterType == -1) {
                // No filter type could be found, so the import is not attempted and the result
                // carries code 1001.
                kerr = new DocumentOpenFailure(false, document, filterType, 1001, null);
            } else {
                final DocumentContext context = DocumentContext.getContext(document);
                context.setFilterType(filterType);
                // Only an existing file gets an import hint, and the hint replaces the context
                // attributes; a new document keeps whatever attributes its context already holds.
                if (!isNewDocument) {
					// get import hint.
					final ContextAttributes hint = host.getImportHint(document,
							srcFilePath, roBinary, session, filterType);
					context.setAttributes(hint);
                }
                
                final ContextAttributes ca = context.getAttributes();
                
                boolean dialogCancelEvent = false;
                // Only the values 1000, 1001 and 1002 cancel the import; an absent or any other
                // value lets the import go on.
                final Integer event = ca != null ? (Integer) ca.getAttribute("dialogCancelEvent") : null;
                if (event != null) {
                    switch (event) {
                        case 1000:
                        case 1001:
                        case 1002: {
                            // these dialog events cancel the import.
                            dialogCancelEvent = true;
                        }
                        break;
                    }
                }
                
                if (!dialogCancelEvent) {
					final List documentImportUpdateListeners = host.createDocumentImportUpdateListeners();
					// The host gets a read-only view, so it can iterate the update listeners but
					// cannot add or remove any.
					final List umDocumentImportUpdateListeners = documentImportUpdateListeners != null ? Collections.unmodifiableList(documentImportUpdateListeners) : null;
                    try {
                        if (DebugLog.isDebug())
                            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.documentImportImpl-start");
                        // An existing file is imported from its binary, while a new document goes
                        // through newDocumentImportImpl without one.
                        if (!isNewDocument)
							kerr = host.documentImportImpl(document, srcFilePath, roBinary, session,
								filterType, umDocumentImportUpdateListeners);
						else
							kerr = host.newDocumentImportImpl(document, filterType, umDocumentImportUpdateListeners);
                        if (DebugLog.isDebug())
                            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.documentImportImpl-end");
                    } catch (Throwable t) {
                        TFLog.error(TFLog.Category.COMMON, "module implmenents error on document import.", t);
                        // A host that throws instead of returning a result gets code 10000.
                        kerr = new DocumentOpenFailure(false, document, filterType, 10000, t);
                    }
                } else {
                    // Maps the cancel event to a result code: 1000 to 1008, 1001 to 1009 and 1002
                    // to 1010.
                    final ContextAttributes errorTypeContextAttr = context.getAttributes();
                    int kErrorType = -1;
                    if (errorTypeContextAttr != null) {
                        final int errorTypevalue = (Integer) errorTypeContextAttr.getAttribute("dialogCancelEvent");
                        switch (errorTypevalue) {
                            case 1000: {
                                kErrorType = 1008;
                                break;
                            }
                            case 1001: {
                                kErrorType = 1009;
                                break;
                            }
                            case 1002: {
                                kErrorType = 1010;
                                break;
                            }
                        }
                    }
                    if (kErrorType != -1) {
                        kerr = new DocumentOpenFailure(false, document, filterType,
                                kErrorType, null);
                    } else {
                        kerr = new DocumentOpenFailure(false, document, filterType, 10000, null);
                    }
                }
            }
        }
		if (DebugLog.isDebug())
			Measure.mark("INIT_OPEN", DocumentLoader.class.getName()
					+ ".importDocument.loadEnd-start");
		if (importListeners != null) {
			final Iterator itr = importListeners.iterator();
			while (itr.hasNext()) {
				itr.next();
			}
		}
		if (DebugLog.isDebug())
			Measure.mark("INIT_OPEN", DocumentLoader.class.getName()
					+ ".importDocument.loadEnd-end");
        if (DebugLog.isDebug())
            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.processed-start");

        // callback of import result
        for (Iterator itr = importResultListeners.iterator(); itr.hasNext();) {
            final DocumentImportResultListener lis = (DocumentImportResultListener) itr.next();
            try {
                lis.onLoadFinished(kerr);
            } catch (Throwable t) {
                TFLog.warn(TFLog.Category.COMMON, "Exception on IDocumentImportResultListener", t);
            }
        }
        if (DebugLog.isDebug())
            Measure.mark("INIT_OPEN", DocumentLoader.class.getName() + ".importDocument.processed-end");
        // Listeners see the document before it is disposed, and disposal happens only on failure,
        // along with removal of its context.
        if (!kerr.succeeded) {
            DocumentContext.removeContext(document);
            document.dispose();
        }
        // clear local file from binary.
        if (!PlatformUtil.isBinaryKept()) {
            if(roBinary != null){
            	roBinary.dispose();
            }
        }
    }
    

    /**
     * Reads the first bytes of the binary and compares them with a fixed marker string; the size
     * check first keeps getBytes within the file. For example, a 5-byte file is never read and
     * gives false.
     */
    private boolean isNaskaDRMFile(RoBinary roBinary) {
    	String naskaDRM = "<## NASCA DRM FILE";
		if(roBinary.getSize() >= naskaDRM.length() && naskaDRM.compareTo(new String(roBinary.getBytes(0, naskaDRM.length()))) == 0)
		{
			return true;
		}		
		else
		{
			return false;
		}
	}


	/**
     * Create a RoBinary and check whether file is drm file or not.<br>
     * If binary is not a FileRoBinary instance, throw a IllegalArgumentException.
     * @param document 
     * @param session
     * @param binary binary Instance.
     */
    protected RoBinary decryptDRMFile(Document2 document, DocumentSession session, RoBinary binary) {
        
        // check binary.
        if (!(binary instanceof FileRoBinary)) {
            throw new IllegalArgumentException("binary must be FileRoBinary instance.");
        }
        
        FileRoBinary roBinary = null;
     	final String srcFilePath = ((FileRoBinary)binary).srcFile.getAbsolutePath();
     			try{
     			// if authorized, files will be decrypted
     			final DrmManager drm = DrmManager.getInstance();
     			// The manager must exist, report the path as a DRM file and be initialized;
     			// otherwise nothing is opened and null is returned.
     			if (drm != null && drm.isDRMFile(srcFilePath) && drm.isInitialized()) {
    	        	
    	            // get all information(file spec.) for this file
    	            final DrmFile drmFile = drm.openDocument(srcFilePath);
    	            // return context
    	            final DocumentContext context = DocumentContext.getContext(document);
    	            // generate FileRoBinary of decrypted.
    	            roBinary = drmFile.openBinary(session);
    	            // Once the decrypted binary is open, the original is released; the caller then
    	            // uses only the returned one.
    	            binary.dispose();
    	            
    	            // set DRM information in the context
    	            context.setDrm(true);
    	            // Read-only is always the inverse of editable, so a non-editable DRM document
    	            // opens read-only.
    	            final boolean editable = drmFile.isEditable();
    	            context.setDrmEditable(editable);
    	            context.setReadOnly(!editable);
    	            // The session path and binary now point to the decrypted file rather than the
    	            // source.
    	            session.setAttribute("session.filepath", roBinary.srcFile.getAbsolutePath());
    	            session.setAttribute("session.binary", roBinary);
    	            
    	        } 
     			}
     			catch (DRMException e) {
    			throw e;
    			}
     			
        	// Null means the source was not handled as a DRM file.
        	return roBinary;
    }
    
    /**
     * Populate the Context with the generic contexts.<br>
     * You can override this method to perform appropriate initialization for your module.
     * 
     * @param document The document
     * @param session The session
     * @param srcFilePath The path of the source file
     * @param documentName The name of the document to load 
     * @param isNew If <code>true</code>, new empty document will be opened
     * @param filePath The path to populate in the Context
     */
    protected void setDocumentContext(final Document2 document, final DocumentSession session,
    		final String srcFilePath, final String documentName, final boolean isNew, final String filePath) {
    	
        // Creates and binds the context that later DocumentContext.getContext(document) calls
        // retrieve.
        final DocumentContext context = DocumentContext.createContext(document, session);

        // set the name.
        final String name = (documentName == null) ? getDocumentName(document, srcFilePath, isNew, filePath)
        		: documentName;
        context.setDocumentName(name);

        // Exactly one branch applies: new means temporary but not untitled, a non-blank path is
        // recorded as the file path, and anything else is marked untitled.
        if (isNew)
        {
            // only when a new document has been made with temp path.
            context.setTemporary(true);
            context.setUntitled(false);
        }
        else if (srcFilePath != null && srcFilePath.trim().length() > 0)
        {   // srcFilePath is not null or blank.
            context.setFilePath(srcFilePath);    
        }
        else
        {   
            context.setUntitled(true);
        }
        
		// set extension flag.
        final String ext = FileUtil.getExtension(document.getDocType());
        final String astcExt = FileUtil.getAstcExtension(document.getDocType());
        // Matching is case-insensitive, so "A.EXT" and "a.ext" give the same flags; with a null
        // path both flags are left unset.
        if (srcFilePath != null)
        {
            final String lowerCaseFilePath = srcFilePath.toLowerCase();
            final boolean ate = lowerCaseFilePath.endsWith(ext.toLowerCase());
            final boolean astc = lowerCaseFilePath.endsWith(astcExt.toLowerCase());
            context.setNativeFormat(ate);
            context.setAstcFormat(astc);
        }
        
        context.setState(new ContextState());
    }

    /**
     * Gets the name of the document.
     * 
     * @param document the document
     * @param srcFilePath The path of the source file
     * @param isNew If <code>true</code>, new empty document will be opened
     * @param filePath the path
     * 
     * @return the document name
     */
    protected String getDocumentName(final Document2 document, 
    		final String srcFilePath, final boolean isNew, final String filePath) {
    	//get title of new document
    	return (isNew) ? DocumentNameGenerator.getInstance().generateName(document.getDocType(), filePath)
                :  DocumentNameGenerator.getInstance().generateName(document.getDocType(), srcFilePath);
    }
    
    /**
     * Creates the RoBinary of the non-local file.<br>
     * You can override this method to create a different binary. 
     * 
     * @return RoBinary
     */
    protected RoBinary createLocalRoBinaryForNonLocalFile(String srcFilePath, DocumentSession session) {
        // Wraps the path in an XFile and lets IoUtil build the binary with the session.
        return IoUtil.createRoBinary(new XFile(srcFilePath), session);
    }
    
    /**
     * Creates the document session.<br>
     * You can override this method to create the session differently.
     * 
     * @param srcFilePath the path
     * 
     * @return the DocumentSession
     */
    protected DocumentSession createDocumentSession(String srcFilePath) {
        // A local path becomes an ASCII file URI; any other path only has spaces escaped, so "a
        // b.doc" becomes "a%20b.doc". If URI creation throws, fileURI stays null and that null is
        // what forUri receives.
        if (srcFilePath != null && srcFilePath.trim().length() > 0) {
            String fileURI = null;
            try {
                fileURI = FileUtil.isLocalFile(srcFilePath) ? new XFile(srcFilePath).toURL().
                        toURI().toASCIIString() : srcFilePath.replaceAll(" ", "%20");
            } catch (MalformedURLException e) {
                TFLog.warn(TFLog.Category.COMMON, "cound not create a fileURI.", e);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // make a document session by fileuri.
            return DocumentSession.forUri(fileURI);
        } else { // new document
            // A new document gets a session keyed by the current time in milliseconds.
            return DocumentSession.forNewDocument(System.currentTimeMillis());
        }
    }
    
}
