package com.tf.thinkdroid.show.text;

import java.awt.geom.Rectangle2D;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.BiasType;
import com.tf.thinkdroid.show.ShowUtils;

import java.util.ArrayList;

/**
 * Abstract Composite View. This control contains child textbox.
 *
 */
public abstract class AbstractCompositeView extends TextBox {

    /** children contorls. */
    protected ArrayList children = new ArrayList();

    /** direction */
    protected Axis axis = Axis.topToBottom;



    /**
     * Initialize control.
     * 
     * @param parent - parent
     * @param owner - model
     */
    protected final void configure(final TextBox parent, final AttributeHelper owner, final Axis axis) {
        this.parent = parent;
        this.owner = owner;
        this.axis = axis;
    }



    /**
     * Add child control. children must be return ordered points.
     * 
     * @param child
     */
    @Override
    public final void addChild(final TextBox child) {
        children.add(child);
        getRootView().postLayout();
    }

    /**
     * Set child control.
     * 
     * @param index - index
     * @param child - child
     */
    @Override
    public final void setChildren(final int index, final TextBox[] child) {
        // every child of the array is inserted in order
        for (int i = 0; i < child.length; i++) {
            children.add(index + i, child[i]);
        }
        getRootView().postLayout();
    }

    /**
     * Remove child control.
     * 
     * @param index
     */
    @Override
    public final void removeChild(final int index) {
        children.remove(index);
        getRootView().postLayout();
    }
    
    /**
     * Returns size of this element.，If vertical is true, get height.
     * 
     * @return size.
     */
    @Override
    public final float getSize() {
        float ret = 0;
        for (int i = 0; i < children.size(); i++) {
            if (getChild(i) != null) {
                float childSize = 0f;
                // 자식요소들이 모여 하나의 요소가 되기 때문에. 해당노드가 vertical이라면 형제노드의 vertical과 더한다.
                // 그렇지 않으면 형제노드중에 제일 큰놈의 vertical 을 구한다.
                if (axis.vertical) {
                    childSize = getChild(i).getSize();
                    ret += childSize;
                }else{
                    childSize = getChild(i).getSize();
                    ret = Math.max(ret, childSize);
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns offset of this element.
     * 
     * @return
     */
    @Override
    public final float getOffset() {
        float ret = 0;
        for (int i = 0; i < children.size(); i++) {
            float childOffset = 0f;
            if (axis.vertical) {
                childOffset = getChild(i).getOffset();
                ret = Math.max(childOffset, ret);
            } else{
                childOffset = getChild(i).getOffset();
                ret += childOffset;
            }
        }
        return ret;
    }



    /**
     * Returns number of child controls.
     * 
     * @return number of child
     */
    @Override
    public final int getChildCount() {
        return children.size();
    }


    /**
     * Returns child control.
     * 
     * @param index - index
     * @return child
     */
    @Override
    public final TextBox getChild(final int index) {
        return (TextBox) children.get(index);
    }

    /**
     * Returns child control or self.
     * 
     * @param index - index
     * @return child
     */
    @Override
    public final TextBox getChildOrSelf(final int index) {
        TextBox ret = null;
        for (int i = 0; i < children.size(); i++) {
            TextBox child = getChild(i);
            BiasType defaultBias = BiasType.DEFAULT;
            if (child.containsOffset(index, 0)) {
                ret = getChild(i);
                return ret;
            }
        }
        return ret;
    }



    /**
     * Draw control contents.
     * 
     * @param painter - painter
     * @param clip - clip rect
     * @param x - x offset
     * @param y - y offset
     */
    @Override
    public final void paint(final CanvasPainter painter, final Rectangle2D clip, final float x, final float y) {
        // Children are drawn relative to this box, shifted by its own width and height scaled by
        // zoom.
        float zoomFactor = getRootView().getZoomFactor();
        float x1 = x + ShowUtils.scaleUp(width * zoomFactor);
        float y1 = y + ShowUtils.scaleUp(height * zoomFactor);

        for (int i = 0; i < children.size(); i++) {
            TextBox child = getChild(i);
            // Children whose offset is zero or less are not drawn.
            if(child.getOffset() > 0){
                child.paint(painter, clip, x1, y1);
            }
        }
    }

    /**
     * Returns shape whose range is offset and bias.
     * 
     * @param x - x offset
     * @param y - y offset
     * @param offset - offset
     * @param bias - bias
     * @param length - length
     * @return contents range
     */
    @Override
    public final Rectangle2D.Float getCharBounds(final float x, final float y, final int offset, final BiasType bias, final int length) {
        // Only the first child containing the offset range is asked for bounds. Null means no
        // child contains it.
        float zoomFactor = getRootView().getZoomFactor();
        float x1 = x + ShowUtils.scaleUp(width * zoomFactor);
        float y1 = y + ShowUtils.scaleUp(height * zoomFactor);
        for (int i = 0; i < children.size(); i++) {
            if (getChild(i).containsOffset(offset, length)) {
                return getChild(i).getCharBounds(x1, y1, offset, bias, length);
            }
        }
        return null;
    }

    /**
     * Returns range that (x, y) points.
     * 
     * @param sx - x offset
     * @param sy - y offset
     * @param tx - x to get
     * @param ty - y to get
     * @return range
     */
    @Override
    public final SelectionRange layout(final float sx, final float sy, final float tx, final float ty, final boolean wrap) {
        if (children.size() == 0) {
            return null;
        }
        // Hit-tests the point along this box's axis only, using each child's zoomed position and
        // scaled extent. The first child that covers the point handles it.
        float zoomFactor = getRootView().getZoomFactor();
        for (int i = 0; i < children.size(); i++) {
            TextBox child = getChild(i);
            float x1 = sx + (child.width * zoomFactor);
            float y1 = sy + (child.height * zoomFactor);
            float w = child.getScaledWidth();
            float h = child.getScaledHeight();
            if ((axis.vertical && (y1) <= ty && (y1 + h) > ty)
                || (axis.horizontal && (x1) <= tx && (x1 + w) > tx)) {
                    return child.layout(x1, y1, tx, ty, wrap);
            }
        }
        // Without wrap, a point before the start goes to the first child and a point past the end
        // goes to the last child. Anything else yields null.
        if(!wrap){
            if((axis.vertical && sy > ty) || (axis.horizontal && sx > tx)){
                return getChild(0).layout(sx, sy, tx, ty, wrap);
            }else if((axis.vertical && (sy + getScaledHeight()) < ty) || (axis.horizontal && (sx + getScaledWidth()) < tx)){
                return getChild(children.size() - 1).layout(sx, sy, tx, ty, wrap);
            }
        }
        return null;
    }

    /**
     * Returns range which be devided.
     * 
     * @param type - devide type
     * @param inputRange - input range
     * @param inputViewRange - input view range
     * @return output range
     */
    @Override
    public final SelectionRange split(final int type, final SelectionRange inputRange, final SelectionRange inputViewRange) {
        for (int i = 0; i < children.size(); i++) {
            int index = i;
            if (getChild(index).containsOffset(inputRange.dot, inputRange.dotState)) {
                SelectionRange retRange = getChild(index).split(type, inputRange, inputViewRange);
                // Types 0 and 2 fall back to the previous child and types 1 and 3 to the next one.
                // At either edge the result stays null.
                if (retRange == null) {
                    // the child could not resolve it; continue in the neighbouring child
                    switch (type){
                        case 0:
                            if(index > 0){
                                retRange = getChild(index - 1).getEnd();
                            }
                        break;
                        case 1:
                            if(index + 1 < children.size()){
                                retRange = getChild(index + 1).getStart();
                            }
                        break;
                        case 2:
                            if(index > 0){
                                retRange = getChild(index - 1).trim(inputViewRange);
                            }
                        break;
                        case 3:
                            if(index + 1 < children.size()){
                                retRange = getChild(index + 1).merge(inputViewRange);
                            }
                        break;
                    }
                }
                return retRange;
            }
        }
        return null;
    }

    /**
     * Move position to top.
     * 
     * @return position
     */
    @Override
    public final SelectionRange getStart() {
        return getChild(0).getStart();
    }

    /**
     * Move position to end.
     * 
     * @return position
     */
    @Override
    public final SelectionRange getEnd() {
        return getChild(children.size() - 1).getEnd();
    }

    /**
     * Move position index based.
     * 
     * @return position
     */
    @Override
    public final SelectionRange merge(final SelectionRange ref) {
        return getChild(0).merge(ref);
    }

    /**
     * Move position index based.
     * 
     * @return position
     */
    @Override
    public final SelectionRange trim(final SelectionRange ref) {
        return getChild(children.size() - 1).trim(ref);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset() {
        super.reset();
        children.clear();
    }
}
