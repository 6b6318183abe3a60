package com.jallenor.entmail.and.ContactAPI;

import android.content.ContentResolver;
import android.os.Build;

import java.io.FileInputStream;

/**
 * ContactAPI:
 * Android phone provides two different sets of API to handle contacts
 * One set of API until Android 1.6, called Sdk3.
 * Another set of API from Android 2.0 onwards, called Sdk5.
 * This class(ContactApi) checks the SDK version and create the subclass of ContactApi
 * Using this sub class the right contact functionality will be invoked
 *  
 */

public abstract class  ContactApi {

	abstract public FileInputStream openVcardStream(String lookupKey, ContentResolver contentResolver);
	abstract public String lookupDisplayName(String lookupKey, ContentResolver contentResolver);

    /**
     * The lazy init is unsynchronized, so two threads calling at once can each build an instance.
     */
    private static ContactApi instance;
    private static int sdkVersion;

    /**
     * Singleton pattern for getting an instance of the ContactAPI, which will be different according to the OS API support.
     */
    public static ContactApi getInstance() {
        if (instance == null) {
            String clsName;
            int sdkve = Build.VERSION.SDK_INT;
            // SDK_INT above 4 selects the ContactsContract implementation and 4 or lower selects
            // the older one.
            if (sdkve > 4) {
              clsName = "com.jallenor.entmail.and.ContactAPI.ContactAPISdk5";
              
              setSdkVersion(5);
            } else {
              clsName = "com.jallenor.entmail.and.ContactAPI.ContactAPISdk3";
              
              setSdkVersion(3);
            }
            try {
                // Loading by name through reflection keeps the newer subclass from being resolved
                // on platforms that lack its classes.
                Class<? extends ContactApi> cls = Class.forName(clsName).asSubclass(ContactApi.class);
                instance = cls.newInstance();
            } catch (Exception e) {
                // This is unexpected.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }
    
    public static void setSdkVersion(int ver)
    {
    	sdkVersion = ver;
    }
}
