/*
 * Renders a shape's text so that an empty placeholder still shows prompt text. hasContent reports
 * content when there is real text or when the shape carries virtual text. prepareRootView then
 * lays out either the real document or, for an empty one, a cloned copy filled with a localized
 * prompt string, so the shape's own document stays empty.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.common.i18n.LocaleFontMapper;
import com.tf.common.i18n.LocaleHelper;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.text.RootView;

/**
 * All shapes except textbox shape can manage a virtual text in the shape.
 * This class executes the feature.
 */
public final class EmptyTextShapeRenderer extends ShapeTextRenderer {

    /**
     * ctor
     */
    public EmptyTextShapeRenderer(final Context context) {
        super(context);
    }
    
    @Override
    protected final boolean hasContent(DefaultStyledDocument document) {
        IShape sd = document.getShapeObject();
        int length = document.getLength();
        // The expression reduces to hasVirtualText || length != 0: a document with three
        // characters counts as content, and an empty one counts only when its shape has virtual
        // text.
        return (PlaceholderUtil.hasVirtualText(sd) && length == 0) || length != 0;
    }
    
    @Override
    protected final RootView prepareRootView(final Context context,
            DefaultStyledDocument document, float x, float y) {
        String content = null;
        RootView view = null;
        boolean isEmpty = document.getLength() == 0;
        // The body prompt is the default text; it is replaced below only when the placeholder type
        // is 1, 7, 8 or 16.
        content = context.getString(R.string.show_virtualtext_body);

        if (isEmpty) {
            // The prompt is inserted into a clone, so the original document never receives the
            // text.
            DefaultStyledDocument prototypeDoc = document.cloneDocument();
            IShape shape = document.getShapeObject();
            int type = PlaceholderUtil.getPlaceholderType(shape);
            if (type == 1 || type == 7) {
                content = context.getString(R.string.show_virtualtext_title);
            } else if (type == 8) {
                content = context.getString(R.string.show_virtualtext_subtitle);
            } else if (type == 16) {
                content = context.getString(R.string.show_virtualtext_picture);	
            }
            
            DocumentTextUtils.insertString(prototypeDoc, 0, content, null);
            
            SimpleAttributeSet as = AttributeSetCache.obtain();
            // Copying the attributes at offset 0 of the original gives the prompt the character
            // style found where typing would start. The font family is then overridden with the
            // default font for the current locale.
            as.addAttributes(document.getCharacterElement(0).getAttributes());
            
            TextAttributes.setFontFamily(as, LocaleFontMapper.getDefaultFontName(LocaleHelper.getLocale()));
            
            prototypeDoc.setCharacterAttributes2(0, content.length(), as, false);
            // The attribute set is borrowed from a shared cache and handed back once it has been
            // applied.
            AttributeSetCache.release(as);
            view = new RootView(context);
            view.loadDocument(prototypeDoc, x, y, 1);
        } else {
            view = new RootView(context);
            view.loadDocument(document, x, y, 1);
        }
        view.updateLayout();
        return view;
    }
    
}
