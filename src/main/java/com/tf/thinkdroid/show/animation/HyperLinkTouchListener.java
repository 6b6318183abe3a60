/*
 * Turns a press on the slide-show hyperlink layer into opening a link. On a press, the listener
 * shifts the touch by the owner controller's centering offset and finds the shape under it at the
 * controller's scale. It then picks a hyperlink id: the shape's own id for shape type 75,
 * otherwise the id of the character under the touch, otherwise the shape's id again. The
 * controller resolves the id to a URL, and the runnable handed to HyperlinkLauncher sets the
 * shared static suppression flag. Presses are then ignored until the controller clears that flag
 * in start or layoutHyperlinkIcons.
 */
package com.tf.thinkdroid.show.animation;

import java.awt.Insets;
import java.awt.Rectangle;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.ClientData;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ReadOnlyTextAttributeSet;
import com.tf.thinkdroid.common.util.HyperlinkLauncher;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.show.doc.text.TextAttributes;

final class HyperLinkTouchListener implements View.OnTouchListener {
    /**
     * Controller whose offsetX, offsetY, scale, slideIndex and activity are read on every press,
     * so touches always use the values from the latest layout and slide change.
     */
    final SlideShowHyperLinkController owner;
    
    HyperLinkTouchListener(SlideShowHyperLinkController owner){
        this.owner = owner;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        // Only the first contact of a gesture is examined. All other
        // events return false and pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !SlideShowHyperLinkController.touchSuppressed) {
            float x = event.getX();
            float y = event.getY();
            // Removes the centering offset computed in layoutHyperlinkIcons; the zoom is not
            // divided out here but is passed on to findShapeAt and findTextHyperlinkId.
            x -= owner.offsetX;
            y -= owner.offsetY;
            
            Point pt = new Point((int) x, (int) y);
            ShowActivity context = (ShowActivity) v.getContext();
            IShape sp = SlideShowUtils.findShapeAt(context, context.getCore().getDocumentHolder().session.document.getSlide(owner.slideIndex), owner.scale, pt.x, pt.y);

            // Stays -1 when no shape or no link is found, and is still passed to getHyperlinkUrl
            // below.
            int clickId = -1;

            if (sp instanceof ShowAutoShape) {
                Integer hlinkClickID = null;
                ShowAutoShape autoShape = (ShowAutoShape) sp;
                // The shape must carry a click id other than -1 before either lookup runs, so a
                // shape without one never opens anything from this listener, whatever its text
                // holds.
                if ((hlinkClickID = ShapeTextUtils.getHyperlinkClickId(autoShape)) != null &&  hlinkClickID.intValue() != -1) {
                    // Shape type 75 skips text hit-testing and takes the id straight from the
                    // shape's client data.
                    if (autoShape.getShapeType() == 75) {
                        clickId = SlideShowHyperLinkController.getHyperlinkId(autoShape);    
                    } else {
                        // Is it inner text ?
                        if ((hlinkClickID = findTextHyperlinkId(sp, pt.x, pt.y, autoShape)) != null && hlinkClickID.intValue() != -1) {
                            clickId = hlinkClickID;
                        } else {
                            // find hyperlink ID from shape
                            ClientData clientData = autoShape.getClientData();
                            // Fallback when the touch is not on linked text or the text lookup
                            // threw and returned null.
                            if (clientData != null &&((ShowClientData)clientData).hlinkClickID != null) {
                                clickId = ((ShowClientData)clientData).hlinkClickID; 
                            }
                        }
                    }
                }
            }

            final Object href = SlideShowHyperLinkController.getHyperlinkUrl(context.getCore(), clickId);
            // Only a string result launches anything; any other result leaves the event
            // unconsumed.
            if (href != null && href instanceof String) {
                HyperlinkLauncher.open(owner.activity, new Runnable() {
                    public void run() {
                        // Set before starting the viewer so that this layer ignores presses until
                        // start or layoutHyperlinkIcons resets the flag.
                        SlideShowHyperLinkController.setTouchSuppressed(true);
                        String url = (String) href;
                        if (!url.startsWith("mailto:") && !url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        
                        Intent intent = null;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Request code 12289 is passed on unchanged; any failure to build or
                            // start the intent is only logged.
                            IntentUtil.startForResult(owner.activity, intent, 12289);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The press counts as handled once a string URL exists, whatever the launcher then
                // does with the runnable.
                consumed = true;
            }
        }
        return consumed;
    }
    
    /**
     * Lays out the shape's text in an off-screen RootView at the current zoom and maps the touch
     * into that text's local coordinates. Returns the hyperlink id of the character hit, or null
     * when there is no textbox, when the character lacks attribute 25, or when any step throws.
     */
    private Integer findTextHyperlinkId(IShape sp, float x, float y, ShowAutoShape autoShape) {
        Integer hlinkClickID = null;
        try {
            // Textcliking case
            ShowClientTextbox textbox = (ShowClientTextbox) autoShape.getClientTextbox();
            if (textbox != null) {
                DefaultStyledDocument doc = textbox.textDoc;
                Rectangle shapeRect = new Rectangle();
                ShapeBounds bounds = sp.getBounds();
                // Bounds that cannot be converted leave an empty rectangle at the origin as the
                // shape rectangle.
                if (bounds instanceof RectConvertible) {
                    shapeRect = ((RectConvertible) bounds).getBoundsInContainer(sp);
                }
                Rectangle r = sp.getTextboxRect().getTextRect(sp, new Rectangle(shapeRect.x,
                        shapeRect.y, shapeRect.width,
                        shapeRect.height), false);

                // Horizontal and vertical insets are taken off the text rectangle so the layout
                // covers only the inner text area.
                float marginWidth = sp.getTextFormat().getIntProperty(TextFormat.LEFT_INSET) +
                       sp.getTextFormat().getIntProperty(TextFormat.RIGHT_INSET);
                float marginHeight = sp.getTextFormat().getIntProperty(TextFormat.TOP_INSET) +
                       sp.getTextFormat().getIntProperty(TextFormat.BOTTOM_INSET);

                // Scaled up into the units the RootView lays out in, matching how the slide is
                // rendered.
                float rw = ShowUtils.scaleUp((float) r.width - marginWidth);
                float rh = ShowUtils.scaleUp((float) r.height - marginHeight);

                // setup
                RootView view = new RootView(owner.activity);
                view.loadDocument(doc, rw, rh, owner.scale);
                view.updateLayout();

                Insets margins = new Insets(sp.getTextFormat()
                        .getIntProperty(TextFormat.TOP_INSET),
                       sp.getTextFormat().getIntProperty(TextFormat.LEFT_INSET),
                       sp.getTextFormat().getIntProperty(TextFormat.BOTTOM_INSET),
                       sp.getTextFormat().getIntProperty(TextFormat.RIGHT_INSET));
                int vAlign = sp.getTextFormat()
                       .getIntProperty(TextFormat.ANCHOR);
                int textDirection = sp.getTextFormat().getIntProperty(TextFormat.DIRECTION);

                float[] pos = ShapeTextUtils.computeTextPosition(view, margins, vAlign, rw, rh, textDirection);

                // Text origin on screen, relative to the slide: the scaled-up text corner plus the
                // alignment offset, times the zoom. For example, a scaled-up r.x of 100, pos[0] of
                // 10 and scale 0.5 give tx = 55.
                float tx = (ShowUtils.scaleUp((float) r.x) + pos[0]) * owner.scale;
                float ty = (ShowUtils.scaleUp((float) r.y) + pos[1]) * owner.scale;

                Point localPt = new Point(Math.round(x - tx), Math.round(y - ty));

                // The hit element's start offset selects the character run whose attributes decide
                // the link.
                ReadOnlyTextAttributeSet charAttr = doc.getCharacterElement(view.hitTest(localPt.x, localPt.y).getStart()).getAttributes();     
                if (charAttr.containsAttribute(25)) {
                    return (Integer) charAttr.getAttribute(TextAttributes.HYPERLINK_ID);
                }
            }
        } catch (Exception e) {
            // Any failure counts as no text link, so onTouch falls back to the shape's client-data
            // id.
            e.printStackTrace();
            return null;
        }
        return hlinkClickID;
    }
}
