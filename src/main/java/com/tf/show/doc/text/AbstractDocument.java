package com.tf.show.doc.text;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.base.TFLog;
import com.tf.show.doc.MasterProvider;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.DocumentListener;
import com.tf.show.doc.text.event.UndoableEditEvent;
import com.tf.show.doc.text.event.UndoableEditListener;

import java.awt.font.TextAttribute;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A hierarchical PPT document.
 * 
 */
@SuppressWarnings( { "serial", "unchecked" })
public abstract class AbstractDocument implements MasterProvider, Document, Serializable {

    private static final long serialVersionUID = -3838411213334347548L;

    /**
     * Bidi element name.
     */
    public static final String BIDIELEMENTNAME = "bidi level";

    /**
     * Paragraph element name.
     */
    public static final String PARAGRAPHELEMENTNAME = "paragraph";

    public static final Integer MULTIBYTEPROPERTY = 1004;

    /**
     * Content element name.
     */
    public static final String CONTENTELEMENTNAME = "content";

    /**
     * Section element name.
     */
    public static final String SECTIONELEMENTNAME = "section";

    private static final String BAD_LOCK_STATE = "document lock failure";

    private static final int BUFFER_SIZE_DEFAULT = 2;

    private StyleContext context;

    /**
     * The underlying content for the document.
     */
    private Content data;

    protected MasterStyleContext layoutStyle = null;

    // Created on first access by getDocumentProperties.
    private Dictionary documentProperties = null;

    /** Document listeners notified of changes, in reverse order of registration. */
    protected transient ArrayList listenerList = null;

    /** Second group of document listeners notified of changes. */
    protected transient ArrayList listenerList2 = null;

    /**
     * The undoable edit listeners.
     */
    protected transient ArrayList undoListenerList = null;

    // Counts read locks held by threads other than the writer.
    private transient int numReaders;

    private transient Thread currWriter;

    /** <code>true</code> when notification of a change is underway. */
    private transient boolean notifyingListeners;

    private static Boolean defaultI18NProperty;

    // Nesting depth of writeLock calls by currWriter; the lock is free only when this drops back
    // to zero.
    private transient int numWriters;

    /** Representation for the root of the bidirectional element structure. */
    private transient BranchElement bidiRoot = new BidiRootElement();

    public Element getDefaultRootElement() {
        return getDefaultRoot();
    }

    protected AbstractDocument() {
        // Read once per class and shared by every document. Constructors that race on first use
        // each read the same property value.
        if (defaultI18NProperty == null) {
            String o = (String) AccessController
                    .doPrivileged(new PrivilegedAction(){
                        public Object run() {
                            return System.getProperty("i18n");
                        }
                    });
            if (o != null) {
                defaultI18NProperty = Boolean.valueOf(o);
            }else { 
                defaultI18NProperty = Boolean.FALSE;
            }
        }
        // Stored before the bidi root is built. The key is not RUN_DIRECTION, so no bidi rebuild
        // happens here.
        putProperty("i18n", defaultI18NProperty);
        writeLock();
        try {
            // The bidi root starts with one level-0 element spanning [0,1), so isLeftToRight and
            // updateBidi find a child from the start.
            Element[] p0 = new Element[] { new BidiElement(bidiRoot, 0, 1, 0) };
            bidiRoot.replace(0, 0, p0);
        }finally {
            writeUnlock();
        }
    }

    /**
     * Supports reporting of edits.
     */
    protected void fireInsertUpdate(DocumentEvent e) {
        // While set, a listener that calls writeLock from the writer thread gets
        // IllegalStateException instead of nesting the lock.
        notifyingListeners = true;
        try {
            int size = 0;
            if (listenerList != null) {
                size = listenerList.size();
                // The most recently added listener is notified first.
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList
                            .get(i);
                    l.insertUpdate(e);
                }
            }

            if(listenerList2 != null){
                size = listenerList2.size();
                // For inserts, the second group is notified in registration order, unlike changes
                // and removals.
                for (int i = 0; i < size; i++) {
                    DocumentListener l = (DocumentListener) listenerList2
                            .get(i);
                    l.insertUpdate(e);
                }
            }
        }finally {
            // Cleared even when a listener throws; listeners after the failing one are not
            // notified.
            notifyingListeners = false;
        }
    }

    /**
     * Supports reporting of edits.
     */
    protected void fireChangedUpdate(DocumentEvent e) {
        notifyingListeners = true;
        try {
            int size = 0;
            if (listenerList != null) {
                size = listenerList.size();
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList
                            .get(i);
                    l.changedUpdate(e);
                }
            }
            // notify the listeners in reverse order
            if (listenerList2 != null) {
                size = listenerList2.size();
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList2
                            .get(i);
                    l.changedUpdate(e);
                }
            }
        }finally {
            notifyingListeners = false;
        }
    }

    // Same as fireChangedUpdate, but for the first listener group only.
    protected void fireChangedUpdate1(DocumentEvent e) {
        notifyingListeners = true;
        try {
            int size = 0;
            if (listenerList != null) {
                size = listenerList.size();
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList
                            .get(i);
                    l.changedUpdate(e);
                }
            }
        }finally {
            notifyingListeners = false;
        }
    }

    // Same as fireChangedUpdate, but for the second listener group only.
    protected void fireChangedUpdate2(DocumentEvent e) {
        notifyingListeners = true;
        try {
            int size = 0;
            if (listenerList2 != null) {
                size = listenerList2.size();
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList2
                            .get(i);
                    l.changedUpdate(e);
                }
            }
        }finally {
            notifyingListeners = false;
        }
    }

    protected void fireRemoveUpdate(DocumentEvent e) {
        notifyingListeners = true;
        try {
            int size = 0;
            if(listenerList != null){
                size = listenerList.size();
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList
                            .get(i);
                    l.removeUpdate(e);
                }
            }
            
            // notify the listeners in reverse order
            if (listenerList2 != null) {
                size = listenerList2.size();
                for (int i = size - 1; i >= 0; i--) {
                    DocumentListener l = (DocumentListener) listenerList2
                            .get(i);
                    l.removeUpdate(e);
                }
            }
        }finally {
            notifyingListeners = false;
        }
    }

    /**
     * Supports reporting of undoable edits.
     */
    protected void fireUndoableEditUpdate(UndoableEditEvent e) {
        // notifyingListeners is not set here, so an undo listener may modify the document without
        // tripping the check in writeLock.
        if (undoListenerList != null) {

            for (int i = undoListenerList.size() - 1; i >= 0; i--) {
                UndoableEditListener l = (UndoableEditListener) undoListenerList
                        .get(i);
                l.undoableEditHappened(e);
            }
        }
    }

    @Override
    public int getLength() {
        // The content's final character is not counted, so content holding only that character
        // gives length 0.
        return getContent().length() - 1;
    }

    /**
     * Adds a document listener for notification of any changes.
     * 
     * @param listener the <code>DocumentListener</code> to add
     */
    public void addDocumentListener(DocumentListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList(4); // good for small numbers
        }
        // Duplicates are kept, so a listener added twice is notified twice.
        listenerList.add(listener);

    }

    /**
     * Removes a document listener.
     * 
     * @param listener the <code>DocumentListener</code> to remove
     */
    public void removeDocumentListener(DocumentListener listener) {
        if (listenerList != null) {
            // Removes one registration, matched with equals.
            listenerList.remove(listener);
        }
    }

    /**
     * Adds a document listener for notification of any changes.
     * 
     * @param listener the <code>DocumentListener</code> to add
     */
    public void addDocumentListener2(DocumentListener listener) {
        if (listenerList2 == null) {
            listenerList2 = new ArrayList(4); // good for small numbers
        }
        listenerList2.add(listener);
    }

    /**
     * Removes a document listener.
     * 
     * @param listener the <code>DocumentListener</code> to remove
     */
    public void removeDocumentListener2(DocumentListener listener) {
        if (listenerList2 != null) {
            listenerList2.remove(listener);
        }
    }

    /**
     * Adds an undo listener for notification of any changes, unless it is already registered.
     * 
     * @param listener the <code>UndoableEditListener</code> to add
     */
    public void addUndoableEditListener(UndoableEditListener listener) {
        if (undoListenerList == null) {
            undoListenerList = new ArrayList(4); // good for small numbers
        }
        // Unlike document listeners, an undo listener is registered at most once.
        if (!undoListenerList.contains(listener)) {
            undoListenerList.add(listener);
        }
    }

    /**
     * Removes an undo listener.
     * 
     * @param listener the <code>UndoableEditListener</code> to remove
     */
    public void removeUndoableEditListener(UndoableEditListener listener) {
        if (undoListenerList != null) {
            undoListenerList.remove(listener);
        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // Attribute runs are captured before the text goes, because the elements covering the
        // range change once it is removed.
        final ArrayList attrList = makeAttributeList(offs, len);
        final ArrayList paraAttrList = makeParaAttributeList(offs, len);

        DocumentEvent event = removeFromBuffer(offs, len);
        // nothing was removed, so there is no edit to report
        if (event == null)
            return;

        Element eltTmp = null;
        // Walks to the leaf now containing offs, the text right after the removed range. If that
        // leaf passes isComposedTextElement, the edit is marked not significant.
        eltTmp = getDefaultRoot();
        while (!eltTmp.isLeaf()) {
            int index = eltTmp.getElementIndex(offs);
            eltTmp = eltTmp.getChild(index);
        }

        if (isComposedTextElement(eltTmp.getAttributeSet()))
            event.bSignificant = false;

        event.attrList = attrList;
        event.paraAttrList = paraAttrList;
        fireUndoableEditUpdate(new UndoableEditEvent(this, event));
    }

    public DocumentEvent removeFromBuffer(int offs, int len) throws BadLocationException {
        DocumentEvent e = null;
        // A length of zero or less removes nothing and returns null, so remove() reports no edit.
        if (len > 0) {
            // The final content character cannot be removed. With getLength() 5, offset 3 and
            // length 2 pass, while length 3 throws.
            if (offs < 0 || (offs + len) > getLength())
                throw new BadLocationException("Invalid remove", getLength() + 1);

            writeLock();
            try {
                e = new DocumentEvent(this, offs, len, 1);
                Content c = getContent();

                // The text is read before it leaves the content, so the event carries what was
                // removed.
                String text = getContent().getString(offs, len);
                e.text = text;

                // removeUpdate runs while the text is still in the content; on insert, the hook
                // runs after the text is in.
                removeUpdate(e);
                c.remove(offs, len);
                e.end();

                // Listeners are notified while the write lock is held, so a listener that tries to
                // modify the document from this thread gets IllegalStateException.
                fireRemoveUpdate(e);
            }finally {
                writeUnlock();
            }
        }
        return e;
    }

    @Override
    public AbstractElement getCharacterElement(int pos) {

        AbstractElement eltTmp = null;

        eltTmp = getDefaultRoot();

        while (!eltTmp.isLeaf()) {
            int index = eltTmp.getElementIndex(pos);
            eltTmp = eltTmp.getElement(index);
        }
        return eltTmp;
    }

    public void replace(int offset, int length, String text, TextAttributeSet attrs) throws BadLocationException {

        int nTextLength = text == null ? 0 : text.length();

        // With nothing to remove and nothing to insert, no lock is taken, no event is fired and
        // the view is not updated.
        if (length == 0 && (text == null || nTextLength == 0))
            return;
        writeLock();
        try {
            // Both steps run under one write lock (writeLock re-enters), so no other thread sees
            // the text removed but not yet replaced. Each step still fires its own undoable edit.
            remove(offset, length);
            if (nTextLength > 0)
                insertString(offset, text, attrs);
        }finally {
            writeUnlock();
            // Runs after the lock is released, even when remove or insertString throws.
            updateView();
        }
    }

    public void replaceInBuffer(int offset, int length, String text, TextAttributeSet attrs) throws BadLocationException {
        if (length == 0 && (text == null || text.length() == 0))
            return;

        writeLock();
        try {
            // Buffer-level calls notify document listeners, but fire no undoable edit and do not
            // refresh the view.
            removeFromBuffer(offset, length);
            insertStringToBuffer(offset, text, attrs);
        }finally {
            writeUnlock();
        }
    }

    @Override
    public void insertString(int offs, String str, TextAttributeSet a_set) throws BadLocationException {
        DocumentEvent event = insertStringToBuffer(offs, str, a_set);
        // nothing was inserted, so there is no edit to report
        if (event == null)
            return;

        // Same test as isComposedTextElement; such inserts are marked not significant.
        if (a_set != null && a_set.isDefined(TextAttributes.COMPOSED_TEXT))
            event.bSignificant = false;

        UndoableEditEvent undoEvent = new UndoableEditEvent(this, event);
        fireUndoableEditUpdate(undoEvent);
    }

    public DocumentEvent insertStringToBuffer(int offs, String str, TextAttributeSet a_set) throws BadLocationException {

        DocumentEvent event = null;
        if ((str == null) || (str.length() == 0))
            return null;

        writeLock();
        try {
            Content c = getContent();

            // The content changes before the event and insertUpdate, so the hook sees the new text
            // in place.
            c.insertString(offs, str);

            event = new DocumentEvent(this, offs, str.length(), 0);
            insertUpdate(event, a_set);
            event.end();

            fireInsertUpdate(event);
        }finally {
            writeUnlock();
        }
        return event;
    }

    public void fireChangeUpdate2(int offs, int len) {
        // Notifies only the second listener group; no content changes and no lock is taken.
        DocumentEvent event = new DocumentEvent(this, offs, len, 2);
        fireChangedUpdate2(event);
    }

    @Override
    public String getText(int offset, int length) throws BadLocationException {
        // Only a negative length is checked here; other bounds are left to the content.
        if (length < 0)
            throw new BadLocationException("Length must be positive", length);
        return getContent().getString(offset, length);
    }

    public void getText(int offset, int length, Segment txt) throws BadLocationException {
        if (length < 0)
            throw new BadLocationException("Length must be positive", length);
        getContent().getChars(offset, length, txt);
    }

    // Synchronized on the document, the same monitor the lock methods use. It waits while one of
    // them is running, but not for a write lock that is merely held.
    public synchronized Position createPosition(int offs) {
        return getContent().createPosition(offs);
    }

    public final Position getStartPosition() {
        Position p = null;
        try {
            p = createPosition(0);
        }catch (BadLocationException bl) {
        }
        return p;
    }

    public final Position getEndPosition() {
        Position p;
        try {
            // The end position sits at the content length, one past getLength(). Null if it cannot
            // be created.
            p = createPosition(getContent().length());
        }catch (BadLocationException bl) {
            p = null;
        }
        return p;
    }

    public AbstractElement[] getRootElements() {
        return new AbstractElement[] { getDefaultRoot() };
    }

    @Override
    public abstract AbstractElement getParagraphElement(int pos);

    public boolean isLeftToRight(int startOffset, int endOffset) {
        Element bidiRoot = getBidiRootElement();

        Element bidiElem = bidiRoot.getChild(bidiRoot.getElementIndex(startOffset));

        // Only the bidi element containing startOffset is consulted. The range is right-to-left
        // only when that element reaches endOffset and its level is odd; a range spanning several
        // bidi elements reports left-to-right. Example: an element [0,10) at level 1 gives false
        // for (2,8) and true for (2,12).
        if ((bidiElem.getEndOffset() >= endOffset) && ((TextAttributes.getBidiLevel(bidiElem.getAttributeSet()) % 2) != 0)) {
            return false;
        }else {
            return true;
        }
    }

    public Element getBidiRootElement() {
        return bidiRoot;
    }

    /**
     * Fetch the context in which the attributes for the model are defined.
     * 
     * @return the context
     */
    protected final StyleContext getAttributeContext() {
        if (this.context == null)
            this.context = new StyleContext();
        return this.context;
    }

    // Hook called under the write lock after the text is in the content and before listeners hear
    // of it.
    protected void insertUpdate(DocumentEvent chng, TextAttributeSet attr) {
    }

    // Hook called under the write lock before the text leaves the content.
    protected void removeUpdate(DocumentEvent chng) {
    }

    public void dump(PrintStream out) {
        Element root = getDefaultRoot();
        ((AbstractElement) root).dump(out, 0);
    }

    // --- local methods ---------------------------------------------

    /**
     * Returns the buffer that fields are allocated from.
     */
    protected final Content getContent() {
        if (data == null) {
            data = new GapContent(BUFFER_SIZE_DEFAULT);
        }
        return data;
    }

    /**
     * Creates a document leaf element. Hook through which elements are created to represent text
     * items within the document.
     * 
     * @param parent the parent element
     * @param a the attributes for the element
     * @param p0 the beginning of the range >= 0
     * @param p1 the end of the range >= p0
     * @return the new element
     */
    protected Element createLeafElement(Element parent, TextAttributeSet a, int p0, int p1) {
        return createLeafElement(parent, a, p0, p1, true);
    }

    protected Element createLeafElement(Element parent, TextAttributeSet a, int p0, int p1, boolean mangle) {
        // With mangle true and non-null attributes, the caller must hold the write lock.
        return new LeafElement(parent, a, p0, p1, mangle);
    }

    /**
     * Creates a document branch element, that can contain other elements.
     * 
     * @param parent the parent element
     * @param a the attributes
     * @return the element
     */
    protected Element createBranchElement(Element parent, TextAttributeSet a) {
        return createBranchElement(parent, a, true);
    }

    protected Element createBranchElement(Element parent, TextAttributeSet a, boolean mangle) {
        BranchElement ele = new BranchElement(parent, a, mangle);
        // a must not be null, because its level and resolve parent are copied onto the branch.
        ele.setLevel(a.getLevel());
        ele.setResolveParent(a.getResolveParent());

        return ele;
    }

    /**
     * Returns the <code>Thread</code> that is currently holding a write lock, or <code>null</code>
     * if there are currently no writers.
     * 
     * @return the current writing <code>Thread</code> or <code>null</code>
     */
    protected final synchronized Thread getCurrentWriter() {
        return currWriter;
    }

    /**
     * Blocks until there are no currently outstanding readers or writers and then marks the
     * caller as currently having the sole write lock. If the current thread is already holding
     * the write lock, the lock count is increased and the method returns immediately.
     */
    public final synchronized void writeLock() {
        try {
            // The loop re-tests both conditions after every wake-up. A thread holding a read lock
            // must not call this, because it counts in numReaders and would wait on itself.
            while ((numReaders > 0) || (currWriter != null)) {
                if (Thread.currentThread() == currWriter) {
                    // Re-entry during notification can only come from a listener running on the
                    // writer thread.
                    if (notifyingListeners) {
                        // Assuming one doesn't do something wrong in a subclass
                        // this will only happen if a listener attempts to
                        // mutate the Document.
                        throw new IllegalStateException("Attempt to mutate in notification");
                    }
                    numWriters++;
                    return;
                }
                wait();
            }
            currWriter = Thread.currentThread();
            numWriters = 1;

        }catch (InterruptedException e) {
            // wait() clears the interrupt status before throwing, so the interrupt surfaces only
            // as this Error.
            throw new Error("Interrupted attempt to aquire write lock");
        }
    }

    /**
     * Removes the caller as being a writer. When the last write lock is released, all waiting
     * threads are woken.
     */
    public final synchronized void writeUnlock() {
        // Only the outermost writeUnlock frees the lock. Surplus calls leave the count at zero
        // instead of going negative.
        if (--numWriters <= 0) {
            numWriters = 0;
            currWriter = null;
            notifyAll();
        }
    }

    /**
     * Blocks until there is not a writer.
     */
    public final synchronized void readLock() {
        try {
            while (currWriter != null) {
                // The writer's own read locks are not counted in numReaders, which is why
                // readUnlock returns early for the writer as well.
                if (currWriter == Thread.currentThread()) {
                    // If the calling thread holds the write lock, it can
                    // get the read lock as well.
                    return;
                }
                wait();
            }
            numReaders += 1;
        }catch (InterruptedException e) {
            throw new Error("Interrupted attempt to aquire read lock");
        }
    }

    /**
     * Removes the caller as being a reader.
     */
    public final synchronized void readUnlock() {
        if (currWriter == Thread.currentThread()) {
            // If the caller is the writer, this does nothing.
            return;
        }
        if (numReaders <= 0) {
            // A readUnlock without a matching counted readLock is rejected.
            throw new StateInvariantError(BAD_LOCK_STATE);
        }
        numReaders -= 1;
        // Wakes one waiting thread so that a writer blocked on numReaders can re-check it.
        notify();
    }

    /**
     * Returns the MasterStyleContext for the model.
     */
    public MasterStyleContext getLayoutStyles() {
        return layoutStyle;
    }

    /**
     * Adds mastertextstyle to layoutStyles.
     */
    @Override
    public MasterTextStyle addMasterTextStyle(int styleType, int styleLevel, MasterTextStyle textStyle) {
        if (layoutStyle == null)
            layoutStyle = new MasterStyleContext("DefaultStyledDocument");

        int layoutID = TextStyleKeys.getIndex(styleType, styleLevel);

        MasterTextStyle mastertextstyle = layoutStyle.putStyle(layoutID, textStyle);
        // The level is set on the style returned by addStyle, which is what callers receive.
        mastertextstyle.setLevel(styleLevel);

        return mastertextstyle;
    }

    /**
     * Returns mastertextstyle of styleLevel.
     */
    @Override
    public MasterTextStyle getMasterTextStyle(int nStyleType, int nStyleLevel) {
        // No styles exist until addMasterTextStyle first creates the context.
        if (layoutStyle == null)
            return null;

        int nLayoutID = TextStyleKeys.getIndex(nStyleType, nStyleLevel);
        MasterTextStyle textStyle = layoutStyle.getStyle(nLayoutID);

        return textStyle;
    }

    public void updateView() {
        // Covers the whole document and notifies both listener groups, without taking the write
        // lock.
        DocumentEvent event = new DocumentEvent(this, 0, getLength(), 3);
        event.end();
        fireChangedUpdate(event);
    }

    public ArrayList makeParaAttributeList(int nOffset, int nStringLength) {
        ArrayList attrList = new ArrayList();
        int nPos = nOffset;
        // Starting past getLength() gives an empty list.
        boolean bChanged = (nOffset <= getLength()) ? true : false;

        while (bChanged) {
            Element eltTmp = null;
            AttributeRun attrRun = null;
            eltTmp = getParagraphElement(nPos);

            attrRun = new AttributeRun(this);
            // Each run is clipped to [nOffset, nOffset + nStringLength). Example: with paragraphs
            // [0,5) and [5,12), offset 3 and length 4 give runs (3,2) and (5,2).
            attrRun.offset = Math.max(eltTmp.getStartOffset(), nOffset);
            attrRun.length = Math.min(eltTmp.getEndOffset(), nOffset + nStringLength)
                    - attrRun.offset;
            attrRun.attributes = AttributeSetCache.getCachedSet(eltTmp
                    .getAttributeSet());
            attrRun.isCharacter = false;
            attrList.add(attrRun);

            nPos = eltTmp.getEndOffset();
            // The loop goes on while the paragraph end is at or before the range end. A paragraph
            // starting exactly at the range end therefore adds a zero-length run, and a zero
            // length yields one zero-length run.
            if (nPos > (nOffset + nStringLength) || nPos > getLength())
                bChanged = false;
        }
        return attrList;
    }

    public ArrayList makeAttributeList(int nOffset, int nStringLength) {
        ArrayList attrList = new ArrayList(2);

        int nPos = nOffset;
        int nSize = getLength();
        // An empty document counts as length 1 and a zero length as 1, so an empty range still
        // records the attributes of the character at nOffset. Example: with leaves [0,4) and
        // [4,9), offset 2 and length 0 give one run (2,1).
        if (nSize == 0)
            ++nSize;

        if (nStringLength == 0)
            ++nStringLength;

        boolean bChanged = (nOffset < nSize) ? true : false;

        while (bChanged) {
            AbstractElement eltTmp = null;
            AttributeRun attrRun = null;
            eltTmp = getCharacterElement(nPos);
            attrRun = new AttributeRun(this);
            attrRun.offset = Math.max(eltTmp.getStartOffset(), nOffset);
            attrRun.length = Math.min(eltTmp.getEndOffset(), nOffset + nStringLength)
                    - attrRun.offset;
            attrRun.attributes = AttributeSetCache.getCachedSet(eltTmp
                    .getAttributeSet());
            attrRun.isCharacter = true;
            attrList.add(attrRun);

            nPos = eltTmp.getEndOffset();
            if (nPos > (nOffset + nStringLength) || nPos >= nSize)
                bChanged = false;
        }
        return attrList;
    }

    protected boolean isComposedTextElement(TextAttributeSet attrSet) {
        if ((attrSet != null) && (attrSet.isDefined(TextAttributes.COMPOSED_TEXT)))
            return true;
        return false;
    }

    // ////////////////////////////////////////////////
    // DocumentProperties //
    // ////////////////////////////////////////////////

    public List getUndoableEditListeners() {
        // Returns the live list, or null when no undo listener was ever added.
        return (List) undoListenerList;
    }

    public List getDocumentListener2() {
        return (List) listenerList2;
    }

    public Dictionary getDocumentProperties() {
        if (documentProperties == null) {
            documentProperties = new Hashtable<Object, Object>(2);
        }
        return documentProperties;
    }

    public final Object getProperty(Object key) {
        return getDocumentProperties().get(key);
    }

    public final void putProperty(Object key, Object value) {
        // Hashtable accepts no null keys or values, so a null value removes the key instead. A
        // null key still throws NullPointerException.
        if (value != null) {
            getDocumentProperties().put(key, value);
        }else {
            getDocumentProperties().remove(key);
        }
        // The key is compared by identity, so only the TextAttribute.RUN_DIRECTION constant itself
        // triggers this. With i18n enabled, setting the run direction rebuilds the bidi structure
        // of the whole document under the write lock.
        if (key == TextAttribute.RUN_DIRECTION &&
            Boolean.TRUE.equals(getProperty("i18n"))) {
            writeLock();
            try {
                updateBidi(new DocumentEvent(
                            this, 0, getLength(),
                            0));
            } finally {
                writeUnlock();
            }
        }
    }

    // ////////////////////////////////////////////////
    // Bidi //
    // ////////////////////////////////////////////////

    /**
     * Rebuilds the bidi element structure for the paragraphs touched by the given event.
     */
    void updateBidi(DocumentEvent evt) {
        int firstPStart;
        int lastPEnd;
        // Types 0 and 2 cover every paragraph from offset to offset + length. Type 1, which
        // removeFromBuffer creates, covers only the paragraph now at offset, since removed text
        // has no range left. Any other type raises an Error.
        if ((evt == null) || (evt.eventType == 0)
            || (evt.eventType == 2)) {
            int firstOffset = evt.offset;
            int lastOffset = evt.offset + evt.length;
            AbstractElement firstP = getParagraphElement(firstOffset);
            firstPStart = firstP.getStartOffset();
            lastPEnd = getParagraphElement(lastOffset).getEndOffset();
        }else if (evt.eventType == 1) {
            AbstractElement p = getParagraphElement(evt.offset);
            firstPStart = p.getStartOffset();
            lastPEnd = p.getEndOffset();
        }else {
            throw new Error("Internal error: unknown event type.");
        }

        // Perform bidi analysis using Java 2D
        byte[] levels = calculateBidiLevels(firstPStart, lastPEnd);

        // Build the bidi element hierarchy
        Vector<Element> newElements = new Vector<Element>();

        // Create a new element in case firstPStart does not fall on an
        // existing element boundary.
        // Otherwise we just re-use the existing element for this portion
        int firstIndex, lastIndex;
        int startOffset;
        // When the range does not start the document, the bidi element just before firstPStart
        // decides the left edge. If its level matches the first new level, it is absorbed into the
        // new run. If it differs and the element crosses firstPStart, its head is kept as a
        // separate element.
        if (firstPStart > 0) {
            firstIndex = bidiRoot.getElementIndex(firstPStart - 1);
            Element elem = bidiRoot.getElement(firstIndex);
            int level = TextAttributes.getBidiLevel(elem.getAttributeSet());
            if (level == levels[0])
                startOffset = elem.getStartOffset();
            else if (elem.getEndOffset() > firstPStart) {
                // split elem
                newElements.addElement(new BidiElement(
                                                       bidiRoot, elem.getStartOffset(),
                                                       firstPStart, level));
                startOffset = firstPStart;
            }else {
                startOffset = firstPStart;
                // The preceding element ends at firstPStart, so it stays in place and is excluded
                // from the replaced children.
                firstIndex++;
            }
        }else {
            startOffset = firstPStart;
            firstIndex = 0;
        }
        // At this point:
        // [firstIndex] is the index of the first Element we are interested.
        // [startOffset] is the beginning offset of the portion of the element.

        // Find the end of the leading run of equal levels.
        int maxLevel = 0;
        int levelBreak = 0;
        // levelBreak ends as the length of the leading run of levels equal to levels[0], and
        // equals levels.length when the range has one level. levels must be non-empty, because
        // levels[0] is read unconditionally.
        while (levelBreak < levels.length) {
            if (levels[levelBreak] != levels[0])
                break;
            levelBreak++;
        }

        int endOffset = lastPEnd;
        BidiElement newLastElement = null;
        lastIndex = bidiRoot.nchildren - 1; // default if lastPEnd is past the document end
        // Inside the document, the bidi element containing lastPEnd decides the right edge the
        // same way. It is merged when its level matches the last new level, split at lastPEnd when
        // it starts earlier, and left untouched (lastIndex--) when it starts exactly at lastPEnd.
        if (endOffset <= getLength()) {

            lastIndex = bidiRoot.getElementIndex(lastPEnd);
            Element elem = bidiRoot.getElement(lastIndex);
            int level = TextAttributes.getBidiLevel(elem.getAttributeSet());
            if (level == levels[levels.length - 1]) {
                endOffset = elem.getEndOffset();
            }else {
                if (elem.getStartOffset() < lastPEnd) {
                    // split elem. newLastElement will be added after
                    // the element is inserted.
                    newLastElement = new BidiElement(
                                                     bidiRoot, lastPEnd, elem.getEndOffset(), level);
                }else {
                    lastIndex--;
                }
            }
        }

        // Find the start of the trailing run of equal levels.
        for (maxLevel = levels.length; maxLevel > levelBreak; maxLevel--) {
            // maxLevel ends as the index where the trailing run of levels equal to the last level
            // begins. It never drops below levelBreak.
            if (levels[maxLevel - 1] != levels[levels.length - 1])
                break;
        }

        // Example: with firstPStart 10 and levels {0,0,1,1,0,0}, levelBreak is 2 and maxLevel is
        // 4. This gives elements [startOffset,12) at level 0, [12,14) at level 1 and
        // [14,endOffset) at level 0.
        if (levelBreak == maxLevel && levels[0] == levels[levels.length - 1]) {
            // one uniform level
            newElements.addElement(new BidiElement(
                                                   bidiRoot, startOffset, endOffset, levels[0]));
        }else {
            newElements.addElement(new BidiElement(
                                                   bidiRoot, startOffset, levelBreak + firstPStart,
                                                   levels[0]));
            // Middle runs use absolute offsets firstPStart + i. Each new element starts where the
            // previous one ended, so the children stay contiguous.
            for (int i = levelBreak; i < maxLevel;) {
                int j = i + 1;
                for (; j < levels.length; j++) {
                    if (levels[j] != levels[i])
                        break;
                }
                newElements.addElement(new BidiElement(
                                                       bidiRoot, firstPStart + i, firstPStart + j,
                                                       levels[i]));
                i = j;
            }
            // add the last run
            newElements.addElement(new BidiElement(
                                                   bidiRoot, maxLevel + firstPStart, endOffset,
                                                   levels[levels.length - 1]));
        }
        // The tail of a split element goes last, so the children stay ordered by offset.
        if (newLastElement != null) {
            newElements.addElement(newLastElement);
        }

        // Calculate how many old elements to remove
        int removeSize = 0;
        // Children firstIndex through lastIndex inclusive are replaced.
        if (bidiRoot.nchildren > 0) {
            removeSize = lastIndex - firstIndex + 1;
        }

        // Create element structure
        Element[] newNodes = new Element[removeSize];
        // The old children are collected before replace overwrites their slots, then handed to the
        // event together with the new ones in an ElementEdit.
        for (int i = 0; i < removeSize; i++) {
            newNodes[i] = bidiRoot.getElement(firstIndex + i);
        }
        Element[] addedNodes = new Element[newElements.size()];
        newElements.copyInto(addedNodes);
        if (evt != null)
            evt.addEdit(new ElementEdit(bidiRoot, firstIndex,
                                  newNodes, addedNodes));
        // Replace elements at the root level
        bidiRoot.replace(firstIndex, newNodes.length, addedNodes);
    }

    /**
     * Calculates the embedding levels.
     */
    private byte[] calculateBidiLevels(int firstPStart, int lastPEnd) {
        // One level per character of [firstPStart, lastPEnd). The range must cover whole
        // paragraphs, because levelBegin grows by each paragraph's full length and has to land
        // exactly on levels.length.
        byte[] levels = new byte[lastPEnd - firstPStart];

        Object o = getProperty(TextAttribute.RUN_DIRECTION);
        Boolean defaultDirection = null;
        if (o instanceof Boolean)
            defaultDirection = (Boolean) o;

        int levelBegin = 0;
        int ich = firstPStart;
        while (ich < lastPEnd) {
            // Each paragraph is analysed on its own, so one paragraph's base direction does not
            // carry into the next.
            Element p = getParagraphElement(ich);

            int pStart = p.getStartOffset();
            int pEnd = p.getEndOffset();

            Segment seg = SegmentCache.getSharedSegment();
            try {
                getText(pStart, pEnd - pStart, seg);
            }catch (BadLocationException e) {
                throw new Error("Internal error: " + e.toString());
            }

            // Without a Boolean RUN_DIRECTION property, each paragraph takes its base direction
            // from its first strong character, defaulting to left-to-right.
            // TextAttribute.RUN_DIRECTION_LTR is Boolean.FALSE, so FALSE forces left-to-right and
            // TRUE forces right-to-left.
            int direction = Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT;
            if (defaultDirection != null) {
                direction = TextAttribute.RUN_DIRECTION_LTR
                            .equals(defaultDirection) ? Bidi.DIRECTION_LEFT_TO_RIGHT
                            : Bidi.DIRECTION_RIGHT_TO_LEFT;
            }

            Bidi bidi = new Bidi(seg.array, seg.offset, null /* embeddings */, 0,
                                 seg.count, direction);
            com.tf.common.util.BidiUtils.getLevels(bidi, levels, levelBegin);

            levelBegin += bidi.getLength();

            ich = p.getEndOffset();
            SegmentCache.releaseSharedSegment(seg);
        }

        if (levelBegin != levels.length)
            throw new Error("levelsEnd assertion failed.");
        return levels;
    }

    public boolean isFieldSlideNumber(int offset) {
        FieldData fieldData = TextAttributes
                .getFieldData(getCharacterElement(offset).getAttributeSet());

        return (fieldData != null
                && fieldData.type == 4056) ? true
                : false;
    }

    public int findFieldStartOffset(int offset, FieldData fData) {
        // Walking past the document start ends at 0.
        if (offset < 0)
            return 0;

        Element elem = getCharacterElement(offset);
        FieldData fieldData = TextAttributes.getFieldData((TextAttributeSet) elem);

        // The first call, with null fData, adopts the field data at offset. Each call then steps
        // back one leaf while the data stays equal, and the result is the field's first offset.
        // Example: for a field leaf [5,9) and offset 7, the walk goes to 4, which lies outside, so
        // the result is 5.
        if (fieldData != null && (fData == null || fieldData.equals(fData)))
            return findFieldStartOffset(elem.getStartOffset() - 1, fieldData);
        else
            return offset + 1;
    }

    public int findFieldEndOffset(int offset, FieldData fData) {
        // Once the walk passes getLength(), the result is one less than the offset reached.
        if (offset > getLength())
            return offset - 1;

        Element elem = getCharacterElement(offset);
        FieldData fieldData = TextAttributes.getFieldData((TextAttributeSet) elem);

        // Math.max moves the walk forward at least one offset per call. Example: for a field leaf
        // [5,9) and offset 6, the walk goes to 9, outside the field, so the result is 9, the
        // offset just past it.
        if (fieldData != null && (fData == null || fieldData.equals(fData)))
            return findFieldEndOffset(Math.max(offset + 1, elem.getEndOffset()),
                                      fieldData);
        else
            return offset;
    }

    public abstract AbstractElement getDefaultRoot();

    public abstract class AbstractElement extends AttributeHelper implements Element, MutableAttributeSet, Serializable {

        /** The parent element. */
        Element parent;

        /** The attributes for the element. */
        TextAttributeSet attributes;

        public AbstractElement(Element parent, TextAttributeSet a, boolean mangle) {
            this.parent = parent;
            if (a != null) {
                // With mangle, the attributes go through addAttributes, which requires the calling
                // thread to hold the write lock. Without mangle, a is kept as given. Null
                // attributes need no lock.
                if (!mangle) {
                    this.attributes = a;
                }else {
                    addAttributes(a);
                }
            }else {
                this.attributes = SimpleAttributeSet.EMPTY;
            }
        }

        @Override
        public AbstractElement getChild(int index) {
            return getElement(index);
        }

        private void appendIndent(PrintWriter pw, int indent) {
            for (int i = 0; i < indent; i++) {
                pw.print(" ");
            }
        }

        public final void dump(PrintStream out, int indent) {
            PrintWriter pw;
            try {
                // Tries the JavaEsc charset first and falls back to UTF-8. The writer is not
                // closed, since closing it would also close out.
                pw = new PrintWriter(new OutputStreamWriter(out, "JavaEsc"), true);
            }catch (UnsupportedEncodingException e) {
                try {
                    pw = new PrintWriter(new OutputStreamWriter(out, "utf8"), true);
                }catch (UnsupportedEncodingException ee) {
                    throw new RuntimeException(ee);
                }
            }

            appendIndent(pw, indent);
            if (getName() == null) {
                pw.print("<??");
            }else {
                pw.print("<" + getName());
            }

            int n = getElementCount();

            if (!isLeaf()) {
                // Any non-leaf is assumed to be a BranchElement.
                Element[] children = ((BranchElement) this).children;
                pw.print(" nchildren : " + ((BranchElement) this).nchildren);
                if (children == null)
                    pw.println(" children is null ");
                else
                    pw.println(" children size " + children.length);

                appendIndent(pw, indent);
                pw.println(" level : " + ((BranchElement) this).level);
                appendIndent(pw, indent);
                pw.println(((BranchElement) this).attributes.toString());

                // Every print above ends with println, and autoflush pushes it to out before the
                // children write through writers of their own.
                for (int i = 0; i < n; i++) {
                    getElement(i).dump(out, indent + 3);
                }
            }else {
                pw.println("["
                           + getStartOffset() + "," + getEndOffset() + "]");
                appendIndent(pw, indent);
                Content c = getContent();
                try {
                    pw.print("["
                             + c.getString(getStartOffset(), getEndOffset()
                                                      - getStartOffset()) + "]");
                }catch (BadLocationException e) {
                    e.printStackTrace();
                }
            }
            pw.println(" >");
        }

        // ----- AttributeSet interface methods ---------------------------------------------------

        @Override
        public final boolean isAttributeEqual(TextAttributeSet attr) {
            return attributes.isAttributeEqual(attr);
        }

        @Override
        public final TextAttributeSet getAttributes() {
            return attributes.getAttributes();
        }

        @Override
        public final boolean isDefined(int attrName) {
            return attributes.isDefined(attrName);
        }

        @Override
        public Object getAttribute(int attrName) {
            return attributes.getAttribute(attrName);
        }

        /** Gets the number of child elements. */
        @Override
        public abstract int getElementCount();

        @Override
        public final Object getAttributeValue(int attrName) {
            return attributes.getAttribute(attrName);
        }

        // ----- Element interface methods --------------------------------------------------------
        /** Gets the parent of the element. */
        @Override
        public final Element getParentElement() {
            return parent;
        }

        @Override
        public void setResolveParent(TextAttributeSet parent) {
        }

        /** Gets the resolving parent. */
        @Override
        public TextAttributeSet getResolveParent() {
            return null;
        }

        /** Get the element name. */
        @Override
        public String getName() {
            return null;
        }

        @Override
        public abstract int getElementIndex(int pos);

        public abstract AbstractElement getElement(int index);

        /** Get the starting offset in the model for the element. */
        @Override
        public abstract int getStartOffset();

        /** Get the ending offset in the model for the element. */
        @Override
        public abstract int getEndOffset();

        /** Gets if the element represents content. */
        @Override
        public abstract boolean isLeaf();

        // ----- MutableAttributeSet methods ------------------------------------------------------

        @Override
        public final void addAttribute(int name, Object value) {
            checkWriter();
            // Called only so the context exists; the result is not used.
            getAttributeContext();
            MutableAttributeSet set = StyleContext.createMutableSet(attributes);
            set.addAttribute(name, value);
            attributes = set;
        }

        /**
         * Adds a set of attributes to the set of attributes for the element. Requires the
         * calling thread to hold the write lock.
         */
        @Override
        public final void addAttributes(TextAttributeSet attributes) {
            checkWriter();
            getAttributeContext();
            MutableAttributeSet set = StyleContext.createMutableSet(this.attributes);
            set.addAttributes(attributes);
            this.attributes = set;
        }

        /**
         * Removes an attribute. Requires the calling thread to hold the write lock.
         */
        @Override
        public final void removeAttribute(int name) {
            checkWriter();
            getAttributeContext();
            MutableAttributeSet set = StyleContext.createMutableSet(attributes);
            set.removeAttribute(name);
            attributes = set;
        }

        /**
         * Removes a set of attributes from the element. Removing the element itself clears all
         * attributes. Requires the calling thread to hold the write lock.
         */
        @Override
        public final void removeAttributes(TextAttributeSet attributes) {
            checkWriter();
            getAttributeContext();
            // Passing the element itself clears all of its attributes.
            if (attributes == this) {
                this.attributes = SimpleAttributeSet.EMPTY;
            }else {
                MutableAttributeSet set = StyleContext.createMutableSet(this.attributes);
                set.removeAttributes(attributes);
                set.setLevel(-1);
                this.attributes = set;
            }
        }

        /** Non-public method to enforce write locking. */
        private void checkWriter() {
            // Attribute changes are allowed only on the thread holding the write lock; any other
            // caller gets StateInvariantError.
            Thread w = getCurrentWriter();
            if (w == null) {
                TFLog.debug(TFLog.Category.SHOW, " AbstactDocument "
                                             + "... check ...");
            }

            if ((w == null) || (w != Thread.currentThread())) {
                throw new StateInvariantError("Illegal cast to MutableAttributeSet");
            }
        }

        @Override
        public final Document getDocument() {
            return AbstractDocument.this;
        }

        @Override
        public TextAttributeSet getAttributeSet() {
            return attributes;
        }

        /** Returns the keys of the attributes defined in this set. */
        @Override
        public final int[] getAttributeKeys() {
            return attributes.getAttributeKeys();
        }
    }

    public class BidiElement extends LeafElement {
        int bidiLevel;

        public BidiElement(Element parent, int start, int end, int level) {
            // Null attributes mean the empty set, so creating bidi elements needs no write lock.
            super(parent, null, start, end);
            this.bidiLevel = level;
        }

        @Override
        public String getName() {
            return BIDIELEMENTNAME;
        }
    }

    class BidiRootElement extends BranchElement {
        BidiRootElement() {
            super(null, null);
        }

        /**
         * Gets the name of the element.
         * 
         * @return the name, null if none
         */
        @Override
        public String getName() {
            return "bidi root";
        }
    }

    public class BranchElement extends AbstractElement {

        // --- Element methods -----------------------------------------

        /**
         * Constructs a composite element that initially contains no children. The given
         * attributes are not used.
         * 
         * @param parent The parent element
         * @param a The attributes for the element
         */
        public BranchElement(Element parent, TextAttributeSet a) {
            // The attributes argument is ignored, and the branch starts with the empty set.
            this(parent, null, true);
        }

        /**
         * Constructs a composite element that initially contains no children.
         * 
         * @param parent The parent element
         * @param a The attributes for the element
         */
        public BranchElement(Element parent, TextAttributeSet a,
            boolean mangle) {
            super(parent, a, mangle);
        }

        @Override
        public final AbstractElement getChild(int index) {
            return getElement(index);
        }

        @Override
        public final void setLevel(int lv) {
            this.level = lv;
        }

        @Override
        public final int getLevel() {
            return level;
        }

        /**
         * Replaces content with the given elements. If there are no elements to remove, this is
         * effectively an insert.
         * 
         * @param offset the starting offset >= 0
         * @param length the length >= 0
         * @param elems the set of elements to replace with
         */
        public final void replace(int offset, int length, Element[] elems) {
            // Indexes here count children, not document offsets. Example: with 3 children in an
            // array of 4, replace(1, 0, two elements) gives delta 2, src 1, nmove 2 and dest 3.
            // Since 5 >= 4, the array grows to 8.
            int delta = elems.length - length;
            int src = offset + length;
            int nmove = nchildren - src;
            int dest = src + delta;
            // Grows also when the result would exactly fill the array.
            if ((nchildren + delta) >= children.length) {
                // need to grow the array
                int newLength = Math.max(2 * children.length, nchildren + delta);
                AbstractElement[] newChildren = new AbstractElement[newLength];
                System.arraycopy(children, 0, newChildren, 0, offset);
                System.arraycopy(elems, 0, newChildren, offset, elems.length);
                System.arraycopy(children, src, newChildren, dest, nmove);
                children = newChildren;
            }else {
                // The tail is moved before the new elements are copied in, so they do not
                // overwrite children still to be moved. System.arraycopy handles the overlapping
                // shift.
                System.arraycopy(children, src, children, dest, nmove);
                System.arraycopy(elems, 0, children, offset, elems.length);
            }
            nchildren += delta;
        }

        @Override
        public final void setResolveParent(TextAttributeSet parent) {
            if (parent != null) {
                this.resolver = parent;
            }else {
                this.resolver = null;
            }
        }

        /** Return a string representation of the element. */
        @Override
        public String toString() {
            return "BranchElement(" + getName() + " : nchildren cnt : "
                   + nchildren
                   + " ) " + children.length + "\n level : " + level + "\n"
                   + " revolver : "
                   + resolver
                   + "]"
                   + " resolver end \n ";
        }

        @Override
        public String getName() {
            return PARAGRAPHELEMENTNAME;
        }

        /** Gets the starting offset in the model for the element. */
        @Override
        public final int getStartOffset() {
            // Needs at least one child, because children[0] is read unchecked.
            return children[0].getStartOffset();
        }

        /** Gets the ending offset in the model for the element. */
        @Override
        public final int getEndOffset() {
            return children[nchildren - 1].getEndOffset();
        }

        /** Gets the child element at the given index. */
        @Override
        public final AbstractElement getElement(int index) {
            // An index at or past nchildren gives null; a negative index throws.
            if (index < nchildren) {
                return children[index];
            }
            // sanity check failed
            return null;
        }

        /** Gets the number of children in the model */
        @Override
        public final int getElementCount() {
            return nchildren;
        }

        /**
         * Gets the child element index closest to the given model offset.
         * 
         * @param pos the offset >= 0
         */
        @Override
        public final synchronized int getElementIndex(int pos) {
            // Synchronized because the lastIndex cache is read and written. Example: with children
            // [0,5), [5,9) and [9,15), pos 7 gives 1 and pos 20 gives 2.
            int index = 0;
            int lower = 0;
            int upper = nchildren - 1;
            int mid = 0;
            int p0 = getStartOffset();
            int p1;

            if (nchildren == 0) {
                index = 0;
            }else if (pos >= getEndOffset()) {
                index = nchildren - 1;
            }else {
                // The cached index is tried first. A miss still narrows the search to one side of
                // it.
                if (lastIndex >= lower && lastIndex <= upper) {
                    Element child = children[lastIndex];
                    p0 = child.getStartOffset();
                    p1 = child.getEndOffset();
                    if (pos >= p0 && pos < p1) {
                        return lastIndex;
                    }else if (pos < p0) {
                        upper = lastIndex;
                    }else {
                        lower = lastIndex;
                    }
                }
                while (lower <= upper) {
                    mid = lower + ((upper - lower) / 2);
                    Element elementAtMid = children[mid];
                    p0 = elementAtMid.getStartOffset();
                    p1 = elementAtMid.getEndOffset();
                    if (pos >= p0 && pos < p1) {
                        lastIndex = mid;
                        return mid;
                    }else if (pos < p0) {
                        upper = mid - 1;
                    }else {
                        lower = mid + 1;
                    }
                }
                // didn't find it, but we indicate the index of where it would belong
                if (pos >= p0) {
                    mid = mid + 1;
                }
                index = mid;
                lastIndex = index;
            }
            return index;
        }

        /** Gets if the element represents content. */
        @Override
        public final boolean isLeaf() {
            return false;
        }

        @Override
        public final TextAttributeSet getAttributeSet() {
            // Returns the element itself, so lookups through the attribute set get the fallbacks
            // in getAttribute.
            return this;
        }

        @Override
        public final Object getAttribute(int attrName) {
            // Lookup order: the element's own attributes, then the master text style of type 12 at
            // this branch's level, then the resolver.
            Object obj = attributes.getAttribute(attrName);
            if (obj == null) {
                TextAttributeSet a_mts_set = getMasterTextStyle(
                                                                TextStyleKeys.LIST, this.level);
                if (a_mts_set != null) {
                    obj = a_mts_set.getAttribute(attrName);
                }

                if (obj == null) {
                    if (resolver != null) {
                        return resolver.getAttribute(attrName);
                    }
                }
            }

            return obj;
        }

        @Override
        public final TextAttributeSet getResolveParent() {
            return resolver;
        }

        // /////////////////////////////////////
        // 
        // Members Fields
        // // ////////////////////////////////////

        /** The child elements. */
        AbstractElement[] children = new AbstractElement[1];

        /** The number of children. */
        public int nchildren;

        /** The last cached index */
        private int lastIndex = -1;

        int level = 0;

        transient TextAttributeSet resolver; // TextStyle
    }

    /**
     * An element that directly represents content of some kind.
     * 
     */
    public class LeafElement extends AbstractElement {

        public LeafElement(Element parent, TextAttributeSet a, int offs0, int offs1) {
            this(parent, a, offs0, offs1, true);
        }

        public LeafElement(Element parent,
            TextAttributeSet a, int offs0, int offs1, boolean mangle) {
            super(parent, a, mangle);
            try {
                // Offsets are read back from these positions on every call rather than stored as
                // numbers.
                startPosition = createPosition(offs0);
                endPosition = createPosition(offs1);
            }catch (BadLocationException e) {
                startPosition = null;
                endPosition = null;
                throw new StateInvariantError("Can't create Position references");
            }
        }

        @Override
        public final AbstractElement getChild(int index) {
            return null;
        }

        /** Return a string representation of the element. */
        @Override
        public String toString() {
            return "LeafElement(" + getName() + ") " + startPosition + "," + endPosition + "\n";
        }

        // /////////////////////////////////////
        // 
        // Element methods
        // // ////////////////////////////////////

        /** Gets the starting offset in the model for the element. */
        @Override
        public final int getStartOffset() {
            return startPosition.getOffset();
        }

        /** Gets the ending offset in the model for the element. */
        @Override
        public final int getEndOffset() {
            return endPosition.getOffset();
        }

        /**
         * Returns the name of the element.
         * 
         * @return the name of the element, null if none
         */
        @Override
        public String getName() {
            return CONTENTELEMENTNAME;
        }

        /** Always -1, since a leaf element has no children. */
        @Override
        public final int getElementIndex(int pos) {
            return -1;
        }

        /** Always null, since a leaf element has no children. */
        @Override
        public final AbstractElement getElement(int index) {
            return null;
        }

        /**
         * Returns the child element count.
         * 
         * @return 0 always since leaf element can't have any children
         */
        @Override
        public final int getElementCount() {
            return 0;
        }

        /** Gets if the element represents content. */
        @Override
        public final boolean isLeaf() {
            return true;
        }

        @Override
        public final TextAttributeSet getAttributeSet() {
            return this;
        }

        @Override
        public final Object getAttribute(int attrName) {
            Object obj = attributes.getAttribute(attrName);
            if (obj == null) {
                TextAttributeSet a_mts_set = getMasterTextStyle(
                                                                TextStyleKeys.LIST, getLevel());
                if (a_mts_set != null) {
                    obj = a_mts_set.getAttribute(attrName);
                }

                if (obj == null) {
                    // A leaf falls back to its parent's resolver, not one of its own, so its
                    // parent must be a BranchElement.
                    TextAttributeSet a_textStyle = ((BranchElement) parent).resolver;
                    if (a_textStyle != null) {
                        obj = a_textStyle.getAttribute(attrName);
                    }
                }
            }
            return obj;
        }

        /**
         * Gets the level of the parent branch.
         * 
         * @return int
         */
        @Override
        public int getLevel() {
            // The level is held by the parent branch, so setLevel on a leaf changes it for all of
            // that branch's children.
            return ((BranchElement) parent).getLevel();
        }

        /**
         * Sets the level of the parent branch.
         * 
         */
        @Override
        public final void setLevel(int lv) {
            ((BranchElement) parent).setLevel(lv);
        }

        // /////////////////////////////////////
        // 
        // Members fields
        // // ////////////////////////////////////

        /** The starting position of the element. */
        private Position startPosition;

        /** The ending position of the element. */
        private Position endPosition;
    }

    /**
     * Implements the abstract part of an element edit. The redo and undo are mirror images of each
     * other, so this abstraction is taken to its limit.
     */
    public static class ElementEdit extends AbstractUndoableEdit implements com.tf.show.doc.text.event.ElementChange {

        /**
         * Constructs an edit record. The records keeps the change and diff information for firing
         * to ElementChange implementations.
         * 
         * @param e the element
         * @param index the index of the element being changed
         * @param removed the elements removed
         * @param added the elements added
         */
        public ElementEdit(Element e, int index, Element[] removed, Element[] added) {
            super();
            this.element = e;
            this.index = index;
            this.removed = removed;
            this.added = added;
        }

        /**
         * Returns the underlying element that changed.
         * 
         * @return the element
         */
        @Override
        public final Element getElement() {
            return element;
        }

        /**
         * Replaces the element with the new element.
         */
        @Override
        public final void redo() {
            // After every call, added names the children now at index and removed names those
            // taken out. Each call of undo() or redo() switches the structure between the two sets; redo()
            // swaps the arrays before replacing.
            super.redo();
            Element[] tmpRemoved = removed;
            removed = added;
            added = tmpRemoved;
            ((BranchElement) element).replace(index, removed.length, added);
        }

        /**
         * Replaces the new element with the old element that was removed.
         */
        @Override
        public final void undo() {
            // Same replacement as redo(), with the swap done after instead of before.
            super.undo();
            ((BranchElement) element).replace(index, added.length, removed);
            Element[] tmpRemoved = removed;
            removed = added;
            added = tmpRemoved;
        }

        /** The index of the element. */
        private int index;

        /** The element that changes. */
        private Element element;

        /** The elements removed from the structure. */
        private Element[] removed;

        /** The elements added to the structure. */
        private Element[] added;
    }
}
