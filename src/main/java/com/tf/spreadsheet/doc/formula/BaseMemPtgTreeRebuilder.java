/*
 * Evaluates a formula token tree into range values by walking it bottom-up with a shared operand
 * stack. processPtg recurses into every child before handling the token itself, so each binary
 * operator finds its operands already on the stack. References and constants push one value,
 * operators pop two and push one result, and memory tokens replace the top value with null.
 * Subclasses see each remaining token through visitOther, and reset must run before an instance is
 * reused for another tree.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeGroup;
import com.tf.spreadsheet.doc.util.RangeUtil;

import java.util.Stack;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class BaseMemPtgTreeRebuilder implements FormulaTreeVisitor {

    /**
     * Only cleared by reset here; subclasses set and read it.
     */
    protected boolean active;
    /**
     * Raw stack of intermediate values: CellRange, RangeGroup, MissingArgValue, ErrorCodes,
     * Boolean, String or Double values, or null; a pass over a well-formed tree leaves its result
     * on top.
     */
    protected Stack operandStack = new Stack();

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    BaseMemPtgTreeRebuilder() {}

    /**
     * Clears values left by an earlier pass, including one that threw partway through.
     */
    final void reset() {
        active = false;
        operandStack.clear();
    }

    @Override
    public final void visitParentheses(ParenthesesPtg parentheses) {
        parentheses.accept(this);
    }

    @Override
    public final void visitBinaryOperator(BinaryOperatorPtg binaryOperator) {
        binaryOperator.accept(this);
    }

    @Override
    public final void visitUnaryOperator(UnaryOperatorPtg unaryOperator) {
        unaryOperator.accept(this);
    }

    @Override
    public final void visitFunction(FunctionPtg function) {
        function.accept(this);
    }

    @Override
    public final void visitName(NamePtg name) {
        name.accept(this);
    }

    @Override
    public final void visitArea(AreaPtg area) {
        area.accept(this);
    }

    @Override
    public final void visitMissingArg(MissingArgPtg missingArg) {
        // ignore - do nothing
    }

    @Override
    public final void visitStringLiteral(StringLiteralPtg stringLiteral) {
        // ignore - do nothing
    }

    @Override
    public final void visitNumberLiteral(NumberLiteralPtg numberLiteral) {
        // ignore - do nothing
    }

    @Override
    public final void visitBoolLiteral(BoolLiteralPtg boolLiteral) {
        // ignore - do nothing
    }

    /**
     * Post-order walk: all children are handled first, so a token's operands sit on top of
     * operandStack in left-to-right order.
     */
    protected final void processPtg(Ptg currPtg) throws MemFuncException {
        for (int i = 0; i < currPtg.getChildCount(); i++) {
            Ptg childPtg = currPtg.getChild(i);
            processPtg(childPtg);
        }

        byte ptgType = currPtg.getPtgType();
        if (FormulaTokenTypes.isBinaryOperator(ptgType)) {
            // The right operand was pushed last and so is popped first; swapping these pops would
            // reverse the operands of the range operator.
            Object operand2 = operandStack.pop();
            Object operand1 = operandStack.pop();

            // range intersection
            if (ptgType == 15) {
                Object result = null;
                // A missing argument on either side wins over any range and is passed through
                // unchanged, with the left side checked first.
                if (operand1 instanceof MissingArgValue) {
                    result = operand1;
                } else if (operand2 instanceof MissingArgValue) {
                    result = operand2;
                } else if (operand1 instanceof CellRange && operand2 instanceof CellRange) {
                    CellRange opCellRange1 = (CellRange) operand1;
                    CellRange opCellRange2 = (CellRange) operand2;
                    if (opCellRange1.overlaps(opCellRange2)) {
                        CellRange cellRange = new CellRange();
                        cellRange.setIntersection(opCellRange1, opCellRange2);
                        result = cellRange;
                    } else {
                        // Two disjoint single ranges give an error value instead of an empty
                        // range.
                        result = new ErrorCodes((byte) 0);
                    }
                } else {
                    // one of the operands is a range group
                    RangeGroup opRangeGroup1 = null;
                    // Any operand that is not a CellRange is cast to RangeGroup, so both sides
                    // become groups and one pairwise loop covers every mix of range and group.
                    if (operand1 instanceof CellRange) {
                        opRangeGroup1 = new RangeGroup();
                        opRangeGroup1.add((CellRange) operand1);
                    } else {
                        opRangeGroup1 = (RangeGroup) operand1;
                    }
                    RangeGroup opRangeGroup2 = null;
                    if (operand2 instanceof CellRange) {
                        opRangeGroup2 = new RangeGroup();
                        opRangeGroup2.add((CellRange) operand2);
                    } else {
                        opRangeGroup2 = (RangeGroup) operand2;
                    }
                    RangeGroup intersectedRanges = new RangeGroup();
                    // Every pair is tested: groups of 2 and 3 ranges make 6 checks, and each
                    // overlapping pair adds one intersection, so the result can hold up to 6
                    // ranges, which may overlap each other.
                    for (int i = 0; i < opRangeGroup1.size(); i++) {
                        CellRange opCellRange1 = opRangeGroup1.get(i);
                        for (int j = 0; j < opRangeGroup2.size(); j++) {
                            CellRange opCellRange2 = opRangeGroup2.get(j);
                            if (opCellRange1.overlaps(opCellRange2)) {
                                CellRange intersectedRange = new CellRange();
                                intersectedRange.setIntersection(opCellRange1, opCellRange2);
                                intersectedRanges.add(intersectedRange);
                            }
                        }
                    }
                    // No overlap at all gives the same error value as the single-range case.
                    if (intersectedRanges.size() > 0) {
                        result = intersectedRanges;
                    } else {
                        result = new ErrorCodes((byte) 0);
                    }
                }

                operandStack.push(result);
            }
            // range union
            else if (ptgType == 16) {
                Object result = null;
                if (operand1 instanceof MissingArgValue) {
                    result = operand1;
                } else if (operand2 instanceof MissingArgValue) {
                    result = operand2;
                } else {
                    // Operands are appended without merging: a range plus a group of two gives a
                    // group of three. An operand of another type, such as null or an error value,
                    // adds nothing.
                    RangeGroup unionRanges = new RangeGroup();
                    if (operand1 instanceof RangeGroup) {
                        unionRanges.addAll((RangeGroup) operand1);
                    } else if (operand1 instanceof CellRange) {
                        unionRanges.add((CellRange) operand1);
                    }

                    if (operand2 instanceof RangeGroup) {
                        unionRanges.addAll((RangeGroup) operand2);
                    } else if (operand2 instanceof CellRange) {
                        unionRanges.add((CellRange) operand2);
                    }
                    result = unionRanges;
                }

                operandStack.push(result);
            }
            // range
            else if (ptgType == 17) {
                CellRange cellRange1 = null;
                // A group is first reduced to its bounding range so both sides are single ranges.
                if (operand1 instanceof RangeGroup) {
                    cellRange1 = ((RangeGroup) operand1).getBoundingRange();
                } else if (operand1 instanceof CellRange) {
                    cellRange1 = (CellRange) operand1;
                } else if (operand1 instanceof MissingArgValue) {
                    // Returning here ends processPtg with the missing argument as the result; the
                    // other operand has already been popped and is dropped.
                    operandStack.push(operand1);
                    return;
                }

                CellRange cellRange2 = null;
                if (operand2 instanceof RangeGroup) {
                    cellRange2 = ((RangeGroup) operand2).getBoundingRange();
                } else if (operand2 instanceof CellRange) {
                    cellRange2 = (CellRange) operand2;
                } else if (operand2 instanceof MissingArgValue) {
                    operandStack.push(operand2);
                    return;
                }

                // An operand that is neither a range, a group nor a missing argument reaches
                // combineRanges as null.
                CellRange combinedRange = RangeUtil.combineRanges(cellRange1, cellRange2);
                operandStack.push(combinedRange);
            } else {
                // Any other binary operator type is not handled and stops the walk.
                throw new RuntimeException();
            }
        }
        else if (FormulaTokenTypes.isMemPtg(ptgType)) {
            // The memory token's value on top is replaced by null, so its subtree contributes no
            // range to later operators.
            operandStack.pop();
            operandStack.push(null);
        }
        else {
            // The subclass sees the token before its value is pushed.
            visitOther(currPtg);

            // push data on the operand stack for binary operations
            if (currPtg instanceof RefValuePtg) {
                // Checked before the type codes below, so every RefValuePtg pushes its value
                // whatever its type.
                operandStack.push(((RefValuePtg) currPtg).getValue());
            }
            else if (currPtg instanceof ErrorPtg) {
                operandStack.push(new ErrorCodes((byte) 3));
            }
            else if (ptgType == 22) {
                // Pushes a placeholder so a later operator still pops the right number of values.
                operandStack.push(null);
            }
            else if (ptgType == 29) {
                operandStack.push(((BoolPtg) currPtg).value);
            }
            else if (ptgType == 28) {
                operandStack.push(new ErrorCodes(((ErrorCodePtg) currPtg).errorCode));
            }
            else if (ptgType == 23) {
                operandStack.push(((StringPtg) currPtg).value);
            }
            else if (currPtg instanceof DoublePtg) {
                // Boxed so the number can sit on the raw Object stack.
                operandStack.push(new Double(((DoublePtg) currPtg).value));
            }
            else if (currPtg instanceof MissingPtg) {
                operandStack.push(null);
            }
            else if (currPtg instanceof AttrPtg || currPtg instanceof SpacePtg) {
                // ignore
            }
            else {
                // Attribute and space tokens above push nothing, so they never count as operands;
                // any other token type stops the walk.
                throw new RuntimeException();
            }
        }
    }

    /**
     * Called for each token that is neither a binary operator nor a memory token, before its value
     * is pushed; a MemFuncException thrown here ends the whole walk.
     */
    protected abstract void visitOther(Ptg ptg) throws MemFuncException;
}
