package com.jallenor.entmail.and.ContactAPI;

import android.content.ContentResolver;
import android.content.ContentValues;

import java.io.FileInputStream;

/*
 * Contact API for Android SDK versions before 5
 */
public class ContactAPISdk3 extends ContactApi {
	
	// User for selecting all the columns
	String[] columns = new String[] {
	     "_id",
	     "data",
	     "name"
	};
	
	// User for selecting contact id columns
	String[] personColumns = new String[] {
		"person",
		"_id"
	};
	
	// User for selecting name of the contact
	String[] nameColumns = new String[] {
			"display_name"
		};
	
	// User for selecting compact contact columns
	String[] contactColumns = new String[] {
		"_id", 
		"display_name", 
		"name",
		"primary_phone", 
		"primary_email", 
		"primary_organization", 
		"notes" 
	};
	
	/**
	 * Kept per instance, so each ContactAPISdk3 holds its own values buffer.
	 */
	private ContentValues values = new ContentValues();  
	
	// User for selecting phone number columns
	private String[] phoneColumns = new String[] {
		"number", 
		"type",
		"label",
		"_id",  
	};

	// User for selecting details columns
	String[] detailColumns = new String[] {
		"data", 
		"type",
		"aux_data",
		"label",
		"_id" 
	};
	
	/**
	 * Columns to select the dirty flag for a given contact by id
	 */
	private String[] dirtyColumns = new String[]{
			"_id",
			"_sync_dirty"
	};

	/**
	 * Always returns null on this API level, so callers must handle a missing vCard stream.
	 */
	@Override
	public FileInputStream openVcardStream(String lookupKey, ContentResolver contentResolver) {
		// TODO: Not supported for android sdk 3.
		return null;
	}

	/**
	 * Always returns null here, even when a lookup key is supplied.
	 */
	@Override
	public String lookupDisplayName(String lookupKey, ContentResolver contentResolver) {
		return null;
	}
}
