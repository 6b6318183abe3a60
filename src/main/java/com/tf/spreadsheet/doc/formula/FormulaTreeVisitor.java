/*
 * Declares one callback for each kind of node in a formula tree, from operators and function calls
 * down to areas and literals. Each node's dispatch calls the callback for its own kind, as
 * FunctionPtg does with visitFunction, so an implementation sees nodes without type tests.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Visits the nodes of a formula held as a tree of tokens (each operator or function node with its
 * operands as children). A node's {@link Ptg#accept(FormulaTreeVisitor)} hands each child to the
 * method of the child's kind.
 */
public interface FormulaTreeVisitor {

	void visitParentheses(ParenthesesPtg _parentheses);

	void visitBinaryOperator(BinaryOperatorPtg _binaryOperator);

	void visitUnaryOperator(UnaryOperatorPtg _unaryOperator);

	void visitFunction(FunctionPtg _function);

	void visitName(NamePtg _name);

	void visitArea(AreaPtg _area);

	void visitMissingArg(MissingArgPtg _missingArg);

	void visitStringLiteral(StringLiteralPtg _stringLiteral);

	void visitNumberLiteral(NumberLiteralPtg _numberLiteral);

	void visitBoolLiteral(BoolLiteralPtg _boolLiteral);
}
