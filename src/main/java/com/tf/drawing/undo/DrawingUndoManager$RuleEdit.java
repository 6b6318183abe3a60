package com.tf.drawing.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.drawing.Rule;
import com.tf.drawing.SolverContainer;


public class DrawingUndoManager$RuleEdit extends AbstractUndoableEdit {

	public DrawingUndoManager$RuleEdit(Rule oldRule, Rule newRule, SolverContainer solverContainer) {
		this.oldRule = oldRule;
		this.newRule = newRule;
		this.solverContainer = solverContainer;
	}

	private Rule oldRule, newRule;
	private SolverContainer solverContainer;

	@Override
	public final void undo() {
		super.undo();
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
