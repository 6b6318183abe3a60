/*
 * Runs single-character recognition over a gesture: feed() resets the static GestureEncoder buffer
 * and fills it with the gesture's points, and recognize() passes that same buffer to the native
 * HZCharacterRecognize call and folds the first returned code into lastResult. The only state the
 * two calls share is GestureEncoder.buffer, so feed must run before recognize for the result to
 * describe that gesture. A single instance is handed out through getInstance.
 */
package com.tf.thinkdroid.recognize.gesture;

import com.sinovoice.GestureRecog.GestureRecog;
import com.tf.thinkdroid.recognize.gesture.graphic.Gesture;

/**
 * Gesture recognition class
 */
public final class CharacterRecognizer {

    /**
     * Guards the lazy creation in getInstance so that concurrent first calls all get the same
     * instance.
     */
    static final Object lock = new Object();
    
    private static CharacterRecognizer instance = null;

    byte[] buffer;
    GestureRecog recognizer;
    boolean ready = false;
    
    /**
     * Mapped code from the last recognize call that got a positive return; -1 before any such call
     * and for any code the mapping does not list.
     */
    int lastResult = -1;
    

    public static CharacterRecognizer getInstance() {

        synchronized (lock) {

            if (instance == null) {
                instance = new CharacterRecognizer();
            }
            
            return instance;
        }
    }

    
    /**
     * Constructor
     */
    public CharacterRecognizer() {        
    }
    

    /**
     * Feed recognizer with data
     * @param curGesture
     */
    public static void feed(Gesture curGesture) {

        // Writing the (-1,-1) end marker first means a null gesture, which encode leaves
        // untouched, reads as an empty buffer instead of the previous gesture's points.
        GestureEncoder.clear();
        GestureEncoder.encode(curGesture);
    }
    
    
    /**
     * Recognize current Data buffer
     * @return true if something was recognized
     */
    public final boolean recognize() {

        boolean result = true;
        
        // Output array for the native call; only element 0 is read below.
        short[] pCodeAry = new short[51];
        
        int retCode = recognizer.HZCharacterRecognize(GestureEncoder.buffer, pCodeAry);
        
        // A positive return means at least one candidate came back; zero or negative leaves
        // lastResult unchanged and makes the method return false.
        if (retCode > 0) {
            // The first candidate is compared as decimal text. Most codes come in pairs that fold
            // to one value, e.g. 3 or 4 give 2 and 12 or 13 give 24, while 50 and any unlisted
            // code give -1; the method still returns true then.
            String resultCode = pCodeAry[0] + "";
            
            if (resultCode.equals("1")) lastResult = 0;
            else if (resultCode.equals("2")) lastResult = 0;
            else if (resultCode.equals("3")) lastResult = 2;
            else if (resultCode.equals("4")) lastResult = 2;
            else if (resultCode.equals("5")) lastResult = 5;
            else if (resultCode.equals("6")) lastResult = 5;
            else if (resultCode.equals("7")) lastResult = 4;
            else if (resultCode.equals("8")) lastResult = 4;
            else if (resultCode.equals("9")) lastResult = 8;
            else if (resultCode.equals("10")) lastResult = 8;
            else if (resultCode.equals("11")) lastResult = 19;
            else if (resultCode.equals("12")) lastResult = 24;
            else if (resultCode.equals("13")) lastResult = 24;
            else if (resultCode.equals("14")) lastResult = 21;
            else if (resultCode.equals("15")) lastResult = 1;
            else if (resultCode.equals("16")) lastResult = 1;
            else if (resultCode.equals("17")) lastResult = 1;
            else if (resultCode.equals("18")) lastResult = 1;
            else if (resultCode.equals("19")) lastResult = 3;
            else if (resultCode.equals("20")) lastResult = 3;
            else if (resultCode.equals("21")) lastResult = 6;
            else if (resultCode.equals("22")) lastResult = 6;
            else if (resultCode.equals("23")) lastResult = 7;
            else if (resultCode.equals("24")) lastResult = 7;
            else if (resultCode.equals("25")) lastResult = 9;
            else if (resultCode.equals("26")) lastResult = 9;
            else if (resultCode.equals("27")) lastResult = 9;
            else if (resultCode.equals("28")) lastResult = 9;
            else if (resultCode.equals("29")) lastResult = 10;
            else if (resultCode.equals("30")) lastResult = 10;
            else if (resultCode.equals("31")) lastResult = 11;
            else if (resultCode.equals("32")) lastResult = 11;
            else if (resultCode.equals("33")) lastResult = 12;
            else if (resultCode.equals("34")) lastResult = 12;
            else if (resultCode.equals("35")) lastResult = 13;
            else if (resultCode.equals("36")) lastResult = 13;
            else if (resultCode.equals("37")) lastResult = 15;
            else if (resultCode.equals("38")) lastResult = 15;
            else if (resultCode.equals("39")) lastResult = 14;
            else if (resultCode.equals("40")) lastResult = 14;
            else if (resultCode.equals("41")) lastResult = 16;
            else if (resultCode.equals("42")) lastResult = 16;
            else if (resultCode.equals("43")) lastResult = 17;
            else if (resultCode.equals("44")) lastResult = 17;
            else if (resultCode.equals("45")) lastResult = 18;
            else if (resultCode.equals("46")) lastResult = 18;
            else if (resultCode.equals("47")) lastResult = 20;
            else if (resultCode.equals("48")) lastResult = 20;
            else if (resultCode.equals("49")) lastResult = 22;
            else if (resultCode.equals("50")) lastResult = -1;
            else 
                lastResult = -1;     
        } else {
            result = false;
        }
        
        return result;
    }
    
    
    public static void reset() {
    }

}
