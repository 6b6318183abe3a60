// Stand-in for the pansy3d GL engine (a native-backed 3D transition renderer that is not part of
// this source): the render context the transition models are set up in, with its shader and mesh
// managers. It only keeps what the models ask for; the GL calls go to android.opengl.GLES20.
package com.lordedor.pansy3d.engine;

import com.lordedor.pansy3d.engine.resourcemanager.MeshManager;
import com.lordedor.pansy3d.engine.resourcemanager.ShaderManager;

public class RenderEngine {
    public final ShaderManager shaderManager = new ShaderManager();
    public final MeshManager meshManager = new MeshManager();
}
