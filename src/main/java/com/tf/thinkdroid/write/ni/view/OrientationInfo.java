/*
 * Reports whether the default display is natively wide: at rotation 0 or 180 the width must exceed
 * the height, while at 90, 270 or any other value the height must exceed the width, since turning
 * the device swaps the two. The public fields carry no logic here.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class OrientationInfo {
	
	public int rotation;
	public int orientation;
	public boolean isWide; // a flag of widescreen
	public boolean isLocked;
	
	public static boolean isWideScreen(Context context) {
		boolean isWide;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
			
		switch (display.getRotation()) {
		case Surface.ROTATION_0 :
		case Surface.ROTATION_180 :
			isWide = (display.getWidth() > display.getHeight());
			break;
		case Surface.ROTATION_90 :
		case Surface.ROTATION_270 :
		default :
			isWide = (display.getWidth() < display.getHeight());
			break;
		}
		
		return isWide;
	}

}
