package com.tf.thinkdroid.drawing.view;


import java.awt.Rectangle;
/**
 * An interface for classes which are in a ShapeRenderer Tree.
 *
 */
public interface GroupMember {

    /**
     * Sets a parent.
     * @param renderer  a GroupRenderer
     */
    public void setParent(GroupRenderer renderer);

    /**
     * Sets a bounds.
     * @param bounds  a rectangle
     */
    public void setBounds(Rectangle bounds);

    /**
     * Gets a parent.
     */
    public GroupRenderer getParent();

    /**
     * Gets a bounds.
     */
    public Rectangle getBounds();
}
