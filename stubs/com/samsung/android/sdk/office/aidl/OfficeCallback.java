// Stand-in for the Samsung office SDK's AIDL client callback (com.samsung.android.sdk.office.aidl.
// OfficeCallback), handed along with each task; no member of it is called here.
package com.samsung.android.sdk.office.aidl;

public interface OfficeCallback {
}
