// Stand-in for the pansy3d GL engine's mesh (see RenderEngine): a grid of columns x rows quads over
// the unit square, drawn as triangles from its vertex and texture coordinates.
package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Mesh {
    public final FloatBuffer positions;
    public final FloatBuffer texCoords;
    public final int vertexCount;

    public Mesh(int columns, int rows) {
        vertexCount = columns * rows * 6;
        positions = buffer(vertexCount * 3);
        texCoords = buffer(vertexCount * 2);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                float u0 = (float) c / columns, u1 = (float) (c + 1) / columns;
                float v0 = (float) r / rows, v1 = (float) (r + 1) / rows;
                float[][] corners = { { u0, v0 }, { u1, v0 }, { u0, v1 }, { u1, v0 }, { u1, v1 }, { u0, v1 } };
                for (float[] uv : corners) {
                    positions.put(uv[0] * 2.0F - 1.0F).put(1.0F - uv[1] * 2.0F).put(0.0F);
                    texCoords.put(uv[0]).put(uv[1]);
                }
            }
        }
        positions.position(0);
        texCoords.position(0);
    }

    private static FloatBuffer buffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
