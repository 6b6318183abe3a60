/*
 * Declares native get and set calls for one shape's animated values, such as position, size,
 * rotation, fill and opacity. Every call takes the handle from CreateVariableManager, as
 * VariableManagerHolder passes it, even though the parameter is named animationManager.
 */
package com.lordedor.animation.jni;

public class JNIAnimationVariableFactory {

    /**
     * Each getter takes an isReset flag along with the handle and returns the value as native code
     * gives it; the class keeps no fields, so nothing is cached.
     */
    public native double GetX(long animationManager, boolean isReset);

    public native double GetY(long animationManager, boolean isReset);

    public native double GetW(long animationManager, boolean isReset);

    public native double GetH(long animationManager, boolean isReset);

    public native double GetRotate(long animationManager, boolean isReset);

    public native int GetEffectFilter(long animationManager, boolean isReset);

    public native double GetEffectProgress(long animationManager,boolean isReset);

    public native int GetEffectTransition(long animationManager, boolean isReset);

    public native boolean GetFillOn(long animationManager, boolean isReset);

    public native long GetFillColor(long animationManager, boolean isReset);

    public native boolean GetFlipH(long animationManager, boolean isReset);

    public native boolean GetFlipV(long animationManager, boolean isReset);

    public native int GetPresetClass(long animationManager, boolean isReset);

    public native double GetXShear(long animationManager, boolean isReset);

    public native double GetScaleX(long animationManager, boolean isReset);

    public native double GetScaleY(long animationManager, boolean isReset);

    public native double GetStyleOpacity(long animationManager, boolean isReset);

    public native boolean IsVisible(long animationManager, boolean isReset);

    public native long CreateVariableManager();

    public native void DestroyVariableManager(long animationManager);

    /**
     * Input and output each have a Start and a Finish call; the class stores nothing and does not
     * check that they are paired.
     */
    public native void FinishVariableInput(long animationManager);

    public native void FinishVariableOutput(long animationManager);

    /**
     * IsChanged and IsDrawable take their type arguments as longs, passed through unchanged.
     */
    public native boolean IsChanged(long animationManager, long variableType);

    public native boolean IsDrawable(long animationManager, long shapeType);

    /**
     * Setters take the handle and one value each; unlike the getters they carry no isReset flag.
     */
    public native void SetFillOn(long animationManager, boolean value);

    public native void SetFillColor(long animationManager, long colorValue);

    public native void SetFlipH(long animationManager, boolean value);

    public native void SetFlipV(long animationManager, boolean value);

    public native void SetRotate(long animationManager, double value);

    public native void SetScaleX(long animationManager, double value);

    public native void SetScaleY(long animationManager, double value);

    public native void SetH(long animationManager, double value);

    public native void SetW(long animationManager, double value);

    public native void SetX(long animationManager, double value);

    public native void SetY(long animationManager, double value);

    public native void SetStrokeOn(long animationManager, boolean value);

    public native void SetVisible(long animationManager, boolean value);

    /**
     * StartVariableInput is keyed by a shape ID, while StartVariableOutput takes a destination
     * object handle.
     */
    public native void StartVariableInput(long animationManager, long shapeID);

    public native void StartVariableOutput(long animationManager,
            long destObj);

    public native void SetStyleOpacity(long animationManager, double StyleOpacity);
}
