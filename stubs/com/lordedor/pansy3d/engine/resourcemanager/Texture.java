// Stand-in for the pansy3d GL engine's texture (see RenderEngine): a GL texture name and its size.
package com.lordedor.pansy3d.engine.resourcemanager;

public class Texture {
    public final int id;
    public final int target;
    public final int width;
    public final int height;

    public Texture(int id, int target, int width, int height) {
        this.id = id;
        this.target = target;
        this.width = width;
        this.height = height;
    }
}
