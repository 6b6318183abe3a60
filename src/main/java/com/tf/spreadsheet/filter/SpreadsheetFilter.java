package com.tf.spreadsheet.filter;

/**
 * The interface for implementing spreadsheet filters.
 * 
 * 
 * @see FilterFactory
 * @see Filter
 */
public interface SpreadsheetFilter extends Filter {}
