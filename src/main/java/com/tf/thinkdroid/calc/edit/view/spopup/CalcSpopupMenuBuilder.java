/*
 * Builds and refreshes the editor's sliding popups: a main menu with font, cell format, tools,
 * shape, chart and multi-selection tabs, an insert menu, and the deeper "depth" panels that open
 * from their items. The build methods create each tab and depth once and store the ids the popup
 * manager returns in the shared itemIds array at fixed slots. The update methods later find depths
 * and items again through those same slots, so a slot written in one method is read in another.
 * popupManager, mainMenu, insertMenu and popupListener are assigned from outside (the constructor
 * leaves popupManager null) and must exist before any build or update call; updates act only once
 * initialized is true and isActive() holds. A selection change runs updateCellSelection, which
 * copies the cell's format into the menus and ends in showMenus, which chooses the visible tabs
 * and the one to open.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.common.i18n.LocaleHelper;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.util.SelectionHelper;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLegend;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.util.ChartLabelUtil;
import com.tf.cvchart.doc.util.ChartTypeUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatConstants;
import com.tf.spreadsheet.doc.format.FormatEntry;
import com.tf.spreadsheet.doc.format.FormatTypeLists;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.NumberFormatHelper;
import com.tf.thinkdroid.calc.edit.action.CurrencyAction;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipData2;
import com.tf.thinkdroid.calc.edit.ccp.ClipHolder;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CalcEditorPopupListener;
import com.tf.thinkdroid.calc.edit.view.FunctionWizardPanel;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.thinkdroid.calcchart.widget.ChartTitleEditView;
import com.tf.thinkdroid.calcchart.widget.ChartTypeChooser;
import com.tf.thinkdroid.calcchart.widget.ChartStyles;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.container.SubTabContainer2;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.ColorButtonItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.CheckBoxItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageGridItem;
import com.tf.thinkdroid.spopup.v2.item.ImageTextItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;
import com.tf.thinkdroid.spopup.v2.item.TabActionItem;
import com.tf.thinkdroid.spopup.v2.item.TextItem;
import com.tf.thinkdroid.spopup.v2.item.SpopupItem2;
import com.tf.thinkdroid.spopup.v2.item.ViewItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.grid.StyleGridItems;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One builder serves one editor activity. It holds the menus, their sub-tab containers and the
 * manager in public fields, together with the depth last opened (depthId, depthPosition,
 * depthState), so restoreDepth can reopen it. Each listener the build methods create is handed
 * this builder itself. The build and update methods share nothing but these fields and the slot
 * numbers of itemIds.
 */
public final class CalcSpopupMenuBuilder
{

    public int              lastActionId = -1;
    public Resources        resources;
    public CalcEditorActivity activity;

    /**
     * Builds the accounting depth: a caption row with its done action, then a currency symbol
     * spinner and a decimal places spinner, each in its own row. Unlike the time, percentage,
     * fraction and scientific builders it preselects nothing and never reads format. The spinners
     * only get their positions later, from case 3 of updateNumberFormatContent.
     */
    static void buildAccountingContent(CalcSpopupMenuBuilder builder, String format)
    {
        DepthContent depthcontent = builder.popupManager.createDepthContent();
        depthcontent.addRow2();
        builder.itemIds[47] = depthcontent.addItemToRow("accounting", new CaptionItem(builder.activity, R.string.calc_fmt_accounting, R.id.calc_act_num_accounting));
        depthcontent.addRow2();
        // Both spinners are created with action id -1, so nothing can find them by action id.
        // Their stored item ids in slots 48 and 49 are the only way updateNumberFormatContent
        // reaches them through findById.
        SpinnerItem2 symbolItem = new SpinnerItem2(builder.activity, builder.resources.getString(R.string.calc_symbol), -1);
        // Positions in this list are selected by case 3 of updateNumberFormatContent as a symbol
        // index. That index points into FormatConstants.currencySymbols, or runs past its end for
        // FormatConstants.localSymbols, so this list has to keep that order for the preselection
        // to land on the right symbol.
        List symbols = NumberFormatHelper.getCurrencySymbols();
        ArrayAdapter adapter = new ArrayAdapter(builder.activity, android.R.layout.simple_spinner_item, symbols);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        symbolItem.setAdapter(adapter);
        builder.itemIds[48] = depthcontent.addItemToRow("accounting", symbolItem);
        depthcontent.addRow2();
        SpinnerItem2 decimalItem = new SpinnerItem2(builder.activity, builder.resources.getString(R.string.calc_decimal_places), -1);
        ArrayAdapter decimalAdapter = new ArrayAdapter(builder.activity.getBaseContext(), android.R.layout.simple_spinner_item, NumberFormatHelper.getDecimalPlaces());
        decimalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalItem.setAdapter(decimalAdapter);
        builder.itemIds[49] = depthcontent.addItemToRow("accounting", decimalItem);
        depthcontent.addRow2();
        // The depth id goes into slot 46 after all items are added. Case 3 of
        // updateNumberFormatContent fetches this depth through slot 46 before it looks for the
        // spinners by slots 48 and 49.
        builder.itemIds[46] = depthcontent.getId();
        // The listener gets both spinners directly, so it can read their current positions without
        // going through itemIds.
        depthcontent.addListener(new AccountingFormatListener(builder, symbolItem, decimalItem));
    }

    /**
     * Builds the time depth with one type spinner and preselects the entry that equals format.
     * buildNumberFormatContents passes "General", which matches none of the time formats, so the
     * spinner starts at position 0.
     */
    static void buildTimeContent(CalcSpopupMenuBuilder builder, String format)
    {
        SPopupManager manager = builder.popupManager;
        // The symbols are built without a locale, and case 5 of updateNumberFormatContent does the
        // same, so both compare against the same list.
        String[] timeFormatStrings = new DateFormatSymbols().timeFormatStrings;
        // index keeps -1 when no entry of timeFormatStrings equals format. The ternary at the
        // setSelected call turns that into position 0. Example: format "General" leaves index at
        // -1 and selects 0; a format equal to timeFormatStrings[2] selects 2.
        int index = -1;
        for(int i = 0; i < timeFormatStrings.length; i++)
        {
            if(format.equals(timeFormatStrings[i]))
            {
                index = i;
                break;
            }
        }
        DepthContent depthcontent = manager.createDepthContent();
        depthcontent.addRow2();
        builder.itemIds[56] = depthcontent.addItemToRow("time", new CaptionItem(builder.activity, R.string.calc_fmt_time, R.id.calc_act_num_time));
        depthcontent.addRow2();
        SpinnerItem2 typeItem = new SpinnerItem2(builder.activity, builder.resources.getString(R.string.calc_type), -1);
        // Position i of this spinner stands for timeFormatStrings[i] both here and in case 5 of
        // updateNumberFormatContent. That holds only while getTimeTypes(true) lists its entries in
        // the same order as timeFormatStrings.
        ArrayAdapter adapter = new ArrayAdapter(builder.activity.getBaseContext(), android.R.layout.simple_spinner_item, FormatTypeLists.getTimeTypes(true));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeItem.setAdapter(adapter);
        builder.itemIds[57] = depthcontent.addItemToRow("time", typeItem);
        // Slot 55 holds the depth and slot 57 the spinner. Case 5 of updateNumberFormatContent
        // reads both.
        builder.itemIds[55] = depthcontent.getId();
        typeItem.setSelected(Integer.valueOf(index >= 0 ? index : 0));
        depthcontent.addListener(new TimeFormatListener(builder, typeItem));
    }

    /**
     * Builds the percentage depth with a decimal places spinner, preselected from the count of
     * decimals in format. A format without "0.0" gets position 0.
     */
    static void buildPercentageContent(CalcSpopupMenuBuilder builder, String format)
    {
        SPopupManager manager = builder.popupManager;
        int decimals;
        // Only a format containing "0.0" counts as having decimals; "0%" or "General" give -1,
        // which becomes position 0. The count itself comes from
        // NumberFormatHelper.countDecimalPlaces, and its value is the position selected.
        if(format.contains("0.0"))
        {
            decimals = NumberFormatHelper.countDecimalPlaces(format);
            format.replace(NumberFormatHelper.getDecimalPattern(decimals), "0");
        } else
        {
            decimals = -1;
        }
        DepthContent depthcontent = manager.createDepthContent();
        depthcontent.addRow2();
        builder.itemIds[60] = depthcontent.addItemToRow("percentage", new CaptionItem(builder.activity, R.string.calc_fmt_percentage, R.id.calc_act_num_percentage));
        depthcontent.addRow2();
        SpinnerItem2 decimalItem = new SpinnerItem2(builder.activity, builder.resources.getString(R.string.calc_decimal_places), -1);
        ArrayAdapter adapter = new ArrayAdapter(builder.activity, android.R.layout.simple_spinner_item, NumberFormatHelper.getDecimalPlaces());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalItem.setAdapter(adapter);
        builder.itemIds[61] = depthcontent.addItemToRow("percentage", decimalItem);
        // Slot 59 holds the depth and slot 61 the spinner. Case 6 of updateNumberFormatContent
        // reads both.
        builder.itemIds[59] = depthcontent.getId();
        decimalItem.setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
        depthcontent.addListener(new PercentageFormatListener(builder, decimalItem));
    }

    /**
     * Builds the fraction depth. Its type spinner is preselected from where the trimmed format
     * stands in row 7 of FormatConstants.formats, the same row case 7 of updateNumberFormatContent
     * matches against.
     */
    static void buildFractionContent(CalcSpopupMenuBuilder builder, String format)
    {
        SPopupManager manager = builder.popupManager;
        // Trimming first means a stored format with leading or trailing spaces still finds its
        // entry. Only an exact match after trimming counts; with no match the spinner starts at
        // position 0.
        String trimmed = format.trim();
        String[] fractionFormats = FormatConstants.formats[7];
        int index = -1;
        for(int i = 0; i < fractionFormats.length; i++)
        {
            if(trimmed.equals(fractionFormats[i]))
            {
                index = i;
                break;
            }
        }
        DepthContent depthcontent = manager.createDepthContent();
        depthcontent.addRow2();
        builder.itemIds[64] = depthcontent.addItemToRow("fraction", new CaptionItem(builder.activity, R.string.calc_fmt_fraction, R.id.calc_act_num_fraction));
        depthcontent.addRow2();
        SpinnerItem2 typeItem = new SpinnerItem2(builder.activity, builder.resources.getString(R.string.calc_type), -1);
        // The spinner shows getFractionTypes() but is preselected by position in
        // FormatConstants.formats[7]. The two lists therefore have to run in the same order.
        ArrayAdapter adapter = new ArrayAdapter(builder.activity.getBaseContext(), android.R.layout.simple_spinner_item, FormatTypeLists.getFractionTypes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeItem.setAdapter(adapter);
        builder.itemIds[65] = depthcontent.addItemToRow("fraction", typeItem);
        // Slot 63 holds the depth and slot 65 the spinner, both read by case 7 of
        // updateNumberFormatContent.
        builder.itemIds[63] = depthcontent.getId();
        typeItem.setSelected(Integer.valueOf(index >= 0 ? index : 0));
        depthcontent.addListener(new FractionFormatListener(builder, typeItem));
    }

    /**
     * Builds the scientific depth the same way as the percentage one. Decimals are counted only
     * when format contains "0.0", and -1 becomes position 0.
     */
    static void buildScientificContent(CalcSpopupMenuBuilder builder, String format)
    {
        SPopupManager manager = builder.popupManager;
        int decimals;
        if(format.contains("0.0"))
            decimals = NumberFormatHelper.countDecimalPlaces(format);
        else
            decimals = -1;
        DepthContent depthcontent = manager.createDepthContent();
        depthcontent.addRow2();
        builder.itemIds[68] = depthcontent.addItemToRow("scientific", new CaptionItem(builder.activity, R.string.calc_fmt_scientific, R.id.calc_act_num_scientific));
        depthcontent.addRow2();
        SpinnerItem2 decimalItem = new SpinnerItem2(builder.activity, builder.resources.getString(R.string.calc_decimal_places), -1);
        ArrayAdapter adapter = new ArrayAdapter(builder.activity, android.R.layout.simple_spinner_item, NumberFormatHelper.getDecimalPlaces());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        decimalItem.setAdapter(adapter);
        builder.itemIds[69] = depthcontent.addItemToRow("scientific", decimalItem);
        // Slot 67 holds the depth and slot 69 the spinner, both read by case 8 of
        // updateNumberFormatContent.
        builder.itemIds[67] = depthcontent.getId();
        decimalItem.setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
        depthcontent.addListener(new ScientificFormatListener(builder, decimalItem));
    }

    /**
     * Only prepares fields. popupManager stays null here and initialized false, so every method
     * that checks isActive() does nothing until outside code assigns the manager and menus, runs
     * the build methods and sets initialized.
     */
    public CalcSpopupMenuBuilder(CalcEditorActivity activity)
    {
        // The array is sized 202 so that the highest slot written, 199, fits. A new slot above 201
        // would need a larger array.
        itemIds = new int[202];
        popupManager = null;
        // depthState 2 means there is nothing to restore. showDepth sets it to 1, and restoreDepth
        // sets it back to 2 once the manager reports no depth shown.
        depthState = 2;
        initialized = false;
        alwaysActive = false;
        functionWizardPanel = null;
        galleryItem = null;
        this.activity = activity;
        resources = activity.getResources();
    }

    /**
     * Shows the depth whose id is given at the given position and remembers both, so restoreDepth
     * and closeDepth can use them later. Does nothing while the popups are inactive, and in that
     * case nothing is remembered either.
     */
    public final void showDepth(int depthId, int position)
    {
        if(!isActive())
            return;
        popupManager.showDepthContent(depthId, position);
        this.depthId = depthId;
        depthPosition = position;
        depthState = 1;
    }

    /**
     * Reopens the depth remembered by showDepth, then replaces the remembered id and position with
     * whatever the manager now reports as shown. When the manager reports -1, depthState becomes
     * 2, so later calls stop reopening anything until the next showDepth.
     */
    public final void restoreDepth()
    {
        if(isActive() && depthState == 1)
        {
            popupManager.showDepthContent(depthId, depthPosition);
            depthId = popupManager.findShownDepthId();
            depthPosition = popupManager.getCurrentDepth();
            if(depthId == -1)
                depthState = 2;
        }
    }

    /**
     * Dismisses all popups only when they are showing, not animating and the manager is not
     * locked. A call made during an animation or while locked is simply dropped, not deferred.
     */
    public final void dismissIfIdle()
    {
        if(isActive() && popupManager.isShowing() && !popupManager.isAnimating() && !popupManager.locked)
            popupManager.dismissAll();
    }

    /**
     * The initialized check comes first because popupManager can still be null before
     * initialization. Outside code therefore has to assign the manager before it sets initialized
     * to true.
     */
    public final boolean isPopupShowing()
    {
        if(!initialized)
            return false;
        else
            return popupManager.isShowing();
    }

    /**
     * Applies setSubTabVisibility to the main menu, so the item with itemId has to be a
     * BackButtonItem inside mainMenu.
     */
    public final void setMainSubTabVisibility(SubTabContainer2 container, int itemId, int visibility)
    {
        setSubTabVisibility(mainMenu, container, itemId, visibility);
    }

    /**
     * Hides or shows both the sub-tab button and its content together, so a visible button never
     * opens hidden content. The item must be a BackButtonItem that exists in the popup, or the
     * cast and call fail.
     */
    public static void setSubTabVisibility(TabbedPopup popup, SubTabContainer2 container, int itemId, int visibility)
    {
        BackButtonItem tabItem = (BackButtonItem)popup.getItemByActionId(itemId);
        tabItem.setVisibility(visibility);
        ((SubTabActionContent)container.getContent(tabItem)).setVisibility(visibility);
    }

    /**
     * Pops the given depth at the position remembered by the last showDepth or restoreDepth, not
     * at a position passed by the caller. A locked manager leaves the depth open.
     */
    public final void closeDepth(int depthId)
    {
        if(!isActive())
            return;
        SPopupManager manager = popupManager;
        if(manager != null && !manager.locked)
            manager.popDepthContent(depthId, depthPosition);
    }

    /**
     * Refreshes the state of single items after a change. Type 4 enables or disables insert chart
     * for the current selection and ignores bundle, which may be null. Type 2 shows or hides the
     * comment sub tab for the cell whose "row" and "col" the bundle carries. Any other type does
     * nothing.
     */
    public final void updateState(int type, Bundle bundle)
    {
        if(!isActive())
            return;
        switch(type)
        {
        case 4: // '\004'
        {
            CalcSheet sheet = activity.getEditorBookView().getWorkbook();
            SelectionRange selection = sheet.getSelection();
            CellRange range = selection.getActiveRange();
            // wholeSheet needs all four edges of the active range to meet the sheet's limits.
            // toLastRow or toLastColumn alone already disables insert chart. Example: a range
            // ending on the row returned by getMaxRow disables it even when it starts in the
            // middle of the sheet, and so does any selection made of two or more ranges.
            boolean wholeSheet = range.firstRow == 0 && range.firstCol == 0 && sheet.getMaxRow() == range.lastRow && sheet.getMaxColumn() == range.lastCol;
            boolean toLastRow = sheet.getMaxRow() == range.lastRow;
            boolean toLastColumn = sheet.getMaxColumn() == range.lastCol;
            insertMenu.setEnabled(R.id.act_insert_chart, !(wholeSheet || toLastRow || toLastColumn || selection.getRangeCount() > 1));
            break;
        }

        case 2: // '\002'
        {
            // The bundle must carry both "row" and "col". The sub tab is set to 0 (View.VISIBLE)
            // only when the cell has no comment, and to 8 (View.GONE) when it already has one.
            CalcCell cell = activity.getBook().getActiveSheet().getComment(bundle.getInt("row"), bundle.getInt("col"));
            // The comment sub tab exists only once buildInsertMenu has run. Checking for it first
            // keeps setSubTabVisibility from casting and calling a missing item.
            if((BackButtonItem)insertMenu.getItemByActionId(R.id.calc_spopup_subtab_object_comment) != null)
                setSubTabVisibility(insertMenu, insertContainer, R.id.calc_spopup_subtab_object_comment, cell == null ? 0 : 8);
            break;
        }
        }
    }

    /**
     * Copies the format of the cell at row, col into the cell menus, then shows the cell tabs. The
     * chart, shape and multi-selection tabs are disabled and the font, cell format and tools tabs
     * enabled before the null sheet check, so these switches hold even when the method returns
     * early. With refreshDepths true, the font colour, name and size are also pushed into their
     * depths.
     */
    public final void updateCellSelection(int row, int col, boolean refreshDepths)
    {
        if(!isActive())
            return;
        NumberFormatHelper.update(activity);
        mainMenu.setEnabled(R.id.act_chart_property_menu, false);
        mainMenu.setEnabled(R.id.act_chart_property_menu_other, false);
        mainMenu.setEnabled(R.id.calc_act_multi_selection_menu, false);
        mainMenu.setEnabled(R.id.calc_act_format_shape, false);
        mainMenu.setEnabled(R.id.calc_act_format_shape_other, false);
        mainMenu.setEnabled(R.id.calc_act_font_menu, true);
        mainMenu.setEnabled(R.id.calc_act_cell_format_menu, true);
        mainMenu.setEnabled(R.id.calc_act_tools_menu, true);
        // The listener's selectedTab is reset to the font tab on every selection change, whichever
        // tab was in use before. popupListener must already be assigned.
        popupListener.selectedTab = R.id.calc_act_font_menu;
        SheetModel sheet = activity.getEditorBookView().getWorkbook();
        if(sheet == null)
            return;
        CellFormat format = sheet.getCellFormat(row, col);
        if(mainMenu.isEnabled(R.id.calc_act_font_menu))
        {
            CellFont font = sheet.getFont(format);
            // The size is cast to int, so a size of 10.5 shows as 10. Minus is enabled only above
            // 1, and plus only below CalcEditorActivity.noSelection, so the picker cannot step
            // outside that range.
            int size = (int)font.size;
            mainMenu.setSelected(R.id.calc_act_font_name, font.name);
            mainMenu.setEnabled(R.id.calc_act_font_minus, size > 1);
            mainMenu.setEnabled(R.id.calc_act_font_plus, size < CalcEditorActivity.noSelection);
            mainMenu.setSelected(R.id.calc_act_font_size, Integer.valueOf(size));
            mainMenu.setSelected(R.id.calc_act_font_bold, font.isBold());
            mainMenu.setSelected(R.id.calc_act_font_italic, font.isItalic());
            mainMenu.setSelected(R.id.calc_act_font_superscript, font.isSuperscript());
            mainMenu.setSelected(R.id.calc_act_font_subscript, font.isSubscript());
            mainMenu.setSelected(R.id.calc_act_font_underline, font.getUnderline() != 0);
            mainMenu.setSelected(R.id.calc_act_font_strike, font.isStrikeout());
            // font.color is a palette index; the palette turns it into an RGB int, the value the
            // colour button is selected with.
            mainMenu.setSelected(R.id.calc_act_font_color, Integer.valueOf(activity.getBook().getPalette().getColor(font.color).getRGB()));
            if(refreshDepths)
            {
                SPopupManager manager = popupManager;
                manager.getDepthContent(itemIds[12]).setSelected(R.id.calc_act_font_color, Integer.valueOf(activity.getBook().getPalette().getColor(font.color).getRGB()));
                manager.getDepthContent(itemIds[7]).setSelected(R.id.calc_act_font_name, font.name);
                manager.getDepthContent(itemIds[10]).setSelected(R.id.calc_act_font_size, Integer.valueOf(size));
            }
        }
        int backgroundColor;
        // Palette index 57 in sheetBackColor gives 0 directly, without a palette lookup. Otherwise
        // a fillPattern other than 1 takes its colour from sheetBackColor, and fillPattern 1 takes
        // it from clrBtnForegroundColor. Example: sheetBackColor 10 with fillPattern 0 shows
        // palette colour 10.
        if(format.sheetBackColor == 57)
            backgroundColor = 0;
        else
        if(format.fillPattern != 1)
            backgroundColor = sheet.getBook().getPalette().getColor(format.sheetBackColor).getRGB();
        else
            backgroundColor = sheet.getBook().getPalette().getColor(format.clrBtnForegroundColor).getRGB();
        mainMenu.setSelected(R.id.calc_act_pattern_bg, Integer.valueOf(backgroundColor));
        int patternDepthId = itemIds[75];
        // The fill depth (slot 75) is updated when the caller asks for all depths, or when it is
        // the depth the main menu reports as shown. An open fill chooser therefore follows the
        // selection even when refreshDepths is false.
        if(refreshDepths || mainMenu.getStateSource().findShownDepthId() == patternDepthId)
        {
            DepthContent depthcontent = popupManager.getDepthContent(itemIds[75]);
            if(depthcontent != null)
                depthcontent.setSelected(R.id.calc_act_pattern_bg, Integer.valueOf(backgroundColor));
        }
        // The indent is narrowed to a byte before it is boxed. The same value goes to the main
        // menu picker and, when the depth exists, to the indent depth in slot 72, whatever
        // refreshDepths says.
        byte indent = (byte) format.getIndent();
        mainMenu.setSelected(R.id.calc_act_align_indent, Integer.valueOf(indent));
        DepthContent depthcontent1 = popupManager.getDepthContent(itemIds[72]);
        if(depthcontent1 != null)
            depthcontent1.setSelected(R.id.calc_act_align_indent, Integer.valueOf(indent));
        String wrapText;
        // The wrap item is a toggle whose label names the action a tap would take: a cell that
        // already wraps shows the unwrap text, any other shows the wrap text.
        if(format.isWrapText())
            wrapText = activity.getString(R.string.calc_unwrap_text);
        else
            wrapText = activity.getString(R.string.calc_wrap_text);
        mainMenu.setSelected(R.id.calc_act_align_wrap, wrapText);
        mainMenu.setSelected(R.id.calc_act_merge, activity.getMergeLabel());
        // The masks keep only the alignment bits, which the select helpers then match exactly.
        // Example: attributes 0x01000020 masked with 0x3f800000 gives 0x1000000 (16777216), which
        // selects middle. For vertical alignment, 0x00100000 masked with 0x780000 gives 1048576,
        // which selects bottom.
        int horizontalAlignment = format.attributes & 0x3f800000;
        selectHorizontalAlignment(mainMenu, horizontalAlignment);
        int verticalAlignment = format.attributes & 0x780000;
        selectVerticalAlignment(mainMenu, verticalAlignment);
        mainMenu.setSelected(R.id.calc_act_cell_lock, format.isHiddenLocked());
        mainMenu.setSelected(R.id.calc_act_cell_hidden, format.isHiddenFormula());
        // All eight border buttons are cleared, because a border button acts as a command here and
        // no state is read back from the cell.
        mainMenu.setSelected(R.id.calc_act_border_none, false);
        mainMenu.setSelected(R.id.calc_act_border_bottom, false);
        mainMenu.setSelected(R.id.calc_act_border_left, false);
        mainMenu.setSelected(R.id.calc_act_border_right, false);
        mainMenu.setSelected(R.id.calc_act_border_top_bottom, false);
        mainMenu.setSelected(R.id.calc_act_border_all, false);
        mainMenu.setSelected(R.id.calc_act_border_outer, false);
        mainMenu.setSelected(R.id.calc_act_border_inner, false);
        // Only the first range of the active sheet's selection decides this. A single cell
        // disables inner borders and merge, since neither has anything to act on within one cell.
        boolean singleCell = activity.getBook().getActiveSheet().getSelection().getRange(0).isSingleCell();
        mainMenu.setEnabled(R.id.calc_act_border_inner, !singleCell);
        mainMenu.setEnabled(R.id.calc_act_merge, !singleCell);
        // Hands the same row and col to updateState(2), so the comment sub tab follows the new
        // cell. updateState(4) then rechecks insert chart for the new selection.
        Bundle bundle = new Bundle();
        bundle.putInt("row", row);
        bundle.putInt("col", col);
        updateState(2, bundle);
        updateState(4, null);
        mainMenu.setEnabled(R.id.calc_act_autofill, AutoFillHelper.canAutoFill(activity.getBook().getActiveSheet()));
        // This method only ever disables paste format: a clip whose origin is not 2 turns it off,
        // while a clip with origin 2, or no clip at all, leaves whatever state the item already
        // had.
        if(ClipHolder.hasInstance())
        {
            ClipData2 clip = ClipHolder.instance;
            if(clip != null && clip.origin != 2)
                mainMenu.setEnabled(R.id.calc_act_paste_format, false);
        }
        // Asks for the cell tabs (type 64) with no preferred tab, and reopens the main menu only
        // if it was already showing. Selecting a cell while the menu is closed therefore does not
        // pop it up.
        showMenus(64, -1, mainMenu.isShowing());
    }

    /**
     * Makes visible only the tabs that belong to type, where 4 is the chart tabs, 2 the image tab,
     * 32 the shape tabs, 64 the three cell tabs and 128 the multi-selection tab. When show is true
     * and a tab was chosen, it opens the main menu on that tab. A tabId of -1 lets each case pick
     * a default; other types only hide everything.
     */
    public void showMenus(int type, int tabId, boolean show)
    {
        // While the activity is editing, any open popup is dismissed and show is forced off. The
        // visibility work below still runs, so the tabs are correct when the menu is next opened.
        if(show && activity.editing)
        {
            SPopupManager manager = popupManager;
            if(manager.isShowing())
                manager.dismissAll();
            show = false;
        }
        // menuType records the type the caller asked for, before the image check below can replace
        // it with 2.
        menuType = type;
        // With the insert menu open on a visible, enabled image tab, the request is treated as
        // type 2 whatever the caller passed. Case 2 then overrides any tabId as well.
        if(insertMenu.isShowing() && insertMenu.isEnabled(R.id.calc_act_image_menu) && insertMenu.getItemVisibility(R.id.calc_act_image_menu) == 0)
        {
            type = 2;
            // leave the menus alone while an image depth is open
            if(popupManager.findShownDepthId() == itemIds[138] || popupManager.findShownDepthId() == itemIds[144])
                return;
        }
        // The current tab is read before all tabs are hidden below, so each case can tell whether
        // the user was already on one of its own tabs.
        int currentTabID = mainMenu.getTabBarIndex();
        // Every tab starts hidden here and only the case for type shows its own. A type matching
        // no case leaves the main menu with none of these tabs visible.
        mainMenu.setItemVisibility(R.id.calc_act_font_menu, 8);
        mainMenu.setItemVisibility(R.id.calc_act_cell_format_menu, 8);
        mainMenu.setItemVisibility(R.id.calc_act_tools_menu, 8);
        mainMenu.setItemVisibility(R.id.calc_act_format_shape, 8);
        mainMenu.setItemVisibility(R.id.calc_act_format_shape_other, 8);
        mainMenu.setItemVisibility(R.id.act_chart_property_menu, 8);
        mainMenu.setItemVisibility(R.id.act_chart_property_menu_other, 8);
        mainMenu.setItemVisibility(R.id.calc_act_multi_selection_menu, 8);
        insertMenu.setItemVisibility(R.id.calc_act_image_menu, 8);
        switch(type)
        {
        case 4: // '\004'
        {
            int propertyId = mainMenu.getItemByActionId(R.id.act_chart_property_menu).getId();
            int otherId = mainMenu.getItemByActionId(R.id.act_chart_property_menu_other).getId();
            if(mainMenu.isEnabled(R.id.act_chart_property_menu))
                mainMenu.setItemVisibility(R.id.act_chart_property_menu, 0);
            if(mainMenu.isEnabled(R.id.act_chart_property_menu_other))
                mainMenu.setItemVisibility(R.id.act_chart_property_menu_other, 0);
            // Only when the user is not already on a chart tab is a default picked, preferring the
            // property tab and falling back to the other one, and then only if the caller passed
            // -1. Example: with the user on the font tab and tabId -1, tabId becomes the property
            // tab's id when that tab is enabled.
            if(currentTabID != propertyId && currentTabID != otherId)
                if(mainMenu.isEnabled(R.id.act_chart_property_menu))
                {
                    if(tabId == -1)
                        tabId = propertyId;
                } else
                if(mainMenu.isEnabled(R.id.act_chart_property_menu_other) && tabId == -1)
                    tabId = otherId;
            break;
        }

        case 2: // '\002'
            // The image case ignores the caller's tabId and always targets the item found for the
            // image menu's action id, while the visible tab itself is switched on in insertMenu.
            tabId = mainMenu.getItemByActionId(R.id.calc_act_image_menu).getId();
            insertMenu.setItemVisibility(R.id.calc_act_image_menu, 0);
            break;

        case 32: // ' '
        {
            int fontId = mainMenu.getItemByActionId(R.id.calc_act_font_menu).getId();
            int shapeId = mainMenu.getItemByActionId(R.id.calc_act_format_shape).getId();
            int shapeOtherId = mainMenu.getItemByActionId(R.id.calc_act_format_shape_other).getId();
            if(mainMenu.isEnabled(R.id.calc_act_font_menu))
                mainMenu.setItemVisibility(R.id.calc_act_font_menu, 0);
            if(mainMenu.isEnabled(R.id.calc_act_format_shape))
                mainMenu.setItemVisibility(R.id.calc_act_format_shape, 0);
            if(mainMenu.isEnabled(R.id.calc_act_format_shape_other))
                mainMenu.setItemVisibility(R.id.calc_act_format_shape_other, 0);
            // The font tab is preferred when enabled. Otherwise the shape property tab is chosen,
            // then the other shape tab. A default is set only while the user is on none of these
            // tabs and the caller passed -1.
            if(mainMenu.isEnabled(R.id.calc_act_font_menu))
            {
                if(currentTabID != fontId && currentTabID != shapeId && currentTabID != shapeOtherId && tabId == -1)
                    tabId = fontId;
            } else
            if(currentTabID != shapeId && currentTabID != shapeOtherId)
                if(mainMenu.isEnabled(R.id.calc_act_format_shape))
                {
                    if(tabId == -1)
                        tabId = shapeId;
                } else
                if(mainMenu.isEnabled(R.id.calc_act_format_shape_other) && tabId == -1)
                    tabId = shapeOtherId;
            break;
        }

        case 64: // '@'
        {
            int fontId = mainMenu.getItemByActionId(R.id.calc_act_font_menu).getId();
            int cellFormatId = mainMenu.getItemByActionId(R.id.calc_act_cell_format_menu).getId();
            int toolsId = mainMenu.getItemByActionId(R.id.calc_act_tools_menu).getId();
            // The three cell tabs are shown without checking whether they are enabled;
            // updateCellSelection enables them just before it calls here with type 64.
            mainMenu.setItemVisibility(R.id.calc_act_font_menu, 0);
            mainMenu.setItemVisibility(R.id.calc_act_cell_format_menu, 0);
            mainMenu.setItemVisibility(R.id.calc_act_tools_menu, 0);
            if(currentTabID != fontId && currentTabID != cellFormatId && currentTabID != toolsId && tabId == -1)
                tabId = fontId;
            break;
        }

        case 128: 
        {
            int multiSelectionId = mainMenu.getItemByActionId(R.id.calc_act_multi_selection_menu).getId();
            mainMenu.setItemVisibility(R.id.calc_act_multi_selection_menu, 0);
            if(currentTabID != multiSelectionId && tabId == -1)
                tabId = multiSelectionId;
            break;
        }

        default:
            break;
        }
        // tabId stays -1 when the user is already on a tab of the requested group and the caller
        // passed -1. The popup is then left as it is instead of being reopened on another tab.
        if(show && tabId != -1)
        {
            SPopupManager manager = popupManager;
            manager.showPopup(mainMenu, tabId);
        }
    }

    /**
     * Refreshes one chart depth from chart, picked by comparing depthId with the depth ids stored
     * by buildChartMenus: chart type (slot 174), chart options (slot 177) or axes options (slot
     * 185). Any other depthId changes nothing, so buildChartMenus must have run for a match to
     * happen.
     */
    public void updateChartContent(int depthId, ChartDocument chart)
    {
        SPopupManager manager = popupManager;
        if(depthId == itemIds[174])
        {
            // A chart type with no icon in ChartStyles gives null, and the chooser then keeps its
            // previous selection.
            Integer typeIndex = ChartStyles.getChartIcon(ChartTypeUtil.getChartType(chart));
            if(typeIndex != null)
                manager.getDepthContent(itemIds[174]).setSelected(R.id.act_chart_type, typeIndex);
        } else
        if(depthId == itemIds[177])
        {
            DepthContent depthContent = manager.getDepthContent(itemIds[177]);
            ChartTitle chartTitle = chart.getTitle();
            String title = chartTitle != null ? ChartLabelUtil.getTitleText(chartTitle, chart, activity.getBook()) : "";
            ((ChartTitleEditView) depthContent.getItemByActionId(R.id.act_chart_option_menu_title).getView()).setText(title);
            updateLegendButtons(chart);
            // The border checkbox is checked for every border style other than 5.
            depthContent.getItemByActionId(R.id.act_chart_option_menu_show_border).setSelected(ChartUtil.getBorderStyle(chart) != 5);

            ChartGroup chartGroup = ChartUtil.getChartGroup(chart, 0);
            // Data labels count as available only when a first chart group exists and its first
            // series is not a surface. Otherwise the header and all four label checkboxes are
            // hidden, and their check states are left untouched.
            boolean showLabels = chartGroup != null && !chartGroup.getSeries(0).isSurface();
            // The header is a TextItem added with action id -1, so it can only be found by the
            // item id kept in slot 179. The axis title labels (188, 192) and gridline headers
            // (195, 199) are found the same way.
            SPopupItem dataLabelItem = (SPopupItem)depthContent.findById(itemIds[179]);
            if (showLabels) {
                dataLabelItem.setVisibility(View.VISIBLE);
            } else {
                dataLabelItem.setVisibility(View.GONE);
            }
            SPopupItem seriesNameItem = depthContent.getItemByActionId(R.id.act_chart_option_menu_show_series_name);
            if (showLabels) {
                seriesNameItem.setVisibility(View.VISIBLE);
                seriesNameItem.setSelected(ChartLabelUtil.isSeriesNameShown(chart));
            } else {
                seriesNameItem.setVisibility(View.GONE);
            }
            SPopupItem xValueItem = depthContent.getItemByActionId(R.id.act_chart_option_menu_show_x_value);
            if (showLabels) {
                xValueItem.setVisibility(View.VISIBLE);
                xValueItem.setSelected(ChartLabelUtil.isXValueShown(chart));
            } else {
                xValueItem.setVisibility(View.GONE);
            }
            SPopupItem yValueItem = depthContent.getItemByActionId(R.id.act_chart_option_menu_show_y_value);
            if (showLabels) {
                yValueItem.setVisibility(View.VISIBLE);
                yValueItem.setSelected(ChartLabelUtil.isYValueShown(chart));
            } else {
                yValueItem.setVisibility(View.GONE);
            }
            SPopupItem percentageItem = depthContent.getItemByActionId(R.id.act_chart_option_menu_show_percentage);
            // Percentage needs one more test than the other labels: ChartUtil.canShowPercentage
            // must accept the chart, so it can be hidden while the series name and value options
            // stay visible.
            if (showLabels && ChartUtil.canShowPercentage(chart)) {
                percentageItem.setVisibility(View.VISIBLE);
                percentageItem.setSelected(ChartLabelUtil.isPercentageShown(chart));
            } else {
                percentageItem.setVisibility(View.GONE);
            }
        } else
        if(depthId == itemIds[185])
        {
            DepthContent depthContent = manager.getDepthContent(itemIds[185]);
            ChartGroup chartGroup = ChartUtil.getChartGroup(chart, 0);
            // the first group has both axes
            boolean hasAxes = chartGroup.getAxis((byte)0) != null && chartGroup.getAxis((byte)1) != null;
            // the first or the second group has both axes
            boolean showAxes;
            if (!hasAxes) {
                ChartGroup secondGroup = ChartUtil.getChartGroup(chart, 1);
                showAxes = secondGroup != null
                        && secondGroup.getAxis((byte)0) != null
                        && secondGroup.getAxis((byte)1) != null;
            } else {
                showAxes = true;
            }
            // 3D charts keep the vertical axis checkbox and the horizontal gridlines usable but
            // disable the horizontal axis, both axis titles and the vertical gridlines.
            boolean isThreeDimChart = ChartUtil.is3D(chart);

            SPopupItem horizontalAxisItem = depthContent.getItemByActionId(R.id.act_axes_option_menu_show_horizontal_axis);
            if (showAxes && !isThreeDimChart) {
                // A reversed chart swaps which axis counts as horizontal. Not reversed, the
                // horizontal checkbox reads axis 0; reversed, it reads axis 1, and the vertical
                // checkbox does the opposite. A disabled item keeps whatever check state it had
                // before.
                horizontalAxisItem.setSelected(ChartUtil.isAxisShown(chart, 0, ChartUtil.isReversed(chart) ? (byte)1 : (byte)0));
                horizontalAxisItem.setEnabled(true);
            } else {
                horizontalAxisItem.setEnabled(false);
            }

            SPopupItem horizontalTitleLabel = (SPopupItem)depthContent.findById(itemIds[188]);
            // The title label and edit box need both axes on the first chart group (hasAxes). The
            // checkboxes, by contrast, also accept axes found on the second group (showAxes).
            if (hasAxes && !isThreeDimChart) {
                horizontalTitleLabel.setEnabled(true);
            } else {
                horizontalTitleLabel.setEnabled(false);
            }
            SPopupItem horizontalTitleItem = depthContent.getItemByActionId(R.id.act_axes_option_menu_horizontal_axis_title);
            if (hasAxes && !isThreeDimChart) {
                ((ChartTitleEditView) horizontalTitleItem.getView())
                        .setText(ChartUtil.getAxisTitle(chart, ChartUtil.isReversed(chart) ? (byte)1 : (byte)0));
                horizontalTitleItem.setEnabled(true);
            } else {
                horizontalTitleItem.setEnabled(false);
            }
            SPopupItem verticalAxisItem = depthContent.getItemByActionId(R.id.act_axes_option_menu_show_vertical_axis);
            if (showAxes) {
                verticalAxisItem.setSelected(ChartUtil.isAxisShown(chart, 0, ChartUtil.isReversed(chart) ? (byte)0 : (byte)1));
                verticalAxisItem.setEnabled(true);
            } else {
                verticalAxisItem.setEnabled(false);
            }
            SPopupItem verticalTitleLabel = (SPopupItem)depthContent.findById(itemIds[192]);
            if (hasAxes && !isThreeDimChart) {
                verticalTitleLabel.setEnabled(true);
            } else {
                verticalTitleLabel.setEnabled(false);
            }
            SPopupItem verticalTitleItem = depthContent.getItemByActionId(R.id.act_axes_option_menu_vertical_axis_title);
            if (hasAxes && !isThreeDimChart) {
                ((ChartTitleEditView) ((ViewItem) verticalTitleItem).getView())
                        .setText(ChartUtil.getAxisTitle(chart, ChartUtil.isReversed(chart) ? (byte)0 : (byte)1));
                verticalTitleItem.setEnabled(true);
            } else {
                verticalTitleItem.setEnabled(false);
            }
            SPopupItem horizontalGridLabel = (SPopupItem)depthContent
                    .findById(itemIds[195]);
            if (showAxes) {
                horizontalGridLabel.setEnabled(true);
            } else {
                horizontalGridLabel.setEnabled(false);
            }
            SPopupItem horizontalMajorItem = depthContent
                    .getItemByActionId(R.id.act_axes_option_menu_show_horizontal_major_gridlines);
            if (showAxes) {
                // The gridline checkboxes use the axis opposite to the axis checkboxes: not
                // reversed, horizontal gridlines read axis 1 and vertical gridlines read axis 0.
                // The last argument picks major (true) or minor (false).
                horizontalMajorItem.setSelected(ChartUtil.isGridlineShown(chart, ChartUtil.isReversed(chart) ? (byte)0 : (byte)1, true));
                horizontalMajorItem.setEnabled(true);
            } else {
                horizontalMajorItem.setEnabled(false);
            }
            SPopupItem horizontalMinorItem = depthContent
                    .getItemByActionId(R.id.act_axes_option_menu_show_horizontal_minor_gridlines);
            if (showAxes) {
                horizontalMinorItem.setSelected(ChartUtil.isGridlineShown(chart, ChartUtil.isReversed(chart) ? (byte)0 : (byte)1, false));
                horizontalMinorItem.setEnabled(true);
            } else {
                horizontalMinorItem.setEnabled(false);
            }
            SPopupItem verticalGridLabel = (SPopupItem)depthContent
                    .findById(itemIds[199]);
            if (showAxes && !isThreeDimChart) {
                verticalGridLabel.setEnabled(true);
            } else {
                verticalGridLabel.setEnabled(false);
            }
            SPopupItem verticalMajorItem = depthContent
                    .getItemByActionId(R.id.act_axes_option_menu_show_vertical_major_gridlines);
            if (showAxes && !isThreeDimChart) {
                verticalMajorItem.setSelected(ChartUtil.isGridlineShown(chart, ChartUtil.isReversed(chart) ? (byte)1 : (byte)0, true));
                verticalMajorItem.setEnabled(true);
            } else {
                verticalMajorItem.setEnabled(false);
            }
            SPopupItem verticalMinorItem = depthContent
                    .getItemByActionId(R.id.act_axes_option_menu_show_vertical_minor_gridlines);
            if (showAxes && !isThreeDimChart) {
                verticalMinorItem.setSelected(ChartUtil.isGridlineShown(chart, ChartUtil.isReversed(chart) ? (byte)1 : (byte)0, false));
                verticalMinorItem.setEnabled(true);
            } else {
                verticalMinorItem.setEnabled(false);
            }
        }
    }
    
    /**
     * Marks the legend button that matches chart's legend. All six are cleared first, so at most
     * one stays selected. This needs the option depth (slot 177) and its legend group, and returns
     * quietly when the manager, the depth or the group is missing.
     */
    public final void updateLegendButtons(ChartDocument chart)
    {
        if (popupManager != null) {
            DepthContent depthContent = popupManager.getDepthContent(this.itemIds[177]);
            if (depthContent != null) {
                SPopupItem legend = depthContent.getItemByActionId(R.id.act_chart_option_menu_legend_group);
                if(legend != null)
                {
                    SPopupItem none = ((GroupButtonContainer)legend).getItemByActionId(R.id.act_chart_option_menu_legend_none);
                    SPopupItem bottom = ((GroupButtonContainer)legend).getItemByActionId(R.id.act_chart_option_menu_legend_bottom);
                    SPopupItem corner = ((GroupButtonContainer)legend).getItemByActionId(R.id.act_chart_option_menu_legend_corner);
                    SPopupItem top = ((GroupButtonContainer)legend).getItemByActionId(R.id.act_chart_option_menu_legend_top);
                    SPopupItem right = ((GroupButtonContainer)legend).getItemByActionId(R.id.act_chart_option_menu_legend_right);
                    SPopupItem left = ((GroupButtonContainer)legend).getItemByActionId(R.id.act_chart_option_menu_legend_left);
                    none.setSelected(false);
                    bottom.setSelected(false);
                    corner.setSelected(false);
                    top.setSelected(false);
                    right.setSelected(false);
                    left.setSelected(false);
                    
                    // A legend position of 5 is treated like having no legend, so "none" gets
                    // selected even when chart.legend exists.
                    ChartLegend chartLegend = ChartUtil.getLegendPosition(chart) == 5 ? null : chart.legend;
                    if(chartLegend == null)
                    {
                        none.setSelected(true);
                    } else
                    {
                        // markerType values 0 to 4 pick bottom, corner, top, right and left. Any
                        // other value leaves all six buttons cleared, "none" included.
                        switch(chartLegend.format.markerType)
                        {
                        case 0: // '\0'
                            bottom.setSelected(true);
                            return;

                        case 1: // '\001'
                            corner.setSelected(true);
                            return;

                        case 2: // '\002'
                            top.setSelected(true);
                            return;

                        case 3: // '\003'
                            right.setSelected(true);
                            return;

                        case 4: // '\004'
                            left.setSelected(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Preselects the spinners of one number format depth from the selection's format. category
     * follows the row order of the category list, 1 number to 8 scientific, and matches the slots
     * handed to FormatCategoryListener. The pattern is normalised step by step (decimals counted,
     * currency symbols stripped) until it can be compared with the built-in formats. Any other
     * category leaves every depth untouched.
     */
    public final void updateNumberFormatContent(int category)
    {
        int selected = -1;
        if(!isActive())
            return;
        CalcDocument document = activity.getEditorBookView().getCalcDocument();
        SelectionHelper selectionHelper = new SelectionHelper(document);
        selectionHelper.collect();
        // A non-negative commonFormat means the whole selection shares one format, and that
        // format's code is used. A negative value falls back to the format of the active cell.
        short formatIndex = selectionHelper.commonFormat;
        String pattern;
        if(formatIndex >= 0)
        {
            pattern = document.formats.getEntry(formatIndex).code;
        } else
        {
            SheetModel sheet = activity.getEditorBookView().getWorkbook();
            SelectionRange selection = sheet.getSelection();
            CellFormat format = sheet.getCellFormat(selection.getActiveRow(), selection.getActiveCol());
            pattern = document.formats.getEntry(format.numberFormatIndex).code;
        }
        switch(category)
        {
        case 1: // '\001'
        {
            int decimals;
            // The decimal count goes to the decimal places spinner, and the pattern then has its
            // decimal part replaced with "0", so that "0.00" style variants compare equal to the
            // plain built-in format.
            if(pattern.contains("0.0"))
            {
                decimals = NumberFormatHelper.countDecimalPlaces(pattern);
                pattern = pattern.replace(NumberFormatHelper.getDecimalPattern(decimals), "0");
            } else
            {
                decimals = -1;
            }
            // After the decimals are removed, a scientific pattern can be left with "0.E". Turning
            // it into "0E" keeps the later comparisons from failing on the stray dot. Example:
            // "0.E+00" becomes "0E+00".
            if(pattern.contains("0.E"))
                pattern = pattern.replace("0.E", "0E");
            int symbolIndex;
            if(pattern.contains("#,##0"))
            {
                // Only a pattern with a thousands separator is searched for currency symbols. "?"
                // and the listed locale suffixes are dropped first, then the first currency symbol
                // found, from index 1 on, is cut out together with the escaped space
                // NumberFormatHelper reports around it.
                pattern = (pattern.contains("?") ? pattern.replace("?", "") : pattern).replace("_p_t_a", "").replace("_T_L", "").replace("_k_r_.", "").replace("_z_\u0142", "");
                // strip the currency symbol so the rest can be matched against the built-in formats
                symbolIndex = 1;
                while(symbolIndex < FormatConstants.currencySymbols.length && !pattern.contains(FormatConstants.currencySymbols[symbolIndex]))
                    symbolIndex++;
                if(symbolIndex < FormatConstants.currencySymbols.length)
                {
                    String symbol = FormatConstants.currencySymbols[symbolIndex];
                    if(NumberFormatHelper.hasTrailingSpace(symbolIndex))
                        symbol = symbol + "\\ ";
                    pattern = pattern.replace(NumberFormatHelper.hasLeadingSpace(symbolIndex) ? "\\ " + symbol : symbol, "");
                } else
                {
                    symbolIndex = 0;
                }
                // When a local symbol is present, it overrides any earlier find. Its index becomes
                // currencySymbols.length + i, the same numbering the symbol spinners use, and
                // NumberFormatHelper is asked about its spaces with the index i + 124.
                for(int i = 0; i < FormatConstants.localSymbols.length; i++)
                {
                    if(pattern.contains(FormatConstants.localSymbols[i]))
                    {
                        String symbol = NumberFormatHelper.quoteSymbol(FormatConstants.localSymbols[i]);
                        if(NumberFormatHelper.hasTrailingSpace(i + 124))
                            symbol = symbol + "\\ ";
                        pattern = pattern.replace(NumberFormatHelper.hasLeadingSpace(i + 124) ? "\\ " + symbol : symbol, "");
                        symbolIndex = FormatConstants.currencySymbols.length + i;
                        break;
                    }
                }
            } else
            {
                symbolIndex = -1;
            }
            // The separator checkbox is read from the stripped pattern, so a currency pattern
            // still counts as using separators.
            boolean useSeparator = pattern.contains("#,##0");
            // Negative-number matching runs only when no currency symbol was found (-1 or 0).
            // "#,##0" is folded to "0" before comparing, so a pattern differing only in its
            // separator matches the same entry. Example: the plain pattern "0" gives decimals -1,
            // symbolIndex -1 and no separator, and selects the first NumberFormatAction format
            // equal to "0", or position 0.
            if(symbolIndex == -1 || symbolIndex == 0)
            {
                String[] formats = ((NumberFormatAction)activity.getAction(R.id.calc_act_num_number)).getFormats();
                for(int i = 0; i < formats.length; i++)
                {
                    if(pattern.replace("#,##0", "0").equals(formats[i]))
                    {
                        selected = i;
                        break;
                    }
                }
            }
            // The number depth (slot 34) and its spinners and checkbox (slots 36, 37, 38) come
            // from buildNumberFormatContents. -1 for decimals or for the match becomes position 0.
            DepthContent depthcontent = popupManager.getDepthContent(this.itemIds[34]);
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[36])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
            ((CheckBoxItem)(SPopupItem)depthcontent.findById(this.itemIds[37])).setSelected(useSeparator);
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[38])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;
        }

        case 2: // '\002'
        {
            int decimals;
            if(pattern.contains("0.0"))
            {
                decimals = NumberFormatHelper.countDecimalPlaces(pattern);
                pattern = pattern.replace(NumberFormatHelper.getDecimalPattern(decimals), "0");
            } else
            {
                decimals = -1;
            }
            if(pattern.contains("0.E"))
                pattern = pattern.replace("0.E", "0E");
            int symbolIndex;
            if(pattern.contains("#,##0"))
            {
                if(pattern.contains("?"))
                    pattern = pattern.replace("?", "");
                pattern = pattern.replace("_p_t_a", "").replace("_T_L", "").replace("_k_r_.", "").replace("_z_\u0142", "");
                String symbol = null;
                symbolIndex = 1;
                while(symbolIndex < FormatConstants.currencySymbols.length)
                {
                    symbol = FormatConstants.currencySymbols[symbolIndex];
                    // For the symbol at index 1 under a Korean locale, a pattern that lacks the
                    // plain symbol but contains its quoted backslash form is matched on that
                    // quoted form instead. The quoted form is then also what gets removed below.
                    if(symbolIndex == 1)
                    {
                        if(LocaleHelper.getLocale().getLanguage().equals("ko") && pattern.indexOf(symbol) == -1 && pattern.indexOf("\"\\\"") != -1)
                            symbol = "\"\\\"";
                    }
                    if(pattern.contains(symbol))
                        break;
                    symbolIndex++;
                }
                if(symbolIndex < FormatConstants.currencySymbols.length)
                {
                    if(NumberFormatHelper.hasTrailingSpace(symbolIndex))
                        symbol = symbol + "\\ ";
                    pattern = pattern.replace(NumberFormatHelper.hasLeadingSpace(symbolIndex) ? "\\ " + symbol : symbol, "");
                } else
                {
                    symbolIndex = 0;
                }
                for(int i = 0; i < FormatConstants.localSymbols.length; i++)
                {
                    if(pattern.contains(FormatConstants.localSymbols[i]))
                    {
                        String localSymbol = NumberFormatHelper.quoteSymbol(FormatConstants.localSymbols[i]);
                        if(NumberFormatHelper.hasTrailingSpace(i + 124))
                            localSymbol = localSymbol + "\\ ";
                        pattern = pattern.replace(NumberFormatHelper.hasLeadingSpace(i + 124) ? "\\ " + localSymbol : localSymbol, "");
                        symbolIndex = FormatConstants.currencySymbols.length + i;
                        break;
                    }
                }
            } else
            {
                symbolIndex = -1;
            }
            // Symbol 33 needs its negative section reshaped before the comparison. "_-" is
            // dropped, the text is cut before the last "\-", and "\-" is put back in front of the
            // negative number. Example: "#,##0;#,##0\-" becomes "#,##0;\-#,##0"; with "[Red]"
            // present, "Red]#" becomes "Red]\-#" instead.
            if(symbolIndex == 33)
            {
                pattern = pattern.replace("_-", "");
                if(pattern.contains("\\-"))
                {
                    String head = pattern.substring(0, pattern.lastIndexOf("\\-"));
                    if(head.contains("[Red]"))
                        pattern = head.replace("Red]#", "Red]\\-#");
                    else
                        pattern = head.replace(";", ";\\-");
                }
            }
            // Padding forms such as "_ ;", "_-;" and escaped spaces are removed. Example: "#,##0_
            // ;#,##0_ " turns into "#,##0;#,##0_ " and is then compared as written, while
            // "#,##0;#,##0" is reduced to "#,##0" by the rule below.
            String cleaned = pattern.replace("_ ;", ";").replace("\\ ", "").replace("_-;", ";");
            // a pattern whose positive and negative sections are equal is compared by its first section
            String comparable = cleaned.indexOf(';') != -1
                    && cleaned.substring(0, cleaned.indexOf(';')).equals(cleaned.substring(cleaned.indexOf(';') + 1, cleaned.length()))
                    ? cleaned.substring(0, cleaned.indexOf(';')) : cleaned;
            String[] formats = ((CurrencyAction)activity.getAction(R.id.calc_act_num_currency)).getFormats();
            int length = formats.length;
            String[] candidates = new String[length];
            // The formats are copied into a new array, so replacing entries 2 and 3 below never
            // changes the array the currency action returned.
            System.arraycopy(formats, 0, candidates, 0, length);
            // When both the locale and the symbol use parentheses for negatives, candidates 2 and
            // 3 become the parenthesised forms, so a pattern in that style can still match
            // position 2 or 3.
            if(NumberFormatHelper.usesParenthesesFormat(LocaleHelper.getLocale()) && NumberFormatHelper.usesParentheses(symbolIndex))
            {
                candidates[2] = "#,##0_);\\(#,##0\\)";
                candidates[3] = "#,##0_);[Red]\\(#,##0\\)";
            }
            for(int i = 0; i < candidates.length; i++)
            {
                if(comparable.equals(candidates[i]))
                {
                    selected = i;
                    break;
                }
            }
            // The currency depth (slot 40) gets the decimals in slot 43, the symbol index in slot
            // 42 and the negative-number match in slot 44. Each negative value becomes position 0.
            DepthContent depthcontent = popupManager.getDepthContent(this.itemIds[40]);
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[43])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[42])).setSelected(Integer.valueOf(symbolIndex < 0 ? 0 : symbolIndex));
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[44])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;
        }

        case 3: // '\003'
        {
            int decimals;
            if(pattern.contains("0.0"))
            {
                decimals = NumberFormatHelper.countDecimalPlaces(pattern);
                pattern = pattern.replace(NumberFormatHelper.getDecimalPattern(decimals), "0");
            } else
            {
                decimals = -1;
            }
            if(pattern.contains("0.E"))
                pattern = pattern.replace("0.E", "0E");
            int symbolIndex;
            if(pattern.contains("#,##0"))
            {
                // Accounting strips symbols from a separate string called stripped, and only
                // decimals and symbolIndex are read from it afterwards. The accounting depth has
                // no negative-number spinner, so no match is made.
                String stripped = (pattern.contains("?") ? pattern.replace("?", "") : pattern).replace("_p_t_a", "").replace("_T_L", "").replace("_k_r_.", "").replace("_z_\u0142", "");
                String symbol = null;
                symbolIndex = 1;
                while(symbolIndex < FormatConstants.currencySymbols.length)
                {
                    symbol = FormatConstants.currencySymbols[symbolIndex];
                    if(symbolIndex == 1)
                    {
                        if(LocaleHelper.getLocale().getLanguage().equals("ko") && stripped.indexOf(symbol) == -1 && stripped.indexOf("\"\\\"") != -1)
                            symbol = "\"\\\"";
                    }
                    if(stripped.indexOf(symbol) != -1)
                        break;
                    symbolIndex++;
                }
                if(symbolIndex < FormatConstants.currencySymbols.length)
                {
                    if(NumberFormatHelper.hasTrailingSpace(symbolIndex))
                        symbol = symbol + "\\ ";
                    stripped = stripped.replace(NumberFormatHelper.hasLeadingSpace(symbolIndex) ? "\\ " + symbol : symbol, "");
                } else
                {
                    symbolIndex = 0;
                }
                for(int i = 0; i < FormatConstants.localSymbols.length; i++)
                {
                    if(stripped.contains(FormatConstants.localSymbols[i]))
                    {
                        String localSymbol = NumberFormatHelper.quoteSymbol(FormatConstants.localSymbols[i]);
                        if(NumberFormatHelper.hasTrailingSpace(i + 124))
                            localSymbol = localSymbol + "\\ ";
                        stripped.replace(NumberFormatHelper.hasLeadingSpace(i + 124) ? "\\ " + localSymbol : localSymbol, "");
                        symbolIndex = FormatConstants.currencySymbols.length + i;
                        break;
                    }
                }
            } else
            {
                symbolIndex = -1;
            }
            // The accounting depth (slot 46) gets the decimals in slot 49 and the symbol index in
            // slot 48, the slots buildAccountingContent stored.
            DepthContent depthcontent = popupManager.getDepthContent(this.itemIds[46]);
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[49])).setSelected(Integer.valueOf(decimals < 0 ? 0 : decimals));
            ((SpinnerItem2)(SPopupItem)depthcontent.findById(this.itemIds[48])).setSelected(Integer.valueOf(symbolIndex >= 0 ? symbolIndex : 0));
            break;
        }

        case 4: // '\004'
        {
            if(pattern != null)
            {
                Locale locale = LocaleHelper.getLocale();
                // The date spinner was filled from the same locale's dateFormatStrings in
                // buildNumberFormatContents. The position found here therefore names the same
                // entry, as long as the locale has not changed since then.
                String[] dateFormatStrings = new DateFormatSymbols(locale).dateFormatStrings;
                for(int i = 0; i < dateFormatStrings.length; i++)
                {
                    if(pattern.equals(dateFormatStrings[i]))
                    {
                        selected = i;
                        break;
                    }
                }
            }
            ((SpinnerItem2)popupManager.getDepthContent(this.itemIds[51]).findById(this.itemIds[53])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;
        }

        case 5: // '\005'
        {
            // Built without a locale, just like buildTimeContent, so the positions agree with the
            // time spinner's entries.
            String[] timeFormatStrings = new DateFormatSymbols().timeFormatStrings;
            for(int i = 0; i < timeFormatStrings.length; i++)
            {
                if(pattern.equals(timeFormatStrings[i]))
                {
                    selected = i;
                    break;
                }
            }
            ((SpinnerItem2)popupManager.getDepthContent(this.itemIds[55]).findById(this.itemIds[57])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;
        }

        case 6: // '\006'
            // For percentage, the decimal count itself is the spinner position. A pattern without
            // "0.0" keeps selected at -1 and selects position 0.
            if(pattern.contains("0.0"))
            {
                selected = NumberFormatHelper.countDecimalPlaces(pattern);
                pattern.replace(NumberFormatHelper.getDecimalPattern(selected), "0");
            }
            ((SpinnerItem2)popupManager.getDepthContent(this.itemIds[59]).findById(this.itemIds[61])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;

        case 7: // '\007'
        {
            // The pattern is trimmed and compared with row 7 of FormatConstants.formats, the same
            // row buildFractionContent used to preselect.
            String trimmed = pattern.trim();
            String[] fractionFormats = FormatConstants.formats[7];
            for(int i = 0; i < fractionFormats.length; i++)
            {
                if(trimmed.equals(fractionFormats[i]))
                {
                    selected = i;
                    break;
                }
            }
            ((SpinnerItem2)popupManager.getDepthContent(this.itemIds[63]).findById(this.itemIds[65])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;
        }

        case 8: // '\b'
            // Scientific uses the same rule as percentage: the decimal count is the position, and
            // none gives 0.
            if(pattern.contains("0.0"))
            {
                selected = NumberFormatHelper.countDecimalPlaces(pattern);
                pattern.replace(NumberFormatHelper.getDecimalPattern(selected), "0");
            }
            ((SpinnerItem2)popupManager.getDepthContent(this.itemIds[67]).findById(this.itemIds[69])).setSelected(Integer.valueOf(selected >= 0 ? selected : 0));
            break;
        }
    }

    /**
     * Clears the three horizontal buttons, then selects the one whose bit value equals alignment:
     * 8388608 (0x800000) left, 16777216 (0x1000000) middle, 33554432 (0x2000000) right. Any other
     * value, 0 or two bits together, leaves all three cleared.
     */
    public static void selectHorizontalAlignment(TabbedPopup popup, int alignment)
    {
        popup.setSelected(R.id.calc_act_align_left, false);
        popup.setSelected(R.id.calc_act_align_middle, false);
        popup.setSelected(R.id.calc_act_align_right, false);
        switch(alignment)
        {
        case 8388608:
            popup.setSelected(R.id.calc_act_align_left, true);
            break;

        case 16777216:
            popup.setSelected(R.id.calc_act_align_middle, true);
            break;

        case 33554432:
            popup.setSelected(R.id.calc_act_align_right, true);
            break;
        }
    }

    /**
     * Clears the three vertical buttons, then selects one. 0 selects top, so a cell with no
     * vertical bits shows top; 524288 (0x80000) selects center and 1048576 (0x100000) bottom. Any
     * other value leaves all three cleared.
     */
    public static void selectVerticalAlignment(TabbedPopup popup, int alignment)
    {
        popup.setSelected(R.id.calc_act_align_top, false);
        popup.setSelected(R.id.calc_act_align_bottom, false);
        popup.setSelected(R.id.calc_act_align_center, false);
        switch(alignment)
        {
        case 0:
            popup.setSelected(R.id.calc_act_align_top, true);
            break;

        case 524288:
            popup.setSelected(R.id.calc_act_align_center, true);
            break;

        case 1048576:
            popup.setSelected(R.id.calc_act_align_bottom, true);
            break;
        }
    }

    /**
     * Maps the eleven line-end action ids to their drawables, in the same order as endIds and
     * endDrawables in buildShapeMenus. Any other action gives -1.
     */
    public static int getLineEndDrawable(EditorAction action)
    {
        return action.getActionID() == R.id.calc_act_format_shape_line_end_style_01 ? R.drawable.sp_item_line_end_01
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_02 ? R.drawable.sp_item_line_end_02
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_03 ? R.drawable.sp_item_line_end_03
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_04 ? R.drawable.sp_item_line_end_04
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_05 ? R.drawable.sp_item_line_end_05
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_06 ? R.drawable.sp_item_line_end_06
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_07 ? R.drawable.sp_item_line_end_07
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_08 ? R.drawable.sp_item_line_end_08
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_09 ? R.drawable.sp_item_line_end_09
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_10 ? R.drawable.sp_item_line_end_10
                : action.getActionID() == R.id.calc_act_format_shape_line_end_style_11 ? R.drawable.sp_item_line_end_11 : -1;
    }

    /**
     * Updates only the colour buttons on the main menu: type 1 border, 2 font and 4 fill. Their
     * depth choosers are left alone, and other types are ignored.
     */
    public final void updateColor(int type, int color)
    {
        if(!isActive())
            return;
        switch(type)
        {
        case 1: // '\001'
            mainMenu.setSelected(R.id.calc_act_border_color, Integer.valueOf(color));
            break;

        case 2: // '\002'
            mainMenu.setSelected(R.id.calc_act_font_color, Integer.valueOf(color));
            break;

        case 4: // '\004'
            mainMenu.setSelected(R.id.calc_act_pattern_bg, Integer.valueOf(color));
            break;
        }
    }

    /**
     * Builds the shape property tab (fill and line colour, line width, dash, line end, shape
     * style, image style, each with a depth), then an arrange tab and a multi-selection tab with
     * order, rotate, align and distribute buttons. Each depth gets its own listener, and the depth
     * and item ids go into slots 145 to 172 and slot 4.
     */
    public void buildShapeMenus()
    {
        SPopupManager manager = popupManager;
        TabbedPopup menu = mainMenu;
        TabActionItem propertyTab = new TabActionItem(activity, resources.getString(R.string.object_properties), R.drawable.sp_menu_btn_property, R.id.calc_act_format_shape);
        shapePropertyContainer = new SubTabContainer2(activity);
        // on the shape property tab alone (item ids repeat from tab to tab), handed on to its
        // items as they are added
        shapePropertyContainer.addListener(new ShapeMenuListener(this));
        itemIds[4] = menu.addTabWithContent(propertyTab, shapePropertyContainer);
        int fillIcon = R.drawable.sp_submenu_btn_shape_fill_color;
        menu.addSubTab(resources.getString(R.string.fill_color), fillIcon);
        // The fill colour button (slot 147) and its chooser (slot 150, depth in 149) share the
        // action id calc_act_format_shape_fill_color. The line colour pair below does the same
        // with slots 153, 156 and 155.
        itemIds[147] = menu.addActionTab("shape fill color item", new ColorButtonItem(activity, R.id.calc_act_format_shape_fill_color, resources.getString(R.string.fill_color)));
        DepthContent depthcontent = manager.createDepthContent();
        depthcontent.addRow2();
        ColorChooserItem fillChooser = new ColorChooserItem(activity, R.id.calc_act_format_shape_fill_color, true, true);
        itemIds[150] = depthcontent.addItemToRow("Color Chooser Item", fillChooser);
        itemIds[149] = depthcontent.getId();
        depthcontent.addListener(new ShapeFillColorListener(this));
        menu.addSubTab(resources.getString(R.string.line_color), R.drawable.sp_submenu_btn_shape_line_color);
        itemIds[153] = menu.addActionTab(resources.getString(R.string.line_color), new ColorButtonItem(activity, R.id.calc_act_format_shape_line_color, resources.getString(R.string.line_color)));
        DepthContent depthcontent1 = manager.createDepthContent();
        depthcontent1.addRow2();
        ColorChooserItem lineChooser = new ColorChooserItem(activity, R.id.calc_act_format_shape_line_color, true, true);
        itemIds[156] = depthcontent1.addItemToRow("Color Chooser Item", lineChooser);
        itemIds[155] = depthcontent1.getId();
        depthcontent1.addListener(new ShapeLineColorListener(this));
        menu.addSubTab(resources.getString(R.string.line_width), R.drawable.sp_submenu_btn_shape_line_width);
        // A picker row: the thinner button, a gallery of thickness values and the thicker button.
        // Its depth below offers the same widths as a grid, with the depth id in slot 152.
        NumberPickerItem lineWidthRow = new NumberPickerItem(activity, 1);
        lineWidthRow.addItem((SPopupItem)new PickerButtonItem(activity, R.id.calc_act_format_shape_line_width_thinner, false));
        lineWidthRow.addItem((SPopupItem)new NumberGalleryItem(activity, NumberGalleryItem.LINE_THICKNESS, R.id.calc_act_format_shape_line_width));
        lineWidthRow.addItem((SPopupItem)new PickerButtonItem(activity, R.id.calc_act_format_shape_line_width_thicker, true));
        menu.addActionTab("line width item", lineWidthRow);
        DepthContent depthcontent2 = manager.createDepthContent();
        depthcontent2.addRow2();
        depthcontent2.addItemToRow("line width grid item", new FontSizeItem(activity, true, 4, R.id.calc_act_format_shape_line_width));
        itemIds[152] = depthcontent2.getId();
        depthcontent2.addListener(new ShapeLineWidthListener(this));
        menu.addSubTab(resources.getString(R.string.line_dash), R.drawable.sp_submenu_btn_shape_line_dash);
        // dashDrawables and dashIds are parallel, so position i pairs a drawable with an action
        // id. Both arrays must keep the same length and order, and the line-end arrays below
        // follow the same rule.
        int dashDrawables[] = {
            R.drawable.sp_item_line_dash_solid, R.drawable.sp_item_line_dash_round_dot, R.drawable.sp_item_line_dash_square_dot, R.drawable.sp_item_line_dash_dash, R.drawable.sp_item_line_dash_dash_dot, R.drawable.sp_item_line_dash_long_dash, R.drawable.sp_item_line_dash_long_dash_dot, R.drawable.sp_item_line_dash_long_dash_dot_dot
        };
        int dashIds[] = {
            R.id.calc_act_format_shape_line_style_solid, R.id.calc_act_format_shape_line_style_round_dot, R.id.calc_act_format_shape_line_style_square_dot, R.id.calc_act_format_shape_line_style_dash, R.id.calc_act_format_shape_line_style_dash_dot, R.id.calc_act_format_shape_line_style_long_dash,
            R.id.calc_act_format_shape_line_style_long_dash_dot, R.id.calc_act_format_shape_line_style_long_dash_dot_dot
        };
        itemIds[157] = menu.addActionTab(resources.getString(R.string.line_dash), new ImageTextItem(activity, dashDrawables, R.id.calc_act_format_shape_line_style, resources.getString(R.string.line_dash)));
        DepthContent depthcontent3 = manager.createDepthContent();
        depthcontent3.addRow2();
        itemIds[159] = depthcontent3.addItemToRow(resources.getString(R.string.line_dash), new ImageGridItem(activity, dashDrawables, R.id.calc_act_format_shape_line_style, dashIds));
        itemIds[158] = depthcontent3.getId();
        depthcontent3.addListener(new ShapeLineDashListener(this));
        menu.addSizedSubTab(resources.getString(R.string.line_end), R.drawable.sp_submenu_btn_shape_line_end, R.id.calc_spopup_subtab_shape_line_end);
        int endDrawables[] = {
            R.drawable.sp_item_line_end_01, R.drawable.sp_item_line_end_02, R.drawable.sp_item_line_end_03, R.drawable.sp_item_line_end_04, R.drawable.sp_item_line_end_05, R.drawable.sp_item_line_end_06, R.drawable.sp_item_line_end_07, R.drawable.sp_item_line_end_08,
            R.drawable.sp_item_line_end_09, R.drawable.sp_item_line_end_10, R.drawable.sp_item_line_end_11
        };
        int endIds[] = {
            R.id.calc_act_format_shape_line_end_style_01, R.id.calc_act_format_shape_line_end_style_02, R.id.calc_act_format_shape_line_end_style_03, R.id.calc_act_format_shape_line_end_style_04, R.id.calc_act_format_shape_line_end_style_05, R.id.calc_act_format_shape_line_end_style_06, R.id.calc_act_format_shape_line_end_style_07, R.id.calc_act_format_shape_line_end_style_08,
            R.id.calc_act_format_shape_line_end_style_09, R.id.calc_act_format_shape_line_end_style_10, R.id.calc_act_format_shape_line_end_style_11
        };
        itemIds[160] = menu.addActionTab(resources.getString(R.string.line_end), new ImageTextItem(activity, endDrawables, R.id.calc_act_format_shape_line_end, resources.getString(R.string.line_end)));
        DepthContent depthcontent4 = manager.createDepthContent();
        depthcontent4.addRow2();
        itemIds[162] = depthcontent4.addItemToRow(resources.getString(R.string.line_end), new ImageGridItem(activity, endDrawables, R.id.calc_act_format_shape_line_end, endIds));
        itemIds[161] = depthcontent4.getId();
        depthcontent4.addListener(new ShapeLineEndListener(this));
        menu.addSizedSubTab(resources.getString(R.string.shape_style), R.drawable.sp_submenu_btn_stylelist, R.id.calc_spopup_subtab_shape_style);
        itemIds[163] = menu.addActionTab("shape style", new SpopupItem2(activity, resources.getString(R.string.shape_style), true, -1, resources.getString(R.string.shape_style)));
        DepthContent depthcontent5 = manager.createDepthContent();
        depthcontent5.addRow2();
        itemIds[165] = depthcontent5.addItemToRow("shape style item", new AutoShapeItem(activity, StyleGridItems.getShapeStyleItems(), 3, R.id.calc_act_shape_style));
        itemIds[164] = depthcontent5.getId();
        depthcontent5.addListener(new ShapeStyleListener(this));
        itemIds[145] = menu.addSizedSubTab(resources.getString(R.string.image_style), R.drawable.sp_submenu_btn_stylelist, R.id.calc_spopup_subtab_image_style);
        itemIds[166] = menu.addActionTab("image style", new SpopupItem2(activity, resources.getString(R.string.image_style), true, R.id.calc_act_shape_image_style, resources.getString(R.string.image_style)));
        DepthContent depthcontent6 = manager.createDepthContent();
        depthcontent6.addRow2();
        // The image style grid offers the effect styles when ImageEffects.loadNative() returns
        // true, and the plain image styles otherwise.
        itemIds[168] = depthcontent6.addItemToRow("shape style item", new AutoShapeItem(activity, ImageEffects.loadNative() ? StyleGridItems.getEffectImageStyleItems() : StyleGridItems.getImageStyleItems(), 3, R.id.calc_act_shape_image_style));
        itemIds[167] = depthcontent6.getId();
        depthcontent6.addListener(new ImageStyleListener(this));
        TabActionItem arrangeTab = new TabActionItem(activity, resources.getString(R.string.calc_arrange), R.drawable.sp_menu_btn_align, R.id.calc_act_format_shape_other);
        shapeArrangeContainer = new SubTabContainer2(activity);
        menu.addTabWithContent(arrangeTab, shapeArrangeContainer);
        int orderIcon = R.drawable.sp_submenu_btn_shape_multiselection_align;
        menu.addSubTab(resources.getString(R.string.order), orderIcon);
        // orderGroup is created once and added to the arrange tab here and again to the
        // multi-selection tab below; rotateGroup is added to both tabs in the same way.
        GroupButtonContainer orderGroup = new GroupButtonContainer(activity, 4, false, orderIcon);
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_to_front_selected, R.id.calc_act_format_shape_bring_to_front, -1, resources.getString(R.string.sp_order_front)));
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_forward_selected, R.id.calc_act_format_shape_bring_forward, -1, resources.getString(R.string.sp_order_forward)));
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_backward_selected, R.id.calc_act_format_shape_bring_backward, -1, resources.getString(R.string.sp_order_backward)));
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_to_back_selected, R.id.calc_act_format_shape_bring_to_back, -1, resources.getString(R.string.sp_order_back)));
        itemIds[169] = menu.addActionTab("order", orderGroup);
        menu.addSizedSubTab(resources.getString(R.string.rotate), R.drawable.sp_submenu_btn_multiselection_rotate, R.id.calc_spopup_subtab_rotation);
        GroupButtonContainer rotateGroup = new GroupButtonContainer(activity, 4, false, -1);
        rotateGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_left90, R.id.calc_act_format_shape_rotate_left_90, -1, resources.getString(R.string.sp_rotate_left_90)));
        rotateGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_right90, R.id.calc_act_format_shape_rotate_right_90, -1, resources.getString(R.string.sp_rotate_right_90)));
        rotateGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_horizontal, R.id.calc_act_format_shape_flip_horizontal, -1, resources.getString(R.string.sp_rotate_flip_horizontal)));
        rotateGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_rotate_vertical, R.id.calc_act_format_shape_flip_vertical, -1, resources.getString(R.string.sp_rotate_flip_vertical)));
        itemIds[170] = menu.addActionTab("rotate", rotateGroup);
        menu.addSizedSubTab(resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align, R.id.calc_spopup_subtab_shape_other_align);
        GroupButtonContainer alignGroup = new GroupButtonContainer(activity, 6, false, -1);
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.calc_act_multi_selection_align_top_multi_object, -1, resources.getString(R.string.sp_align_top)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.calc_act_multi_selection_align_middle_multi_object, -1, resources.getString(R.string.sp_align_middle)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.calc_act_multi_selection_align_bottom_multi_object, -1, resources.getString(R.string.sp_align_bottom)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.calc_act_multi_selection_align_left_multi_object, -1, resources.getString(R.string.align_left)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.calc_act_multi_selection_align_center_multi_object, -1, resources.getString(R.string.align_center)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.calc_act_multi_selection_align_right_multi_object, -1, resources.getString(R.string.align_right)));
        itemIds[171] = menu.addActionTab("align", alignGroup);
        menu.addSizedSubTab(resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute, R.id.calc_spopup_subtab_shape_other_distribute);
        GroupButtonContainer distributeGroup = new GroupButtonContainer(activity, 2, false, -1);
        distributeGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.calc_act_format_shape_distribute_horizontally_multi_object, -1, resources.getString(R.string.sp_distribute_horizontal)));
        distributeGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.calc_act_format_shape_distribute_vertically_multi_object, -1, resources.getString(R.string.sp_distribute_vertical)));
        itemIds[172] = menu.addActionTab("distribute", distributeGroup);
        TabActionItem multiSelectionTab = new TabActionItem(activity, resources.getString(R.string.calc_arrange), R.drawable.sp_menu_btn_align, R.id.calc_act_multi_selection_menu);
        multiSelectionContainer = new SubTabContainer2(activity);
        menu.addTabWithContent(multiSelectionTab, multiSelectionContainer);
        menu.addSubTab(resources.getString(R.string.order), orderIcon);
        // The same order and rotate group objects are added a second time. Align and distribute,
        // by contrast, get new containers for this tab.
        menu.addActionTab("order", orderGroup);
        menu.addSizedSubTab(resources.getString(R.string.rotate), R.drawable.sp_submenu_btn_multiselection_rotate, R.id.calc_spopup_subtab_rotation_multi_select);
        menu.addActionTab("rotate", rotateGroup);
        menu.addSizedSubTab(resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align, R.id.calc_spopup_subtab_shape_multi_selection_align);
        GroupButtonContainer multiAlignGroup = new GroupButtonContainer(activity, 6, false, -1);
        multiAlignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.calc_act_multi_selection_align_top_multi_object, -1, resources.getString(R.string.sp_align_top)));
        multiAlignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.calc_act_multi_selection_align_middle_multi_object, -1, resources.getString(R.string.sp_align_middle)));
        multiAlignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.calc_act_multi_selection_align_bottom_multi_object, -1, resources.getString(R.string.sp_align_bottom)));
        multiAlignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.calc_act_multi_selection_align_left_multi_object, -1, resources.getString(R.string.align_left)));
        multiAlignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.calc_act_multi_selection_align_center_multi_object, -1, resources.getString(R.string.align_center)));
        multiAlignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.calc_act_multi_selection_align_right_multi_object, -1, resources.getString(R.string.align_right)));
        // Slots 171 and 172 are written again here. After this method they hold the
        // multi-selection tab's align and distribute items rather than the arrange tab's.
        itemIds[171] = menu.addActionTab("align", multiAlignGroup);
        menu.addSizedSubTab(resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute, R.id.calc_spopup_subtab_shape_multi_selection_distribute);
        GroupButtonContainer multiDistributeGroup = new GroupButtonContainer(activity, 2, false, -1);
        multiDistributeGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.calc_act_format_shape_distribute_horizontally_multi_object, -1, resources.getString(R.string.sp_distribute_horizontal)));
        multiDistributeGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.calc_act_format_shape_distribute_vertically_multi_object, -1, resources.getString(R.string.sp_distribute_vertical)));
        itemIds[172] = menu.addActionTab("distribute", multiDistributeGroup);
    }

    /**
     * Builds the chart property tab (type, style, options and axes options sub tabs) and a chart
     * arrange tab. Item and depth ids go into slots 173 to 199, which updateChartContent and
     * updateLegendButtons read. The style content map from ChartStyles is handed to
     * ChartMenuListener.
     */
    public void buildChartMenus()
    {
        SPopupManager manager = popupManager;
        TabbedPopup menu = mainMenu;
        Map map = ChartStyles.createStyleContentMap(activity, manager);
        TabActionItem propertyTab = new TabActionItem(activity, resources.getString(R.string.object_properties), R.drawable.sp_menu_btn_property, R.id.act_chart_property_menu);
        chartPropertyContainer = new SubTabContainer2(activity);
        // on the chart property tab alone (item ids repeat from tab to tab)
        chartPropertyContainer.addListener(new ChartMenuListener(this, map));
        menu.addTabWithContent(propertyTab, chartPropertyContainer);
        int chartPropertyIcon = R.drawable.sp_submenu_btn_chart_property;
        menu.addSizedSubTab(resources.getString(R.string.chart_type), chartPropertyIcon, R.id.calc_spopup_subtab_chart_type);
        itemIds[173] = menu.addActionTab("chart type", new SpopupItem2(activity, resources.getString(R.string.chart_type), true, R.id.act_chart_type, resources.getString(R.string.chart_type)));
        DepthContent depthcontent = manager.createDepthContent();
        depthcontent.addRow2();
        // The type depth id goes into slot 174, the id updateChartContent compares its depthId
        // with to refresh the type chooser.
        itemIds[174] = depthcontent.getId();
        depthcontent.addItemToRow("chart type item", new ChartTypeChooser(activity, ChartStyles.getChartTypeItems(), 3, true, R.id.act_chart_type));
        depthcontent.addListener(new ChartTypeListener(this));
        int chartStyleIcon = R.drawable.sp_chart_style;
        menu.addSizedSubTab(resources.getString(R.string.chart_style), chartStyleIcon, R.id.calc_spopup_subtab_chart_style);
        itemIds[175] = menu.addActionTab("chart style", new SpopupItem2(activity, resources.getString(R.string.chart_style), true, R.id.act_chart_style, resources.getString(R.string.chart_style)));
        menu.addSizedSubTab(resources.getString(R.string.chart_option), R.drawable.sp_submenu_btn_chart_option, R.id.calc_spopup_subtab_chart_option);
        itemIds[176] = menu.addActionTab("chart option", new SpopupItem2(activity, resources.getString(R.string.chart_option), true, -1, resources.getString(R.string.chart_option)));
        DepthContent depthcontent1 = manager.createDepthContent();
        depthcontent1.addRow2();
        // Slot 177 is the option depth, read by updateChartContent and updateLegendButtons to sync
        // the title, legend, border and label options.
        itemIds[177] = depthcontent1.getId();
        depthcontent1.addRow2();
        depthcontent1.addItemToRow("chart title", new TextItem(activity, resources.getString(R.string.chart_title), -1));
        ChartTitleEditView charttitleeditview1 = new ChartTitleEditView(activity, R.id.act_chart_option_menu_title);
        // The title edit box gets its own focus listener, separate from the depth listener added
        // after the rows.
        charttitleeditview1.setTextFocusChangeListener(new ChartTitleFocusListener(this));
        depthcontent1.addItemToRow("chart title edit box", new ViewItem(charttitleeditview1, R.id.act_chart_option_menu_title));
        depthcontent1.addRow2();
        depthcontent1.addItemToRow("show legend", new TextItem(activity, resources.getString(R.string.chart_show_legend), -1));
        // The legend buttons carry the group's action id, and updateLegendButtons finds the group
        // by that id before it looks up the six buttons inside.
        GroupButtonContainer legendGroup = new GroupButtonContainer(activity, 6, R.id.act_chart_option_menu_legend_group);
        legendGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_show_legend_none, R.id.act_chart_option_menu_legend_none, R.id.act_chart_option_menu_legend_group, resources.getString(R.string.chart_show_legend_none)));
        legendGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_show_legend_bottom, R.id.act_chart_option_menu_legend_bottom, R.id.act_chart_option_menu_legend_group, resources.getString(R.string.chart_show_legend_bottom)));
        legendGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_show_legend_corner, R.id.act_chart_option_menu_legend_corner, R.id.act_chart_option_menu_legend_group, resources.getString(R.string.chart_show_legend_corner)));
        legendGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_show_legend_top, R.id.act_chart_option_menu_legend_top, R.id.act_chart_option_menu_legend_group, resources.getString(R.string.chart_show_legend_top)));
        legendGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_show_legend_right, R.id.act_chart_option_menu_legend_right, R.id.act_chart_option_menu_legend_group, resources.getString(R.string.chart_show_legend_right)));
        legendGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_show_legend_left, R.id.act_chart_option_menu_legend_left, R.id.act_chart_option_menu_legend_group, resources.getString(R.string.chart_show_legend_left)));
        depthcontent1.addItemToRow("legend group", legendGroup);
        depthcontent1.addRow2();
        depthcontent1.addItemToRow("show border", new CheckBoxItem(activity, resources.getString(R.string.chart_show_border), R.id.act_chart_option_menu_show_border));
        itemIds[179] = depthcontent1.addItemToRow("show data label", new TextItem(activity, resources.getString(R.string.chart_show_data_label), -1));
        CheckBoxItem seriesNameItem = new CheckBoxItem(activity, resources.getString(R.string.chart_series_name), R.id.act_chart_option_menu_show_series_name);
        // indentLevel 1 places the four label options under the data label header.
        // updateChartContent hides them together with that header.
        seriesNameItem.indentLevel = 1;
        depthcontent1.addItemToRow("series name", seriesNameItem);
        CheckBoxItem xValueItem = new CheckBoxItem(activity, resources.getString(R.string.chart_x_value), R.id.act_chart_option_menu_show_x_value);
        xValueItem.indentLevel = 1;
        depthcontent1.addItemToRow("x value", xValueItem);
        CheckBoxItem yValueItem = new CheckBoxItem(activity, resources.getString(R.string.chart_y_value), R.id.act_chart_option_menu_show_y_value);
        yValueItem.indentLevel = 1;
        depthcontent1.addItemToRow("y value", yValueItem);
        CheckBoxItem percentageItem = new CheckBoxItem(activity, resources.getString(R.string.chart_percentage), R.id.act_chart_option_menu_show_percentage);
        percentageItem.indentLevel = 1;
        depthcontent1.addItemToRow("percentage", percentageItem);
        depthcontent1.addListener(new ChartOptionListener(this));
        menu.addSizedSubTab(resources.getString(R.string.calc_chart_axes_option), R.drawable.sp_submenu_btn_axes_option, R.id.calc_spopup_subtab_chart_axes_option);
        itemIds[184] = menu.addActionTab("chart Axes option", new SpopupItem2(activity, resources.getString(R.string.axes_option), true, -1, resources.getString(R.string.axes_option)));
        DepthContent depthcontent2 = manager.createDepthContent();
        depthcontent2.addRow2();
        // Slot 185 is the axes depth. Its text headers are kept in slots 188, 192, 195 and 199
        // because their action id is -1, and updateChartContent enables and disables them through
        // findById.
        itemIds[185] = depthcontent2.getId();
        depthcontent2.addItemToRow("horizontal axis", new CheckBoxItem(activity, resources.getString(R.string.primary_horizontal_axis), R.id.act_axes_option_menu_show_horizontal_axis));
        itemIds[188] = depthcontent2.addItemToRow("horizontal axis title", new TextItem(activity, resources.getString(R.string.axis_title), -1));
        depthcontent2.addItemToRow("horizontal axis title edit box", new ViewItem(new ChartTitleEditView(activity, R.id.act_axes_option_menu_horizontal_axis_title), R.id.act_axes_option_menu_horizontal_axis_title));
        itemIds[190] = depthcontent2.addRow2();
        depthcontent2.addItemToRow("vertical axis", new CheckBoxItem(activity, resources.getString(R.string.primary_vertical_axis), R.id.act_axes_option_menu_show_vertical_axis));
        itemIds[192] = depthcontent2.addItemToRow("vertical axis title", new TextItem(activity, resources.getString(R.string.axis_title), -1));
        depthcontent2.addItemToRow("vertical axis title edit box", new ViewItem(new ChartTitleEditView(activity, R.id.act_axes_option_menu_vertical_axis_title), R.id.act_axes_option_menu_vertical_axis_title));
        itemIds[194] = depthcontent2.addRow2();
        itemIds[195] = depthcontent2.addItemToRow("horizontal gridlines", new TextItem(activity, resources.getString(R.string.primary_horizontal_gridlines), -1));
        CheckBoxItem horizontalMajorItem = new CheckBoxItem(activity, resources.getString(R.string.major_gridlines), R.id.act_axes_option_menu_show_horizontal_major_gridlines);
        horizontalMajorItem.indentLevel = 1;
        depthcontent2.addItemToRow("horizontal major gridlines", horizontalMajorItem);
        CheckBoxItem horizontalMinorItem = new CheckBoxItem(activity, resources.getString(R.string.minor_gridlines), R.id.act_axes_option_menu_show_horizontal_minor_gridlines);
        horizontalMinorItem.indentLevel = 1;
        depthcontent2.addItemToRow("horizontal minor gridlines", horizontalMinorItem);
        itemIds[198] = depthcontent2.addRow2();
        itemIds[199] = depthcontent2.addItemToRow("vertical gridlines", new TextItem(activity, resources.getString(R.string.primary_vertical_gridlines), -1));
        CheckBoxItem verticalMajorItem = new CheckBoxItem(activity, resources.getString(R.string.major_gridlines), R.id.act_axes_option_menu_show_vertical_major_gridlines);
        verticalMajorItem.indentLevel = 1;
        depthcontent2.addItemToRow("vertical major gridlines", verticalMajorItem);
        CheckBoxItem verticalMinorItem = new CheckBoxItem(activity, resources.getString(R.string.minor_gridlines), R.id.act_axes_option_menu_show_vertical_minor_gridlines);
        verticalMinorItem.indentLevel = 1;
        depthcontent2.addItemToRow("vertical minor gridlines", verticalMinorItem);
        depthcontent2.addListener(new ChartAxesOptionListener(this));
        TabActionItem arrangeTab = new TabActionItem(activity, resources.getString(R.string.calc_arrange), R.drawable.sp_menu_btn_align, R.id.act_chart_property_menu_other);
        chartArrangeContainer = new SubTabContainer2(activity);
        // The chart arrange tab has its own order, align and distribute containers. Its align and
        // distribute buttons use chart action ids, while the order buttons reuse the shape action
        // ids.
        menu.addTabWithContent(arrangeTab, chartArrangeContainer);
        menu.addSubTab(resources.getString(R.string.order), R.drawable.sp_submenu_btn_shape_multiselection_align);
        GroupButtonContainer orderGroup = new GroupButtonContainer(activity, 4, false, -1);
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_to_front_selected, R.id.calc_act_format_shape_bring_to_front, -1, resources.getString(R.string.sp_order_front)));
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_bring_forward_selected, R.id.calc_act_format_shape_bring_forward, -1, resources.getString(R.string.sp_order_forward)));
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_backward_selected, R.id.calc_act_format_shape_bring_backward, -1, resources.getString(R.string.sp_order_backward)));
        orderGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_send_to_back_selected, R.id.calc_act_format_shape_bring_to_back, -1, resources.getString(R.string.sp_order_back)));
        menu.addActionTab("chart order", orderGroup);
        menu.addSizedSubTab(resources.getString(R.string.align), R.drawable.sp_submenu_btn_multiselection_align, R.id.calc_spopup_subtab_chart_other_align);
        GroupButtonContainer alignGroup = new GroupButtonContainer(activity, 6, false, -1);
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_01, R.id.calc_act_multi_selection_align_top_chart, -1, resources.getString(R.string.sp_align_top)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_02, R.id.calc_act_multi_selection_align_middle_chart, -1, resources.getString(R.string.sp_align_middle)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_03, R.id.calc_act_multi_selection_align_bottom_chart, -1, resources.getString(R.string.sp_align_bottom)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_04, R.id.calc_act_multi_selection_align_left_chart, -1, resources.getString(R.string.align_left)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_05, R.id.calc_act_multi_selection_align_center_chart, -1, resources.getString(R.string.align_center)));
        alignGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_06, R.id.calc_act_multi_selection_align_right_chart, -1, resources.getString(R.string.align_right)));
        menu.addActionTab("chart align", alignGroup);
        menu.addSizedSubTab(resources.getString(R.string.distribute), R.drawable.sp_submenu_btn_multiselection_distribute, R.id.calc_spopup_subtab_chart_other_distribute);
        GroupButtonContainer distributeGroup = new GroupButtonContainer(activity, 2, false, -1);
        distributeGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_01, R.id.calc_act_format_shape_distribute_horizontally_chart, -1, resources.getString(R.string.sp_distribute_horizontal)));
        distributeGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_distribute_02, R.id.calc_act_format_shape_distribute_vertically_chart, -1, resources.getString(R.string.sp_distribute_vertical)));
        menu.addActionTab("chart distribute", distributeGroup);
    }

    /**
     * The initialized check comes first, so popupManager is never touched before it exists.
     * alwaysActive lets every update run even while no popup is shown.
     */
    public boolean isActive()
    {
        // a popup floating over the sheet (the manager docks none on phones) counts as shown too
        return initialized && (alwaysActive || isPopupShowing() || popupManager.isTopPopupVisible());
    }

    private int depthPosition;
    /**
     * 1 after showDepth has remembered a depth, 2 when there is nothing to restore.
     */
    public int depthState;
    public TabbedPopup mainMenu;
    public TabbedPopup insertMenu;
    public TabbedPopup extraMenu;
    /**
     * Slot numbers are fixed contracts between the build methods, which store ids, and the update
     * methods and listeners, which look them up. Reusing a slot for another item breaks every
     * reader of that slot.
     */
    public int[] itemIds;
    public SubTabContainer2 shapeArrangeContainer;
    public SubTabContainer2 chartArrangeContainer;
    public SubTabContainer2 insertContainer;
    public SubTabContainer2 shapePropertyContainer;
    public SubTabContainer2 chartPropertyContainer;
    public SubTabContainer2 multiSelectionContainer;
    public SubTabContainer2 extraContainer;
    public SPopupManager popupManager;
    public CalcEditorPopupListener popupListener;
    public int depthId;
    /**
     * The type last passed to showMenus, recorded before the image check can replace it.
     */
    public int menuType;
    public boolean initialized;
    public boolean alwaysActive;
    public FunctionWizardPanel functionWizardPanel;
    public GalleryItem galleryItem;

    /**
     * The font tab of the cell menus: the font's name and size (each picker opens its depth, slots
     * 7 and 10), bold to subscript, and the font colour (its chooser in the depth of slot 12).
     */
    public void buildFontMenu()
    {
        SPopupManager manager = popupManager;
        TabbedPopup menu = mainMenu;
        TabActionItem fontTab = new TabActionItem(activity, resources.getString(R.string.font), R.drawable.sp_menu_btn_font, R.id.calc_act_font_menu);
        SubTabContainer2 fontContainer = new SubTabContainer2(activity);
        // item ids repeat from tab to tab: each tab's listener hears its own items (handed on
        // to them as they are added)
        fontContainer.addListener(new CellMenuListener(this));
        menu.addTabWithContent(fontTab, fontContainer);
        menu.addSubTab(resources.getString(R.string.font), R.drawable.sp_submenu_btn_font_style);
        // Slot 6 holds the font name item; its list of font names from the activity lives in the
        // depth whose id goes into slot 7.
        itemIds[6] = menu.addActionTab("font name", new SpopupItem2(activity, resources.getString(R.string.font), true, -1, resources.getString(R.string.font)));
        DepthContent nameContent = manager.createDepthContent();
        nameContent.addRow2();
        nameContent.addItemToRow("font names", new ListItemGroup(activity, activity.getFontNames(), R.id.calc_act_font_name, true));
        itemIds[7] = nameContent.getId();
        // Each DepthBackListener gets the builder and the slot number of its own depth, not the
        // depth id itself.
        nameContent.addListener(new DepthBackListener(this, 7));
        menu.addSubTab(resources.getString(R.string.font_size), R.drawable.sp_submenu_btn_font_size);
        // The size depth offers the sizes from the calc_font_sizes array, while the picker row's
        // gallery uses NumberGalleryItem.integerValues. The depth id goes into slot 10.
        String[] sizes = resources.getStringArray(R.array.calc_font_sizes);
        NumberPickerItem sizeRow = new NumberPickerItem(activity, 1);
        sizeRow.addItem((SPopupItem)new PickerButtonItem(activity, R.id.calc_act_font_minus, false));
        sizeRow.addItem((SPopupItem)new NumberGalleryItem(activity, NumberGalleryItem.integerValues, R.id.calc_act_font_size));
        sizeRow.addItem((SPopupItem)new PickerButtonItem(activity, R.id.calc_act_font_plus, true));
        menu.addActionTab("font size", sizeRow);
        DepthContent sizeContent = manager.createDepthContent();
        sizeContent.addRow2();
        sizeContent.addItemToRow("font sizes", new FontSizeItem(activity, sizes, 4, R.id.calc_act_font_size));
        itemIds[10] = sizeContent.getId();
        sizeContent.addListener(new DepthBackListener(this, 10));
        menu.addSubTab(resources.getString(R.string.bold), R.drawable.sp_submenu_btn_font_effect);
        // The six style buttons carry the action ids updateCellSelection selects from the cell's
        // font.
        GroupButtonContainer styleGroup = new GroupButtonContainer(activity, 6, false, -1);
        styleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_bold, R.id.calc_act_font_bold, -1, resources.getString(R.string.bold)));
        styleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_italic, R.id.calc_act_font_italic, -1, resources.getString(R.string.italic)));
        styleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_underline, R.id.calc_act_font_underline, -1, resources.getString(R.string.underline)));
        styleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_strikethrough, R.id.calc_act_font_strike, -1, resources.getString(R.string.strike)));
        styleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_superscript, R.id.calc_act_font_superscript, -1, resources.getString(R.string.superscript)));
        styleGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_font_subscript, R.id.calc_act_font_subscript, -1, resources.getString(R.string.subscript)));
        menu.addActionTab("font style", styleGroup);
        menu.addSubTab(resources.getString(R.string.font_color), R.drawable.sp_btn_font_color);
        // The colour button (slot 11) and the chooser in the depth of slot 12 share
        // calc_act_font_color. updateCellSelection sets the button, and the depth too when
        // refreshDepths is true.
        itemIds[11] = menu.addActionTab("font color item", new ColorButtonItem(activity, R.id.calc_act_font_color, resources.getString(R.string.font_color)));
        DepthContent colorContent = manager.createDepthContent();
        colorContent.addRow2();
        colorContent.addItemToRow("Color Chooser Item", new ColorChooserItem(activity, R.id.calc_act_font_color, false, true));
        itemIds[12] = colorContent.getId();
        colorContent.addListener(new DepthBackListener(this, 12));
    }

    /**
     * The cell format tab: alignment, wrap, indent (its depth in slot 72), merge, borders with
     * their style and colour, the fill (its chooser in slot 75) and the number formats (the list
     * of categories opens each category's depth).
     */
    public void buildCellFormatMenu()
    {
        SPopupManager manager = popupManager;
        TabbedPopup menu = mainMenu;
        TabActionItem cellTab = new TabActionItem(activity, resources.getString(R.string.calc_cell), R.drawable.sp_menu_btn_cell, R.id.calc_act_cell_format_menu);
        SubTabContainer2 cellContainer = new SubTabContainer2(activity);
        // The cell tab gets its own CellMenuListener instance, separate from the font tab's.
        cellContainer.addListener(new CellMenuListener(this));
        menu.addTabWithContent(cellTab, cellContainer);
        menu.addSubTab(resources.getString(R.string.calc_text_horizontal_align), R.drawable.sp_submenu_btn_align);
        // The three horizontal buttons use the action ids selectHorizontalAlignment selects, and
        // the vertical ones below the ids of selectVerticalAlignment.
        GroupButtonContainer horizontalGroup = new GroupButtonContainer(activity, 3, false, -1);
        horizontalGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_left, R.id.calc_act_align_left, -1, resources.getString(R.string.sp_align_left)));
        horizontalGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_center, R.id.calc_act_align_middle, -1, resources.getString(R.string.sp_align_center)));
        horizontalGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_right, R.id.calc_act_align_right, -1, resources.getString(R.string.sp_align_right)));
        menu.addActionTab("horizontal align", horizontalGroup);
        menu.addSubTab(resources.getString(R.string.calc_text_vertical_align), R.drawable.sp_submenu_btn_vertical_align);
        GroupButtonContainer verticalGroup = new GroupButtonContainer(activity, 3, false, -1);
        verticalGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_top, R.id.calc_act_align_top, -1, resources.getString(R.string.sp_align_top)));
        verticalGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_middle, R.id.calc_act_align_center, -1, resources.getString(R.string.sp_align_middle)));
        verticalGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_btn_align_bottom, R.id.calc_act_align_bottom, -1, resources.getString(R.string.sp_align_bottom)));
        menu.addActionTab("vertical align", verticalGroup);
        menu.addSubTab(resources.getString(R.string.calc_wrap_text), R.drawable.sp_cell_submenu_align_wrap);
        // The wrap item's label is later replaced by updateCellSelection with the wrap or unwrap
        // text, depending on the cell.
        menu.addActionTab("wrap", new SpopupItem2(activity, resources.getString(R.string.calc_wrap_text), false, R.id.calc_act_align_wrap, resources.getString(R.string.calc_wrap_text)));
        menu.addSubTab(resources.getString(R.string.calc_indent), R.drawable.sp_submenu_btn_indent);
        NumberPickerItem indentRow = new NumberPickerItem(activity, 1);
        indentRow.addItem((SPopupItem)new PickerButtonItem(activity, R.id.calc_act_align_indent_decrease, false));
        indentRow.addItem((SPopupItem)new NumberGalleryItem(activity, resources.getStringArray(R.array.calc_indent_sizes), R.id.calc_act_align_indent));
        indentRow.addItem((SPopupItem)new PickerButtonItem(activity, R.id.calc_act_align_indent_increase, true));
        menu.addActionTab("indent", indentRow);
        DepthContent indentContent = manager.createDepthContent();
        indentContent.addRow2();
        indentContent.addItemToRow("indents", new FontSizeItem(activity, resources.getStringArray(R.array.calc_indent_sizes), 4, R.id.calc_act_align_indent));
        // Slot 72 holds the indent depth, which updateCellSelection refreshes with the cell's
        // indent whenever the depth exists.
        itemIds[72] = indentContent.getId();
        indentContent.addListener(new DepthBackListener(this, 72));
        menu.addSubTab(resources.getString(R.string.calc_merge), R.drawable.sp_submenu_btn_merge_cells);
        menu.addActionTab("merge", new SpopupItem2(activity, activity.getString(R.string.calc_merge), false, R.id.calc_act_merge, resources.getString(R.string.calc_merge)));
        menu.addSubTab(resources.getString(R.string.border), R.drawable.sp_cell_submenu_border_group);
        // borderIcons, borderIds and borderLabels are parallel and are indexed by borderIds.length
        // in the loop, so all three must keep the same length and order.
        int[] borderIcons = {
            R.drawable.sp_cell_submenu_border_none, R.drawable.sp_cell_submenu_border_bottom, R.drawable.sp_cell_submenu_border_left, R.drawable.sp_cell_submenu_border_right,
            R.drawable.sp_cell_submenu_border_top_bottom, R.drawable.sp_cell_submenu_border_all, R.drawable.sp_cell_submenu_border_outer, R.drawable.sp_cell_submenu_border_inner
        };
        int[] borderIds = {
            R.id.calc_act_border_none, R.id.calc_act_border_bottom, R.id.calc_act_border_left, R.id.calc_act_border_right,
            R.id.calc_act_border_top_bottom, R.id.calc_act_border_all, R.id.calc_act_border_outer, R.id.calc_act_border_inner
        };
        int[] borderLabels = {
            R.string.calc_border_style_none, R.string.calc_border_bottom, R.string.calc_border_left, R.string.calc_border_right,
            R.string.calc_border_top_bottom, R.string.calc_border_all, R.string.calc_border_outer, R.string.calc_border_inner
        };
        GroupButtonContainer borderGroup = new GroupButtonContainer(activity, 4, false, -1);
        for(int i = 0; i < borderIds.length; i++)
            borderGroup.addItem(new GroupButtonItem(activity, borderIcons[i], borderIds[i], -1, resources.getString(borderLabels[i])));
        menu.addActionTab("borders", borderGroup);
        menu.addSubTab(resources.getString(R.string.calc_border_style), R.drawable.sp_cell_submenu_border_style);
        itemIds[76] = menu.addActionTab("border style", new SpopupItem2(activity, resources.getString(R.string.calc_border_style), true, -1, resources.getString(R.string.calc_border_style)));
        int[] styleIds = {
            R.id.calc_act_border_style_none, R.id.calc_act_border_style_thin, R.id.calc_act_border_style_medium, R.id.calc_act_border_style_thick,
            R.id.calc_act_border_style_double, R.id.calc_act_border_style_dotted, R.id.calc_act_border_style_short_dash, R.id.calc_act_border_style_dash,
            R.id.calc_act_border_style_long_dash_medium, R.id.calc_act_border_style_dash_dot_thin, R.id.calc_act_border_style_dash_dot_medium,
            R.id.calc_act_border_style_dot_dot_thin, R.id.calc_act_border_style_dot_dot_medium, R.id.calc_act_border_style_slant_dash_dot_medium
        };
        int[] styleIcons = {
            R.drawable.sp_cell_submenu_border_none, R.drawable.sp_cell_submenu_border_style_single, R.drawable.sp_cell_submenu_border_style_thick, R.drawable.sp_cell_submenu_border_style_double_thick,
            R.drawable.sp_cell_submenu_border_style_double, R.drawable.sp_cell_submenu_border_style_dot, R.drawable.sp_cell_submenu_border_style_dash, R.drawable.sp_cell_submenu_border_style_long_dash,
            R.drawable.sp_cell_submenu_border_style_long_dash_thick, R.drawable.sp_cell_submenu_border_style_dash_dot, R.drawable.sp_cell_submenu_border_style_dash_dot_thick,
            R.drawable.sp_cell_submenu_border_style_dash_dot_dot, R.drawable.sp_cell_submenu_border_style_dash_dot_dot_thick, R.drawable.sp_cell_submenu_border_style_twist_thick
        };
        GroupButtonContainer styleGroup = new GroupButtonContainer(activity, 4, false, -1);
        // All fourteen style buttons get the same label string; only the icon tells them apart.
        for(int i = 0; i < styleIds.length; i++)
            styleGroup.addItem(new GroupButtonItem(activity, styleIcons[i], styleIds[i], -1, resources.getString(R.string.calc_border_style)));
        DepthContent styleContent = manager.createDepthContent();
        styleContent.addRow2();
        styleContent.addItemToRow("border styles", styleGroup);
        itemIds[77] = styleContent.getId();
        styleContent.addListener(new DepthBackListener(this, 77));
        menu.addSubTab(resources.getString(R.string.calc_border_color), R.drawable.sp_cell_submenu_border_color);
        itemIds[78] = menu.addActionTab("border color item", new ColorButtonItem(activity, R.id.calc_act_border_color, resources.getString(R.string.calc_border_color)));
        DepthContent borderColorContent = manager.createDepthContent();
        borderColorContent.addRow2();
        borderColorContent.addItemToRow("Color Chooser Item", new ColorChooserItem(activity, R.id.calc_act_border_color, false, true));
        itemIds[79] = borderColorContent.getId();
        borderColorContent.addListener(new DepthBackListener(this, 79));
        menu.addSubTab(resources.getString(R.string.calc_fill), R.drawable.sp_submenu_btn_fill_color);
        itemIds[74] = menu.addActionTab("fill color item", new ColorButtonItem(activity, R.id.calc_act_pattern_bg, resources.getString(R.string.calc_fill)));
        DepthContent fillContent = manager.createDepthContent();
        fillContent.addRow2();
        fillContent.addItemToRow("Color Chooser Item", new ColorChooserItem(activity, R.id.calc_act_pattern_bg, true, true));
        // Slot 75 holds the fill depth, which updateCellSelection refreshes with the background
        // colour when asked to, or when that depth is the one shown.
        itemIds[75] = fillContent.getId();
        fillContent.addListener(new DepthBackListener(this, 75));
        menu.addSubTab(resources.getString(R.string.calc_number_format), R.drawable.sp_cell_submenu_num_format);
        // Slot 32 holds the number format item, whose depth arrow opens the category list built
        // next.
        itemIds[32] = menu.addActionTab("number format", new SpopupItem2(activity, resources.getString(R.string.calc_fmt_general), true, R.id.calc_act_num_format_menu, resources.getString(R.string.calc_number_format)));
        buildNumberFormatContents();
    }

    /**
     * The number format depths: the list of categories (slot 33; General and Text apply at once,
     * the others open their depth), then each category's depth with the choices its action reads.
     */
    private void buildNumberFormatContents()
    {
        // The category list has one row per label. Depths are built for categories 1 to 8 only,
        // and those depth slots are handed to FormatCategoryListener at the end.
        DepthContent listContent = popupManager.createDepthContent();
        int[] labels = {
            R.string.calc_fmt_general, R.string.calc_fmt_number, R.string.calc_fmt_currency, R.string.calc_fmt_accounting, R.string.calc_fmt_date,
            R.string.calc_fmt_time, R.string.calc_fmt_percentage, R.string.calc_fmt_fraction, R.string.calc_fmt_scientific, R.string.calc_fmt_text
        };
        int[] categoryIds = new int[labels.length];
        for(int i = 0; i < labels.length; i++)
        {
            listContent.addRow2();
            // General (0) and Text (9) carry their action ids and no depth arrow, because the
            // third argument is true only for actionId -1. Example: i = 3, accounting, gets
            // actionId -1 and an arrow that opens its depth.
            int actionId = i == 0 ? R.id.calc_act_num_general : i == 9 ? R.id.calc_act_num_text : -1;
            categoryIds[i] = listContent.addItemToRow("category", new SpopupItem2(activity, resources.getString(labels[i]), actionId == -1, actionId, resources.getString(labels[i])));
        }
        itemIds[33] = listContent.getId();
        // This array of decimal places is shared by the number and currency spinners; the
        // accounting, percentage and scientific builders ask NumberFormatHelper for their own
        // list.
        String[] decimals = NumberFormatHelper.getDecimalPlaces().toArray(new String[0]);
        DepthContent numberContent = popupManager.createDepthContent();
        numberContent.addRow2();
        numberContent.addItemToRow("number", new CaptionItem(activity, R.string.calc_fmt_number, R.id.calc_act_num_number));
        numberContent.addRow2();
        itemIds[36] = numberContent.addItemToRow("number", spinner(R.string.calc_decimal_places, decimals));
        numberContent.addRow2();
        itemIds[37] = numberContent.addItemToRow("number", new CheckBoxItem(activity, resources.getString(R.string.calc_use_1000_separator), -1));
        numberContent.addRow2();
        // The negative-number spinner lists the NumberFormatAction formats, the same array case 1
        // of updateNumberFormatContent compares against, so positions agree.
        itemIds[38] = numberContent.addItemToRow("number", spinner(R.string.calc_negative_numbers, ((NumberFormatAction)activity.getAction(R.id.calc_act_num_number)).getFormats()));
        itemIds[34] = numberContent.getId();
        numberContent.addListener(new NumberFormatListener(this));
        DepthContent currencyContent = popupManager.createDepthContent();
        currencyContent.addRow2();
        currencyContent.addItemToRow("currency", new CaptionItem(activity, R.string.calc_fmt_currency, R.id.calc_act_num_currency));
        currencyContent.addRow2();
        itemIds[42] = currencyContent.addItemToRow("currency", spinner(R.string.calc_symbol, NumberFormatHelper.getCurrencySymbols().toArray(new String[0])));
        currencyContent.addRow2();
        itemIds[43] = currencyContent.addItemToRow("currency", spinner(R.string.calc_decimal_places, decimals));
        currencyContent.addRow2();
        itemIds[44] = currencyContent.addItemToRow("currency", spinner(R.string.calc_negative_numbers, ((CurrencyAction)activity.getAction(R.id.calc_act_num_currency)).getFormats()));
        itemIds[40] = currencyContent.getId();
        currencyContent.addListener(new CurrencyFormatListener(this));
        // "General" is passed to the four builders that take a format. For time and fraction it
        // matches no entry, and for percentage and scientific it has no "0.0", so each spinner
        // starts at position 0.
        buildAccountingContent(this, "General");
        DepthContent dateContent = popupManager.createDepthContent();
        dateContent.addRow2();
        dateContent.addItemToRow("date", new CaptionItem(activity, R.string.calc_fmt_date, R.id.calc_act_num_date));
        dateContent.addRow2();
        // The date spinner lists the current locale's date formats, the same list case 4 of
        // updateNumberFormatContent searches.
        itemIds[53] = dateContent.addItemToRow("date", spinner(R.string.calc_type, new DateFormatSymbols(LocaleHelper.getLocale()).dateFormatStrings));
        itemIds[51] = dateContent.getId();
        dateContent.addListener(new DateFormatListener(this));
        buildTimeContent(this, "General");
        buildPercentageContent(this, "General");
        buildFractionContent(this, "General");
        buildScientificContent(this, "General");
        // Position i of this array belongs to category row i and names the itemIds slot of its
        // depth, with -1 for General and Text, which have none. Example: row 2, currency, maps to
        // slot 40.
        listContent.addListener(new FormatCategoryListener(this, categoryIds, new int[] { -1, 34, 40, 46, 51, 55, 59, 63, 67, -1 }));
    }

    /** A spinner row of the entries, none selected yet. */
    private SpinnerItem2 spinner(int label, String[] entries)
    {
        SpinnerItem2 item = new SpinnerItem2(activity, resources.getString(label), -1);
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        item.setAdapter(adapter);
        return item;
    }

    /**
     * The tools tab: sort, autofilter and show all, sheet protection, the cells' lock and hidden
     * switches, clear, autofill and the format painter's copy and paste.
     */
    public void buildToolsMenu()
    {
        TabbedPopup menu = mainMenu;
        TabActionItem toolsTab = new TabActionItem(activity, resources.getString(R.string.calc_tools), R.drawable.sp_menu_btn_tools, R.id.calc_act_tools_menu);
        // The tools container gets no listener in this method, unlike the font and cell
        // containers.
        menu.addTabWithContent(toolsTab, new SubTabContainer2(activity));
        menu.addSubTab(resources.getString(R.string.calc_sort), R.drawable.sp_tools_submenu_sort);
        GroupButtonContainer sortGroup = new GroupButtonContainer(activity, 4, false, -1);
        sortGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_tools_submenu_sort_vertical_asc, R.id.calc_act_sort_vertical_asc, -1, resources.getString(R.string.calc_sort_a_to_z_vertical)));
        sortGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_tools_submenu_sort_vertical_desc, R.id.calc_act_sort_vertical_desc, -1, resources.getString(R.string.calc_sort_z_to_a_vertical)));
        sortGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_tools_submenu_sort_horizontal_asc, R.id.calc_act_sort_horizontal_asc, -1, resources.getString(R.string.calc_sort_a_to_z_horizontal)));
        sortGroup.addItem(new GroupButtonItem(activity, R.drawable.sp_tools_submenu_sort_horizontal_desc, R.id.calc_act_sort_horizontal_desc, -1, resources.getString(R.string.calc_sort_z_to_a_horizontal)));
        menu.addActionTab("sort", sortGroup);
        menu.addSubTab(resources.getString(R.string.calc_autofilter_add), R.drawable.sp_cell_submenu_auto_filter);
        menu.addActionTab("auto filter", new SpopupItem2(activity, resources.getString(R.string.calc_autofilter_add), false, R.id.calc_act_auto_filter, resources.getString(R.string.calc_autofilter_add)));
        menu.addActionTab("show all", new SpopupItem2(activity, resources.getString(R.string.calc_autofilter_all), false, R.id.calc_act_show_all, resources.getString(R.string.calc_autofilter_all)));
        menu.addSubTab(resources.getString(R.string.calc_protection_protect_sheet), R.drawable.sp_tools_submenu_sheet_protect);
        menu.addActionTab("protect sheet", new SpopupItem2(activity, resources.getString(R.string.calc_protection_protect_sheet), false, R.id.calc_act_sheet_protection, resources.getString(R.string.calc_protection_protect_sheet)));
        // These two checkboxes are set by updateCellSelection from the cell's locked and
        // hidden-formula flags.
        menu.addActionTab("lock cells", new CheckBoxItem(activity, resources.getString(R.string.calc_protection_lock_cell), R.id.calc_act_cell_lock));
        menu.addActionTab("hide formulas", new CheckBoxItem(activity, resources.getString(R.string.calc_protection_hide_formula), R.id.calc_act_cell_hidden));
        menu.addSubTab(resources.getString(R.string.calc_clear), R.drawable.sp_cell_submenu_clear_all_group);
        menu.addActionTab("clear contents", new SpopupItem2(activity, resources.getString(R.string.calc_clear_contents), false, R.id.calc_act_clear_content, resources.getString(R.string.calc_clear_contents)));
        menu.addActionTab("clear formats", new SpopupItem2(activity, resources.getString(R.string.calc_clear_formats), false, R.id.calc_act_clear_format, resources.getString(R.string.calc_clear_formats)));
        menu.addActionTab("clear all", new SpopupItem2(activity, resources.getString(R.string.calc_clear_all), false, R.id.calc_act_clear_all, resources.getString(R.string.calc_clear_all)));
        menu.addSubTab(resources.getString(R.string.calc_autofill), R.drawable.sp_tools_submenu_autofill);
        // Autofill is enabled or disabled by updateCellSelection through AutoFillHelper, and paste
        // format below may be disabled there depending on the clip.
        menu.addActionTab("autofill", new SpopupItem2(activity, resources.getString(R.string.calc_autofill), false, R.id.calc_act_autofill, resources.getString(R.string.calc_autofill)));
        menu.addSubTab(resources.getString(R.string.copy_format), R.drawable.sp_cell_submenu_copy_paste_format);
        menu.addActionTab("copy format", new SpopupItem2(activity, resources.getString(R.string.copy_format), false, R.id.calc_act_copy_format, resources.getString(R.string.copy_format)));
        menu.addActionTab("paste format", new SpopupItem2(activity, resources.getString(R.string.paste_format), false, R.id.calc_act_paste_format, resources.getString(R.string.paste_format)));
    }

    /**
     * The insert tab (the image menu): a shape from the gallery (its depth in slot 144), a text
     * box, a picture from the gallery or the camera, a chart of a type picked in its depth (slot
     * 138), a hyperlink, a comment (its sub tab only while the cell has none) and free drawing.
     */
    public void buildInsertMenu()
    {
        SPopupManager manager = popupManager;
        TabbedPopup menu = insertMenu;
        TabActionItem insertTab = new TabActionItem(activity, resources.getString(R.string.insert), R.drawable.sp_menu_btn_insert, R.id.calc_act_image_menu);
        insertContainer = new SubTabContainer2(activity);
        // The insert container's listener hears every item of the insert tab.
        insertContainer.addListener(new InsertMenuListener(this));
        menu.addTabWithContent(insertTab, insertContainer);
        menu.addSubTab(resources.getString(R.string.sp_insert_shape), R.drawable.sp_submenu_btn_autoshape);
        itemIds[143] = menu.addActionTab("insert shape", new SpopupItem2(activity, resources.getString(R.string.sp_insert_shape), true, -1, resources.getString(R.string.sp_insert_shape)));
        DepthContent shapeContent = manager.createDepthContent();
        shapeContent.addRow2();
        shapeContent.addItemToRow("auto shapes", new AutoShapeItem(activity, StyleGridItems.getAutoShapeItems(), 4, R.id.calc_act_insert_autoshape));
        // Slot 144 (shapes) and slot 138 (chart types) are the depths during which showMenus
        // returns early, leaving the tabs as they are while one of them is open.
        itemIds[144] = shapeContent.getId();
        shapeContent.addListener(new DepthBackListener(this, 144));
        menu.addActionTab("text box", new SpopupItem2(activity, resources.getString(R.string.calc_insert_textbox), false, R.id.calc_act_insert_textbox, resources.getString(R.string.calc_insert_textbox)));
        menu.addSubTab(resources.getString(R.string.sp_insert_picture), R.drawable.sp_submenu_btn_from_gallery);
        menu.addActionTab("from gallery", new SpopupItem2(activity, resources.getString(R.string.sp_from_gallery), false, R.id.calc_act_insert_pic_gallery, resources.getString(R.string.sp_from_gallery)));
        menu.addActionTab("from camera", new SpopupItem2(activity, resources.getString(R.string.sp_from_camera), false, R.id.calc_act_insert_pic_camera, resources.getString(R.string.sp_from_camera)));
        menu.addSubTab(resources.getString(R.string.insert_chart), R.drawable.sp_submenu_btn_chart_property);
        // The insert chart item carries act_insert_chart, the id updateState(4) enables or
        // disables for the current selection.
        itemIds[137] = menu.addActionTab("insert chart", new SpopupItem2(activity, resources.getString(R.string.insert_chart), true, R.id.act_insert_chart, resources.getString(R.string.insert_chart)));
        DepthContent chartContent = manager.createDepthContent();
        chartContent.addRow2();
        chartContent.addItemToRow("chart types", new ChartTypeChooser(activity, ChartStyles.getChartTypeItems(), 3, R.id.act_insert_chart));
        itemIds[138] = chartContent.getId();
        chartContent.addListener(new DepthBackListener(this, 138));
        menu.addSubTab(resources.getString(R.string.hyperlink), R.drawable.contextmenu_hyperlink);
        menu.addActionTab("hyperlink", new SpopupItem2(activity, resources.getString(R.string.hyperlink), false, R.id.calc_act_insert_hyperlink, resources.getString(R.string.hyperlink)));
        // The comment sub tab gets the id calc_spopup_subtab_object_comment, so updateState(2) can
        // find it and hide it on cells that already have a comment.
        menu.addSizedSubTab(resources.getString(R.string.comment), R.drawable.sp_submenu_btn_from_newcomment, R.id.calc_spopup_subtab_object_comment);
        menu.addActionTab("comment", new SpopupItem2(activity, resources.getString(R.string.calc_comment), false, R.id.calc_act_comment, resources.getString(R.string.calc_comment)));
        menu.addSubTab(resources.getString(R.string.freedraw_caption), R.drawable.sp_submenu_btn_from_freedrawing);
        menu.addActionTab("free drawing", new SpopupItem2(activity, resources.getString(R.string.freedraw_caption), false, R.id.calc_act_free_draw, resources.getString(R.string.freedraw_caption)));
    }

    /**
     * The sheet protection depth: a caption whose done button protects the sheet, the eleven
     * choices of what stays allowed (selecting locked and unlocked cells checked) and the password
     * field. Returns the depth's id.
     */
    public final int buildProtectionContent()
    {
        int[] labels = {
            R.string.calc_protection_selected_locked_cells, R.string.calc_protection_selected_unlocked_cells, R.string.calc_protection_cell_formatting, R.string.calc_protection_format_column,
            R.string.calc_protection_format_row, R.string.calc_protection_insert_column, R.string.calc_protection_insert_row, R.string.calc_protection_delete_column,
            R.string.calc_protection_delete_row, R.string.calc_protection_sort, R.string.calc_protection_edit_object
        };
        DepthContent depthcontent = popupManager.createDepthContent();
        depthcontent.addRow2();
        depthcontent.addItemToRow("protection", new CaptionItem(activity, R.string.calc_protection_protect_sheet, R.id.calc_act_sheet_protection_done));
        CheckBoxItem[] options = new CheckBoxItem[labels.length];
        for(int i = 0; i < labels.length; i++)
        {
            depthcontent.addRow2();
            options[i] = new CheckBoxItem(activity, resources.getString(labels[i]), -1);
            // Only the first two options, selecting locked and unlocked cells, start checked (i <=
            // 1).
            options[i].setSelected(i <= 1);
            depthcontent.addItemToRow("protection", options[i]);
        }
        depthcontent.addRow2();
        PasswordPopupView password = new PasswordPopupView(activity, -1);
        depthcontent.addItemToRow("protection", password);
        // The listener gets the depth's id, the option checkboxes in label order and the password
        // view. The id is returned and not stored in itemIds, so keeping it is up to the caller.
        depthcontent.addListener(new ProtectionDepthListener(this, depthcontent.getId(), options, password));
        return depthcontent.getId();
    }
}
