// Stand-in for the pansy3d GL engine's start options (see engine/Engine).
package com.lordedor.pansy3d;

public class EngineConfig {
    public boolean debugMode;
}
