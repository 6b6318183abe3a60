// Stand-in for the 3D transition library's side-transition settings (see
// com/lordedor/pansy3d/engine/Engine); the show keeps one per slide entry.
package com.lordedor.sidetransition;

public class SideTransitionParams {
}
