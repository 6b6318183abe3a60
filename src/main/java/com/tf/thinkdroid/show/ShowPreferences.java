/*
 * Settings screen and static accessors for the show viewer's preferences. onCreate builds the
 * screen from the XML resource and then adjusts it from the launching intent: outside an EDIT
 * action the backup-copy option is disabled, and in SDK mode the whole "others" category is
 * removed. The static getters and setters read and write the default SharedPreferences, resolving
 * each key from a string resource, so the screen and the rest of the app share one store. Autosave
 * interval changes pass through AutosaveChangeListener.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.preference.AutosavePreferences;

public class ShowPreferences extends PreferenceActivity
{
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);

    // SDKMode defaults to false, which keeps the full screen when the intent lacks the extra.
    boolean isForSDK = getIntent().getBooleanExtra("SDKMode", false);
    getIntent().getIntExtra("remaindDays", 1);

    addPreferencesFromResource(R.xml.show_preferences);

    boolean isEdit = "android.intent.action.EDIT".equals(getIntent()
        .getAction());
    PreferenceCategory pc;
    Preference p;
    Context c = getApplicationContext();
    // isEdit is false inside this block, so setEnabled below always disables the backup-copy
    // preference.
    if (isEdit == false)
    {
      pc = (PreferenceCategory) findPreference(c
          .getText(R.string.show_pref_category_others));
      if (pc != null)
      {
        p = pc.findPreference(c
            .getText(R.string.show_pref_create_backup_copy));
        if (p != null)
        {
          p.setEnabled(isEdit);
        }
      }
    }

    c = getApplicationContext();
    pc = (PreferenceCategory) findPreference(c
        .getText(R.string.show_pref_category_guides));
    if (pc != null)
    {
      p = pc.findPreference(c
          .getText(R.string.show_pref_show_center_edge_guides));
      if (p != null)
      {
        // The guide option follows the snap-to preference through Android's preference dependency
        // mechanism.
        Preference dp = pc.findPreference(c
            .getText(R.string.show_pref_snap_to));
        p.setDependency(dp.getKey());
      }
    }

    c = getApplicationContext();
    pc = (PreferenceCategory) findPreference(c
        .getText(R.string.show_pref_category_others));
    if (pc != null)
    {
      // The sesame-save checkbox is set from the stored value, which is false when nothing is
      // stored.
      p = pc.findPreference(c.getText(R.string.show_pref_sesame_save));
      if (p != null)
      {
        ((CheckBoxPreference) p).setChecked(getSesameSave(c).booleanValue());
      }
      p = pc.findPreference(c.getText(R.string.show_pref_autosave_interval));
      if (p != null)
      {
        // Entries and values come from AutosavePreferences; the current value and summary come
        // from the stored interval, or from AutosavePreferences.getDefaultValue() when none is
        // stored.
        String savePolicy = getAutosaveInterval(c);
        ListPreference lp = (ListPreference) p;
        lp.setEntries(AutosavePreferences.getEntries(c));
        lp.setEntryValues(AutosavePreferences.AUTOSAVE_KEYS);
        lp.setValue(savePolicy);
        lp.setSummary(AutosavePreferences.getSummary(c, savePolicy));
        lp.setOnPreferenceChangeListener(new AutosaveChangeListener(
          this, lp, c));
      }
      pc = (PreferenceCategory) findPreference(c
          .getText(R.string.show_pref_category_others));
      pc.addPreference(p);
    }

    if (isForSDK)
    {
      pc = (PreferenceCategory) findPreference(c
          .getText(R.string.show_pref_category_others));
      // Removing the category also drops the sesame-save, autosave and backup-copy entries found
      // in it above.
      getPreferenceScreen().removePreference(pc);
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
        if (this.getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
        }
    }
    
    getListView().setSelector(R.drawable.actionbar_item_bg);
    
    // Hides the status bar for this screen.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
  }

  /**
   * Reads the transition type, which is stored as a string. A missing value gives "1" and so 1,
   * "3" gives 3, and a non-numeric value such as "abc" falls back to 1 through the caught
   * NumberFormatException.
   */
  public static int getTransitionType(Context paramContext)
  {
	int t = 1;
	
	String transType = PreferenceManager.getDefaultSharedPreferences(paramContext)
	        .getString(paramContext.getString(R.string.show_pref_transition_type), "1");
  
    try {
    	t = Integer.parseInt(transType);
    }
    catch (NumberFormatException ignore) {
    }
    
    return t;
  }

  public static Boolean getCreateBackupCopy(Context paramContext)
  {
    return getBooleanPref(paramContext, R.string.show_pref_create_backup_copy,
        false);
  }

  public static Boolean getShowHiddenSlides(Context paramContext)
  {
    return getBooleanPref(paramContext, R.string.show_pref_show_hidden_slides,
        false);
  }

  /**
   * Ink annotations, all comments, snap-to, center/edge guides and object location default to true
   * when unset; the other flags default to false.
   */
  public static Boolean getShowInkAnnotations(Context paramContext)
  {
    return getBooleanPref(paramContext,
        R.string.show_pref_show_ink_annotations, true);
  }

  public static void setShowInkAnnotations(Context paramContext, boolean paramBoolean)
  {
    setBooleanPref(paramContext, R.string.show_pref_show_ink_annotations,
        paramBoolean);
  }

  public static Boolean getShowAllComments(Context paramContext)
  {
    return getBooleanPref(paramContext,
        R.string.show_pref_show_all_comments, true);
  }
  
  public static void setShowAllComments(Context paramContext, boolean paramBoolean)
  {
    setBooleanPref(paramContext, R.string.show_pref_show_all_comments, paramBoolean);
  }

  public static Boolean getSesameSave(Context paramContext)
  {
    return getBooleanPref(paramContext, R.string.show_pref_sesame_save, false);
  }

  /**
   * Stored as a string; when the key is absent, the default comes from
   * AutosavePreferences.getDefaultValue().
   */
  public static String getAutosaveInterval(Context paramContext)
  {
    return PreferenceManager.getDefaultSharedPreferences(paramContext).getString(
        paramContext.getString(R.string.show_pref_autosave_interval),
        AutosavePreferences.getDefaultValue());
  }

  /**
   * Writes under the same key that getAutosaveInterval reads; commit writes to disk before
   * returning.
   */
  public static void setAutosaveInterval(Context paramContext, String paramString)
  {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(paramContext);
    String paramName = paramContext
        .getString(R.string.show_pref_autosave_interval);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(paramName, paramString);
    editor.commit();
  }

  public static Boolean getSnapTo(Context paramContext)
  {
    return getBooleanPref(paramContext, R.string.show_pref_snap_to, true);
  }

  public static Boolean getShowCenterEdgeGuides(Context paramContext)
  {
    return getBooleanPref(paramContext,
        R.string.show_pref_show_center_edge_guides, true);
  }

  public static Boolean getShowObjectLocationSize(Context paramContext)
  {
    return getBooleanPref(paramContext,
        R.string.show_pref_show_object_location_size_angle, true);
  }

  public static Boolean getShowDetectShapes(Context paramContext)
  {
    return getBooleanPref(paramContext,
        R.string.show_pref_show_detect_shapes, false);
  }

  public static void setShowDetectShapes(Context paramContext, boolean paramBoolean)
  {
    setBooleanPref(paramContext, R.string.show_pref_show_detect_shapes,
        paramBoolean);
  }

  /**
   * Resolves the key from the string resource and boxes the stored boolean; paramBoolean is
   * returned when the key is absent.
   */
  private static Boolean getBooleanPref(Context paramContext, int paramId,
      boolean paramBoolean)
  {
    String paramName = paramContext.getString(paramId);
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(paramContext);
    return Boolean.valueOf(sp.getBoolean(paramName, paramBoolean));
  }

  /**
   * Uses the same key lookup as getBooleanPref; commit writes to disk before returning.
   */
  private static void setBooleanPref(Context paramContext, int paramId,
      boolean paramBoolean)
  {
    String paramName = paramContext.getString(paramId);
    SharedPreferences.Editor editor = PreferenceManager
        .getDefaultSharedPreferences(paramContext).edit();
    editor.putBoolean(paramName, paramBoolean);
    editor.commit();
  }
  
  @Override  
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    
    // The action bar's up arrow closes the screen; other items go to the default handling.
    if (item.getItemId() == android.R.id.home) {
      finish();
    } else {
      result = super.onOptionsItemSelected(item);
    }
    
    return result;
  }

    static final class AutosaveChangeListener implements Preference.OnPreferenceChangeListener
    {
      final ShowPreferences activity;
      final ListPreference lp;
      final Context context;

      AutosaveChangeListener(ShowPreferences paramShowPreferences, ListPreference paramListPreference, Context paramContext)
      {
        this.lp = paramListPreference;
        this.context = paramContext;
        this.activity = paramShowPreferences;
      }

      /**
       * Updates the list's summary and value itself and also persists the value through
       * setAutosaveInterval; returning true lets the framework accept the change too.
       */
      public final boolean onPreferenceChange(Preference preference, Object newValue)
      {
        String value = newValue.toString();

        this.lp.setSummary(AutosavePreferences.getSummary(this.context, value));
        this.lp.setValue(value);

        ShowPreferences.setAutosaveInterval(this.context, value);

        return true;
      }
    }
}
