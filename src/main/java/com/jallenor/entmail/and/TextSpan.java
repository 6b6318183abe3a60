/*
 * Holds a named range of text as a start offset and a length.
 */
package com.jallenor.entmail.and;

public class TextSpan {
	
	public String name 	= null;
	public int offset 	= 0;
	public int length 	= 0;

}
