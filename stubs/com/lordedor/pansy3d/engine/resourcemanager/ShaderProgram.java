// Stand-in for the pansy3d GL engine's shader program (see RenderEngine): a GL program with the
// attribute and uniform names the transition shaders use (Position, TexCoord, MVPMatrix, Sampler,
// Sampler2 ...), the mesh it draws and the textures bound to its units.
package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lordedor.pansy3d.engine.model.ModelTransform;
import com.lordedor.pansy3d.engine.scene.Scene;

public class ShaderProgram {
    /** Built-in shader ids (negative, apart from raw resource ids). */
    public static final int TEXTURE_VERTEX_SHADER = -1;
    public static final int TEXTURE_FRAGMENT_SHADER = -2;
    public static final int TEXTURE_ALPHA_VERTEX_SHADER = -3;
    public static final int TEXTURE_ALPHA_FRAGMENT_SHADER = -4;

    public final int vertexShader;
    public final int fragmentShader;
    public int programId;
    private Mesh mesh;

    public ShaderProgram(int vertexShader, int fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.programId = GLES20.glCreateProgram();
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(programId, name);
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
        int position = GLES20.glGetAttribLocation(programId, "Position");
        int texCoord = GLES20.glGetAttribLocation(programId, "TexCoord");
        if (position >= 0) {
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mesh.positions);
        }
        if (texCoord >= 0) {
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mesh.texCoords);
        }
    }

    public static void setFloat(int location, float value) {
        GLES20.glUniform1f(location, value);
    }

    public static void setInt(int location, int value) {
        GLES20.glUniform1i(location, value);
    }

    /** Sets MVPMatrix from the model's transform and the scene's camera (and an extra matrix). */
    public void setMatrices(ModelTransform transform, Scene scene, float[] extra) {
        float[] model = transform.getMatrix();
        if (extra != null) {
            float[] m = new float[16];
            Matrix.multiplyMM(m, 0, model, 0, extra, 0);
            model = m;
        }
        float[] viewModel = new float[16];
        float[] mvp = new float[16];
        Matrix.multiplyMM(viewModel, 0, scene.viewMatrix, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, scene.projectionMatrix, 0, viewModel, 0);
        GLES20.glUniformMatrix4fv(getUniformLocation("MVPMatrix"), 1, false, mvp, 0);
    }

    public void bindTextureUnit(Texture texture, int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture == null ? 0 : texture.id);
        setInt(getUniformLocation(unit == 0 ? "Sampler" : "Sampler" + (unit + 1)), unit);
    }

    public void bindTexture(Texture texture) {
        bindTextureUnit(texture, 0);
    }

    public void unbind() {
        GLES20.glUseProgram(0);
        mesh = null;
    }
}
