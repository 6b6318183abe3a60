package com.tf.spreadsheet.doc;

import java.util.Vector;

/**
 * A collection of merged cell ranges.
 */ 
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class MergedCells implements Cloneable {
		
	// Range used to expand others to fit
	private CellRange sentinel = new CellRange();
	
	/**
	 * The current number of items.
	 */
	public int count = 0;
	
	/**
	 * The collection of items. Only the first <code>count</code>
	 * elements should be considered to be valid items.
	 */
	public CellRange[] items = new CellRange[0];

	/**
	 * Defines a new empty collection; the size argument is ignored.
	 */
	private MergedCells(int _size) {
	}

	/**
	 * Defines a new collection with the given items.
	 */
	private MergedCells(CellRange[] _items) {
		count = _items.length;
		items = _items;
	}

	/**
	 * Defines a new empty collection
	 */
	public MergedCells() {
		this(0);
	}

	/**
	 * Raises count by _numItems; the new slots stay null until they are filled, so callers must
	 * fill them before methods that call items[i] without a null check.
	 */
	public final void expand(int _numItems) {
		int size = count + _numItems;
        CellRange[] newArray = new CellRange[size];
		System.arraycopy(items, 0, newArray, 0, count);
        items = newArray;
		count = size;
	}

	/**
	 * Adds the given item to the collection, removing all other items that are 
	 * fully contained in the new item first.
	 * 
	 * @param item The item to add.
	 */
	public final void add(CellRange _item) {
		if (_item != null) {
			for (int i = 0; i < count; i++) {
				// i is stepped back after a removal because removeAt shifts the later items down
				// by one.
				if (_item.contains(items[i])) {
					removeAt(i);
					i--;
				}
			}

			append(_item);
		}
	}
	
	/**
	 * Adds an item to the end of the collection. WARNING: This method does not take precautions against adding overlapping ranges.
	 * 
	 * @param _item The item to append.
	 */
	private void append(CellRange _item) {
		// Single cells are never stored, since one cell needs no merge.
		if ((_item != null) && (!_item.isSingleCell())) {
			if (count == items.length) {
				// Grows the array by 8 slots at a time, so only the first count slots are in use.
				CellRange[] newItems = new CellRange[count + 8];
				System.arraycopy(items, 0, newItems, 0, count);
				items = newItems;
			}
			items[count++] = _item;
		}
	}
	
	/**
	 * Note that this is <strong>not</strong> a fast method, as it must actually go through every item in 'items' to see 
	 * if that item is null or not.
	 */
	public final CellRange[] toArray() {
		int nonNulls = 0;
		
		// Scans the whole array, not just the first count slots; unused slots are null and get
		// skipped.
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				nonNulls++;
			}
		}
		
		CellRange[] arr = new CellRange[nonNulls];
		
		int n = 0;
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				try {
					arr[n++] = items[i];
				} catch (ArrayIndexOutOfBoundsException aiooe) {
					break;
				}
			}
		}
		
		// An empty result comes back as null, not as an empty array.
		return (arr.length == 0) ? null : arr;
	}

	/**
	 * Returns the range that contains the given cell location, or null if it 
	 * is not part of a merged range.
	 * 
	 * @param _rowIndex The row of the cell location.
	 * @param _colIndex The column of the cell location.
	 * @return The containing range, or null if not found.
	 */
	public final CellRange getAt(int _rowIndex, int _colIndex) {
		int i = indexOf(_rowIndex, _colIndex);
		return i == -1 ? null : items[i];
	}

	/**
	 * Returns the index in the collection of the range that contains the given
	 * cell location. Returns -1 if it is not part of a merged range.
	 * 
	 * @param _rowIndex The row of the cell location.
	 * @param _colIndex The column of the cell location.
	 * @return The containing range's index, or -1 if not found.
	 */
	public final int indexOf(int _rowIndex, int _colIndex) {
		int index = -1;
	
		for (int i = 0; i < count; i++) {
			if (items[i].containsCell(
				_rowIndex,
				_colIndex )) {
				
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns all ranges that match the specified location type.
	 * 
	 * @param _filter The location type to search for.
	 * @return All ranges with cells of this type. Empty if none found.
	 */
	public final CellRange[] findByFilter(CellLocation _filter) {
		Vector result = new Vector();
	
		for (int i = 0; i < count; i++) {
			if (items[i].matches(_filter)) {
				result.addElement(items[i]);
			}
		}
		
		// Unlike the other find methods, this one returns an empty array rather than null when
		// nothing matches.
		CellRange[] ranges = new CellRange[result.size()];
		for (int i = 0; i < result.size(); i++) {
			ranges[i] = (CellRange)result.elementAt(i);
		}
		
		return ranges;
	}

	/**
	 * Returns all ranges that overlap the given bounds.
	 * 
	 * @param startRow The start row of the submerged ranges to return.
	 * @param startColumn The start column of the submerged ranges to return.
	 * @param endRow The end row of the submerged ranges to return.
	 * @param endColumn The end column of the submerged ranges to return.
	 * @return All ranges that overlap this range. Null if none found.
	 */
	public final CellRange[] findInArea(int _startRow, int _startColumn, int _endRow, int _endColumn) {
		return findOverlapping(new CellRange(_startRow, _startColumn, _endRow, _endColumn));
	}

	/**
	 * Returns all ranges that overlap the given bounds.
	 *
	 * @param _bounds A range defining the bounds to search for cell ranges within.
	 * @return All ranges that overlap this range. Null if none found.
	 */
	public final CellRange[] findOverlapping(CellRange _bounds) {
		Vector result = new Vector();
		CellRange[] ranges;
		
		if (_bounds == null) {
			ranges = null;
		} else {
			for (int i = 0; i < count; i++) {
				if (items[i] != null) {
					if (items[i].overlaps(_bounds)) {
						result.addElement(items[i]);
					}
				}
			}
			
			ranges = new CellRange[result.size()];
			for (int i = 0; i < result.size(); i++) {
				ranges[i] = (CellRange)result.elementAt(i);
			}
			
			if (ranges.length == 0) {
				ranges = null;
			}
		}
		
		return ranges;
	}

	/**
	 * Returns all ranges that overlap the given selection.
	 * 
	 * @param _selection The defining the bounds to search for cell ranges within.
	 * @return All ranges that overlap this range. Null if none found.
	 */
	public final CellRange[] findInRanges(SelectionRange _selection) {
		Vector vResult = new Vector();
		for (int i = 0; i < _selection.getCount(); i++) {
			// A merged range that overlaps several ranges of the selection appears once for each
			// of them in the result.
			CellRange[] array = findOverlapping(_selection.getRange(i));
			if (array != null) {
				vResult.addElement(array);
			}
		}
		
		int numRanges = 0;
		for (int i = 0; i < vResult.size(); i++) {
			numRanges += ((CellRange[])vResult.elementAt(i)).length;
		}
		
		CellRange[] result = new CellRange[numRanges];
		int index = 0;
		for (int i = 0; i < vResult.size(); i++) {
			CellRange[] array = (CellRange[])vResult.elementAt(i);
			for (int j = 0; j < array.length; j++) {
				result[index] = array[j];
				index++;
			}	
		}
		
		return (result.length == 0) ? null : result;
	}

	/**
	 * Returns all ranges that contain the given bounds.
	 * 
	 * @param _bounds A range defining the bounds to search for containing cell ranges.
	 * @return All ranges that contain this range. Null if none found.
	 */
	public final CellRange[] findContaining(CellRange _bounds) {
		Vector result = new Vector();
		CellRange[] ranges;
		
		if (_bounds == null) {
			ranges = null;
		} else {
			for (int i = 0; i < count; i++) {
				// A range counts if it coincides with the bounds, or if it differs from the bounds
				// and contains them.
				if (items[i].coincides(_bounds)
					|| (!(items[i].equals(_bounds))
						&& items[i].contains(_bounds))) {
					
					result.addElement(items[i]);
				}
			}
			
			ranges = new CellRange[result.size()];
			for (int i = 0; i < result.size(); i++) {
				ranges[i] = (CellRange)result.elementAt(i);
			}
			
			if (ranges.length == 0) {
				ranges = null;
			}
		}
		
		return ranges;
	}
	
	/**
	 * Returns all ranges that contain any range of the given selection.
	 * 
	 * @param _selection The selection whose ranges are searched for containing cell ranges.
	 * @return All ranges that contain a range of the selection. Null if none found.
	 */
	public final CellRange[] findContainingAll(SelectionRange _selection) {
		Vector vResult = new Vector();
		for (int i = 0; i < _selection.getCount(); i++) {
			CellRange[] array = findContaining(_selection.getRange(i));
			if (array != null) {
				vResult.addElement(array);
			}
		}

		int numRanges = 0;
		for (int i = 0; i < vResult.size(); i++) {
			numRanges += ((CellRange[])vResult.elementAt(i)).length;
		}

		CellRange[] result = new CellRange[numRanges];
		int index = 0;
		for (int i = 0; i < vResult.size(); i++) {
			CellRange[] array = (CellRange[])vResult.elementAt(i);
			for (int j = 0; j < array.length; j++) {
				result[index] = array[j];
				index++;
			}
		}

		return (result.length == 0) ? null : result;
	}

	/**
	 * Returns copies of all merged cell ranges that overlap the given range.
	 *
	 * @param _bounds		The range that will define which merged cell ranges should be returned.
	 * @return Copies of the overlapping ranges. Null if none found.
	 */
	public final CellRange[] findCopies(CellRange _bounds) {
		CellRange[] ret = null;
		
		if (_bounds != null) {
			CellRange[] tmp = findOverlapping(_bounds);
			
			if (tmp != null) {
				for (int i = 0; i < tmp.length; i++) {
					// Overwrites the slots of the fresh array from findOverlapping, so the stored
					// ranges are left unchanged.
					tmp[i] = tmp[i].copy();
				}
				
				ret = tmp;
			}
		}
		
		return ret;
	}
	
	public final CellRange findFirstOverlap(CellRange _range) {
		CellRange ret = null;
		if ((_range != null) && (items != null)) {
			for (int i = 0; i < count; i++) {
				if ((items[i] != null) && (items[i].overlaps(_range))) {
					ret = items[i];
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Expands a range to include all merged cell ranges it overlaps
	 * in this collection. This expansion will be repeated as necessary
	 * until no more overlapping merged ranges are found.
	 * 
	 * @param _range A range to expand as necessary.
	 * @return The range with any necessary expansion made.
	 */
	public final CellRange expandToFit(CellRange _range) {
		// Merged cell ranges may overlap one another, so the expansion
		// repeats until the range stops changing.
		
		if (count != 0) {
			// A single pass can pull in a range that overlaps one not yet included, so it repeats
			// until a full pass leaves the range as the sentinel saved it.
			do {
				sentinel.setBounds((CellRangeBase) _range);
			
				for (int i = 0; i < count; i++) {
					if (items[i].overlaps(_range)) {
						// _range is changed in place, and the same object is returned.
						_range.include(items[i]);
					}
				}
			} while (!(_range.equals(sentinel)));
		}
		
		return _range;
	}

	/**
	 * Returns the index of the range with the same bounds as the given range.
	 * If no such range is found, it will return -1.
	 * 
	 * @param _bounds The bounds to search for
	 * 
	 * @return The index of that range, or -1 if not found.
	 */
	public final int indexOfRange(CellRange _bounds) {
		int index = -1;
	
		for (int i = 0; i < count; i++) {
			if (items[i].equals(_bounds)) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Removes the item at the given index, if one exists.
	 * 
	 * @param _index The index of the item to remove. A value of -1 is ignored.
	 */
	public final void removeAt(int _index) {
		if (_index != -1) {
			// Makes a new array of the same length, so the slot that falls off the end is null.
			CellRange[] newArray = new CellRange[items.length];
			System.arraycopy(items, 0, newArray, 0, _index);
			System.arraycopy(items, _index + 1, newArray, _index, count - _index - 1);

			items = newArray;
			count--;
		}
	}

	/**
	 * Removes the range with the same bounds, if one exists.
	 * 
	 * @param _bounds The bounds of the item to remove.
	 */
	public final void remove(CellRange _bounds) {
		removeAt(indexOfRange(_bounds));
	}

	/**
	 * Returns the ranges that are entirely contained within the given range.
	 * 
	 * @param _bounds The range to search for containing ranges.
	 * @return The contained ranges.
	 */
	public final CellRange[] findContained(CellRange _bounds) {
		Vector result = new Vector();
		CellRange[] ranges;
		
		if (_bounds == null) {
			ranges = null;
		} else {
			for (int i = 0; i < count; i++) {
				if (_bounds.contains(items[i])) {
				
					result.addElement(items[i]);
				}
			}
			
			ranges = new CellRange[result.size()];
			for (int i = 0; i < result.size(); i++) {
				ranges[i] = (CellRange)result.elementAt(i);
			}
			
			if (ranges.length == 0) {
				ranges = null;
			}
		}
		
		return ranges;
	}

	/**
	 * Removes all ranges that are contained by the given range.
	 */
	public final void removeContained(CellRange _bounds) {
		if (_bounds != null) {
			removeAll(findContained(_bounds));
		}
	}

	/**
	 * Removes all ranges that overlap with the given range.
	 */
	public final void removeOverlapping(CellRange _bounds) {
		if (_bounds != null) {
			removeAll(findOverlapping(_bounds));
		}
	}

	public final void removeAll(CellRange[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				// Each range is removed by equal bounds, and only the first match is removed each
				// time.
				remove(arr[i]);
			}
		}
	}

	public final void addAll(CellRange[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++) {
				add(arr[i]);
			}
		}
	}

	public final void shiftRows(int _changeIndex, int _numShifts) {
		for (int i = 0; i < count; i++) {
			// Ranges starting at or after the change row move as a whole; ranges that only end at
			// or after it grow or shrink at the end.
			if (items[i].firstRow >= _changeIndex) {
				items[i].setRows(
					items[i].firstRow + _numShifts,
					items[i].lastRow + _numShifts);
			} else if (items[i].lastRow >= _changeIndex) {
				items[i].setLastRow(items[i].lastRow + _numShifts);
			}
		}
	}

	public final void shiftColumns(int _changeIndex, int _numShifts) {
		for (int i = 0; i < count; i++) {
			if (items[i].firstCol >= _changeIndex) {
				items[i].setColumns(
					items[i].firstCol + _numShifts,
					items[i].lastCol + _numShifts);
			} else if (items[i].lastCol >= _changeIndex) {
				items[i].setLastColumn(items[i].lastCol + _numShifts);
			}
		}
	}

	@Override
	public final Object clone() {
		CellRange[] newItems = new CellRange[count];
		for (int i = 0; i < count; i++) {
			// Copies only the first count slots, so the clone's count matches this one.
			newItems[i] = items[i].copy();
		}

		return new MergedCells(newItems);
	}

	public final MergedCells subsetOverlapping(CellRange matchRange) {
		MergedCells mergedCells = new MergedCells();

		int count = this.count;

		for (int i = 0; i < count; i++) {
			CellRange range = items[i];
			// Despite the method's name, only ranges fully contained in matchRange are kept, and
			// they are shared, not copied.
			if (matchRange.contains(range)) {
				mergedCells.append(range);
			}
		}

		return mergedCells;
	}

	public final CellRange[] findMatching(SelectionRange ranges) {
		MergedCells mergedCells = new MergedCells();

		for (int i = 0; i < ranges.getCount(); i++) {
			mergedCells.addAll(subsetOverlapping(ranges.getRange(i)).toArray());
		}

		return mergedCells.toArray();
	}

	/**
	 * How the given range stands to the merged areas: -1 when it is exactly one merged area,
	 * 1 when merged areas lie in or across it otherwise, 0 when none touches it.
	 */
	public final int getMergeState(CellRange _range) {
		if (indexOfRange(_range) != -1) {
			return -1;
		}
		return findFirstOverlap(_range) != null ? 1 : 0;
	}

	public final boolean containsMatch(CellLocation matchFilter) {
		boolean containsMatch = false;

		if (items != null) {
			for (int i = 0; i < count; i++) {
				if ((items[i] != null) && (items[i].matches(matchFilter))) {
					containsMatch = true;
					break;
				}
			}
		}

		return containsMatch;
	}
	
	public final boolean containsMatchAny(CellLocation matchFilter) {
		boolean containsMatch = false;

		if (items != null) {
			for (int i = 0; i < count; i++) {
				if ((items[i] != null) && (items[i].matchesAny(matchFilter))) {
					containsMatch = true;
					break;
				}
			}
		}

		return containsMatch;
	}

	/**
	 * A string representation of this collection.
	 */
	@Override
	public final String toString() {
		StringBuffer result = new StringBuffer();
		String nl = System.getProperty("line.separator");

		result.append("[CVMergedCells] Count : ");
		result.append(count);
		result.append(nl);

		for (int i = 0; i < count; i++) {
			result.append('[');
			result.append(i);
			result.append("] ");
			result.append(items[i]);
		}

		return result.toString();
	}

	public final boolean overlaps(CellRange _bounds) {
		boolean overlaps = false;

		if ((_bounds != null) && (items != null)) {
			for (int i = 0; i < count; i++) {
				if ((items[i] != null) && (items[i].overlaps(_bounds))) {
					overlaps = true;
					break;
				}
			}
		}

		return overlaps;
	}

	public final boolean containsAny(CellRange _bounds) {
		boolean ret = false;
		if ((_bounds != null) && (items != null)) {
			for (int i = 0; i < count; i++) {
				if ((items[i] != null) &&
					(items[i].coincides(_bounds) ||
					 (!items[i].equals(_bounds) && items[i].contains(_bounds)))) {
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}

	/**
	 * Returns the first merged range that shares a cell with the given range, or null.
	 *
	 * @param _range The range to look at.
	 * @return The first overlapping merged range, or null if none.
	 */
	public final CellRange find(CellRange _range) {
		for (int i = 0; i < count; i++) {
			if (items[i].overlaps(_range)) {
				return items[i];
			}
		}
		return null;
	}
}
