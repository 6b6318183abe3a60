/*
 * Holds at most one document at a time, in one of five states told apart by which field is set:
 * pdf for an opened PDF, pdfPages for a PDF being made, show for slides, writeId above 0 for a
 * word processor document, and book for a workbook. openDocument and newDocument both close first,
 * so each starts from no state. The query methods check these fields and return 0, -1 or null when
 * their kind of document is not loaded. documentType starts as the type bound for and is replaced
 * by an opened file's type.
 */
package com.tf.thinkdroid.common.service;

import java.awt.Dimension;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.tf.cvcalc.doc.BookModelContext;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.dex.CVCalcFilterProvider;
import com.tf.drawing.RectangularBounds;
import com.tf.io.XFile;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.util.SlideUtil;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.thinkdroid.calc.LoaderFilterFactory;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.pdf.app.PDFLib;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.sdk.TFLauncherUtils;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.view.SlideBitmapFactory;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

/**
 * The office service's document work, done by the suite's engines: a PDF is read and drawn by
 * the PDF engine (PDFLib) and made from page images by its image writer; slides are read, drawn,
 * made, given pictures and written by the presentation model; a word processor document is read
 * and its pages drawn by the word processor's engine; a workbook is read for its sheets (its
 * pages are drawn only by the viewer's screen). Pages count from 0.
 */
public class OfficeDocumentHandler implements DocumentHandler {

	/**
	 * Used for document sessions, the slide renderer and the cache directory.
	 */
	private final Context context;

	/** The type bound for, until a file opened gives its own */
	private int documentType;

	/**
	 * Set only by openDocument for a PDF it read.
	 */
	private PDFLib pdf;

	/** A made PDF's pages: the image file each shows, null for a blank page */
	private ArrayList<String> pdfPages;

	private ShowDoc show;

	/**
	 * The session a slide or workbook document was loaded or made through; the slide writer needs
	 * it when saving.
	 */
	private DocumentSession session;

	/**
	 * The word processor engine's handle: above 0 means open, -1 means none.
	 */
	private int writeId = -1;

	private Workbook2 book;

	/**
	 * The page size given to newDocument. Made PDF pages and blank pages use it, and it sets the
	 * height-to-width ratio of new slides.
	 */
	private int width;

	private int height;

	public OfficeDocumentHandler(Context context, int documentType) {
		this.context = context;
		this.documentType = documentType;
	}

	public void initialize(boolean lengthKnown) {
		// lengthKnown is not used; initializing only drops the current document.
		closeDocument();
	}

	public int getDocumentType() {
		return documentType;
	}

	/** The document type of a file, by its extension; 0 for none the suite reads. */
	static int typeOf(String path) {
		String ext = ServiceFileUtil.getExtension(path);
		if (contains(TFLauncherUtils.PDF_EXTENSIONS, ext)) {
			return OfficeBaseService.DOCUMENT_TYPE_PDF;
		} else if (contains(TFLauncherUtils.SHOW_EXTENSIONS, ext) || ext.equals("odp")) {
			return OfficeBaseService.DOCUMENT_TYPE_SLIDE;
		} else if (contains(TFLauncherUtils.CALC_EXTENSIONS, ext)) {
			return OfficeBaseService.DOCUMENT_TYPE_SHEET;
		} else if (contains(TFLauncherUtils.WRITE_EXTENSIONS, ext)) {
			return OfficeBaseService.DOCUMENT_TYPE_WORD;
		}
		// Not one of the four types, so openDocument refuses the file.
		return 0;
	}

	private static boolean contains(String[] extensions, String ext) {
		for (String e : extensions) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	public int openDocument(String path, float zoom, int width, int height, String password, long maxFileSize) {
		// Closing first leaves no earlier state behind, whatever the kind of the new file.
		closeDocument();
		int type = typeOf(path);
		// An unknown extension, or a path that is not a regular file, fails before any engine is
		// used; documentType keeps its previous value.
		if (type == 0 || !new File(path).isFile()) {
			return -1;
		}
		// From here on the file's own type replaces the bound type, and later calls use it.
		documentType = type;
		try {
			switch (type) {
			case OfficeBaseService.DOCUMENT_TYPE_PDF:
				pdf = new PDFLib();
				// The page count is not asked for here; getTotalPageNum asks the engine.
				pdf.openDocument(Uri.fromFile(new File(path)), password);
				return 0;
			case OfficeBaseService.DOCUMENT_TYPE_SLIDE:
				session = new AndroidDocumentSession(context, Uri.fromFile(new File(path)).toString());
				ShowDocSession showSession = new ShowDocSession(session, path, false, false, context, null);
				showSession.openDocument();
				// The open counts only when the session reached STATE_LOADED.
				if (showSession.getState() != ShowDocSession.STATE_LOADED) {
					return -1;
				}
				show = showSession.document;
				return 0;
			case OfficeBaseService.DOCUMENT_TYPE_SHEET:
				session = new AndroidDocumentSession(context, Uri.fromFile(new File(path)).toString());
				book = new Workbook2();
				int filter = CVCalcFilterProvider.getFilterFactory().getFilterTypeByRoBinary(path,
						RoBinary.fromFile(new File(path)), session);
				// The filter type found from the file's contents decides which loader fills book.
				BookFilter loader = new LoaderFilterFactory().createFilterOrFallback(session, filter, path, book);
				new BookModelContext(book);
				loader.setFileFilterContext(new FileFilterContext(new XFile(path)));
				// A failed load clears book, so the sheet queries report no workbook.
				if (!loader.doFilter()) {
					book = null;
					return -1;
				}
				return 0;
			default:
				// Given typeOf's four values, only the word processor type reaches default.
				writeId = WriteInterface.getWriteInterface().openDocument(documentType, path);
				// The engine's handle has to be positive; 0 or less means the open failed.
				return writeId > 0 ? 0 : -1;
			}
		} catch (EncryptedException e) {
			// EncryptedException returns -12 straight away, without the closeDocument that every
			// other failure runs.
			return -12;
		} catch (Exception e) {
			closeDocument();
			return -1;
		}
	}

	public PageExtractResult getPageExtract(int page, int width, int height, String imagePath, int color, boolean drawAnnotation) {
		Bitmap image = null;
		if (pdf != null) {
			// PDFLib numbers pages from 1 and the service from 0, hence page + 1.
			image = pdf.getBitmap(page + 1, width, height);
		} else if (show != null && page >= 0 && page < show.getSlideCount()) {
			Slide slide = show.getSlide(page);
			slide.ensureContent();
			Dimension paper = show.getPageSetup()._paperSize;
			// Fits the paper into the requested box and keeps its shape. For example, 960 x 540
			// paper in a 480 x 480 box gives scale 0.5 and a 480 x 270 bitmap.
			float scale = Math.min((float) width / paper.width, (float) height / paper.height);
			image = SlideBitmapFactory.createSlideBitmapWithConfig(new SlideRenderer(context), slide,
					Math.round(paper.width * scale), Math.round(paper.height * scale), Bitmap.Config.ARGB_8888);
		} else if (writeId > 0 && page >= 0 && page < getTotalPageNum()) {
			PageInfo info = new PageInfo();
			WriteInterface.getWriteInterface().getPageInfo(writeId, info);
			float scale = Math.min((float) width / info.width, (float) height / info.height);
			image = Bitmap.createBitmap(Math.round(info.width * scale), Math.round(info.height * scale), Bitmap.Config.ARGB_8888);
			// Starts white, so any area drawPage does not paint shows as white.
			image.eraseColor(Color.WHITE);
			WriteInterface.getWriteInterface().drawPage(documentType, writeId, page, image);
		}
		// A workbook, a made document or a page out of range gives null here.
		return image == null ? null : new PageExtractResult(image, null);
	}

	public int getSheetNumOfPage(int page) {
		// For a workbook, each page is one sheet: the sheet number equals the page, and the page
		// within the sheet is always 0.
		return book != null ? page : -1;
	}

	public int getSheetPageOfPage(int page) {
		return book != null ? 0 : -1;
	}

	/** A PDF of one blank page, or slides of the page's shape with one blank slide. */
	public boolean newDocument(int width, int height) {
		// documentType survives the close and decides what is made.
		closeDocument();
		this.width = width;
		this.height = height;
		if (documentType == OfficeBaseService.DOCUMENT_TYPE_PDF) {
			pdfPages = new ArrayList<String>();
			// The one blank page is a null entry; it is drawn white only when saving.
			pdfPages.add(null);
			return true;
		} else if (documentType == OfficeBaseService.DOCUMENT_TYPE_SLIDE) {
			// The session is given a file name in the cache directory; nothing is written to that
			// file here.
			session = new AndroidDocumentSession(context, Uri.fromFile(new File(context.getCacheDir(), "new.pptx")).toString());
			ShowDocSession showSession = new ShowDocSession(session, null, true, false, context, null);
			showSession.openDocument();
			show = showSession.document;
			PageSetup setup = show.getPageSetup();
			// Keeps the template's paper width and sets the height from the requested ratio. Width
			// 1000 with a 1600 x 900 request gives 1000 * 900 / 1600 = 562, because integer
			// division rounds down.
			setup.setPaperTypeWithSize(setup._nPaperType,
					new Dimension(setup._paperSize.width, setup._paperSize.width * height / width), true);
			// a new presentation comes with a title slide: the service's starts blank
			show.removeSlide(show.getSlide(0));
			// The added blank slide becomes page 0.
			show.addSlide(SlideUtil.createSlide(show, null));
			return true;
		}
		return false;
	}

	/** The image fills the page, as large as it fits, in the middle. */
	public int insertImage(int page, String imagePath, Bitmap image) {
		try {
			if (pdfPages != null && page >= 0 && page < pdfPages.size()) {
				// A passed bitmap is used before the path; a file that cannot be decoded gives
				// null, and the call fails.
				Bitmap picture = image != null ? image : BitmapFactory.decodeFile(imagePath);
				if (picture == null) {
					return -1;
				}
				// The image is fitted onto white at the newDocument page size and written to a
				// temporary file; the page keeps only that file's path.
				Bitmap onPage = OfficeBaseService.getBitmapWithColor(picture, width, height, Color.WHITE);
				pdfPages.set(page, ServiceImageUtil.makeTemporaryBitmapToImageFile(onPage));
				return 0;
			} else if (show != null && page >= 0 && page < show.getSlideCount()) {
				// Slides take the image from a file: the given path, or else the bitmap written to
				// a temporary file.
				RoBinary binary = RoBinary.fromFile(new File(imagePath != null ? imagePath : ServiceImageUtil.makeTemporaryBitmapToImageFile(image)));
				int[] size = BitmapUtils.getImageSize(binary, null);
				Dimension paper = show.getPageSetup()._paperSize;
				// Fitted and centred in paper units. A 200 x 100 image on 960 x 540 paper gives
				// scale 4.8, so a 960 x 480 picture placed at (0, 30).
				float scale = Math.min((float) paper.width / size[0], (float) paper.height / size[1]);
				int w = Math.round(size[0] * scale);
				int h = Math.round(size[1] * scale);
				ShapeFactory.createPictureShape(show.getSlide(page), binary,
						new RectangularBounds(new Rectangle((paper.width - w) / 2, (paper.height - h) / 2, w, h)));
				return 0;
			}
		} catch (Exception e) {
			// Any exception while decoding, writing or placing the picture answers -1.
			return -1;
		}
		// No made PDF or slides, or the page is out of range.
		return -1;
	}

	public int insertPageAfter(int page) {
		if (pdfPages != null) {
			// The new page is blank (null) until an image is put on it; a page of -1 inserts at
			// the front.
			pdfPages.add(page + 1, null);
		} else if (show != null) {
			show.insertSlide(SlideUtil.createSlide(show, null), page + 1);
		}
		// Returns the count even when nothing was inserted, as for an opened document.
		return getTotalPageNum();
	}

	/** Writes the made document: the PDF of its page images, or the slides in the path's format. */
	public int saveDocument(String path) {
		try {
			if (pdfPages != null) {
				Vector images = new Vector();
				for (String image : pdfPages) {
					if (image == null) {
						// Blank pages are drawn only now, as white bitmaps at the newDocument
						// size.
						Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						blank.eraseColor(Color.WHITE);
						image = ServiceImageUtil.makeTemporaryBitmapToImageFile(blank);
					}
					images.add(image);
				}
				// A new PDFLib writes the file, independent of the pdf field.
				new PDFLib().convertImagesToPdf(images, path);
				// Success means a file exists at the path after converting.
				return new File(path).isFile() ? 0 : -1;
			} else if (show != null) {
				// The format comes from the lowercased file name; a negative code means the name
				// gives no known format.
				int format = ShowFormat.getFormatCode(new File(path).getName().toLowerCase(Locale.ENGLISH));
				ShowWriter writer = format < 0 ? null : ShowWriterFactory.createWriter(show, session, format);
				if (writer == null) {
					return -1;
				}
				OutputStream out = new FileOutputStream(path);
				try {
					// The stream is closed in finally even when writing throws; the exception then
					// reaches the catch below and gives -1.
					writer.write(out, null, format);
				} finally {
					out.close();
				}
				return 0;
			}
		} catch (IOException e) {
			return -1;
		} catch (RuntimeException e) {
			return -1;
		}
		// Documents that were opened (PDF, word processor, workbook) cannot be saved here.
		return -1;
	}

	public void closeDocument() {
		// Each engine is told to close before the reference to it is dropped.
		if (pdf != null) {
			pdf.closeDocument();
		}
		if (writeId > 0) {
			WriteInterface.getWriteInterface().closeDocument(documentType, writeId);
		}
		// Every state field is cleared but documentType is kept, so a later newDocument makes the
		// last type again.
		pdf = null;
		pdfPages = null;
		show = null;
		session = null;
		writeId = -1;
		book = null;
	}

	public int getSheetCount() {
		// 0 when no workbook is loaded.
		return book != null ? book.getSheetCount() : 0;
	}

	public String getSheetNameWithIndex(int sheetIndex) {
		// An index out of range gives null instead of throwing.
		return book != null && sheetIndex >= 0 && sheetIndex < book.getSheetCount() ? book.getSheet(sheetIndex).getName() : null;
	}

	public String getSlideNoteString(int page) {
		if (show == null || page < 0 || page >= show.getSlideCount()) {
			return null;
		}
		Slide slide = show.getSlide(page);
		// The slide's content is loaded before its notes are read, as getPageExtract also does
		// before drawing.
		slide.ensureContent();
		return slide.getNoteText();
	}

	/** The pages: a PDF's, the slides, a word processor document's laid out pages, the sheets. */
	public int getTotalPageNum() {
		// pdf is checked before pdfPages, then slides, the word processor and the workbook; with
		// no document loaded the count is 0.
		if (pdf != null) {
			return pdf.getTotalPages();
		} else if (pdfPages != null) {
			return pdfPages.size();
		} else if (show != null) {
			return show.getSlideCount();
		} else if (writeId > 0) {
			return WriteInterface.getWriteInterface().getPageCount(documentType, writeId);
		} else if (book != null) {
			return book.getSheetCount();
		}
		return 0;
	}
}
