// Stand-in for the pansy3d GL engine's per-frame hook (see engine/Engine): told the transition's
// progress, 0 to 1, before each frame is drawn.
package com.lordedor.pansy3d;

public interface FrameListener {
    boolean onFrame(float progress);
}
