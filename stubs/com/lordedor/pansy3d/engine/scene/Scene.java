// Stand-in for the pansy3d GL engine's scene (see RenderEngine): the camera the models' matrices
// are taken with, a plain perspective looking down -z.
package com.lordedor.pansy3d.engine.scene;

import android.opengl.Matrix;

public class Scene {
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];

    public Scene() {
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.perspectiveM(projectionMatrix, 0, 45.0F, 1.0F, 0.1F, 100.0F);
    }
}
