// Stand-in for the sinovoice gesture/character recognizer (native,
// com.sinovoice.GestureRecog.GestureRecog). Its library does not load on this host, so nothing is
// recognized: 0 candidates.
package com.sinovoice.GestureRecog;

public class GestureRecog {
	/**
	 * Recognizes the strokes in points (x,y pairs, -1,0 after a stroke, -1,-1 at the end) and
	 * writes the candidates' codes to codes; answers how many there are.
	 */
	public int HZCharacterRecognize(short[] points, short[] codes) {
		return 0;
	}
}
