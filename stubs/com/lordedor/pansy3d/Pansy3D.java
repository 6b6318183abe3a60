// Stand-in for the pansy3d GL engine (see engine/Engine): the holder of the engine a slide show's
// transition overlay runs.
package com.lordedor.pansy3d;

import com.lordedor.pansy3d.engine.Engine;

public class Pansy3D {
    public Engine engine;
}
