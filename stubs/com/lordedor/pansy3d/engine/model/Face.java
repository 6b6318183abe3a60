// Stand-in for the pansy3d GL engine's cube face (see engine/Engine): the front and back slide
// textures one face of a 3D side transition shows, with the face's kind and option.
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.resourcemanager.Texture;

public class Face {
    public int kind;
    public int option;
    public Texture front;
    public Texture back;

    public void setTextures(Texture front, Texture back) {
        this.front = front;
        this.back = back;
    }
}
