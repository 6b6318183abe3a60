package com.tf.thinkdroid.calc.edit;

/**
 * An entry of the function wizard's argument map (a line "name|category|argIndex|optionalArgIndex"
 * of FunctionArgumentMap.txt): the function's name, its category, and where its argument names
 * and its optional arguments' names begin in the argument list (-1: none).
 */
final class BlipBuilder {

	String name;
	int category;
	int argIndex = -1;
	int optionalArgIndex = -1;
}
