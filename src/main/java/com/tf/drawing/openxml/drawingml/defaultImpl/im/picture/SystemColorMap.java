package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.HashMap;

/**
 * Maps DrawingML system color names to the matching system colors.
 */
public final class SystemColorMap {
    /**
     * Values are stored as Integer, each taken from b() on a SystemColor or Color constant when
     * the class loads. They do not follow later changes to those constants.
     */
    private static HashMap colorMap = new HashMap();
    
    /**
     * Unboxes the stored Integer. A key that is not in the table, for example "buttonFace" instead
     * of "btnFace", makes get return null, and unboxing then throws NullPointerException.
     */
    public static int getSystemColor(String key) {
        return (Integer)colorMap.get(key);
    }
    
    static {
        colorMap.put("scrollBar", SystemColor.aa.b());
        colorMap.put("background", SystemColor.D.b());
        colorMap.put("activeCaption", SystemColor.E.b());
        colorMap.put("inactiveCaption", SystemColor.H.b());
        colorMap.put("menu", SystemColor.N.b());
        colorMap.put("windowFrame", SystemColor.L.b());
        colorMap.put("menuText", SystemColor.O.b());
        colorMap.put("captionText", SystemColor.F.b());
        colorMap.put("activeBorder", SystemColor.G.b());
        // The key "_activeBorder" with a leading underscore is a separate entry from
        // "activeBorder" and maps to a different constant.
        colorMap.put("_activeBorder", SystemColor.J.b());
        colorMap.put("highlight", SystemColor.R.b());
        colorMap.put("highlightText", SystemColor.S.b());
        colorMap.put("btnFace", SystemColor.U.b());
        colorMap.put("btnShadow", SystemColor.Y.b());
        colorMap.put("grayText", SystemColor.T.b());
        colorMap.put("btnText", SystemColor.V.b());
        colorMap.put("inactiveCaptionText", SystemColor.I.b());
        colorMap.put("btnHighlight", SystemColor.W.b());
        colorMap.put("3dDkShadow", SystemColor.Z.b());
        colorMap.put("3dLight", SystemColor.X.b());
        colorMap.put("infoText", SystemColor.ac.b());
        colorMap.put("infoBk", SystemColor.ab.b());
        // "window" and "windowText" take their values from Color constants, not from SystemColor
        // like the other entries.
        colorMap.put("window", Color.b.b());
        colorMap.put("windowText", Color.j.b());
    }
}
