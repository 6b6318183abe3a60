/*
 * Builds, with PDFBox, the one three-page Letter document the PDF tests read, optionally
 * password-protected, and opens a file the way the system would, through the app's launcher. make
 * first writes each page's content stream, then adds annotations, an outline and metadata by page
 * index, and encrypts last before saving, so the protection covers everything added. open relies
 * on the launcher starting its next activity during onCreate alone. It loads the started
 * activity's class by name and brings it up visible.
 */
package com.tf.thinkdroid.pdf;

import static org.robolectric.Shadows.shadowOf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

/** The documents the PDF tests open, made with PDFBox. */
public final class TestPdfs
{
  /**
   * Three Letter pages: text on each ("harbour" on pages 1 and 3), a red image and a web link on
   * page 1, a comment on page 2, an outline to page 3.
   */
  public static File make(TemporaryFolder tmp, String password)
    throws Exception
  {
    // The name depends only on whether a password is given; TemporaryFolder.newFile throws if the
    // file exists, so each kind can be made once per folder, and other tests rely on the name
    // "doc.pdf".
    File file = tmp.newFile("doc" + (password != null ? "-locked" : "") + ".pdf");
    PDDocument doc = new PDDocument();
    // A standard 14 font needs no font file embedded.
    PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
    String[] texts = { "First page with a picture. Visit www.example.com today.",
                       "Second page: the quick brown fox.", "Third page ends here." };

    for (int i = 0; i < 3; i++)
    {
      // PDF coordinates start at the lower-left corner and are in points (1/72 inch); a Letter
      // page is 612 by 792.
      PDPage page = new PDPage(PDRectangle.LETTER);
      doc.addPage(page);

      PDPageContentStream cs = new PDPageContentStream(doc, page);
      cs.beginText();
      cs.setFont(font, 12);
      // 720 up from the bottom of a 792 pt page is 72 pt below its top.
      cs.newLineAtOffset(72, 720);
      cs.showText(texts[i]);
      cs.endText();
      // Indexes 0 and 2 are pages 1 and 3, so a search for "harbour" finds exactly two matches.
      if (i != 1)
      {
        cs.beginText();
        cs.setFont(font, 12);
        cs.newLineAtOffset(72, 690);
        cs.showText("Ships wait in the harbour.");
        cs.endText();
      }
      if (i == 0)
      {
        // A 10 by 10 bitmap of pure red, stretched to 144 pt square with its lower-left corner at
        // (72, 400): it covers 72..216 pt across and, counting from the top, 792 - 544 = 248 to
        // 392 pt down.
        BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 10; y++)
          for (int x = 0; x < 10; x++)
            red.setRGB(x, y, 0xFF0000);
        cs.drawImage(LosslessFactory.createFromImage(doc, red), 72, 400, 144, 144);
      }
      // Each stream is closed before the next page is made and before annotations are added.
      cs.close();
    }

    PDAnnotationLink link = new PDAnnotationLink();
    PDActionURI uri = new PDActionURI();
    uri.setURI("http://example.org/doc");
    link.setAction(uri);
    // The link's box is 100 by 20 pt with its lower-left corner at (72, 300) on page 1.
    link.setRectangle(new PDRectangle(72, 300, 100, 20));
    doc.getPage(0).getAnnotations().add(link);

    PDAnnotationText note = new PDAnnotationText();
    note.setContents("Check this");
    // The note's 20 pt box on page 2 spans 300..320 pt across and 272..292 pt from the top (792 -
    // 520 = 272).
    note.setRectangle(new PDRectangle(300, 500, 20, 20));
    doc.getPage(1).getAnnotations().add(note);

    PDDocumentOutline outline = new PDDocumentOutline();
    PDOutlineItem item = new PDOutlineItem();
    // The single top-level outline item shows the whole third page; it has no children.
    PDPageFitDestination dest = new PDPageFitDestination();
    dest.setPage(doc.getPage(2));
    item.setDestination(dest);
    item.setTitle("Chapter 3");
    outline.addLast(item);
    doc.getDocumentCatalog().setDocumentOutline(outline);

    doc.getDocumentInformation().setTitle("Engine test");
    Calendar created = Calendar.getInstance();
    created.set(2020, Calendar.MARCH, 4, 5, 6, 7);
    doc.getDocumentInformation().setCreationDate(created);

    // The given password becomes the user password, with a separate owner password and default
    // permissions; this must come before save, and a null password leaves the file unencrypted.
    if (password != null)
      doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
    doc.save(file);
    doc.close();
    return file;
  }

  /**
   * Sends a VIEW of file to TFLauncherActivity, as a file manager does, and shows the activity
   * the launcher starts.
   */
  public static Activity open(File file)
    throws Exception
  {
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/pdf");
    // An explicit component means no intent resolution is needed to reach the launcher.
    view.setClassName("com.jallenor.entmail.and", TFLauncherActivity.class.getName());
    // Only create() is run, because the launcher forwards the VIEW from onCreate; an activity
    // started later would not be captured here.
    Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
    // If the launcher started nothing this is null, and the next lines throw.
    Intent started = shadowOf(launcher).getNextStartedActivity();
    // Clearing the queue keeps this intent from being seen by later lookups on the launcher.
    shadowOf(launcher).clearNextStartedActivities();
    // The class named by the forwarded intent is loaded, and asSubclass throws if it is not an
    // Activity.
    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
    // visible() attaches the window, so the viewer's views are laid out with real sizes.
    return Robolectric.buildActivity(type, started).setup().visible().get();
  }
}
