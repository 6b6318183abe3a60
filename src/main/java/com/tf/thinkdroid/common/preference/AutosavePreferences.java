/*
 * Maps the autosave preference keys to their minute counts, list labels and summary text.
 * AUTOSAVE_KEYS and getEntries are parallel arrays, so key i pairs with label i, and reordering
 * one without the other mismatches the preference list. getMinutes and getSummary match the key by
 * exact string equality and treat unknown keys like autosave_none. A null key throws
 * NullPointerException.
 */
package com.tf.thinkdroid.common.preference;

import android.content.Context;

import com.tf.thinkdroid.R;

/**
 * This is autosave preferences util class
 * 자동저장 옵션 값을 관리하는 클래스
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class AutosavePreferences {
    
    // autosave option
    /**
     * Auto save interval values 
     * 자동 저장 옵션 값
     * `1 min`, `2 min`, `5 min`, `10 min`, `20 min`, `30 min`, `60 min`, `Disabled`
     */
    public static final String[] AUTOSAVE_KEYS = {
           "autosave_1min"      //$NON-NLS-1$
           , "autosave_2min"    //$NON-NLS-1$
           , "autosave_5min"    //$NON-NLS-1$
           , "autosave_10min"   //$NON-NLS-1$
           , "autosave_20min"   //$NON-NLS-1$
           , "autosave_30min"   //$NON-NLS-1$
           , "autosave_60min"   //$NON-NLS-1$
           , "autosave_none"    //$NON-NLS-1$
    };
    
    /**
     * Resolves through the other methods only because it matches an entry in AUTOSAVE_KEYS.
     * getMinutes gives 5 for it, and getSummary formats its text with 5.
     */
    public static String getDefaultValue() {
        return "autosave_5min"; //$NON-NLS-1$
    }
    
    public static int getMinutes(String key) {
        // Zero comes back for autosave_none and for any unlisted key, so
        // getMinutes("autosave_15min") is 0. A value of 0 therefore stands for no autosave.
        int minute = 0;
        
        if (key.equals("autosave_1min") == true) {  //$NON-NLS-1$
            minute = 1;
        } else if (key.equals("autosave_2min") == true) { //$NON-NLS-1$
            minute = 2;
        } else if (key.equals("autosave_5min") == true) { //$NON-NLS-1$
            minute = 5;
        } else if (key.equals("autosave_10min") == true) { //$NON-NLS-1$
            minute = 10;
        } else if (key.equals("autosave_20min") == true) { //$NON-NLS-1$
            minute = 20;
        } else if (key.equals("autosave_30min") == true) { //$NON-NLS-1$
            minute = 30;
        } else if (key.equals("autosave_60min") == true) { //$NON-NLS-1$
            minute = 60;
        } 
        
        return minute;
    }
    
    public static String[] getEntries(Context context) {
        // Each label fills one format string with the minute count, and the disable text comes
        // last, in the same order as AUTOSAVE_KEYS.
        return new String[] {
            context.getString(R.string.msg_idletime_dialog_autosave_minutes, 1)
            , context.getString(R.string.msg_idletime_dialog_autosave_minutes, 2)
            , context.getString(R.string.msg_idletime_dialog_autosave_minutes, 5)
            , context.getString(R.string.msg_idletime_dialog_autosave_minutes, 10)
            , context.getString(R.string.msg_idletime_dialog_autosave_minutes, 20)
            , context.getString(R.string.msg_idletime_dialog_autosave_minutes, 30)
            , context.getString(R.string.msg_idletime_dialog_autosave_minutes, 60)
            , context.getString(R.string.msg_idletime_dialog_autosave_disable)
        };
    }

    public static String getSummary(Context context, String key) {
        // Starts with the disable text, so an unmatched key yields it. For example, autosave_10min
        // yields pref_desc_idletime_autosave formatted with 10.
        String descAutoSave = context.getString(R.string.msg_idletime_dialog_autosave_disable);
        if (key.equals("autosave_1min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 1);
        } else if (key.equals("autosave_2min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 2);
        } else if (key.equals("autosave_5min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 5);
        } else if (key.equals("autosave_10min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 10);
        } else if (key.equals("autosave_20min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 20);
        } else if (key.equals("autosave_30min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 30);
        } else if (key.equals("autosave_60min") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.pref_desc_idletime_autosave, 60);
        } else if (key.equals("autosave_none") == true) { //$NON-NLS-1$
            descAutoSave = context.getString(R.string.msg_idletime_dialog_autosave_disable);
        }
        return descAutoSave;
    }

}
