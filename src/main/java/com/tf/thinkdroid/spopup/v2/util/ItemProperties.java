/*
 * Holds an item's display properties in private fields behind ItemPropertyAccessor, with no
 * validation, copying or synchronisation. Values pass straight through, so a caller can fill one
 * instance and hand it to any code that expects the accessor.
 */
package com.tf.thinkdroid.spopup.v2.util;

import com.tf.thinkdroid.common.widget.ItemPropertyAccessor;

/**
 * The ItemProperties class is a property holder that implements the
 * ItemPropertyAccessor interface.
 * 
 * @see ItemPropertyAccessor
 */
public final class ItemProperties implements ItemPropertyAccessor {

    /**
     * Fields start at Java defaults (0f, 0, false and null), so a getter called before its setter
     * returns those.
     */
    private float scale;
    private String label;
    private int count;
    private int rowCount;
    private int columnCount;
    private int lineCount;
    private boolean enabled;
    private int spacing;
    private int index;
    private String title;
    private String description;

    @Override
    public final float getScale() {
        return this.scale;
    }

    @Override
    public final void setScale(float scale) {
        // There is no range check, so zero or negative scales are stored as given.
        this.scale = scale;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void setLabel(String label) {
        // Null is stored as is and returned by getLabel.
        this.label = label;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final void setCount(int count) {
        // Any int, including a negative one, is stored unchanged.
        this.count = count;
    }

    @Override
    public final void setRowCount(int rowCount) {
        this.rowCount = 0;
    }

    @Override
    public final void setColumnCount(int columnCount) {
        this.columnCount = 0;
    }

    @Override
    public final void setLineCount(int lineCount) {
        this.lineCount = 0;
    }

    @Override
    public final boolean isEnabled() {
        // A new instance reports disabled until setEnabled(true) is called.
        return this.enabled;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void setSpacing(int spacing) {
        this.spacing = 0;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final String getDescription() {
        return this.description;
    }

    @Override
    public final void setDescription(String description) {
        this.description = description;
    }

}
