/*
 * Holds the changing state of one opened document for RenderView as plain package fields with no
 * logic of their own; RenderView reads and writes them directly and builds a new instance whenever
 * a document is opened.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.net.Uri;

import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.RenderOptions;

import java.io.File;

/**
 * What a RenderView shows: the document and where it came from, the layout, the zoom (zoomLevel:
 * 0 fit page, 1 fit width, 2 fit height, 3 fit portrait, else percent times 100), page or
 * reading (reflow) view, the scroll position and the current page.
 */
final class RenderState
{
  PdfDocumentCore document;
  RenderOptions options;
  RenderLayout layout;
  Uri uri;
  String fileName;
  String filePath;
  String path;
  String displayName;
  String password;
  File file;
  String contentFile;
  boolean loaded;
  boolean noPages;
  /**
   * Searching and text selection start allowed; opening narrows them.
   */
  boolean searchable = true;
  boolean textSelectable = true;
  boolean rendering;
  boolean readingView;
  boolean scrollable = true;
  boolean zoomLocked;
  boolean selectionMode;
  boolean loading;
  /** Where the document was imported from (a content URI read into a temporary file), or null. */
  Uri importedSource;
  /** The page the current interaction works on; its points are given in that page's units. */
  int transform = 1;
  /** The page being read aloud or otherwise worked on. */
  int pageNum = 1;
  /** Turn of the pages in degrees (0, 90, 180, 270). */
  int rotation;
  ViewSize viewSize = new ViewSize();
  int align = PDFLib.VIEW_ALIGN_HCENTER;
  /**
   * Starts at 1, fit width.
   */
  int zoomLevel = 1;
  /**
   * The reading view's own zoom, starting at 100 percent.
   */
  int reflowZoom = 10000;
  /**
   * A page to go to after the next frame is drawn; onDraw clears it and shows the page when it is
   * above 0.
   */
  int pendingPage;
  int currentPage = 1;
  /**
   * Pinch zoom is clamped between the first and the last entry, so the list must stay in ascending
   * order.
   */
  int[] zoomLevels = { 2500, 5000, 7500, 10000, 15000, 20000, 30000, 40000 };
  final Point scrollPos = new Point();
  final ViewLocation viewLocation = new ViewLocation();
}
