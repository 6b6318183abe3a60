// Stand-in for the pansy3d GL engine's texture manager (see engine/Engine): scratch space for the
// GL texture names the show makes and deletes on the GL thread.
package com.lordedor.pansy3d.engine.resourcemanager;

public class TextureManager {
    public final int[] idBuffer = new int[1];

    /** Drops the textures every engine keeps; the stand-in engine keeps none of its own. */
    public static void clearAll() {
    }
}
