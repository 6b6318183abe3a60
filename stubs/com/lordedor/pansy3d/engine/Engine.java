// Stand-in for the pansy3d GL engine: the native-backed 3D renderer that plays slide transitions on
// a GLSurfaceView overlay is not part of this source. This stand-in does not come up: init reports
// failure, so the slide show changes slides without a transition (the show's own fallback). The
// fields are the ones the show reads and clears.
package com.lordedor.pansy3d.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.lordedor.pansy3d.EngineConfig;
import com.lordedor.pansy3d.FrameListener;
import com.lordedor.pansy3d.engine.model.TransitionModel;
import com.lordedor.pansy3d.engine.resourcemanager.ResourceManager;
import com.lordedor.sidetransition.InitCallback;

public class Engine {
    public GLSurfaceView surfaceView;
    public final ResourceManager resources = new ResourceManager();
    public final TransitionManager transitionManager = new TransitionManager();
    public FrameListener frameListener;
    public boolean paused;

    /**
     * Starts the engine on the surface; false when it cannot run, and then the callback is not
     * called.
     */
    public boolean init(Context context, GLSurfaceView surfaceView, InitCallback callback, EngineConfig config) {
        return false;
    }

    public TransitionModel getActiveTransition() {
        return transitionManager.getCurrentTransition();
    }
}
