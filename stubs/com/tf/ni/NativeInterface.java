package com.tf.ni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tf.thinkdroid.write.ni.ui.CommentInfo;
import com.tf.thinkdroid.write.ni.ui.FormatStatus;
import com.tf.thinkdroid.write.ni.ui.PageInfo;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.TableFormatStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the word processor's native document engine (a JNI library that does not load on
 * the JVM). It is a plain engine that lets the project's code run: a document is a list of
 * paragraphs of plain text (text files as they are, .docx and .doc text read through Apache POI),
 * each with its paragraph and character format; it lays them out into pages with a fixed character
 * width, draws the words, applies the edit calls to the text (with undo and redo), finds and
 * replaces, keeps comments, simple tables (a row is a paragraph of tab-separated cells) and
 * pictures or shapes as boxes, and saves the text back (.docx through POI, otherwise plain text).
 * Lengths are in twips (1/1440 inch); the view is in pixels, 15 twips a pixel at zoom 1.
 */
public class NativeInterface {

	public static final int TWIPS_PER_PIXEL = 15;

	/** Gap between two pages in the view, in pixels. */
	public static final int PAGE_GAP = 16;

	private static NativeInterface sInstance;

	private final Map<Integer, Doc> mDocs = new HashMap<Integer, Doc>();

	private int mNextDocId = 1;

	private String mClipText;

	private Para mClipFormat;

	private boolean mBlockDraw;

	private String mLocale;

	protected NativeInterface() {
		sInstance = this;
	}

	public static NativeInterface getInstance() {
		return sInstance;
	}

	// ------------------------------------------------------------------ model

	static class Para implements Cloneable {
		StringBuilder text = new StringBuilder();
		String fontName = "Calibri";
		float fontSize = 11f;
		int bold, italic, underline, strike, allCaps, smallCaps, outline, shadow, emboss, imprint, vertAlign;
		int color = Color.BLACK;
		int align; // 0 left, 1 centre, 2 right, 3 justify
		int left; // left indent, twips
		int list; // 0 none, else the list kind
		int style; // index in STYLES
		int spacingLine = 240;
		boolean tableRow;

		Para copy(String newText) {
			try {
				Para p = (Para) clone();
				p.text = new StringBuilder(newText);
				return p;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}

		void copyFormat(Para from) {
			fontName = from.fontName;
			fontSize = from.fontSize;
			bold = from.bold;
			italic = from.italic;
			underline = from.underline;
			strike = from.strike;
			color = from.color;
		}
	}

	static class Shape implements Cloneable {
		int id, type, page;
		float x, y, w, h, deg; // twips, on its page
		String path;
		boolean selected;
		int fillColor = Color.WHITE, lineColor = Color.DKGRAY, lineStyle, startArrow, endArrow, style;
		float lineWidth = 1f;
		float cropTop, cropLeft, cropBottom, cropRight;
		String text = "";

		Shape copy() {
			try {
				return (Shape) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static class Comment {
		int pos;
		String author, initial, text;
	}

	static class Line {
		int para, start, end, page; // start/end: story offsets
		int y; // top on its page, twips
		int height;
		int x; // left, twips
	}

	static class Snapshot {
		List<Para> paras;
		List<Shape> shapes;
		int selStart, selEnd;
	}

	static class Doc {
		int type, id;
		String path;
		List<Para> paras = new ArrayList<Para>();
		List<Shape> shapes = new ArrayList<Shape>();
		List<Comment> comments = new ArrayList<Comment>();
		int selStart, selEnd;
		int mode;
		boolean modified, readOnly;
		ArrayList<Snapshot> undo = new ArrayList<Snapshot>();
		ArrayList<Snapshot> redo = new ArrayList<Snapshot>();
		float zoom = 1f;
		float scrollX, scrollY;
		int viewWidth, viewHeight;
		int background = Color.LTGRAY;
		boolean displayCaret = true, displaySelection = true;
		// page set-up, twips
		float pageWidth = 12240, pageHeight = 15840;
		float marginLeft = 1440, marginRight = 1440, marginTop = 1440, marginBottom = 1440;
		float marginHeader = 720, marginFooter = 720, marginGutter;
		boolean portrait = true;
		int pageNumberPos = -1;
		int columns = 1;
		// the tables' style and its look flags (header row, first column ...)
		String tableStyle = "Table Grid";
		int tableLook;
		List<Line> lines = new ArrayList<Line>();
		int pageCount = 1;
		int nextShapeId = 1;
		int findIndex = -1;
		int commentIndex = -1;
		boolean commentLock;
		int editShapeId = -1;
		int notes;
	}

	static final String[] STYLES = { "Normal", "Title", "Heading 1", "Heading 2", "Heading 3", "Quote" };

	static final float[] STYLE_SIZES = { 11f, 26f, 16f, 13f, 12f, 11f };

	Doc doc(int docId) {
		Doc d = mDocs.get(Integer.valueOf(docId));
		if (d == null) {
			throw new IllegalArgumentException("no document " + docId);
		}
		return d;
	}

	static String story(Doc d) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < d.paras.size(); i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(d.paras.get(i).text);
		}
		return sb.toString();
	}

	/** Index of the paragraph holding story offset pos. */
	static int paraAt(Doc d, int pos) {
		int off = 0;
		for (int i = 0; i < d.paras.size(); i++) {
			int len = d.paras.get(i).text.length();
			if (pos <= off + len) {
				return i;
			}
			off += len + 1;
		}
		return d.paras.size() - 1;
	}

	static int paraStart(Doc d, int index) {
		int off = 0;
		for (int i = 0; i < index; i++) {
			off += d.paras.get(i).text.length() + 1;
		}
		return off;
	}

	static Snapshot snapshot(Doc d) {
		Snapshot s = new Snapshot();
		s.paras = new ArrayList<Para>();
		for (Para p : d.paras) {
			s.paras.add(p.copy(p.text.toString()));
		}
		s.shapes = new ArrayList<Shape>();
		for (Shape sh : d.shapes) {
			s.shapes.add(sh.copy());
		}
		s.selStart = d.selStart;
		s.selEnd = d.selEnd;
		return s;
	}

	static void restore(Doc d, Snapshot s) {
		d.paras = s.paras;
		d.shapes = s.shapes;
		d.selStart = s.selStart;
		d.selEnd = s.selEnd;
	}

	/** Records the state before an edit, for undo. */
	void beginEdit(Doc d) {
		d.undo.add(snapshot(d));
		if (d.undo.size() > 100) {
			d.undo.remove(0);
		}
		d.redo.clear();
		d.modified = true;
	}

	void endEdit(Doc d) {
		layoutDoc(d);
		onInvalidate(d.type, d.id);
	}

	/** Replaces the story text from start to end by text; paragraphs split at '\n'. */
	static void replaceText(Doc d, int start, int end, String text) {
		int first = paraAt(d, start);
		int last = paraAt(d, end);
		int firstStart = paraStart(d, first);
		int lastStart = paraStart(d, last);
		Para head = d.paras.get(first);
		String before = head.text.substring(0, start - firstStart);
		String after = d.paras.get(last).text.substring(end - lastStart);
		String[] parts = (before + text + after).split("\n", -1);
		List<Para> repl = new ArrayList<Para>();
		for (String part : parts) {
			repl.add(head.copy(part));
		}
		for (int i = last; i >= first; i--) {
			d.paras.remove(i);
		}
		d.paras.addAll(first, repl);
		d.selStart = d.selEnd = start + text.length();
	}

	static int storyLength(Doc d) {
		int len = -1;
		for (Para p : d.paras) {
			len += p.text.length() + 1;
		}
		return len;
	}

	static int[] selection(Doc d) {
		return new int[] { Math.min(d.selStart, d.selEnd), Math.max(d.selStart, d.selEnd) };
	}

	static List<Para> selectedParas(Doc d) {
		int[] sel = selection(d);
		return d.paras.subList(paraAt(d, sel[0]), paraAt(d, sel[1]) + 1);
	}

	// ------------------------------------------------------------------ layout

	static int charWidth(Para p) {
		return Math.max(1, Math.round(p.fontSize * 20 * (p.bold != 0 ? 0.55f : 0.5f)));
	}

	static int lineHeight(Para p) {
		return Math.round(p.fontSize * 20 * 1.2f * p.spacingLine / 240f);
	}

	/** Lays the paragraphs out into lines and pages: words wrap at the text width. */
	static void layoutDoc(Doc d) {
		List<Line> lines = new ArrayList<Line>();
		float textWidth = d.pageWidth - d.marginLeft - d.marginRight - d.marginGutter;
		float bodyHeight = d.pageHeight - d.marginTop - d.marginBottom;
		int page = 0;
		int y = 0;
		int off = 0;
		for (int pi = 0; pi < d.paras.size(); pi++) {
			Para p = d.paras.get(pi);
			int cw = charWidth(p);
			int lh = lineHeight(p);
			int indent = p.left + (p.list != 0 ? 360 : 0);
			int perLine = Math.max(1, (int) ((textWidth - indent) / cw));
			String t = p.text.toString();
			int s = 0;
			do {
				int e = Math.min(t.length(), s + perLine);
				if (e < t.length()) {
					int sp = t.lastIndexOf(' ', e);
					if (sp > s) {
						e = sp + 1;
					}
				}
				if (y + lh > bodyHeight && y > 0) {
					page++;
					y = 0;
				}
				Line l = new Line();
				l.para = pi;
				l.start = off + s;
				l.end = off + e;
				l.page = page;
				l.y = y;
				l.height = lh;
				int width = (e - s) * cw;
				if (p.align == 1) {
					l.x = indent + (int) ((textWidth - indent - width) / 2);
				} else if (p.align == 2) {
					l.x = (int) (textWidth - width);
				} else {
					l.x = indent;
				}
				lines.add(l);
				y += lh;
				s = e;
			} while (s < t.length());
			off += t.length() + 1;
		}
		for (Shape sh : d.shapes) {
			page = Math.max(page, sh.page);
		}
		d.lines = lines;
		d.pageCount = page + 1;
	}

	static float pageHeightPx(Doc d) {
		return d.pageHeight * d.zoom / TWIPS_PER_PIXEL;
	}

	/** The top of page index in the view, in pixels (pages stand one under another). */
	static float pageTopPx(Doc d, int page) {
		return page * (pageHeightPx(d) + PAGE_GAP) + PAGE_GAP;
	}

	static float pageLeftPx(Doc d) {
		float w = d.pageWidth * d.zoom / TWIPS_PER_PIXEL;
		return Math.max(PAGE_GAP, (d.viewWidth - w) / 2);
	}

	static float toPx(Doc d, float twips) {
		return twips * d.zoom / TWIPS_PER_PIXEL;
	}

	Line lineAt(Doc d, int pos) {
		Line found = d.lines.isEmpty() ? null : d.lines.get(0);
		for (Line l : d.lines) {
			if (l.start <= pos) {
				found = l;
			}
		}
		return found;
	}

	/** The caret's box at story offset pos, in view pixels (scroll taken off). */
	boolean caretBounds(Doc d, int pos, Bounds b) {
		Line l = lineAt(d, pos);
		if (l == null) {
			return false;
		}
		Para p = d.paras.get(l.para);
		float x = pageLeftPx(d) + toPx(d, d.marginLeft + l.x + (pos - l.start) * charWidth(p)) - d.scrollX;
		float y = pageTopPx(d, l.page) + toPx(d, d.marginTop + l.y) - d.scrollY;
		b.left = Math.round(x);
		b.top = Math.round(y);
		b.right = b.left + 1;
		b.bottom = Math.round(y + toPx(d, l.height));
		return true;
	}

	/** The story offset nearest to view pixel (x, y). */
	int hitTest(Doc d, float x, float y) {
		float vx = x + d.scrollX;
		float vy = y + d.scrollY;
		Line best = null;
		for (Line l : d.lines) {
			float top = pageTopPx(d, l.page) + toPx(d, d.marginTop + l.y);
			if (best == null || top <= vy) {
				best = l;
			}
		}
		if (best == null) {
			return 0;
		}
		Para p = d.paras.get(best.para);
		float left = pageLeftPx(d) + toPx(d, d.marginLeft + best.x);
		int n = Math.round((vx - left) / toPx(d, charWidth(p)));
		int max = best.end;
		if (max > best.start && max < storyLength(d) + 1 && max == best.end && best.end > 0
				&& story(d).charAt(max - 1) == ' ' && lineAtEnd(d, best)) {
			max--;
		}
		return Math.max(best.start, Math.min(max, best.start + n));
	}

	private boolean lineAtEnd(Doc d, Line l) {
		int i = d.lines.indexOf(l);
		return i + 1 < d.lines.size() && d.lines.get(i + 1).para == l.para;
	}

	int currentPage(Doc d) {
		float centre = d.scrollY + d.viewHeight / 2f;
		int page = (int) ((centre - PAGE_GAP) / (pageHeightPx(d) + PAGE_GAP));
		return Math.max(0, Math.min(d.pageCount - 1, page));
	}

	void clampScroll(Doc d) {
		float maxY = pageTopPx(d, d.pageCount) - d.viewHeight;
		float maxX = pageLeftPx(d) * 2 + toPx(d, d.pageWidth) - d.viewWidth;
		d.scrollY = Math.max(0, Math.min(d.scrollY, Math.max(0, maxY)));
		d.scrollX = Math.max(0, Math.min(d.scrollX, Math.max(0, maxX)));
	}

	// ------------------------------------------------------------------ documents

	/**
	 * Opens the file at path: .docx and .dotx through POI's XWPF, .doc, .dot and .wbk through HWPF
	 * (one this engine saved, which is text, as text), anything else as UTF-8 text. Gives the new document's id, or -1 when the file can't be read.
	 */
	public synchronized int openDocument(int docType, String path) {
		List<String> texts;
		try {
			texts = readParagraphs(path);
		} catch (Exception e) {
			return -1;
		} catch (LinkageError e) {
			return -1;
		}
		Doc d = new Doc();
		d.type = docType;
		d.id = mNextDocId++;
		d.path = path;
		d.readOnly = !new File(path).canWrite();
		for (String t : texts) {
			Para p = new Para();
			p.text.append(t);
			d.paras.add(p);
		}
		if (d.paras.isEmpty()) {
			d.paras.add(new Para());
		}
		mDocs.put(Integer.valueOf(d.id), d);
		layoutDoc(d);
		return d.id;
	}

	/** A new, empty document; gives its id. */
	public synchronized int newDocument(int docType) {
		Doc d = new Doc();
		d.type = docType;
		d.id = mNextDocId++;
		d.paras.add(new Para());
		mDocs.put(Integer.valueOf(d.id), d);
		layoutDoc(d);
		return d.id;
	}

	public synchronized void closeDocument(int docType, int docId) {
		mDocs.remove(Integer.valueOf(docId));
	}

	public synchronized boolean isModified(int docType, int docId) {
		return doc(docId).modified;
	}

	static String extension(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
	}

	static List<String> readParagraphs(String path) throws IOException {
		List<String> out = new ArrayList<String>();
		String ext = extension(path);
		InputStream in = new FileInputStream(path);
		try {
			if (ext.equals("docx") || ext.equals("dotx") || ext.equals("docm")) {
				org.apache.poi.xwpf.usermodel.XWPFDocument x = new org.apache.poi.xwpf.usermodel.XWPFDocument(in);
				for (org.apache.poi.xwpf.usermodel.IBodyElement e : x.getBodyElements()) {
					if (e instanceof org.apache.poi.xwpf.usermodel.XWPFParagraph) {
						out.add(((org.apache.poi.xwpf.usermodel.XWPFParagraph) e).getText());
					} else if (e instanceof org.apache.poi.xwpf.usermodel.XWPFTable) {
						for (org.apache.poi.xwpf.usermodel.XWPFTableRow r : ((org.apache.poi.xwpf.usermodel.XWPFTable) e).getRows()) {
							StringBuilder sb = new StringBuilder();
							for (org.apache.poi.xwpf.usermodel.XWPFTableCell c : r.getTableCells()) {
								if (sb.length() > 0) {
									sb.append('\t');
								}
								sb.append(c.getText());
							}
							out.add(sb.toString());
						}
					}
				}
				x.close();
			} else if ((ext.equals("doc") || ext.equals("dot") || ext.equals("wbk"))
					&& org.apache.poi.poifs.filesystem.FileMagic.valueOf(in = org.apache.poi.poifs.filesystem.FileMagic
							.prepareToCheckMagic(in)) == org.apache.poi.poifs.filesystem.FileMagic.OLE2) {
				org.apache.poi.hwpf.HWPFDocument h = new org.apache.poi.hwpf.HWPFDocument(in);
				org.apache.poi.hwpf.usermodel.Range r = h.getRange();
				for (int i = 0; i < r.numParagraphs(); i++) {
					String t = r.getParagraph(i).text();
					out.add(t.replaceAll("[\\r\\n\\u0007\\u000c]+$", ""));
				}
				h.close();
			} else {
				String all = new String(readAll(in), StandardCharsets.UTF_8);
				if (all.startsWith("\uFEFF")) {
					all = all.substring(1);
				}
				for (String t : all.replace("\r\n", "\n").replace('\r', '\n').split("\n", -1)) {
					out.add(t);
				}
				if (out.size() > 1 && out.get(out.size() - 1).length() == 0) {
					out.remove(out.size() - 1);
				}
			}
		} finally {
			in.close();
		}
		return out;
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/**
	 * Saves the document to path: .docx/.dotx through POI (one paragraph each, table rows as
	 * tab-separated text, bold, italic, underline, font and size kept), anything else (.doc too) as
	 * UTF-8 text. The filter type is the caller's; the file's extension decides the format.
	 */
	public synchronized boolean save(int docType, int docId, String path, int filterType) {
		Doc d = doc(docId);
		String ext = extension(path);
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				if (ext.equals("docx") || ext.equals("dotx")) {
					org.apache.poi.xwpf.usermodel.XWPFDocument x = new org.apache.poi.xwpf.usermodel.XWPFDocument();
					for (Para p : d.paras) {
						org.apache.poi.xwpf.usermodel.XWPFParagraph xp = x.createParagraph();
						if (p.align == 1) {
							xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.CENTER);
						} else if (p.align == 2) {
							xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.RIGHT);
						} else if (p.align == 3) {
							xp.setAlignment(org.apache.poi.xwpf.usermodel.ParagraphAlignment.BOTH);
						}
						org.apache.poi.xwpf.usermodel.XWPFRun run = xp.createRun();
						run.setText(p.text.toString());
						run.setBold(p.bold != 0);
						run.setItalic(p.italic != 0);
						run.setFontFamily(p.fontName);
						run.setFontSize((double) p.fontSize);
						if (p.underline != 0) {
							run.setUnderline(org.apache.poi.xwpf.usermodel.UnderlinePatterns.SINGLE);
						}
					}
					x.write(out);
					x.close();
				} else {
					out.write(story(d).getBytes(StandardCharsets.UTF_8));
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			onFilterEnded(docId, 1, 0, 0, 2);
			return false;
		}
		d.modified = false;
		onFilterEnded(docId, 1, 0, 0, 0);
		return true;
	}

	public synchronized boolean isWritable(int docId) {
		return !doc(docId).readOnly;
	}

	public synchronized int getPageCount(int docType, int docId) {
		return doc(docId).pageCount;
	}

	// ------------------------------------------------------------------ view

	public synchronized void setViewSize(int docType, int docId, int width, int height) {
		Doc d = doc(docId);
		d.viewWidth = width;
		d.viewHeight = height;
	}

	public synchronized void setBlockDraw(boolean block) {
		mBlockDraw = block;
	}

	public synchronized boolean isBlockDraw() {
		return mBlockDraw;
	}

	public synchronized void setLocale(String language, String country, String variant) {
		mLocale = language;
	}

	public synchronized void setMode(int docType, int docId, int mode) {
		doc(docId).mode = mode;
	}

	public synchronized int getMode(int docType, int docId) {
		return doc(docId).mode;
	}

	/** The size of the ruler's markers; this engine draws no ruler, it keeps the size only. */
	public synchronized void setRulerMaterialsSize(int width, int height) {
		rulerMaterialWidth = width;
		rulerMaterialHeight = height;
	}

	int rulerMaterialWidth;

	int rulerMaterialHeight;

	public synchronized void setDocumentViewBackgroundColor(int docType, int docId, int color) {
		doc(docId).background = color;
	}

	public synchronized float getZoom(int docType, int docId) {
		return doc(docId).zoom;
	}

	public synchronized void changeZoom(int docType, int docId, float zoom) {
		Doc d = doc(docId);
		if (zoom == -1) {
			// fit the page width into the view
			zoom = d.viewWidth > 0 ? (d.viewWidth - 2 * PAGE_GAP) * TWIPS_PER_PIXEL / d.pageWidth : 1f;
		}
		d.zoom = zoom;
		clampScroll(d);
		onInvalidate(docType, docId);
	}

	public synchronized void getPosition(int docType, int docId, Position pos) {
		Doc d = doc(docId);
		pos.x = d.scrollX;
		pos.y = d.scrollY;
	}

	public synchronized void moveTo(int docType, int docId, Position pos) {
		Doc d = doc(docId);
		d.scrollX = pos.x;
		d.scrollY = pos.y;
		clampScroll(d);
		onInvalidate(docType, docId);
	}

	/** Scrolls by (dx, dy) pixels; true while the view moved. */
	public synchronized boolean moveBy(int docType, int docId, float dx, float dy) {
		Doc d = doc(docId);
		float x = d.scrollX, y = d.scrollY;
		d.scrollX += dx;
		d.scrollY += dy;
		clampScroll(d);
		boolean moved = x != d.scrollX || y != d.scrollY;
		if (moved) {
			onInvalidate(docType, docId);
		}
		return moved;
	}

	public synchronized void pauseBackgroundJob(int docType, int docId) {
		// layout runs at once here: there is no background job to pause
	}

	public synchronized void layout(int docType, int docId, boolean all, int page) {
		layoutDoc(doc(docId));
	}

	public synchronized int getCurrentPage(int docId) {
		return currentPage(doc(docId));
	}

	public synchronized void changePage(int docId, int page) {
		Doc d = doc(docId);
		page = Math.max(0, Math.min(d.pageCount - 1, page));
		d.scrollY = pageTopPx(d, page) - PAGE_GAP;
		clampScroll(d);
		onInvalidate(d.type, docId);
	}

	public synchronized boolean getPageBounds(int docId, int page, Bounds b) {
		Doc d = doc(docId);
		if (page < 0 || page >= d.pageCount) {
			return false;
		}
		b.left = Math.round(pageLeftPx(d) - d.scrollX);
		b.top = Math.round(pageTopPx(d, page) - d.scrollY);
		b.right = Math.round(b.left + toPx(d, d.pageWidth));
		b.bottom = Math.round(b.top + pageHeightPx(d));
		return true;
	}

	/** The full height of the pages in the view at the current zoom, in pixels. */
	public synchronized int getDocumentHeight(int docType, int docId) {
		Doc d = doc(docId);
		return Math.round(pageTopPx(d, d.pageCount));
	}

	/**
	 * Draws the visible part of the pages into canvas, whose origin is the view's top-left: the
	 * background, each page, its words, the selection, the caret and the shapes.
	 */
	public synchronized void draw(int docType, int docId, Canvas canvas) {
		Doc d = doc(docId);
		draw(docType, docId, canvas, d.scrollX, d.scrollY, d.viewWidth, d.viewHeight);
	}

	/**
	 * Draws the part of the pages whose top-left is view pixel (left, top) of the unscrolled
	 * pages, width by height pixels, into canvas at its origin.
	 */
	public synchronized void draw(int docType, int docId, Canvas canvas, float left, float top, int width, int height) {
		Doc d = doc(docId);
		float scrollX = d.scrollX, scrollY = d.scrollY;
		int viewHeight = d.viewHeight;
		d.scrollX = left;
		d.scrollY = top;
		d.viewHeight = height;
		try {
			drawScrolled(d, canvas);
		} finally {
			d.scrollX = scrollX;
			d.scrollY = scrollY;
			d.viewHeight = viewHeight;
		}
	}

	void drawScrolled(Doc d, Canvas canvas) {
		int docId = d.id;
		if (d.lines.isEmpty()) {
			layoutDoc(d);
		}
		canvas.drawColor(d.background);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		String story = story(d);
		Bounds b = new Bounds();
		for (int page = 0; page < d.pageCount; page++) {
			getPageBounds(docId, page, b);
			if (b.bottom < 0 || d.viewHeight > 0 && b.top > d.viewHeight) {
				continue;
			}
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(b.left, b.top, b.right, b.bottom, paint);
		}
		int[] sel = selection(d);
		paint.setStyle(Paint.Style.FILL);
		for (Line l : d.lines) {
			Para p = d.paras.get(l.para);
			float x = pageLeftPx(d) + toPx(d, d.marginLeft + l.x) - d.scrollX;
			float top = pageTopPx(d, l.page) + toPx(d, d.marginTop + l.y) - d.scrollY;
			float h = toPx(d, l.height);
			if (top + h < 0 || d.viewHeight > 0 && top > d.viewHeight) {
				continue;
			}
			float cw = toPx(d, charWidth(p));
			if (d.displaySelection && sel[0] != sel[1] && sel[0] < l.end && sel[1] > l.start) {
				paint.setColor(0x663399FF);
				float s = Math.max(sel[0], l.start) - l.start;
				float e = Math.min(sel[1], l.end) - l.start;
				canvas.drawRect(x + s * cw, top, x + e * cw, top + h, paint);
			}
			paint.setColor(p.color);
			paint.setTextSize(toPx(d, p.fontSize * 20) * 96f / 72f / 1.333f);
			paint.setTypeface(Typeface.create(Typeface.SERIF, (p.bold != 0 ? Typeface.BOLD : 0) | (p.italic != 0 ? Typeface.ITALIC : 0)));
			paint.setUnderlineText(p.underline != 0);
			paint.setStrikeThruText(p.strike != 0);
			String t = story.substring(l.start, Math.min(l.end, story.length()));
			if (p.list != 0 && l.start == paraStart(d, l.para)) {
				canvas.drawText("\u2022", x - toPx(d, 300), top + h * 0.8f, paint);
			}
			canvas.drawText(p.allCaps != 0 ? t.toUpperCase(Locale.ROOT) : t, x, top + h * 0.8f, paint);
		}
		for (Shape sh : d.shapes) {
			getPageBounds(docId, sh.page, b);
			float x = b.left + toPx(d, sh.x);
			float y = b.top + toPx(d, sh.y);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(sh.fillColor);
			canvas.drawRect(x, y, x + toPx(d, sh.w), y + toPx(d, sh.h), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(sh.lineWidth);
			paint.setColor(sh.selected ? Color.BLUE : sh.lineColor);
			canvas.drawRect(x, y, x + toPx(d, sh.w), y + toPx(d, sh.h), paint);
			paint.setStrokeWidth(0);
			if (sh.text.length() > 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.BLACK);
				paint.setTextSize(toPx(d, 220) * 96f / 72f / 1.333f);
				canvas.drawText(sh.text, x + toPx(d, 60), y + toPx(d, 300), paint);
			}
		}
	}

	/** Draws one page, scaled to the bitmap, as a thumbnail or print preview. */
	public synchronized void drawPage(int docType, int docId, int page, Bitmap bitmap) {
		Doc d = doc(docId);
		float zoom = d.zoom, sx = d.scrollX, sy = d.scrollY;
		int vw = d.viewWidth, vh = d.viewHeight;
		d.zoom = bitmap.getWidth() * TWIPS_PER_PIXEL / d.pageWidth;
		d.viewWidth = bitmap.getWidth();
		d.viewHeight = bitmap.getHeight();
		d.scrollX = pageLeftPx(d);
		d.scrollY = pageTopPx(d, page);
		try {
			drawScrolled(d, new Canvas(bitmap));
		} finally {
			d.zoom = zoom;
			d.scrollX = sx;
			d.scrollY = sy;
			d.viewWidth = vw;
			d.viewHeight = vh;
		}
	}

	/** Called when what the view shows of the document changed; the Java side redraws. */
	protected void onInvalidate(int docType, int docId) {
	}

	// ------------------------------------------------------------------ caret and selection

	public synchronized boolean hasCaret(int docId) {
		Doc d = doc(docId);
		return d.mode != 0 && d.selStart == d.selEnd;
	}

	public synchronized boolean hasSelection(int docId) {
		Doc d = doc(docId);
		return d.selStart != d.selEnd || selectedShape(d) != null;
	}

	/** 6: text, 2: a whole table, 1: table cells, 5: a shape or picture. */
	public synchronized int getSelectionType(int docId) {
		Doc d = doc(docId);
		if (selectedShape(d) != null) {
			return 5;
		}
		return 6;
	}

	public synchronized int getStoryType(int docId) {
		return 0;
	}

	public synchronized int getStoryLength(int docId) {
		return storyLength(doc(docId));
	}

	public synchronized String getText(int docId, int offset, int length) {
		String s = story(doc(docId));
		int start = Math.max(0, Math.min(offset, s.length()));
		return s.substring(start, Math.min(s.length(), start + Math.max(0, length)));
	}

	public synchronized String getSelectedText(int docId) {
		Doc d = doc(docId);
		int[] sel = selection(d);
		return story(d).substring(sel[0], sel[1]);
	}

	public synchronized void getRange(int docId, Range range) {
		Doc d = doc(docId);
		range.mValid = true;
		range.mStart = d.selStart;
		range.mEnd = d.selEnd;
	}

	public synchronized void setRange(int docId, int start, int end) {
		Doc d = doc(docId);
		int len = storyLength(d);
		d.selStart = Math.max(0, Math.min(len, start));
		d.selEnd = Math.max(0, Math.min(len, end));
		d.editShapeId = -1;
		for (Shape sh : d.shapes) {
			sh.selected = false;
		}
		onInvalidate(d.type, docId);
	}

	/** Puts the caret at view pixel (x, y). */
	public synchronized void setCaretAt(int docType, int docId, float x, float y) {
		Doc d = doc(docId);
		int pos = hitTest(d, x, y);
		setRange(docId, pos, pos);
	}

	/** Extends the selection to view pixel (x, y), keeping its start. */
	public synchronized void extendSelectionTo(int docType, int docId, float x, float y) {
		Doc d = doc(docId);
		d.selEnd = hitTest(d, x, y);
		onInvalidate(docType, docId);
	}

	public synchronized void selectWord(int docType, int docId) {
		Doc d = doc(docId);
		String s = story(d);
		int start = Math.min(d.selStart, s.length());
		int end = start;
		while (start > 0 && Character.isLetterOrDigit(s.charAt(start - 1))) {
			start--;
		}
		while (end < s.length() && Character.isLetterOrDigit(s.charAt(end))) {
			end++;
		}
		d.selStart = start;
		d.selEnd = end;
		onInvalidate(docType, docId);
	}

	public synchronized void selectAll(int docType, int docId) {
		Doc d = doc(docId);
		d.selStart = 0;
		d.selEnd = storyLength(d);
		onInvalidate(docType, docId);
	}

	public synchronized boolean getCaretBounds(int docType, int docId, Bounds b) {
		Doc d = doc(docId);
		return caretBounds(d, d.selEnd, b);
	}

	/** The selection's start (left) or end edge in view pixels. */
	public synchronized boolean modelToScreen(int docId, boolean start, Bounds b) {
		Doc d = doc(docId);
		int[] sel = selection(d);
		return caretBounds(d, start ? sel[0] : sel[1], b);
	}

	public synchronized boolean isCaretVisible(int docType, int docId) {
		Doc d = doc(docId);
		Bounds b = new Bounds();
		return hasCaret(docId) && caretBounds(d, d.selEnd, b) && b.bottom >= 0
				&& (d.viewHeight == 0 || b.top <= d.viewHeight);
	}

	public synchronized void setDisplayCaret(int docType, int docId, boolean display) {
		doc(docId).displayCaret = display;
	}

	public synchronized void setDisplaySelection(int docType, int docId, boolean display) {
		doc(docId).displaySelection = display;
	}

	public synchronized boolean isCaretInBody(int docId) {
		return true;
	}

	public synchronized boolean isCaretInNote(int docId) {
		return false;
	}

	/** Moves the caret by one character (direction -1 or 1) or one line (-2 or 2). */
	public synchronized void moveCaret(int docType, int docId, int direction, boolean extend) {
		Doc d = doc(docId);
		int pos = d.selEnd;
		if (direction == -1 || direction == 1) {
			pos += direction;
		} else {
			Line l = lineAt(d, pos);
			int i = d.lines.indexOf(l) + (direction > 0 ? 1 : -1);
			if (i >= 0 && i < d.lines.size()) {
				Line n = d.lines.get(i);
				pos = Math.min(n.start + (pos - l.start), Math.max(n.start, n.end - (i + 1 < d.lines.size() ? 1 : 0)));
			}
		}
		pos = Math.max(0, Math.min(storyLength(d), pos));
		d.selEnd = pos;
		if (!extend) {
			d.selStart = pos;
		}
		onInvalidate(docType, docId);
	}

	// ------------------------------------------------------------------ text edits

	/** Types text at the caret, over the selection. */
	public synchronized void insertText(int docType, int docId, String text) {
		Doc d = doc(docId);
		Shape box = editedShape(d);
		if (box != null) {
			beginEdit(d);
			editedShape(d).text += text;
			endEdit(d);
			return;
		}
		beginEdit(d);
		int[] sel = selection(d);
		replaceText(d, sel[0], sel[1], text);
		endEdit(d);
	}

	/** Deletes the selection, else before characters before the caret and after after it. */
	public synchronized void deleteText(int docType, int docId, int before, int after) {
		Doc d = doc(docId);
		Shape box = editedShape(d);
		if (box != null) {
			if (box.text.length() > 0 && before > 0) {
				beginEdit(d);
				box = editedShape(d);
				box.text = box.text.substring(0, Math.max(0, box.text.length() - before));
				endEdit(d);
			}
			return;
		}
		int[] sel = selection(d);
		if (sel[0] == sel[1]) {
			sel[0] = Math.max(0, sel[0] - before);
			sel[1] = Math.min(storyLength(d), sel[1] + after);
		}
		if (sel[0] == sel[1]) {
			return;
		}
		beginEdit(d);
		replaceText(d, sel[0], sel[1], "");
		endEdit(d);
	}

	public synchronized void removeText(int docType, int docId) {
		Doc d = doc(docId);
		Shape sh = selectedShape(d);
		if (sh != null) {
			beginEdit(d);
			d.shapes.remove(shapeIndex(d, sh.id));
			endEdit(d);
			return;
		}
		deleteText(docType, docId, 1, 0);
	}

	public synchronized boolean canUndo(int docId) {
		return !doc(docId).undo.isEmpty();
	}

	public synchronized boolean canRedo(int docId) {
		return !doc(docId).redo.isEmpty();
	}

	/** Undoes count steps (-1: one). */
	public synchronized void undo(int docType, int docId, int count, boolean update) {
		Doc d = doc(docId);
		for (int i = 0; i < Math.max(1, count) && !d.undo.isEmpty(); i++) {
			d.redo.add(snapshot(d));
			restore(d, d.undo.remove(d.undo.size() - 1));
		}
		d.modified = true;
		endEdit(d);
	}

	public synchronized void redo(int docType, int docId, int count, boolean update) {
		Doc d = doc(docId);
		for (int i = 0; i < Math.max(1, count) && !d.redo.isEmpty(); i++) {
			d.undo.add(snapshot(d));
			restore(d, d.redo.remove(d.redo.size() - 1));
		}
		d.modified = true;
		endEdit(d);
	}

	// ------------------------------------------------------------------ clipboard

	public synchronized boolean hasClipContents(int docId) {
		return mClipText != null;
	}

	public synchronized boolean hasClipFormat(int docId) {
		return mClipFormat != null;
	}

	private File mClipFolder;

	/** Where copies are written for the system clipboard: clip_text.txt and clip_html.html. */
	public synchronized void setClipboardFolder(String folder) {
		mClipFolder = folder == null ? null : new File(folder);
	}

	/** Copies the selection: kept here, written to the clipboard folder, and reported. */
	public synchronized void copyContents(int docType, int docId) {
		String t = getSelectedText(docId);
		if (t.length() == 0) {
			return;
		}
		mClipText = t;
		if (mClipFolder != null) {
			try {
				mClipFolder.mkdirs();
				new File(mClipFolder, "clip_image.png").delete();
				Files.write(new File(mClipFolder, "clip_text.txt").toPath(), t.getBytes(StandardCharsets.UTF_8));
				StringBuilder html = new StringBuilder("<html><body>");
				for (String para : t.split("\n", -1)) {
					html.append("<p>").append(para.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</p>");
				}
				html.append("</body></html>");
				Files.write(new File(mClipFolder, "clip_html.html").toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				// the copy stays on the engine's own clipboard
			}
		}
		onContentsCopied(docId, t);
	}

	/** Called when contents were copied; the Java side puts them on the system clipboard. */
	protected void onContentsCopied(int docId, String text) {
	}

	public synchronized void cutContents(int docType, int docId) {
		copyContents(docType, docId);
		deleteText(docType, docId, 0, 0);
	}

	/** Pastes the engine's clipboard, or text when it is given. */
	public synchronized void pasteContents(int docType, int docId, int format, String text) {
		String t = text != null ? text : mClipText;
		if (t != null) {
			insertText(docType, docId, t);
		}
	}

	public synchronized void copyFormat(int docType, int docId) {
		Doc d = doc(docId);
		mClipFormat = d.paras.get(paraAt(d, d.selStart)).copy("");
	}

	public synchronized void pasteFormat(int docType, int docId) {
		if (mClipFormat == null) {
			return;
		}
		Doc d = doc(docId);
		beginEdit(d);
		for (Para p : selectedParas(d)) {
			p.copyFormat(mClipFormat);
		}
		endEdit(d);
	}

	// ------------------------------------------------------------------ format

	interface ParaEdit {
		void apply(Para p);
	}

	void formatParas(int docId, ParaEdit edit) {
		Doc d = doc(docId);
		beginEdit(d);
		for (Para p : selectedParas(d)) {
			edit.apply(p);
		}
		endEdit(d);
	}

	public synchronized void changeBold(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.bold = on ? 1 : 0; } });
	}

	public synchronized void changeItalic(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.italic = on ? 1 : 0; } });
	}

	public synchronized void changeUnderline(int docType, int docId, final int underline, boolean auto, int color) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.underline = underline; } });
	}

	public synchronized void changeStrike(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.strike = on ? 1 : 0; } });
	}

	public synchronized void changeAllCaps(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.allCaps = on ? 1 : 0; } });
	}

	public synchronized void changeSmallCaps(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.smallCaps = on ? 1 : 0; } });
	}

	public synchronized void changeOutline(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.outline = on ? 1 : 0; } });
	}

	public synchronized void changeShadow(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.shadow = on ? 1 : 0; } });
	}

	public synchronized void changeEmboss(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.emboss = on ? 1 : 0; } });
	}

	public synchronized void changeImprint(int docType, int docId, final boolean on) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.imprint = on ? 1 : 0; } });
	}

	public synchronized void changeVertAlign(int docType, int docId, final int vertAlign) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.vertAlign = vertAlign; } });
	}

	public synchronized void changeFontName(int docType, int docId, final String name) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.fontName = name; } });
	}

	public synchronized void changeFontSize(int docType, int docId, final float size) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.fontSize = size; } });
	}

	/** One point larger, up to the largest size the caller passes. */
	public synchronized void increaseFontSize(int docType, int docId, final float max) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.fontSize = Math.min(max, p.fontSize + 1); } });
	}

	/** One point smaller, down to the smallest size the caller passes. */
	public synchronized void decreaseFontSize(int docType, int docId, final float min) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.fontSize = Math.max(min, p.fontSize - 1); } });
	}

	/** The colour is an Integer ARGB value; automatic gives black. */
	public synchronized void changeFontColor(int docType, int docId, boolean automatic, Object color) {
		final int c = automatic || !(color instanceof Integer) ? Color.BLACK : ((Integer) color).intValue();
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.color = c; } });
	}

	public synchronized void changeParagraphAlign(int docType, int docId, final int align) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.align = align; } });
	}

	public synchronized void changeParagraphSpacingLine(int docType, int docId, final int line, int rule) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.spacingLine = line; } });
	}

	public synchronized void changeParagraphDirection(int docType, int docId, boolean leftToRight) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { } });
	}

	public synchronized void indent(int docType, int docId) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.left += 720; } });
	}

	public synchronized void outdent(int docType, int docId) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.left = Math.max(0, p.left - 720); } });
	}

	/** Applies list kind (0 removes the list). */
	public synchronized void applyList(int docId, final int kind, Object format, Object level) {
		formatParas(docId, new ParaEdit() { public void apply(Para p) { p.list = kind; } });
	}

	public synchronized void changeParagraphStyle(int docId, String styleName) {
		int index = 0;
		for (int i = 0; i < STYLES.length; i++) {
			if (STYLES[i].equalsIgnoreCase(styleName)) {
				index = i;
			}
		}
		final int style = index;
		formatParas(docId, new ParaEdit() {
			public void apply(Para p) {
				p.style = style;
				p.fontSize = STYLE_SIZES[style];
				p.bold = style >= 1 && style <= 4 ? 1 : 0;
				p.italic = style == 5 ? 1 : 0;
			}
		});
	}

	/** The document's paragraph styles, as StyleInfo. */
	public synchronized ArrayList getStyleList(int docId) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < STYLES.length; i++) {
			StyleInfo s = new StyleInfo();
			s.name = STYLES[i];
			s.itemIndex = i;
			s.size = Math.round(STYLE_SIZES[i]);
			s.bold = i >= 1 && i <= 4;
			s.italic = i == 5;
			s.border = i == 1;
			list.add(s);
		}
		return list;
	}

	/** Fills status with the format at the caret (the selection's first paragraph). */
	public synchronized void updateFormatStatus(int docId, FormatStatus status) {
		Doc d = doc(docId);
		Para p = d.paras.get(paraAt(d, Math.min(d.selStart, d.selEnd)));
		status.fontName = p.fontName;
		status.fontSize = p.fontSize;
		status.fontSizeDecidable = 1;
		status.bold = p.bold;
		status.italic = p.italic;
		status.underline = p.underline;
		status.strike = p.strike;
		status.allCaps = p.allCaps;
		status.smallCaps = p.smallCaps;
		status.outline = p.outline;
		status.shadow = p.shadow;
		status.emboss = p.emboss;
		status.imprint = p.imprint;
		status.vertAlign = p.vertAlign;
		status.colorValue = p.color;
		status.align = p.align;
		status.left = p.left;
		status.spacingLine = p.spacingLine;
		status.styleIndex = p.style;
		status.cols = d.columns;
	}

	// ------------------------------------------------------------------ page set-up

	public synchronized void getPageInfo(int docId, PageInfo info) {
		Doc d = doc(docId);
		info.width = d.pageWidth;
		info.height = d.pageHeight;
		info.portrait = d.portrait;
		info.marginTop = d.marginTop;
		info.marginLeft = d.marginLeft;
		info.marginBottom = d.marginBottom;
		info.marginRight = d.marginRight;
		info.marginHeader = d.marginHeader;
		info.marginFooter = d.marginFooter;
		info.marginGutter = d.marginGutter;
	}

	public synchronized void changePageSize(int docId, float width, float height) {
		Doc d = doc(docId);
		beginEdit(d);
		d.pageWidth = d.portrait ? width : height;
		d.pageHeight = d.portrait ? height : width;
		endEdit(d);
	}

	public synchronized void changePageOrientation(int docId, boolean portrait) {
		Doc d = doc(docId);
		if (d.portrait == portrait) {
			return;
		}
		beginEdit(d);
		float w = d.pageWidth;
		d.pageWidth = d.pageHeight;
		d.pageHeight = w;
		d.portrait = portrait;
		endEdit(d);
	}

	public synchronized void changePageMargin(int docId, float left, float right, float top, float bottom,
			float header, float footer, float gutter) {
		Doc d = doc(docId);
		beginEdit(d);
		d.marginLeft = left;
		d.marginRight = right;
		d.marginTop = top;
		d.marginBottom = bottom;
		d.marginHeader = header;
		d.marginFooter = footer;
		d.marginGutter = gutter;
		endEdit(d);
	}

	public synchronized void changeColumnProperties(int docId, int number, boolean equal, int spacing, boolean line) {
		Doc d = doc(docId);
		beginEdit(d);
		d.columns = number;
		endEdit(d);
	}

	public synchronized void applyPageNumber(int docId, boolean insert, int position, boolean firstPage, int format) {
		Doc d = doc(docId);
		beginEdit(d);
		d.pageNumberPos = insert ? position : -1;
		endEdit(d);
	}

	// ------------------------------------------------------------------ find and replace

	/**
	 * Finds what from the caret (direction 1 forward, 2 backward, 3 all from the start), selects
	 * the match and reports through onFindFinished (current index, total matches).
	 */
	public synchronized void find(int docId, String what, boolean caseSensitive, boolean wholeWords, int direction) {
		Doc d = doc(docId);
		onFindStarted(docId);
		List<Integer> hits = matches(story(d), what, caseSensitive, wholeWords);
		int current = -1;
		if (!hits.isEmpty()) {
			int[] sel = selection(d);
			if (direction == 2) {
				for (int i = hits.size() - 1; i >= 0 && current < 0; i--) {
					if (hits.get(i).intValue() < sel[0]) {
						current = i;
					}
				}
				if (current < 0) {
					current = hits.size() - 1;
				}
			} else if (direction == 3) {
				current = 0;
			} else {
				int from = sel[0] == sel[1] ? sel[0] : sel[0] + 1;
				for (int i = 0; i < hits.size() && current < 0; i++) {
					if (hits.get(i).intValue() >= from) {
						current = i;
					}
				}
				if (current < 0) {
					current = 0;
				}
			}
			int at = hits.get(current).intValue();
			d.selStart = at;
			d.selEnd = at + what.length();
		}
		d.findIndex = current;
		onInvalidate(d.type, docId);
		onFindFinished(docId, Math.max(0, current), hits.size());
	}

	/** Replaces the selected match, if the selection is one, and finds the next. */
	public synchronized void replace(int docId, String what, boolean caseSensitive, boolean wholeWords, String with) {
		Doc d = doc(docId);
		String selected = getSelectedText(docId);
		if (what.length() > 0 && (caseSensitive ? selected.equals(what) : selected.equalsIgnoreCase(what))) {
			beginEdit(d);
			int[] sel = selection(d);
			replaceText(d, sel[0], sel[1], with);
			endEdit(d);
		}
		find(docId, what, caseSensitive, wholeWords, 1);
	}

	/** Replaces every match; gives how many. */
	public synchronized int replaceAll(int docId, String what, boolean caseSensitive, boolean wholeWords, String with) {
		Doc d = doc(docId);
		List<Integer> hits = matches(story(d), what, caseSensitive, wholeWords);
		if (hits.isEmpty()) {
			return 0;
		}
		beginEdit(d);
		for (int i = hits.size() - 1; i >= 0; i--) {
			int at = hits.get(i).intValue();
			replaceText(d, at, at + what.length(), with);
		}
		endEdit(d);
		return hits.size();
	}

	public synchronized void resetFindContext(int docId) {
		doc(docId).findIndex = -1;
	}

	static List<Integer> matches(String s, String what, boolean caseSensitive, boolean wholeWords) {
		List<Integer> hits = new ArrayList<Integer>();
		if (what == null || what.length() == 0) {
			return hits;
		}
		String hay = caseSensitive ? s : s.toLowerCase(Locale.ROOT);
		String needle = caseSensitive ? what : what.toLowerCase(Locale.ROOT);
		int at = hay.indexOf(needle);
		while (at >= 0) {
			int end = at + needle.length();
			boolean whole = (at == 0 || !Character.isLetterOrDigit(hay.charAt(at - 1)))
					&& (end >= hay.length() || !Character.isLetterOrDigit(hay.charAt(end)));
			if (!wholeWords || whole) {
				hits.add(Integer.valueOf(at));
			}
			at = hay.indexOf(needle, at + 1);
		}
		return hits;
	}

	/** Called when an import (action 0) or export (action 1) ended; errorCode 0 when it went well. */
	protected void onFilterEnded(int docId, int action, int info, int docTypeVersion, int errorCode) {
	}

	/** Called when a find starts; the Java side shows it in progress. */
	protected void onFindStarted(int docId) {
	}

	/** Called when a find ended: the match's index and the number of matches. */
	protected void onFindFinished(int docId, int current, int total) {
	}

	/** Goes to the what-th item (6: comment number) of the document. */
	public synchronized void goToWhatNumber(int docType, int docId, int what, int number, int relative) {
		Doc d = doc(docId);
		if (what == 6) {
			if (number >= 1 && number <= d.comments.size()) {
				int pos = d.comments.get(number - 1).pos;
				setRange(docId, pos, pos);
			}
		} else {
			changePage(docId, number - 1);
		}
	}

	// ------------------------------------------------------------------ comments

	private String mAuthor;

	/** The author that new comments get when none is given. */
	public synchronized void setAuthor(String author) {
		mAuthor = author;
	}

	public synchronized void insertComment(int docId, String author, String initial, String text, boolean reply) {
		Doc d = doc(docId);
		beginEdit(d);
		Comment c = new Comment();
		c.pos = Math.min(d.selStart, d.selEnd);
		c.author = author != null ? author : mAuthor;
		c.initial = initial;
		c.text = text;
		int i = 0;
		while (i < d.comments.size() && d.comments.get(i).pos <= c.pos) {
			i++;
		}
		d.comments.add(i, c);
		d.commentIndex = i;
		endEdit(d);
	}

	/** True when the caret stands at a comment. */
	public synchronized boolean isComment(int docId) {
		return commentAtCaret(doc(docId)) >= 0;
	}

	int commentAtCaret(Doc d) {
		for (int i = 0; i < d.comments.size(); i++) {
			Comment c = d.comments.get(i);
			if (c.pos == Math.min(d.selStart, d.selEnd)) {
				return i;
			}
		}
		return -1;
	}

	public synchronized int getCommentIndex(int docId) {
		Doc d = doc(docId);
		int i = commentAtCaret(d);
		return i >= 0 ? i : d.commentIndex;
	}

	public synchronized boolean getCommentInfo(int docId, int index, CommentInfo info) {
		Doc d = doc(docId);
		if (index < 0 || index >= d.comments.size()) {
			return false;
		}
		Comment c = d.comments.get(index);
		info.index = index;
		info.total = d.comments.size();
		info.author = c.author;
		info.initial = c.initial;
		info.data = c.text;
		return true;
	}

	public synchronized void modifyComment(int docId, int index, String text) {
		Doc d = doc(docId);
		if (index >= 0 && index < d.comments.size()) {
			beginEdit(d);
			d.comments.get(index).text = text;
			endEdit(d);
		}
	}

	public synchronized void deleteComment(int docId, int index) {
		Doc d = doc(docId);
		if (index >= 0 && index < d.comments.size()) {
			beginEdit(d);
			d.comments.remove(index);
			endEdit(d);
		}
	}

	/** Deletes the comment at the caret; the caller repeats while isComment holds. */
	public synchronized void deleteAllComments(int docId) {
		Doc d = doc(docId);
		int i = commentAtCaret(d);
		if (i >= 0) {
			deleteComment(docId, i);
		} else if (!d.comments.isEmpty()) {
			beginEdit(d);
			d.comments.clear();
			endEdit(d);
		}
	}

	public synchronized boolean hasCommentLock(int docId) {
		return doc(docId).commentLock;
	}

	public synchronized void resetCommentLock(int docId) {
		doc(docId).commentLock = false;
	}

	// ------------------------------------------------------------------ hyperlinks

	public synchronized boolean isHyperlink(int docType, int docId) {
		return getHyperlinkInfo(docType, docId, false).type != 0;
	}

	/** The web or mail address at the caret (type 1), or type 0 when there is none. */
	public synchronized HyperlinkInfo getHyperlinkInfo(int docType, int docId, boolean whole) {
		Doc d = doc(docId);
		HyperlinkInfo info = new HyperlinkInfo();
		String s = story(d);
		int pos = Math.min(d.selStart, s.length());
		int start = pos, end = pos;
		while (start > 0 && !Character.isWhitespace(s.charAt(start - 1))) {
			start--;
		}
		while (end < s.length() && !Character.isWhitespace(s.charAt(end))) {
			end++;
		}
		String word = s.substring(start, end);
		if (word.matches("(?i)(https?://|www\\.|mailto:)\\S+")) {
			info.type = 1;
			info.data = word;
			info.text = word;
			info.single = true;
		}
		return info;
	}

	public synchronized void insertHyperlink(int docType, int docId, boolean keepText, String url, String bookmark, String text) {
		insertText(docType, docId, keepText && text != null ? text + " " + url : url);
	}

	public synchronized void updateHyperlink(int docType, int docId, boolean keepText, String url, String bookmark, String text) {
		Doc d = doc(docId);
		HyperlinkInfo info = getHyperlinkInfo(docType, docId, true);
		if (info.type != 0) {
			String s = story(d);
			int at = s.lastIndexOf(info.data, Math.min(d.selStart, s.length()));
			if (at >= 0) {
				setRange(docId, at, at + info.data.length());
			}
		}
		insertText(docType, docId, url);
	}

	public synchronized void deleteHyperlink(int docType, int docId) {
		// the stand-in keeps no link apart from its text, which stays
	}

	public synchronized void visitHyperlink(int docType, int docId) {
	}

	public synchronized void goToBookmark(int docId, String name) {
		Doc d = doc(docId);
		int at = story(d).indexOf(name);
		if (at >= 0) {
			setRange(docId, at, at);
		}
	}

	// ------------------------------------------------------------------ tables

	public synchronized boolean canInsertTable(int docId) {
		return true;
	}

	public synchronized boolean canEditTable(int docId) {
		return isCaretInTable(docId);
	}

	public synchronized boolean isCaretInTable(int docId) {
		Doc d = doc(docId);
		return d.paras.get(paraAt(d, d.selStart)).tableRow;
	}

	/** Inserts a table of rows by cols cells: a paragraph a row, cells tab-separated. */
	public synchronized void insertTable(int docId, int rows, int cols) {
		Doc d = doc(docId);
		beginEdit(d);
		int at = paraAt(d, d.selStart) + 1;
		StringBuilder row = new StringBuilder();
		for (int c = 1; c < cols; c++) {
			row.append('\t');
		}
		for (int r = 0; r < rows; r++) {
			Para p = new Para();
			p.text.append(row);
			p.tableRow = true;
			d.paras.add(at + r, p);
		}
		d.selStart = d.selEnd = paraStart(d, at);
		endEdit(d);
	}

	public synchronized boolean canInsertRows(int docId, int limit) {
		return isCaretInTable(docId) && tableRows(doc(docId)).size() < limit;
	}

	public synchronized boolean canInsertCols(int docId, int limit) {
		Doc d = doc(docId);
		return isCaretInTable(docId) && d.paras.get(paraAt(d, d.selStart)).text.toString().split("\t", -1).length < limit;
	}

	List<Integer> tableRows(Doc d) {
		List<Integer> rows = new ArrayList<Integer>();
		int i = paraAt(d, d.selStart);
		if (!d.paras.get(i).tableRow) {
			return rows;
		}
		int first = i;
		while (first > 0 && d.paras.get(first - 1).tableRow) {
			first--;
		}
		for (int r = first; r < d.paras.size() && d.paras.get(r).tableRow; r++) {
			rows.add(Integer.valueOf(r));
		}
		return rows;
	}

	int cellIndex(Doc d) {
		int i = paraAt(d, d.selStart);
		String before = d.paras.get(i).text.substring(0, d.selStart - paraStart(d, i));
		return before.length() - before.replace("\t", "").length();
	}

	void insertRow(int docId, int offset) {
		Doc d = doc(docId);
		if (!isCaretInTable(docId)) {
			return;
		}
		beginEdit(d);
		int i = paraAt(d, d.selStart);
		String cells = d.paras.get(i).text.toString().replaceAll("[^\t]", "");
		d.paras.add(i + offset, d.paras.get(i).copy(cells));
		endEdit(d);
	}

	public synchronized void insertRowAbove(int docId) {
		insertRow(docId, 0);
	}

	public synchronized void insertRowBelow(int docId) {
		insertRow(docId, 1);
	}

	void insertColumn(int docId, int offset) {
		Doc d = doc(docId);
		if (!isCaretInTable(docId)) {
			return;
		}
		int cell = cellIndex(d) + offset;
		beginEdit(d);
		for (Integer r : tableRows(d)) {
			Para p = d.paras.get(r.intValue());
			List<String> cells = new ArrayList<String>(java.util.Arrays.asList(p.text.toString().split("\t", -1)));
			cells.add(Math.min(cell, cells.size()), "");
			p.text = new StringBuilder(String.join("\t", cells));
		}
		endEdit(d);
	}

	public synchronized void insertColumnLeft(int docId) {
		insertColumn(docId, 0);
	}

	public synchronized void insertColumnRight(int docId) {
		insertColumn(docId, 1);
	}

	public synchronized void deleteRow(int docId) {
		Doc d = doc(docId);
		if (!isCaretInTable(docId)) {
			return;
		}
		beginEdit(d);
		int i = paraAt(d, d.selStart);
		d.paras.remove(i);
		if (d.paras.isEmpty()) {
			d.paras.add(new Para());
		}
		d.selStart = d.selEnd = paraStart(d, Math.min(i, d.paras.size() - 1));
		endEdit(d);
	}

	public synchronized void deleteColumn(int docId) {
		Doc d = doc(docId);
		if (!isCaretInTable(docId)) {
			return;
		}
		int cell = cellIndex(d);
		beginEdit(d);
		int row = paraAt(d, d.selStart);
		for (Integer r : tableRows(d)) {
			Para p = d.paras.get(r.intValue());
			List<String> cells = new ArrayList<String>(java.util.Arrays.asList(p.text.toString().split("\t", -1)));
			if (cell < cells.size()) {
				cells.remove(cell);
			}
			p.text = new StringBuilder(String.join("\t", cells));
		}
		d.selStart = d.selEnd = paraStart(d, row);
		endEdit(d);
	}

	public synchronized void deleteTable(int docId) {
		Doc d = doc(docId);
		List<Integer> rows = tableRows(d);
		if (rows.isEmpty()) {
			return;
		}
		beginEdit(d);
		int first = rows.get(0).intValue();
		for (int i = rows.size() - 1; i >= 0; i--) {
			d.paras.remove(rows.get(i).intValue());
		}
		if (d.paras.isEmpty()) {
			d.paras.add(new Para());
		}
		d.selStart = d.selEnd = paraStart(d, Math.min(first, d.paras.size() - 1));
		endEdit(d);
	}

	public synchronized void selectTable(int docId, int row, int col, boolean select) {
		Doc d = doc(docId);
		List<Integer> rows = tableRows(d);
		if (!rows.isEmpty()) {
			int last = rows.get(rows.size() - 1).intValue();
			setRange(docId, paraStart(d, rows.get(0).intValue()), paraStart(d, last) + d.paras.get(last).text.length());
		}
	}

	public synchronized void selectCell(int docId, int row, int col, boolean select) {
		Doc d = doc(docId);
		if (!isCaretInTable(docId)) {
			return;
		}
		int i = paraAt(d, d.selStart);
		String t = d.paras.get(i).text.toString();
		int cell = cellIndex(d);
		int start = 0;
		for (int c = 0; c < cell; c++) {
			start = t.indexOf('\t', start) + 1;
		}
		int end = t.indexOf('\t', start);
		setRange(docId, paraStart(d, i) + start, paraStart(d, i) + (end < 0 ? t.length() : end));
	}

	public synchronized boolean canCellsBeMerged(int docId) {
		Doc d = doc(docId);
		return isCaretInTable(docId) && getSelectedText(docId).indexOf('\t') >= 0;
	}

	public synchronized boolean canCellsBeSplitted(int docId) {
		return isCaretInTable(docId) && !hasSelection(docId);
	}

	/** Splits the caret's cell into cols cells, and its row into rows rows. */
	public synchronized void splitCells(int docId, int cols, int rows) {
		if (!canCellsBeSplitted(docId) || cols < 1 || rows < 1) {
			return;
		}
		Doc d = doc(docId);
		beginEdit(d);
		int i = paraAt(d, d.selStart);
		Para row = d.paras.get(i);
		List<String> cells = new ArrayList<String>(java.util.Arrays.asList(row.text.toString().split("\t", -1)));
		int cell = cellIndex(d);
		for (int c = 1; c < cols; c++) {
			cells.add(cell + 1, "");
		}
		row.text = new StringBuilder(String.join("\t", cells));
		String empty = row.text.toString().replaceAll("[^\t]", "");
		for (int r = 1; r < rows; r++) {
			d.paras.add(i + r, row.copy(empty));
		}
		endEdit(d);
	}

	/** Merges the selected cells of a row into one (their texts joined). */
	public synchronized void mergeCells(int docId) {
		if (!canCellsBeMerged(docId)) {
			return;
		}
		Doc d = doc(docId);
		String t = getSelectedText(docId);
		beginEdit(d);
		int[] sel = selection(d);
		replaceText(d, sel[0], sel[1], t.replace("\t", " "));
		endEdit(d);
	}

	public synchronized void getTableFormatStatus(int docId, TableFormatStatus status) {
		Doc d = doc(docId);
		List<Integer> rows = tableRows(d);
		status.mId = rows.isEmpty() ? 0 : rows.get(0).intValue() + 1;
		status.mTableStyle = d.tableStyle;
		status.mTblLook = d.tableLook;
	}

	public synchronized void changeTableStyleOption(int docId, int look) {
		Doc d = doc(docId);
		d.tableLook = look;
		d.modified = true;
		onInvalidate(d.type, docId);
	}

	public synchronized void changeTableStyle(int docId, String styleName) {
		Doc d = doc(docId);
		d.tableStyle = styleName;
		d.modified = true;
		onInvalidate(d.type, docId);
	}

	/**
	 * Draws a small table in the named style into the bitmap: grid lines but for "No Grid", a
	 * shaded header row in the style's accent (1 to 5) for the shaded, list and medium styles.
	 */
	public void drawTableStylePreview(String styleName, int look, Bitmap bitmap) {
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] accents = { Color.DKGRAY, 0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6 };
		int accent = 0;
		int at = styleName.lastIndexOf("Accent ");
		if (at >= 0) {
			try {
				accent = Integer.parseInt(styleName.substring(at + 7).trim());
			} catch (NumberFormatException e) {
				accent = 0;
			}
		}
		Paint paint = new Paint();
		boolean shaded = styleName.startsWith("Light Shading") || styleName.startsWith("Light List")
				|| styleName.startsWith("Medium") || styleName.startsWith("Box");
		if (shaded) {
			paint.setColor(accents[Math.min(accent, accents.length - 1)]);
			canvas.drawRect(0, 0, w, h / 5f, paint);
		}
		if (!"No Grid".equals(styleName)) {
			paint.setColor(accents[Math.min(accent, accents.length - 1)]);
			paint.setStyle(Paint.Style.STROKE);
			for (int i = 0; i <= 5; i++) {
				canvas.drawLine(0, Math.min(h - 1, h * i / 5f), w, Math.min(h - 1, h * i / 5f), paint);
				canvas.drawLine(Math.min(w - 1, w * i / 5f), 0, Math.min(w - 1, w * i / 5f), h, paint);
			}
		}
	}

	public synchronized void changeTableDirection(int docId, boolean leftToRight) {
	}

	public synchronized void changeCellShadeColor(int docId, int color) {
	}

	public synchronized void changeCellBorder(int docId, int kind, float width, int color, int style) {
	}

	// ------------------------------------------------------------------ shapes and pictures

	Shape selectedShape(Doc d) {
		for (Shape sh : d.shapes) {
			if (sh.selected) {
				return sh;
			}
		}
		return null;
	}

	int shapeIndex(Doc d, int id) {
		for (int i = 0; i < d.shapes.size(); i++) {
			if (d.shapes.get(i).id == id) {
				return i;
			}
		}
		return -1;
	}

	Shape addShape(int docId, int type, float w, float h, String path) {
		Doc d = doc(docId);
		beginEdit(d);
		Shape sh = new Shape();
		sh.id = d.nextShapeId++;
		sh.type = type;
		sh.path = path;
		Line l = lineAt(d, d.selStart);
		sh.page = l == null ? 0 : l.page;
		sh.x = d.marginLeft;
		sh.y = d.marginTop + (l == null ? 0 : l.y + l.height);
		sh.w = w;
		sh.h = h;
		for (Shape o : d.shapes) {
			o.selected = false;
		}
		sh.selected = true;
		d.shapes.add(sh);
		endEdit(d);
		return sh;
	}

	/** Inserts the picture file as a box of width by height pixels. */
	public synchronized boolean insertPicture(int docType, int docId, String path, int width, int height) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		addShape(docId, 75, width * TWIPS_PER_PIXEL, height * TWIPS_PER_PIXEL, path);
		return true;
	}

	public synchronized void insertAutoShape(int docType, int docId, int shapeType) {
		addShape(docId, shapeType, 1440, 1440, null);
	}

	public synchronized boolean canInsertTextbox(int docId) {
		return true;
	}

	public synchronized void insertTextbox(int docType, int docId, int kind) {
		addShape(docId, 202, 2880, 1440, null);
	}

	/**
	 * Inserts a drawn shape at (x, y), in twips. shapeData is the scribble pad's text of the shape:
	 * "viewWidth,viewHeight", then "left,top,width,height" of its bounds in view pixels, then its
	 * outline; the box takes the bounds' size.
	 */
	public synchronized void insertScribbleShape(int docType, int docId, float x, float y, String shapeData, int cap, float width) {
		insertScribbleShapeEx(docType, docId, x, y, shapeData, cap, 0, 0f, false, false, false, 1);
	}

	/** The same, in the form with the shape's closed flag (which the shape data also carries). */
	public synchronized void insertScribbleShape(int docType, int docId, float x, float y, String shapeData, int cap, boolean closed) {
		insertScribbleShapeEx(docType, docId, x, y, shapeData, cap, 0, 0f, false, false, false, 1);
	}

	public synchronized void insertScribbleShapeEx(int docType, int docId, float x, float y, String shapeData, int cap, int type,
			float rotation, boolean flipped, boolean arrowEnd, boolean arrowBegin, int count) {
		float w = 0, h = 0;
		String[] lines = shapeData == null ? new String[0] : shapeData.split("\n");
		if (lines.length > 1) {
			String[] box = lines[1].split(",");
			if (box.length == 4) {
				// view pixels to twips, 15 a pixel as the editor converts them
				w = Float.parseFloat(box[2].trim()) * 15f;
				h = Float.parseFloat(box[3].trim()) * 15f;
			}
		}
		Shape sh = addShape(docId, type, Math.max(w, 15), Math.max(h, 15), null);
		placeShape(doc(docId), sh, x, y);
		sh.deg = rotation;
	}

	public synchronized boolean isShapeSelected(int docId, int storyId, int shapeId) {
		Doc d = doc(docId);
		int i = shapeIndex(d, shapeId);
		return i >= 0 && d.shapes.get(i).selected;
	}

	/** The left of the pages in document units (view twips at zoom 1). */
	static float pageLeftDoc(Doc d) {
		return pageLeftPx(d) * TWIPS_PER_PIXEL / d.zoom;
	}

	static float pageTopDoc(Doc d, int page) {
		return pageTopPx(d, page) * TWIPS_PER_PIXEL / d.zoom;
	}

	/** Moves the shape to document position (x, y), onto the page that holds y. */
	static void placeShape(Doc d, Shape sh, float x, float y) {
		int page = 0;
		while (page + 1 < d.pageCount && pageTopDoc(d, page + 1) <= y) {
			page++;
		}
		sh.page = page;
		sh.x = x - pageLeftDoc(d);
		sh.y = y - pageTopDoc(d, page);
	}

	/** Fills info with the shape; its position in document units (view twips at zoom 1). */
	void fill(Doc d, Shape sh, ShapeInfo info) {
		info.mId = sh.id;
		info.mType = sh.type;
		info.mX = pageLeftDoc(d) + sh.x;
		info.mY = pageTopDoc(d, sh.page) + sh.y;
		info.mCropTop = sh.cropTop;
		info.mCropLeft = sh.cropLeft;
		info.mCropBottom = sh.cropBottom;
		info.mCropRight = sh.cropRight;
		info.mHasTextbox = sh.type == 202;
		info.mW = sh.w;
		info.mH = sh.h;
		info.mDeg = sh.deg;
		info.mRotateOK = true;
	}

	/** The selected shapes as ShapeInfo, or null when none is selected. */
	public synchronized ArrayList getSelectedShapeList(int docId) {
		Doc d = doc(docId);
		ArrayList list = new ArrayList();
		for (Shape sh : d.shapes) {
			if (sh.selected) {
				ShapeInfo info = new ShapeInfo();
				fill(d, sh, info);
				list.add(info);
			}
		}
		return list.isEmpty() ? null : list;
	}

	public synchronized boolean getSelectedShapeInfo(int docId, ShapeInfo info) {
		Doc d = doc(docId);
		Shape sh = selectedShape(d);
		if (sh == null) {
			return false;
		}
		fill(d, sh, info);
		return true;
	}

	public synchronized ShapeInfo getActiveShapeInfo(int docId) {
		ShapeInfo info = new ShapeInfo();
		getSelectedShapeInfo(docId, info);
		return info;
	}

	public synchronized void updateSelectedShapeInfo(int docId, ShapeInfo info) {
		getSelectedShapeInfo(docId, info);
	}

	public synchronized boolean isShapeSelected(int docId) {
		return selectedShape(doc(docId)) != null;
	}

	/** Selects the shape under view pixel (x, y); true when there is one. */
	public synchronized boolean checkShape(int docId, float x, float y, ShapeInfo info) {
		Doc d = doc(docId);
		Bounds b = new Bounds();
		Shape hit = null;
		for (Shape sh : d.shapes) {
			getPageBounds(docId, sh.page, b);
			float sx = b.left + toPx(d, sh.x);
			float sy = b.top + toPx(d, sh.y);
			if (x >= sx && y >= sy && x <= sx + toPx(d, sh.w) && y <= sy + toPx(d, sh.h)) {
				hit = sh;
			}
		}
		for (Shape sh : d.shapes) {
			sh.selected = sh == hit;
		}
		if (hit != null && info != null) {
			fill(d, hit, info);
		}
		return hit != null;
	}

	public synchronized boolean removeShape(int docId, int storyId, int shapeId, int flags, boolean update) {
		Doc d = doc(docId);
		int i = shapeIndex(d, shapeId);
		if (i < 0) {
			return false;
		}
		beginEdit(d);
		d.shapes.remove(i);
		endEdit(d);
		return true;
	}

	public synchronized boolean removeScribbleShape(int docId, int storyId, int shapeId, int flags, boolean update) {
		return removeShape(docId, storyId, shapeId, flags, update);
	}

	/** Moves or resizes the shape from's id to to's bounds. */
	public synchronized boolean changeShapeBounds(int docId, int state, ShapeInfo from, ShapeInfo to,
			boolean undoExcepted, boolean updateCache, boolean undoSignificant) {
		Doc d = doc(docId);
		int i = shapeIndex(d, from.mId);
		if (i < 0) {
			return false;
		}
		if (!undoExcepted) {
			beginEdit(d);
		}
		Shape sh = d.shapes.get(i);
		placeShape(d, sh, to.mX, to.mY);
		sh.w = to.mW;
		sh.h = to.mH;
		endEdit(d);
		return true;
	}

	public synchronized boolean changeShapeRotation(int docId, int state, ShapeInfo from, ShapeInfo to,
			boolean undoExcepted, boolean updateCache, boolean undoSignificant) {
		Doc d = doc(docId);
		int i = shapeIndex(d, from.mId);
		if (i < 0) {
			return false;
		}
		if (!undoExcepted) {
			beginEdit(d);
		}
		d.shapes.get(i).deg = to.mDeg;
		endEdit(d);
		return true;
	}

	public synchronized void changeShapeInlinePosition(int docId, int state, ShapeInfo from, ShapeInfo to) {
		changeShapeBounds(docId, state, from, to, false, true, true);
	}

	/** Selects the shapes inside the box (x, y, w, h) in view pixels. */
	public synchronized boolean selectIntersectedShapes(int docId, float x, float y, float w, float h) {
		Doc d = doc(docId);
		Bounds b = new Bounds();
		boolean any = false;
		for (Shape sh : d.shapes) {
			getPageBounds(docId, sh.page, b);
			float sx = b.left + toPx(d, sh.x);
			float sy = b.top + toPx(d, sh.y);
			sh.selected = sx < x + w && sx + toPx(d, sh.w) > x && sy < y + h && sy + toPx(d, sh.h) > y;
			any |= sh.selected;
		}
		onInvalidate(d.type, docId);
		return any;
	}
	Shape editedShape(Doc d) {
		int i = d.editShapeId < 0 ? -1 : shapeIndex(d, d.editShapeId);
		return i < 0 ? null : d.shapes.get(i);
	}

	/** Typing goes into the selected shape's text, which the box shows. */
	public synchronized void editTextInShape(int docType, int docId) {
		Doc d = doc(docId);
		Shape sh = selectedShape(d);
		d.editShapeId = sh == null ? -1 : sh.id;
	}

	public synchronized void addTextInShape(int docType, int docId) {
		editTextInShape(docType, docId);
	}

	interface ShapeEdit {
		void apply(Shape sh);
	}

	void formatShape(int docId, ShapeEdit edit) {
		Doc d = doc(docId);
		Shape sh = selectedShape(d);
		if (sh == null) {
			return;
		}
		beginEdit(d);
		edit.apply(selectedShape(d));
		endEdit(d);
	}

	public synchronized void changeShapeFillColor(int docType, int docId, final int color) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.fillColor = color; } });
	}

	public synchronized void changeShapeLineColor(int docType, int docId, final int color) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.lineColor = color; } });
	}

	public synchronized void changeShapeLineWidth(int docType, int docId, final float width) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.lineWidth = width; } });
	}

	public synchronized void changeShapeLineStyle(int docType, int docId, final int lineStyle, int strokeType, int thickness) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.lineStyle = lineStyle; } });
	}

	public synchronized void changeShapeLineEnd(int docType, int docId, final int backArrow, final int frontArrow) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.startArrow = backArrow; sh.endArrow = frontArrow; } });
	}

	public synchronized void changeShapeStyle(int docType, int docId, final int style) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.style = style; } });
	}

	public synchronized void changeImageStyle(int docType, int docId, final int style) {
		formatShape(docId, new ShapeEdit() { public void apply(Shape sh) { sh.style = style; } });
	}

	/** Crops the selected picture by the fractions given; true when it was changed. */
	public synchronized boolean changeImageSourceRectangle(int docType, int docId, final float top, final float left,
			final float bottom, final float right, boolean undoExcepted) {
		Doc d = doc(docId);
		if (selectedShape(d) == null) {
			return false;
		}
		if (undoExcepted) {
			Shape sh = selectedShape(d);
			sh.cropTop = top;
			sh.cropLeft = left;
			sh.cropBottom = bottom;
			sh.cropRight = right;
			endEdit(d);
		} else {
			formatShape(docId, new ShapeEdit() {
				public void apply(Shape sh) {
					sh.cropTop = top;
					sh.cropLeft = left;
					sh.cropBottom = bottom;
					sh.cropRight = right;
				}
			});
		}
		return true;
	}

	/** Draws the shape alone into the bitmap, scaled to it; false when there is no such shape. */
	public synchronized boolean drawShape(int docId, Bitmap bitmap, int shapeId, float width, float height) {
		Doc d = doc(docId);
		int i = shapeIndex(d, shapeId);
		if (i < 0 || bitmap == null) {
			return false;
		}
		Shape sh = d.shapes.get(i);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(sh.fillColor);
		canvas.drawRect(0, 0, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(sh.lineColor);
		canvas.drawRect(0, 0, width - 1, height - 1, paint);
		if (sh.path != null) {
			Bitmap picture = android.graphics.BitmapFactory.decodeFile(sh.path);
			if (picture != null) {
				canvas.drawBitmap(picture, null, new android.graphics.RectF(0, 0, width, height), null);
			}
		}
		return true;
	}

	public synchronized boolean drawOverlayShape(int docId, Bitmap bitmap, int shapeId, float width, float height) {
		return drawShape(docId, bitmap, shapeId, width, height);
	}

	/**
	 * The caret's bounds at the text position nearest to document point (x, y), in document units
	 * (view twips at zoom 1); false when the document has no text there.
	 */
	public synchronized boolean getAdjustedCaretLoaction(int docId, float x, float y, boolean inBody, Bounds bounds) {
		Doc d = doc(docId);
		float scale = d.zoom / TWIPS_PER_PIXEL;
		if (!caretBounds(d, hitTest(d, x * scale - d.scrollX, y * scale - d.scrollY), bounds)) {
			return false;
		}
		bounds.left = Math.round((bounds.left + d.scrollX) / scale);
		bounds.right = Math.round((bounds.right + d.scrollX) / scale);
		bounds.top = Math.round((bounds.top + d.scrollY) / scale);
		bounds.bottom = Math.round((bounds.bottom + d.scrollY) / scale);
		return true;
	}

	/** Puts the caret at the anchor of the selected shape, its paragraph's start. */
	public synchronized void moveToDotOrMark(int docId, boolean keepSelection) {
		Doc d = doc(docId);
		Shape sh = selectedShape(d);
		if (sh == null) {
			return;
		}
		for (Line l : d.lines) {
			if (l.page == sh.page) {
				d.selStart = d.selEnd = l.start;
				break;
			}
		}
	}

	/** Inserts a note mark at the caret and the note's paragraph at the document's end. */
	void insertNote(int docId, String prefix) {
		Doc d = doc(docId);
		beginEdit(d);
		d.notes++;
		String mark = "[" + prefix + d.notes + "]";
		int[] sel = selection(d);
		replaceText(d, sel[1], sel[1], mark);
		int caret = d.selEnd;
		Para note = new Para();
		note.text.append(mark).append(' ');
		note.fontSize = 9f;
		d.paras.add(note);
		d.selStart = d.selEnd = caret;
		endEdit(d);
	}

	public synchronized void insertFootnote(int docId) {
		insertNote(docId, "");
	}

	public synchronized void insertEndnote(int docId) {
		insertNote(docId, "i");
	}

	/** The handles of the table at the caret: kind 9 the table, 1 each row; bounds in view pixels. */
	public synchronized void getTableHandlerBoundsList(int docId, int kind, ArrayList<Bounds> list) {
		for (com.tf.thinkdroid.write.ni.ui.HandlerBound hb : tableHandlers(doc(docId)).GetTableHandlerBounds()) {
			if (hb.type == kind) {
				list.add(hb.boundRect);
			}
		}
	}

	public synchronized com.tf.thinkdroid.write.ni.ui.TableTrackerInfo getTableTrackerInfos(int docId) {
		return tableHandlers(doc(docId));
	}

	com.tf.thinkdroid.write.ni.ui.TableTrackerInfo tableHandlers(Doc d) {
		com.tf.thinkdroid.write.ni.ui.TableTrackerInfo info = new com.tf.thinkdroid.write.ni.ui.TableTrackerInfo();
		List<Integer> rows = tableRows(d);
		if (rows.isEmpty()) {
			return info;
		}
		Bounds table = null;
		for (Integer r : rows) {
			int start = paraStart(d, r.intValue());
			Bounds top = new Bounds();
			caretBounds(d, start, top);
			Bounds row = new Bounds(Math.round(pageLeftPx(d) + toPx(d, d.marginLeft) - d.scrollX), top.top,
					Math.round(pageLeftPx(d) + toPx(d, d.pageWidth - d.marginRight) - d.scrollX), top.bottom);
			info.GetTableHandlerBounds().add(new com.tf.thinkdroid.write.ni.ui.HandlerBound(1, row));
			if (table == null) {
				table = new Bounds(row.left, row.top, row.right, row.bottom);
			} else {
				table.bottom = row.bottom;
			}
		}
		info.GetTableHandlerBounds().add(0, new com.tf.thinkdroid.write.ni.ui.HandlerBound(9, table));
		return info;
	}
}
