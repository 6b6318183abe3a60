/*
 * Plain holder of error-bar settings: upper and lower indicator flags, limits, a percentage and a
 * type byte that defaults to 2.
 */
package com.tf.cvcalc.filter.odc.reader;

class ErrorBarInformation {
    
    boolean isErrorUpperIndicator = false;
    boolean isErrorLowerIndicator = false;
    int errorUpperLimit = 0;
    int errorLowerLimit = 0;
    int errorPercentage = 0;
    byte errorBarType = 2;
	
    public ErrorBarInformation(){
        // DO NOTHING
    }
}
