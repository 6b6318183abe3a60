// Stand-in for the host app's HWP viewer (its page-position listener), which this project does not
// have.
package com.lordedor.office;

/** Told when the viewer's engine view moves to another page. */
public interface LordedorOfficeViewerActivity$IPositionChangeListener {

	public void onPositionChanged(LordedorOfficeEngineView view);
}
