/*
 * Keeps an id-keyed registry of action bar entries, each a set of named attributes, with top-level
 * ids in one list and sub-item ids in another. The add methods build an entry and pass it to
 * addEntry, which skips hidden ids, records the id in the chosen list, and either stores the entry
 * or merges it into one already stored under that id. The setters go through setValue, which
 * writes only when the value differs and then records the id in changedIds and raises the public
 * changed flag; a caller reads getChangedIds and then calls clearChanged. The getters read through
 * getValue and fall back to a default when an attribute is absent.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.widget.WidgetStateDelegator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ActionItemManager implements WidgetStateDelegator {
    
	/**
	 * Ids of top-level entries in insertion order; the adders check this list first, so an id
	 * appears here at most once.
	 */
	protected Vector items = new Vector();
	/**
	 * Ids of sub-items, kept apart from items but sharing entriesById, so one id can sit in both
	 * lists with a single merged entry.
	 */
	protected Vector subItems = new Vector();
	/**
	 * Maps each Integer id to its single ItemAttributes entry; every getter and setter resolves
	 * the id here.
	 */
	protected HashMap entriesById = new HashMap();
    /**
     * Ids whose entry was created or changed since the last clearChanged, with no duplicates.
     */
    protected Vector changedIds = new Vector();
    protected Vector observers = new Vector();
    /**
     * Ids given to addHidden; addEntry drops these, so an id hidden before it is added never gets
     * an entry and its getters return defaults.
     */
    protected ArrayList hiddenIds = new ArrayList();
    
    /**
     * Set by addEntry for a new id and by setValue on a real change; nothing in this class sets it
     * back to false, and clearChanged only empties changedIds.
     */
    public boolean changed = false;
        
    public ActionItemManager(){
    }

    public final Enumeration getItems(){
        return this.items.elements();
    }
    
    public final int getCount(){
    	return this.items.size();
    }
    

    public final Enumeration getSubItems(){
        return this.subItems.elements();
    }

    public final Enumeration getChangedIds(){
        return this.changedIds.elements();
    }

    /**
     * The contains call autoboxes i, so an id already recorded is not added a second time.
     */
    private void markChanged(int i){
        if(!changedIds.contains(i))
        	changedIds.add(Integer.valueOf(i));
    }

    public final void clearChanged(){
        changedIds.removeAllElements();
    }

    /**
     * Callers pass type code 1 for buttons, 3 for sub-items and 5 for icon buttons; addEntry
     * rewrites the code to 4 when an id that already has an entry is added again.
     */
    private static ItemAttributes createEntry(int id, int type){
        return new MapItemAttributes(id, type);
    }

    /**
     * Affects only later additions; an id that already has an entry keeps it, and
     * setItemVisibility then ignores that id.
     */
    public final void addHidden(Integer itemId)
    {
        hiddenIds.add(itemId);
    }

    public final void addButton(Integer itemId, String caption, Drawable icon, boolean hasSpecificAction){
        // An id already in items is ignored, so the first caption and icon are kept.
        if (items.contains(itemId)) {
            return;
        }
        ItemAttributes e = ActionItemManager.createEntry(itemId.intValue(), 1);
        e.setValue("text", caption);
        e.setValue("icon", icon);
        e.setValue("hasSpecificAction", Boolean.valueOf(hasSpecificAction));
        addEntry(items, e);
    }
    
    public final void addButtonWithView(Integer itemId, String caption, Drawable icon, boolean hasSpecificAction, View view) {
    	if (items.contains(itemId)) {
            return;
        }
        ItemAttributes e = ActionItemManager.createEntry(itemId.intValue(), 1);
        e.setValue("text", caption);
        e.setValue("icon", icon);
        e.setValue("hasSpecificAction", Boolean.valueOf(hasSpecificAction));
        // Without a view the customView attribute stays absent, so getCustomView returns null.
        if (view != null)
        	e.setValue("customView", view);
        addEntry(items, e);
    }
    
    public final void addButtonWithViewOrder(Integer itemId, String caption, Drawable icon, boolean hasSpecificAction, View view, boolean isOrder) {
    	if (items.contains(itemId)) {
            return;
        }
        ItemAttributes e = ActionItemManager.createEntry(itemId.intValue(), 1);
        e.setValue("text", caption);
        e.setValue("icon", icon);
        e.setValue("hasSpecificAction", Boolean.valueOf(hasSpecificAction));
        // The order attribute is stored only when requested, as the Integer 1; otherwise it is
        // absent.
        if (isOrder) {
        	e.setValue("order", Integer.valueOf(1));
        }
        addEntry(items, e);
    }
    

	/**
	 * Icon buttons carry no text or icon attribute, only the supplied view and an isIconButton
	 * marker.
	 */
	public final void addIconButton(int i, View view) {
        if (items.contains(i)) {
            return;
        }
        ItemAttributes e = ActionItemManager.createEntry(i, 5);
        e.setValue("customView", view);
        e.setValue("isIconButton", Boolean.TRUE);
        addEntry(items, e);
    }
	
    public final void addSubItem(int parentId, int itemId, String caption, Drawable icon, boolean hasSpecificAction)
    {
        // Duplicates are checked per list: an id already used by a button passes this check and is
        // merged by addEntry.
        if (subItems.contains(itemId)) {
        	 return;
        }
        ItemAttributes e = ActionItemManager.createEntry(itemId, 3);
        e.setValue("parentId", Integer.valueOf(parentId));
        e.setValue("text", caption);
        e.setValue("icon", icon);
        e.setValue("hasSpecificAction", Boolean.valueOf(hasSpecificAction));
        addEntry(subItems, e);
    }
    
    public final void addSubItemOrdered(int parentId, int itemId,String caption,
    		Drawable icon, boolean hasSpecificAction, boolean isOrder) {
    	if (subItems.contains(itemId)) {
            return;
        }
        ItemAttributes e = ActionItemManager.createEntry(itemId, 3);
        // The parent id is stored as passed, so getParentId returns it.
        e.setValue("parentId", Integer.valueOf(parentId));
        e.setValue("text", caption);
        e.setValue("icon", icon);
        e.setValue("hasSpecificAction", Boolean.valueOf(hasSpecificAction));
        if (isOrder) {
        	e.setValue("order", Integer.valueOf(1));
        }
        addEntry(subItems, e);
    }
    
    /**
     * Only ids registered as sub-items are renamed; for a top-level id this does nothing, unlike
     * setText.
     */
    public final void updateText(int itemId, String caption)
    {
        if (subItems.contains(itemId)) {
            setValue(itemId, "text", caption);
        }
    }
    
    /**
     * The id is read back from the entry's own "id" attribute, and the shared entriesById map
     * decides whether it is stored or merged.
     */
    private void addEntry(Vector container, ItemAttributes entry){
        if (hiddenIds.contains((Integer)entry.getValue("id")))
            return; 
        
        Integer id = (Integer)entry.getValue("id");
        container.add(id);
        if (!entriesById.containsKey(id)){
        	entriesById.put(id, entry);
            markChanged(id.intValue());
            changed = true;
        }else{
            // merge the new attributes into the existing entry without overwriting set values
            ItemAttributes exist = (ItemAttributes)entriesById.get(id);
            Set set = entry.keys();
            // For example, button 7 later added as a sub-item of 2 keeps its own text and icon,
            // gains parentId 2 and gets type 4; the merge does not mark the id changed. Type is
            // set before the loop, so the new entry's type cannot replace it.
            exist.setValue("type", Integer.valueOf(4));
            
            for (String key : (Set<String>) set) {
                if (exist.getValue(key) == null) {
                    exist.setValue(key, entry.getValue(key));
                }
            }
        }
    }
    
    public final void setIcon(int itemId, Drawable icon) {
        setValue(itemId, "icon", icon);
    }
    
    public final void setText(int itemId, String caption) {
        setValue(itemId, "text", caption);
    }
    
    /**
     * An id with no entry, such as a hidden one, gives -1.
     */
    public final int getType(int itemId) {
    	ItemAttributes entry = (ItemAttributes)entriesById.get(Integer.valueOf(itemId));
    	
        int type = -1;
        if (entry != null) {
        	type = entry.getInt("type");
        }
        return type;
    }
    
    public final int getParentId(int i)
    {
        Object obj = getValue(i, "parentId");
        return obj != null ? ((Integer)obj).intValue() : 0;
    }

    public final Drawable getIcon(int itemId)
    {
        Object obj = getValue(itemId, "icon");
        return obj == null ? null : ((Drawable)obj);
    }
    
    public final String getText(int itemId)
    {
        Object obj = getValue(itemId, "text");
        return obj == null ? null : ((String)obj);
    }

    public final View getCustomView(int itemId)
    {
        Object obj = getValue(itemId, "customView");
        return obj == null ? null : ((View)obj);
    }


    public final boolean hasSpecificAction(int itemId)
    {
        Object obj = getValue(itemId, "hasSpecificAction");
        return obj == null ? false : ((Boolean)obj).booleanValue();
    }

    @Override
    public final void setEnabled(int itemId, boolean enabled) {
        setValue(itemId, "enabled", Boolean.valueOf(enabled));
    }

    @Override
    public final void setSelected(int itemId, boolean selected) {
        setValue(itemId, "selected", Boolean.valueOf(selected));
    }

    @Override
    public final void setSelected(int itemId, Object selected) {
        setValue(itemId, "selectedWithObject", selected);
    }

    @Override
    public final void setItemVisibility(int itemId, int visible) {
    	// Hidden ids have no entry, so the visibility write is skipped for them.
    	if(!hiddenIds.contains(itemId)){
            setValue(itemId, "visibility", visible);
        }
    }
   
    @Override
    public final Boolean isEnabled(int itemId)
    {
        // An item whose enabled attribute was never set reads as disabled.
        Object selected = getValue(itemId, "enabled");
        return selected == null ? Boolean.valueOf(false) : ((Boolean)selected);
    }

    @Override
    public final Boolean isSelected(int i)
    {
        Object obj = getValue(i, "selected");
        return obj != null ? ((Boolean)obj) : Boolean.valueOf(false);
    }

    @Override
    public final Object getSelected(int itemId)
    {
        return getValue(itemId, "selectedWithObject");
    }

    @Override
    public final int getItemVisibility(int itemId)
    {
        // An unset visibility reads as 0, the value of View.VISIBLE.
        Object obj = getValue(itemId, "visibility");
        return obj == null ? 0 : ((Integer)obj).intValue();
    }

    /**
     * Compares with the stored value so repeated identical calls cause no change mark:
     * setItemVisibility(3, 8) twice marks id 3 once. A null on either side always counts as a
     * change. If the id has no entry, or the new value is not of the same type as an old Integer,
     * Boolean or String, the exception is caught and printed and nothing is stored.
     */
    private void setValue(int itemId, String attr, Object val) {
    	try{
    		boolean changed = false;
          	Object oldVal = getValue(itemId, attr);
        	if(oldVal == null || val == null){
        		changed = true;
       		}else{
       			if(oldVal instanceof Integer){
       				changed = ((Integer)oldVal).intValue() != ((Integer)val).intValue();
       			}else if(oldVal instanceof Boolean){
       				changed = ((Boolean)oldVal).booleanValue() != ((Boolean)val).booleanValue();
       			}else if(oldVal instanceof String){
       				changed = ((String)oldVal).compareTo((String)val) != 0;
       			}else if(!oldVal.equals(val)){
       				changed = true;
       			}
       		}
           
            if (changed) {
            	this.changed = true;
            	ItemAttributes entry = (ItemAttributes)entriesById.get(Integer.valueOf(itemId));
                entry.setValue(attr, val);
                markChanged(itemId);
                entry.getInt("type");
                // observers are iterated but not notified
                for (Object observer : observers) {
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * For an unknown id entriesById returns null; the resulting exception is caught and printed
     * and null is returned, which the typed getters turn into their defaults.
     */
    protected final Object getValue(int itemId, String attr) {
        Object value = null;
        try {
            ItemAttributes entry = (ItemAttributes)entriesById.get(Integer.valueOf(itemId));
            value = entry.getValue(attr);
        }catch(Exception exception) {
            exception.printStackTrace();
        }
        return value;
    }
        
}
