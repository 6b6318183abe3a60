// Stand-in for the pansy3d GL engine's cached GL object (see engine/Engine): freed with release().
package com.lordedor.pansy3d.engine.resourcemanager;

public interface Resource {
    void release();
}
