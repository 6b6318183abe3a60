/*
 * Keeps a paragraph's runs in the order addEGTextRun adds them, and getEGTextRuns iterates them in
 * that order; pPr and endParaRPr may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * p: a paragraph of text: its properties, its runs and the properties of its end.
 */
public class DrawingMLCTTextParagraph {
	public DrawingMLCTTextParagraphProperties pPr;
	public DrawingMLCTTextCharacterProperties endParaRPr;
	private final ArrayList runs = new ArrayList();

	public void addEGTextRun(DrawingMLEGTextRun run) {
		runs.add(run);
	}

	public Iterator getEGTextRuns() {
		return runs.iterator();
	}
}
