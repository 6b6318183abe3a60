/*
 * Base for actions on whole slides: collectShapes returns the active slide as a one-element list,
 * or null when there is none, so subclasses such as BackgroundAction handle slides.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SlideAction
  extends ShowDialogAction
{
  protected SlideAction(ShowEditorActivity activity, int actionId) {
    super(activity, actionId);
  }

  @Override
  protected final List collectShapes() {
    ArrayList<Slide> arrayList = null;
    Slide slide = ((ShowEditorActivity)getShowActivity()).getActiveSlide();
    if (slide != null) {
      arrayList = new ArrayList<Slide>(1);
      arrayList.add(slide);
    }

    return arrayList;
  }
}
