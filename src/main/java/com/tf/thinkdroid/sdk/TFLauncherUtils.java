/*
 * Decides whether a file can be opened through the SDK and builds the intent that launches it.
 * isSupportedFormat scans the host package's activities, records activity class names by their
 * description string in static CLASS_* fields, and maps the file extension to a module group. Each
 * group needs a BuildConst flag, read by reflection, and at least one recorded activity. Intents
 * always target TFLauncherActivity with a file URI. Path helpers split off extensions for both
 * slash styles, and storage helpers report free external space.
 */
package com.tf.thinkdroid.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.StatFs;

import com.tf.base.BuildConst;
import com.tf.common.util.PlatformUtil;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;

public class TFLauncherUtils {
    private static final char EXTENSION_SEPARATOR = '.';

    /**
     * Both separators are honoured on every platform, so Windows-style paths parse the same as
     * Unix ones.
     */
    private static final char UNIX_SEPARATOR = '/';
    private static final char WINDOWS_SEPARATOR = '\\';

    // Activity description strings used to find each module's activity class.
    private static final String[] DESCRIPTION_NAMES = { "CALC", "CALC2", "CALC3", "SHOW", "SHOW2", "SHOW3", "WRITE", "WRITE2", "WRITE3", "PDF", "HWPVIEWER"};
    /**
     * Only these extensions may be created through newDocument.
     */
    private static final String[] NEW_DOCUMENT_EXTENTION = { "ppt", "pptx", "xls", "xlsx", "doc", "docx", "txt" };

    private static String sPackageName = "com.tf.thinkdroid";

    /**
     * Filled only as a side effect of isSupportedFormat and never cleared, so names found by an
     * earlier scan persist. Callers only compare them against null.
     */
    private static String CLASS_CALC = null;
    private static String CLASS_SHOW = null;
    private static String CLASS_WRITE = null;

    private static String CLASS_CALC2 = null;
    private static String CLASS_SHOW2 = null;
    private static String CLASS_WRITE2 = null;

    private static String CLASS_CALC3 = null;
    private static String CLASS_SHOW3 = null;
    private static String CLASS_WRITE3 = null;

    private static String CLASS_PDF = null;
    private static String CLASS_HWPVIEWER = null;

    /**
     * Caches BuildConst.class as the reflection target for the feature-flag lookups.
     */
    private static Class mCls = null;

    /**
     * Names of public static boolean fields looked up on BuildConst. A missing or unreadable field
     * counts as true, except the sandbox flag, which counts as false.
     */
    private static String CONST_FIELD_NAME_READ_ONLY = "SDK_READ_ONLY";
    private static String CONST_FIELD_NAME_HWP = "ENABLE_SDK_HWP";
    private static String CONST_FIELD_NAME_SHOW = "ENABLE_SDK_SHOW";
    private static String CONST_FIELD_NAME_CALC = "ENABLE_SDK_CALC";
    private static String CONST_FIELD_NAME_WRITE = "ENABLE_SDK_WRITE";
    private static String CONST_FIELD_NAME_PDF = "ENABLE_SDK_PDF";
    private static String CONST_FIELD_NAME_SANBOX_ONLY = "SDK_SANDBOX_ONLY";

    // SDK Supported Document Types
    public static final String[] WRITE_EXTENSIONS = { "txt", "rtf", "doc", "docx", "dot", "dotx", "hwdt", "wbk" };
    public static final String[] CALC_EXTENSIONS = { "xls", "xlsx", "csv", "xlt", "xltx", "xlsm", "cbk" };
    public static final String[] SHOW_EXTENSIONS = { "ppt", "pptx", "pps", "ppsx", "pot", "potx", "sbk" };
    public static final String[] ADDITIONAL_EXTENSIONS = { "pdf", "zip" };
    public static final String[] DRM_EXTENSIONS = { "dcf", "dm", "odf", "o4a", "o4v", "jad", "jar" };
    public static final String[] PDF_EXTENSIONS = { "pdf" };
    public static final String[] HWP_EXTENSIONS = {"hwp", "hwt"};
    public static final String[] HWORD_EXTENSIONS = {"word"};
    /**
     * The single-entry H* tables are merged into the calc and show checks.
     */
    public static final String[] HCELL_EXTENSIONS = {"cell"};
    public static final String[] HSHOW_EXTENSIONS = {"show"};

    /**
     * Needs a non-null path: getExtension returns null for null, and toLowerCase would then throw.
     * For example, "report.DOCX" gives "docx" and matches, while "a.tar.gz" gives "gz" and does
     * not.
     */
    public static boolean isNewDocumentSupportedFormat(String filePath) {
        boolean bRet = false;
        String ext = getExtension(filePath).toLowerCase();

        for (String str : NEW_DOCUMENT_EXTENTION) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }

        }

        return bRet;
    }

    /**
     * Succeeds only when the extension falls in a group whose BuildConst flag is true and for
     * which at least one activity was recorded.
     */
    public static boolean isSupportedFormat(Context context, String filePath) {
        String ext = getExtension(filePath).toLowerCase();
        String pack = context.getPackageName();
        PackageManager pkgMgr = context.getPackageManager();
        try {
            PackageInfo info = pkgMgr
                    .getPackageInfo(pack, PackageManager.GET_ACTIVITIES);
            for (ActivityInfo activity : info.activities) {
                // A descriptionRes of 0 means the activity has no description, so it cannot match
                // any module name.
                if (activity.descriptionRes != 0) {
                    // Matching is case-insensitive against DESCRIPTION_NAMES. Each activity fills
                    // at most one slot, and a later activity with the same description overwrites
                    // an earlier one.
                    String des = context.getString(activity.descriptionRes);
                    if (des.equalsIgnoreCase(DESCRIPTION_NAMES[0])) {
                        CLASS_CALC = activity.name;
                    } else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[1])) {
                        CLASS_CALC2 = activity.name;
                    } else if(des.equalsIgnoreCase(DESCRIPTION_NAMES[2]))
                    {
                        CLASS_CALC3 = activity.name;
                    }
                    else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[3])) {
                        CLASS_SHOW = activity.name;
                    }
                    else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[4])) {
                        CLASS_SHOW2 = activity.name;
                    } else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[5])){
                        CLASS_SHOW3 = activity.name;
                    } else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[6])) {
                        CLASS_WRITE = activity.name;
                    }
                    else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[7])) {
                        CLASS_WRITE2 = activity.name;

                    }
                    else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[8])) {
                        CLASS_WRITE3 = activity.name;
                    } else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[9])) {
                        CLASS_PDF = activity.name;
                    } else if (des.equalsIgnoreCase(DESCRIPTION_NAMES[10])) {
                        CLASS_HWPVIEWER = activity.name;
                    }
                }
            }
        }catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the scan is skipped and CLASS_* keep whatever earlier
            // calls stored.
            e.printStackTrace();
        }

        // Groups are tried in order calc, show, write, pdf, hwp. For example, "deck.show" lands in
        // show through HSHOW_EXTENSIONS and then needs ENABLE_SDK_SHOW and one CLASS_SHOW* value.
        if (isCalcExtension(ext)) {
            if (isSupportedCalc() == true) {
                if (CLASS_CALC == null && CLASS_CALC2 == null && CLASS_CALC3 == null)
                        return false;
            } else
                return false;
        } else if (isShowExtension(ext)) {
            if (isSupportedShow() == true) {
                if (CLASS_SHOW == null && CLASS_SHOW2 == null && CLASS_SHOW3 == null)
                return false;
            } else
                return false;
        } else if (isWriteExtension(ext)) {
            if (isSupportedWrite() == true) {
                if (CLASS_WRITE == null && CLASS_WRITE2 == null && CLASS_WRITE3 == null)
                return false;
            } else
                return false;
        } else if (isPdfExtension(ext)) {
            if (isSupportedPdf() == true) {
                if (CLASS_PDF == null)
                    return false;
            } else
                return false;
        } else if (isHwpExtension(ext)) {
            if (isSupportedHwp() == true) {
                // HWP also needs the viewer activity class to load at runtime, on top of the flag
                // and the description match.
                if (CLASS_HWPVIEWER == null || isIncludeHwpViewer() == false)
                    return false;
            } else
                return false;
        } else {
            // Any other extension is rejected, including "" for a name with no dot.
            return false;
        }

        return true;
    }

    /**
     * Class.forName probes whether the HWP viewer activity is linked into the app. A
     * ClassNotFoundException prints its trace and yields false.
     */
    private static boolean isIncludeHwpViewer() {
        boolean ret = false;

        try {
            Class.forName("com.lordedor.office.LordedorHwpViewerActivity");
            ret = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Each is*Extension helper is a linear, case-insensitive search over its table.
     */
    private static boolean isHwpExtension(String ext) {
        boolean bRet = false;

        for (String str : HWP_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    private static boolean isPdfExtension(String ext) {
        boolean bRet = false;

        for (String str : PDF_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    private static boolean isWriteExtension(String ext) {
        boolean bRet = false;

        for (String str : WRITE_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * The HSHOW loop runs even after a match, but it can only set the result to true.
     */
    private static boolean isShowExtension(String ext) {
        boolean bRet = false;

        for (String str : SHOW_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }
        }

        for (String str : HSHOW_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * Same two-table search as isShowExtension, using CALC_EXTENSIONS and HCELL_EXTENSIONS.
     */
    private static boolean isCalcExtension(String ext) {
        boolean bRet = false;

        for (String str : CALC_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
    }
        }

        for (String str : HCELL_EXTENSIONS) {
            if (str.equalsIgnoreCase(ext)) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * getLaunchActivityClass never returns null, so this always returns an intent.
     * FLAG_ACTIVITY_NEW_TASK is needed because Android rejects startActivity from a non-Activity
     * context without it.
     */
    public static Intent getModuleIntent(Context context, String filePath) {
        Class cls = getLaunchActivityClass(filePath);
        Uri contentUri = Uri.fromFile(new File(filePath));
        Intent retIntent = null;

        if (cls != null) {
            retIntent = new Intent(context, cls);
            retIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            retIntent.putExtra("lordedor.action.key.sdk.interface.ENABLE", true);
            retIntent.setData(contentUri);
        }

        return retIntent;
    }

    /**
     * Copies the caller's intent, then overrides its component and data. Unlike the two-argument
     * form, it adds no NEW_TASK flag and relies on the copied flags.
     */
    public static Intent getModuleIntent(Context context, String filePath, Intent intent) {
        Class cls = getLaunchActivityClass(filePath);
        Uri contentUri = Uri.fromFile(new File(filePath));
        Intent retIntent = null;

        if (cls != null) {
            retIntent = new Intent(intent);
            retIntent.setClass(context, cls);
            retIntent.putExtra("lordedor.action.key.sdk.interface.ENABLE", true);
            retIntent.setData(contentUri);
        }

        return retIntent;
    }

    /**
     * The path is ignored; every format launches the same activity, which dispatches further.
     */
    private static Class getLaunchActivityClass(String filePath) {
        return TFLauncherActivity.class;
    }

    /**
     * Gets the extension of a filename.
     * <p>
     * This method returns the textual part of the filename after the last dot.
     * There must be no directory separator after the dot.
     *
     * <pre>
     * foo.txt     --> "txt"
     * a/b/c.jpg   --> "jpg"
     * a/b.txt/c   --> ""
     * a/b/c       --> ""
     * </pre>
     * <p>
     * The output will be the same irrespective of the machine that the code is
     * running on.
     *
     * @param filename
     *            the filename to retrieve the extension of.
     * @return the extension of the file or an empty string if none exists
     */
    public static String getExtension(String filename) {
        // Null yields null rather than "". An input like "file." gives index 4 and an empty
        // extension.
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return "";
        } else {
            return filename.substring(index + 1);
        }
    }

    /**
     * Returns the name of the given path without the extension.
     *
     * @param filename
     *            the path to get the pure name from
     * @return the pure name of the filename
     */
    public static String getPureFileName(String filename) {
        // The directory part is kept, e.g. "a/b/c.txt" gives "a/b/c".
        if (filename == null) {
            return null;
        }
        int index = indexOfExtension(filename);
        if (index == -1) {
            return filename;
        } else {
            return filename.substring(0, index);
        }
    }

    /**
     * Returns the index of the last extension separator character, which is a
     * dot.
     * <p>
     * This method also checks that there is no directory separator after the
     * last dot. To do this it uses {@link #indexOfLastSeparator(String)} which
     * will handle a file in either Unix or Windows format.
     * <p>
     * The output will be the same irrespective of the machine that the code is
     * running on.
     *
     * @param filename
     *            the filename to find the last path separator in, null returns
     *            -1
     * @return the index of the last separator character, or -1 if there is no
     *         such character
     */
    public static int indexOfExtension(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPos = filename.lastIndexOf(EXTENSION_SEPARATOR);
        int lastSeparator = indexOfLastSeparator(filename);
        // A separator after the last dot means the dot is in a directory name. For example,
        // "a/b.txt/c" has its dot at 3 and a separator at 7, so the result is -1.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    /**
     * Returns the index of the last directory separator character.
     * <p>
     * This method will handle a file in either Unix or Windows format. The
     * position of the last forward or backslash is returned.
     * <p>
     * The output will be the same irrespective of the machine that the code is
     * running on.
     *
     * @param filename
     *            the filename to find the last path separator in, null returns
     *            -1
     * @return the index of the last separator character, or -1 if there is no
     *         such character
     */
    public static int indexOfLastSeparator(String filename) {
        if (filename == null) {
            return -1;
        }
        int lastUnixPos = filename.lastIndexOf(UNIX_SEPARATOR);
        int lastWindowsPos = filename.lastIndexOf(WINDOWS_SEPARATOR);
        // With neither separator present, both indexes are -1 and so is the result.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount reports no external memory.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns free bytes, or -1 when storage is not mounted. The block count is a long, so the
     * product is computed in long arithmetic.
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    public static boolean checkAvailableExternalMemorySize() {
        boolean bRet = false;
        long size = getAvailableExternalMemorySize();

        // The required free space depends on PlatformUtil.isLargeStorageRequired. A -1 from
        // unmounted storage is below either threshold, so it always fails.
        if (size >= (PlatformUtil.isLargeStorageRequired() == true ? 0x7800000 : 0x1400000))
            bRet = true;

        return bRet;
    }

    /**
     * Reads a static boolean field by name with getBoolean(null). It defaults to true, so a
     * missing field, a non-boolean field or an access error leaves the feature enabled.
     */
    private static boolean getBuildConstValue(String name) {
        boolean bRet = true;

        if (mCls == null) {
            try {
                mCls = BuildConst.class;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if( mCls != null ) {
            try {
                bRet = mCls.getField(name).getBoolean(null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }

        return bRet;
    }

    private static boolean isSupportedHwp() {
        return getBuildConstValue(CONST_FIELD_NAME_HWP);
    }

    private static boolean isSupportedShow() {
        return getBuildConstValue(CONST_FIELD_NAME_SHOW);
    }

    private static boolean isSupportedCalc() {
        return getBuildConstValue(CONST_FIELD_NAME_CALC);
    }

    private static boolean isSupportedWrite() {
        return getBuildConstValue(CONST_FIELD_NAME_WRITE);
    }

    private static boolean isSupportedPdf() {
        return getBuildConstValue(CONST_FIELD_NAME_PDF);
    }

    public static boolean isSDKReadOnly() {
        return getBuildConstValue(CONST_FIELD_NAME_READ_ONLY);
    }

    /**
     * Same reflective lookup as getBuildConstValue, but it defaults to false, so sandbox-only mode
     * is on only when the field exists and reads true.
     */
    public static boolean isSDKSandboxOnly() {
        boolean bRet = false;

        if (mCls == null) {
            try {
                mCls = BuildConst.class;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if( mCls != null ) {
            try {
                bRet = mCls.getField(CONST_FIELD_NAME_SANBOX_ONLY).getBoolean(null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }

        return bRet;
    }
}
