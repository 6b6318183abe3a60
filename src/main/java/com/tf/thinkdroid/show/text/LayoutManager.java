/*
 * Owns the list of paragraph boxes for one document. update and setWidth rebuild or re-break every
 * paragraph, then reflow stacks each box under the one before it. draw, findCharBounds and hitTest
 * convert between view pixels and layout units with the zoom-based scale, and findPosition moves
 * the caret across paragraph boundaries when a box cannot move it within itself.
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Element;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.ArrayList;

/**
 * Lays out a text document for its root view: one box (LayoutElement) per paragraph, stacked top
 * to bottom, each broken into lines for the layout width. Layout units are twips; the view's
 * coordinates are those scaled up (ShowUtils.scaleUp) and zoomed.
 */
public class LayoutManager {

	final DefaultStyledDocument document;

	final RootView rootView;

	/**
	 * In document order; reflow and findPosition rely on the index order.
	 */
	final ArrayList<LayoutElement> boxes = new ArrayList<LayoutElement>();

	/**
	 * 0 until setWidth. At 0 a paragraph gets no indent and a wrap width of 1.
	 */
	float width;

	public LayoutManager(DefaultStyledDocument document, RootView rootView) {
		this.document = document;
		this.rootView = rootView;
		// Lays the text out at once, at width 0.
		update(null, document.getDefaultRootElement());
	}

	/** Rebuilds the boxes from the root element's paragraphs after a change (or none) and lays them out. */
	public void update(DocumentEvent change, Element root) {
		// The change is not used: every update rebuilds all boxes.
		boxes.clear();
		for (int i = 0; i < root.getElementCount(); i++) {
			boxes.add(new LayoutElement(this, (AttributeHelper) root.getChild(i)));
		}
		for (int i = 0; i < boxes.size(); i++) {
			// Each box is laid out before reflow, and boxes go in order, because reflow reads the
			// previous box's size. Sizes 300 and 500 give tops 0, 300 and 800.
			boxes.get(i).relayout();
			reflow(boxes.get(i));
		}
	}

	/** Sets the layout width and breaks every paragraph again for it. */
	public void setWidth(float width) {
		this.width = width;
		for (int i = 0; i < boxes.size(); i++) {
			boxes.get(i).relayout();
			reflow(boxes.get(i));
		}
	}

	/** Drops the boxes' lines and takes the paragraphs from the document again, for a relayout. */
	public void clear() {
		// The new boxes have no lines and no StaticLayout until update or setWidth lays them out.
		boxes.clear();
		Element root = document.getDefaultRootElement();
		for (int i = 0; i < root.getElementCount(); i++) {
			boxes.add(new LayoutElement(this, (AttributeHelper) root.getChild(i)));
		}
	}

	/** Puts the box right below the box before it. */
	public static void reflow(LayoutElement element) {
		ArrayList<LayoutElement> boxes = element.manager.boxes;
		// indexOf is a linear search, so reflowing every box costs time quadratic in the paragraph
		// count.
		int index = boxes.indexOf(element);
		if (index > 0) {
			LayoutElement prev = boxes.get(index - 1);
			element.height = prev.height + prev.getSize();
		} else {
			element.height = 0;
		}
	}

	public int getBoxCount() {
		return boxes.size();
	}

	public TextBox getBox(int index) {
		return boxes.get(index);
	}

	private float getScale() {
		// The factor from layout units to view pixels at the current zoom.
		return ShowUtils.scaleUp(rootView.getZoomFactor());
	}

	/** Draws the lines that meet the clip (view pixels), the text's origin at (x, y). */
	public void draw(CanvasPainter painter, Rectangle2D clip, float x, float y) {
		Canvas canvas = painter.canvas;
		if (canvas == null) {
			return;
		}
		float scale = getScale();
		// save and restoreToCount undo the translate and scale, even for painters that draw with
		// other code later.
		int saved = canvas.save();
		canvas.translate(x, y);
		canvas.scale(scale, scale);
		for (int i = 0; i < boxes.size(); i++) {
			LayoutElement box = boxes.get(i);
			for (int j = 0; j < box.lines.size(); j++) {
				TextSegment line = box.lines.get(j);
				// The line's extent in view pixels, used only for the clip test. A null clip draws
				// every line.
				float top = y + (box.height + line.height) * scale;
				float bottom = top + line.size * scale;
				if (clip == null || (bottom >= clip.getY() && top <= clip.getY() + clip.getHeight())) {
					// The canvas is already translated and scaled, so the line paints in layout
					// units from its paragraph's top.
					line.paint(painter, clip, 0, box.height);
				}
			}
		}
		canvas.restoreToCount(saved);
	}

	LayoutElement findBox(int offset) {
		for (int i = 0; i < boxes.size(); i++) {
			// The first box whose caret range holds the offset wins.
			if (boxes.get(i).holdsCaret(offset)) {
				return boxes.get(i);
			}
		}
		return null;
	}

	/** Bounds (view pixels) of the character at offset, the text's origin at (x, y); null when outside the text. */
	public Rectangle2D.Float findCharBounds(float x, float y, int offset, BiasType bias, int state) {
		LayoutElement box = findBox(offset);
		if (box == null) {
			return null;
		}
		// Bounds in layout units, with the box at x 0 and at its own top, then scaled and shifted.
		// With r.x 100, scale 0.5 and x 10, the result's x is 60.
		Rectangle2D.Float r = box.getCharBounds(0, box.height, offset, bias, state);
		float scale = getScale();
		return new Rectangle2D.Float(x + r.x * scale, y + r.y * scale, r.width * scale, r.height * scale);
	}

	/** The paragraph box (LayoutElement) holding the box: the box itself or the nearest of its parents. */
	static TextBox findParagraphBox(TextBox box) {
		while (box != null && !(box instanceof LayoutElement)) {
			box = box.getParent();
		}
		return box;
	}

	/**
	 * Lays the text out again after a change within the paragraph box (boxes after it move with
	 * it): the root view takes the text's new bounds and size. An empty text is 0 wide, which the
	 * editor's resize takes for not measured: the editor is placed again for the text's first width.
	 */
	void applyDocumentEvent(TextBox paragraph, DocumentEvent change) {
		// Measured before update, because afterwards the width reflects the new text.
		boolean empty = getRight() == 0;
		update(change, document.getDefaultRootElement());
		// The view is updated once the boxes are rebuilt, so it reads the new bounds.
		rootView.updateLayout();
		rootView.postLayout();
		if (empty) {
			((SelectableRootView) rootView).viewListener.refreshPosition();
		}
	}

	/** Whether the text is a table cell's (its document belongs to a table). */
	boolean isTableCell() {
		return document.getShapeObject() instanceof ShowTableShape;
	}

	/**
	 * Whether the shape's size follows its text: its text format fits the text (AUTOFIT 1 shrinks
	 * the text, 2 grows the shape), so the editor changes the shape's bounds as the text grows.
	 */
	boolean canResizeShape() {
		IShape shape = document.getShapeObject();
		return shape != null && shape.getTextFormat().getIntProperty(TextFormat.AUTOFIT) != 0;
	}

	/** x of a caret at offset, in layout units */
	final float getCaretX(int offset) {
		LayoutElement box = findBox(offset);
		// 0 when the offset is in no box.
		return box == null ? 0 : box.getLineAt(offset).getCaretX(offset);
	}

	/**
	 * The caret at (tx, ty) (layout units, zoomed), the text's origin at (sx, sy). A point above or
	 * below the text goes to the first or last paragraph; with preciseHitTest it gives null.
	 */
	public SelectionRange hitTest(float sx, float sy, float tx, float ty, boolean preciseHitTest) {
		if (boxes.isEmpty()) {
			return null;
		}
		float zoom = rootView.getZoomFactor();
		// Back to layout units: tx 300, zoom 1.5 and sx 20 give ux 180.
		float ux = tx / zoom - sx;
		float uy = ty / zoom - sy;
		for (int i = 0; i < boxes.size(); i++) {
			LayoutElement box = boxes.get(i);
			// Each band is half-open, [top, top + size), so a y on a boundary belongs to the lower
			// box.
			if (uy >= box.height && uy < box.height + box.getSize()) {
				return box.layout(0, box.height, ux, uy, preciseHitTest);
			}
		}
		if (preciseHitTest) {
			return null;
		}
		LayoutElement box = uy < 0 ? boxes.get(0) : boxes.get(boxes.size() - 1);
		// The - 1 keeps the y inside the last box's band.
		float vy = uy < 0 ? box.height : box.height + box.getSize() - 1;
		return box.layout(0, box.height, ux, vy, false);
	}

	/**
	 * The caret one step from range's: direction 0 left, 1 right, 2 up, 3 down; up and down keep
	 * the x of anchorRange. Null at the text's start or end.
	 */
	public SelectionRange findPosition(int direction, SelectionRange range, SelectionRange anchorRange) {
		LayoutElement box = findBox(range.dot);
		if (box == null) {
			return null;
		}
		SelectionRange anchor = anchorRange != null ? anchorRange : range;
		// Within one paragraph; null means the move must cross into a neighbouring box.
		SelectionRange ret = box.split(direction, range, anchor);
		if (ret == null) {
			int index = boxes.indexOf(box);
			switch (direction) {
			case 0:
				if (index > 0) {
					ret = boxes.get(index - 1).getEnd();
				}
				break;
			case 1:
				if (index + 1 < boxes.size()) {
					ret = boxes.get(index + 1).getStart();
				}
				break;
			case 2:
				if (index > 0) {
					// Up enters the previous paragraph at its last line and down enters the next
					// at its first, both at the anchor's x.
					ret = boxes.get(index - 1).trim(anchor);
				}
				break;
			case 3:
				if (index + 1 < boxes.size()) {
					ret = boxes.get(index + 1).merge(anchor);
				}
				break;
			}
		}
		return ret;
	}

	public float getLeft() {
		float left = Float.MAX_VALUE;
		for (int i = 0; i < boxes.size(); i++) {
			for (TextSegment line : boxes.get(i).lines) {
				// The smallest width field over all lines; with no lines the sentinel stays, and 0
				// is returned.
				left = Math.min(left, line.width);
			}
		}
		return left == Float.MAX_VALUE ? 0 : left;
	}

	public float getTop() {
		return boxes.isEmpty() ? 0 : boxes.get(0).height;
	}

	public float getRight() {
		float right = 0;
		for (int i = 0; i < boxes.size(); i++) {
			for (TextSegment line : boxes.get(i).lines) {
				// Each line's right edge is its width plus lineWidth.
				right = Math.max(right, line.width + line.lineWidth);
			}
		}
		return right;
	}

	public float getBottom() {
		if (boxes.isEmpty()) {
			return 0;
		}
		LayoutElement last = boxes.get(boxes.size() - 1);
		// The last box's top plus its height.
		return last.height + last.getSize();
	}
}
