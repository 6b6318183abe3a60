// Stand-in for the 3D transition library's start callback (see com/lordedor/pansy3d/engine/Engine):
// told whether the engine came up.
package com.lordedor.sidetransition;

public interface InitCallback {
    void onReady();

    void onFailed();
}
