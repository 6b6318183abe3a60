/*
 * Groups the three holders the engine works through and creates each of them once, in the
 * constructor.
 */
package com.lordedor.animation;

/**
 * The native animation engine of a slide show: its animation manager, the variable manager that
 * gives the animated shapes' values, and the animation document factory that builds the actors
 * from the slide's timing. The slide show replaces each when it moves to another slide.
 */
public final class AnimationEngine {

    public AnimationManagerHolder managerHolder;

    public VariableManagerHolder variableManagerHolder;

    public AnimDocFactoryHolder animDocFactoryHolder;

    /**
     * The fields are public and not final, so callers may swap any holder later; a fresh engine
     * never holds a null holder.
     */
    public AnimationEngine() {
        managerHolder = new AnimationManagerHolder();
        variableManagerHolder = new VariableManagerHolder();
        animDocFactoryHolder = new AnimDocFactoryHolder();
    }
}
