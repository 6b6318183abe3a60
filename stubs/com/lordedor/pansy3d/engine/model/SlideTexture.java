// Stand-in for the pansy3d GL engine's video texture of a slide (see RenderEngine): the texture a
// frame of the slide's video is in, when the slide has one.
package com.lordedor.pansy3d.engine.model;

import com.lordedor.pansy3d.engine.resourcemanager.Texture;

public class SlideTexture {
    public Texture texture;
}
