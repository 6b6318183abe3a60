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
  boolean searchable = true;
  boolean textSelectable = true;
  boolean rendering;
  boolean readingView;
  boolean scrollable = true;
  boolean zoomLocked;
  boolean selectionMode;
  int align = PDFLib.VIEW_ALIGN_HCENTER;
  int zoomLevel = 1;
  int reflowZoom = 10000;
  int pendingPage;
  int currentPage = 1;
  int[] zoomLevels = { 2500, 5000, 7500, 10000, 15000, 20000, 30000, 40000 };
  final Point scrollPos = new Point();
  final ViewLocation viewLocation = new ViewLocation();
}
