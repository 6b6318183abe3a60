package com.tf.show.doc.table.style.template.theme;

import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * The built-in table style "Themed Style 2 - Accent 5" (its regions are set by TableStyleFactory).
 */
public class TableStyle_Theme2_Accent5 extends DefaultTableStyle {
}
