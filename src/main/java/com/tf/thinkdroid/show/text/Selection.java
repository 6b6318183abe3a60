package com.tf.thinkdroid.show.text;

import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.SimpleAttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class Selection
{
  private Stack ranges = new Stack(); // Stack<SelectionRange>
  private SelectionRange current = null;
  private SelectionRange anchor = null;
  private SelectionRange focus = null;

  private int start = 0;
  private int end = 0;
  private boolean visible = true;
  private ArrayList listeners = null;
  private SimpleAttributeSet attributes = null;
  
  private Comparator ascending = new Comparator() {
    public final int compare(Object obj1, Object obj2) {
      int start1 = ((SelectionRange)obj1).getStart();
      int start2 = ((SelectionRange)obj2).getStart();

      if (start1 > start2) {
        return 1;
      } else if (start1 < start2) {
        return -1;
      }

      return 0;
    }
  };

  private Comparator descending = new Comparator() {
    public final int compare(Object obj1, Object obj2) {
      int start1 = ((SelectionRange) obj1).getStart();
      int start2 = ((SelectionRange) obj2).getStart();

      if (start1 < start2) {
        return 1;
      } else if (start1 > start2) {
        return -1;
      }

      return 0;
    }
  };

  private boolean pending = false;

  ///////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a new <code>Selection</code>.
   */
  public Selection() {
  }

  //////////////////////////////////////////////////////////////////////////
  ///// Ranges and listeners
  //////////////////////////////////////////////////////////////////////////

  /**
   * Gets the currently selected ranges.<br>
   *
   * @return The currently selected ranges if exists,
   *          otherwise <code>null</code>.
   */
  public final synchronized SelectionRange[] getRanges() {
    // Returns a fresh array copy in stack order, so callers cannot change the internal stack
    // through it; an empty selection yields null rather than an empty array.
    return ranges.isEmpty() ? null : (SelectionRange[])ranges.toArray(new SelectionRange[ranges.size()]);
  }

  /**
   * Gets whether the current selection has ranges or not.
   *
   * @return <code>true</code> if the current selection has ranges,
   *         <code>false</code> otherwise.
   */
  public final synchronized boolean hasRanges() {
    return ranges.isEmpty() ? false : true;
  }

  /**
   * Sets the selected ranges.
   * @param ranges new selected ranges.
   */
  public final synchronized void setRanges(Stack ranges) {
    // The old ranges are dropped before the new ones are added, so the result holds only the
    // ranges passed in.
    if (!this.ranges.isEmpty()) {
      this.ranges.clear();
    }

    // Reads current before anything else is checked, so setRange must have been called first or
    // this throws NullPointerException; a forward range (mark before dot) sorts ascending,
    // anything else descending.
    boolean asc = (current.mark < current.dot) ? true : false;
    sortAndAdd((SelectionRange[])ranges.toArray(new SelectionRange[ranges.size()]), asc);
  }

  /**
   * Extend range with the new range chosed by a user.
   * - Shift + Select.
   * @param range current range
   * @param newRange new range.
   * @param multipleSelection whether the current range is extended to the new range
   */
  public final void extendRange(SelectionRange range, SelectionRange newRange, boolean multipleSelection) {
    // Does nothing when there is no new range or it equals the current one, so repeated identical
    // input fires no listener.
    if (newRange != null && (range == null || !range.equals(newRange))) {
      // Skips a non-empty new range that overlaps the current range, keeping the existing
      // selection.
      if (range == null || !(newRange.dot != newRange.mark && range.mark <= newRange.dot && range.dot >= newRange.mark)) {
        if (multipleSelection) {
          if (range == null) {
            // With no current range, extending starts from offset 0 with default biases.
            range = new SelectionRange(0, BiasType.DEFAULT, 0, BiasType.DEFAULT, 0, 0);
          }

          // The result keeps the old mark and takes the new dot, so the fixed end stays put while
          // the moving end follows the user.
          int mark = range.mark;
          BiasType mbias = range.markBias;
          int dot = newRange.dot;
          BiasType dbias = newRange.dotBias;

          // A collapsed range takes the bias of the new dot on both ends.
          if (mark == dot) {
            mark = range.mark;
            mbias = dbias;
          }

          // The mark and dot states are carried over from the old range, not taken from the new
          // one.
          SelectionRange r = new SelectionRange(mark, mbias, dot, dbias, range.markState, range.dotState);
          setRange(r);
        } else {
          setRange(newRange);
        }
      }
    }
  }

  /**
   * Sets a range to this selection.<br>
   *
   * @param range The range which is added
   */
  public final synchronized void setRange(SelectionRange range) {
    if(range == null) {
      // Null is rejected here so that getRange never returns null once a range has been set.
      throw new SelectionException("null is not addable to the selected ranges.", new NullPointerException());
    }

    this.current = range;
    // Listeners run while this lock is held, so a listener that calls back into this selection
    // from another thread will block.
    notifyListeners();
  }

  /**
   * Sorts the ranges and adds them to this selection.
   *
   * @param ranges An array of ranges to add
   */
  private synchronized void sortAndAdd(SelectionRange[] ranges, boolean asc) {
    if(asc) {
      Arrays.sort(ranges, ascending);
    } else {
      Arrays.sort(ranges, descending);
    }
    // Adds in sorted order after anything already on the stack; setRanges clears the stack first.
    for(int i=0; i<ranges.length; i++) {
      this.ranges.add(ranges[i]);
    }
  }

  /**
   * Calls all listeners which are registered with this selection
   * to notify its changed.
   */
  public final void notifyListeners() {
    // Any change clears the anchor before listeners run, so listeners always see a null anchor.
    setAnchor(null);

    // Invokes listeners.
    if(listeners != null) {
      for (Object listener : listeners) {
        ((SelectionHost) listener).onSelectionChanged(this);
      }
    }
  }

  /**
   * Gets the range instance of this selction.
   * To use the current selectionRange, use this method.
   *
   * @return The current range
   */
  public final synchronized SelectionRange getRange() {
    return this.current;
  }

  /**
   * Adds a listener to this selection.<br>
   * The added listener is notified whenever the range of this selection changes.
   *
   * @param listener The listener to add
   */
  public final synchronized void addListener(SelectionHost listener) {
    if(listeners == null) {
      listeners = new ArrayList();
    }

    listeners.add(listener);
  }

  public final synchronized void setAnchor(SelectionRange a) {
    this.anchor = a;
  }

  public final synchronized SelectionRange getAnchor() {
    return this.anchor;
  }

  public final synchronized void setFocus(SelectionRange f) {
    this.focus = f;
  }

  public final synchronized SelectionRange getFocus() {
    return this.focus;
  }

  public final synchronized void setStart(int start) {
    this.start = start;
  }

  public final synchronized void setEnd(int end) {
    this.end = end;
  }

  public final synchronized void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final synchronized boolean isVisible() {
    return visible;
  }

  public final synchronized void setAttributes(SimpleAttributeSet attr) {
    if(attr == null) {
      // Releases the old attributes to AttributeSetCache.
      AttributeSetCache.release(this.attributes);
    }

    this.attributes = attr;
  }

  public final synchronized SimpleAttributeSet getAttributes() {
    return this.attributes;
  }

  
  //////////////////////////////////////////////////////////////////////////
  ///// Exception class
  //////////////////////////////////////////////////////////////////////////

  /**
   * This is a exception class which is thrown when there is a wrong selection.
   */
  public static class SelectionException extends RuntimeException {
    /**
     * Constructs a <code>SelectionException</code> with the
     * specified detail message.
     * The message must describe the reason of the exception.
     *
     * @param message the detail message.
     * @param nested the nested exception.
     */
    public SelectionException(String message, Throwable nested) {
      super(message, nested);
    }
  }

  /**
   * Returns a string representation of this selection object.
   * For an output for debugging.
   *
   * @return A string representation of this object
   */
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    // Not synchronized, unlike the other readers of ranges.
    for(int i=0; i<ranges.size(); i++) {
      SelectionRange r = (SelectionRange)ranges.get(i);
      sb.append(r.toString() + "\n");
    }
    return sb.toString();
  }
}
