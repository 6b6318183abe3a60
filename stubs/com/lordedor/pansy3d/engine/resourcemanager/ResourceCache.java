// Stand-in for the pansy3d GL engine's resource cache (see engine/Engine): entries by name.
package com.lordedor.pansy3d.engine.resourcemanager;

import java.util.HashMap;

public class ResourceCache {
    public final HashMap<String, ResourceEntry> entries = new HashMap<String, ResourceEntry>();
}
