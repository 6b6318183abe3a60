/*
 * Declares the native calls that build an animation document through a factory handle.
 * CreateAnimDocFactory returns the handle, each setter or Add call takes it first and writes one
 * property into that native factory, and DestroyAnimDocFactory frees it. The class holds no state
 * of its own, so the caller keeps the handle, as AnimDocFactoryHolder does and then resets its
 * copy to 0 after destroying.
 */
package com.lordedor.animation.jni;

public class JNIAnimationDocFactory {

    public native void SetAccel(long animationDocFactory, int iAccel);

    public native void SetAnim(long animationDocFactory, int iAnim);

    /**
     * The plain By, From and To values go in as strings, while the color, motion, rotation and
     * scale variants below take typed values.
     */
    public native void SetAnimBy(long animationDocFactory, String by);

    public native void SetAnimCalcMode(long animationDocFactory,
            int iAnimCalcMode);

    public native void SetAnimClr(long animationDocFactory, int iAnimClr);

    /**
     * Color components travel as three Java chars, each a 16-bit unsigned value, one for each of
     * the red, green and blue channels.
     */
    public native void SetAnimClrBy(long animationDocFactory, char rBy,
            char gBy, char bBy);

    public native void SetAnimClrFrom(long animationDocFactory, char rFrom,
            char gFrom, char bFrom);

    public native void SetAnimClrTo(long animationDocFactory, char rTo,
            char gTo, char bTo);

    public native void SetAnimEffect(long animationDocFactory, int iAnimEffect);

    public native void SetAnimFrom(long animationDocFactory, String from);

    public native void SetAnimMotion(long animationDocFactory, int iAnimMotion);

    /**
     * Motion offsets and start points are doubles; rotation below takes whole degrees as ints, and
     * scale takes a pair of percents for x and y.
     */
    public native void SetAnimMotionBy(long animationDocFactory, double xBy,
            double yBy);

    public native void SetAnimMotionFrom(long animationDocFactory, double xFrom,
            double yFrom);

    public native void SetAnimRot(long animationDocFactory, int iAnimRot);

    public native void SetAnimRotationBy(long animationDocFactory,
            int degreeBy);

    public native void SetAnimRotationFrom(long animationDocFactory,
            int degreeFrom);

    public native void SetAnimRotationTo(long animationDocFactory, int degreeTo);

    public native void SetAnimScale(long animationDocFactory, int iAnimScale);

    public native void SetAnimScaleBy(long animationDocFactory,
            double percentXBy, double percentYBy);

    public native void SetAnimScaleFrom(long animationDocFactory,
            double percentXFrom, double percentYFrom);

    public native void SetAnimScaleTo(long animationDocFactory,
            double percentXTo, double percentYTo);

    public native void SetAnimTo(long animationDocFactory, String to);

    public native void SetAudio(long animationDocFactory, int iAudio);

    public native void SetAutoRev(long animationDocFactory, boolean bAutoRev);

    public native void SetClrSpc(long animationDocFactory, int iClrSpc);

    public native void SetCmd(long animationDocFactory, int iCmd);

    public native void SetDecel(long animationDocFactory, int iDecel);

    public native void SetDir(long animationDocFactory, int iDir);

    /**
     * A duration comes as an int plus a separate isIndefinite flag; SetRepeatCount and the time
     * and delay arguments of the Add calls below pair their ints with the same kind of flag.
     */
    public native void SetDur(long animationDocFactory, int dur,
            boolean isIndefinite);

    public native void SetEffectFilter(long animationDocFactory,
            String effectFilter);

    public native void SetEffectTranstion(long animationDocFactory,
            int iEffectTransition);

    public native void SetExeclusive(long animationDocFactory, int iExclusive);

    public native void SetFill(long animationDocFactory, int iFill);

    public native void SetOK(long animationDocFactory, int iOK);

    public native void SetParallel(long animationDocFactory, int everyCount);

    public native void SetPath(long animationDocFactory, String path);

    public native void SetPresetClass(long animationDocFactory,
            int iPresetClass);

    public native void SetPresetId(long animationDocFactory, int iPresetID);

    public native void SetRepeatCount(long animationDocFactory, int everyCount,
            boolean isIndefinite);

    public native void SetSequence(long animationDocFactory, int everyCount);

    public native void SetSet(long animationDocFactory, int iSet);

    public native void SetSpd(long animationDocFactory, int iSpd);

    /**
     * The target is named by a shape type and an index rather than by a handle.
     */
    public native void SetTargetElement(long animationDocFactory,
            int iShapeType, int iIndex);

    public native void SetTmFilter(long animationDocFactory, String tmFilter);

    /**
     * Each SetTo variant sends the target value in its own Java type: boolean, three color chars,
     * float, int or string.
     */
    public native void SetToBool(long animationDocFactory, boolean to);

    public native void SetToColor(long animationDocFactory, char r, char g,
            char b);

    public native void SetToFloat(long animationDocFactory, float to);

    public native void SetToInt(long animationDocFactory, int to);

    public native void SetToString(long animationDocFactory, String to);

    public native void SetVideo(long animationDocFactory, int iVideo);

    public native void AddAttrName(long animationDocFactory, String attrName);

    /**
     * Each AddTav call adds one entry made of a time, its indefinite flag, a result string and a
     * value whose Java type matches the method name.
     */
    public native void AddTavColor(long animationDocFactory, int iTime,
            boolean isTimeIndefinite, String resultColor, char r, char g, char b);

    public native void AddTavInt(long animationDocFactory, int iTime,
            boolean isTimeIndefinite, String resultInt, int value);

    public native void AddTavString(long animationDocFactory, int iTime,
            boolean isTimeIndefinite, String resultString, String value);

    public native void AddTavFloat(long animationDocFactory, int iTime,
            boolean isTimeIndefinite, String resultfloat, float value);

    public native void AddTavBool(long animationDocFactory, int iTime,
            boolean isTimeIndefinite, String resultBool, boolean value);

    /**
     * AddPrevCond, AddNextCond and AddStartCond share one signature: an event, a delay with its
     * indefinite flag, and a parent event and time.
     */
    public native void AddPrevCond(long animationDocFactory, int iEvent,
            int iDelay, boolean isDelayIndefinite, int parentEvent,
            int parentTime);

    public native void AddNextCond(long animationDocFactory, int iEvent,
            int iDelay, boolean isDelayIndefinite, int parentEvent,
            int parentTime);

    public native void AddStartCond(long animationDocFactory, int iEvent,
            int iDelay, boolean isDelayIndefinite, int parentEvent,
            int parentTime);

    /**
     * Returns the long handle that every other method in this class takes as its first argument.
     */
    public native long CreateAnimDocFactory();

    public native void DestroyAnimDocFactory(long animationDocFactory);

}
