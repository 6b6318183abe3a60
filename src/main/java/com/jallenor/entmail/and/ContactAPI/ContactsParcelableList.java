/*
 * An ArrayList of ContactsParcelableItem that can travel in a Parcel. writeToParcel writes the
 * item count, then each item's name, count and selected byte. The Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.jallenor.entmail.and.ContactAPI;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This class is used for Parceable ArrayList
 *
 */
public class ContactsParcelableList extends ArrayList implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ContactsParcelableCreator(); 
	
	
	public ContactsParcelableList() 
	{ 

	} 

	public ContactsParcelableList(Parcel parcel) 
	{ 
	    readFromParcel(parcel); 
	} 

	@Override
	public int describeContents() 
	{ 
		return 0; 
	} 

	@Override
	public void writeToParcel(Parcel parcel, int flags) 
	{ 
	    int size = this.size(); 
	    parcel.writeInt(size); 
	   
	    for(int i = 0; i < size; i++) 
	    { 
	    	// Each element is cast to ContactsParcelableItem, so the list must hold only those
	    	// when written.
	    	ContactsParcelableItem item = (ContactsParcelableItem)this.get(i);
	        parcel.writeString(item.getName());
	        parcel.writeLong(item.getCount());
	        parcel.writeByte((byte)( (item.isSelected())?1:0 ));
	    } 
	} 

	private void readFromParcel(Parcel parcel) 
	{ 
	    this.clear(); 
	    
	    int readSize = parcel.readInt();
	    for(int i=0 ; i < readSize; i++)
	    {
	    	ContactsParcelableItem item = new ContactsParcelableItem();
	    	item.setName(parcel.readString());
	    	
	    	// The int count is written as a long and narrowed back to int here, so the field order
	    	// and widths on both sides must stay matched.
	    	long readLong =  parcel.readLong();
	    	item.setCount((int)readLong);
	    	item.setSelected(parcel.readByte());
	    	    	    	
	    	this.add(item);
	    }  
	} 
}
