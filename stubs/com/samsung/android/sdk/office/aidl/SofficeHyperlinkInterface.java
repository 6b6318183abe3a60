// Stand-in for the Samsung office SDK's AIDL hyperlink of an extracted page
// (com.samsung.android.sdk.office.aidl.SofficeHyperlinkInterface); handed to the client as it is.
package com.samsung.android.sdk.office.aidl;

public interface SofficeHyperlinkInterface {
}
