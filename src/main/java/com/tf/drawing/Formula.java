/*
 * Holds a single Equation in a public, mutable field. toString prints the equation, or "null" when
 * none has been set.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * One entry of a shape's formula list: the equation whose value arguments refer to by index.
 */
public class Formula implements Serializable {
	public Equation equation;

	public Formula() {
	}

	public Formula(Equation equation) {
		this.equation = equation;
	}

	@Override
	public String toString() {
		return String.valueOf(equation);
	}
}
