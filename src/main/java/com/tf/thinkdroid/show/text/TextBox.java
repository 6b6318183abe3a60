/*
 * Abstract node in a tree of text layout boxes. Each box reaches the root view, its zoom factor
 * and the document by walking parent links, while the AttributeHelper owner supplies its text
 * offsets and paragraph attributes. The child-management methods here throw or report no children,
 * so only subclasses that override them can hold children. Tab and indent helpers turn the owner's
 * attributes into layout distances for subclasses' layout().
 */
package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BiasType;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;

public abstract class TextBox {

	protected TextBox parent;
	/**
	 * Must be set through attach() before getStartOffset(), getEndOffset() or any tab or indent
	 * helper, which all dereference it.
	 */
	protected AttributeHelper owner;
	
	public float width;
	public float height;
	protected float offset;

	protected float size;
	
	public final void attach(TextBox p, AttributeHelper a) {
		parent = p;
		owner = a;
	}

	public final TextBox getParent() {
		return parent;
	}

	public final AttributeHelper getOwner() {
		return owner;
	}

	public final void setOffset(float offset) {
		this.offset = offset;
	}

	public float getOffset() {
		return offset;
	}

	public float getSize() {
		return size;
	}

	public final float getScaledWidth() {
		return getOffset() * getRootView().getZoomFactor();
	}

	public final float getScaledHeight() {
		return getSize() * getRootView().getZoomFactor();
	}

	public void addChild(TextBox textBox) {
		throw new RuntimeException();
	}

	public void setChildren(int offset, TextBox[] boxes) {
		throw new RuntimeException();
	}

	public void removeChild(int index) {
		throw new RuntimeException();
	}

	public int getChildCount() {
		return 0;
	}

	public TextBox getChild(int i) {
		return null;
	}

	public TextBox getChildOrSelf(int i) {
		return this;
	}

	/**
	 * Finds this box among the parent's children by identity and returns -1 if it is not one; the
	 * parent must be non-null.
	 */
	public final int getIndex() {
		TextBox parent = this.parent;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChild(i) == this) {
				return i;
			}
		}
		return -1;
	}

	public void setWidth(float w) {
		throw new RuntimeException();
	}

	public void setHeight(float h) {
		throw new RuntimeException();
	}

	public RootView getRootView() {
		// A box with no parent has no root view, so getDocument() and the zoom-scaled getters
		// cannot be used on it.
		return (this.parent != null ? this.parent.getRootView() : null);
	}

	public DefaultStyledDocument getDocument() {
		return (this.getRootView() != null ? this.getRootView().getDocument() : null);
	}

	/**
	 * The range is half-open, from start up to but not including end, except that bias 2 also
	 * accepts the end offset. For start 3 and end 7, offset 7 matches only with bias 2.
	 */
	public final boolean containsOffset(int offset, int bias) {
		return (this.getEndOffset() == offset && bias == 2) ? true : (this.getStartOffset() <= offset && this
				.getEndOffset() > offset);
	}

	public int getStartOffset() {
		return owner.getStartOffset();
	}

	public int getEndOffset() {
		return owner.getEndOffset();
	}

	protected final boolean isWrapping() {
		// Wrap mode 0 is treated as wrapping; any other value is not.
		return getDocument().getShapeObject().getTextFormat().getIntProperty(TextFormat.WRAP_MODE) == 0;
	}

	protected final boolean isFieldAt(int offset) {
		FieldData fd = TextAttributes.getFieldData(this.getDocument().getCharacterElement(offset).getAttributes());
		return (fd != null && fd.type == 4056);
	}

	protected final float getDefaultTabWidth() {
		// -1 means no default tab size is set, which falls back to 1440 twips.
		int kind = TextAttributes.getDefaultTabSize(owner.getAttributes());

		// 탭간격이 default가 아니면 적용. 아니면 1인치(1440 TWIPS).
		return (kind != -1) ? kind : (1 * 1440);
	}

	protected final TabSet getTabSet() {
		return TextAttributes.getTabSet(owner.getAttributes());
	}

	protected final boolean hasTabAt(float p) {
		TabSet tabSet = getTabSet();
		if (tabSet != null) {
			TabStop ts = tabSet.getTabAfter(p);
			return (ts != null);
		}
		return false;
	}

	/**
	 * An explicit tab stop after left wins; otherwise the advance reaches the next stop on the
	 * default grid.
	 */
	protected float getTabAdvance(float left, float plen) {
		TabSet tabSet = getTabSet();
		if (tabSet != null) {
			TabStop ts = tabSet.getTabAfter(left);
			if (ts != null) {
				return ts.position - left;
			}
		}

		// default tab
		float right = getNextTabStop(left);
		return right - left;
	}

	protected final int getTabAlignment(float p) {
		TabSet tabSet = getTabSet();
		if (tabSet != null) {
			TabStop ts = tabSet.getTabAfter(p);
			if (ts != null) {
				return ts.alignment;
			}
		}
		return -1;
	}

	protected float getNextTabStop(float left) {
		float tw = getDefaultTabWidth();
		// Both values are truncated to int, so the default tab width must be at least 1. For a
		// width of 1440, left 2000 gives 2880, and left 1440 also gives 2880, because a position
		// exactly on a stop moves to the next one.
		return tw * (((int) left / (int) tw) + 1);
	}

	protected final float getFirstLineIndent(float w) {
		float s = TextAttributes.getFirstLineIndent(owner.getAttributes());
		// A positive value is taken as s/100, without w. A negative one becomes (-s/8)*20/w, so s
		// = -40 with w = 2 gives 50.
		return (s > 0) ? (s / 100) : (-s / 8) * 20 / w;
	}

	protected final float getLeftIndent(float w) {
		float s = TextAttributes.getIndentLeft(owner.getAttributes());
		// A positive value is a percentage of w, so s = 50 with w = 200 gives 100. A negative one
		// is (-s/8)*20, so s = -40 gives 100.
		return (s > 0) ? (s / 100) * w : (-s / 8) * 20;
	}

	protected final float getRightIndent(float w) {
		float s = TextAttributes.getRightIndent(owner.getAttributes());
		return (s > 0) ? (s / 100) * w : (-s / 8) * 20;
	}

	public final boolean isFitToShape() {
		return this.getDocument().getShapeObject().getTextFormat().isFitToShape();
	}

	abstract public SelectionRange layout(float w, float h, float aSize, float cSize, boolean pvFlag);

	abstract public SelectionRange split(int offset, SelectionRange input, SelectionRange output);

	abstract public SelectionRange merge(SelectionRange rg);

	abstract public Rectangle2D.Float getCharBounds(float x, float y, int offset, BiasType bias, int state);

	abstract public void paint(CanvasPainter g, Rectangle2D clip, float px, float py);

	abstract public SelectionRange trim(SelectionRange rg);

	abstract public SelectionRange getStart();

	abstract public SelectionRange getEnd();

	/**
	 * Clears only the geometry; the parent and owner links set by attach() are kept.
	 */
	public void reset() {
		width = 0;
		height = 0;
		offset = 0;
		size = 0;
	}
}
