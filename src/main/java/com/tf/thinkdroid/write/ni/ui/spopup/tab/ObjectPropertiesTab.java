/*
 * Builds the text, paragraph, insert-object, shape, table and chart tabs of the write editor's
 * tabbed popup, and links each compact item to a fuller chooser held in a DepthContent. The
 * constructor takes the activity, the popup manager and the popup. initObjectPropertiesTab then
 * adds every tab, creates the depth contents and, last, registers the main dispatch listener. Each
 * id returned by addActionTab and each depth content id is kept in a field, and most depth ids are
 * also filed with WriteEditorSPopupHandler.appendDepthViewIdMap under the action id of the item
 * they expand. At event time the listener matches the selected action against those fields and
 * calls showDepthContent, and each depth content created here pops itself when
 * R.id.common_action_back arrives.
 */
package com.tf.thinkdroid.write.ni.ui.spopup.tab;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartDocumentRegistry;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.widget.ChartStyles;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.OptionSet;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.PopupEventListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.FontNameItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageTextItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.SwatchRowItem;
import com.tf.thinkdroid.spopup.v2.item.SpopupItem2;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import com.tf.thinkdroid.spopup.v2.item.grid.StyleGridItems;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorGridUtils;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStyleView;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.view.TableStyleGridView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Locale;
import java.util.Map;

/**
 * Its only state is the three handles and the integer ids captured while building. Construct it,
 * then call initObjectPropertiesTab once before popup events arrive, because the listeners read
 * the id fields. A second call would add every tab and depth content again.
 */
public class ObjectPropertiesTab {
    
    public static final int LIMIT = 63;
    /**
     * Taken from the activity in the constructor. Every init method reads its labels through it.
     */
    private Resources mRes = null;
    
    /**
     * Font names for the font-type depth list. They are loaded from WriteEditorUtil on first use
     * in initFontContent and are separate from the FontManager family names shown by the compact
     * font item.
     */
    private OptionSet mFontList;
    
    /**
     * Activity that supplies resources, views, orientation and the handler used by the popup
     * listeners.
     */
    AbstractWriteActivity mWriteActivity;
    /**
     * Creates, shows and pops depth contents. initTablePropertiesTab, initFontContent,
     * initParagraphContent, initShapeContent, initTableContent and addListener each do nothing
     * when it is null.
     */
    SPopupManager mSPopupManager = null;
    private TabbedPopup mSPopup = null;
    
    // Font 
    int mFontTypeItemId;
    /**
     * Id of the font-type depth content, set in initFontContent. addListener opens it when the
     * action equals mFontTypeItemId, the value addActionTab returned for the FontNameItem.
     */
    int mDepthFontTypeId;

    int mFontColorItemId;
    /**
     * Font colour pair: the item id is the addActionTab result for the swatch row, and the depth
     * id is the ColorChooserItem content that addListener opens for it.
     */
    int mDepthFontColorId;

    /**
     * The font-size content has no matching item-id field. addListener opens it on the literal
     * action 8888042, the id shared by the compact size gallery and the depth FontSizeItem.
     */
    int mDepthFontSizeId; 

    // underline
    int mUnderlineTypeItemId;
    /**
     * Underline-style pair: the compact ImageTextItem and the depth ListItemGroup both report
     * 8888109, and the depth content is registered under that id.
     */
    int mDepthUnderlineTypeId;

    int mUnderlineColorItemId;
    /**
     * Underline-colour pair: the swatch row and the depth ColorChooserItem both report 8888110.
     */
    int mDepthUnderlineColorId;
    
    /**
     * Sixteen underline drawables, shown by the compact ImageTextItem and by the depth
     * ListItemGroup. The ListItemGroup receives UNDERLINE_ACTION_ID alongside this array, and that
     * array also has sixteen entries.
     */
    public static final int[] UNDERLINE_IMAGE_ID = {
            R.drawable.sp_write_btn_underline_single,
            R.drawable.sp_write_btn_underline_double,
            R.drawable.sp_write_btn_underline_thick,
            R.drawable.sp_write_btn_underline_dot,
            R.drawable.sp_write_btn_underline_dotthick,
            R.drawable.sp_write_btn_underline_dash,
            R.drawable.sp_write_btn_underline_dashthick,
            R.drawable.sp_write_btn_underline_longdash,
            R.drawable.sp_write_btn_underline_longdasthick,
            R.drawable.sp_write_btn_underline_dashdot,
            R.drawable.sp_write_btn_underline_dashdotthick,
            R.drawable.sp_write_btn_underline_dashdotdot,
            R.drawable.sp_write_btn_underline_dotdotthick,
            R.drawable.sp_write_btn_underline_wave,
            R.drawable.sp_write_btn_underline_wavethick,
            R.drawable.sp_write_btn_underline_doublewave, };
    
    /**
     * Sixteen consecutive action ids, 8888114 through 8888129. They are handed beside
     * UNDERLINE_IMAGE_ID to the underline ListItemGroup in initFontContent.
     */
    public static final int[] UNDERLINE_ACTION_ID = {
        8888114,           8888115,
        8888116,           8888117,
        8888118,           8888119,
        8888120,           8888121, 8888122, 8888123, 8888124, 8888125, 8888126,
        8888127,           8888128,           8888129 };

    // Paragraph
    int mBulletItemId;
    /**
     * Bullet depth content, created in initParagraphContent and registered under 8888091, the
     * action id of its AutoShapeItem grid. addListener opens it when mBulletItemId is selected.
     */
    int mDepthBulletId;

    int mNumberingItemId;
    /**
     * Numbering pair: the depth grid reports 8888092 and is registered under it. The compact
     * SpopupItem2 reports 8888080.
     */
    int mDepthNumberingId;
    
    int mStyleItemId;
    /**
     * mStyleItemId is assigned only when the API check in initParagraphPropertiesTab passes, and
     * otherwise keeps its default 0. The style depth content behind mDepthStyleId is created
     * either way.
     */
    int mDepthStyleId;
    
    // shape
    int mShapeFillColorItemId;
    /**
     * Shape fill pair: the swatch row and the ColorChooserItem both report 8888149, the key under
     * which the depth content is registered.
     */
    int mDepthShapeFillColorId;

    int mShapeLineColorItemId;
    /**
     * Shape line-colour pair, sharing action 8888150 between the compact swatch and the depth
     * chooser.
     */
    int mDepthShapeLineColorId;

    /**
     * Line-width depth content. addListener opens it on the literal 8888154, which both the width
     * gallery and the depth FontSizeItem report.
     */
    int mDepthShapeLineWidthId;
    
    int mLineDashItemId;
    /**
     * Line-dash pair: the compact ImageTextItem and the depth ListItemGroup both report 8888151.
     */
    int mDepthShapeLineDashId;

    /**
     * Eight consecutive ids, 8888130 to 8888137. They are passed with SPopupResources.dashStyleIds
     * to the line-dash ListItemGroup in initShapeContent.
     */
    public static final int[] LINE_DASH_ACTION_ID = {
            8888130,
            8888131,
            8888132,
            8888133,
            8888134,
            8888135,
            8888136,
            8888137
        };    
    
    int mLineEndItemId;
    /**
     * Line-end pair: the compact ImageTextItem and the depth ListItemGroup both report 8888152.
     */
    int mDepthShapeLineEndId;

    /**
     * Eleven consecutive ids, 8888138 to 8888148. They are passed with SPopupResources.lineEndIds
     * to the line-end ListItemGroup in initShapeContent.
     */
    public static final int[] LINE_END_ACTION_ID = {
            8888138,
            8888139,
            8888140,
            8888141,
            8888142,
            8888143,
            8888144,
            8888145,
            8888146,
            8888147,
            8888148
        };
    
    // Table
    int mDepthTableStyleListOwnerViewId;
    /**
     * Table-tab ids. Each ...OwnerId or ...OwnerViewId is the value addActionTab returned for a
     * compact item, and the paired ...ViewId is the depth content addListener opens for it. All
     * stay 0 when mSPopupManager is null, because both table builders then skip everything.
     */
    int mDepthTableStyleListViewId;
    
    int mDepthCellShadingColorOwnerId;
    /**
     * Cell shading pair, tied to the swatch and chooser that report 8888162.
     */
    int mDepthCellShadingColorViewId;
    
    int mDepthCellBorderColorOwnerId;
    /**
     * Cell border colour pair, tied to the swatch and chooser that report 8888164.
     */
    int mDepthCellBorderColorViewId;    
    
    /**
     * Border-size depth content. addListener opens it on the literal action 8888165, which its
     * FontSizeItem and the border-width gallery both report.
     */
    int mDepthCellBorderSizeListViewId;
    
    int mDepthCellBorderStyleOwnerId;
    /**
     * Border-style pair, tied to the compact ImageTextItem and depth ListItemGroup that report
     * 8888163.
     */
    int mDepthCellBorderStyleListViewId;    
    
    /**
     * Eight border drawables that reuse underline images in a different order from
     * UNDERLINE_IMAGE_ID. By resource name they run single, dot, dash, dash-dot, dash-dot-dot,
     * double, wave, double wave. The first entry is also the value preselected for action 8888163
     * in initTablePropertiesTab.
     */
    public static final int[] CELL_BORDER_IMAGE_IDS = {
        R.drawable.sp_write_btn_underline_single,
        R.drawable.sp_write_btn_underline_dot,
        R.drawable.sp_write_btn_underline_dash,
        R.drawable.sp_write_btn_underline_dashdot,
        R.drawable.sp_write_btn_underline_dashdotdot,
        R.drawable.sp_write_btn_underline_double,
        R.drawable.sp_write_btn_underline_wave,
        R.drawable.sp_write_btn_underline_doublewave
    };
    
    /**
     * Eight action ids passed beside CELL_BORDER_IMAGE_IDS to the border-style ListItemGroup. They
     * are not in numeric order: 8888168 sits at position 0 next to the single-line image, and
     * 8888169 sits at position 5 next to the double-line image.
     */
    private final int[] CELL_BORDER_STYLE_ACTION_IDS = {
            8888168,
            8888171,
            8888173,
            8888177,
            8888179,
            8888169,
            8888181,
            8888183
    };

    // Chart
    protected int mChangeChartTypeItemId;
    /**
     * Chart ids. The item ids come from addActionTab in initChartPropertiesTab and
     * initChartContent. The depth ids come from createChangeChartTypeDepthContent and
     * createInsertChartDepthContent.
     */
    protected int mDepthChangeChartTypeId;

    protected int mChangeChartStyleItemId;
    /**
     * Raw map from chart type to depth content id, built by ChartStyles.createStyleContentMap.
     * onChartStyleChanged looks up the current chart's type here and unboxes the stored value as
     * an Integer.
     */
    private Map mChartStyleViewIdMap;

    protected int mInsertChartItemId;
    protected int mDepthInsertChartId;

    /**
     * Value addSubTab returned for the insert-chart subtab. It is passed as the second argument
     * when the insert-chart depth content is shown.
     */
    protected int insertChartSubTabActionId;
    
    int mDepthChangeShapeStyleId;
    /**
     * Shape-style pair: the depth id comes from initShapeContent and the item id from addActionTab
     * in initShapePropertiesTab. addListener links the two.
     */
    int mChangeShapeStyleItemId;

    // A reference to the image style tab.
    int mDepthChangeImageStyleId;
    int mChangeImageStyleItemId;
    /**
     * Value addSubTabWithContent returned for the image-style subtab. addListener passes it as the
     * second argument when it opens mDepthChangeImageStyleId.
     */
    int changeImageStyleSubTabActionId;

    // Line end style sub tab and its content; not assigned in this class.
    private BackButtonItem lineEndStyleSubTabAction = null;

    private SubTabActionContent lineEndStyleSubTabActionContent = null;

    // Shape style sub tab and its content.
    private BackButtonItem shapeStyleSubTabAction = null;

    /**
     * Both are created and handed to addSubTabWithContent in initShapePropertiesTab. Their getters
     * return null until that has run.
     */
    private SubTabActionContent shapeStyleSubTabActionContent = null;

    // Image style sub tab and its content.
    private BackButtonItem imageStyleSubTabAction = null;

    /**
     * Created and handed to addSubTabWithContent in initShapePropertiesTab. The id that call
     * returns is kept in changeImageStyleSubTabActionId.
     */
    private SubTabActionContent imageStyleSubTabActionContent = null;
    
    /**
     * Builds the insert-object tab. It is created in initInsertObjectTab, exposed through
     * getInsertObjectTab, and null until initObjectPropertiesTab runs.
     */
    private InsertObjectTab mInsertObjectTab;
    
    

    /**
     * Only stores the handles and reads the activity's resources; no tab is built here.
     * writeActivity is dereferenced at once, and tabbedPopup is used unconditionally by every tab
     * builder.
     */
    public ObjectPropertiesTab(AbstractWriteActivity writeActivity,
            SPopupManager SPopupManager, TabbedPopup tabbedPopup) {
        
        mWriteActivity = writeActivity;
        mSPopupManager = SPopupManager;
        mSPopup = tabbedPopup;
        mRes = mWriteActivity.getResources();
    }
    
    /**
     * Tabs are added to mSPopup in the sequence text, paragraph, insert object, shape, table,
     * chart. The insert-chart depth content is created inside initInsertObjectTab. The remaining
     * depth contents follow, and addListener runs last.
     */
    public void initObjectPropertiesTab() {
        
        initFontPropertiesTab();
        initParagraphPropertiesTab();
        initInsertObjectTab();
        initShapePropertiesTab();
        initTablePropertiesTab();
        initChartPropertiesTab();
        
        // The next four builders each test mSPopupManager for null before creating anything.
        // createChangeChartTypeDepthContent calls it directly.
        initFontContent();
        initParagraphContent();
        initShapeContent();
        initTableContent();
        createChangeChartTypeDepthContent();
        
        // Registered after every id field is set, although the listener reads the fields only when
        // an event arrives.
        addListener();     
    }

    
    /**
     * Adds the text tab and six subtabs, each an addSubTab followed by addActionTab with the same
     * label: font name, font size, font colour, effects, underline style and underline colour. The
     * ids of the font, font colour, underline style and underline colour items are stored for
     * addListener. The size item is matched through its gallery's literal id, and the effect row
     * has no addListener branch.
     */
    private void initFontPropertiesTab() {

        // font property
        mSPopup.addTab(mRes.getString(R.string.menu_text),
                R.drawable.sp_menu_btn_font, 8888041);
        // Font
        mSPopup.addSubTab(mRes.getString(R.string.font), R.drawable.sp_submenu_btn_font_style);

        // Set locale for the write interface
        String locale = Locale.getDefault().toString();
        // The same default locale string, for example "en_US" from Locale.toString, is passed as
        // all three arguments.
        mWriteActivity.getWriteInterface().setLocale(locale, locale, locale);
        // Create New Font List
        FontManager.setFontManager(new AndroidFontManager());
        // AndroidFontManager is installed just before this call, so the family names come from it.
        // The static FontManager setting stays in place afterwards.
        String[] fontList = FontManager.getAvailableFontFamilyNames();
        // The font name item reports action 8888059. The WideItem in the font-type depth content
        // reports the same id, and it is also the key under which mDepthFontTypeId is registered.
        SPopupItem mFontItem = new FontNameItem(mWriteActivity, fontList, true,
                8888059, mRes.getString(R.string.font));
        mFontTypeItemId = mSPopup.addActionTab(mRes.getString(R.string.font), mFontItem);

        // Font Size
        mSPopup.addSubTab(mRes.getString(R.string.font_size),
                R.drawable.sp_submenu_btn_font_size);

        // Font size property
        NumberPickerItem sizeItem = new NumberPickerItem(mWriteActivity, 1);
        // The picker is assembled left to right: minus button, integer gallery reporting 8888042,
        // plus button. The two buttons carry their own ids, 8888044 and 8888043, and differ in
        // their boolean argument.
        SPopupItem minusButton = new PickerButtonItem(mWriteActivity,
                8888044, false);
        SPopupItem numberGallery = new NumberGalleryItem(mWriteActivity,
                NumberGalleryItem.integerValues, 8888042);
        SPopupItem plusButton = new PickerButtonItem(mWriteActivity,
                8888043, true);
        sizeItem.addItem(minusButton);
        sizeItem.addItem(numberGallery);
        sizeItem.addItem(plusButton);
        mSPopup.addActionTab(mRes.getString(R.string.font_size) , (SPopupItem)sizeItem);

        // color
        mSPopup.addSubTab(mRes.getString(R.string.font_color),
                R.drawable.sp_submenu_btn_shape_fill_color);
        
        // Swatch row for font colour, reporting 8888049, which is also the id of the depth
        // ColorChooserItem.
        SPopupItem swatchRowItem = new SwatchRowItem(mWriteActivity,
                8888049, mRes.getString(R.string.font_color));
        
        mFontColorItemId = mSPopup.addActionTab(mRes.getString(R.string.font_color),
                swatchRowItem);

        // Effect
        mSPopup.addSubTab(mRes.getString(R.string.effect),
                R.drawable.sp_submenu_btn_font_effect);

        // effect group buttons
        GroupButtonContainer vcbCon = new GroupButtonContainer(mWriteActivity, 6,
                8888011);

        // Twelve effect buttons go into one container built with 6 and id 8888011. The first eight
        // use the constructor without an extra id. Superscript and subscript both pass 8888000,
        // and all caps and small caps both pass 8888001, so each of those two pairs shares that
        // extra id.
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_bold, 8888045, mRes
                        .getString(R.string.bold)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_italic, 8888046,
                mRes.getString(R.string.italic)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_underline,
                8888111,
                mRes.getString(R.string.underline)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_strikethrough, 8888052,
                mRes.getString(R.string.strike)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_shadow,
                8888055,
                mRes.getString(R.string.write_font_shadow)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_outline,
                8888054,
                mRes.getString(R.string.write_font_outline)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_emboss, 8888056,
                mRes.getString(R.string.write_font_emboss)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_engrave, 8888057,
                mRes.getString(R.string.write_font_engrave)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_superscript, 8888047,
                8888000,
                mRes.getString(R.string.superscript)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_subscript, 8888048,
                8888000,
                mRes.getString(R.string.subscript)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_allcaps, 8888050,
                8888001,
                mRes.getString(R.string.all_caps)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_font_smallcaps, 8888051,
                8888001,
                mRes.getString(R.string.small_caps)));
        
        // Cast to SPopupItem to fit addActionTab. The returned id is discarded, because
        // addListener has no effect branch.
        mSPopup.addActionTab(mRes.getString(R.string.effect), (SPopupItem)vcbCon);

        // Underline style
        mSPopup.addSubTab(mRes.getString(R.string.write_underline_style),
                R.drawable.sp_submenu_btn_font_underline);

        // The compact underline-style item shows UNDERLINE_IMAGE_ID and reports 8888109. That id
        // is the key later registered for mDepthUnderlineTypeId.
        ImageTextItem it = new ImageTextItem(mWriteActivity, UNDERLINE_IMAGE_ID,
                8888109,
                mRes.getString(R.string.underline));
        mUnderlineTypeItemId = mSPopup.addActionTab(mRes.getString(R.string.write_underline_style), (SPopupItem)it);
        
        // Underline color
        mSPopup.addSubTab(mRes.getString(R.string.write_underline_color),
                R.drawable.sp_submenu_btn_shape_line_color);

        // The local is reused for the underline colour row. The font colour row was already handed
        // to addActionTab, so reassigning the variable does not touch it.
        swatchRowItem = new SwatchRowItem(mWriteActivity,
                8888110,
                mRes.getString(R.string.write_underline_color));
        
        mUnderlineColorItemId = mSPopup.addActionTab(mRes.getString(R.string.write_underline_color), swatchRowItem);
    }

    /**
     * Adds the paragraph tab with subtabs for alignment and direction, indent, line spacing,
     * columns, bullets, numbering and, on newer platforms, styles. Only the bullet, numbering and
     * style item ids are kept, since those three open depth contents from addListener. The button
     * rows have no branch there.
     */
    private void initParagraphPropertiesTab() {
        int paragraphIndex = mSPopup.addTab(
                mRes.getString(R.string.write_paragraph),
                R.drawable.sp_menu_btn_paragraph,
                8888060);

        // Attaches a listener to the paragraph tab item whose every callback is empty, so it
        // triggers nothing here.
        mSPopup.getTabItem(paragraphIndex).addListener(new PopupEventListener() {
            public void onItemSelected(int tabIndex, int actionId) {
            }

            public void onTabActionChanged(int tabIndex, int actionId) {
            }

            public void onTabActionContentChanged(int tabIndex, int actionId) {
            }

            public void onSubTabActionChanged(int tabIndex, int actionId) {
            }

            public void onValueChanged(Object value, int controllerID) {
            }

            public void onPopupShown(int tabIndex) {
            }

            public void onPopupUndocked(int tabIndex) {
            }

            public void onPopupHidden(int tabIndex) {
            }

            public void onPopupDocked(int tabIndex) {
            }

            public void onGuideButtonChanged(int tabIndex, boolean isAdded) {
            }
        });

        // Align
        mSPopup.addSubTab(mRes.getString(R.string.align), R.drawable.sp_submenu_btn_align);
        // The alignment container is built with 6 and 8888003. The four alignment buttons pass
        // 8888003 again as their extra id. The RTL and LTR buttons, added after styleId is set,
        // use the constructor without one.
        GroupButtonContainer vcbCon = new GroupButtonContainer(mWriteActivity,
                6,
                8888003);
        String alignLeft = mRes.getString(R.string.align_left);
        String alignCenter = mRes.getString(R.string.align_center);
        String alignRight = mRes.getString(R.string.align_right);
        String alignJustified = mRes.getString(R.string.align_justified);

        vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_align_left,
                8888061, 8888003, alignLeft));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_align_center,
                8888062, 8888003, alignCenter));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_align_right,
                8888063, 8888003, alignRight));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_align_justify,
                8888064, 8888003, alignJustified));
        vcbCon.styleId = 0;

        // RTL, LTR settings
        vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_rtl,
                8888065,
                mRes.getString(R.string.write_rtl)));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_ltr,
                8888066,
                mRes.getString(R.string.write_ltr)));
        mSPopup.addActionTab(mRes.getString(R.string.align), (SPopupItem)vcbCon);

        // Indent
        mSPopup.addSubTab(mRes.getString(R.string.first_line),
                        R.drawable.sp_write_submenu_btn_indent);
        // The indent container uses the constructor with an extra false and 8888006. Decrease
        // (8888094) is added before increase (8888093), so the button order runs against numeric
        // id order.
        GroupButtonContainer indent = new GroupButtonContainer(mWriteActivity,
                2, false,
                8888006);

        String indentDecrease = mRes.getString(R.string.indent_decrease);
        String indentIncrease = mRes.getString(R.string.indent_increase);

        indent.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_decrease_indent,
                8888094,
                8888006, indentDecrease));

        indent.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_btn_increase_indent,
                8888093,
                8888006, indentIncrease));
        indent.styleId = 0;

        mSPopup.addActionTab(mRes.getString(R.string.first_line), (SPopupItem)indent);

        // Line spacing
        mSPopup.addSubTab(mRes.getString(R.string.write_line_spacing),
                R.drawable.sp_write_submenu_btn_linespacing);
        // A new container replaces the local; the alignment container is already attached to its
        // action tab. Each of the five spacing buttons passes 8888007, the container's id, as its
        // extra id. The 1.15-line button carries 8888268, outside the 8888095 to 8888098 run the
        // others use.
        vcbCon = new GroupButtonContainer(mWriteActivity, 5,
                8888007);

        String single = mRes.getString(R.string.write_single);
        String oneawhalf = mRes.getString(R.string.write_1_15_lines);
        String onehalf = mRes.getString(R.string.write_1_5_lines);
        String doubleLine = mRes.getString(R.string.write_double);
        String triple = mRes.getString(R.string.write_triple);

        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_linespacing_1,
                8888095, 8888007, single));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_linespacing_1_15,
                8888268, 8888007, oneawhalf));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_linespacing_1_5,
                8888096, 8888007, onehalf));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_linespacing_2,
                8888097, 8888007, doubleLine));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_linespacing_3,
                8888098, 8888007, triple));
        mSPopup.addActionTab(mRes.getString(R.string.write_line_spacing),
                (SPopupItem)vcbCon);

        // columns
        mSPopup.addSubTab(mRes.getString(R.string.write_columns),
                R.drawable.sp_write_submenu_btn_column);
        // Five column buttons with ids 8888100 to 8888104, each passing 8888005, the container's
        // id, as its extra id.
        vcbCon = new GroupButtonContainer(mWriteActivity, 5,
                8888005);

        String one = mRes.getString(R.string.write_one);
        String two = mRes.getString(R.string.write_two);
        String three = mRes.getString(R.string.write_three);
        String left = mRes.getString(R.string.write_left);
        String right = mRes.getString(R.string.write_right);

        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_column_single,
                8888100,
                8888005, one));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_column_twin,
                8888101,
                8888005, two));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_column_triple,
                8888102,
                8888005, three));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_column_left,
                8888103,
                8888005, left));
        vcbCon.addItem(new GroupButtonItem(mWriteActivity,
                R.drawable.sp_write_btn_column_right,
                8888104,
                8888005, right));
        mSPopup.addActionTab(mRes.getString(R.string.write_columns), (SPopupItem)vcbCon);

        // bullets
        mSPopup.addSubTab(mRes.getString(R.string.write_bullets),
                R.drawable.sp_submenu_btn_bullets);
        // SpopupItem2 reporting 8888077. addListener compares against the addActionTab result
        // stored in mBulletItemId, not against 8888077, to open the bullet grid.
        SPopupItem bulletItem = new SpopupItem2(
                mWriteActivity,
                mRes.getString(R.string.write_bullets), true,
                8888077,
                mRes.getString(R.string.write_bullets));
        mBulletItemId = mSPopup.addActionTab(mRes.getString(R.string.write_bullets), bulletItem);

        // numbering
        mSPopup.addSubTab(mRes.getString(R.string.write_numbering),
                R.drawable.sp_submenu_btn_numberings);
        // Numbering item reporting 8888080. Its addActionTab result becomes mNumberingItemId,
        // which opens the numbering grid.
        SPopupItem numberingItem = new SpopupItem2(
                mWriteActivity, 
                mRes.getString(R.string.write_numbering), true,
                8888080,
                mRes.getString(R.string.write_numbering));
        mNumberingItemId = mSPopup.addActionTab(mRes.getString(R.string.write_numbering), numberingItem);

        // Paragraph styles are supported only above API level 16
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and below this subtab is absent and mStyleItemId stays 0. The style depth
            // content in initParagraphContent is still created.
            mSPopup.addSubTab(mRes.getString(R.string.write_styles),
                    R.drawable.sp_write_submenu_btn_textstyle);
            SPopupItem styleItem = new SpopupItem2(
                    mWriteActivity, mRes.getString(R.string.write_styles), true,
                    8888099,
                    mRes.getString(R.string.write_styles));
            mStyleItemId = mSPopup.addActionTab(mRes.getString(R.string.write_styles), styleItem);
        }

    }

    /**
     * Splits InsertObjectTab's setup around the chart subtab: first half of its tab, then the
     * insert-chart subtab from initChartContent, then the second half and its depth contents. The
     * insert-chart entry therefore sits between the two halves. The insert-chart depth content is
     * created before InsertObjectTab registers its own listener.
     */
    private void initInsertObjectTab() {
        mInsertObjectTab = new InsertObjectTab(mWriteActivity, mSPopupManager, mSPopup);
        mInsertObjectTab.initTabWithoutChart1(mSPopup);
        
        initChartContent();
        mInsertObjectTab.initTabWithoutChart2(mSPopup);
        mInsertObjectTab.initDepthContentWithoutChart(mSPopup);
        
        createInsertChartDepthContent();
        mInsertObjectTab.addListener();
    }
    
    /**
     * Null until initObjectPropertiesTab has run.
     */
    public InsertObjectTab getInsertObjectTab() {
        return mInsertObjectTab;
    }

    /**
     * Adds an object-properties tab with fill colour, line colour, line width, line dash, line
     * end, shape style and image style. The swatch, picker and style items pass an extra (byte) 0
     * that the text tab's items omit. The two style subtabs use addSubTabWithContent with a
     * BackButtonItem and a SubTabActionContent instead of plain addSubTab.
     */
    private void initShapePropertiesTab() {
        mSPopup.addTab(mRes.getString(R.string.object_properties), R.drawable.sp_menu_btn_property,
                8888235);
        // Shape fill color
        mSPopup.addSubTab(mRes.getString(R.string.fill_color), R.drawable.sp_submenu_btn_shape_fill_color);
        SPopupItem swatchRowItem = new SwatchRowItem(mWriteActivity,
                8888149, mRes.getString(R.string.fill_color), (byte) 0);
        mShapeFillColorItemId = mSPopup.addActionTab(mRes.getString(R.string.fill_color), swatchRowItem);
    
        // Shape line color
        mSPopup.addSubTab(mRes.getString(R.string.line_color), R.drawable.sp_submenu_btn_shape_line_color);
        swatchRowItem = new SwatchRowItem(mWriteActivity,
                8888150, mRes.getString(R.string.line_color), (byte) 0);
        mShapeLineColorItemId = mSPopup.addActionTab(mRes.getString(R.string.line_color), swatchRowItem);
    
        // line width
        mSPopup.addSubTab(mRes.getString(R.string.line_width), R.drawable.sp_submenu_btn_shape_line_width);
        // Same minus, gallery, plus layout as the font size picker. Here the gallery uses
        // NumberGalleryItem.quarterSteps and reports 8888154, which addListener matches literally
        // to open the line-width depth content.
        NumberPickerItem numberPickerItem = new NumberPickerItem(mWriteActivity, 1, (byte) 0);
        SPopupItem minusButton = new PickerButtonItem(mWriteActivity,
                8888155, false);
        SPopupItem fontSizeGallery = new NumberGalleryItem(mWriteActivity,
                NumberGalleryItem.quarterSteps, 8888154);
        SPopupItem plusButton = new PickerButtonItem(mWriteActivity,
                8888156, true);
        numberPickerItem.addItem(minusButton);
        numberPickerItem.addItem(fontSizeGallery);
        numberPickerItem.addItem(plusButton);
        mSPopup.addActionTab(mRes.getString(R.string.line_width), (SPopupItem)numberPickerItem);
    
        // line dash
        mSPopup.addSubTab(mRes.getString(R.string.line_dash), R.drawable.sp_submenu_btn_shape_line_dash);
        // Shows SPopupResources.dashStyleIds, the same array the depth ListItemGroup pairs with
        // LINE_DASH_ACTION_ID.
        ImageTextItem imageTextItem = new ImageTextItem(mWriteActivity, SPopupResources.dashStyleIds,
                8888151, mRes.getString(R.string.line_dash));
        mLineDashItemId = mSPopup.addActionTab(mRes.getString(R.string.line_dash), (SPopupItem)imageTextItem);
    
        // line end
        mSPopup.addSubTab(mRes.getString(R.string.line_end), R.drawable.sp_submenu_btn_shape_line_end);
        imageTextItem = new ImageTextItem(mWriteActivity, SPopupResources.lineEndIds,
                8888152, mRes.getString(R.string.line_end));
        mLineEndItemId = mSPopup.addActionTab(mRes.getString(R.string.line_end), (SPopupItem)imageTextItem);

        // shape style
        shapeStyleSubTabAction = new BackButtonItem(mWriteActivity, mRes.getString(R.string.shape_style), R.drawable.sp_submenu_btn_stylelist);
        // The id addSubTabWithContent returns for the shape-style subtab is not kept, unlike the
        // image-style one below.
        shapeStyleSubTabActionContent = new SubTabActionContent(mWriteActivity);

        mSPopup.addSubTabWithContent(shapeStyleSubTabAction, shapeStyleSubTabActionContent);
        SPopupItem styleItem = new SpopupItem2(
                mWriteActivity,
                mRes.getString(R.string.shape_style),
                true,
                8888157,
                mRes.getString(R.string.shape_style), (byte) 0);
        mChangeShapeStyleItemId = mSPopup.addActionTab(mRes.getString(R.string.shape_style), styleItem);

        imageStyleSubTabAction = new BackButtonItem(mWriteActivity, mRes.getString(R.string.image_style), R.drawable.sp_submenu_btn_stylelist);
        imageStyleSubTabActionContent = new SubTabActionContent(mWriteActivity);
        // Stored because addListener passes it as the second argument when it opens the
        // image-style depth content.
        changeImageStyleSubTabActionId = mSPopup.addSubTabWithContent(imageStyleSubTabAction, imageStyleSubTabActionContent);
        
        styleItem = new SpopupItem2(
                mWriteActivity,
                mRes.getString(R.string.image_style),
                true,
                8888158,
                mRes.getString(R.string.image_style), (byte) 0);
        mChangeImageStyleItemId = mSPopup.addActionTab(mRes.getString(R.string.image_style), styleItem);
    }

    /**
     * Adds the table tab: style-option buttons, table style list, cell fill colour, border colour,
     * border width, border style and border-placement buttons. It then preselects default values.
     * Everything is skipped when mSPopupManager is null.
     */
    private void initTablePropertiesTab() {
        if( mSPopupManager != null ) {
            mSPopup.addTab(mRes.getString(R.string.object_properties), R.drawable.sp_menu_btn_property, 8888194);
            mSPopup.addSubTab(mRes.getString(R.string.table_style_options),  R.drawable.sp_submenu_btn_table_color);
            
            // Six style-option buttons in one container with id 8888195. They are added first row,
            // last row, banded rows, then first, last and banded column. Their ids 8888196,
            // 8888198, 8888200, 8888197, 8888199 and 8888201 therefore do not run in order.
            GroupButtonContainer buttonContainer = new GroupButtonContainer(mWriteActivity, 6,
                    8888195);

            buttonContainer.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_top,
                    8888196, mRes.getString(R.string.sp_table_style_first_row)));
            buttonContainer.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_bottom,
                    8888198, mRes.getString(R.string.sp_table_style_last_row)));
            buttonContainer.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_top_bottom,
                    8888200, mRes.getString(R.string.sp_table_style_band_row)));
            buttonContainer.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_left,
                    8888197, mRes.getString(R.string.sp_table_style_first_col)));
            buttonContainer.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_right,
                    8888199, mRes.getString(R.string.sp_table_style_last_col)));
            buttonContainer.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_table_color_left_right,
                    8888201, mRes.getString(R.string.sp_table_style_band_col)));
            
            mSPopup.addActionTab(mRes.getString(R.string.table_style_options), (SPopupItem)buttonContainer);
    
            // Table styles
            mSPopup.addSubTab(mRes.getString(R.string.table_style),
                    R.drawable.sp_submenu_btn_table);
            SPopupItem tableStyleItem = new SpopupItem2(
                    mWriteActivity,
                    mRes.getString(R.string.table_style), true,
                    8888192,
                    mRes.getString(R.string.table_style), (byte) 0);
            // Stored in mDepthTableStyleListOwnerViewId. addListener matches it to reset and then
            // open the table style grid.
            mDepthTableStyleListOwnerViewId = mSPopup.addActionTab(mRes.getString(R.string.table_style), tableStyleItem);
    
            // Table shading.
            mSPopup.addSubTab(mRes.getString(R.string.fill_color), R.drawable.sp_submenu_btn_shape_fill_color);
            SPopupItem cellBackgroundColorItem = new SwatchRowItem(mWriteActivity,
                    8888162,
                    mRes.getString(R.string.write_background_color), (byte) 0);
            // The returned id opens mDepthCellShadingColorViewId from addListener. The swatch's
            // action 8888162 is the key registered for that depth content.
            mDepthCellShadingColorOwnerId = mSPopup.addActionTab(mRes.getString(R.string.write_background_color), cellBackgroundColorItem);
    
            // Table border color.
            mSPopup.addSubTab(mRes.getString(R.string.line_color), R.drawable.sp_submenu_btn_shape_line_color);        
            SwatchRowItem borderColor = new SwatchRowItem(mWriteActivity,
                    8888164,
                    mRes.getString(R.string.write_border_color), (byte) 0);
            // The returned id opens mDepthCellBorderColorViewId from addListener. The depth
            // chooser reports 8888164, like this swatch.
            mDepthCellBorderColorOwnerId = mSPopup.addActionTab(mRes.getString(R.string.line_color), borderColor);
    
            // Table border width.
            mSPopup.addSubTab(mRes.getString(R.string.calc_border_style_spopup), R.drawable.sp_submenu_btn_shape_line_width);
            // Border width reuses the picker layout with its own ids: minus 8888166, gallery
            // 8888165, plus 8888167. The gallery id is both the literal addListener matches and
            // the target of setSelected below.
            NumberPickerItem numberPickerItem = new NumberPickerItem(mWriteActivity, 1, (byte) 0);
            SPopupItem minusButton = new PickerButtonItem(mWriteActivity,
                    8888166, false);
            SPopupItem fontSizeGallery = new NumberGalleryItem(mWriteActivity,
                    NumberGalleryItem.quarterSteps, 8888165);
            SPopupItem plusButton = new PickerButtonItem(mWriteActivity,
                    8888167, true);
            numberPickerItem.addItem(minusButton);
            numberPickerItem.addItem(fontSizeGallery);
            numberPickerItem.addItem(plusButton);
            mSPopup.addActionTab(mRes.getString(R.string.line_width), (SPopupItem)numberPickerItem);
    
            // Table border style.
            mSPopup.addSubTab(mRes.getString(R.string.calc_border_style_spopup), R.drawable.sp_cell_submenu_border_color);
            ImageTextItem borderStyleItem = new ImageTextItem(mWriteActivity, CELL_BORDER_IMAGE_IDS,
                    8888163, mRes.getString(R.string.calc_border_style_spopup));
            // The compact border-style list shows CELL_BORDER_IMAGE_IDS and reports 8888163, the
            // key for the border-style depth content.
            mDepthCellBorderStyleOwnerId = mSPopup.addActionTab(mRes.getString(R.string.calc_border_style_spopup), borderStyleItem);
            
            // Table border buttons.
            GroupButtonContainer vcbCon = new GroupButtonContainer(mWriteActivity, 6, false,
                    R.drawable.sp_cell_submenu_border_group);
    
            // Labels for eight border-placement buttons. Each button below passes -1 where the
            // alignment buttons pass an extra id.
            String None = mRes.getString(R.string.write_table_border_none_all);
            String All = mRes.getString(R.string.write_table_border_all);
            String Inner = mRes.getString(R.string.write_table_border_inner);
            String Outer = mRes.getString(R.string.write_table_border_outer);            
            String Left = mRes.getString(R.string.write_table_border_left);
            String Right = mRes.getString(R.string.write_table_border_right);
            String Bottom = mRes.getString(R.string.write_table_border_bottom);
            String TopBottom = mRes.getString(R.string.write_table_border_top_bottom);
    
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_none, 8888184,
                    -1, None));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_all, 8888189,
                    -1, All));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_inner, 8888190,
                    -1, Inner));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_outer, 8888191,
                    -1, Outer));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_left, 8888185,
                    -1, Left));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_right, 8888186,
                    -1, Right));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_bottom, 8888187,
                    -1, Bottom));
            vcbCon.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_cell_submenu_border_top_bottom, 8888188,
                    -1, TopBottom));
            // The placement buttons become another action tab, added without a preceding addSubTab
            // and titled with the border string.
            mSPopup.addActionTab(mRes.getString(R.string.border), (SPopupItem)vcbCon);        
    
            // Defaults for the table tab: the border-width gallery selects 1, the border colour
            // swatch 0xFF000000, the shading swatch 0, and the border-style list the single-line
            // drawable, which is the first CELL_BORDER_IMAGE_IDS entry. getItemByActionId results
            // are cast to SwatchRowItem, so 8888164 and 8888162 must keep naming swatch items.
            mSPopup.setSelected(8888165, 1);
            ((SwatchRowItem)mSPopup.getItemByActionId(8888164)).setSelected(0xFF000000);
            ((SwatchRowItem)mSPopup.getItemByActionId(8888162)).setSelected(0);
            mSPopup.setSelected(8888163, R.drawable.sp_write_btn_underline_single);        
        }
    }

    /**
     * Builds the chart-style map first, then adds the chart tab with a chart-type item and a
     * chart-style item. Both use R.id action ids rather than numeric literals. Both addActionTab
     * results are stored for addListener, which looks up the active chart before calling the
     * handlers below.
     */
    private void initChartPropertiesTab() {
        
        mChartStyleViewIdMap = ChartStyles.createStyleContentMap(mWriteActivity, mSPopupManager);

        mSPopup.addTab(mRes.getString(R.string.object_properties), R.drawable.sp_menu_btn_property,
                8888228);
    
        // Change Chart Type
        mSPopup.addSubTab(mRes.getString(R.string.chart_type), R.drawable.sp_submenu_btn_chart_property);
        SPopupItem chartTypeItem = new SpopupItem2(
                mWriteActivity,
                mRes.getString(R.string.chart_type), true,
                R.id.act_chart_type, mRes.getString(R.string.chart_type), (byte) 0);
        mChangeChartTypeItemId = mSPopup.addActionTab(mRes.getString(R.string.chart_type), chartTypeItem);
    
        // Change Chart Style
        mSPopup.addSubTab(mRes.getString(R.string.chart_style), R.drawable.sp_submenu_btn_chart_stylelist);
        SPopupItem chartStyleItem = new SpopupItem2(
                mWriteActivity,
                mRes.getString(R.string.chart_style), true,
                R.id.act_chart_style, mRes.getString(R.string.chart_style), (byte) 0);
        mChangeChartStyleItemId = mSPopup.addActionTab(mRes.getString(R.string.chart_style), chartStyleItem);

    }
    
    /**
     * Reads the chart document registered under the shape's mId. When one exists, it selects the
     * chooser icon for the chart's type if ChartStyles accepts that type, then shows the depth
     * content either way. With no document, nothing is shown. The depth content is fetched before
     * the null check but used only inside it.
     */
    protected void onChartTypeChanged(ShapeInfo chart) {
        ChartDocument cd = ChartDocumentRegistry.getChartDocument(chart.mId);
        DepthContent content = mSPopupManager.getDepthContent(this.mDepthChangeChartTypeId);
        if (cd != null) {
            byte chartType = ChartTypeUtil.getChartType(cd);

            if (ChartStyles.isValidChartType(chartType)) {
                content.setSelected(R.id.act_chart_type, ChartStyles
                        .getChartIcon(chartType));
            }
            mSPopupManager.showDepthContent(mDepthChangeChartTypeId,
                    1);
        }
    }
    
    /**
     * Opens the style list that belongs to the selected chart's type. It returns without showing
     * anything when the chart has no registered document or its type fails
     * ChartStyles.isValidChartType. The back listener added here pops that same content.
     */
    protected void onChartStyleChanged(ShapeInfo chart) {
        ChartDocument cd = ChartDocumentRegistry.getChartDocument(chart.mId);
        if (cd == null) {
            return;
        }

        byte chartType = ChartTypeUtil.getChartType(cd);

        if (!ChartStyles.isValidChartType(chartType)) {
            return;
        }
        // chartType is boxed for the map lookup, and the stored value is unboxed as an Integer to
        // get the depth id.
        int depthId = (Integer) mChartStyleViewIdMap.get(chartType);

        final DepthContent content = mSPopupManager
                .getDepthContent(depthId);
        mSPopupManager.showDepthContent(depthId, 2);
        content.addListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(int id, int actionID) {
                if (actionID == R.id.common_action_back) {
                    mSPopupManager.popDepthContent(content.getId(),
                            2);
                }
            }

        });
    }
    
    /**
     * Builds the insert-chart chooser: one row holding a ChartTypeChooser over
     * ChartStyles.getChartTypeItems, built with 3 and reporting R.id.act_insert_chart. It is
     * registered under R.id.insert_chart_view_id, the action id of the insert-chart item made in
     * initChartContent. That method's listener shows it with insertChartSubTabActionId.
     */
    protected void createInsertChartDepthContent() {
        final DepthContent insertChartContent = mSPopupManager.createDepthContent();
        insertChartContent.addRow2();

        SPopupItem chartTypeChooser = new ChartTypeChooser(mWriteActivity, ChartStyles 
                .getChartTypeItems(), 3, R.id.act_insert_chart); 

        insertChartContent.addItemToRow("Insert chart contents", chartTypeChooser);

        insertChartContent.addListener(new ItemSelectedListener() {

            public void onItemSelected(int id, int actionID) {
                if (actionID == R.id.common_action_back) {
                    mSPopupManager.popDepthContent(insertChartContent.getId(), 3);
                }
            }
        });

        mDepthInsertChartId = insertChartContent.getId();
        WriteEditorSPopupHandler.appendDepthViewIdMap(R.id.insert_chart_view_id, mDepthInsertChartId);
    }

    /**
     * Same layout as the insert-chart chooser, but this chooser reports R.id.act_chart_type, the
     * id of the chart-type item in initChartPropertiesTab. The content is registered under that
     * id, and onChartTypeChanged selects its icon by the same id.
     */
    protected void createChangeChartTypeDepthContent() {
        final DepthContent changeChartTypeContent = mSPopupManager.createDepthContent();

        changeChartTypeContent.addRow2();

        SPopupItem chartTypeChooser = new ChartTypeChooser(mWriteActivity, ChartStyles
                .getChartTypeItems(), 3, R.id.act_chart_type);

        changeChartTypeContent.addItemToRow("Change chart type", chartTypeChooser);

        changeChartTypeContent.addListener(new ItemSelectedListener() {

            public void onItemSelected(int id, int actionID) {
                if (actionID == R.id.common_action_back) {
                    mSPopupManager.popDepthContent(changeChartTypeContent.getId(), 3);
                }
            }
        });

        mDepthChangeChartTypeId = changeChartTypeContent.getId();
        WriteEditorSPopupHandler.appendDepthViewIdMap(R.id.act_chart_type, mDepthChangeChartTypeId);
    }

    /**
     * Creates five depth contents for the text tab: font list, font sizes, font colour chooser,
     * underline style list and underline colour chooser. Each pops itself on
     * R.id.common_action_back. All but the size content are registered with
     * WriteEditorSPopupHandler under the action id of the compact item they expand. Font colour is
     * registered near the end, after the underline colour content exists.
     */
    private void initFontContent() {
        if (mSPopupManager != null) {
            // Loaded once; the list is reused if this method runs again.
            if (mFontList == null) {
                mFontList = WriteEditorUtil.getAndroidFontList(mWriteActivity);
            }
            // Font Type
            final DepthContent fontTypeContent = mSPopupManager.createDepthContent();
            fontTypeContent.addRow2();
            // The row caption is null here, unlike the colour chooser rows, which pass a string.
            fontTypeContent.addItemToRow(null, new WideItem(
                    mWriteActivity, mFontList, 8888059));
            fontTypeContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(fontTypeContent.getId(),
                                1);
                    }
                }
            });
    
            mDepthFontTypeId = fontTypeContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888059, mDepthFontTypeId);
            // font size
            final DepthContent fontSizeContent = mSPopupManager.createDepthContent();
            fontSizeContent.addRow2();
            // FontSizeItem built with false and 4 reports 8888042. That is the same id as the
            // compact size gallery, and addListener's literal 8888042 branch opens this content.
            fontSizeContent.addItemToRow(null, new FontSizeItem(
                    mWriteActivity, false, 4,
                    8888042));
            fontSizeContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(fontSizeContent.getId(),
                                2);
                    }
                }
            });
    
            // Only stored, not registered; addListener opens it on the literal 8888042.
            mDepthFontSizeId = fontSizeContent.getId();
            // Font color
            final DepthContent fontColorContent = mSPopupManager.createDepthContent();
            fontColorContent.addRow2();
            fontColorContent.addItemToRow("Font Color Chooser Item",
                    new ColorChooserItem(mWriteActivity, 8888049));
            fontColorContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(fontColorContent.getId(),
                                3);
                    }
                }
            });
            mDepthFontColorId = fontColorContent.getId();
            // underline
            final DepthContent underlineTypeContent = mSPopupManager.createDepthContent();        
            // The underline list goes in with addItem directly instead of addRow2 and
            // addItemToRow. It gets UNDERLINE_IMAGE_ID, 8888109 and the sixteen
            // UNDERLINE_ACTION_ID values.
            ListItemGroup lineStyleListView = new ListItemGroup(
                    mWriteActivity, UNDERLINE_IMAGE_ID,
                    8888109,
                    UNDERLINE_ACTION_ID);
            underlineTypeContent.addItem(lineStyleListView);
            underlineTypeContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(underlineTypeContent.getId(), 5);
                    }
                }
            });
    
            mDepthUnderlineTypeId = underlineTypeContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888109, mDepthUnderlineTypeId);
    
            // Underline color
            
            final DepthContent underlineColorContent = mSPopupManager.createDepthContent();
            underlineColorContent.addRow2();
            underlineColorContent.addItemToRow("Underline Color Chooser Item",
                    new ColorChooserItem(mWriteActivity, 8888110));
            underlineColorContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(underlineColorContent.getId(), 6);
                    }
                }
            });
    
            mDepthUnderlineColorId = underlineColorContent.getId();
            // The font colour content is registered here under 8888049, the id of both the compact
            // swatch row and its ColorChooserItem.
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888049,
                    mDepthFontColorId);
    
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888110,
                    mDepthUnderlineColorId);
        }
    }

    /**
     * Creates the bullet grid, numbering grid and paragraph style view as depth contents. The
     * bullet and numbering grids are AutoShapeItems built from WriteEditorGridUtils lists with 4
     * and true. They report 8888091 and 8888092 and are registered under those ids. The style view
     * reports 8888099 and is not registered.
     */
    private void initParagraphContent() {
        if (mSPopupManager != null) {
            final DepthContent bulletContent = mSPopupManager.createDepthContent();
            SPopupItem listItem = new AutoShapeItem(mWriteActivity,
                            WriteEditorGridUtils.getBulletType(), 4, true,
                            8888091);
            bulletContent.addItem(listItem);
    
            mDepthBulletId = bulletContent.getId();
            bulletContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(bulletContent.getId(), 5);
                    }
                }
            });
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888091, mDepthBulletId);
            // Numbering
            
            final DepthContent numberingContent = mSPopupManager.createDepthContent();
            SPopupItem numberingItem = new AutoShapeItem(mWriteActivity,
                            WriteEditorGridUtils.getNumberingType(), 4, true,
                            8888092);
            numberingContent.addItem(numberingItem);
    
            numberingContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(numberingContent.getId(), 5);
                    }
                }
            });
    
            mDepthNumberingId = numberingContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888092,
                    mDepthNumberingId);
    
            // style
            
            final DepthContent styleContent = mSPopupManager.createDepthContent();
            // The style view reports 8888099, the same id as the compact style SpopupItem2 in the
            // paragraph tab.
            WriteEditorStyleView styleView = new WriteEditorStyleView(mWriteActivity,
                    8888099);
            styleContent.addItem(styleView);
    
            styleContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(styleContent.getId(), 5);
                    }
                }
            });
    
            // Only stored. addListener opens it from the mStyleItemId branch.
            mDepthStyleId = styleContent.getId();
        }
    }

    private void initInsertObjectContent() {
        
    }
    
    /**
     * Creates seven depth contents for the shape tab: fill colour, line colour, line width, line
     * dash, line end, shape style and image style. Each is registered under the action id its
     * inner item reports, and each of those ids matches the compact item in the same subtab.
     */
    private void initShapeContent() {
        if (mSPopupManager != null) {
            final DepthContent shapeFillColorContent = mSPopupManager.createDepthContent();
            shapeFillColorContent.addRow2();
            // The chooser gets an extra true that the font colour chooser lacks.
            shapeFillColorContent.addItemToRow("Shape Color Chooser Item", new ColorChooserItem(
                    mWriteActivity, 8888149, true));
            shapeFillColorContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(shapeFillColorContent.getId(), 1);
                    }
                }
            });
    
            mDepthShapeFillColorId = shapeFillColorContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888149,
                    mDepthShapeFillColorId);
    
            // Line color
            final DepthContent shapeLineColorContent = mSPopupManager.createDepthContent();
            shapeLineColorContent.addRow2();
            shapeLineColorContent.addItemToRow("Shape Line Color Chooser Item", new ColorChooserItem(
                    mWriteActivity, 8888150, true));
            shapeLineColorContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(shapeLineColorContent.getId(), 3);
                    }
                }
            });
    
            mDepthShapeLineColorId = shapeLineColorContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888150,
                    mDepthShapeLineColorId);    
    
            // Line width
            
            final DepthContent shapeLineWidthContent = mSPopupManager.createDepthContent();
            shapeLineWidthContent.addRow2();
            // FontSizeItem is built with true here and with false for font sizes; both use 4.
            shapeLineWidthContent.addItemToRow(null, new FontSizeItem(
                    mWriteActivity, true, 4,
                    8888154));
            shapeLineWidthContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(
                                shapeLineWidthContent.getId(), 2);
                    }
                }
            });
    
            mDepthShapeLineWidthId = shapeLineWidthContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888154,
                    mDepthShapeLineWidthId);
    
    
            // Line dash
            
            final DepthContent shapeLineDashContent = mSPopupManager.createDepthContent();
            shapeLineDashContent.addRow2();
            // Pairs SPopupResources.dashStyleIds with the eight LINE_DASH_ACTION_ID values.
            ListItemGroup lineStyleListView = new ListItemGroup(
                    mWriteActivity, SPopupResources.dashStyleIds,
                    8888151, LINE_DASH_ACTION_ID);
            shapeLineDashContent.addItemToRow(null, lineStyleListView);
            shapeLineDashContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(shapeLineDashContent.getId(), 3);
                    }
                }
            });
    
            mDepthShapeLineDashId = shapeLineDashContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888151,
                    mDepthShapeLineDashId);
    
            // LineEnd    
    
            final DepthContent shapeLineEndContent = mSPopupManager.createDepthContent();
            shapeLineEndContent.addRow2();
            // Pairs SPopupResources.lineEndIds with the eleven LINE_END_ACTION_ID values.
            ListItemGroup add_line_end_list = new ListItemGroup(
                    mWriteActivity, SPopupResources.lineEndIds,
                    8888152, LINE_END_ACTION_ID);
            shapeLineEndContent.addItemToRow(null, add_line_end_list);
    
            shapeLineEndContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(shapeLineEndContent.getId(), 4);
                    }
                }
            });
    
            mDepthShapeLineEndId = shapeLineEndContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888152,
                    mDepthShapeLineEndId);
    
            final DepthContent changeShapeStyleContent = mSPopupManager.createDepthContent();
            changeShapeStyleContent.addRow2();

            // The shape and image style grids report under 8888157 and 8888158, the ids of their
            // SpopupItem2 action items.
            AutoShapeItem autoShape = new AutoShapeItem(mWriteActivity,
                    StyleGridItems.getShapeStyleItems(), 3,
                    8888157);

            // The grid, built with 3, reports 8888157, the id this content is registered under.
            changeShapeStyleContent.addItemToRow("Shape style contents", autoShape);
            changeShapeStyleContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(changeShapeStyleContent.getId(), 3);
                    }
                }
            });

            mDepthChangeShapeStyleId = changeShapeStyleContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888157, mDepthChangeShapeStyleId);

            final DepthContent changeImageStyleContent = mSPopupManager.createDepthContent();
            changeImageStyleContent.addRow2();

            // The autoShape local is reused for the image-style grid; the shape-style grid is
            // already in its row.
            autoShape = new AutoShapeItem(mWriteActivity,
                    StyleGridItems.getImageStyleItems(), 3,
                    8888158);

            changeImageStyleContent.addItemToRow("Image style contents", autoShape);
            changeImageStyleContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(changeImageStyleContent.getId(), 3);
                    }
                }
            });

            mDepthChangeImageStyleId = changeImageStyleContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888158, mDepthChangeImageStyleId);
        }
    }

    /**
     * Creates the table style grid, shading colour chooser, border colour chooser, border size
     * list and border style list. It looks up R.id.write_view in the activity, so that view must
     * already be in the layout, or editorView is null and getWriteInterface throws. The border
     * colour content is the only one not registered with WriteEditorSPopupHandler.
     */
    private void initTableContent() {
        if( mSPopupManager != null ) {
            final DepthContent tableStyleListContent = mSPopupManager.createDepthContent();
            tableStyleListContent.addRow2();
            WriteEditorView editorView = (WriteEditorView)mWriteActivity.findViewById(R.id.write_view);
            // The grid gets the editor's write interface, null, 3 and action 8888193.
            // resetTableStyleGridView finds it again by that id.
            TableStyleGridView tableStyleListView = new TableStyleGridView(
                    mWriteActivity, editorView.getWriteInterface(),
                    null, 3, 8888193);
            tableStyleListContent.addItemToRow(null, tableStyleListView);
            tableStyleListContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(tableStyleListContent.getId(), 3);
                    }
                }
            });
    
            mDepthTableStyleListViewId = tableStyleListContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888193, mDepthTableStyleListViewId);
    
            final DepthContent cellShadingColorContent = mSPopupManager.createDepthContent();
            cellShadingColorContent.addRow2();        
            // The shading chooser is built with true and false; the border colour chooser below
            // takes neither flag.
            cellShadingColorContent.addItemToRow(mRes.getString(R.string.caption_color_chooser), 
                    new ColorChooserItem(mWriteActivity, 8888162, true, false));
            cellShadingColorContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(cellShadingColorContent.getId(), 3);
                    }
                }
            });
    
            mDepthCellShadingColorViewId = cellShadingColorContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888162, mDepthCellShadingColorViewId);        
    
            final DepthContent cellBorderColorContent = mSPopupManager.createDepthContent();
            cellBorderColorContent.addRow2();
            cellBorderColorContent.addItemToRow(mRes.getString(R.string.caption_color_chooser), 
                    new ColorChooserItem(mWriteActivity, 8888164));
            cellBorderColorContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(cellBorderColorContent.getId(), 6);
                    }
                }
            });
    
            // Only stored. addListener opens it when mDepthCellBorderColorOwnerId is selected.
            mDepthCellBorderColorViewId = cellBorderColorContent.getId();
    
            final DepthContent cellBorderSizeContent = mSPopupManager.createDepthContent();
            cellBorderSizeContent.addRow2();
            cellBorderSizeContent.addItemToRow(null, new FontSizeItem(
                    mWriteActivity, true, 4,
                    8888165));
            cellBorderSizeContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(cellBorderSizeContent.getId(), 2);
                    }
                }
            });
    
            mDepthCellBorderSizeListViewId = cellBorderSizeContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888165, mDepthCellBorderSizeListViewId);
    
            final DepthContent cellBorderStyleContent = mSPopupManager.createDepthContent();
            cellBorderStyleContent.addRow2();
            // Shows CELL_BORDER_IMAGE_IDS with CELL_BORDER_STYLE_ACTION_IDS, eight entries each,
            // and reports 8888163 like the compact list.
            ListItemGroup cellBorderStyleListView = new ListItemGroup(
                    mWriteActivity, CELL_BORDER_IMAGE_IDS,
                    8888163,
                    CELL_BORDER_STYLE_ACTION_IDS);
            cellBorderStyleContent.addItemToRow(null, cellBorderStyleListView);
            cellBorderStyleContent.addListener(new ItemSelectedListener() {
                public void onItemSelected(int id, int actionID) {
                    if (actionID == R.id.common_action_back) {
                        mSPopupManager.popDepthContent(cellBorderStyleContent.getId(), 3);
                    }
                }
            });
    
            mDepthCellBorderStyleListViewId = cellBorderStyleContent.getId();
            WriteEditorSPopupHandler.appendDepthViewIdMap(8888163, mDepthCellBorderStyleListViewId);
    
        }
    }
    
    /**
     * Called from initInsertObjectTab between the two halves of the insert-object tab, so this
     * subtab and item join that tab. The subtab id is stored for showDepthContent. The added
     * listener's only working callback opens the insert-chart depth content.
     */
    private void initChartContent() {
        insertChartSubTabActionId = mSPopup.addSubTab( mRes.getString(R.string.insert_chart), R.drawable.sp_submenu_btn_chart_property );
        SPopupItem insertChartItem = new SpopupItem2(
                mWriteActivity,
                mRes.getString(R.string.insert_chart), true,
                R.id.insert_chart_view_id, mRes.getString(R.string.insert_chart), (byte) 0);
        mInsertChartItemId = mSPopup.addActionTab(mRes.getString(R.string.insert_chart), insertChartItem);

        mSPopup.addListener( new PopupEventListener() {

            public void onItemSelected(int tabIndex, int actionId) {
                
                // mDepthInsertChartId is still unset when this listener is added. It is read only
                // when the event fires, after createInsertChartDepthContent has assigned it.
                if (actionId == mInsertChartItemId) {
                        mSPopupManager.showDepthContent(mDepthInsertChartId, insertChartSubTabActionId); }
            }

            public void onTabActionChanged(int tabIndex, int actionId) {
            }

            public void onTabActionContentChanged(int tabIndex, int actionId) {
            }

            public void onSubTabActionChanged(int tabIndex, int actionId) {
            }

            public void onValueChanged(Object value, int controllerID) {
            }

            public void onPopupShown(int tabIndex) {
            }

            public void onPopupUndocked(int tabIndex) {
            }

            public void onPopupHidden(int tabIndex) {
            }

            public void onPopupDocked(int tabIndex) {
            }

            public void onGuideButtonChanged(int tabIndex, boolean isAdded) {
            }
            
        });
    }

    // Set SPopup listener item
    private void addListener() {
        // Registers the main dispatcher. onItemSelected walks an if-else chain and opens the depth
        // content for the first field or literal equal to the action, so if two ids ever coincided
        // the earlier branch would win. onPopupShown and onPopupHidden adjust the activity's
        // bottom margin on non-tablet devices.
        if (mSPopupManager != null) {
            mSPopup.addListener(new PopupEventListener() {
                public void onItemSelected(int tabIndex, int action) {
                    // Most branches compare against ids captured from addActionTab. 8888042,
                    // 8888154 and 8888165 are compared literally, because those gallery ids were
                    // never stored. For example, picking the font colour swatch matches
                    // mFontColorItemId and opens mDepthFontColorId with 3.
                    if (action == mFontTypeItemId) {
                        mSPopupManager.showDepthContent(mDepthFontTypeId, 1);
                    } else if (action == 8888042) {
                        mSPopupManager.showDepthContent(mDepthFontSizeId, 2);
                    } else if (action == mUnderlineTypeItemId) {
                        mSPopupManager.showDepthContent(mDepthUnderlineTypeId, 5);
                    } else if (action == mFontColorItemId) {
                        mSPopupManager.showDepthContent(mDepthFontColorId, 3);
                    } else if (action == mUnderlineColorItemId) {
                        mSPopupManager.showDepthContent(mDepthUnderlineColorId,
                                6);
                    } else if (action == mShapeFillColorItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeFillColorId,
                                1);
                    } else if (action == mShapeLineColorItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeLineColorId,
                                3);
                    } else if (action == 8888154) {
                        mSPopupManager.showDepthContent(mDepthShapeLineWidthId,
                                2);
                    } else if (action == mChangeShapeStyleItemId) {
                        mSPopupManager.showDepthContent(mDepthChangeShapeStyleId,
                                6);
                    } else if (action == mChangeImageStyleItemId) {
                        mSPopupManager.showDepthContent(mDepthChangeImageStyleId,
                                changeImageStyleSubTabActionId);
                    } else if (action == mBulletItemId) {
                        mSPopupManager.showDepthContent(mDepthBulletId, 5);
                    } else if (action == mNumberingItemId) {
                        mSPopupManager.showDepthContent(mDepthNumberingId, 6);
                    }else if (action == mStyleItemId) {
                        mSPopupManager.showDepthContent(mDepthStyleId, 7);
                    }else if (action == mLineDashItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeLineDashId, 3);
                    } else if (action == mLineEndItemId) {
                        mSPopupManager.showDepthContent(mDepthShapeLineEndId, 5);
                    } else if (action == mChangeChartTypeItemId) {
                        // The chart branches take the active target from the editor view's
                        // multi-shape bounds handler; with no active target, nothing happens.
                        ShapeInfo chart = ((WriteEditorView) mWriteActivity
                                .getWriteView()).getMultiShapeBoundsHandler()
                                .getActiveTarget();
                        if (chart != null) {
                            onChartTypeChanged(chart);
                        }
                    } else if (action == mChangeChartStyleItemId) {
                        ShapeInfo chart = ((WriteEditorView) mWriteActivity
                                .getWriteView()).getMultiShapeBoundsHandler()
                                .getActiveTarget();
                        if (chart != null) {
                            onChartStyleChanged(chart);
                        }

                    } else if( action == mDepthTableStyleListOwnerViewId ) {
                        // The grid is reset before its content is shown, so each opening starts
                        // from the reset state.
                        resetTableStyleGridView();
                       
                        mSPopupManager.showDepthContent(
                                mDepthTableStyleListViewId, 2);
    
                    } else if( action == mDepthCellShadingColorOwnerId ) {
                        // The four table-cell branches open the shading, border colour, border
                        // style and border size contents. The last three all pass 4.
                        mSPopupManager.showDepthContent(
                                mDepthCellShadingColorViewId, 3);
    
                    } else if(  action == mDepthCellBorderColorOwnerId ) {
                        mSPopupManager.showDepthContent(
                                mDepthCellBorderColorViewId, 4);
    
                    } else if( action == mDepthCellBorderStyleOwnerId ) {
                        mSPopupManager.showDepthContent(
                                mDepthCellBorderStyleListViewId, 4);
    
                    } else if( action == 8888165 ) {
                        mSPopupManager.showDepthContent(
                                mDepthCellBorderSizeListViewId, 4);
                    }
                }
    
                public void onPopupUndocked(int tabIndex) {
                }
    
                public void onPopupHidden(int tabIndex) {
                    // On non-tablet devices the main layout margins are cleared to zero and
                    // write_main_ui is laid out again, undoing the bottom offset set in
                    // onPopupShown. Tablets are left unchanged.
                    if (!DisplayUtils.isTablet(mWriteActivity)) {
                        mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, 0);
                        View ui = mWriteActivity.findViewById(R.id.write_main_ui);
                        
                        if (ui != null) {
                            ui.requestLayout();
                        }
                    }
                }
    
                public void onTabActionChanged(int tabIndex, int actionId) {
                }
    
                public void onTabActionContentChanged(int tabIndex, int actionId) {
                }
    
                public void onSubTabActionChanged(int tabIndex, int actionId) {
                }
    
                public void onValueChanged(Object value, int controllerID) {
                }
    
                public void onPopupShown(int tabIndex) {
                    // On non-tablet devices in portrait, the bottom margin becomes the tab bar's
                    // total height from SPopupResources. Layout is requested at once and again
                    // from a Runnable posted to the activity's handler, which runs after messages
                    // already queued there. In landscape no margin is set here, but onPopupHidden
                    // still clears it.
                    if (!DisplayUtils.isTablet(mWriteActivity)) {
                        if (mWriteActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            
                            int offset = SPopupResources.getTabBarTotalHeight(mWriteActivity);
                            
                            mWriteActivity.setShowUiMainLayoutMargin(0, 0, 0, offset);
                            final View ui = mWriteActivity.findViewById(R.id.write_main_ui);
    
                            if (ui != null) {
                                ui.requestLayout();
                            }
                            mWriteActivity.getHandler().post(new Runnable() {
                                public void run() {
                                    if (ui != null) {
                                        ui.requestLayout();
                                    }
                                }
                            });
                        }
                    }
                }
    
                public void onPopupDocked(int tabIndex) {
                }
    
                @Override
                public void onGuideButtonChanged(int tabIndex, boolean isAdded) {
                }
            });
        }
    }

    public BackButtonItem getLineEndStyleSubTabAction() {
        return lineEndStyleSubTabAction;
    }

    public SubTabActionContent getLineEndStyleSubTabActionContent() {
        return lineEndStyleSubTabActionContent;
    }

    /**
     * Set in initShapePropertiesTab; null before initObjectPropertiesTab runs.
     */
    public BackButtonItem getShapeStyleSubTabAction() {
        return shapeStyleSubTabAction;
    }

    /**
     * Set together with shapeStyleSubTabAction and handed with it to addSubTabWithContent.
     */
    public SubTabActionContent getShapeStyleSubTabActionContent() {
        return shapeStyleSubTabActionContent;
    }

    /**
     * Set in initShapePropertiesTab; its subtab id is kept in changeImageStyleSubTabActionId.
     */
    public BackButtonItem getImageStyleSubTabAction() {
        return imageStyleSubTabAction;
    }

    public SubTabActionContent getImageStyleSubTabActionContent() {
        return imageStyleSubTabActionContent;
    }
    
    // Resets the table style grid before its depth content is shown
    final void resetTableStyleGridView() {
        // Relies on initTableContent having created this content and placed a TableStyleGridView
        // under 8888193 in it. The cast fails if another item type is found there.
        DepthContent content = mSPopupManager.getDepthContent(mDepthTableStyleListViewId);
        ((TableStyleGridView)content.getItemByActionId(8888193)).reset();
    }    
}
