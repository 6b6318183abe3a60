package com.tf.calc.filter.xlsx.write;

/**
 * The chart part exporter a chart type's exporter and its elements' shape properties are
 * written for (the part the pictures of picture fills would be related to).
 */
public interface IChartImageExporter {
}
