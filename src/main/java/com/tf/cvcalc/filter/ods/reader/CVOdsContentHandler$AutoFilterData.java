package com.tf.cvcalc.filter.ods.reader;

/**
 * Holds the data of an autofilter.
 */
public class CVOdsContentHandler$AutoFilterData {

  /** Custom`OPERATOR_1 */
  public boolean isCustom1;

  /** Custom`CUSTOM_FILTER */
  public boolean isCustomFilter;

  /** Custom`JOIN_1 */
  public boolean isAndJoin;

  /** Custom`OPERATOR_1 */
  public byte customOperator1;

  /** Custom`CUSTOM_FILTER_VALUE_1 */
  public String customValue1;

  /** Custom`OPERATOR_2 */
  public byte customOperator2;

  /** Custom`CUSTOM_FILTER_VALUE_2 */
  public String customValue2;

  /**
   * Creates a new instance of com.tf.cvcalc.filter.ods.reader.CVOdsContentHandler$AutoFilterData.
   */
  public CVOdsContentHandler$AutoFilterData(CVOdsContentHandler handler) {
    isCustom1 = true;
    isCustomFilter = false;
    isAndJoin = false;

    customOperator1 = -1;
    customValue1 = null;
    customOperator2 = -1;
    customValue2 = null;
  }
}
