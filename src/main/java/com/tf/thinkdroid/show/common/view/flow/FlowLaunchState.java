/*
 * Holds the activity's flow-mode flags, with the starting mode chosen in the constructor. Tablets
 * get no flow mode, so readOnly starts false there. On other devices, readOnly starts true only in
 * portrait. readOnlyInitial starts equal to readOnly.
 */
package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * Whether the presentation shows in flow mode (all slides one under the other, read only) or
 * page mode, as decided when the activity starts. Flow mode is offered on phones; a phone in
 * portrait starts in it.
 */
public final class FlowLaunchState {
	public final ShowActivity activity;
	/** True in flow mode. */
	public boolean readOnly;
	/** The mode before the last change. */
	public boolean readOnlyInitial;
	/** Set once the flow view has been laid out. */
	public boolean initialized;
	public boolean isFlowModeSupported;
	public boolean isModeChanged;

	public FlowLaunchState(ShowActivity activity) {
		this.activity = activity;
		this.isFlowModeSupported = !activity.isTabletMode();
		// Example: a phone in landscape has flow mode supported but starts with readOnly false.
		this.readOnly = isFlowModeSupported && activity.isPortrait();
		this.readOnlyInitial = readOnly;
	}
}
