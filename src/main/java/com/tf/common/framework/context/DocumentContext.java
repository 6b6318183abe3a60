/*
 * Keeps a context for each open document, found through a static weak map keyed by the document,
 * so an entry can go once nothing else holds the document. Typed fields hold what the loader
 * learns. The setters of path, name, read-only and modified state pass old and new values to
 * firePropertyChange, which does nothing here and is overridden by the observable subclass that
 * createContext always makes. Named flags are read by getBoolean from the properties map first and
 * then from the import's ContextAttributes, so a property set here overrides the hint.
 */
package com.tf.common.framework.context;

import com.tf.common.api.Document2;
import com.tf.common.framework.documentloader.ContextAttributes;
import com.tf.common.util.PlatformUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.PathUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What is known of an open document beside its model: its session, path and name, how it was
 * opened (new, temporary, template, remote, protected, DRM) and its state (read-only, modified).
 * Each document has one, looked up by {@link #getContext(Document2)}; the document loader makes it
 * by {@link #createContext(Document2, DocumentSession)} and drops it by
 * {@link #removeContext(Document2)}. Flags that only a module or the host sets are kept as named
 * properties ({@link #setProperty(String, Object)}).
 */
public class DocumentContext implements ActionParamContainer, PropertyContext {

	/**
	 * Every static method and isClosed lock this map; lookups use the keys' equals and hashCode.
	 */
	private static final Map<Document2, DocumentContext> contexts = new WeakHashMap<Document2, DocumentContext>();

	private DocumentSession session;
	private String filePath;
	private String localFilePath;
	private String templatePath;
	private String fileName;
	private String password;
	/**
	 * -1 means the format is not known yet; getFilterType returns it until setFilterType runs.
	 */
	private int filterType = -1;
	private boolean readOnly;
	private boolean modified;
	private boolean temporary;
	private boolean untitled;
	private boolean drm;
	private boolean drmEditable;
	private boolean nativeFormat;
	private boolean astcFormat;
	private boolean recovered;
	private boolean conversionRequired;
	private ContextState state;
	private ContextAttributes attributes;
	/**
	 * Starts as an empty collection, so getOptions returns null only after setOptions is given
	 * null.
	 */
	private DocumentOptions options = new DocumentOptions();
	private final Map<String, Object> properties = new HashMap<String, Object>();
	private final Map<String, ActionParam> actionParams = new HashMap<String, ActionParam>();

	/**
	 * Protected, so contexts are made through createContext, which registers them.
	 */
	protected DocumentContext(DocumentSession session) {
		this.session = session;
	}

	/** Makes the document's context over the session, in place of any it had. */
	public static DocumentContext createContext(Document2 document, DocumentSession session) {
		// Always the observable subclass, so any context made here can take a listener. A context
		// made earlier for the same document stays usable by whoever holds it, but isClosed then
		// reports it closed.
		DocumentContext context = new ObservableDocumentContext(session);
		synchronized (contexts) {
			contexts.put(document, context);
		}
		return context;
	}

	/** The document's context, or null if it has none. */
	public static DocumentContext getContext(Document2 document) {
		synchronized (contexts) {
			return contexts.get(document);
		}
	}

	/**
	 * The document is read: what reading it changed does not count as a change of the user's.
	 */
	public static void finishLoading(Document2 document) {
		// Does nothing for a document without a context; with a listener set, the reset fires an
		// event only if the flag was true.
		DocumentContext context = getContext(document);
		if (context != null) {
			context.setModified(false);
		}
	}

	public static void removeContext(Document2 document) {
		synchronized (contexts) {
			contexts.remove(document);
		}
	}

	/** Whether the context's document was closed: removeContext took the context away. */
	public boolean isClosed() {
		synchronized (contexts) {
			// containsValue compares by equals, which no context class here overrides, so this is
			// an identity search over every registered context.
			return !contexts.containsValue(this);
		}
	}

	/** Tells the listeners of an observable context; nothing here. */
	protected void firePropertyChange(String name, Object oldValue, Object newValue) {
	}

	public DocumentSession getSession() {
		return session;
	}

	/** Gives the context another session (null lets the opened one go). */
	public void setDocumentSession(DocumentSession session) {
		this.session = session;
	}

	/**
	 * Whether the document was opened from bytes handed over rather than from a file: it has no
	 * file path.
	 */
	public boolean isStreamDocument() {
		// The same test as isNewDocument, so both hold whenever no path is set.
		return filePath == null;
	}

	/** The path of the document's file; null for a new document not saved yet. */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String path) {
		String old = filePath;
		filePath = path;
		// Fired after the field changes; the observable subclass stays silent when the old and new
		// values are equal.
		firePropertyChange("filePath", old, path);
	}

	/** The local copy the document was read from, when its file is not local (DRM, content uri). */
	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String path) {
		localFilePath = path;
	}

	public void setTemplatePath(String path) {
		templatePath = path;
	}

	/** Whether the document was made from a template and not saved under a name of its own yet. */
	public boolean isTemplate() {
		// Only null counts, so setTemplatePath(null) ends the template state.
		return templatePath != null;
	}

	/**
	 * The document's file.
	 */
	public com.tf.io.XFile getFileInfo() {
		return new com.tf.io.XFile(getFilePath());
	}

	/** The name shown for the document. */
	public String getFileName() {
		return fileName;
	}

	public void setDocumentName(String name) {
		String old = fileName;
		fileName = name;
		// The event is named documentName although the getter is getFileName, so listeners must
		// watch that name.
		firePropertyChange("documentName", old, name);
	}

	public boolean isNewDocument() {
		return filePath == null;
	}

	public boolean isUntitled() {
		return untitled;
	}

	public void setUntitled(boolean untitled) {
		this.untitled = untitled;
	}

	/** Whether the document lives in a temporary place (a new document, a copy of a content uri). */
	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	/** Whether the document's file is not a local one. */
	public boolean isRemote() {
		// A null path is neither local nor remote, so a new document gives false; PathUtil decides
		// what counts as local.
		return filePath != null && !PathUtil.isLocalPath(filePath);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		boolean old = this.readOnly;
		this.readOnly = readOnly;
		firePropertyChange("readOnly", Boolean.valueOf(old), Boolean.valueOf(readOnly));
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		boolean old = this.modified;
		this.modified = modified;
		firePropertyChange("modified", Boolean.valueOf(old), Boolean.valueOf(modified));
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Whether the document is protected by a password. */
	public boolean isProtected() {
		// Set by setPassword; setting null clears the protection.
		return password != null;
	}

	/** The filter (file format) the document was read with; -1 before it is known. */
	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public boolean isDrmFile() {
		return drm;
	}

	public void setDrm(boolean drm) {
		this.drm = drm;
	}

	public boolean isDrmEditable() {
		return drmEditable;
	}

	public void setDrmEditable(boolean editable) {
		this.drmEditable = editable;
	}

	/** Whether the file has the module's own extension. */
	public boolean isNativeFormat() {
		return nativeFormat;
	}

	public void setNativeFormat(boolean nativeFormat) {
		this.nativeFormat = nativeFormat;
	}

	public boolean isAstcFormat() {
		return astcFormat;
	}

	public void setAstcFormat(boolean astcFormat) {
		this.astcFormat = astcFormat;
	}

	/** Whether the document was recovered (from an autosave) rather than read from its file. */
	public boolean isRecoveryMode() {
		return recovered;
	}

	public void setRecovered(boolean recovered) {
		this.recovered = recovered;
	}

	public ContextState getState() {
		return state;
	}

	public void setState(ContextState state) {
		this.state = state;
	}

	public ContextAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(ContextAttributes attributes) {
		this.attributes = attributes;
	}

	/** What the import found in the document that the module does not support. */
	public DocumentOptions getOptions() {
		return options;
	}

	public void setOptions(DocumentOptions options) {
		this.options = options;
	}

	/** Whether the document is to be converted to another format when it is saved. */
	public boolean isConversionRequired() {
		return conversionRequired;
	}

	public void setConversionRequired(boolean required) {
		this.conversionRequired = required;
	}

	/**
	 * Storing null hides nothing: getBoolean then falls back to the import attributes for that
	 * name.
	 */
	public synchronized void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public synchronized String getProperty(String name, String defaultValue) {
		Object value = properties.get(name);
		// Any stored object comes back through toString, so a Boolean property reads as its text.
		return value != null ? value.toString() : defaultValue;
	}

	/**
	 * The flag: a property, else an attribute of the import hint (a number counts as set unless it
	 * is 0).
	 */
	public synchronized boolean getBoolean(String name, boolean defaultValue) {
		// Properties win over attributes. Example: a property holding Integer 2 gives true, an
		// attribute holding the String "yes" gives false through parseBoolean, and a name found in
		// neither gives defaultValue.
		Object value = properties.get(name);
		if (value == null && attributes != null) {
			value = attributes.getAttribute(name);
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		} else if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
	}

	public boolean getBoolean(String name) {
		return getBoolean(name, false);
	}

	/**
	 * Whether the document is read part by part as it is shown (the "partialLoading" flag; by
	 * default as the platform reads documents).
	 */
	public boolean isPartialLoading() {
		// A property or attribute named "partialLoading" overrides the default from PlatformUtil.
		return getBoolean("partialLoading", PlatformUtil.usePartialLoading());
	}

	/**
	 * Whether the shared state of the reader that reads parts later is to be cleared before the
	 * document is written: so it is when the document was read whole, and no part of it waits to
	 * be read.
	 */
	public boolean requiresReset() {
		return !isPartialLoading();
	}

	/** Whether the document is saved part by part (the "partialSaving" flag). */
	public boolean isPartialSaving() {
		return getBoolean("partialSaving", false);
	}

	/** The uri the document came from when it was not a file (a content uri). */
	public String getSourceUri() {
		// Gives null when the property is unset, because null is passed as the default.
		return getProperty("sourceUri", null);
	}

	/** Whether the book's formula results were computed already (no full recalculation after loading). */
	public boolean isCalculated() {
		return getBoolean("calculated", false);
	}

	public boolean isPreview() {
		return getBoolean("preview", false);
	}

	/** Whether the document can be saved only under a new name (its format cannot be written). */
	public boolean isSaveAsRequired() {
		return getBoolean("saveAsRequired", false);
	}

	/** Whether the file may not be overwritten. */
	public boolean isOverwriteBlocked() {
		return getBoolean("overwriteBlocked", false);
	}

	/** Whether the document is embedded in another one. */
	public boolean isEmbedded() {
		return getBoolean("embedded", false);
	}

	/** Whether the host asks to decide the save on exit itself. */
	public boolean isDocSaveCapability() {
		return getBoolean("docSaveCapability", false);
	}

	/** Whether the host restricts what may be done with the document. */
	public boolean isRestricted() {
		return getBoolean("restricted", false);
	}

	public boolean isSendToSBeam() {
		return getBoolean("sendToSBeam", false);
	}

	/** Whether the document is of the legacy binary format of its module. */
	public boolean isDocType() {
		return getBoolean("docType", false);
	}

	/** Whether the document is to be converted to the newer format when saved. */
	public boolean isDoc2X() {
		return getBoolean("doc2x", false);
	}

	/**
	 * Kept apart from properties: action parameters are read whole as objects, not parsed as flags
	 * by getBoolean.
	 */
	public synchronized ActionParam getActionParam(String name) {
		return actionParams.get(name);
	}

	public synchronized void setActionParam(String name, ActionParam param) {
		actionParams.put(name, param);
	}

	/**
	 * What a DRM provider knows the opened document by: the path it was opened from.
	 */
	public String getDocumentKey() {
		// Null for a document without a file path.
		return getFilePath();
	}
}
