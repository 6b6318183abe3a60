// Stand-in for the pansy3d GL engine's resources (see engine/Engine): cached GL objects, meshes and
// textures.
package com.lordedor.pansy3d.engine.resourcemanager;

public class ResourceManager {
    public final ResourceCache resourceCache = new ResourceCache();
    public final MeshManager meshCache = new MeshManager();
    public final TextureManager textureManager = new TextureManager();
}
