/*
 * Acts as the document host that imports a spreadsheet file into a Workbook2 for
 * CalcViewerActivity, and handles the dialog callbacks for cancelling, entering a password and
 * choosing a text encoding while a file loads. documentImportImpl refuses cancelled loads and some
 * filter types, builds a filter context from the path and any text import hint, runs the book
 * filter, and reports the outcome to the activity as Handler messages. When a password is needed,
 * when memory runs out, or while an encoding is chosen, the working thread blocks in
 * ThreadUtil.waitOn on itself, stored in uiThread, until a callback saves the answer and wakes it
 * with ThreadUtil.notifyThread. Outcomes are returned as DocumentOpenFailure objects that carry a
 * numeric code.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;
import android.os.Message;

import com.tf.common.api.Document2;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.PropertyContext;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.DocumentOptions;
import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.common.framework.documentloader.ContextAttributes;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.cvcalc.doc.BookModelContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.dex.CVCalcFilterProvider;
import com.tf.cvcalc.doc.dex.TextImportOptions;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.dialog.PasswordDialogListener;
import com.tf.thinkdroid.common.widget.EncodingChooser;
import com.tf.thinkdroid.common.widget.EncodingChooserListener;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CalcDocumentLoader implements DialogInterface.OnCancelListener, DocumentHost, PasswordDialogListener {

	private boolean cancelled; // set when the loader dialog is cancelled
	protected String filePath;
	/**
	 * Set by notifyLoaded on success or by handleLoadError through createResult;
	 * documentImportImpl returns it when no earlier return applies.
	 */
	protected DocumentOpenFailure loadResult;
	protected Workbook2 document;
	protected Thread loaderThread;
	/**
	 * Result of the latest doFilter call, reset to false before each load.
	 */
	protected boolean filterSucceeded = false;
	/**
	 * Set by the finally block in documentImportImpl, so early returns from inside the try also
	 * set it.
	 */
	protected boolean importFinished = false;
	/**
	 * Filled in by onPasswordEntered before the waiting thread is woken, used as the filter
	 * context template on the retry, saved on the document context after a successful filter, and
	 * read by createResult to pick the password code.
	 */
	protected String password;
	protected boolean active = false;
	/**
	 * Set by cancel(); once true, onPasswordEntered ignores new input.
	 */
	boolean stopped;
	protected CalcViewerActivity activity;
	/**
	 * Holds the thread that blocks in waitOn; each blocking path stores the current thread here
	 * first, so callbacks wake that thread.
	 */
	Thread uiThread;
	private int[] buffer;
	
	private SoftReference bufferRef;
	
	private final List/*<DocumentImportListener>*/ listeners;

	public CalcDocumentLoader(CalcViewerActivity activity, List/*<DocumentImportListener>*/ listeners) {
		this.document = null;
		this.activity = activity;
		this.listeners = listeners;
		// 1000*1024 ints is about 4 MB, held strongly until releaseBuffer; the 100*1024 array is
		// held only through a SoftReference, so the collector may reclaim it under memory
		// pressure.
		buffer = new int[1000*1024];
		bufferRef = new SoftReference(new int[100*1024]);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List/*<DocumentImportListener>*/ createDocumentImportListeners() {
		return listeners;
	}
	
	@Override
	public List/*<DocumentImportUpdateListener>*/ createDocumentImportUpdateListeners() {
		return null;
	}

	/**
	 * empty document를 생성해서 반환한다.
	 */
	@Override
	public Document2 createEmptyDocument() {
		// Kept in the document field, which applyFilter, handleLoadError and createResult read
		// instead of the doc passed to documentImportImpl.
		document = new Workbook2();
		return document;
	}

	/**
	 * document를 로드한다.
	 * 
	 * @param doc
	 *            로드할 document
	 * @param path
	 *            로드할 document의 path
	 * @return 문서 로드 결과
	 */
	@Override
	public DocumentOpenFailure documentImportImpl(Document2 doc, String path, RoBinary binary, DocumentSession session, int filterType, List/*<DocumentImportListener>*/ listeners) {
		DocumentOpenFailure importResult;
		
		DocumentContext docCtx = DocumentContext.getContext(doc);
		PropertyContext beanCtx = (PropertyContext)docCtx;
		// A cancel from a dialog, or a dialogCancelEvent flag on the document's property context,
		// ends the import with code 1008 before any filtering.
		if(cancelled || beanCtx.getBoolean("dialogCancelEvent")) {
		    importResult = new DocumentOpenFailure(false, doc, filterType, 1008, null);
		} else {
			// Filter type 206 and types 213 and 214 are refused here with different codes; every
			// other type goes on to filtering.
			if (filterType != 206) {
				boolean isAvailable = true;
				if(filterType == 214 || filterType == 213) {
					isAvailable = false;
				}
				if(!isAvailable) {
					return new DocumentOpenFailure(false, doc, filterType, 1002, null);
				}
			} else {
				return new DocumentOpenFailure(false, doc, filterType, 1003, null);
			}
			
			Workbook2 book = (Workbook2) doc;
			// the file's sheets replace the first sheet a new book is set up with (the editor's session)
			book.prepareForLoading();
			docCtx = DocumentContext.getContext(book);
			ContextAttributes importHint = docCtx.getAttributes();
			// The filter context uses the path argument, while the filter below is made with the
			// filePath field, which the encoding chooser sets to the chosen encoding.
			XFile xfile = new XFile(path);
			FileFilterContext ctx = new FileFilterContext(xfile);
			
			// getImportHint puts the 'text import hint' attribute only for types 211 and 212.
			if (importHint != null) {
				TextImportOptions delimiter = (TextImportOptions) importHint.getAttribute("text import hint");
				ctx.putProperty("importControl", CVCalcFilterProvider.getFilterFactory().createTextFileDataSetter(book, delimiter, xfile));
			}
			
			activity.addStatus(2);
			
			int backupImportFilter = docCtx.getFilterType();
			
			DocumentOpenFailure result;
			// loaderThread and filterSucceeded are reset for this load.
			loaderThread = Thread.currentThread();
			filterSucceeded = false;
			
			DocumentSession docSession = docCtx.getSession();
			BookFilter importFilter = activity.createImportFilterFactory().createFilterOrFallback(docSession, backupImportFilter, filePath, book);
			try {
				// The BookModelContext is created only for its effect on the book and is not kept
				// here.
				if (book.getModelContext() == null) {
					new BookModelContext(book);
				}
				
				importFilter.setFileFilterContext(ctx);
				// On success, notifyLoaded sets loadResult and posts message 256, then the
				// onDocumentLoaded hook runs on this thread.
				filterSucceeded = applyFilter(importFilter, docCtx);
				if (!filterSucceeded) {
					return new DocumentOpenFailure(false, doc, filterType, 1006, null);
				}

				notifyLoaded(book);
				onDocumentLoaded(book);

			} catch (CVPasswordCheckException e) {
				// The filter asked for a password, so message 259 is posted to the handler and
				// this thread waits until onPasswordEntered or onCancel notifies it.
				Message m = Message.obtain();
				m.what = 259;
				activity.getHandler().sendMessage(m);
				uiThread = Thread.currentThread();

				ThreadUtil.waitOn(Thread.currentThread());
				// A cancelled dialog (onCancel) ends the load as cancelled, with no second attempt.
				if (cancelled) {
					return new DocumentOpenFailure(false, doc, filterType, 1008, null);
				}
				try {
					// Retry with the entered password as the context template; a wrong password
					// gives code 1012, and other errors go to handleLoadError.
					ctx.template = password;
					importFilter.setFileFilterContext(ctx);
					filterSucceeded = applyFilter(importFilter, docCtx);
					if (!filterSucceeded) {
						return new DocumentOpenFailure(false, doc, filterType, 1006, null);
					}
					notifyLoaded(book);
					onDocumentLoaded(book);
				} catch (IllegalPasswordException e2) {
					return new DocumentOpenFailure(false, doc, filterType, 1012, null);
				} catch (Throwable e2) {
					handleLoadError(e2);
				}
			} catch (IllegalPasswordException e) {
				// Thrown on the first attempt without a prompt, and gives the same result as a
				// rejected password on the retry.
				return new DocumentOpenFailure(false, doc, filterType, 1012, null);
			} catch (OutOfMemoryError e) {
				// handleLoadError sets loadResult through createResult, or for OutOfMemoryError
				// waits and then calls notifyLoaded.
				handleLoadError(e);
			} catch (Throwable e) {
				handleLoadError(e);
			} finally {
				importFinished = true;
			}

			// Reached after a successful load or after handleLoadError has filled loadResult.
			result = loadResult;
			return result;
		}
		
		return importResult;
	}
    
    /**
     * Runs the filter once. On success it records the preferred export filter ID on the activity
     * book's model context, merges unsupported features into the document options and saves the
     * password on the context.
     */
    private boolean applyFilter(BookFilter importFilter, DocumentContext docCtx){
    	filterSucceeded = importFilter.doFilter();
		if (!filterSucceeded) {
			// On failure the DocumentContext registered for the document field is removed.
			DocumentContext.removeContext(document);
		} else {
			
			int originalFilterId = importFilter.getPreferredExportFilterID();
			activity.getBook().getModelContext().setAttribute("int FilterID", originalFilterId);
			
			List unSupportedList = importFilter.getUnSupportedList();
			// In the combined options, the new unsupported features come first, then any options
			// the context already held.
			if(unSupportedList != null && unSupportedList.size() > 0) {
				DocumentOptions errorInfo = new DocumentOptions();
				for(int i=0; i<unSupportedList.size(); i++) {
					errorInfo.add((UnsupportedFeature)unSupportedList.get(i));
				}
				
				DocumentOptions lastInfo = docCtx.getOptions();
				if(lastInfo != null && lastInfo.hasOptions()) {
					Iterator it = lastInfo.iterator();
					while(it.hasNext()) {
						errorInfo.add((UnsupportedFeature)it.next());
					}
				}
				docCtx.setOptions(errorInfo);
			}
			
			// Saved even when null, as on a load that never asked for a password.
			docCtx.setPassword(password);
		}
		
		return filterSucceeded;
    }

	/**
	 * Sets loadResult to success (code 0, with the context's filter type) before posting message
	 * 256, so documentImportImpl returns a success result.
	 */
	protected final void notifyLoaded(Workbook2 book) {
		int backupImportFilter = DocumentContext.getContext(book).getFilterType();
		loadResult = new DocumentOpenFailure(true, book, backupImportFilter, 0, null);
		Message m = Message.obtain();
		m.what = 256;
		m.obj = book;
		activity.getHandler().sendMessage(m);
	}

	public void onDocumentLoaded(Workbook2 book) {
	}

	/**
	 * For OutOfMemoryError, message 8 is posted and this thread waits until notified, then the
	 * load is reported through notifyLoaded with the document field. Other errors post message 512
	 * and become a failure result through createResult. In both cases loaderThread is cleared.
	 */
	private void handleLoadError(Throwable e) {
		Message m = Message.obtain();
		if (e instanceof OutOfMemoryError) {
			m.what = 8;
			activity.getHandler().sendMessage(m);
			uiThread = Thread.currentThread();
			ThreadUtil.waitOn(Thread.currentThread());
			notifyLoaded(document);
		} else {
			m.what = 512;
			activity.getHandler().sendMessage(m);
			loadResult = createResult(e);
		}
		
		loaderThread = null;
	}

	/**
	 * Picks the failure code in a fixed order: DRMException first, then any stored password, then
	 * FileNotFoundException, then ConversionException, else the general code. Example: a
	 * FileNotFoundException after a password was entered gives 1012, not 1007.
	 */
	public final DocumentOpenFailure createResult(Throwable e) {
		CalcLog.error("error on reading document", e);
		DocumentOpenFailure result;
		DocumentContext docCtx = DocumentContext.getContext(document);
		int backupImportFilter = docCtx.getFilterType();
		if (e instanceof DRMException) {
		    result = new DocumentOpenFailure(false, document, backupImportFilter, 1004, e);
		} else if (password != null) {
			result = new DocumentOpenFailure(false, document, backupImportFilter, 1012, e);
		} else if (e instanceof FileNotFoundException) {
			DocumentContext ctx = DocumentContext.getContext(document);
			if (ctx.getFilePath() == null) {
				ctx.setFilePath(docCtx.getFilePath());
			}
			
			result = new DocumentOpenFailure(false, document, backupImportFilter, 1007, e);
		} else if (e instanceof ConversionException) {
			ConversionException ce = (ConversionException) e;

			int reason = 1006;

			// errorType 6 maps to 1003, the code documentImportImpl gives filter type 206; any
			// other errorType gets 1006.
			if (ce.errorType == 6) {
				reason = 1003;
			}

			result = new DocumentOpenFailure(false, document, backupImportFilter, reason, e);
		} else {
			result = new DocumentOpenFailure(false, document, backupImportFilter, 1006, e);
		}

		return result;
	}

	@Override
	public int getDefaultFilterType() {
		// 201 is also the type newDocumentImportImpl reports for new documents.
		return 201;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFilterTypeByName(String path) {
		// No type is derived from the name; getFilterTypeByRoBinary asks the filter factory
		// instead.
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getFilterTypeByRoBinary(String filePath, RoBinary binary, DocumentSession session) {
		return CVCalcFilterProvider.getFilterFactory().getFilterTypeByRoBinary(filePath, binary, session);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ContextAttributes getImportHint(Document2 doc, String path, RoBinary binary, DocumentSession session, int filterType) {
        ContextAttributes result = new ContextAttributes();
		// For text types 211 and 212, the encoding chooser is shown on the UI thread and this
		// thread blocks until a choice arrives. Cancelling the chooser finishes the activity,
		// marks the loader cancelled and notifies this thread.
		if (filterType == 212 || filterType == 211) {
			// Set before the chooser is posted, so the listener wakes this thread and not the UI
			// thread.
			uiThread = Thread.currentThread();
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					EncodingChooserListener listener = new EncodingChooserListener() {

						@Override
						public final void onSelected(String inputEncoding) {
							// The chosen encoding goes into the filePath field and UndoManager's
							// encoding field before the waiting thread is woken.
							setFilePath(inputEncoding);
							UndoManager.getInstance().encoding = inputEncoding;
							ThreadUtil.notifyThread(uiThread);
						}

						@Override
						public final void onCanceled() {
							// Makes the next documentImportImpl call return the cancel result at
							// its first check.
							cancelled = true;
							activity.finish();
							ThreadUtil.notifyThread(uiThread);
						}
					};

					EncodingChooser.show(activity, binary, listener);
				}
			});

			ThreadUtil.waitOn(uiThread);
            // Delimiter info for type 211 is built for both text types, and also after the chooser
            // was cancelled.
            TextImportOptions delimiter = CVCalcFilterProvider.getFilterFactory().createTextImportDelimitInfo(211);
            result.attributes.put("text import hint", delimiter);
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public DocumentOpenFailure newDocumentImportImpl(Document2 doc, int filterType, List/*<DocumentImportListener>*/ listeners) {
		// Always succeeds with the default type 201 and ignores the filterType argument.
		DocumentOpenFailure result = new DocumentOpenFailure(true, doc, 201, 0, null);
		return result;
	}

	/**
	 * 전달받은 경로를 그대로 반환한다.
	 */
	@Override
    public String checkValidateFilePathForCreateDocumentSession(Document2 doc, String filePath) {
		return filePath;
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * Drops only the strong buffer and asks for a collection; the soft buffer stays reachable
	 * through bufferRef.
	 */
	public final void releaseBuffer() {
		buffer =null;
		System.gc();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPasswordEntered(String password) {
		// A password that arrives after cancel() is dropped.
		if (stopped) {
			return;
		}

		// If the dialog was cancelled, the activity is closed and the loader is not resumed;
		// otherwise the password is stored before notifyThread, so the woken loader sees it.
		if (cancelled) {
			closeActivity();
		} else {
			this.password = password;
			ThreadUtil.notifyThread(uiThread);
		}
	}

	/**
	 * Stops the loader: a password entered later is ignored.
	 */
	public final void cancel() {
		stopped = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// cancelled is set before the wake-up, so the thread waiting for a password returns the
		// cancel result.
		cancelled = true;
		closeActivity();
		ThreadUtil.notifyThread(uiThread);
	}

	/**
	 * Dialog를 닫고 Activity를 닫는다.
	 */
	private void closeActivity() {
		if (activity != null) {
			activity.removeLoaderDialogs();
		}
		if (activity != null) {
			activity.finish();
		}
	}
}
