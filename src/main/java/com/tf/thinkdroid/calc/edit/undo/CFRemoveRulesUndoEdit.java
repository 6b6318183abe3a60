/*
 * Swaps the conditional-format rules on a sheet between a before list and an after list. Undo
 * removes the after rules and adds the before rules back; redo does the reverse. afterRules may be
 * null, meaning the edit only removed rules, while beforeRules is iterated without a null check.
 */
package com.tf.thinkdroid.calc.edit.undo;

import javax.swing.undo.AbstractUndoableEdit;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFRuleList;
import com.tf.cvcalc.doc.SheetModel;

import java.util.Collections;
import java.util.List;

/**
 * A class that keeps CF-rule-list changes for removing.
 *
 */
public class CFRemoveRulesUndoEdit extends AbstractUndoableEdit implements SheetBound {

    private SheetModel sheet;
    private List beforeRules;
    private List afterRules;

    public CFRemoveRulesUndoEdit(SheetModel sheet, List beforeRules, List afterRules) {
        super();
        this.sheet = sheet;
        this.beforeRules = beforeRules;
        this.afterRules = afterRules;
    }

    @Override
    public final void undo() {
        super.undo();

        CFRuleList cfRuleList = sheet.cfRules;

        // A null afterRules means nothing was added, so there is nothing to take back out.
        if (afterRules != null) {
            for (int i = 0; i < afterRules.size(); i++) {
                cfRuleList.removeRule((CFRule) afterRules.get(i));
            }
        }
        for (int i = 0; i < beforeRules.size(); i++) {
            // Each rule is added with the false flag, and the whole list is re-sorted once after
            // the loop.
            cfRuleList.add((CFRule) beforeRules.get(i), false);
        }
        Collections.sort(cfRuleList.rules);
    }

    @Override
    public final void redo() {
        super.redo();

        CFRuleList cfRuleList = sheet.cfRules;
        for (int i = 0; i < beforeRules.size(); i++) {
            cfRuleList.removeRule((CFRule) beforeRules.get(i));
        }
        
        // Add after
        if (afterRules != null) {
            for (int i = 0; i < afterRules.size(); i++) {
                cfRuleList.add((CFRule) afterRules.get(i), false);
            }
            // The list is sorted only when rules were added, so a pure removal leaves the
            // remaining rules in their existing order.
            Collections.sort(cfRuleList.rules);
        }

    }

    @Override
    public final boolean isBoundTo(SheetModel sheet) {
        return sheet == this.sheet;
    }
}
