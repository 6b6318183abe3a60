/*
 * Holds display text; toString returns the label of the Labeled source when one is set, and the
 * stored text otherwise.
 */
package com.tf.spreadsheet.filter;

public final class DisplayName {

    private String text; // 문자열
    private Labeled labelSource;
    
    @Override
    public final String toString() {
        String label = text; 
        
        if (null != labelSource) {
            label = labelSource.getLabel();
        }
        
        return label;
    }
}
