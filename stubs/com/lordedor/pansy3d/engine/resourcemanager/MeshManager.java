// Stand-in for the pansy3d GL engine's mesh manager (see RenderEngine): the meshes by name,
// "quadshape" one quad and "densedshape<c>x<r>" a grid of c x r quads, made once each.
package com.lordedor.pansy3d.engine.resourcemanager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeshManager {
    private static final Pattern GRID = Pattern.compile("densedshape(\\d+)x(\\d+)");
    public final Map<String, Mesh> items = new HashMap<String, Mesh>();

    public synchronized Mesh getMesh(String name) {
        Mesh mesh = items.get(name);
        if (mesh == null) {
            Matcher m = GRID.matcher(name);
            if (m.matches()) {
                mesh = new Mesh(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            } else if ("quadshape".equals(name)) {
                mesh = new Mesh(1, 1);
            } else {
                return null;
            }
            items.put(name, mesh);
        }
        return mesh;
    }
}
