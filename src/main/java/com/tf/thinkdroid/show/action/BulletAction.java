/*
 * Sets paragraph bullets on the text of the selected shapes and reports their bullet state.
 * buildSelection and performAction both use resolveBulletState. That method reads the paragraph at
 * the caret in text-select mode, or a summary of the whole text otherwise. performAction runs
 * inside an undo compound edit: it fills a pooled attribute set with the bullet flag, character
 * and font, applies it through TextStyleUtils, then releases the set. When the params carry an
 * intent with a grid choice, it also marks the matching icon in the spopup menu.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.TextAttributeSummary;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class BulletAction extends SelectionAction {    
    
    public BulletAction(ShowEditorActivity activity,int actionId) {
        super(activity,actionId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveItem(Object value) {
        // Passes the incoming Boolean through unchanged.
        Boolean booleanValue = (Boolean) value;
        return (booleanValue);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void showDialog(Context context,Object value) {
        finishWithResult((Boolean)value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean performAction
            (List<IShape> shapes,Object value,ActionParams params) {
        
        Boolean selected = (Boolean) value;
        boolean result = false;
        
        // The change runs only when shapes exist and no selected value was passed; otherwise
        // result stays false and nothing is touched.
        if (shapes != null && !shapes.isEmpty() && selected == null) {
            // Read before any attribute changes, so the value later stored as the extra new value
            // is the bullet state from before this action.
            Boolean newValue = resolveBulletState(shapes);
            
            ShowEditorActivity activity = ((ShowEditorActivity) getShowActivity());
            
            ShowUndoManager undoManager = (activity instanceof ShowEditorActivity) ? activity.getUndoSupport()
                    : null;
            
            // The text edit is built over the shapes, closed at once and posted inside the
            // compound edit, which endCompoundEdit closes after the attributes are applied.
            if (undoManager != null) {
                undoManager.beginCompoundEdit();
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(getShowActivity().getCore(), shapes);
                edit.end();
                undoManager.postEdit(edit);
            }
            
            // without a chosen grid item the default bullet character is used
            int bulletChar = 0x2022;
            
            if (params.get("thinkdroid.action.intent") != null) {
                // The grid item arrives as an int extra; if the extra is missing the value is 0,
                // and 0 later turns bullets off.
                bulletChar = ((Integer) (((Intent) (params.get("thinkdroid.action.intent"))).getIntExtra("selectedGridItem", 0)));
                // map the chosen bullet character to its menu icon
                int resourceId = 0;
                switch (bulletChar) {
                    case 0x2022:
                        resourceId = R.drawable.show_symbol_bullet_2;
                        break;
                    case 0x75:
                        resourceId = R.drawable.show_symbol_bullet_3;
                        break;
                    case 0xA7:
                        resourceId = R.drawable.show_symbol_bullet_4;
                        break;
                    case 0x6C:
                        resourceId = R.drawable.show_symbol_bullet_5;
                        break;
                    case 0x76:
                        resourceId = R.drawable.show_symbol_bullet_6;
                        break;
                    case 0xd8:
                        resourceId = R.drawable.show_symbol_bullet_7;
                        break;
                    case 0xfc:
                        resourceId = R.drawable.show_symbol_bullet_8;
                        break;
                    default:
                        // Any other character, including 0, falls here, so the menu shows the none
                        // label.
                        resourceId = R.string.show_label_none; 
                        break;
                }
                ShowSpopupMenu spopup = activity.getSpopupView();
                // Marks the resource in the depth content found through popupIds[11], under the
                // numbering action id.
                spopup.contentManager.getDepthContent(spopup.activity.popupIds[11])
                        .setSelected(R.id.show_action_format_text_font_numbering, Integer.valueOf(resourceId));
            }
            
            // Only 0 means no bullet. For example, 0xA7 gives true and the character, font and
            // flags below are set, while 0 sets only the bullet flag, to false.
            boolean isBullet = (bulletChar != 0x00) ? true : false;
            
            SimpleAttributeSet set = AttributeSetCache.obtain();
            
            TextAttributes.setBullet(set, isBullet);
            
            if (isBullet) {
                TextAttributes.setBulletChar(set, bulletChar);
                TextAttributes.setBulletFontEnabled(set, true);
                TextAttributes.setBulletColorEnabled(set, false);
                // The default character uses Arial; every other character uses Wingdings.
                String fontName = "Wingdings";
                if (bulletChar == 0x2022)
                    fontName = "Arial";
                
                com.tf.show.doc.ShowDoc doc = activity.getCore().getDocumentHolder().session.document; 
                // Attributes hold a font table index, not a name, so the font is looked up in the
                // document and appended when absent.
                int index = doc.indexOfFont(fontName);
                if (index == -1)
                    index = doc.addFont(fontName);
                TextAttributes.setBulletFontIndex(set, index);
            }
            
            // Applied with the last argument true, where the font style actions pass false.
            result = TextStyleUtils.applyTextAttributes(getShowActivity(), shapes, set, true);
            this.setExtraNewValue(params, newValue);
            
            if (undoManager != null) {
                undoManager.endCompoundEdit();
            }
            // The pooled set is obtained and released inside this same branch, so each obtain here
            // has its matching release.
            AttributeSetCache.release(set);
        }
        
        return result;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object resolveSelection(Object value) {
        return (Boolean)value;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object buildSelection(List<IShape> shapes) {
        return resolveBulletState(shapes);
    }
    
    /**
     * Returns null when no shape holds plain text, the shared state when all shapes agree, and
     * true as soon as two shapes differ. For example, bulleted then unbulleted gives true;
     * unbulleted twice gives false.
     */
    private Boolean resolveBulletState(List<IShape> shapes) {
        Boolean bullet = null;
        
        if ((shapes != null) && (!shapes.isEmpty())) {
            for(int i = 0; i < shapes.size(); ++i) {
                IShape shape = shapes.get(i);
                ShowViewController modeHandler = getShowActivity().getModeHandler();
                if (modeHandler.isTextSelectMode()) {
                    // With several shapes in text-select mode only the shape being edited counts;
                    // setting i to the size ends the loop after this pass.
                    if (shapes.size() > 1) {
                        shape = modeHandler.getSelectedChildShape();
                        i = shapes.size();
                    }
                }
                if (!ShapeUtil.containsPlainShape(shape)) {
                    continue;
                }
                
                boolean isBullet = false;
                int alignment = 0;
                if (modeHandler.isTextSelectMode()) {
                    EditableRootView rootView = (EditableRootView)modeHandler.getRootView();
                    // In text-select mode only the paragraph holding the caret position decides
                    // the state.
                    int startOffset = rootView.getSelection().getRange().dot;
                    AbstractDocument.BranchElement element = rootView.getDocument().getParagraphElement(startOffset);
                    isBullet = TextAttributes.isBulleted(element);
                    alignment = TextAttributes.getAlignment(element);
                } else {
                    DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(shape);
                    // Outside text mode the summary spans the whole text, from offset 0 to its
                    // length.
                    TextAttributeSummary summary = new TextAttributeSummary(doc, 0, doc.getLength());
                    isBullet = summary.isBulleted();
                    alignment = summary.alignment;
                }
                // A bulleted paragraph with alignment value 2 is reported as not bulleted.
                if (isBullet) {
                    switch(alignment) {
                        case 2:
                            isBullet = false;
                            break;
                    }
                }
                if (bullet == null) {
                   bullet = Boolean.valueOf(isBullet); 
                } else if (!bullet.equals(Boolean.valueOf(isBullet))) {
                    return true;
                }
            }
        }
        return bullet;
    }
}
