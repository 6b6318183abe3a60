package com.tf.show.doc.table.style.template.theme;

import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * The built-in table style "Themed Style 1 - Accent 3" (its regions are set by TableStyleFactory).
 */
public class TableStyle_Theme1_Accent3 extends DefaultTableStyle {
}
