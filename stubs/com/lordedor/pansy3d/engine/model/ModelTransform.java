// Stand-in for the pansy3d GL engine's model transform (see RenderEngine): a position and a
// scale, and the model matrix they make.
package com.lordedor.pansy3d.engine.model;

import android.opengl.Matrix;

public class ModelTransform {
    public float x, y, z;
    public float scaleX = 1.0F, scaleY = 1.0F, scaleZ = 1.0F;

    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setScale(float x, float y, float z) {
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
    }

    public float[] getMatrix() {
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        Matrix.translateM(m, 0, x, y, z);
        Matrix.scaleM(m, 0, scaleX, scaleY, scaleZ);
        return m;
    }
}
