/*
 * Stands in for the support library's multidex Application (obfuscated android.support.c.e).
 * On platforms before Android 5 it loads the secondary dex files of the APK when the application
 * is attached; Android 5 and later, and the JVM, load every class without it, so the base
 * Application does the whole work here.
 */
package android.support.c;

import android.app.Application;

public class e extends Application {
}
