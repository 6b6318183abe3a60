// Stand-in for the pansy3d GL engine's shader manager (see RenderEngine): one program for each
// pair of shader sources, given as raw resource ids or as the built-in ids of ShaderProgram.
package com.lordedor.pansy3d.engine.resourcemanager;

import java.util.HashMap;
import java.util.Map;

public class ShaderManager {
    private final Map<Long, ShaderProgram> programs = new HashMap<Long, ShaderProgram>();

    public synchronized ShaderProgram getProgram(int vertexShader, int fragmentShader) {
        Long key = Long.valueOf(((long) vertexShader << 32) | (fragmentShader & 0xffffffffL));
        ShaderProgram program = programs.get(key);
        if (program == null) {
            program = new ShaderProgram(vertexShader, fragmentShader);
            programs.put(key, program);
        }
        return program;
    }
}
