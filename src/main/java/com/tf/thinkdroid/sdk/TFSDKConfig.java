/*
 * Holds the feature switches an SDK host sets for the document viewer (read-only, share, save,
 * save-as, PDF export, copy/paste, screen-capture prevention, SDK-interface mode and two watermark
 * flags) plus a file path. It can be built from Intent extras, from a UserConfig or from a Parcel.
 * Each constructor first sets every field to the same defaults and then overlays the values from
 * its source. writeToParcel and readFromParcel must handle the ten flags in the same order, one
 * byte each. mFilePath is not part of the parcel, so a copy rebuilt from a parcel always has it
 * null.
 */
package com.tf.thinkdroid.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordedor.office.sdk.common.UserConfig;

public class TFSDKConfig implements Parcelable
{
    public boolean bReadOnly;
    public boolean bShare;
    public boolean bSave;
    public boolean bSaveAs;
    public boolean bExportToPdf;
    public boolean bCopyPaste;
    public boolean bPreventScreenCapture;
    public boolean isSDKInterface;
    public boolean mUserConfigWaterMark;
    public boolean mUserConfigWaterMarkForLicenseExpire;
    public String mFilePath;
    
    /**
     * Android looks up this static field to rebuild instances from a Parcel; it is assigned in the
     * static initializer below.
     */
    public static final Parcelable.Creator CREATOR;
    
    /**
     * Defaults: read-only, screen-capture prevention, SDK mode and both watermarks are off, and
     * every other feature is on.
     */
    public TFSDKConfig() {
        this.bReadOnly = false;
        this.bShare = true;
        this.bSave = true;
        this.bSaveAs = true;
        this.bExportToPdf = true;
        this.bCopyPaste = true;
        this.bPreventScreenCapture = false;
        this.isSDKInterface = false;
        this.mUserConfigWaterMark = false;
        this.mUserConfigWaterMarkForLicenseExpire = false;
        this.mFilePath = null;
    }
    
    /**
     * A null intent, or one without extras, keeps the defaults. A missing key falls back to the
     * same value as the field default. bPreventScreenCapture and mFilePath are never read from the
     * intent, so they stay false and null.
     */
    public TFSDKConfig(final Intent data) {
        this.bReadOnly = false;
        this.bShare = true;
        this.bSave = true;
        this.bSaveAs = true;
        this.bExportToPdf = true;
        this.bCopyPaste = true;
        this.bPreventScreenCapture = false;
        this.isSDKInterface = false;
        this.mUserConfigWaterMark = false;
        this.mUserConfigWaterMarkForLicenseExpire = false;
        this.mFilePath = null;
        if (data != null) {
            final Bundle bundle = data.getExtras();
            if (bundle != null) {
                this.isSDKInterface = bundle.getBoolean("lordedor.action.key.sdk.interface.ENABLE", false);
                this.bShare = bundle.getBoolean("lordedor.action.key.user.config.SHARE_VISIBLE", true);
                this.bReadOnly = bundle.getBoolean("lordedor.action.key.user.config.READONLY", false);
                this.bSave = bundle.getBoolean("lordedor.action.key.user.config.SAVE_VISIBLE", true);
                this.bSaveAs = bundle.getBoolean("lordedor.action.key.user.config.SAVE_AS_VISIBLE", true);
                this.bExportToPdf = bundle.getBoolean("lordedor.action.key.user.config.PDF_EXPORT_VISIBLE", true);
                this.bCopyPaste = bundle.getBoolean("lordedor.action.key.user.config.COPYPASTE_VISIBLE", true);
                this.mUserConfigWaterMark = bundle.getBoolean("lordedor.action.key.user.config.USER_WATERMARK", false);
                this.mUserConfigWaterMarkForLicenseExpire = bundle.getBoolean("lordedor.action.key.user.config.USER_WATERMARK_FOR_LICENSE_EXPIRE", false);
            }
        }
    }
    
    /**
     * Copies seven flags from userConfig, which must be non-null because it is dereferenced
     * directly. It forces isSDKInterface to true, while both watermark flags keep their false
     * defaults.
     */
    public TFSDKConfig(final UserConfig userConfig) {
        this.bReadOnly = false;
        this.bShare = true;
        this.bSave = true;
        this.bSaveAs = true;
        this.bExportToPdf = true;
        this.bCopyPaste = true;
        this.bPreventScreenCapture = false;
        this.isSDKInterface = false;
        this.mUserConfigWaterMark = false;
        this.mUserConfigWaterMarkForLicenseExpire = false;
        this.mFilePath = null;
        this.bShare = userConfig.bShare;
        this.bReadOnly = userConfig.bReadOnly;
        this.bSave = userConfig.bSave;
        this.bSaveAs = userConfig.bSaveAs;
        this.bExportToPdf = userConfig.bExportToPdf;
        this.bCopyPaste = userConfig.bCopyPaste;
        this.bPreventScreenCapture = userConfig.bPreventScreenCapture;
        this.isSDKInterface = true;
    }
    
    /**
     * Used by ConfigCreator; the defaults are overwritten by readFromParcel for every field except
     * mFilePath.
     */
    public TFSDKConfig(final Parcel in) {
        this.bReadOnly = false;
        this.bShare = true;
        this.bSave = true;
        this.bSaveAs = true;
        this.bExportToPdf = true;
        this.bCopyPaste = true;
        this.bPreventScreenCapture = false;
        this.isSDKInterface = false;
        this.mUserConfigWaterMark = false;
        this.mUserConfigWaterMarkForLicenseExpire = false;
        this.mFilePath = null;
        this.readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // The write order starts with bShare, not with the declaration order. readFromParcel reads
        // in this exact sequence, so adding or moving a field means changing both methods
        // together.
        parcel.writeByte((byte)(this.bShare ? 1 : 0));
        parcel.writeByte((byte)(this.bReadOnly ? 1 : 0));
        parcel.writeByte((byte)(this.bSave ? 1 : 0));
        parcel.writeByte((byte)(this.bSaveAs ? 1 : 0));
        parcel.writeByte((byte)(this.bExportToPdf ? 1 : 0));
        parcel.writeByte((byte)(this.bCopyPaste ? 1 : 0));
        parcel.writeByte((byte)(this.bPreventScreenCapture ? 1 : 0));
        parcel.writeByte((byte)(this.isSDKInterface ? 1 : 0));
        parcel.writeByte((byte)(this.mUserConfigWaterMark ? 1 : 0));
        parcel.writeByte((byte)(this.mUserConfigWaterMarkForLicenseExpire ? 1 : 0));
    }
    
    private void readFromParcel(final Parcel parcel) {
        // Only a byte equal to 1 gives true; 0 or any other value reads as false.
        this.bShare = (parcel.readByte() == 1);
        this.bReadOnly = (parcel.readByte() == 1);
        this.bSave = (parcel.readByte() == 1);
        this.bSaveAs = (parcel.readByte() == 1);
        this.bExportToPdf = (parcel.readByte() == 1);
        this.bCopyPaste = (parcel.readByte() == 1);
        this.bPreventScreenCapture = (parcel.readByte() == 1);
        this.isSDKInterface = (parcel.readByte() == 1);
        this.mUserConfigWaterMark = (parcel.readByte() == 1);
        this.mUserConfigWaterMarkForLicenseExpire = (parcel.readByte() == 1);
    }
    
    static {
        CREATOR = new ConfigCreator();
    }

    /**
     * Rebuilds a TFSDKConfig from a parcel (TFSDKConfig.CREATOR).
     */
    static final class ConfigCreator implements Parcelable.Creator
    {
        @Override
        public final TFSDKConfig createFromParcel(final Parcel parcel) {
            return new TFSDKConfig(parcel);
        }

        @Override
        public final TFSDKConfig[] newArray(final int size) {
            return new TFSDKConfig[size];
        }
    }
}
