// Stand-in for the sinovoice FreeWrite engine's result callback (com.sinovoice.a_2): the engine
// calls it with the candidates of a recognition, separated by spaces.
package com.sinovoice;

public interface a_2 {
	void callBackProc(int type, int etaDuration, String results);
}
