/*
 * Stands in for the support library's multidex Application (android.support.multidex.MultiDexApplication).
 * On platforms before Android 5 it loads the secondary dex files of the APK when the application
 * is attached; Android 5 and later, and the JVM, load every class without it, so the base
 * Application does the whole work here.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
