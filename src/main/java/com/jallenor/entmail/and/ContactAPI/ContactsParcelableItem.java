/*
 * Holds one entry for ContactsParcelableList, made of a name, a count and a selected flag;
 * toString gives the name.
 */
package com.jallenor.entmail.and.ContactAPI;

public class ContactsParcelableItem {

	String name;
	boolean selected;
	int count;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean isSelected() {
		return selected;
	}
	/**
	 * Only the byte 1 selects. Any other value, such as 0 or 2, clears the flag, which matches the
	 * 1 or 0 byte the list writes.
	 */
	public void setSelected(byte selected) {
		if(selected==1)
		{
			this.selected = true;
		}
		else
		{
			this.selected = false;
		}
	}
	@Override
	public String toString() {
		return name;
	}
}
