/*
 * Builds and drives the Show editor's side popup menu. buildMenu creates, once, a tabbed popup
 * with text, insert, object-property and arrange tabs, plus the deeper pages those tabs open, and
 * records their ids in the activity's popupIds, popupItems and subTabContents arrays. updateMode
 * picks which tabs are visible and then shows the popup. The select and set methods push the
 * current selection's formatting into both a tab item and, where one exists, the matching deeper
 * page, which they find again through popupIds. buildMenu must run before updateMode or any
 * select/set method, because those dereference menu and read the ids it stores. Static helpers
 * turn names into list options, build line-style button columns, read a slide's background colour
 * and format a float to two decimals.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.base.FeatureFlags;
import com.tf.common.font.FontManager;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.widget.ChartStyles;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.Option;
import com.tf.thinkdroid.common.util.OptionSet;
import com.tf.thinkdroid.drawing.util.ShapePathUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.FontNameItem;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItemBuilder;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageTextItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SwatchRowItem;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem2;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;
import com.tf.thinkdroid.spopup.v2.item.grid.StyleGridItems;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.ArrayList;

/**
 * Represents Show side popup editing menu.
 */
public final class ShowSpopupMenu {
    
    /**
     * The owning editor. Besides resources, the document and the active shapes, it holds the
     * shared popupIds, popupItems and subTabContents arrays that buildMenu fills by fixed index
     * and the other methods read back by the same index.
     */
    public ShowEditorActivity activity;

    public boolean pendingUpdate = false;

    /**
     * The mode last passed to updateMode, or -1 before the first call. It is stored even when
     * updateMode returns early for an empty selection.
     */
    public int currentMode = -1;

    /**
     * The main tabbed popup. buildMenu assigns it only as its last step, so it stays null until
     * one build has finished. Every select and set method here calls it without a null check.
     */
    public TabbedPopup menu = null;    
    public TabbedPopup secondaryMenu = null;
    public TabbedPopup slideTransitionMenu = null;
    public TabbedPopup tertiaryMenu = null;
    public TabbedPopup quaternaryMenu= null;
    public TabbedPopup quinaryMenu = null;
    public TabbedPopup senaryMenu = null;
    /** the slide show laser pen's colour popup, built on first use */
    public TabbedPopup slideShowLaserPopup = null;
    /** the laser pen's colour; red, as the note pad's pen starts */
    public int laserColor = 0xFFFF0000;

    /**
     * Passed as the second argument of showPopup in updateMode. It starts at 2 and is reset to 2
     * in insert mode. It drops to -1 when updateMode finds a depth page or the side dock already
     * showing, and stays -1 until insert mode is chosen again.
     */
    public int menuState = 2;
    /**
     * The activity's popup manager, taken once in the constructor. Every popup creation, lookup,
     * refresh and dismissal in this class goes through this one reference.
     */
    public SPopupManager contentManager = null;

    public boolean flagged = false;
    public int highlightColor = 0xffff0000;

    // picture gallery item
    public GalleryItem pictureGalleryItem;

    /** the index of the picture last picked in the popup's gallery, -1 for none */
    public int selectedIndex = -1;

    /** while true, a text view taking the focus doesn't bring up the soft keyboard */
    public boolean keyboardBlocked = false;

    /**
     * Only stores references; nothing is built here, so buildMenu has to be called before the menu
     * can be shown or updated.
     */
    public ShowSpopupMenu(final ShowEditorActivity activity) {
        this.activity = activity;
        this.contentManager = activity.getSpopupManager();
    }

	/**
	 * Builds the whole popup once: the font names passed on the first call feed the font name tab
	 * item and the font list page. Later calls find menu set and do nothing, so their fontNames
	 * are ignored.
	 */
	public final void buildMenu(String[] fontNames) { // cache the result
        
        // The build is skipped whenever the field is already set, which makes repeated calls cheap
        // and keeps the ids written to popupIds stable for the life of this object.
        if (menu == null) {
            Resources resources = activity.getResources();
    
            // The popup is built in a local that shadows the field and is published only at the
            // end. If any step throws, the field stays null and the next call starts over from
            // scratch.
            final TabbedPopup menu = contentManager.createPopup(false);
    
            // Each addTab opens a top-level tab keyed by an action id, and updateMode later passes
            // that same id to setItemVisibility. The addSubTab and addActionTab calls that follow
            // belong to this tab until the next addTab.
            menu.addTab(
                resources.getString(R.string.menu_text),
                R.drawable.sp_menu_btn_font,
                R.id.show_action_format_text);
            
            // font name
            menu.addSubTab(resources.getString(R.string.font), R.drawable.sp_submenu_btn_font_style);
            
            // Reads the open document's own font collection. The loop copies its names in
            // collection order, so an empty collection leaves the list empty at this point.
            FontCollection fonts = activity.getCore().getDocument().document.fontCollection;
            ArrayList<String> fontsList = new ArrayList<String>();
            for (int i=0;i<fonts.getChildCount();i++) {
                fontsList.add(fonts.getFontName(i));
            }
            // The default Show font is appended only when the document doesn't already list it,
            // which keeps the list free of that duplicate. For example, document fonts [A, B] with
            // default C give [A, B, C], while [A, C] with default C stay [A, C].
            String defaultFontName = FontManager.getDefaultFontNameForShow();
            if (!fontsList.contains(defaultFontName)) {
                fontsList.add(defaultFontName);
            }

            // toArray keeps the list order, so the document's fonts come first and the added
            // default, if any, comes last.
            String[] sortedFontNames = fontsList.toArray(new String[fontsList.size()]);
            // The caller's fontNames is the full list, and sortedFontNames holds the document
            // fonts. The font list item built later shows the document fonts first, then all.
            final OptionSet fontListManager = new OptionSet(toOptions(fontNames), toOptions(sortedFontNames));

            // The tab's own font item gets the caller's full fontNames array, not the document
            // list built just above. That document list only reaches the deeper font page through
            // fontListManager.
            final FontNameItem fontItem = new FontNameItem(activity, fontNames, true, R.id.show_action_format_text_font_name, resources.getString(R.string.font));
            // Several ids are parked in the activity's popupIds array under fixed slots. Other
            // methods read them back by the same index, for example slot 23 in selectFontName,
            // slot 10 in selectFontColor, slot 12 in setFillColor and slot 14 in setLineColor.
            // Moving a slot means changing every reader as well.
            activity.popupIds[22] = menu.addActionTab(null, fontItem);
            
            // font size
            menu.addSubTab(resources.getString(R.string.font_size), R.drawable.sp_submenu_btn_font_size);
                            
            // The font size picker is three parts added in order: the smaller button, the number
            // gallery and the bigger button. That left-to-right order is the order they are shown.
            NumberPickerItem fontSizeGroup = new NumberPickerItem(activity, 1);

            PickerButtonItem smallerButton = new PickerButtonItem(activity, R.id.show_action_format_text_font_smaller, false);
            fontSizeGroup.addItem(smallerButton);
            
            // The gallery is given null for its steps, whereas the line-width gallery further down
            // is given NumberGalleryItem.quarterSteps. Font sizes and line widths therefore step
            // differently.
            NumberGalleryItem fontSizeGallery = new NumberGalleryItem(activity, null, R.id.show_action_format_text_font_size);
            fontSizeGroup.addItem(fontSizeGallery);
            
            PickerButtonItem biggerButton = new PickerButtonItem(activity, R.id.show_action_format_text_font_bigger, true);
            fontSizeGroup.addItem(biggerButton);
            
            menu.addActionTab(null, fontSizeGroup);

            // font color
            menu.addSubTab(resources.getString(R.string.font_color), R.drawable.sp_submenu_btn_shape_fill_color);
            // The id returned for the colour swatch row is kept. It is passed to
            // FormatPopupItemListener at the end of the build, where it is matched against taps on
            // this row.
            final int fontColorId = menu.addActionTab(null, new SwatchRowItem(activity, R.id.show_action_format_text_font_color));
            
            // effect
            menu.addSubTab(resources.getString(R.string.effect), R.drawable.sp_submenu_btn_font_effect);

            // The six effect buttons share one list item id. Bold and italic are added without a
            // group id. Superscript and subscript share one group id, and horizontal and vertical
            // text flow share another.
            final GroupButtonContainer fontEffect = new GroupButtonContainer(activity, 6, R.id.show_ui_text_style_list_item);

            fontEffect.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_bold, R.id.show_action_format_text_font_bold, resources.getString(R.string.bold)));
            fontEffect.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_italic, R.id.show_action_format_text_font_italic, resources.getString(R.string.italic)));
            fontEffect.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_superscript, R.id.show_action_format_text_font_super, R.id.show_ui_text_style_list_group, resources.getString(R.string.superscript)));
            fontEffect.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_subscript, R.id.show_action_format_text_font_sub, R.id.show_ui_text_style_list_group, resources.getString(R.string.subscript)));
            fontEffect.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_horizontal, R.id.show_action_edit_text_flow_horizontal, R.id.show_ui_text_flow_list_group, resources.getString(R.string.label_shape_horizontal)));
            fontEffect.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_vertical, R.id.show_action_edit_text_flow_vertical, R.id.show_ui_text_flow_list_group, resources.getString(R.string.label_shape_vertical)));

            menu.addActionTab(null, fontEffect);
            
            
            // alignment
            menu.addSubTab(resources.getString(R.string.horizontal_align), R.drawable.sp_submenu_btn_align);
            
            final GroupButtonContainer groupAlignment = new GroupButtonContainer(activity, 4, R.id.show_ui_text_align_list_item);
            {
                // In right-to-left layouts only the order of the four buttons is reversed; each
                // button keeps its own action id. selectTextAlign works by id, so it behaves the
                // same in both layouts.
                if (activity.isRTL) {
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_right, R.id.show_action_format_text_align_right, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_right)));
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_center, R.id.show_action_format_text_align_center, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_center)));
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_left, R.id.show_action_format_text_align_left, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_left)));
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_justify, R.id.show_action_format_text_align_justify, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_justified)));
                } else {
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_left, R.id.show_action_format_text_align_left, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_left)));
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_center, R.id.show_action_format_text_align_center, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_center)));
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_right, R.id.show_action_format_text_align_right, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_right)));
                    groupAlignment.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_justify, R.id.show_action_format_text_align_justify, R.id.show_ui_text_align_list_group, resources.getString(R.string.sp_align_justified)));
                }
            }

            menu.addActionTab(null, groupAlignment);
            
            
            // vertical alignment
            menu.addSubTab(resources.getString(R.string.vertical_align), R.drawable.sp_submenu_btn_vertical_align);
            
            // This container holds five buttons. Top, middle and bottom share the vertical-align
            // group, and the two indent buttons share a separate indent group. selectVerticalAlign
            // only resets the first three.
            final GroupButtonContainer groupVAlign = new GroupButtonContainer(activity, 5, R.id.show_ui_text_vertical_align_list_item);
            {
                groupVAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_top, R.id.show_action_format_text_vertical_align_top, R.id.show_ui_text_vertical_align_list_group, resources.getString(R.string.write_page_margins_top)));
                groupVAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_middle, R.id.show_action_format_text_vertical_align_center, R.id.show_ui_text_vertical_align_list_group, resources.getString(R.string.write_page_header_footer_center)));
                groupVAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_bottom, R.id.show_action_format_text_vertical_align_bottom, R.id.show_ui_text_vertical_align_list_group, resources.getString(R.string.write_page_margins_bottom)));
                groupVAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_decrease_indent, R.id.show_action_edit_text_paragraph_decrease_indent, R.id.show_ui_text_indent_list_group, resources.getString(R.string.show_label_decrease_indent)));
                groupVAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_increase_indent, R.id.show_action_edit_text_paragraph_increase_indent, R.id.show_ui_text_indent_list_group, resources.getString(R.string.show_label_increase_indent)));
            }

            menu.addActionTab(null, groupVAlign);
            
            // bullets
            menu.addSubTab(resources.getString(R.string.show_label_bullet), R.drawable.sp_submenu_btn_bullets);
            // The bullet and numbering buttons are text items built with true and -1, not an
            // action id. The ids addActionTab returns are handed to FormatPopupItemListener, while
            // the bullet and numbering pages themselves go into popupIds slots 8 and 11.
            final int bulletButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.show_label_bullet), true, -1, resources.getString(R.string.show_label_bullet)));
            
            // numbering
            menu.addSubTab(resources.getString(R.string.show_label_numbering), R.drawable.sp_submenu_btn_numberings);
            final int numberingButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.show_label_numbering), true, -1, resources.getString(R.string.show_label_numbering)));

            // The insert tab is the only tab updateMode shows in insert mode; it hides every other
            // top-level tab there.
            menu.addTab(
                resources.getString(R.string.insert),
                R.drawable.sp_menu_btn_insert,
                R.id.show_action_insert_shape);
            
            // textbox
            menu.addSubTab(resources.getString(R.string.insert_textbox), R.drawable.sp_submenu_btn_text_box);
            // Text box insertion carries its own action id and its returned id is not kept. Table,
            // shape, chart and picture insertion instead keep their ids and pair them with a depth
            // page in FormatPopupItemListener.
            menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.insert_textbox), false, R.id.show_action_insert_textbox, resources.getString(R.string.insert_textbox)));
            
            // table
            menu.addSubTab(resources.getString(R.string.insert_table), R.drawable.sp_submenu_btn_table);
            // Paired with tableContent in FormatPopupItemListener.
            final int insertTableButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.insert_table), true, -1, resources.getString(R.string.insert_table)));
            
            // autoshape
            menu.addSubTab(resources.getString(R.string.insert_shape), R.drawable.sp_submenu_btn_autoshape);
            // Paired with autoShapeContent in FormatPopupItemListener.
            final int insertShapeButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.insert_shape), true, -1, resources.getString(R.string.insert_shape)));
            
            // chart
            menu.addSubTab(resources.getString(R.string.insert_chart), R.drawable.sp_submenu_btn_chart_property);
            // Paired with chartContent in FormatPopupItemListener.
            final int insertChartButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.insert_chart), true, -1, resources.getString(R.string.insert_chart)));
            
            // picture, video
            menu.addSubTab(resources.getString(R.string.sp_insert_picture_video), R.drawable.sp_show_submenu_btn_from_gallery_video);
            // Paired with pictureContent in FormatPopupItemListener.
            final int insertPictureButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.sp_insert_picture_video), true, -1, resources.getString(R.string.sp_insert_picture_video)));

            // free drawing
            menu.addSubTab(resources.getString(R.string.from_free_draw), R.drawable.sp_submenu_btn_from_freedrawing);
            // Free drawing, like the text box, runs its own action id directly and opens no depth
            // page from this class.
            menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.from_free_draw), false, R.id.show_action_insert_shape_with_direct_drawing, resources.getString(R.string.from_free_draw)));
            
            // comment
            menu.addSubTab(resources.getString(R.string.show_label_insert_comment), R.drawable.sp_submenu_btn_from_newcomment);
            menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.show_label_insert_comment), false, R.id.show_action_insert_comment, resources.getString(R.string.show_label_insert_comment)));

            // The object-properties tab for a single shape. The table and chart tabs further down
            // reuse the same title and icon but are keyed by their own action ids, so updateMode
            // can tell them apart.
            menu.addTab(
                resources.getString(R.string.object_properties),
                R.drawable.sp_menu_btn_property,
                R.id.show_action_format_shape);

            // fill color
            menu.addSubTab(resources.getString(R.string.fill_color), R.drawable.sp_submenu_btn_shape_fill_color);
            // The fill and line colour swatch ids are both passed to FormatPopupItemListener.
            // setFillColor and setLineColor update these rows through their action ids.
            final int shapeFillColorId = menu.addActionTab(null, new SwatchRowItem(activity, R.id.show_action_format_shape_fill_color));

            // line color
            menu.addSubTab(resources.getString(R.string.line_color), R.drawable.sp_submenu_btn_shape_line_color);
            final int shapeLineColorId = menu.addActionTab(null, new SwatchRowItem(activity, R.id.show_action_format_shape_line_color));

            // line width
            menu.addSubTab(resources.getString(R.string.line_width), R.drawable.sp_submenu_btn_shape_line_width);
            
            NumberPickerItem lineWidthGroup = new NumberPickerItem(activity, 1);
            lineWidthGroup.addItem(new PickerButtonItem(activity, R.id.show_action_format_shape_line_width_thinner, false));
            // quarterSteps is the step set for line width. The font size gallery above passes null
            // instead.
            lineWidthGroup.addItem(new NumberGalleryItem(activity, NumberGalleryItem.quarterSteps, R.id.show_action_format_shape_line_width));
            lineWidthGroup.addItem(new PickerButtonItem(activity, R.id.show_action_format_shape_line_width_thicker, true));

            menu.addActionTab(null, lineWidthGroup);

            // line dash style
            menu.addSubTab(resources.getString(R.string.line_dash), R.drawable.sp_submenu_btn_shape_line_dash);
            // The dash row's id goes to FormatPopupItemListener. The grid of dash pictures it
            // leads to is lineDashItemContent, registered later in popupIds slot 25.
            final int shapeLineDashStyleId = menu.addActionTab(null, new ImageTextItem(activity, SPopupResources.getDashStyleIds(), R.id.show_action_format_shape_line_dash, resources.getString(R.string.line_dash)));

            // line end style
            final BackButtonItem groupShapeLineEndStyle = new BackButtonItem(activity, resources.getString(R.string.line_end), R.drawable.sp_submenu_btn_shape_line_end);
            final SubTabActionContent groupShapeLineEndSubTabContent = new SubTabActionContent(activity);
            // popupItems and subTabContents are written at matching indexes, so a back button and
            // its content share a slot. This method writes slots 0, 1, 3, 4 and 6 to 13, plus slot
            // 2 only when the native image-effects library loads.
            activity.popupItems[0] = groupShapeLineEndStyle;
            activity.subTabContents[0] = groupShapeLineEndSubTabContent;
            menu.addSubTabWithContent(groupShapeLineEndStyle, groupShapeLineEndSubTabContent);
            // The line end row is built from SPopupResources.getDashStyleIds(), the same call as
            // the dash row. Its id also goes to FormatPopupItemListener, and its page is
            // lineEndContent in popupIds slot 26.
            final int shapeLineEndStyleId = menu.addActionTab(null, new ImageTextItem(activity, SPopupResources.getDashStyleIds(), R.id.show_action_format_shape_line_end, resources.getString(R.string.line_end)));

            // The shape-style tab, its content and popupIds slots 15 and 16 exist only when the
            // native image-effects library loads. When it does not, those slots are never written
            // here.
            if (ImageEffects.loadNative()) {	// shape style
                // The shape style back button, its content and the page below are only created
                // inside this branch. The popupItems and subTabContents slot 2 entries exist only
                // when the native library loads.
                final BackButtonItem groupShapeStyle = new BackButtonItem(activity, resources.getString(R.string.shape_style), R.drawable.sp_submenu_btn_stylelist);
                final SubTabActionContent groupShapeStyleSubTabContent = new SubTabActionContent(activity);
                activity.popupItems[2] = groupShapeStyle;
                activity.subTabContents[2] = groupShapeStyleSubTabContent;
                menu.addSubTabWithContent(groupShapeStyle, groupShapeStyleSubTabContent);
                activity.popupIds[15] = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.shape_style), true, R.id.show_action_format_shape_style, resources.getString(R.string.shape_style)));

                // The shape style page is a caption row above a grid of style items, both using
                // the shape style action id. Its id is kept in popupIds slot 16.
                final DepthContent shapeStyleContent = contentManager.createDepthContent();
                shapeStyleContent.addRow2();
                shapeStyleContent.addItemToRow(null, new CaptionItem(activity, R.string.shape_style, -1, false));
                shapeStyleContent.addRow2();
                shapeStyleContent.addItemToRow(null, new AutoShapeItem(activity, StyleGridItems.getShapeStyleItems(), 3, R.id.show_action_format_shape_style));
                // The page gets a listener holding this menu; the same pattern is repeated for
                // every depth page below.
                shapeStyleContent.addListener(new SlideBackActionListener(this));
                activity.popupIds[16] = shapeStyleContent.getId();
            }
            // Image style is always added, whether or not the native library loads. Its id and
            // page are passed to FormatPopupItemListener rather than stored in popupIds.
            final BackButtonItem groupShapeImageStyle = new BackButtonItem(activity, resources.getString(R.string.image_style), R.drawable.sp_submenu_btn_stylelist);
            final SubTabActionContent groupShapeImageStyleSubTabContent = new SubTabActionContent(activity);
            activity.popupItems[1] = groupShapeImageStyle;
            activity.subTabContents[1] = groupShapeImageStyleSubTabContent;
            menu.addSubTabWithContent(groupShapeImageStyle, groupShapeImageStyleSubTabContent);
            final int imageStyleId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.image_style), true, R.id.show_action_format_shape_image_style, resources.getString(R.string.image_style)));

            final DepthContent imageStyleContent = contentManager.createDepthContent();
            imageStyleContent.addRow2();
            imageStyleContent.addItemToRow(null, new CaptionItem(activity, R.string.image_style, -1, false));
            imageStyleContent.addRow2();
            // ImageEffects.loadNative() is called again here to choose the grid. When it succeeds
            // the effect image styles are offered, and otherwise the plain image styles are.
            imageStyleContent.addItemToRow(null, new AutoShapeItem(activity
                , ImageEffects.loadNative() ? StyleGridItems.getEffectImageStyleItems()
                        : StyleGridItems.getImageStyleItems()
                , 3, R.id.show_action_format_shape_image_style));
            imageStyleContent.addListener(new ContentBackImageEffectListener(this, imageStyleContent));

            // arrange
            {
                // The single-shape arrange tab: order, rotate, align and distribute. The table,
                // chart and multi-selection arrange tabs below repeat this layout with their own
                // action ids, and the table tab leaves out rotate.
                menu.addTab(resources.getString(R.string.spopup_menu_arrange), R.drawable.sp_menu_btn_align, R.id.show_action_format_shape_other);

                // order
                menu.addSubTab(resources.getString(R.string.show_label_format_shape_order), R.drawable.sp_submenu_btn_shape_multiselection_align);
                // The four order buttons share one group id. Only their action ids differ from the
                // table, chart and multi-selection copies, so the list item and group ids are
                // shared across all four arrange tabs.
                final GroupButtonContainer groupShapeOrder = new GroupButtonContainer(activity, 4, false, R.id.show_ui_shape_order_list_item);
                {
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_to_front_selected, R.id.show_action_format_shape_order_bring_to_front, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_front)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_forward_selected, R.id.show_action_format_shape_order_bring_forward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_forward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_backward_selected, R.id.show_action_format_shape_order_bring_backward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_backward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_to_back_selected, R.id.show_action_format_shape_order_bring_to_back, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_back)));
                }

                menu.addActionTab(null, groupShapeOrder);

                // rotate
                final BackButtonItem backButtonRotate = new BackButtonItem(activity, resources.getString(R.string.rotate), R.drawable.sp_submenu_btn_multiselection_rotate);
                final SubTabActionContent subTabActionContentRotate = new SubTabActionContent(activity);
                activity.popupItems[3] = backButtonRotate;
                activity.subTabContents[3] = subTabActionContentRotate;
                menu.addSubTabWithContent(backButtonRotate, subTabActionContentRotate);
                // Rotate opens through a back button with its own content, kept in slot 3, unlike
                // order, which is a plain sub tab.
                final GroupButtonContainer groupShapeRotate = new GroupButtonContainer(activity, 4, false, R.id.show_ui_shape_rotate_list_item);
                {
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_left90, R.id.show_action_format_shape_rotate_left_90, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_left_90)));
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_right90, R.id.show_action_format_shape_rotate_right_90, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_right_90)));
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_horizontal, R.id.show_action_format_shape_flip_horizontal, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_flip_horizontal)));
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_vertical, R.id.show_action_format_shape_flip_vertical, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_flip_vertical)));
                }
                menu.addActionTab(null, groupShapeRotate);

                // align
                final BackButtonItem backButtonAlign = new BackButtonItem(activity, resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align);
                final SubTabActionContent subTabActionContentAlign = new SubTabActionContent(activity);
                activity.popupItems[6] = backButtonAlign;
                activity.subTabContents[6] = subTabActionContentAlign;
                menu.addSubTabWithContent(backButtonAlign, subTabActionContentAlign);
                // Align and distribute each get a back button and content slot (6 and 7 for a
                // single shape). Their six and two buttons each share one group id.
                final GroupButtonContainer groupShapeAlign = new GroupButtonContainer(activity, 6, false, R.id.show_ui_shape_align_list_item);
                {
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.show_action_multi_selection_shape_align_top, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_top)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.show_action_multi_selection_shape_align_middle, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_middle)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.show_action_multi_selection_shape_align_bottom, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_bottom)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.show_action_multi_selection_shape_align_left, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_left)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.show_action_multi_selection_shape_align_center, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_center)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.show_action_multi_selection_shape_align_right, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_right)));
                }
                menu.addActionTab(null, groupShapeAlign);

                // distribute
                final BackButtonItem backButtonDistribute = new BackButtonItem(activity, resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute);
                final SubTabActionContent subTabActionContentDistribute = new SubTabActionContent(activity);
                activity.popupItems[7] = backButtonDistribute;
                activity.subTabContents[7] = subTabActionContentDistribute;
                menu.addSubTabWithContent(backButtonDistribute, subTabActionContentDistribute);
                final GroupButtonContainer groupShapeDistribute = new GroupButtonContainer(activity, 2, false, R.id.show_ui_shape_distribute_list_item);
                {
                    groupShapeDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.show_action_multi_selection_shape_distribute_horizontally, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_horizontal)));
                    groupShapeDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.show_action_multi_selection_shape_distribute_vertically, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_vertical)));
                }
                
                menu.addActionTab(null, groupShapeDistribute);
            }

            // Table Property
            menu.addTab(
                    resources.getString(R.string.object_properties),
                    R.drawable.sp_menu_btn_property,
                    R.id.show_action_format_shape_table);

            // table style options
            menu.addSubTab(resources.getString(R.string.table_style_options), R.drawable.sp_submenu_btn_table_color);
            // The table style options reuse the list item id of the font effect buttons. All six
            // are added without a group id, like bold and italic.
            final GroupButtonContainer groupTableStyleOptions = new GroupButtonContainer(activity, 6, R.id.show_ui_text_style_list_item);
            {
                groupTableStyleOptions.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_color_top, R.id.show_action_format_shape_table_firstrow, resources.getString(R.string.sp_table_style_first_row)));
                groupTableStyleOptions.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_color_bottom, R.id.show_action_format_shape_table_lastrow, resources.getString(R.string.sp_table_style_last_row)));
                groupTableStyleOptions.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_color_top_bottom, R.id.show_action_format_shape_table_bandrow, resources.getString(R.string.sp_table_style_band_row)));
                groupTableStyleOptions.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_color_left, R.id.show_action_format_shape_table_firstcol, resources.getString(R.string.sp_table_style_first_col)));
                groupTableStyleOptions.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_color_right, R.id.show_action_format_shape_table_lastcol, resources.getString(R.string.sp_table_style_last_col)));
                groupTableStyleOptions.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_table_color_left_right, R.id.show_action_format_shape_table_bandcol, resources.getString(R.string.sp_table_style_band_col)));
            }
            menu.addActionTab(null, groupTableStyleOptions);

            menu.addSubTab(resources.getString(R.string.table_style), R.drawable.sp_submenu_btn_tablestylelist);

            // The table style button carries its own action id and is paired with
            // tableStyleContent in FormatPopupItemListener.
            final int tableStyleButtonId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.table_style), true, R.id.show_action_format_shape_table_style, resources.getString(R.string.table_style)));

            // arrange
            {
                // The table arrange tab has order, align and distribute but no rotate. Its align
                // and distribute back buttons take slots 8 and 9, and every button uses a
                // table-specific action id.
                menu.addTab(resources.getString(R.string.spopup_menu_arrange), R.drawable.sp_menu_btn_align, R.id.show_action_format_shape_table_other);

                // order
                menu.addSubTab(resources.getString(R.string.show_label_format_shape_order), R.drawable.sp_submenu_btn_shape_multiselection_align);
                final GroupButtonContainer groupShapeOrder = new GroupButtonContainer(activity, 4, false, R.id.show_ui_shape_order_list_item);
                {
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_to_front_selected, R.id.show_action_format_table_order_bring_to_front, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_front)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_forward_selected, R.id.show_action_format_table_order_bring_forward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_forward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_backward_selected, R.id.show_action_format_table_order_bring_backward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_backward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_to_back_selected, R.id.show_action_format_table_order_bring_to_back, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_back)));
                }

                menu.addActionTab(null, groupShapeOrder);

                // align
                final BackButtonItem backButtonTableAlign = new BackButtonItem(activity, resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align);
                final SubTabActionContent subTabActionContentTableAlign = new SubTabActionContent(activity);
                activity.popupItems[8] = backButtonTableAlign;
                activity.subTabContents[8] = subTabActionContentTableAlign;
                menu.addSubTabWithContent(backButtonTableAlign, subTabActionContentTableAlign);
                final GroupButtonContainer groupTableAlign = new GroupButtonContainer(activity, 6, false, R.id.show_ui_shape_align_list_item);
                {
                    groupTableAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.show_action_multi_selection_table_align_top, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_top)));
                    groupTableAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.show_action_multi_selection_table_align_middle, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_middle)));
                    groupTableAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.show_action_multi_selection_table_align_bottom, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_bottom)));
                    groupTableAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.show_action_multi_selection_table_align_left, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_left)));
                    groupTableAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.show_action_multi_selection_table_align_center, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_center)));
                    groupTableAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.show_action_multi_selection_table_align_right, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_right)));
                }
                menu.addActionTab(null, groupTableAlign);

                final BackButtonItem backButtonTableDistribute = new BackButtonItem(activity, resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute);
                final SubTabActionContent subTabActionContentTableDistribute = new SubTabActionContent(activity);
                activity.popupItems[9] = backButtonTableDistribute;
                activity.subTabContents[9] = subTabActionContentTableDistribute;
                menu.addSubTabWithContent(backButtonTableDistribute, subTabActionContentTableDistribute);
                final GroupButtonContainer groupTableDistribute = new GroupButtonContainer(activity, 2, false, R.id.show_ui_shape_distribute_list_item);
                {
                    groupTableDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.show_action_multi_selection_table_distribute_horizontally, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_horizontal)));
                    groupTableDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.show_action_multi_selection_table_distribute_vertically, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_vertical)));
                }

                menu.addActionTab(null, groupTableDistribute);
            }
            
            // chart
            menu.addTab(
                resources.getString(R.string.object_properties),
                R.drawable.sp_menu_btn_property,
                R.id.act_chart_property_menu);

            menu.addSubTab(resources.getString(R.string.chart_type), R.drawable.sp_submenu_btn_chart_property);
            // Chart type uses -1 as its action id and is paired with chartTypeContent in the
            // listener. Chart style carries act_chart_style and is passed to the listener alone,
            // with no page.
            final int chartTypeId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.chart_type), true, -1, resources.getString(R.string.chart_type)));

            menu.addSubTab(resources.getString(R.string.chart_style), R.drawable.sp_chart_style);
            final int chartStyleId = menu.addActionTab(null, new TextItem2(activity, resources.getString(R.string.chart_style), true, R.id.act_chart_style, resources.getString(R.string.chart_style)));
            
            // arrange
            {
                // The chart arrange tab, with align and distribute slots 10 and 11 and
                // chart-specific action ids.
                menu.addTab(resources.getString(R.string.spopup_menu_arrange), R.drawable.sp_menu_btn_align, R.id.act_chart_property_menu_other);

                // order
                menu.addSubTab(resources.getString(R.string.show_label_format_shape_order), R.drawable.sp_submenu_btn_shape_multiselection_align);
                final GroupButtonContainer groupShapeOrder = new GroupButtonContainer(activity, 4, false, R.id.show_ui_shape_order_list_item);
                {
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_to_front_selected, R.id.show_action_format_chart_order_bring_to_front, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_front)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_forward_selected, R.id.show_action_format_chart_order_bring_forward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_forward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_backward_selected, R.id.show_action_format_chart_order_bring_backward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_backward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_to_back_selected, R.id.show_action_format_chart_order_bring_to_back, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_back)));
                }

                menu.addActionTab(null, groupShapeOrder);

                // align
                final BackButtonItem backButtonChartAlign = new BackButtonItem(activity, resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align);
                final SubTabActionContent subTabActionContentChartAlign = new SubTabActionContent(activity);
                activity.popupItems[10] = backButtonChartAlign;
                activity.subTabContents[10] = subTabActionContentChartAlign;
                menu.addSubTabWithContent(backButtonChartAlign, subTabActionContentChartAlign);
                final GroupButtonContainer groupChartAlign = new GroupButtonContainer(activity, 6, false, R.id.show_ui_shape_align_list_item);
                {
                    groupChartAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.show_action_multi_selection_chart_align_top, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_top)));
                    groupChartAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.show_action_multi_selection_chart_align_middle, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_middle)));
                    groupChartAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.show_action_multi_selection_chart_align_bottom, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_bottom)));
                    groupChartAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.show_action_multi_selection_chart_align_left, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_left)));
                    groupChartAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.show_action_multi_selection_chart_align_center, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_center)));
                    groupChartAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.show_action_multi_selection_chart_align_right, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_right)));
                }
                menu.addActionTab(null, groupChartAlign);

                // distribute
                final BackButtonItem backButtonChartDistribute = new BackButtonItem(activity, resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute);
                final SubTabActionContent subTabActionContentChartDistribute = new SubTabActionContent(activity);
                activity.popupItems[11] = backButtonChartDistribute;
                activity.subTabContents[11] = subTabActionContentChartDistribute;
                menu.addSubTabWithContent(backButtonChartDistribute, subTabActionContentChartDistribute);
                final GroupButtonContainer groupChartDistribute = new GroupButtonContainer(activity, 2, false, R.id.show_ui_shape_distribute_list_item);
                {
                    groupChartDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.show_action_multi_selection_chart_distribute_horizontally, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_horizontal)));
                    groupChartDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.show_action_multi_selection_chart_distribute_vertically, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_vertical)));
                }

                menu.addActionTab(null, groupChartDistribute);
            }

            // Multi selection
            {
                // The multi-selection arrange tab. Its rotate, align and distribute back buttons
                // take slots 4, 12 and 13, and its buttons run the multi-selection action ids.
                menu.addTab(resources.getString(R.string.spopup_menu_arrange), R.drawable.sp_menu_btn_align, R.id.show_action_format_multi_selection_tab);

                // multi order
                menu.addSubTab(resources.getString(R.string.show_label_format_shape_order), R.drawable.sp_submenu_btn_shape_multiselection_align);
                final GroupButtonContainer groupShapeOrder = new GroupButtonContainer(activity, 4, false, R.id.show_ui_shape_order_list_item);
                {
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_to_front_selected, R.id.show_action_format_multi_order_bring_to_front, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_front)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_forward_selected, R.id.show_action_format_multi_order_bring_forward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_forward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_backward_selected, R.id.show_action_format_multi_order_bring_backward, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_backward)));
                    groupShapeOrder.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_to_back_selected, R.id.show_action_format_multi_order_bring_to_back, R.id.show_ui_shape_order_list_group, resources.getString(R.string.sp_order_back)));
                }

                menu.addActionTab(null, groupShapeOrder);

                // multi rotate
                final BackButtonItem backButtonShapeRotate = new BackButtonItem(activity, resources.getString(R.string.rotate), R.drawable.sp_submenu_btn_multiselection_rotate);
                final SubTabActionContent subTabActionContentShapeRotate = new SubTabActionContent(activity);
                activity.popupItems[4] = backButtonShapeRotate;
                activity.subTabContents[4] = subTabActionContentShapeRotate;
                menu.addSubTabWithContent(backButtonShapeRotate, subTabActionContentShapeRotate);
                final GroupButtonContainer groupShapeRotate = new GroupButtonContainer(activity, 4, false, R.id.show_ui_shape_rotate_list_item);
                {
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_left90, R.id.show_action_format_multi_shape_rotate_left_90, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_left_90)));
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_right90, R.id.show_action_format_multi_shape_rotate_right_90, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_right_90)));
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_horizontal, R.id.show_action_format_multi_shape_flip_horizontal, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_flip_horizontal)));
                    groupShapeRotate.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_vertical, R.id.show_action_format_multi_shape_flip_vertical, R.id.show_ui_shape_rotate_list_group, resources.getString(R.string.sp_rotate_flip_vertical)));
                }
                menu.addActionTab(null, groupShapeRotate);

                // multi align
                final BackButtonItem backButtonShapeAlign = new BackButtonItem(activity, resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align);
                final SubTabActionContent subTabActionContentShapeAlign = new SubTabActionContent(activity);
                activity.popupItems[12] = backButtonShapeAlign;
                activity.subTabContents[12] = subTabActionContentShapeAlign;
                menu.addSubTabWithContent(backButtonShapeAlign, subTabActionContentShapeAlign);
                final GroupButtonContainer groupShapeAlign = new GroupButtonContainer(activity, 6, false, R.id.show_ui_shape_align_list_item);
                {
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.show_action_multi_selection_multi_align_top, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_top)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.show_action_multi_selection_multi_align_middle, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_middle)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.show_action_multi_selection_multi_align_bottom, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_bottom)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.show_action_multi_selection_multi_align_left, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_left)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.show_action_multi_selection_multi_align_center, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_center)));
                    groupShapeAlign.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.show_action_multi_selection_multi_align_right, R.id.show_ui_shape_align_list_group, resources.getString(R.string.sp_align_right)));
                }
                menu.addActionTab(null, groupShapeAlign);

                // multi distribute
                final BackButtonItem backButtonShapeDistribute = new BackButtonItem(activity, resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute);
                final SubTabActionContent subTabActionContentShapeDistribute = new SubTabActionContent(activity);
                activity.popupItems[13] = backButtonShapeDistribute;
                activity.subTabContents[13] = subTabActionContentShapeDistribute;
                menu.addSubTabWithContent(backButtonShapeDistribute, subTabActionContentShapeDistribute);
                final GroupButtonContainer groupShapeDistribute = new GroupButtonContainer(activity, 2, false, R.id.show_ui_shape_distribute_list_item);
                {
                    groupShapeDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.show_action_multi_selection_multi_distribute_horizontally, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_horizontal)));
                    groupShapeDistribute.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.show_action_multi_selection_multi_distribute_vertically, R.id.show_ui_shape_distribute_list_group, resources.getString(R.string.sp_distribute_vertical)));
                }

                menu.addActionTab(null, groupShapeDistribute);
            }
            
            // The guide button type and the fixed size are only set when the feature flags are off
            // and the device counts as a tablet; otherwise the popup keeps whatever createPopup
            // gave it.
            if (!FeatureFlags.isEnabled() && DisplayUtils.isTablet(activity)) {
            	menu.setGuideButtonType((byte) 1);
            	menu.setSizeFixed(true);
            }

            // Called on every build, whatever the branch above decided.
            menu.markGuideShown(true);
           
            // updateMode shows the popup through this slot, so it has to hold the menu's id before
            // updateMode runs.
            activity.popupIds[0] = menu.getId();
    
            // content for font name
            final DepthContent fontNameContent = contentManager.createDepthContent();
            // Each depth page calls addRow2 before addItemToRow, so every item lands in a row
            // created just for it.
            fontNameContent.addRow2();
            
            // The wide font list uses fontListManager, the option set built from both the full
            // list and the document list.
            fontNameContent.addItemToRow(null, new WideItem(activity, fontListManager, R.id.show_action_format_text_font_name));
            fontNameContent.addListener(new FontNameBackListener(this));
            
            // text font size
            final DepthContent fontSizeContent = contentManager.createDepthContent();
            fontSizeContent.addRow2();
            
            // The font size page passes null where the line width page passes true; both use 4 and
            // their own action id.
            fontSizeContent.addItemToRow(null, new FontSizeItem(activity, null, 4, R.id.show_action_format_text_font_size));
            fontSizeContent.addListener(new FontSizeBackListener(this));

            // text font color
            final DepthContent fontColorContent = contentManager.createDepthContent();
            fontColorContent.addRow2();
            // The font colour chooser is built with false, while the shape fill and line colour
            // choosers are built with true.
            fontColorContent.addItemToRow(null, new ColorChooserItem(activity, R.id.show_action_format_text_font_color, false));
            fontColorContent.addListener(new FontColorBackListener(this));

            // bullet symbol
            final DepthContent bulletContent = contentManager.createDepthContent();
            bulletContent.addRow2();

            // The first entry uses a string resource instead of a picture, with the value 0. Each
            // later entry pairs a drawable with a value that is handed to the grid unchanged, and
            // list order is display order.
            ArrayList<GridItem> bulletItems = new ArrayList<GridItem>();

            // default bullet
            bulletItems.add(new GridItem(R.string.show_label_none, 0));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_2, 8226));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_3, 117));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_4, 167));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_5, 108));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_6, 118));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_7, 216));
            bulletItems.add(new GridItem(R.drawable.show_symbol_bullet_8, 252));

            // The bullet and numbering grids are both built with 4 and true, and each uses its own
            // action id.
            bulletContent.addItemToRow(null, new AutoShapeItem(activity, bulletItems, 4, true, R.id.show_action_format_text_font_bullet));
            bulletContent.addListener(new BulletBackListener(this));

            // numbering symbol
            final DepthContent numberingContent = contentManager.createDepthContent();
            numberingContent.addRow2();

            ArrayList<GridItem> numberingItems = new ArrayList<GridItem>();

            // default numbering
            numberingItems.add(new GridItem(R.string.show_label_none, 0));
            // As with bullets, after the none entry each numbering picture carries a value passed
            // through as is.
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_decimal_dot, 196609));
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_decimal_brace, 131073));
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_alpha_upper_dot, 65537));
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_alpha_lower_dot, 1));
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_roman_upper_dot, 458753));
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_roman_lower_dot, 1769473));
            numberingItems.add(new GridItem(R.drawable.sp_btn_list_numbering_decimal_enclosed, 1179649));

            numberingContent.addItemToRow(null, new AutoShapeItem(activity, numberingItems, 4, true, R.id.show_action_format_text_font_numbering));
            numberingContent.addListener(new NumberingBackListener(this));

            // table insertion
            final DepthContent tableContent = contentManager.createDepthContent();
            // The table page is a caption row and an input row, both carrying
            // show_action_insert_table.
            tableContent.addRow2();
            tableContent.addItemToRow(null, new CaptionItem(activity, R.string.insert_table, R.id.show_action_insert_table));

            tableContent.addRow2();
            // The input item is kept in a local so the same instance can be given to the page's
            // listener as well as to the row.
            final TableInputItem tableInputItem = new TableInputItem(activity, R.id.show_action_insert_table);
            tableContent.addItemToRow(null, tableInputItem);
            // the caption's done button tells its action id
            tableContent.addListener(new ContentItemActionListener(this, tableContent, R.id.show_action_insert_table, tableInputItem));

            // autoshape insertion
            final DepthContent autoShapeContent = contentManager.createDepthContent();
            autoShapeContent.addRow2();

            // The autoshape grid comes from StyleGridItems and runs show_action_insert_autoshape.
            autoShapeContent.addItemToRow(null, new AutoShapeItem(activity, StyleGridItems.getAutoShapeItems(), 4, R.id.show_action_insert_autoshape));
            autoShapeContent.addListener(new ContentBackPageListener(this, autoShapeContent));

            // chart insertion
            final DepthContent chartContent = contentManager.createDepthContent();
            chartContent.addRow2();

            // The chart type chooser here runs act_insert_chart. The one on the chart-properties
            // page runs act_chart_type and takes an extra true.
            chartContent.addItemToRow(null, new ChartTypeChooser(activity, ChartStyles.getChartTypeItems(), 3, R.id.act_insert_chart));
            chartContent.addListener(new ContentBackDepthListener(this, chartContent));

            // picture insertion
            final DepthContent pictureContent = contentManager.createDepthContent();
            pictureContent.addRow2();

    		final GalleryItemBuilder picGalleryItemBuilder = new GalleryItemBuilder(activity);
            // The built gallery is also kept in the pictureGalleryItem field, so it can be reached
            // after buildMenu returns.
            pictureGalleryItem = picGalleryItemBuilder
                    .setExtraFour(12)
                    .setTitleResource(R.id.show_action_insert_picture_from_gallery)
                    .setCountResource(R.id.show_action_insert_video_from_gallery)
                    .setThumbnailResource(R.id.show_action_insert_picture_video_from_gallery)
                    .setExtraOne(R.id.show_action_insert_picture_video_from_gallery) // "GOTO GALLERY" button
                    .setExtraTwo(R.id.show_action_insert_picture_from_camera) // take picture button
                    .setExtraThree(R.id.show_action_insert_video_from_camera) // take video button
                    .build();

            // picture gallery
            pictureContent.addItemToRow(null, pictureGalleryItem);
            // The picture page gets its own listener holding this menu and the page.
            pictureContent.addListener(new ContentBackSlideListener(this, pictureContent));

            // shape fill color
            final DepthContent fillColorContent = contentManager.createDepthContent();
            fillColorContent.addRow2();
            // The fill and line colour choosers also exist as swatch rows on the tab. setFillColor
            // and setLineColor keep the row and its page in step through popupIds slots 12 and 14.
            fillColorContent.addItemToRow(null, new ColorChooserItem(activity, R.id.show_action_format_shape_fill_color, true));
            fillColorContent.addListener(new BackActionTextListener(this));

            // shape line width
            final DepthContent lineWidthContent = contentManager.createDepthContent();
            lineWidthContent.addRow2();
            
            // Line width reuses FontSizeItem, with true where the font size page passes null.
            lineWidthContent.addItemToRow(null, new FontSizeItem(activity, true, 4, R.id.show_action_format_shape_line_width));
            lineWidthContent.addListener(new BackActionShapeListener(this));

            // shape line color
            final DepthContent lineColorContent = contentManager.createDepthContent();
            lineColorContent.addRow2();
            lineColorContent.addItemToRow(null, new ColorChooserItem(activity, R.id.show_action_format_shape_line_color, true));
            lineColorContent.addListener(new BackActionDirectionListener(this));

            // shape line dash
            final DepthContent lineDashItemContent = contentManager.createDepthContent();
            // dashDrawables and dashActionIds are parallel arrays of eight: the picture at each
            // index runs the action id at the same index. lineStyleItem reads actionIds by the
            // drawable index, so the id array must be at least as long as the drawable array.
            int[] dashDrawables = {R.drawable.sp_item_line_dash_solid, R.drawable.sp_item_line_dash_round_dot,
                    R.drawable.sp_item_line_dash_square_dot, R.drawable.sp_item_line_dash_dash,
                    R.drawable.sp_item_line_dash_dash_dot, R.drawable.sp_item_line_dash_long_dash,
                    R.drawable.sp_item_line_dash_long_dash_dot, R.drawable.sp_item_line_dash_long_dash_dot_dot};
            int[] dashActionIds = {R.id.show_action_format_shape_line_dash_solid, 
                    R.id.show_action_format_shape_line_dash_round_dot, R.id.show_action_format_shape_line_dash_square_dot,
                    R.id.show_action_format_shape_line_dash_dash, R.id.show_action_format_shape_line_dash_dash_dot, 
                    R.id.show_action_format_shape_line_dash_long_dash, R.id.show_action_format_shape_line_dash_long_dash_dot, 
                    R.id.show_action_format_shape_line_dash_long_dash_dot_dot};
            lineDashItemContent.addRow2();
            // The dash column's group id is the same show_action_format_shape_line_dash that the
            // tab's dash row uses.
            lineDashItemContent.addItemToRow(null, lineStyleItem(activity, dashDrawables, R.id.show_action_format_shape_line_dash, dashActionIds));
            lineDashItemContent.addListener(new ContentBackFooterListener(this, lineDashItemContent));

            // shape line end
            final DepthContent lineEndContent = contentManager.createDepthContent();
            // Eleven line end pictures matched index for index with eleven action ids, under the
            // same parallel-array rule as the dash styles.
            int[] lineEndDrawables = {R.drawable.sp_item_line_end_01, R.drawable.sp_item_line_end_02, R.drawable.sp_item_line_end_03,
                    R.drawable.sp_item_line_end_04, R.drawable.sp_item_line_end_05, R.drawable.sp_item_line_end_06,
                    R.drawable.sp_item_line_end_07, R.drawable.sp_item_line_end_08, R.drawable.sp_item_line_end_09,
                    R.drawable.sp_item_line_end_10, R.drawable.sp_item_line_end_11};
            int[] lineEndActionIds = {R.id.show_action_format_shape_line_end_style_01
                    , R.id.show_action_format_shape_line_end_style_02, R.id.show_action_format_shape_line_end_style_03
                    , R.id.show_action_format_shape_line_end_style_04, R.id.show_action_format_shape_line_end_style_05
                    , R.id.show_action_format_shape_line_end_style_06, R.id.show_action_format_shape_line_end_style_07
                    , R.id.show_action_format_shape_line_end_style_08, R.id.show_action_format_shape_line_end_style_09
                    , R.id.show_action_format_shape_line_end_style_10, R.id.show_action_format_shape_line_end_style_11};
            lineEndContent.addRow2();
            lineEndContent.addItemToRow(null, lineStyleItem(activity, lineEndDrawables, R.id.show_action_format_shape_line_end, lineEndActionIds));
            lineEndContent.addListener(new ContentBackTableListener(this, lineEndContent));

            // table style
            final DepthContent tableStyleContent = contentManager.createDepthContent();
            tableStyleContent.addRow2();
            // The table style gallery is built with null and 3 and runs the table style action id.
            tableStyleContent.addItemToRow(null, new TableStyleGalleryPopup(activity, null, 3, R.id.show_action_format_shape_table_style));
 
            tableStyleContent.addListener(new ContentBackNoteListener(this, tableStyleContent));

            // chart type
            final DepthContent chartTypeContent = contentManager.createDepthContent();
            chartTypeContent.addRow2();
            // The extra true and act_chart_type are what set this chooser apart from the insertion
            // chooser above.
            chartTypeContent.addItemToRow(null, new ChartTypeChooser(activity, ChartStyles.getChartTypeItems(), 3, true, R.id.act_chart_type));
            chartTypeContent.addListener(new ContentBackChartListener(this, chartTypeContent));

            // Ids are registered only after every page exists. Table, autoshape, chart, picture,
            // image style, table style and chart type pages are not put in popupIds; they reach
            // the code that opens them only through the listener below.
            activity.popupIds[23] = fontNameContent.getId();
            activity.popupIds[9] = fontSizeContent.getId();
            activity.popupIds[10] = fontColorContent.getId();
            activity.popupIds[8] = bulletContent.getId();
            activity.popupIds[11] = numberingContent.getId();
            activity.popupIds[12] = fillColorContent.getId();
            activity.popupIds[13] = lineWidthContent.getId();
            activity.popupIds[14] = lineColorContent.getId();
            activity.popupIds[25] = lineDashItemContent.getId();
            activity.popupIds[26] = lineEndContent.getId();
            
            // The chart style pages come from ChartStyles, built on the same content manager, and
            // the resulting map is kept on the activity.
            activity.attributes = ChartStyles.createStyleContentMap(activity, contentManager);
            
            // The listener receives each tab item id paired with the page it should open, when
            // there is one. Ids without a page (font colour, bullet, numbering, fill and line
            // colours, dash, line end, chart style) are passed alone.
            menu.addListener(new FormatPopupItemListener(this
            	, fontColorId, bulletButtonId, numberingButtonId
            	, insertTableButtonId, tableContent
            	, insertShapeButtonId, autoShapeContent
            	, insertChartButtonId, chartContent
            	, insertPictureButtonId, pictureContent
            	, shapeFillColorId
            	, shapeLineColorId, shapeLineDashStyleId, shapeLineEndStyleId
            	, imageStyleId, imageStyleContent
            	, tableStyleButtonId, tableStyleContent
            	, chartTypeId, chartTypeContent
            	, chartStyleId));
            
            // Publishing the finished popup last is what makes the null check at the top a safe
            // build-once guard.
            this.menu = menu;
        }


    }

    /**
     * Updates the menu layer.
     * 
     * @param mode The selected mode.
     */
    public final void updateMode(final int mode) {
        // Recorded first, so currentMode follows the caller even when the selection is empty and
        // nothing gets shown.
        this.currentMode = mode;
		
        // Insert mode shows only the insert tab and hides the eight others by their tab action
        // ids. No other branch of this method changes tab visibility, so the tabs keep whatever
        // was last set.
        if (mode == R.id.show_action_insert_object_spopup) {
            this.menu.setItemVisibility(R.id.show_action_format_text, View.GONE);
            this.menu.setItemVisibility(R.id.show_action_insert_shape, View.VISIBLE);
            this.menu.setItemVisibility(R.id.show_action_format_shape, View.GONE);
            this.menu.setItemVisibility(R.id.show_action_format_shape_other, View.GONE);
            this.menu.setItemVisibility(R.id.show_action_format_shape_table, View.GONE);
            this.menu.setItemVisibility(R.id.show_action_format_shape_table_other, View.GONE);
            this.menu.setItemVisibility(R.id.act_chart_property_menu, View.GONE);
            this.menu.setItemVisibility(R.id.act_chart_property_menu_other, View.GONE);
            this.menu.setItemVisibility(R.id.show_action_format_multi_selection_tab, View.GONE);

            // Insert mode always shows with state 2, wherever menuState was before.
            this.menuState = 2;
        } else {
            // hide the visible popup before the menu is shown again
            if (this.menuState == 2) {
                // A depth id of -1 means no depth page is open. If a depth page or the side dock
                // is open, the state drops to -1 before the top popup is dismissed; this check
                // only runs while menuState is still 2.
                if (contentManager.findShownDepthId() != -1 || contentManager.isSideDockVisible()) {
                    this.menuState = -1;
                }
                // The top popup is dismissed and the toolbar updated before the selection is
                // checked, so both happen even when the method then returns without showing
                // anything.
                contentManager.dismissTopPopup();
        		    activity.getModeHandler().updateToolbarState();
            }

            // With no shape selected there are no properties to show: a toast explains this and
            // the popup is not shown again.
            if(activity.getActiveShapes().getShapeCount() == 0){
            	final String toastMessage = activity.getResources().getString(R.string.show_spopup_no_selection_properties);
            	activity.showToastMessage(toastMessage);
            	return;
            }
        }
        // Shows the main popup through the id buildMenu stored in slot 0, with the state worked
        // out above.
        contentManager.showPopup(activity.popupIds[0], this.menuState);
    }
    
	// Helpers

	/**
	 * The line styles' pictures one under another, each running its own action (the group
	 * standing for the action id).
	 */
	private static GroupButtonContainer lineStyleItem(Context context, int[] drawables, int actionId, int[] actionIds) {
		// Groups all buttons under one container whose id is the given action id, and passes 1 to
		// it.
		GroupButtonContainer container = new GroupButtonContainer(context, 1, false, actionId);
		// Loops over drawables and indexes actionIds with the same i. An actionIds array shorter
		// than drawables throws ArrayIndexOutOfBoundsException, while a longer one has its extra
		// ids ignored.
		for (int i = 0; i < drawables.length; i++) {
			// The buttons are made without a group id or label, so each carries only its picture
			// and action.
			container.addItem(new GroupButtonItem(context, drawables[i], actionIds[i]));
		}
		return container;
	}

	/** the names as list choices, each standing for itself */
	private static Option[] toOptions(String[] names) {
		// A null array yields an empty options array instead of throwing, so an OptionSet built
		// from it has no choices on that side.
		Option[] options = new Option[names == null ? 0 : names.length];
		for (int i = 0; i < options.length; i++) {
			// Each name is passed as both constructor arguments, so a font's shown text and its
			// value are the same string.
			options[i] = new Option(names[i], names[i]);
		}
		return options;
	}

	/**
	 * Returns white unless the slide has a filled background. In that case it returns the fill
	 * colour adjusted by the fill's opacity for that background shape. A null slide, a missing
	 * background shape or an unfilled background all give Color.WHITE.
	 */
	public static int getSlideBackgroundColor(final Slide slide) {
		int bgColor = Color.WHITE;
		if (slide != null) {
			IShape bgShape = slide.getBackground();
			// The FILLED flag is checked first, so the colour and opacity of an unfilled
			// background are never read.
			if (bgShape != null && bgShape.getFillFormat().getBooleanProperty(FillFormat.FILLED)) {
				FillFormat bgFill = bgShape.getFillFormat();
				// ShapePathUtil.colorWithOpacity combines the fill colour with the OPACITY value
				// and is also given the shape.
				bgColor = ShapePathUtil.colorWithOpacity(bgFill.getColor(), bgFill.getDoubleProperty(FillFormat.OPACITY), bgShape);
			}
		}
		return bgColor;
	}
	/**
	 * Cuts a float to at most two decimals by truncating toward zero, not by rounding. For
	 * example, 1.239 times 100 gives about 123.9, (int) makes 123, and dividing by 100.0f gives
	 * "1.23"; -1.239 gives "-1.23".
	 */
	public static String formatTwoDecimals(float value){
		// Zero skips the arithmetic. Both 0.0f and -0.0f compare equal to 0 here, so -0.0f comes
		// back as "-0.0". A nonzero value below one hundredth, such as 0.004, truncates to 0 and
		// comes back as "0.0".
		if(value != 0)
			return String.valueOf(((int)(value*100))/100.0f); 
		else 
			return String.valueOf(value);
	}

	/**
	 * Selects a font name on both the tab's font item and the font list page. The page comes from
	 * popupIds slot 23, so buildMenu must have run first.
	 */
	public final void selectFontName(String fontName) {
		DepthContent fontNameContent = contentManager.getDepthContent(activity.popupIds[23]);
		// Both the tab item and the page are addressed by the same action id, which is how one
		// name selects the matching entry in each.
		menu.setSelected(R.id.show_action_format_text_font_name, fontName);

		fontNameContent.setSelected(R.id.show_action_format_text_font_name, fontName);
	}

	/**
	 * Integer.MAX_VALUE stands for no single colour and clears the selection, passing null to both
	 * the tab swatch row and the colour page. Any other value is boxed and selected on both.
	 */
	public final void selectFontColor(int color) {
		DepthContent fontColorContent = contentManager.getDepthContent(activity.popupIds[10]);
        if (color == Integer.MAX_VALUE) {
            menu.setSelected(R.id.show_action_format_text_font_color, null);
            fontColorContent.setSelected(R.id.show_action_format_text_font_color, null);
        }
        else {
            menu.setSelected(R.id.show_action_format_text_font_color, Integer.valueOf(color));
            fontColorContent.setSelected(R.id.show_action_format_text_font_color, Integer.valueOf(color));
        }
	}

	/**
	 * Sets the four effect buttons independently, so any mix is allowed, including superscript and
	 * subscript both on. The flow and alignment buttons are handled by their own methods.
	 */
	public final void selectFontStyle(boolean isBold, boolean isItalic, boolean isSuper, boolean isSub) {
		menu.setSelected(R.id.show_action_format_text_font_bold, isBold);
		menu.setSelected(R.id.show_action_format_text_font_italic, isItalic);
		menu.setSelected(R.id.show_action_format_text_font_super, isSuper);
		menu.setSelected(R.id.show_action_format_text_font_sub, isSub);
	}

    /**
     * State 0 selects horizontal flow and 1 selects vertical. Any other value, such as -1 for a
     * mixed selection, clears both buttons.
     */
    public final void selectTextFlow(int actionControllerState) {
        switch (actionControllerState) {
            case 0:
                menu.setSelected(R.id.show_action_edit_text_flow_horizontal, true);
                menu.setSelected(R.id.show_action_edit_text_flow_vertical, false);
                break;
            case 1:
                menu.setSelected(R.id.show_action_edit_text_flow_horizontal, false);
                menu.setSelected(R.id.show_action_edit_text_flow_vertical, true);
                break;
            default :
                menu.setSelected(R.id.show_action_edit_text_flow_horizontal, false);
                menu.setSelected(R.id.show_action_edit_text_flow_vertical, false);
                break;
        }
    }

	/**
	 * All four alignment buttons are cleared first, so at most one is selected afterwards. States
	 * 0 to 3 map to left, center, right and justify, and -1 leaves all four cleared.
	 */
	public final void selectTextAlign(int actionControllerState) {
		// Set default selections
		menu.setSelected(R.id.show_action_format_text_align_left, false);
		menu.setSelected(R.id.show_action_format_text_align_right, false);
		menu.setSelected(R.id.show_action_format_text_align_center, false);
		menu.setSelected(R.id.show_action_format_text_align_justify, false);
		
		// The state itself is the starting value, so -1 reaches the check below unchanged and no
		// button is selected.
		int selectedItemId = actionControllerState;
		switch (actionControllerState) {
		case 0:
			selectedItemId = R.id.show_action_format_text_align_left;
			break;
		case 1:
			selectedItemId = R.id.show_action_format_text_align_center;
			break;
		case 2:
			selectedItemId = R.id.show_action_format_text_align_right;
			break;
		case 3:
			selectedItemId = R.id.show_action_format_text_align_justify;
			break;
		}
		
		if (selectedItemId != -1) {
			menu.setSelected(selectedItemId, true);
		}
	}

	/**
	 * The three vertical buttons are cleared first; the two indent buttons sharing their container
	 * are left alone. States 0, 3, 6 and 8 select top, states 1 and 4 select center, and states 2,
	 * 5, 7 and 9 select bottom.
	 */
	public final void selectVerticalAlign(int actionControllerState) {
		// Set default selections
		menu.setSelected(R.id.show_action_format_text_vertical_align_top, false);
		menu.setSelected(R.id.show_action_format_text_vertical_align_center, false);
		menu.setSelected(R.id.show_action_format_text_vertical_align_bottom, false);
		
		// As in selectTextAlign, -1 passes through unchanged and leaves all three cleared.
		int selectedItemId = actionControllerState;
		switch (actionControllerState) {
		case 0:
		case 3:
		case 6:
		case 8:
			selectedItemId = R.id.show_action_format_text_vertical_align_top;
			break;
		case 1:
		case 4:
			selectedItemId = R.id.show_action_format_text_vertical_align_center;
			break;
		case 2:
		case 5:
		case 7:
		case 9:
			selectedItemId = R.id.show_action_format_text_vertical_align_bottom;
			break;
		}
		
		if (selectedItemId != -1) {
			menu.setSelected(selectedItemId, true);
		}		
	}
	
	/**
	 * Draws the shown popup again, after the values its items show changed.
	 */
	public final void refresh() {
		// findShownPopupId returns -1 when nothing is shown, and in that case nothing is redrawn.
		int shown = contentManager.findShownPopupId();
		if (shown != -1) {
			contentManager.refresh(contentManager.getPopup(shown));
		}
	}

	public final void dismissMenu() {
		// Dismisses everything only when the top popup is up with no depth page open and no side
		// dock showing. While a deeper page or the dock is open, the call does nothing.
		if (contentManager.isTopPopupVisible() && contentManager.findShownDepthId() == -1 && !contentManager.isSideDockVisible()) {
			contentManager.dismissAll();
		}
	}

	/**
	 * Unlike dismissMenu, this closes everything whenever the top popup is visible, even with a
	 * depth page or the side dock open.
	 */
	public final void closeMenu() {
		if (contentManager.isTopPopupVisible()) {
			contentManager.dismissAll();
		}
	}

	/**
	 * Back to the editor's layout with nothing selected: the popups that belonged to the selection
	 * (the table's tools) are closed.
	 */
	public final void showEditorLayout() {
		// Delegates entirely to closeMenu, so nothing happens when the top popup isn't visible.
		closeMenu();
	}

	/**
	 * Updates the transition duration on slideTransitionMenu and on the depth page in popupIds
	 * slot 17. Both must exist before the call, because neither is checked for null. Only whether
	 * previousValue is null matters; its value is never read.
	 */
	public final void setSlideTransitionDuration(Float previousValue, float currentValue) {
		DepthContent slideTransitionDurationContent = contentManager.getDepthContent(activity.popupIds[17]);
		// A null previous value disables the value and both step buttons and shows "0.01" on the
		// menu and the page.
		if(previousValue == null){
			slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration, false);
			slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_decrease, false);
			slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_increase, false);
			slideTransitionMenu.setSelected(R.id.show_action_slide_transition_duration, "0.01");
			slideTransitionDurationContent.setSelected(R.id.show_action_slide_transition_duration, "0.01");
		} else {
			slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration, true);
			// The decrease button stays enabled only above 0.01 and the increase button only below
			// 59.5. For example, 59.5 disables increase and 59.0 keeps it. Because 0.01f widens to
			// slightly less than the double 0.01, a current value of 0.01f also disables decrease.
			slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_decrease, currentValue > 0.01);
			slideTransitionMenu.setEnabled(R.id.show_action_slide_transition_duration_increase, currentValue < 59.5);
			// String.valueOf(float) sets the shown text, so 2.0f appears as "2.0" and is not
			// trimmed.
			slideTransitionMenu.setSelected(R.id.show_action_slide_transition_duration, String.valueOf(currentValue));
			slideTransitionDurationContent.setSelected(R.id.show_action_slide_transition_duration, String.valueOf(currentValue));
		}
	}

	/**
	 * When filled, color must not be null, because it is unboxed for the comparison.
	 * Integer.MAX_VALUE clears the selection on the tab row and the fill page, found through slot
	 * 12, and any other colour is selected on both.
	 */
	public final void setFillColor(boolean filled, Integer color) {
		if(filled){
			DepthContent fillColorContent = contentManager.getDepthContent(activity.popupIds[12]);
            if (color.intValue() == Integer.MAX_VALUE) {
                menu.setSelected(R.id.show_action_format_shape_fill_color, null);
                fillColorContent.setSelected(R.id.show_action_format_shape_fill_color, null);
            }
            else {
                menu.setSelected(R.id.show_action_format_shape_fill_color, color);
                fillColorContent.setSelected(R.id.show_action_format_shape_fill_color, color);
            }
		} else {
            // With no fill, only the tab swatch row is set, to 0; the fill page keeps its previous
            // selection. The row is then disabled just below.
            menu.setSelected(R.id.show_action_format_shape_fill_color, Integer.valueOf(0));
        }
        // The fill row is enabled exactly when the shape is filled, whichever branch ran above.
        menu.setEnabled(R.id.show_action_format_shape_fill_color, filled);
	}

	/**
	 * Works like setFillColor for the outline. With hasLine set, color must not be null, and
	 * MAX_VALUE clears both the tab row and the line colour page from slot 14.
	 */
	public final void setLineColor(boolean hasLine, Integer color) {
		if(hasLine){
			DepthContent lineColorContent = contentManager.getDepthContent(activity.popupIds[14]);
            if (color.intValue() == Integer.MAX_VALUE) {
                menu.setSelected(R.id.show_action_format_shape_line_color, null);
                lineColorContent.setSelected(R.id.show_action_format_shape_line_color, null);
            }
            else {
                menu.setSelected(R.id.show_action_format_shape_line_color, color);
                lineColorContent.setSelected(R.id.show_action_format_shape_line_color, color);
            }
		} else {
            // Without a line, only the tab row is set, to 0; the line colour page is left as it
            // was.
            menu.setSelected(R.id.show_action_format_shape_line_color, Integer.valueOf(0));
        }
        // The line colour row is enabled only when the shape has a line.
        menu.setEnabled(R.id.show_action_format_shape_line_color, hasLine);
	}
}
