/*
 * Writes the screen's modified annotations to the path of the second file passed in. The first
 * file is not used.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.R$string;

import java.io.File;

final class RenderScreen$1
  implements FileSaveCallback
{
  final RenderScreen screen;

  RenderScreen$1(RenderScreen screen)
  {
    this.screen = screen;
  }

  @Override
  public final void saveAnnotations(File paramFile1, File paramFile2)
  {
    String str = paramFile2.getPath();
    try
    {
      this.screen.rv.saveModifiedAnnots(str, true, false);
      return;
    }
    catch (Exception localException)
    {
      AppUtils.showMessage(this.screen.getApplicationContext(), R$string.tfp_err_operation_failed, false, false);
      try
      {
        // The error message is shown first, then the partial output file is deleted. A
        // SecurityException from delete is ignored.
        paramFile2.delete();
        return;
      }
      catch (SecurityException localSecurityException) {}
    }
  }
}
