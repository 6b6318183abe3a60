package com.tf.drawing.undo;

import com.tf.drawing.Rule;
import com.tf.drawing.SolverContainer;


public class DrawingUndoManager$RuleEdit extends javax.b.b.a_2 {

	public DrawingUndoManager$RuleEdit(Rule oldRule, Rule newRule, SolverContainer solverContainer) {
		this.oldRule = oldRule;
		this.newRule = newRule;
		this.solverContainer = solverContainer;
	}

	private Rule oldRule, newRule;
	private SolverContainer solverContainer;

	@Override
	public final void a() {
		super.a();
		if (this.newRule != null) {
			this.solverContainer.removeRule(this.newRule);
		}
		if (this.oldRule != null) {
			this.solverContainer.addRule(this.oldRule);
		}
	}

	@Override
	public final void b() {
		super.b();
		if (this.oldRule != null) {
			this.solverContainer.removeRule(this.oldRule);
		}
		if (this.newRule != null) {
			this.solverContainer.addRule(this.newRule);
		}
	}
}
