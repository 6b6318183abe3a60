package com.tf.thinkdroid.spopup.v2.util;

/**
 * This class contains the common limitation for the component id.
 */
public final class ComponentLimits {
	
	/**
	 * Allocate the component id.
	 * @return the allocated component id.
	 */
	public static int allocateComponentIds(int bandCount, int maximumItemCount) {
        // Reserves two ids plus one per band plus 14 per item. For example, 3 bands and 10 items
        // give 3 + 2 + 140 = 145. The sum is plain int arithmetic.
        int totalCount = bandCount + 2 + maximumItemCount * 14;
        
        checkComponentLimit(bandCount, totalCount);
		
		return totalCount;
	}

	/**
	 * Throws when the product of the two values is negative.
	 */
    public static void checkComponentLimit(int bandCount, int totalCount) {
        // Both values are widened to long before multiplying, so the product itself cannot
        // overflow. It is negative only when exactly one of the two values is negative.
        long range = ((long)bandCount * (long)totalCount);
		if (range < 0) {
		    throw new RuntimeException(
				"Too many componenets are created. It exceeds the limit. Please re-check SPopupConstValues.");
		}
	}
    
}
