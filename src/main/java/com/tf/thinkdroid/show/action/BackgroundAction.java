/*
 * Sets the background fill of the active slide, which SlideAction supplies as the single collected
 * item, from a color chooser popup. performAction turns the chosen item into either an automatic
 * color, which makes the slide follow its master background, or a solid fill built from an ARGB
 * integer; it records a BackgroundEdit per slide inside one compound undo edit and reports the
 * resulting color through setExtraNewValue. showDialog builds the chooser popup once, caches it on
 * the spopup view and then shows it with the slide's current color selected.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.spopup.view.SlideBackgroundRefresher;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.BackgroundEdit;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;

import java.util.List;

public final class BackgroundAction
  extends SlideAction
{
  public BackgroundAction(ShowEditorActivity activity, int id) {
    super(activity, id);
  }

  @Override
  protected final Object resolveItem(Object item) {
    return item;
  }

  @Override
  protected final boolean performAction(List selectedShapes, Object selectedItem, ActionParams extraParams) {
    boolean result = false;

    if (selectedShapes != null && !selectedShapes.isEmpty())
    {
      if (selectedItem != null)
      {
        float opacity = 1.0F;
        MSOColor color = null;
        // The automatic choice is recognised by identity with the SELECTED_AUTOMATIC sentinel; any
        // other item must be an Integer.
        if (Action2.SELECTED_AUTOMATIC == selectedItem) {
          color = new MSOColor(0);
          color.type = 8;
          color.value = 0;
        } else {
          int colorInt = ((Integer)selectedItem).intValue();

          // Swap the red and blue bytes of the ARGB value.
          int rgb = (colorInt & 0xFF) << 16 | colorInt & 0xFF00 | (colorInt & 0xFF0000) >> 16;
          color = new MSOColor(rgb);
          // Alpha is taken unsigned from the top byte: 0x80112233 gives rgb 0x332211 and opacity
          // 128 / 255, about 0.50.
          opacity = (colorInt >>> 24) / 255.0F;
        }

        FillFormat fillFormat = new FillFormat(false);
        fillFormat.setFilled(true);
        fillFormat.setFillType(0);
        fillFormat.setColor(color);
        fillFormat.setOpacity(opacity);

        // Stays 0 when the resulting background is not filled; with several slides the last
        // slide's value is the one reported.
        int changedColor = 0;

        // True only for the automatic color built above, so picking any chosen color makes the
        // slide stop following the master.
        boolean isAutomatic = (color.type == 8 && color.value == 0);

        ShowDoc doc = getShowActivity().getCore().getDocumentHolder().session.document;
        ShowUndoManager undoManager = null;
        if (getShowActivity() instanceof ShowEditorActivity) {
          undoManager = ((ShowEditorActivity)getShowActivity()).getUndoSupport();
          undoManager.beginCompoundEdit();
        }
        for (Slide slide : (List<Slide>)selectedShapes) {
          result = true;

          // Old state is read before any change so the undo edit can restore it, and the slide
          // index lets the edit find the slide again.
          boolean oldAutomatic = slide.isFollowMasterBackground();
          IShape oldValue = slide.getBackground();

          int slidePosition = doc.getSlideIndex(slide);

          slide.setFollowMasterBackground(isAutomatic);

          if (!slide.isFollowMasterBackground()) {

            // A custom background is a new autoshape with a fresh id from the slide, contained by
            // that slide.
            ShowAutoShape showAutoShape = new ShowAutoShape();

            showAutoShape.setShapeID(slide.allocateShapeId());
            showAutoShape.setContainer(slide);

            if (showAutoShape.isDefined(IShape.FILL_FORMAT)) {
              showAutoShape.setFillFormat(fillFormat);
            } else {
              showAutoShape.setFillFormat((FillFormat)fillFormat.copyFormat());
            }

            if (fillFormat.getBooleanProperty(FillFormat.FILLED)) {
              changedColor = ShapePathUtil.colorWithOpacity(fillFormat.getColor(), fillFormat.getDoubleProperty(FillFormat.OPACITY), showAutoShape);
            }

            slide.setBackground(showAutoShape);
          } else {
            IShape background = slide.getBackground();
            if (background.isDefined(IShape.FILL_FORMAT) && background.getFillFormat().getBooleanProperty(FillFormat.FILLED)) {
              FillFormat backgroundFill = background.getFillFormat();
              changedColor = ShapePathUtil.colorWithOpacity(backgroundFill.getColor(),
                  backgroundFill.getDoubleProperty(FillFormat.OPACITY), background);
            }
          }

          if (undoManager != null) {
            BackgroundEdit backgroundEdit = new BackgroundEdit((ShowEditorActivity)getShowActivity(), slidePosition, oldAutomatic, oldValue, isAutomatic, slide.getBackground());

            undoManager.postEdit(backgroundEdit);
          }
        }

        if (result)
        {
          setExtraNewValue(extraParams, changedColor);
        }

        // Closes the compound edit opened before the loop, grouping every slide's BackgroundEdit.
        if (undoManager != null)
        {
          undoManager.endCompoundEdit();
        }
      }

    }
    return result;
  }

  /**
   * Builds the background popup on first use only; later calls reuse sm.secondaryMenu and the id
   * stored in popupIds[1].
   */
  @Override
  protected final void showDialog(Context context, Object param) {
    ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
    ShowSpopupMenu sm = activity.getSpopupView();
    if (sm.secondaryMenu == null) {
      Resources res = sm.activity.getResources();

      TabbedPopup tabbedPopup = sm.contentManager.createPopup(false);
      tabbedPopup.addTab(res.getString(R.string.show_label_background), -1,
          R.id.show_ui_background_color_chooser_tab_view);
      tabbedPopup.addSubTab(res.getString(R.string.show_label_background),
          R.drawable.sp_submenu_btn_fill_color);

      ColorChooserItem colorChooserItem = new ColorChooserItem(sm.activity, R.id.show_action_format_slide_background, false, true);

      tabbedPopup.addActionTab(null, colorChooserItem);
      // -1 is only an initial selection; the slide's actual color is selected each time the popup
      // is shown below.
      tabbedPopup.setSelected(R.id.show_action_format_slide_background, Integer.valueOf(-1));

      tabbedPopup.setCancelButtonVisible(true);
      sm.activity.popupIds[1] = tabbedPopup.getId();
      sm.secondaryMenu = tabbedPopup;
    }
    ShowViewController modeHandler = sm.activity.getModeHandler();
    // In text select mode that mode is stopped first, and showing is left to a
    // SlideBackgroundRefresher posted 100 ms later instead of happening here.
    if (modeHandler.isTextSelectMode()) {
      modeHandler.stopTextSelectMode();
      sm.activity.getHandler().postDelayed(new SlideBackgroundRefresher(sm), 100L);
    } else {
      sm.contentManager.showPopup(sm.activity.popupIds[1]);

      int selectedBackgroundColor = ShowSpopupMenu.getSlideBackgroundColor(sm.activity.getActiveSlide());
      sm.secondaryMenu.setSelected(R.id.show_action_format_slide_background, Integer.valueOf(selectedBackgroundColor));
    }
  }
}
