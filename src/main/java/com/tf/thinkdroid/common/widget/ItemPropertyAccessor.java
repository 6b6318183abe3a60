package com.tf.thinkdroid.common.widget;

/**
 * The properties a widget item is described by: its label, title and description, its count,
 * rows, columns and lines, spacing, scale, index and whether it is enabled.
 */
public interface ItemPropertyAccessor {

	float getScale();

	void setScale(float scale);

	String getLabel();

	void setLabel(String label);

	int getCount();

	void setCount(int count);

	void setRowCount(int rowCount);

	void setColumnCount(int columnCount);

	void setLineCount(int lineCount);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	void setSpacing(int spacing);

	void setIndex(int index);

	String getTitle();

	void setTitle(String title);

	String getDescription();

	void setDescription(String description);

}
