package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import awt.a_2;
import awt.h;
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
        colorMap.put("scrollBar", h.aa.b());
        colorMap.put("background", h.D.b());
        colorMap.put("activeCaption", h.E.b());
        colorMap.put("inactiveCaption", h.H.b());
        colorMap.put("menu", h.N.b());
        colorMap.put("windowFrame", h.L.b());
        colorMap.put("menuText", h.O.b());
        colorMap.put("captionText", h.F.b());
        colorMap.put("activeBorder", h.G.b());
        // The key "_activeBorder" with a leading underscore is a separate entry from
        // "activeBorder" and maps to a different constant.
        colorMap.put("_activeBorder", h.J.b());
        colorMap.put("inactiveBorder", h.J.b());
        colorMap.put("highlight", h.R.b());
        colorMap.put("highlightText", h.S.b());
        colorMap.put("btnFace", h.U.b());
        colorMap.put("btnShadow", h.Y.b());
        colorMap.put("grayText", h.T.b());
        colorMap.put("btnText", h.V.b());
        colorMap.put("inactiveCaptionText", h.I.b());
        colorMap.put("btnHighlight", h.W.b());
        colorMap.put("3dDkShadow", h.Z.b());
        colorMap.put("3dLight", h.X.b());
        colorMap.put("infoText", h.ac.b());
        colorMap.put("infoBk", h.ab.b());
        // "window" and "windowText" take their values from Color constants, not from SystemColor
        // like the other entries.
        colorMap.put("window", a_2.b.b());
        colorMap.put("windowText", a_2.j.b());
    }
}
