/*
 * Finds the next or previous occurrence of a term across slides, keeping a cursor in its fields so
 * repeated calls step from match to match. find uses the cached per-slide text to pick the nearest
 * slide, from the given position in the search direction, that contains the term, then searches
 * that slide's shapes through findInSlide, findInShapes, findInShape, findInDocument and
 * searchText. The cursor is lastShapeID for the shape of the last match, newRow and newColumn for
 * a table cell, and matchStart and matchEnd for offsets in that text. A slide yielding nothing
 * resets the cursor and find recurses on the next slide, wrapping at the ends.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.extra.simple.TextCache;
import com.tf.show.extra.simple.TextElement;

import java.util.LinkedList;

/**
 * Searchs the text with the cache and option values.
 * 
 */
public final class TextSearcher {
    
    /** start index */
    public int matchStart = -1;
    
    /** end index */
    public int matchEnd = -1;
    
    /** a new cell */
    private int newColumn = 0;
    
    /** a new row */
    private int newRow = 0;
    
    /** collector instance */
    private SlideTextCollector collector;
    
    /** the last shape id */
    private long lastShapeID = -1;
    
    /** how many slides the current search has moved on */
    private int slideDepth = 0;
    
    /**
     * the constructor
     * 
     * @param collector
     */
    TextSearcher(SlideTextCollector collector) {
        this.collector = collector;
    }
    
    /**
     * find the match.
     * 
     * @param find
     * @param slideIndex
     * @param lastShapeID
     * @param direction
     * @param matchCase
     * @param matchWhole
     * @return TextMatch
     */
    public final TextMatch find(String find, int slideIndex, long lastShapeID,
            FindTextDirection direction, boolean matchCase, boolean matchWhole) {
        
        TextMatch result = null;
        // The caller's shape id becomes the cursor: shapes before it in the search direction are
        // skipped, and a shape equal to it resumes after matchStart and matchEnd.
        this.lastShapeID = lastShapeID;
        // get all text element from cache.
        if (collector.cache == null) {
            collector.cache = new TextCache();
        }
        LinkedList<TextElement> elements = collector.cache.elements;
        
        // find the slide index matched key.
        int startIndex = slideIndex;
        int count = elements.size();
        int index = -1;
        // Neither pass wraps here: with 5 entries and slideIndex 3, forward tests only 3 and 4,
        // backward 3 down to 0. If none contains the term, index stays -1 and null is returned.
        if (direction == FindTextDirection.ON_NEXT) {
            // forward
            for (int idx = 0; idx < count; idx++) {
                if (idx < startIndex) {
                    continue;
                }
                if (elements.get(idx).containsText(find, matchCase, matchWhole)) {
                    index = idx;
                    break;
                }
            }
        } else {
            // backward
            for (int i = count - 1; i >= 0; i--) {
                if (i > startIndex) {
                    continue;
                }
                if (elements.get(i).containsText(find, matchCase, matchWhole)) {
                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            ShowDoc doc = collector.doc;
            // The cache position is used as the slide position, so the cache list must be in slide
            // order; the slide's id is passed on because findInSlide looks slides up by id.
            Slide slide = doc.getSlide(index);
            int curSlideId = slide.getSlideId();
            result = findInSlide(find, curSlideId, matchCase, matchWhole, direction);
            
            if (result == null) {
                count = doc.getSlideCount();
                // With one slide there is nowhere else to go, so the shape cursor is moved before
                // the first shape (forward) or past the last (backward) and the same slide is
                // searched once more.
                if (count == 1) {
                 // only 1 slide
                    if (direction == FindTextDirection.ON_NEXT) {
                        this.lastShapeID = -1L;
                    } else {
                        this.lastShapeID = Long.MAX_VALUE;
                    }

                    result = findInSlide(find, curSlideId, matchCase, matchWhole, direction);

                } else {
                    // the text is not found in this slide, so try next slide.
                    if (isForward(direction)) {
                        this.lastShapeID = -1L;
                    } else {
                        this.lastShapeID = Long.MAX_VALUE;
                    }
                    resetCell();
                    // Clearing the cell and offset cursors makes the next slide start at its first
                    // text going forward or its last going backward.
                    resetMatch();
                    if (count != 1) {
                        if (isForward(direction)) {
                            // forward direction
                            int val = index + 1;
                            // Example with 4 slides: forward from index 3 wraps to 0, and backward
                            // from 0 wraps to 3.
                            if (val >= count) {
                                index = 0;
                            } else {
                                index = val;
                            }
                        } else {
                            // backward direction
                            index--;
                            if (index < 0) {
                                index = count - 1;
                            }
                        }
                        // Recursion ends on a match, when the cache holds no match in its range,
                        // or once every slide has been tried again.
                        if (this.slideDepth < count) {
                            // slideDepth counts nested calls and the finally restores it even if a
                            // call throws; with 3 slides, calls nest at most 3 deep.
                            this.slideDepth++;
                            try {
                                result = find(find, index, this.lastShapeID, direction, matchCase, matchWhole);
                            } finally {
                                this.slideDepth--;
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    /** whether the direction is forward */
    private static boolean isForward(FindTextDirection direction) {
        return (direction == FindTextDirection.ON_NEXT);
    }
    
    /**
     * find the match in the slide.
     * 
     * @param find
     * @param slideNo
     * @param matchCase
     * @param matchWhole
     * @param direction
     * @return the match in the slide
     */
    private TextMatch findInSlide(String find, int slideNo, boolean matchCase, boolean matchWhole,
            FindTextDirection direction) {
        Slide slide = collector.doc.getSlideById(slideNo);
        // A slide flagged empty has ensureContent called before its shape list is read.
        if (slide.empty) {
            slide.ensureContent();
        }

        ShapeList objs = slide.getShapeList();
        long firstShapeID;
        long lastShapeID;
        // The ids of the shapes at the two ends of the list are passed in walk order, first then
        // last going forward and swapped going backward; findInShapes compares them to choose
        // where to start.
        if (isForward(direction)) {
            firstShapeID = objs.getShape(0).getShapeID();
            lastShapeID = objs.getShape(objs.getShapeCount() - 1).getShapeID();
        } else {
            firstShapeID = objs.getShape(objs.getShapeCount() - 1).getShapeID();
            lastShapeID = objs.getShape(0).getShapeID();
        }
        return findInShapes(find, slideNo, matchCase, matchWhole, objs, firstShapeID, lastShapeID, direction);
    }

    /** find the match in the shapes. */
    private TextMatch findInShapes(String find, int slideNo, boolean matchCase, boolean matchWhole,
            ShapeList objs, long firstShapeID, long lastShapeID, FindTextDirection direction) {
        TextMatch result;
        int i;
        if (isForward(direction)) {
            i = 0;
            // When the first shape's id exceeds the last one's, the list is walked from its end:
            // for ids 30, 20, 10 forward visits 10, 20, 30, matching findInShape, which skips ids
            // below lastShapeID going forward.
            if (firstShapeID > lastShapeID) {
                i = objs.getShapeCount() - 1;
            }

            for (; (firstShapeID > lastShapeID) ? (i >= 0) : (i < objs.getShapeCount()); i = (firstShapeID > lastShapeID) ? i - 1
                    : i + 1) {
                IShape shape = objs.getShape(i);
                if (shape instanceof GroupShape) {
                    ShapeRange range = ((GroupShape) shape).getChildren();
                    if (range.getShapeCount() == 0) {
                        continue;
                    }

                    result = findInShapes(find, slideNo, matchCase, matchWhole, range,
                            range.getShape(0).getShapeID(),
                            range.getShape(range.getShapeCount() - 1).getShapeID(), direction);
                } else {
                    result = findInShape(find, slideNo, matchCase, matchWhole, shape, direction);
                }
                if (result != null) {
                    // Each level overwrites shapeId on the way up, so a match inside a group
                    // reports the id of the outermost shape in the slide list.
                    result.shapeId = shape.getShapeID();
                    return result;
                }
            }

        } else {
            // When ids descend in list order, the walk runs from the start of the list.
            boolean fromStart = firstShapeID < lastShapeID;
            i = fromStart ? 0 : objs.getShapeCount() - 1;
            for (; fromStart ? (i < objs.getShapeCount()) : (i >= 0); i = fromStart ? i + 1 : i - 1) {
                IShape shape = objs.getShape(i);
                if (shape instanceof GroupShape) {
                    ShapeRange range = ((GroupShape) shape).getChildren();
                    if (range.getShapeCount() == 0) {
                        continue;
                    }

                    // The child ends are swapped so the recursive call walks the group backward as
                    // well.
                    firstShapeID = range.getShape(range.getShapeCount() - 1).getShapeID();
                    lastShapeID = range.getShape(0).getShapeID();
                    result = findInShapes(find, slideNo, matchCase, matchWhole, range, firstShapeID, lastShapeID,
                            direction);
                } else {
                    result = findInShape(find, slideNo, matchCase, matchWhole, shape, direction);
                }
                if (result != null) {
                    result.shapeId = shape.getShapeID();
                    return result;
                }
            }
        }
        return null;
    }
    
    /**
     * find the match in a shape.
     * 
     * @param find
     * @param slideNo
     * @param matchCase
     * @param matchWhole
     * @param shape
     * @param direction
     * @return the match in the shape
     */
    private TextMatch findInShape(String find, int slideNo, boolean matchCase, boolean matchWhole, IShape shape,
            FindTextDirection direction) {
        
        TextMatch result = null;
        
        // skip shapes already passed in the search direction
        boolean checked = isForward(direction) ? this.lastShapeID > shape.getShapeID()
                : this.lastShapeID < shape.getShapeID();
        // Example, forward with lastShapeID 5: shape 3 is skipped, shape 5 resumes after the
        // previous match, shape 8 starts fresh; -1 forward and Long.MAX_VALUE backward skip
        // nothing.
        if (checked) {
            return result;
        }
        
        // Moving to a different shape clears the offsets so its text is searched from the start,
        // or from the end going backward.
        if (this.lastShapeID != shape.getShapeID()) {
            this.resetMatch();
        }
        
        if (shape instanceof ShowTableShape) {
            ShowTableShape table = (ShowTableShape) shape;
            TableElementList rows = table.getTableRowList();
            boolean isForward = isForward(direction);
            // A backward search entering a table with no cell or match cursor starts at the last
            // row and column.
            if (!isForward && newRow == 0 && newColumn == 0 && matchStart == -1 && matchEnd == -1) {
                newRow = table.getRowSize() - 1;
                newColumn = table.getColumnSize() - 1;
            }
            
            rowLoop:
            for (int i = newRow; isForward ? i < rows.size() : i >= 0; i = isForward ? i + 1 : i - 1) {
                TableRow row = (TableRow) rows.get(i);
                TableElementList cells = row.getTableCellList();
                // newColumn applies only to the first row visited; after each row it is reset to
                // the first cell going forward or the last going backward.
                for (int j = newColumn; isForward ? j < cells.size() : j >= 0; j = isForward ? j + 1 : j - 1) {
                    TableCell cell = (TableCell) cells.get(j);
                    DefaultStyledDocument document = cell.getTextBody().doc;
                    if (document != null) {
                        result = this.findInDocument(find, slideNo, matchCase, matchWhole, table.getShapeID(),
                                document, direction);
                        if (result != null) {
                            // The matching cell is stored so the next call resumes in it, after
                            // matchStart and matchEnd, which are offsets inside that cell's text.
                            newRow = i;
                            newColumn = j;
                            break rowLoop;
                        }
                        // A miss clears the offsets so the next cell is searched from its own
                        // start.
                        resetMatch();
                    }
                }
                newColumn = isForward ? 0 : table.getColumnSize() - 1;
            }
            if (result == null) {
                // A table without a match resets the cell cursor so the next table starts at its
                // first or last cell.
                resetCell();
            }

        } else {
            ClientTextbox textbox = shape.getClientTextbox();
            if (textbox != null) {
                // A non-table shape is searched only through its client textbox, cast to
                // ShowClientTextbox to reach its document.
                DefaultStyledDocument document = ((ShowClientTextbox) textbox).textDoc;
                result = findInDocument(find, slideNo, matchCase, matchWhole, shape.getShapeID(), document, direction);
            }
        }
        
        // Only a shape that matches becomes the last shape, so a shape passed without a match
        // skips no later shape of a lower id.
        if (result == null) {
            resetMatch();
        } else {
            this.lastShapeID = shape.getShapeID();
        }
        
        return result;
    }
    
    /** find the text document  */
    private TextMatch findInDocument(String find, int slideNo, boolean matchCase, boolean matchWhole, long shapeNo,
            DefaultStyledDocument document, FindTextDirection direction) {
        
        try {
            String text = document.getText(0, document.getLength());
            
            // matches() is a quick whole-text test; when it passes, both strings are lowercased
            // for a case-insensitive search so searchText's plain indexOf and lastIndexOf ignore
            // case.
            if (matches(find, text, matchCase, matchWhole)) {
                if (!matchCase) {
                    find = find.toLowerCase();
                }

                if (!matchCase) {
                    text = text.toLowerCase();
                }
                
                int match = searchText(find, text, matchCase, matchWhole, matchStart, matchEnd, direction) ? 1 : 0;
                if (match != 0) {
                    // searchText has written the match offsets into matchStart and matchEnd, which
                    // the TextMatch receives and the next call continues from.
                    return new TextMatch(document, slideNo, shapeNo, matchStart, matchEnd);
                }
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /** check the string matches passed text. */
    private static boolean matches(String find, String text, boolean matchCase, boolean matchWhole) {
        boolean result;
        if (matchCase) {
            result = text.contains(find);
        } else {
            result = text.toLowerCase().contains(find.toLowerCase());
        }

        if (result) {
            if (matchWhole) {
                // The whole-word test splits on single spaces and compares each trimmed,
                // lowercased token with the term: in "a cat sat" the term "cat" passes, in
                // "concat" or "cat." it does not.
                String [] array = text.split(" ");
                for(String str:array){
                    result = str.toLowerCase().trim().equals(find.toLowerCase().trim());
                    if(result){
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /** search the text giving. */
    private boolean searchText(String find, String text, boolean matchCase, boolean matchWhole, int newStart,
            int newEnd, FindTextDirection newOrder) {
        // value and length hold the candidate occurrence's start and end; oldStart and oldEnd hold
        // the previous match, with -1 and -1 meaning none.
        int value = newStart;
        int length = newEnd;
        int result = -1;
        int oldStart = newStart;
        int oldEnd = newEnd;
        
        do {
            if (isForward(newOrder)) {
                // Forward search starts at the previous match end, and indexOf reads the -1 of a
                // fresh cursor as 0. Example: in "ab ab ab" after a match at 3..5 the next is
                // 6..8; with no further occurrence the offsets are cleared and false returned.
                result = text.indexOf(find, length);
                value = result;
                length = value + find.length();
                if (result == -1) {
                    resetMatch();
                    return false;
                }
                // An occurrence not past the previous match is stepped over and the loop searches
                // on from its end.
                if (oldStart >= result && oldEnd >= length) {
                    oldStart = result;
                    oldEnd = length;
                    continue;
                }

            } else {
                if (oldStart == -1 && oldEnd == -1) {
                    oldStart = text.length();
                    oldEnd = text.length();
                }

                // Starting at oldStart minus the term length finds the last occurrence ending at
                // or before oldStart: in "ab ab ab" (length 8) a fresh search gets 6..8 and the
                // next call 3..5.
                result = text.lastIndexOf(find, oldStart - find.length());
                value = result;
                length = value + find.length();
                if (result < 0) {
                    resetMatch();
                    return false;
                }
                if (oldStart <= value && oldEnd <= length) {
                    oldStart = value;
                    oldEnd = length;
                    continue;
                }
            }
            // For a whole word, the space-separated word holding the hit must equal the term,
            // otherwise the hit becomes the new reference and the loop goes on: forward for "cat"
            // in "concat cat" rejects the hit at 3 and accepts 7..10.
            if (matchWhole) {
                // matches whole word.
                String match = wordAt(text, value);
                if (match != null) {
                    if (matches(find, match, matchCase, matchWhole)) {
                        matchStart = value;
                        matchEnd = length;
                        return true;
                    }
                    oldStart = value;
                    oldEnd = length;
                } else {
                    oldStart = value;
                    oldEnd = length;
                }
            } else {
                // matches simple pattern.
                matchStart = value;
                matchEnd = length;
                return true;
            }
        } while (true);
    }
    
    /** get the word at the position */
    private static String wordAt(String text, int offset) {
        // Walks the space-split words keeping each word's start offset, adding one for the
        // separating space; a word covers offsets from its start to just past its end, so in "ab
        // cd" offset 2 gives "ab", and null comes back when no word covers the offset.
        String[] words = text.split(" ");
        int start = 0;
        int end;
        int len;
        String result = null;
        for (String str : words) {
            len = str.length();
            end = start + len;
            if (offset >= start && offset <= end) {
                result = str;
                break;
            }
            // add a space length.
            start = end + 1;
        }
        return result;
    }
    
    /** reset cell */
    private void resetCell() {
        newColumn = 0;
        newRow = 0;
    }
    
    /** reset match */
    private void resetMatch() {
        // -1 offsets mean no previous match, so searchText starts at the start of the text going
        // forward or at its end going backward.
        matchStart = -1;
        matchEnd = -1;
    }
}
