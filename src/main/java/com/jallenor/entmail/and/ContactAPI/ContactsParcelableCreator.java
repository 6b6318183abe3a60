/*
 * Rebuilds a ContactsParcelableList from a Parcel: createFromParcel delegates to parseParcel,
 * which hands the parcel to the list's reading constructor.
 */
package com.jallenor.entmail.and.ContactAPI;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactsParcelableCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel parcel) 
	{ 
	    return parseParcel(parcel); 
	} 

	@Override
	public Object[] newArray(int size) 
	{ 
	    return null; 
	} 

	public ContactsParcelableList parseParcel(Parcel parcel)
	{
	    return new ContactsParcelableList(parcel);
	}
}
