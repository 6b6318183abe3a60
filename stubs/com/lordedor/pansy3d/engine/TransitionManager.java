// Stand-in for the pansy3d GL engine's transition manager (see Engine): the transition model the
// overlay plays.
package com.lordedor.pansy3d.engine;

import com.lordedor.pansy3d.engine.model.TransitionModel;

public class TransitionManager {
    TransitionModel current;

    public TransitionModel getCurrentTransition() {
        return current;
    }
}
