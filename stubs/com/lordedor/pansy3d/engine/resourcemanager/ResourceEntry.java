// Stand-in for the pansy3d GL engine's resource cache entry (see engine/Engine).
package com.lordedor.pansy3d.engine.resourcemanager;

public class ResourceEntry {
    public Resource handle;
}
