/*
 * Gathers changes to a drawing model into a Swing CompoundEdit while tracking is active and hands
 * that compound to a subclass's undo stack. attachToModel listens on the shape list and solver
 * container, then calls beginTracking. beginTracking subscribes to each selected shape, to group
 * children, and to connector shapes named by its connector rules, then opens a fresh compound.
 * Shape property, shape list and rule events then become PropertyEdit, FormatEdit, ShapeListEdit,
 * RuleEdit or SelectEdit entries. stopTracking records the final selection, unsubscribes and ends
 * the compound; commitEdits then passes it to addUndoEdit only when recordEdit added at least one
 * edit.
 */
package com.tf.drawing.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;
import com.tf.drawing.DrawingModelEvent;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;
import com.tf.drawing.Rule;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.TextFormat;
import com.tf.drawing.DrawingModelListener;
import com.tf.drawing.Cluster;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeListListener;
import com.tf.drawing.DefaultEffectsRenderer;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;


@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class DrawingUndoManager
		implements DrawingModelListener, ShapeListListener, DefaultEffectsRenderer {
	/**
	 * Null before beginTracking and after commitEdits or reset; the event handlers record nothing
	 * while it is null.
	 */
	protected CompoundEdit compoundEdit;
	/**
	 * The selection captured by beginTracking, used as the start state of the SelectEdit;
	 * stopTracking clears it.
	 */
	protected ShapeRange selection;
	/**
	 * Shapes this manager is registered on as model listener. It prevents double registration and
	 * lets removeListeners unsubscribe them all, and is created on the first listenToShapes call.
	 */
	protected Set listenedShapes;
	/**
	 * Counts only edits added through recordEdit, so SelectEdits never raise it and a compound
	 * holding only selection changes is not committed.
	 */
	protected int editCount = 0;

	/**
	 * For PROPERTY_MAP the old value must be a HashMap from keys to old values, and each entry
	 * recurses into its own style or plain edit. Style keys need a Format old value, or the cast
	 * throws ClassCastException.
	 */
	private UndoableEdit createEdit(IShape target, IShape.Key key, Object oldValue) {
		Object result;
		// a property-map key carries the old values of several keys at once
		if (key == IShape.PROPERTY_MAP) {
			HashMap propertyMap = (HashMap) oldValue;
			CompoundEdit editGroup = new CompoundEdit();
			Set keys = propertyMap.keySet();
			for (Object subKey : keys) {
				IShape.Key eventKey = (IShape.Key) subKey;
				Object subOldValue = propertyMap.get(subKey);

				editGroup.addEdit(createEdit(target, eventKey, subOldValue));
			}

			// Ending the group is required because a CompoundEdit still in progress cannot be
			// undone or redone.
			editGroup.end();

			result = editGroup;
		} else if (ShapeUtil.isStyleKey(key)) {
			Format format = (Format) oldValue;
			result = new DrawingUndoManager.FormatEdit(target, key, format);
		} else {
			result = new DrawingUndoManager.PropertyEdit(target, key, oldValue);
		}

		return (UndoableEdit) result;
	}

	/**
	 * Hook that onShapeListChanged uses, so subclasses can return their own ShapeListEdit variant.
	 */
	public UndoableEdit createShapeListEdit(ShapeListChangeEvent evt) {
		return new ShapeListEdit(evt);
	}

	/**
	 * Drops the edit silently when no compound exists or it has already ended, and increments
	 * editCount only for edits actually added.
	 */
	public final void recordEdit(UndoableEdit edit) {
		if ((this.compoundEdit != null) && (this.compoundEdit.isInProgress())) {
			this.compoundEdit.addEdit(edit);

			editCount += 1;
		}
	}

	public void attachToCurrent() {
		attachToModel(getModel());
	}

	/**
	 * A null model is ignored. Listeners are registered before tracking starts, so changes from
	 * then on reach the new compound.
	 */
	public void attachToModel(Cluster model) {
		if (model != null) {
			SolverContainer solverContainer = model.getSolverContainer();
			ShapeList shapeList = model.getShapeList();

			shapeList.addChangeListener(this);
			solverContainer.addRuleListener(this);

			beginTracking(shapeList.getSelectedShapes());
		}
	}

	/**
	 * Replaces any earlier compound without ending or committing it. listenedShapes is not cleared
	 * here, so shapes from earlier tracking stay subscribed until removeListeners.
	 */
	public final void beginTracking(ShapeRange selection) {
		this.selection = selection;
		listenToShapes(selection);
		this.editCount = 0;
		this.compoundEdit = new CompoundEdit();
	}

	private void listenToShapes(ShapeRange selection) {
		Cluster model = getModel();
		if (this.listenedShapes == null) {
			this.listenedShapes = new HashSet();
		}

		int size = selection.getShapeCount();
		for (int idx = 0; idx < size; idx++) {
			IShape is = selection.getShape(idx);
			listenToShape(is);
			if (!ShapeUtil.isWordArtType(is.getShapeType())) {
				Rule.ConnectorRule[] rules = ShapeUtils.getConnectorRulesFor(is);
				for (int i = 0; i < rules.length; i++) {
					// getShapeById may return null for an unknown id; listenToShape skips null.
					IShape conn = model.getShapeById(rules[i].connectorID);
					listenToShape(conn);
				}
			}
		}
	}

	/**
	 * A group already in the set is still walked again, but its children are not added twice
	 * because of the contains check.
	 */
	private void listenToShape(IShape shape) {
		if ((shape != null) && (!this.listenedShapes.contains(shape))) {
			shape.addModelListener(this);
			this.listenedShapes.add(shape);
		}
		if ((shape instanceof GroupShape)) {
			GroupShape gs = (GroupShape) shape;
			ShapeRange r = gs.getChildren();
			listenToShapes(r);
		}
	}

	/**
	 * Adds to the compound directly rather than through recordEdit, so editCount is unchanged. It
	 * throws NullPointerException when no compound exists, and CompoundEdit ignores the edit once
	 * the compound has ended.
	 */
	public void recordSelectionChange() {
		Cluster model = getModel();
		ShapeList shapeList = model.getShapeList();
		this.compoundEdit.addEdit(new SelectEdit(this, this.selection, shapeList.getSelectedShapes()));
	}

	public void detach() {
		stopTracking(getModel());
	}

	/**
	 * The final selection is recorded before the edit is closed; once end() has run, nothing further
	 * can be added.
	 */
	public final void stopTracking(Cluster model) {
		recordSelectionChange();

		// The compound stays non-null after this, so commitEdits can still hand it on.
		removeListeners();
		model.getShapeList().removeChangeListener(this);
		model.getSolverContainer().removeRuleListener(this);
		this.selection = null;
		this.compoundEdit.end();
	}

	/**
	 * Assumes listenedShapes exists, i.e. that listenToShapes has run at least once.
	 */
	protected final void removeListeners() {
		Iterator iter = this.listenedShapes.iterator();
		while (iter.hasNext()) {
			IShape is = (IShape) iter.next();
			is.removeModelListener(this);
		}
		this.listenedShapes.clear();
	}

	/**
	 * Removes the listeners and drops the shapes from listenedShapes.
	 */
	public final void stopListening(ShapeRange selection) {
		int size = selection.getShapeCount();
		for (int idx = 0; idx < size; idx++) {
			IShape is = selection.getShape(idx);
			is.removeModelListener(this);
			this.listenedShapes.remove(is);
		}
		// Only the top-level shapes of the range are unsubscribed; group children and connectors
		// stay registered. Ending the compound makes recordEdit drop every later event until the
		// next beginTracking.
		this.compoundEdit.end();
	}

	/**
	 * Does not end the compound itself, so stopTracking or stopListening should run first, or an
	 * edit still in progress goes to the stack.
	 */
	public final void commitEdits() {
		if (this.editCount != 0) {
			addUndoEdit(this.compoundEdit);
		}
		this.compoundEdit = null;
		this.editCount = 0;
	}

	/**
	 * Drops the edits gathered without putting them on the undo stack (a caller that put the
	 * compound edit on its own stack); as after commitEdits, a new beginTracking is needed before
	 * further recording.
	 */
	public final void reset() {
		this.compoundEdit = null;
		this.editCount = 0;
	}

	/**
	 * Null outside a tracking session.
	 */
	public final CompoundEdit getCompoundEdit() {
		return this.compoundEdit;
	}

	@Override
	public final void onModelChanged(DrawingModelEvent evt) {
		// The text-format hook runs whether or not tracking is active and before any edit for the
		// same event is recorded.
		if (evt.key == IShape.TEXT_FORMAT) {
			onTextFormatChanged(evt.oldValue != null ? (TextFormat) evt.oldValue : null);
		}

		if (ShapeUtil.isRenderableKey(evt.key)) {
			if (this.compoundEdit != null) {
				recordEdit(createEdit((IShape) evt.getSource(), evt.key, evt.oldValue));
			}
		} else if ((evt.key == IShape.SELECTED) && (this.compoundEdit != null)) {
			recordSelectionChange();
		}
	}

	/**
	 * Empty hook for subclasses, given the previous TextFormat or null.
	 */
	public void onTextFormatChanged(TextFormat oldValue) {
	}

	@Override
	public void onShapeListChanged(ShapeListChangeEvent evt) {
		if (this.compoundEdit != null) {
			recordEdit(createShapeListEdit(evt));
		}
	}

	@Override
	public final void onRuleChanged(Rule oldRule, Rule newRule) {
		if (this.compoundEdit != null) {
			// The solver container is captured now, so undo and redo act on the container current
			// at the time of the change.
			recordEdit(new DrawingUndoManager.RuleEdit(oldRule, newRule, getModel().getSolverContainer()));
		}
	}

	public abstract Cluster getModel();

	public abstract void addUndoEdit(UndoableEdit edit);

	public static class SelectEdit extends AbstractUndoableEdit {
		final DrawingUndoManager owner;
		private ShapeRange beginSelection, endSelection;

		public SelectEdit(DrawingUndoManager owner, ShapeRange beginSelection, ShapeRange endSelection) {
			this.owner = owner;
			this.beginSelection = beginSelection;
			this.endSelection = endSelection;
		}

		@Override
		public void undo() {
			// AbstractUndoableEdit throws CannotUndoException here if the edit cannot be undone,
			// before any selection is touched.
			super.undo();
			restoreSelection(this.beginSelection);
		}

		@Override
		public void redo() {
			super.redo();
			restoreSelection(this.endSelection);
		}

		/**
		 * Walks every shape in the model's list and selects exactly those found in the range;
		 * range shapes no longer in the list are ignored.
		 */
		private void restoreSelection(ShapeRange range) {
			Cluster model = this.owner.getModel();
			ShapeList sl = model.getShapeList();
			int ct = sl.getShapeCount();
			for (int idx = 0; idx < ct; idx++) {
				IShape is = sl.getShape(idx);
				if (range.indexOfShape(is) != -1) {
					is.setSelected(true);
				} else {
					is.setSelected(false);
				}
			}
		}
	}

	/**
	 * Reverses list changes by event type: type 0 removes the event's oldShape, type 1 reinserts
	 * it at the event index, and type 2 swaps the shape at the index. Any other type changes
	 * nothing beyond the base class state.
	 */
	public static class ShapeListEdit extends AbstractUndoableEdit {

		public ShapeListEdit(ShapeListChangeEvent event) {
			this.event = event;
		}

		protected ShapeListChangeEvent event;
		/**
		 * Shape to put back on redo, filled by undo for types 0 and 2; type 1 does not use it.
		 */
		protected IShape current;

		@Override
		public final void undo() {
			super.undo();
			switch (this.event.type) {
			case 0:
				undoInsert();
				break;
			case 1:
				undoRemove();
				break;
			case 2:
				ShapeList shapeList = this.event.getSource();
				// The current occupant is saved before being replaced so redo can restore it.
				this.current = shapeList.getShape(this.event.index);
				shapeList.setShape(this.event.index, this.event.oldShape);
			}
		}

		public void undoRemove() {
			this.event.getSource().insertShape(this.event.index, this.event.oldShape);
		}

		public void undoInsert() {
			ShapeList shapeList = this.event.getSource();
			this.current = this.event.oldShape;

			shapeList.removeShape(this.current);
		}

		@Override
		public final void redo() {
			super.redo();
			switch (this.event.type) {
			case 0:
				redoInsert();
				break;
			case 1:
				redoRemove();
				break;
			case 2:
				this.event.getSource().setShape(this.event.index, this.current);
			}
		}

		public void redoInsert() {
			this.event.getSource().insertShape(this.event.index, this.current);
		}

		public void redoRemove() {
			// Removes by index, whereas undoInsert removes by object.
			this.event.getSource().removeShapeAt(this.event.index);
		}
	}

	public static class FormatEdit extends AbstractUndoableEdit {

		public FormatEdit(IShape shape, IShape.Key key, Format oldFormat) {

			this.shape = shape;
			this.key = key;
			this.oldFormat = oldFormat;
		}

		private Format oldFormat, currFormat;
		private IShape shape;
		private IShape.Key key;

		@Override
		public final void undo() {
			super.undo();
			// The format present at undo time, not at event time, is what redo restores. The key
			// is removed before each put in both directions.
			currFormat = (Format) shape.get(key);
			shape.remove(key);
			shape.put(key, oldFormat);
		}

		@Override
		public final void redo() {
			super.redo();
			shape.remove(key);
			shape.put(key, currFormat);
		}
	}

	public static class PropertyEdit extends AbstractUndoableEdit {

		public PropertyEdit(IShape shape, IShape.Key key, Object oldValue) {
			this.shape = shape;
			this.key = key;
			this.oldValue = oldValue;		
		}

		private Object oldValue, currValue;
		private IShape shape;
		private IShape.Key key;

		@Override
		public final void undo() {
			super.undo();
			// Saved before the change, so redo puts back this value, even null.
			currValue = shape.get(key);

			// A null old value means the key was absent, so it is removed rather than stored as
			// null.
			if (oldValue == null) {
				shape.remove(key);
			} else {
				shape.put(key, oldValue);
			}
		}

		@Override
		public final void redo() {
			super.redo();
			shape.put(key, currValue);
		}
	}

	public static class RuleEdit extends AbstractUndoableEdit {

		/**
		 * A null oldRule stands for an added rule and a null newRule for a removed one, so each
		 * side is skipped when null.
		 */
		public RuleEdit(Rule oldRule, Rule newRule, SolverContainer solverContainer) {
			this.oldRule = oldRule;
			this.newRule = newRule;
			this.solverContainer = solverContainer;
		}

		private Rule oldRule, newRule;
		private SolverContainer solverContainer;

		@Override
		public final void undo() {
			super.undo();
			// Undo removes the new rule before restoring the old one, and redo does the reverse,
			// so the two are not in the container together.
			if (this.newRule != null) {
				this.solverContainer.removeRule(this.newRule);
			}
			if (this.oldRule != null) {
				this.solverContainer.addRule(this.oldRule);
			}
		}

		@Override
		public final void redo() {
			super.redo();
			if (this.oldRule != null) {
				this.solverContainer.removeRule(this.oldRule);
			}
			if (this.newRule != null) {
				this.solverContainer.addRule(this.newRule);
			}
		}
	}
}
