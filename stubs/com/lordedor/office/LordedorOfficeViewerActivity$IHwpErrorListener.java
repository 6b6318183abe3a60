// Stand-in for the host app's HWP viewer (its error listener), which this project does not have.
package com.lordedor.office;

/** Gets the engine's error code when the viewer's error handling is handed to the caller. */
public interface LordedorOfficeViewerActivity$IHwpErrorListener {

	public void onErrorCode(int code);
}
