/*
 * Reads the settings stream of an ODS spreadsheet with SAX and either applies its view settings to
 * a Workbook2 or collects them. The handler keeps a stack of open local names. It hands each
 * start, end and text event to a tag action looked up by local name, with actions registered for
 * named maps, map entries and config items. A config item gathers its text and, when it ends,
 * passes its name and value to configBookView or configSheetView according to the kind of map that
 * encloses it. Book-wide values go into the workbook or into fields that the getters read, while
 * each named entry of the Tables map becomes one SettingsInfo in settingsInfoList.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OdsSettingHandler extends DefaultHandler {

	protected Workbook2 book;
	protected SpreadsheetSheet sheet;

    /** 
	 * Temporary container for storing the start tags.
	 */
	protected Stack tagContext = new Stack();
	
	/**
	 * These are the numeric values of the HorizontalSplitMode and VerticalSplitMode items: 0 turns
	 * the split flag off, 1 turns it on, and 2 turns it on and also marks a frozen pane.
	 */
	final private static short GENERAL = 0;
	final private static short SPLIT= 1;
	final private static short FREEZEPANE = 2;
	
	private HashMap tagMap;
	
	// BookView

	private boolean showGrid = true;
	/**
	 * Parsed from GridColor as a decimal long, and left at 0 when that item is absent.
	 */
	private long gridColor;
	private boolean hasColumnRowHeaders = true;
	
    /**
     * The view being filled for the current named map entry; it is null between entries, so
     * configSheetView relies on an entry having been opened first.
     */
    SettingsInfo settingsInfo;
	/**
	 * Created at the first named map, so it stays null for a settings stream that has none, and
	 * getSettingsInfoList then returns null.
	 */
	public ArrayList settingsInfoList;
	/** Whether the config-item-map-named being read is Tables, the map of the sheets' views. */
	boolean isTablesMap;
	
    public OdsSettingHandler(Workbook2 wb) {
        book = wb;
        tagContext = new Stack();
        initTagAction();
    }
	
	private void initTagAction()
	{
		// Names not registered here go through getTagAction, which caches whatever createTagAction
		// returns for them.
		tagMap = new HashMap();
		tagMap.put("config-item-map-named", new ConfigItemMapNamed(this, this));
		tagMap.put("config-item-map-entry", new ConfigItemMapEntry(this, this));
		tagMap.put("config-item", new ConfigItem(this, this));
	}

	public void startElement(String namespaceURI, 
							 String localName, 
							 String qName, 
							 Attributes attr) {

		OdfTagAction tagAction = getTagAction(localName);
		if(tagAction != null)
			tagAction.start(localName, attr);

		// Push the local name to the context stack.
		this.tagContext.push(localName);
	}

	public void endElement(String ns, String localName, String qName)
			throws SAXException {

        OdfTagAction tagAction = getTagAction(localName);
        
        if(tagAction!=null) {
            // The action's end runs before the pop, so the ending element is still on top of
            // tagContext; ConfigItem.end depends on this to find its enclosing map.
            tagAction.end(localName);
        }
    
		// Pop the local name from the context stack.
		this.tagContext.pop();
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {

		// Text goes to the action of the innermost open element only. This reads tagMap directly,
		// so it never creates an action for an unknown name.
		String currentTagName = (String) tagContext.peek();
		OdfTagAction tagAction = (OdfTagAction) tagMap.get(currentTagName);

		if(tagAction != null) {
			tagAction.characters(ch, start, length);
		}
	}

	public OdfTagAction getTagAction(String localName) {

		OdfTagAction tagAction = (OdfTagAction) tagMap.get(localName);
		// On a miss, the answer from createTagAction is stored even when it is null, so each local
		// name is resolved once. With the null returned here, unmapped names stay mapped to null
		// and the event methods skip them.
		if(tagAction == null) {
			tagAction = createTagAction(localName);
			tagMap.put(localName, tagAction);
		}
		return tagAction;
	}
	
    /**
     * Returns null here; it is public and non-final, so a subclass can supply actions for further
     * tag names.
     */
    public OdfTagAction createTagAction(String localName)
	{
        return null;
	}
    
    /**
     * Handles the items of the book-level view. Each known name is tested separately, and unknown
     * names change nothing.
     */
    final void configBookView(String name, String type, String value) {
        if (name.equals("ActiveTable")) {
            if (value != null) {
                // ActiveTable holds a sheet name, which the workbook resolves to an index.
                int sheetIndex = book.getSheetIndex(value);            
                book.setActiveSheet(sheetIndex);                
            }
        }
        
        if (name.equals("HasSheetTabs") && value != null) {
            boolean showSheetTab = XlsxReadUtil.isTrue(value);
            
            // The file records whether tabs are shown, while the workbook setting records whether
            // they are hidden, hence the negation.
            book.getWorkbookSettings().setHideWorkbookTabs(!showSheetTab);
        }
        if (name.equals("ShowGrid")) {
            showGrid = XlsxReadUtil.isTrue(value);
        }
        
        if (name.equals("GridColor")) {
            gridColor = Long.parseLong(value);
        }
        if (name.equals("HasColumnRowHeaders")) {
            hasColumnRowHeaders = XlsxReadUtil.isTrue(value);
        }
    }
    
    /**
     * Applies one item of a Tables map entry to settingsInfo. A numeric value that does not parse
     * throws NumberFormatException out of the SAX callback.
     */
    final void configSheetView(String name, String type, String value ) {
        
        if (name.equals("ZoomValue")) {
            // The stored value is a percentage: "150" becomes 1.5F, in line with the 1F default
            // for 100%.
            settingsInfo.zoomValue = Float.parseFloat(value)/100F;
        }
        
        if (name.equals("CursorPositionX")) {
            settingsInfo.cursorPositionX = Integer.parseInt(value);
        }

        if (name.equals("CursorPositionY")) {
            settingsInfo.cursorPositionY = Integer.parseInt(value);
        }
        
        if (name.equals("HorizontalSplitMode")) {
            // Mode 2 sets isFreezePane as well as the split flag, and nothing here clears
            // isFreezePane, so a freeze in either direction stays set for this entry. Any other
            // value leaves the flags as they are.
            switch (Short.parseShort(value)) {
                case GENERAL :
                    settingsInfo.isHorizontalSplitMode = false;
                    break;
                case SPLIT :
                    settingsInfo.isHorizontalSplitMode = true;
                    break;
                case FREEZEPANE:
                    settingsInfo.isHorizontalSplitMode = true;
                    settingsInfo.isFreezePane = true;
                    break;
                default :
            }
        }
        
        if (name.equals("VerticalSplitMode")) {
            switch (Short.parseShort(value)) {
                case GENERAL :
                    settingsInfo.isVerticalSplitMode = false;
                    break;
                case SPLIT :
                    settingsInfo.isVerticalSplitMode = true;
                    break;
                case FREEZEPANE:
                    settingsInfo.isVerticalSplitMode = true;
                    settingsInfo.isFreezePane = true;
                    break;
                default :
            }
        }
        
        if (name.equals("HorizontalSplitPosition")) {
            // freeze pane positions are taken as they are
            if (settingsInfo.isFreezePane) {
                settingsInfo.xSplit = Integer.parseInt(value);
            } else {
                settingsInfo.xSplit = UnitConverter.widthToTwip(Integer.parseInt(value));
            }
        }
        
        if (name.equals("VerticalSplitPosition")) {
            if (settingsInfo.isFreezePane) {
                settingsInfo.ySplit = Integer.parseInt(value);
            } else {
                settingsInfo.ySplit = UnitConverter.widthToTwip(Integer.parseInt(value));
            }
        }
        
        if (name.equals("ActiveSplitRange")) {
            // The item's value is not read; the pane comes from the split flags already parsed,
            // and vertical takes precedence: both splits give 2, horizontal alone gives 1, and
            // neither gives 0.
            if (settingsInfo.isVerticalSplitMode) {
                settingsInfo.activePane = 0x2;
            } else if (settingsInfo.isHorizontalSplitMode) {
                settingsInfo.activePane = 0x1;
            } else {
                settingsInfo.activePane = 0;
            }
        }
        
        if (name.equals("PositionLeft")) {
            settingsInfo.positionLeft = Integer.parseInt(value);
        }
        
        if (name.equals("PositionRight")) {
            settingsInfo.positionRight = Integer.parseInt(value);
        }
        
        if (name.equals("PositionBottom")) {
            settingsInfo.positionBottom = Integer.parseInt(value);
        }
        
        if (name.equals("PositionTop")) {
            settingsInfo.positionTop = Integer.parseInt(value);
        }
    }
    
    public ArrayList getSettingsInfoList() {
        return this.settingsInfoList;
    }
    
    public int getPageViewZoomValue() {
        return this.pageViewZoomValue;
    }
    private int pageViewZoomValue;
    
    public boolean getShowGrid() {
        return showGrid;
    }
    
    public boolean getHasColumnRowHeaders() {
        return hasColumnRowHeaders;
    }

    /**
     * Collects the text of one config item and, when the item ends, dispatches it by the kind of
     * map that encloses it.
     */
    static class ConfigItem extends OdfTagAction {
        
        final OdsSettingHandler owner;
        private final OdsSettingHandler handler;
        private String configName;
        private String configType;
    	private StringBuilder sb;
    	
    	public ConfigItem(OdsSettingHandler owner0, OdsSettingHandler thisOwner) {
    		super();
    		owner = owner0;
    		this.handler = thisOwner;
    	}
    	
    	@Override
    	public void start(String localName, Attributes attr) {
    		// The builder is reused across items and emptied at each start, because SAX may
    		// deliver one value in several characters calls that must be joined.
    		if(sb == null) {
    			sb = new StringBuilder();
    		} else {
    			sb.delete(0, this.sb.length());
    		}
            // The attributes are looked up by the ODF config namespace URI, which requires a
            // namespace-aware parser; name and type stay null when absent.
            configName = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:config:1.0", "name");
            configType = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:config:1.0", "type");
    	}

    	@Override
    	public void characters(char[] ch, int start, int length) {
    		sb.append(ch, start, length);
    	}

    	@Override
    	public void end(String localName) {
            String value = sb.toString();

    		// The item is still on the owner's stack here, and getNearestGrandParent picks the
    		// enclosing map from it. A named map means a sheet view, an indexed map means the book
    		// view, and any other ancestor drops the value.
    		String parentTag = getNearestGrandParent(owner.tagContext);
    		if((parentTag != null) && parentTag.equals("config-item-map-named")) { // sheet view
                owner.configSheetView(configName, configType, value);
    		} else if((parentTag != null) && parentTag.equals("config-item-map-indexed")) { // book view
                owner.configBookView(configName, configType, value);
            }
    	}
    }

    /**
     * Opens a new SettingsInfo for each entry that carries config:name, and when the entry ends
     * keeps it only inside the Tables map.
     */
    static class ConfigItemMapEntry extends OdfTagAction {

    	final OdsSettingHandler owner;
        private final OdsSettingHandler handler;
    	
    	public ConfigItemMapEntry(OdsSettingHandler owner0, OdsSettingHandler thisOwner) {
    		super();
    		owner = owner0;
    		this.handler = thisOwner;
    	}
    	
    	@Override
    	public void start(String localName, Attributes attr) {
    		super.start(localName, attr);

    		String s = attr.getValue("urn:oasis:names:tc:opendocument:xmlns:config:1.0", "name");
    		if(s != null) {
    		    // Unnamed entries create nothing, so settingsInfo stays as it was.
    		    owner.settingsInfo = new SettingsInfo();
    		    owner.settingsInfo.sheetName = s;
    		}
    	}
    	
    	@Override
    	public void end(String localName) throws SAXException {
    		super.end(localName);
    		// settingsInfo is cleared whether or not it was kept, so one entry's items never carry
    		// into the next; entries of other named maps are built and then discarded.
    		if(owner.settingsInfo != null) {
    		    if(owner.isTablesMap)
                    owner.settingsInfoList.add(owner.settingsInfo);
                owner.settingsInfo = null;
            }
    	}

    }

    static class ConfigItemMapNamed extends OdfTagAction {

        final OdsSettingHandler owner;
        private final OdsSettingHandler handler;

        public ConfigItemMapNamed(OdsSettingHandler owner0, OdsSettingHandler thisOwner) {
            super();
            owner = owner0;
            this.handler = thisOwner;
        }

        @Override
        public void start(String localName, Attributes attr) {
            super.start(localName, attr);
            // The list is created at the first config-item-map-named element; entries from later
            // ones are added to the same list.
            if (owner.settingsInfoList == null) {
                owner.settingsInfoList = new ArrayList();
            }
            // Only the Tables map's entries are the sheets' views; another map (as
            // ScriptConfiguration) names the sheets too, and its entries are not kept.
            owner.isTablesMap = "Tables".equals(attr.getValue("urn:oasis:names:tc:opendocument:xmlns:config:1.0", "name"));
        }

        @Override
        public void end(String localName) throws SAXException {
            super.end(localName);
        }
    }

    /**
     * Holds one sheet's view as read from its Tables entry; the sheet is identified by sheetName,
     * not by position.
     */
    public static class SettingsInfo {

        public String sheetName;
        public boolean isFreezePane;
        public float zoomValue;
        public int cursorPositionX;
        public int cursorPositionY;
        /**
         * These two are only zeroed by init; the parsed modes are recorded in the boolean flags
         * instead.
         */
        public short horizontalSplitMode;
        public short verticalSplitMode;
        public int xSplit;
        public int ySplit;
        public short activePane;
        public boolean isHorizontalSplitMode;
        public boolean isVerticalSplitMode;
        public int positionLeft;
        public int positionRight;
        public int positionTop;
        public int positionBottom;
        
        public SettingsInfo() {
            init();
        }
        
        /**
         * Restores the defaults, so it can also be called again to reuse an instance.
         */
        public void init() {
            zoomValue = 1F; // 1 => 100% zoom
            cursorPositionX = 0;
            cursorPositionY = 0;
            positionLeft = 0;
            positionRight = 0;
            positionTop = 0;
            positionBottom = 0;
            isFreezePane = false;
            horizontalSplitMode = 0;
            verticalSplitMode = 0;
            xSplit = 0;
            ySplit = 0;
            // -1 marks that no ActiveSplitRange item was read, as distinct from 0 for an entry
            // without splits.
            activePane = -1;
            isHorizontalSplitMode = false;
            isVerticalSplitMode = false;
            
        }
    }
}
