/*
 * Keeps the viewing state of a Show document: the current slide index, the selected shape ids and
 * comment, and the listener lists told of changes. load wraps the document in a ShowDocSession
 * held by a lazily made ShowDocChangeNotifier. onDocumentImported and onImportFinished may come in
 * either order, and whichever comes second calls the session's onAttach. Slide changes go through
 * setCurrentSlideInternal, and navigation and selection methods read the session directly, so they
 * expect load to have run.
 */
package com.tf.thinkdroid.show;

import android.content.Context;

import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.thinkfree.io.DocumentSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hold state-related members here.
 */
public final class SlideController
{
	/**
	 * When true, hidden slides count in navigation and in the first-slide checks.
	 */
	public boolean showHidden = false;

	/**
	 * Index of the slide shown; -1 while there is none.
	 */
	public int currentSlide = -1;

	private ShowDocChangeNotifier documentHolder;

	/**
	 * Long shape ids; setSelectedShapes may store the caller's own list here.
	 */
	private ArrayList selectedShapeIds = new ArrayList();
	private long selectedCommentId = 0;

	/**
	 * Cached so that load can attach them to each new session.
	 */
	final ArrayList listeners = new ArrayList(2);
	/**
	 * Told of each currentSlide change made with runStateListener set.
	 */
	final ArrayList stateListeners = new ArrayList(2);
	private final ArrayList selectionListeners = new ArrayList(2);
	final ArrayList commentListeners = new ArrayList(2);

	public boolean dirty;

	/**
	 * The cached listeners are attached before the internal one, and the session is put in the
	 * holder only after all are attached.
	 */
	public void load(DocumentSession documentSession, String path, boolean readOnly, boolean isNewTemplate, Context context, ShowDoc showDoc)
	{
		ShowDocSession showDocSession = new ShowDocSession(documentSession, path, readOnly, isNewTemplate, context, showDoc);
		// init listeners as soon as session has been made.
		for (Iterator<StateChangeListener> it = listeners.iterator(); it.hasNext();)
		{
			StateChangeListener scl = it.next();
			showDocSession.addStateListener(scl);
		}
		// Acts on the first of the states -2, -1, 5 or 3 and ignores every later event; state 3
		// also moves to slide 0, which fires a change while currentSlide is still -1.
		showDocSession.addStateListener(new StateChangeListener ()
			{
				private boolean locked;

				public void onStateChanged(StateChangeEvent event)
				{
					if (locked)
						return;

					switch ((Integer)event.newState)
					{
						case -2:
						case -1:
						case 5:
							locked = true;
							break;

						case 3:
							locked = true;
							setCurrentSlideInternal(0, false, false, true, true);
							break;
					}
				}
			});
		getDocumentHolder().session = showDocSession;
	}

	/** set once the loader's import step has finished (on the screen's thread, after its views are made) */
	private boolean importFinished;

	/**
	 * The document loader has made the (empty) document for the file: a session is made to read
	 * the file into it, telling the listeners each step. The file is the loader's local copy when
	 * it made one. The reading starts once the import step has finished too.
	 */
	public synchronized void onDocumentImported(String path, String password, boolean recoveryMode, int filterType, Context context, ShowDoc showDoc)
	{
		DocumentContext dc = DocumentContext.getContext(showDoc);
		// The loader's local copy is read when the context has one; with no context the session
		// gets a null DocumentSession and false flags.
		String localPath = dc != null && dc.getLocalFilePath() != null ? dc.getLocalFilePath() : path;
		load(dc != null ? dc.getSession() : null, localPath, dc != null && dc.isNewDocument(), dc != null && dc.isTemplate(), context, showDoc);
		if (importFinished)
		{
			getDocumentHolder().session.onAttach();
		}
	}

	/**
	 * The loader's import step has finished: the session reads the document in the background
	 * once it is made (nothing more happens when it does already).
	 */
	public synchronized void onImportFinished()
	{
		importFinished = true;
		ShowDocSession session = getDocumentHolder().session;
		if (session != null)
		{
			session.onAttach();
		}
	}

	// slide-related
	public void showNextSlide(boolean animate, boolean byUser)
	{
		// At the last slide nothing happens, since the next index is not below the count.
		int currSlide = currentSlide;
		int slideToShow = currSlide + 1;
		if (getDocumentHolder().session.getSlideCount() > slideToShow)
		{
			setCurrentSlideInternal(slideToShow, animate, byUser, true, true);
		}
	}

	/**
	 * At slide 0 the index stays 0, equal to currentSlide, so nothing changes.
	 */
	public void showPreviousSlide(boolean animate, boolean byUser)
	{
		int currSlide = currentSlide;
		int nextSlide = Math.max(0, currSlide - 1);
		setCurrentSlideInternal(nextSlide, animate, byUser, true, true);
	}

	/**
	 * With five slides, current 2 and slide 3 hidden, the forward search from 3 stops at 4. If it
	 * ends at or past the count, a backward search from the slide before is used, so with 3 and 4
	 * hidden it lands back on 2.
	 */
	public void nextVisibleSlide()
	{
		int newSlide = Math.min(currentSlide + 1, getDocumentHolder().session.getSlideCount() - 1);

		if (!showHidden)
		{
			int visibleSlide = findVisibleSlide(newSlide, true);
			newSlide = (visibleSlide >= getDocumentHolder().session.getSlideCount()) ? findVisibleSlide(newSlide - 1, false) : visibleSlide;
		}

		if (getDocumentHolder().session.getSlideCount() > newSlide)
		{
			setCurrentSlideInternal(newSlide, false, false, true, true);
		}
	}

	/**
	 * At slide 0 the start is -1; if the backward search ends below 0, a forward search from 0 is
	 * used. With showHidden, -1 is passed on and clamped to 0.
	 */
	public void previousVisibleSlide()
	{
		int newSlide = currentSlide - 1;

		if (!showHidden)
		{
			int visibleSlide = findVisibleSlide(newSlide, false);
			newSlide = (visibleSlide < 0) ? findVisibleSlide(newSlide + 1, true) : visibleSlide;
		}

		setCurrentSlideInternal(newSlide, false, false, true, true);
	}

	/** The slide shown now, or null. */
	public Slide getShowingSlide()
	{
		ShowDocSession session = getDocumentHolder().session;
		return session == null ? null : session.getSlide(currentSlide);
	}

	/** The notes of the slide shown now, or null. */
	public Notes getCurrentNote()
	{
		Slide slide = getShowingSlide();
		return slide == null ? null : slide.notes;
	}

	/** Whether no visible slide comes before the one shown now. */
	public boolean isAtFirstSlide()
	{
		return currentSlide <= 0 || (!showHidden && findVisibleSlide(currentSlide - 1, false) < 0);
	}

	public void goToSlide(int slideIndex)
	{
		setCurrentSlideInternal(slideIndex, false, false, true, true);
	}

	/**
	 * Does nothing when value equals currentSlide. With 10 slides, 12 becomes 9 and -3 becomes 0;
	 * with no session or no slides the index is -1. Clamping can return the old index, as 12 from
	 * slide 9 does, and selections are still cleared and listeners told.
	 */
	public void setCurrentSlideInternal(int value, boolean animate, boolean bJumpMode, boolean runStateListener, boolean updateUIasIndexChanged)
	{
		if (value != currentSlide)
		{
			int documentSlideCount = (getDocumentHolder().session != null) ? getDocumentHolder().session.getSlideCount() : 0;

			int newValue;
			if (documentSlideCount > 0)
				newValue = Math.max(0, Math.min(value, documentSlideCount - 1));
			else
				newValue = -1;
			// Selections are cleared while currentSlide still names the old slide, so that slide's
			// shapes and comments get unmarked.
			int oldValue = currentSlide;
			// clear selections by slide change action.
			setSelectedShapes(null, true);
			setSelectedComment(0, true);

			currentSlide = newValue;
			// run state listener if necessary.
			if (runStateListener)
			{
				final StateChangeEvent event = new StateChangeEvent(this, Integer.valueOf(oldValue), Integer.valueOf(newValue), animate, bJumpMode, updateUIasIndexChanged);
				for (Iterator it = stateListeners.iterator(); it.hasNext();)
				{
					StateChangeListener listener = (StateChangeListener)it.next();
					listener.onStateChanged(event);
				}
			}
		}
	}

	/**
	 * Walks from pos until a visible slide or a position where getSlide gives null, returning that
	 * position, which callers check against the slide range.
	 */
	public int findVisibleSlide(int pos, boolean down)
	{
		while (true)
		{
			Slide slide = getDocumentHolder().session.getSlide(pos);
			if (slide == null || slide.isVisible())
				break;

			if (down)
				pos++;
			else
				pos--;
		}
		return pos;
	}

	/**
	 * With showHidden, or when no slide is visible, the first visible index is 0; with slides 0
	 * and 1 hidden it is 2.
	 */
	public boolean isOnFirstVisibleSlide()
	{
		boolean result = false;

		final ShowDocSession session = getDocumentHolder().session;
		int firstVisibleSlide = 0;
		if (!showHidden)
		{
			// run this only if not in showHidden mode
			for (int i = 0; i < session.getSlideCount(); i++)
			{
				Slide currSlide = session.getSlide(i);
				if (currSlide.isVisible())
				{
					firstVisibleSlide = i;
					break;
				}
			}
		}
		
		result = firstVisibleSlide == currentSlide;
		return result;
	}

	// shape selection
	public void setSelectedShapes(ArrayList ids)
	{
		setSelectedShapes(ids, true);
	}

	/**
	 * All-or-nothing: if any id is missing from the current slide, the selection becomes empty;
	 * null also clears. Each shape's flag then follows the list. The list is stored and listeners
	 * told only when the lists differ as sets, so [7, 9] after [9, 7] changes nothing. Elements
	 * must be Long.
	 */
	public void setSelectedShapes(ArrayList ids, boolean notify)
	{
		if (ids == null)
			ids = new ArrayList ();

		// Check validation
		for (int i = 0; i < ids.size(); i++)
		{
			long id = (Long)ids.get(i);

			IShape shape = null;
			if (getDocumentHolder().session != null)
			{
				Slide slide = getDocumentHolder().session.getSlide (currentSlide);
				shape = (slide == null) ? null: slide.findShape (id);
			}

			if (shape == null)
			{
				ids = new ArrayList ();
				break;
			}
		}

		// Change selection
		Slide slide = getDocumentHolder().session.getSlide (currentSlide);
		if (slide != null)
		{
			ShapeList shapeList = slide.getShapeList ();
			for (int i = 0; i < shapeList.getShapeCount(); i++)
			{
				IShape shape = shapeList.getShape (i);
				if (!ids.isEmpty () && ids.contains (shape.getShapeID ()))
					shape.setSelected (true);
				else
					shape.setSelected (false);
			}
		}

		ArrayList oldSelectedIds = (selectedShapeIds != null) ? selectedShapeIds: new ArrayList ();
		if (!ids.containsAll (oldSelectedIds) || !oldSelectedIds.containsAll (ids))
		{
			selectedShapeIds = ids;
			if (notify)
				notifySelectionChanged (oldSelectedIds, selectedShapeIds);
		}
	}

	// init-related getters
	public ShowDocChangeNotifier getDocumentHolder()
	{
		// Made on first use, so callers never see null.
		if (documentHolder == null)
		{
			documentHolder = new ShowDocChangeNotifier();
		}
		return documentHolder;
	}

	public ShowDocSession getDocument()
	{
		return getDocumentHolder().session;
	}

	public String getDocumentPath() 
	{
		String currentPath = null;	
		if(getDocumentHolder().session != null)
			currentPath = getDocumentHolder().session.fileName;
		return currentPath;
	}
	
	public String getDocumentName() 
	{
		String name = null;	
		if(getDocumentHolder().session != null)	
		{
			// Only the last path element of the session's fileName is returned.
			name = new File(getDocumentHolder().session.fileName).getName();
		}	
		return name;
	}
	
	// slide-related state getters
	public Slide getCurrentSlide()
	{
		return (getDocumentHolder().session != null) ? getDocumentHolder().session.getSlide(currentSlide) : null;
	}

	// Shape-related state getters
	/**
	 * This returns the ids of the selected shapes of the current slide.
	 * Do not directly manipulate return value of this! Use setSelectedShapes instead.
	 */
	public ArrayList getSelectedShapeIds()
	{
		if (selectedShapeIds == null)
			selectedShapeIds = new ArrayList ();

		return selectedShapeIds;
	}

	public ShapeList getSelectedShapeRange()
	{
		ShapeList shapeList = null;

		// Without a session or current slide an empty ShapeRange is returned instead of null.
		if (getDocumentHolder().session != null && getDocumentHolder().session.getSlide(currentSlide) != null)
			shapeList = getDocumentHolder().session.getSlide(currentSlide).getShapeList().getSelectedShapes();
		else
			shapeList = new ShapeRange();

		return shapeList;
	}

	// generic getters
	public boolean isEditable()
	{
		// Reports the session's modified state, false with no session.
		return getDocumentHolder().session != null ? getDocumentHolder().session.isModified() : false;
	}

	// listener-related
	/** Delegate add listener to ShowDocSession to keep cached listener list. */
	public void addListener(StateChangeListener listener)
	{
		listeners.add(listener);
		if (getDocumentHolder().session != null)
			getDocumentHolder().session.addStateListener(listener);
	}

	public void addStateListener(StateChangeListener listener)
	{
		stateListeners.add(listener);
	}

	public void addSelectionListener(StateChangeListener listener)
	{
		selectionListeners.add(listener);
	}

	private void notifySelectionChanged(ArrayList oldId, ArrayList newId)
	{
		StateChangeEvent evt = new StateChangeEvent(this, oldId, newId);
		for (Iterator it = selectionListeners.iterator(); it.hasNext();)
		{
			StateChangeListener l = (StateChangeListener)it.next();
			l.onStateChanged(evt);
		}
	}

	// Comment-related methods (shows only)
	public void setSelectedComment(long id, boolean notify)
	{
		// Marks only comments whose key equals id; listeners are told only when id differs from
		// the stored one, with the slide index in the event.
		final Slide currSlide = getDocumentHolder().session.getSlide(currentSlide);
		if (currSlide != null)
		{
			List annList = currSlide.commentList;
			for (int i = 0, count = annList.size(); i < count; i++)
			{
				final ShowComment comm = (ShowComment)annList.get(i);
				if (comm.getCommentKey() == id)
					comm.isSelected = true;
				else
					comm.isSelected = false;
			}
		}
		long oldSelectedId = selectedCommentId;
		if (oldSelectedId != id)
		{
			selectedCommentId = id;
			if (notify)
			{
				final StateChangeEvent evt = new StateChangeEvent(this, Long.valueOf(oldSelectedId), Long.valueOf(id), Long.valueOf(currentSlide));
				for (Iterator it = commentListeners.iterator(); it.hasNext();)
				{
					final StateChangeListener l = (StateChangeListener)it.next();
					l.onStateChanged(evt);
				}
			}
		}
	}

	/**
	 * Linear search of the current slide's comments for the stored key; null when none matches or
	 * there is no session or slide.
	 */
	public ShowComment getSelectedComment()
	{
		int slideIndex = currentSlide;
		long commentId = selectedCommentId;

		ShowComment result = null;
		ShowDocSession session = getDocumentHolder().session;
		if (session != null)
		{
			Slide slide;
			if ((slide = session.getSlide(slideIndex)) != null)
			{
				for (int i = 0, count = slide.commentList.size(); i < count; i++)
				{
					result = slide.commentList.get(i);
					if (result.getCommentKey() == commentId)
						break;
					result = null;
				}
			}
		}

		return result;
	}
}
