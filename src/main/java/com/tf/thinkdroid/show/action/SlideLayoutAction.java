/*
 * Shows the slide layout popup and applies a chosen layout to the selected slides. showDialog
 * builds a tabbed popup once and caches it in the spopup view's tertiaryMenu. The popup has one
 * SlideLayoutPopup for each master that has at least one layout, and those widgets are stored in
 * the action registered for show_action_format_slide_layout. Each call then recomputes that
 * action's layoutIndex and currentMaster and refreshes the widgets. A pick enters through
 * selectLayout and finishWithResult. resolveItem keeps the ID only if a document layout has it.
 * performAction finds that layout among the masters and applies it to each slide under one
 * compound undo edit.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;

import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.LayoutUtil;
import com.tf.show.util.ShowResourceUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.spopup.view.AlphaUpdatingItem;
import com.tf.thinkdroid.show.spopup.view.WidgetsRefreshRunnable;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.undo.edit.SlideLayoutEdit;
import com.tf.thinkdroid.show.widget.SlideLayoutPopup;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 슬라이드 레이아웃 패널을 띄우는 클래스이다
 * 
 */
public final class SlideLayoutAction extends SlideAction {

    /** 레이아웃을 Index의 캐시 */
    public int layoutIndex;
    /**
     * 레이아웃의 Master의 캐시
     */
    public Master currentMaster;
    /** 레이아웃 윗젯 */
    public SlideLayoutPopup[] layoutWidgets;
    
    /** 결과값 처리 부분 */
    @Override
    protected final Object resolveItem(Object id) {
        // The ID is returned only when some layout in the document has that slideId, else null.
        // For example, ID 7 with layouts 5 and 7 gives 7, and ID 9 gives null. The loop visits
        // every layout, but any match yields the same value.
        Integer refId = (Integer) id;
        Integer temp = null;
        if (refId != null) {
            int refId2 = refId.intValue();
            ShowDoc showDoc = getShowActivity().getCore().getDocumentHolder().session.document;
            for (Layout layout : (ArrayList<Layout>) showDoc.getLayouts()) {
                temp = ((refId2 == layout.slideId) ? Integer.valueOf(layout.slideId) : temp);
            }
        }
        return temp;
    }
    
    /**
     * 주어진 레이아웃 ID에 해당하는 썸네일 drawable을 반환한다
     */
    public final BitmapDrawable getLayoutThumbnail(Integer result) {
        // Looks up the drawable by layout ID in drawableCache. The Integer is unboxed to the int
        // key, so result must not be null, and a key with no entry gives null.
        return (BitmapDrawable) drawableCache.get(result);
    }
    
    /** 레이아웃별 썸네일 drawable 캐시 */
    public SparseArray drawableCache = new SparseArray();
    
    public SlideLayoutAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    protected final void showDialog(Context context, Object data) {
        // The popup is built only on the first call for this spopup view. Later calls find
        // tertiaryMenu set and go straight to the refresh step.
        ShowSpopupMenu spopupView = ((ShowEditorActivity) getShowActivity()).getSpopupView();
        // tab을 구성한다
        if (spopupView.tertiaryMenu == null) {
            Resources res = spopupView.activity.getResources();
            TabbedPopup tab = spopupView.contentManager.createPopup(false);
            {
                tab.addTab(res.getString(R.string.show_label_slide_layout), -1, R.id.show_ui_slide_layout_tab_view);
                {
                    ShowResourceUtil.prepare();
                    // Widgets and state are written to the action that the activity has registered
                    // under show_action_format_slide_layout, looked up here, not to this instance
                    // directly.
                    SlideLayoutAction slideLayoutAction =
                            (SlideLayoutAction) spopupView.activity.getAction(R.id.show_action_format_slide_layout);

                    // MasterView로 grouping한다
                    ShowDoc doc = spopupView.activity.getCore().getDocumentHolder().session.document;
                    // Only masters for which getLayoutIndices returns at least one index are kept,
                    // so a master without layouts gets no sub-tab and no widget. wgts is sized to
                    // this filtered count.
                    ArrayList<Master> masters = new ArrayList(doc.getMasters());
                    ArrayList<Master> grouppedMasters = new ArrayList();
                    for (int i = 0; i < masters.size(); i++) {
                        Master master = masters.get(i);
                        ArrayList<Integer> layoutCandidates = doc.getLayoutIndices(master);
                        if (layoutCandidates.size() > 0) {
                            grouppedMasters.add(master);
                        }
                    }
                    
                    // 마스터마다 생성
                    SlideLayoutPopup[] wgts = new SlideLayoutPopup[grouppedMasters.size()];
                    // Each kept master adds two sub-tabs: a disabled label item showing the
                    // master's display name, then an untitled sub-tab holding a SlideLayoutPopup
                    // for that master. This keeps wgts[i] matched with grouppedMasters.get(i).
                    for (int i = 0; i < grouppedMasters.size(); i++) {
                        Master masterview = grouppedMasters.get(i);
                        String t = masterview.getDisplayName();
                        // sub tab 과 함께 할 부분
                        {
                            // sub tab header
                            tab.addSubTab(res.getString(R.string.show_label_slide_layout), R.drawable.sp_show_submenu_btn_slide_layout);
                            // sub tab label
                            {
                                TextItem2 item = new AlphaUpdatingItem(spopupView, spopupView.activity, t, false,
                                        -1, t);
                                item.setEnabled(false);
                                //sub tab content
                                tab.addActionTab(null, item);
                                //sub tab 등록
                                tab.addSubTab((String)null, -1);
                                // 위젯 생성
                                wgts[i] = new SlideLayoutPopup(spopupView.activity, null, 3, R.id.show_action_format_slide_layout, slideLayoutAction, doc, masterview, false);
                                // content 등록
                                tab.addActionTab(null, wgts[i]);
                            }
                        }
                    }
                    // Stored on the registered action so the refresh step below can reach the same
                    // widget array, including on later calls that skip the build.
                    slideLayoutAction.layoutWidgets = wgts;
                }
            }
            // popupIds[4] holds the tab id, so the content can be removed by id later.
            spopupView.activity.popupIds[4] = tab.getId();
            // tertiaryMenu is assigned last, which marks the build as done for the null check
            // above.
            tab.setCancelButtonVisible(true);
            spopupView.tertiaryMenu = tab;
        }
        
        // refresh the current
        {
            // updateCurrentLayout runs on every show, so layoutIndex and currentMaster follow the
            // slides selected now, not those selected when the popup was built.
            SlideLayoutAction slideLayoutAction = (SlideLayoutAction) spopupView.activity.getAction(R.id.show_action_format_slide_layout);
            slideLayoutAction.updateCurrentLayout();

            // 텍스트 셀렉션 모드가 어떻게 됐나에 따러서 처리한다.
            ShowViewController controller = spopupView.activity.getModeHandler();
            SlideLayoutPopup[] wgts = slideLayoutAction.layoutWidgets;
            // In text selection mode, selection is stopped first and a WidgetsRefreshRunnable with
            // the widget array is posted for 100 ms later. Otherwise the popup is shown at once
            // and each widget's adapter is refreshed here.
            if (controller.isTextSelectMode()) {
                // 텍스트 편집 중이면 텍스트 선택 모드를 끝낸다
                controller.stopTextSelectMode();
                // 잠시 뒤에 위젯을 갱신한다
                spopupView.activity.getHandler().postDelayed(new WidgetsRefreshRunnable(spopupView, wgts), 100);
            } else {
                // 텍스트 선택 상태가 아니면 바로 처리한다.
                spopupView.contentManager.showPopup(spopupView.activity.popupIds[4]);
                // 각 위젯의 adapter를 갱신한다
                for (int i=0; i<wgts.length; i++) {
                    wgts[i].refreshAdapter();
                }
            }
        }        
    }
    
    @Override
    protected final boolean performAction(List shapes, Object layoutId, ActionParams params) {
        Integer refId = (Integer) layoutId;
        ShowDoc doc = null;
        boolean bChanged = false;
        // Nothing changes and false is returned when there are no shapes or no layout ID. The list
        // items are used as Slide objects, and the document is taken from the first one.
        if (shapes != null && !shapes.isEmpty() && refId != null) {
            doc = ((Slide) shapes.get(0)).doc;
            
            // 1. Find the selected layout (Master, Layout)
            Layout layout = null;
            {
                // (1) Find a layout which is related to the given ID.
                for (Master master : doc.getMasters()) {
                    // The inner loop breaks with layout set on a match and resets it to null
                    // otherwise. After a master with no match, layout is null and the outer loop
                    // moves on. For example, an ID found under the second master stops both loops
                    // there.
                    for (int layoutIDX : doc.getLayoutIndices(master)) {
                        layout = doc.getLayout(layoutIDX);
                        if (layout.slideId == refId) {
                            break;
                        }
                        layout = null;
                    }
                    if (layout != null) break;
                }
            }
            
            // 2. Apply the selected layout into slides.
            if (layout != null) {
                ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
                {
                    // The changes to all slides are grouped into one compound edit, opened here
                    // and closed after the loop.
                    activity.getUndoSupport().beginCompoundEdit();
                    for (Slide slide : (List<Slide>)shapes) {
                        SlideLayoutEdit slideLayoutEdit = null;
                        // A SlideLayoutEdit is made only when the slide's linkInfo.masterId
                        // differs from the chosen layout's slideId. A slide already on that layout
                        // still has the layout applied but gets no such edit.
                        if (slide.linkInfo.masterId != layout.slideId) {                
                            slideLayoutEdit = new SlideLayoutEdit(activity, slide,
                                    slide.linkInfo.masterId,
                                    layout.slideId);
                        }
                        ShapeRange shapes2 = (ShapeRange) slide.getShapeList();
                        // snapshot and commit
                        {
                            // Table undo is attached to the slide and tracks its shape list before
                            // applyLayout, then stops and commits afterwards, so shape changes
                            // made by the layout are recorded. The SlideLayoutEdit is posted only
                            // after that commit.
                            activity.getUndoSupport().tableUndo.attachToModel(slide);
                            activity.getUndoSupport().tableUndo.beginTracking(shapes2);
                        }
                        LayoutUtil.applyLayout(slide, layout);                
                        // snapshot and commit
                        {
                            activity.getUndoSupport().tableUndo.stopListening(shapes2);
                            activity.getUndoSupport().tableUndo.stopTracking(slide);
                            activity.getUndoSupport().tableUndo.commitEdits();
                        }
                        if (slideLayoutEdit != null) activity.getUndoSupport().postEdit(slideLayoutEdit);
                    }
                    activity.getUndoSupport().endCompoundEdit();
                }
                // This is true whenever a matching layout was found, even if every slide already
                // used it. Views are then refreshed once for all slides.
                bChanged = true;
            }
        }
        
        if (bChanged) {
            getShowActivity().getViewProvider().refreshViews();
        }
        return bChanged;
    }
    
    public final void updateCurrentLayout() {
        Integer layoutId = null;
        // The first collected shape is read as a Slide, and its layout, that layout's master and
        // that layout's index are looked up.
        List list = collectShapes();
        if (list != null && !list.isEmpty()) {
            // get the current master.
            Slide slide = (Slide)list.get(0);
            ShowDoc showDoc = getShowActivity().getCore().getDocumentHolder().session.document;
            Layout layout = showDoc.getLayout(slide);
            currentMaster = showDoc.getMaster(layout);
            layoutId = showDoc.getLayoutIndex(layout);
        }
        // With no collected shapes, layoutIndex becomes -1 while currentMaster keeps its earlier
        // value.
        layoutIndex = (layoutId == null)?-1:layoutId.intValue();
    }
    
    public final void selectLayout(long id) {
        // The long ID is narrowed to int and boxed, so 7L becomes Integer 7; values outside the
        // int range wrap under the cast.
        Integer oId = Integer.valueOf((int)id);
        finishWithResult(oId);
    }
}
