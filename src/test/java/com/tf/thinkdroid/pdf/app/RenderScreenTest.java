package com.tf.thinkdroid.pdf.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.pdf.TestPdfs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 1: a VIEW of a PDF file reaches TFLauncherActivity, which starts the viewer on its first page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class RenderScreenTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void openPdfAndShowFirstPage()
    throws Exception
  {
    File file = TestPdfs.make(tmp, null);
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
    view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
    Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
    Intent started = shadowOf(launcher).getNextStartedActivity();
    assertEquals(RenderScreen.class.getName(), started.getComponent().getClassName());

    RenderScreen screen = Robolectric.buildActivity(RenderScreen.class, started).create().get();
    assertEquals(3, screen.rv.getNumPages());
    assertEquals(1, screen.rv.getPageNum());
  }
}
