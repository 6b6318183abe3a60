/*
 * Opens the SDK's HWP screen on files it cannot show and collects the error codes its listener
 * receives. open sets the listener before create, so codes raised while creating reach it, and
 * returns a fresh list for each activity.
 */
package com.tf.thinkdroid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's HWP screen: the viewer's engine errors reach the host as the SDK's codes (the HWP
 * engine is a stand-in that reads no HWP) and the screen stays for the host to close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class WrapperHwpViewerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private List<Integer> open(File file)
  {
    final List<Integer> codes = new ArrayList<Integer>();
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    view.setClassName("com.jallenor.entmail.and", WrapperHwpViewerActivity.class.getName());
    ActivityController<WrapperHwpViewerActivity> c = Robolectric.buildActivity(WrapperHwpViewerActivity.class, view);
    // The listener is set on the uncreated activity; setting it after create would miss codes
    // raised during create.
    c.get().setErrorCodeListener(new IErrorCodeListener()
    {
      public void onErrorCode(int errorCode)
      {
        codes.add(errorCode);
      }
    });
    // Only create runs; the codes arrive during it, so no later lifecycle step is needed.
    c.create();
    // After an error the screen stays open, leaving it to the host to close.
    assertFalse(c.get().isFinishing());
    return codes;
  }

  @Test
  public void engineErrorsReachTheHost()
    throws Exception
  {
    // A path that does not exist and an existing empty file (newFile creates zero bytes) each give
    // one code, and the two codes differ.
    assertEquals("[30002]", open(new File(tmp.getRoot(), "missing.hwp")).toString());
    assertEquals("[30004]", open(tmp.newFile("letter.hwp")).toString());
  }
}
