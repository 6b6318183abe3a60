// Stand-in for the 3D transition library's transition callback (see
// com/lordedor/pansy3d/engine/Engine): told when a transition starts to play.
package com.lordedor.sidetransition;

public interface TransitionCallback {
    void onTransitionStarted();
}
