/*
 * Resolves DrawingML system color names to ARGB ints taken from the Java platform's SystemColor
 * constants, except window and windowText, which are fixed to plain white and black. The static
 * block fills the map when the class loads, and getSystemColor only reads it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.HashMap;

/**
 * Maps DrawingML system color names to the matching system colors.
 */
public final class SystemColorMap {
    /**
     * Values are stored as Integer, each taken from getRGB() on a SystemColor or Color constant when
     * the class loads. They do not follow later changes to those constants.
     */
    private static HashMap colorMap = new HashMap();
    
    /**
     * The cast unboxes the stored Integer. For a name that is not in the map, get returns null and
     * the unboxing throws NullPointerException, so callers must pass one of the keys below,
     * matched case-sensitively.
     */
    public static int getSystemColor(String key) {
        return (Integer)colorMap.get(key);
    }
    
    static {
        colorMap.put("scrollBar", SystemColor.scrollbar.getRGB());
        colorMap.put("background", SystemColor.desktop.getRGB());
        colorMap.put("activeCaption", SystemColor.activeCaption.getRGB());
        colorMap.put("inactiveCaption", SystemColor.inactiveCaption.getRGB());
        colorMap.put("menu", SystemColor.menu.getRGB());
        colorMap.put("windowFrame", SystemColor.windowBorder.getRGB());
        colorMap.put("menuText", SystemColor.menuText.getRGB());
        colorMap.put("captionText", SystemColor.activeCaptionText.getRGB());
        colorMap.put("activeBorder", SystemColor.activeCaptionBorder.getRGB());
        // "_activeBorder" and "inactiveBorder" both read inactiveCaptionBorder, so they always
        // hold the same value.
        colorMap.put("_activeBorder", SystemColor.inactiveCaptionBorder.getRGB());
        colorMap.put("inactiveBorder", SystemColor.inactiveCaptionBorder.getRGB());
        colorMap.put("highlight", SystemColor.textHighlight.getRGB());
        colorMap.put("highlightText", SystemColor.textHighlightText.getRGB());
        colorMap.put("btnFace", SystemColor.control.getRGB());
        colorMap.put("btnShadow", SystemColor.controlShadow.getRGB());
        colorMap.put("grayText", SystemColor.textInactiveText.getRGB());
        colorMap.put("btnText", SystemColor.controlText.getRGB());
        colorMap.put("inactiveCaptionText", SystemColor.inactiveCaptionText.getRGB());
        colorMap.put("btnHighlight", SystemColor.controlHighlight.getRGB());
        colorMap.put("3dDkShadow", SystemColor.controlDkShadow.getRGB());
        colorMap.put("3dLight", SystemColor.controlLtHighlight.getRGB());
        colorMap.put("infoText", SystemColor.infoText.getRGB());
        colorMap.put("infoBk", SystemColor.info.getRGB());
        // These two entries ignore the platform palette: "window" stores -1 (0xFFFFFFFF) and
        // "windowText" stores 0xFF000000.
        colorMap.put("window", Color.WHITE.getRGB());
        colorMap.put("windowText", Color.BLACK.getRGB());
    }
}
