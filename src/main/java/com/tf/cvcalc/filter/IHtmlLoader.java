package com.tf.cvcalc.filter;

import com.tf.cvcalc.doc.util.GuiOperation;

/**
 * An html import filter: it asks the user through the GUI operation it is given (visible range,
 * frames).
 */
public interface IHtmlLoader {

    void setGuiOperation(GuiOperation guiOperation);
}
