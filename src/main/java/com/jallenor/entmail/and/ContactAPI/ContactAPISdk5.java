/*
 * Reads contact data through the ContactsContract provider, using the ContentResolver passed into
 * each call. openVcardStream turns a contact's lookup key into the provider's vCard URI and opens
 * a stream over it. lookupDisplayName queries the contacts table for the row with that lookup key
 * and reads its display name. Both methods return null when nothing can be produced, and neither
 * keeps the resolver or the result.
 */
package com.jallenor.entmail.and.ContactAPI;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ContactAPISdk5 extends ContactApi {
	/**
	 * Maps each data-row MIME type string to a small integer code, 1 through 12. It is filled once
	 * when the class loads, and the raw map holds boxed Integer values.
	 */
	public static final HashMap mimeTypeCodes;
	static {
		mimeTypeCodes = new HashMap();
		mimeTypeCodes.put("vnd.android.cursor.item/email_v2", 1);
		mimeTypeCodes.put("vnd.android.cursor.item/im", 2);
		mimeTypeCodes.put("vnd.android.cursor.item/postal-address_v2", 3);
		mimeTypeCodes.put("vnd.android.cursor.item/name", 4);
		mimeTypeCodes.put("vnd.android.cursor.item/phone_v2", 5);
		mimeTypeCodes.put("vnd.android.cursor.item/photo", 6);
		mimeTypeCodes.put("vnd.android.cursor.item/group_membership", 7);
		mimeTypeCodes.put("vnd.android.cursor.item/note", 8);
		mimeTypeCodes.put("vnd.android.cursor.item/organization", 9);
		mimeTypeCodes.put("vnd.android.cursor.item/contact_event", 10);
		mimeTypeCodes.put("vnd.android.cursor.item/nickname", 11);
		mimeTypeCodes.put("vnd.android.cursor.item/website", 12);
	}
	
	// User for selecting ids
	private String[] idColumns = new String[] {
			
			android.provider.BaseColumns._ID
	};
	
	
	private ContentValues values = new ContentValues();  
	
	private Uri uri = null;
	
	/** Query projection to obtain all group columns  */
	private String[] groupColumns = new String[] {
		android.provider.ContactsContract.Groups._ID,  
		android.provider.ContactsContract.Groups.SYSTEM_ID,
		android.provider.ContactsContract.Groups.TITLE
	};
	
	/** All the data columns that needs to be selected */
	private String[] dataColumns = new String[] {
		android.provider.ContactsContract.Data.MIMETYPE,
		android.provider.ContactsContract.Data.DATA1, 
		android.provider.ContactsContract.Data.DATA2,
		android.provider.ContactsContract.Data.DATA3,
		android.provider.ContactsContract.Data.DATA4,
		android.provider.ContactsContract.Data.DATA5,
		android.provider.ContactsContract.Data.DATA6, 
		android.provider.ContactsContract.Data.DATA7,
		android.provider.ContactsContract.Data.DATA8,
		android.provider.ContactsContract.Data.DATA9,
		android.provider.ContactsContract.Data.DATA10,
		android.provider.ContactsContract.Data.DATA11, 
		android.provider.ContactsContract.Data.DATA12,
		android.provider.ContactsContract.Data.DATA13,
		android.provider.ContactsContract.Data.DATA14,
		android.provider.ContactsContract.Data.DATA15,
		android.provider.ContactsContract.Data._ID
	};
	
	// User for Joining contact 
	private String[] joinColumns = new String[] {
			Contacts._ID,
            ContactsContract.Data._ID
	};
	
	@Override
	public FileInputStream openVcardStream(String lookupKey, ContentResolver contentResolver) {
		FileInputStream vcardfile = null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
			// The descriptor is opened read-only and its input stream is returned. An IOException
			// leaves vcardfile null, so callers must handle a null stream.
			vcardfile = contentResolver.openAssetFileDescriptor(uri, "r").createInputStream();

		} catch (IOException ex) {
	    }
		
		return vcardfile;
	}

	@Override
	public String lookupDisplayName(String lookupKey, ContentResolver contentResolver) {
		String displayName = null;
		// Selects only the display name and matches the lookup key as a bound argument.
		// String.valueOf turns a null key into the text "null" rather than failing.
		Cursor cursor = contentResolver.query(Contacts.CONTENT_URI,
				new String[]{Contacts.DISPLAY_NAME},
				Contacts.LOOKUP_KEY + "= ?",
				new String[]{String.valueOf(lookupKey)},
				null);
		// A null cursor or no matching row yields null. With several matches only the first row is
		// read, and the cursor is closed either way.
		if (cursor != null) {
            if (cursor.moveToFirst()) {
                displayName = cursor.getString(0); 
            }
            cursor.close();
		}
		return displayName;
	}
}
