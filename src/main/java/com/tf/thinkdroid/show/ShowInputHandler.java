/*
 * Base for the viewer's input handlers: it adds key handling that returns false until a subclass
 * overrides it, press coordinates, an active flag and a debounce check.
 */
package com.tf.thinkdroid.show;

import android.view.KeyEvent;
import android.view.View;

import com.tf.thinkdroid.common.view.BaseInputHandler;

public abstract class ShowInputHandler extends BaseInputHandler
  implements View.OnGenericMotionListener {
	
  protected final boolean sideBySide;
  protected float downX = -1.0f;
  protected float downY = -1.0f;
  public boolean active = false;
  protected final ShowActivity activity;
  protected long lastEventTime;

  ShowInputHandler(ShowActivity activity, boolean sideBySide) {
    this.activity = activity;
    this.sideBySide = sideBySide;
  }

  public boolean handleKeyEvent(KeyEvent event) {
    return false;
  }
  
  public boolean handleKeyCode(int keyCode) {
	  return false;
  }
  
  // true once at least 150 ms have passed since the last recorded event
  public final boolean isDebounceElapsed() {
	  // Nothing here sets lastEventTime; it starts at 0, so the check passes until a subclass
	  // records an event time.
	  return System.currentTimeMillis() - this.lastEventTime >= 150;
  }
}
