package com.tf.show.doc.table.style.template.theme;

import com.tf.show.doc.table.style.template.DefaultTableStyle;

/**
 * The built-in table style "Themed Style 2 - Accent 1" (its regions are set by TableStyleFactory).
 */
public class TableStyle_Theme2_Accent1 extends DefaultTableStyle {
}
