/*
 * Holds shapes tied to one sheet, with optional cached anchor bounds, and forwards most ShapeList
 * calls to the inner list. mergeFrom moves another group's shapes into this one; when they are
 * copies or come from another sheet it re-homes them, giving them new ids, container, text runs,
 * image references and connector rules. removeMatching deletes shapes that match by id and type,
 * and moveBy shifts the whole group by a cell offset. extractInRange and duplicate build new
 * groups from copied shapes, so the source list is left unchanged. moveBy computes bounds lazily
 * and replaces it after each move, so later moves start from the group's current anchor.
 */
package com.tf.thinkdroid.calc.edit.view;

import java.awt.Rectangle;
import com.tf.calc.doc.FormControl;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.util.CalcShapeUtils;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.AutoFilterItem;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.ShapeContent;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ShapeListChangeListener;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.BlipStore;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.StringToken;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is to manage ShapeList
 */
public final class ShapeSelectionGroup implements ShapeList
{
    /**
     * Used by duplicate and extractInRange to hand over precomputed bounds and the copy flag.
     */
    private ShapeSelectionGroup(CalcEditorActivity calceditoractivity, SheetModel sheetmodel, ShapeList shapelist, CellBounds2 cellbounds2, boolean flag)
    {
        sheet = sheetmodel;
        isCopy = flag;
        shapes = shapelist;
        bounds = cellbounds2;
        
        activity = calceditoractivity;
    }

    /**
     * A null list becomes an empty ShapeRange. bounds stays null until moveBy computes it.
     */
    public ShapeSelectionGroup(CalcEditorActivity calceditoractivity, SheetModel sheetmodel, ShapeList shapelist)
    {
        sheet = sheetmodel;
        isCopy = false;
        
        if(shapelist != null){
        	shapes = shapelist;
        }else{
        	shapes = new ShapeRange();
        }
        
        activity = calceditoractivity;
    }

    /**
     * Creates an empty group; duplicate uses it when there are no shapes to copy.
     */
    private ShapeSelectionGroup(CalcEditorActivity calceditoractivity, SheetModel sheetmodel)
    {
        sheet = sheetmodel;
        isCopy = false;
        shapes = new ShapeRange();
        
        activity = calceditoractivity;
    }
    
    /**
     * A null argument is ignored. Sheets and workbooks are compared by reference.
     */
    public final void mergeFrom(ShapeSelectionGroup shapeselectiongroup)
    {
        if(shapeselectiongroup == null)return;
        boolean sameBook = false;
        boolean sameSheet = false;
        SheetModel sheetmodel = shapeselectiongroup.sheet;
        if(sheetmodel != sheet)
        {
            if(sheetmodel.getWorkbook() != sheet.getWorkbook())
                sameBook = false;
            else
                sameBook = true;
        } else
        {
            sameSheet = true;
            sameBook = true;
        }
        // Connector rules are attached to the source list before any id changes, so
        // extractConnectorRules can rewrite them afterwards through the old-to-new id map.
        if(shapeselectiongroup.isCopy || !sameSheet)
            ShapeUtils.attachConnectorRules((ShapeRange)shapeselectiongroup.shapes, sheetmodel.getSolverContainer());
        Map map = null;
        for(int i = 0; i < shapeselectiongroup.getShapeCount(); i++)
        {
            IShape ishape = shapeselectiongroup.getShape(i);
            long oldId = ishape.getShapeID();
            // Shapes from this same sheet that are not copies are added unchanged, keeping their
            // ids.
            if(shapeselectiongroup.isCopy || !sameSheet)
            {
                ishape.setContainer(sheet);
                // Allocates a fresh id on this sheet and reads it back as the last id, so each
                // incoming shape gets a distinct one.
                sheet.allocateShapeId();
                int newId = sheet.getLastShapeId();
                ishape.setShapeID(newId);
                // Text runs refer to workbook-level string data, so they are remapped only when
                // crossing workbooks; a null result from remapRuns keeps the old runs.
                if(!sameBook && ishape.getClientTextbox() != null)
                {
                	ishape.remove(IShape.TEXTBOX_BOOK_KEY);
                    Workbook2 sourceBook = sheetmodel.getWorkbook();
                    Workbook2 targetBook = sheet.getWorkbook();
                    ClientTextBox clienttextbox = (ClientTextBox)ishape.getClientTextbox();
                    if(sourceBook != targetBook)
                    {
                        ShortPair remapped[] = StringToken.remapRuns(sourceBook, targetBook, clienttextbox.runs);
                        if(remapped != null)
                            clienttextbox.runs = remapped;
                    }
                }
                CalcShapeUtils.attach(sheet, ishape);
                if(map == null)
                    map = new HashMap();
                map.put(Long.valueOf(oldId), Long.valueOf(newId));
                if(ishape.getBlipFormat() != null)
                {
                    // The image reference count is increased only for a positive id and only when
                    // the target workbook's blipStore is a BlipStore.
                    int blipId = ishape.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1);
                    Object blipStore = sheet.getWorkbook().blipStore;
                    if(blipId > 0 && (blipStore instanceof BlipStore))
                        ((BlipStore)blipStore).addReference(blipId);
                }
            }
            shapes.addShape(ishape);
        }

        if(map != null && (shapeselectiongroup.isCopy || !sameSheet))
            ShapeUtils.extractConnectorRules((ShapeRange)shapeselectiongroup.shapes, map, sheet.getSolverContainer());
        // Afterwards the source group points at this sheet, since its shapes now live here.
        if(!sameSheet)
            shapeselectiongroup.sheet = sheet;
    }
    
    /**
     * Acts only when both groups reference the same sheet. Shapes marked EXCLUDE_FROM_RANGE are
     * kept.
     */
    public final void removeMatching(ShapeSelectionGroup shapeselectiongroup)
    {
        if(shapeselectiongroup.sheet == sheet)
        {
            for(int i = 0; i < shapeselectiongroup.getShapeCount(); i++)
            {
                IShape ishape = shapeselectiongroup.getShape(i);
                if (ishape.get(IShape.EXCLUDE_FROM_RANGE) == null) {
	                for(int j = 0; j < shapes.getShapeCount(); j++)
	                {
	                    IShape candidate = shapes.getShape(j);
	                    // The first shape with the same id and type is removed. A form control is
	                    // first taken out of the document's formControls, which assumes the
	                    // workbook is a CalcDocument.
	                    if(candidate.getShapeID() == ishape.getShapeID() && candidate.getShapeType() == ishape.getShapeType())
	                    {
	                        if(candidate instanceof CVHostControlShape)
	                        {
	                            ShapeContent shapecontent = ((CVHostControlShape)candidate).getContent();
	                            if(shapecontent instanceof FormControl)
	                                ((CalcDocument)sheet.getWorkbook()).formControls.remove((FormControl)shapecontent);
	                        }
	                        shapes.removeShape(candidate);
	                        break;
	                    }
	                }
                }
            }

        }
    }
    
    /**
     * Shifts the anchor cell range through shift(colWidth, rowHeight) and clampTo(sheet), keeping
     * the original in-cell offsets. Each shape keeps its pixel offset from the group's top-left.
     * For example, a shape at x=130 in a group starting at x=100 that moves to x=250 ends at
     * x=280.
     */
    public final void moveBy(int colWidth, int rowHeight, boolean flag) 
    		throws CloneNotSupportedException {
        if(bounds == null)
            bounds = computeBounds(sheet, shapes);
        SheetModel sheetmodel = sheet;
        AnchorBounds anchorbounds = bounds.anchor;
        CellRange cellrange = new CellRange(anchorbounds.firstRow, anchorbounds.firstCol, anchorbounds.lastRow, anchorbounds.lastCol);
        cellrange.shift(colWidth, rowHeight);
        cellrange.clampTo(sheetmodel);
        CellBounds2 movedBounds = new CellBounds2(new AnchorBounds(cellrange.firstRow, anchorbounds.firstRowOffset, cellrange.firstCol, anchorbounds.firstColOffset, cellrange.lastRow, anchorbounds.lastRowOffset, cellrange.lastCol, anchorbounds.lastColOffset));
        for(int i = 0; i < shapes.getShapeCount(); i++)
        {
            IShape shape = shapes.getShape(i);
            // Shapes marked EXCLUDE_FROM_RANGE stay where they are.
            if (shape.get(IShape.EXCLUDE_FROM_RANGE) != null) continue;
            CellBounds2 oldBounds = bounds;
            Rectangle shapeRect = activity.getEditorBookViewForEdit().cellToRect((CellBounds2)shape.getBounds());
            Rectangle oldRect = activity.getEditorBookViewForEdit().cellToRect(oldBounds);
            Rectangle newRect = activity.getEditorBookViewForEdit().cellToRect(movedBounds);
            // Negative offsets are clamped to 0, so a shape sticking out above or left of the old
            // bounds lands on the new edge.
            int j = shapeRect.y - oldRect.y;
            if(j < 0)
                j = 0;
            int k = shapeRect.x - oldRect.x;
            if(k < 0)
                k = 0;
            shapeRect.setLocation(k + newRect.x, j + newRect.y);
            shape.setBounds(activity.getEditorBookViewForEdit().rectToCell(shapeRect));
        }

        // Replaced only after the loop, so every shape is measured against the same old bounds.
        bounds = movedBounds;
    }
    
    /**
     * Copies each shape through copy() and clones bounds, so the result shares no shapes with this
     * group. Connector rules are attached to the new range, and isCopy carries over.
     */
    public final ShapeSelectionGroup duplicate()
    {
        ShapeList shapelist = null;
        CellBounds2 cellbounds2 = null;
        if(bounds != null)
            cellbounds2 = (CellBounds2)bounds.clone();
        if(shapes.getShapeCount() > 0)
        {
            shapelist = new ShapeRange();
            for(int i = 0; i < shapes.getShapeCount(); i++)
            {
                IShape source = shapes.getShape(i);
                shapelist.addShape(source.copy());
            }

            ShapeUtils.attachConnectorRules((ShapeRange)shapelist, sheet.getSolverContainer());
        }
        ShapeSelectionGroup shapeselectiongroup;
        if(shapelist != null)
        {
            shapeselectiongroup = new ShapeSelectionGroup(activity, sheet, shapelist, cellbounds2, isCopy);
        } else
        {
            shapeselectiongroup = new ShapeSelectionGroup(activity, sheet);
            shapeselectiongroup.isCopy = isCopy;
        }

        return shapeselectiongroup;
    }

	
	/**
	 * The returned group always has isCopy set to true, so merging it later re-homes its shapes.
	 * Its bounds start as the range and grow with each shape taken.
	 */
	public final ShapeSelectionGroup extractInRange(CellRange range, boolean flag) 
			throws CloneNotSupportedException {
		CellBounds2 bounds = null;
		AnchorBounds anchorBounds = null;
		ShapeList newShapes = new ShapeRange();

		if (range == null) {
			// bounds of all shapes
			bounds = computeBounds(sheet, shapes);
			anchorBounds = bounds.anchor;
		} else {
			// The range becomes an anchor from offset 0 to end offsets 0x100 and 0x400, the same
			// end values unionBounds writes.
			anchorBounds = new AnchorBounds(range.firstRow, 0, range.firstCol,
					0, range.lastRow, 0x100, range.lastCol,
					0x400);
			bounds = new CellBounds2(anchorBounds);
		}
		if (shapes.getShapeCount() > 0) {
			IShape shape = null;
			boolean shapesIncluded[] = new boolean[shapes.getShapeCount()];
			int i;
			for (i = 0; i < shapesIncluded.length; i++) {
				shapesIncluded[i] = false;
			}
			for (i = 0; i < shapes.getShapeCount(); i++) {
				if (shapesIncluded[i]) {
					continue;
				}
				shapesIncluded[i] = true;
				shape = shapes.getShape(i);
				if (shape.get(IShape.EXCLUDE_FROM_RANGE) != null) {
					continue;
				}
				// Host controls whose control is an AutoFilterItem are never extracted.
				if (shape instanceof CVHostControlShape
						&& ((CVHostControlShape) shape).getHostControl() instanceof AutoFilterItem) {
					continue;
				}
				AnchorBounds anchorBounds1 = ((CellBounds2) shape.getBounds()).anchor;
				int shapeEndColumn = anchorBounds1.lastCol;
				short shapeEndX = (short) anchorBounds1.lastColOffset;
				int shapeEndRow = anchorBounds1.lastRow;
				short shapeEndY = (short) anchorBounds1.lastRowOffset;
				// a zero end offset means the shape ends in the previous cell
				if (shapeEndX == 0) {
					shapeEndColumn--;
					shapeEndX = 0x3ff;
				}
				if (shapeEndY == 0) {
					shapeEndRow--;
					shapeEndY = 0xff;
				}
				// a shape is taken when more than half of its width and of its height lies in the range
				int rangeLeft = AnchorBounds.toPosition(anchorBounds.firstCol, anchorBounds.firstColOffset, false);
				int shapeLeft = AnchorBounds.toPosition(anchorBounds1.firstCol, anchorBounds1.firstColOffset, false);
				int rangeRight = AnchorBounds.toPosition(anchorBounds.lastCol, anchorBounds.lastColOffset, false);
				int shapeRight = AnchorBounds.toPosition(shapeEndColumn, shapeEndX, false);
				boolean qOverlap = rangeLeft <= shapeRight && rangeRight >= shapeLeft;
				if (qOverlap) {
					int intersectedW = rangeLeft <= shapeLeft && rangeRight >= shapeRight ? shapeRight - shapeLeft + 1
							: rangeLeft > shapeLeft && rangeRight < shapeRight ? rangeRight - rangeLeft + 1
							: rangeLeft <= shapeLeft && rangeRight < shapeRight ? rangeRight - shapeLeft + 1
							: shapeRight - rangeLeft + 1;
					// Exactly half is not enough. A shape spanning 100..199 against a range
					// 150..400 intersects 199-150+1 = 50, which is not greater than 100/2 = 50, so
					// it is skipped.
					qOverlap = intersectedW > (shapeRight - shapeLeft + 1) / 2;
				}

				int rangeTop = AnchorBounds.toPosition(anchorBounds.firstRow, anchorBounds.firstRowOffset, true);
				int shapeTop = AnchorBounds.toPosition(anchorBounds1.firstRow, anchorBounds1.firstRowOffset, true);
				int rangeBottom = AnchorBounds.toPosition(anchorBounds.lastRow, anchorBounds.lastRowOffset, true);
				int shapeBottom = AnchorBounds.toPosition(shapeEndRow, shapeEndY, true);
				boolean pOverlap = rangeTop <= shapeBottom && rangeBottom >= shapeTop;
				if (pOverlap) {
					int intersectedH = rangeTop <= shapeTop && rangeBottom >= shapeBottom ? shapeBottom - shapeTop + 1
							: rangeTop > shapeTop && rangeBottom < shapeBottom ? rangeBottom - rangeTop + 1
							: rangeTop <= shapeTop && rangeBottom < shapeBottom ? rangeBottom - shapeTop + 1
							: shapeBottom - rangeTop + 1;
					pOverlap = intersectedH > (shapeBottom - shapeTop + 1) / 2;
				}

				if (qOverlap && pOverlap) {
					// The copy is taken, not the original, so this group's list is unchanged.
					shape = shape.copy();
					bounds = unionBounds(bounds, (CellBounds2) shape.getBounds());
					newShapes.addShape(shape);
				}
			}

		}
		return new ShapeSelectionGroup(activity, sheet, newShapes, bounds, true);
	}
    
    /**
     * Clones the first shape's bounds and widens them with each further shape. It returns null for
     * an empty list.
     */
    private CellBounds2 computeBounds(SheetModel sheetmodel, ShapeList shapelist)
            throws CloneNotSupportedException {
        CellBounds2 cellbounds2 = null;
        for(int i = 0; i < shapelist.getShapeCount(); i++)
        {
            IShape shape_opt = shapelist.getShape(i);
            if(i == 0)
                cellbounds2 = (CellBounds2)shape_opt.getBounds().clone();
            else
                cellbounds2 = unionBounds(cellbounds2, (CellBounds2)shape_opt.getBounds());
        }

        return cellbounds2;
    }
    
    /**
     * Takes the minimum first row and column and the maximum last row and column. For example,
     * rows 2–5 and 4–9 give rows 2–9. The start offsets become 0 and the end offsets 256 and 1024,
     * whatever the inputs held.
     */
    private static CellBounds2 unionBounds(CellBounds2 first, CellBounds2 second)
    {
        AnchorBounds anchorbounds = first.anchor;
        AnchorBounds anchorbounds1 = second.anchor;
        int i = anchorbounds1.firstRow >= anchorbounds.firstRow ? anchorbounds.firstRow : anchorbounds1.firstRow;
        int j = anchorbounds1.lastRow <= anchorbounds.lastRow ? anchorbounds.lastRow : anchorbounds1.lastRow;
        int k = anchorbounds1.firstCol >= anchorbounds.firstCol ? anchorbounds.firstCol : anchorbounds1.firstCol;
        int l = anchorbounds1.lastCol <= anchorbounds.lastCol ? anchorbounds.lastCol : anchorbounds1.lastCol;
        return new CellBounds2(new AnchorBounds(i, 0, k, 0, j, 256, l, 1024));
    }
    
    //
    // fields
    //
    
    public boolean isCopy;
    public SheetModel sheet;
    /**
     * Cached anchor of the whole group; null until moveBy computes it or a private constructor
     * supplies it.
     */
    protected CellBounds2 bounds;
    protected ShapeList shapes;
    
    protected CalcEditorActivity activity;
    
    //
    // ShapeList implementation
    //
    
    @Override
    public final void addShape(IShape shape)
	{
		shapes.addShape(shape);
	}

	@Override
	public final void insertShape(int i, IShape shape)
	{
		shapes.insertShape(i, shape);
	}

	@Override
	public final void appendShape(IShape shape)
	{
	}

	@Override
	public final void replaceShape(int i, IShape shape)
	{
		shapes.replaceShape(i, shape);
	}

	@Override
	public final void setShape(int i, IShape shape)
	{
	}

	@Override
	public final boolean removeShape(IShape shape)
	{
		return shapes.removeShape(shape);
	}

	@Override
	public final boolean detachShape(IShape shape)
	{
		return false;
	}

	@Override
	public final IShape removeShapeAt(int i)
	{
		return shapes.removeShapeAt(i);
	}

	@Override
	public final IShape detachShapeAt(int i)
	{
		return null;
	}

	@Override
	public final IShape getShape(int i)
	{
		return shapes.getShape(i);
	}

	@Override
	public final int getShapeCount()
	{
		return shapes.getShapeCount();
	}

	@Override
	public final ShapeRange subRange(int i, int j)
	{
		return shapes.subRange(i, j);
	}

	@Override
	public final int indexOfShape(IShape shape)
	{
		return shapes.indexOfShape(shape);
	}

	@Override
	public final ShapeRange getSelectedShapes()
	{
		return shapes.getSelectedShapes();
	}

	@Override
	public final int countSelected()
	{
		return shapes.countSelected();
	}

	@Override
	public final void addChangeListener(ShapeListChangeListener defaulteffectsrenderer)
	{
		shapes.addChangeListener(defaulteffectsrenderer);
	}

	@Override
	public final void removeChangeListener(ShapeListChangeListener defaulteffectsrenderer)
	{
		shapes.removeChangeListener(defaulteffectsrenderer);
	}
}
