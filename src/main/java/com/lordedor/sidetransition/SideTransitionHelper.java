/*
 * Declares a play method whose empty body has no effect.
 */
package com.lordedor.sidetransition;

public class SideTransitionHelper {

    public void play() {
    }
}
