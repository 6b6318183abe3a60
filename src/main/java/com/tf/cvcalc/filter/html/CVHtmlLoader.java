/*
 * Loads an HTML source into a Workbook2 for reading only. doFilter detects the charset and parses
 * the whole document once with an HtmlReadHandler. The handler builds a tag tree and a document
 * node tree inside one shared HtmlReadContext. After that parse, context.readType decides the
 * layout: a frameset (type 2) gives one sheet per frame file, and other types fill sheet 0 through
 * a CVHtmlNodeSetter. setFileFilterContext must run before doFilter, because it supplies the
 * source binary and the file path. setGuiOperation is optional; when it is set, the visible range
 * and the GUI operation are handed on to each node setter.
 */
package com.tf.cvcalc.filter.html;

import com.tf.common.filter.CssTokenizer;
import com.tf.common.i18n.DefaultEncodingProvider;
import com.tf.common.i18n.EncodingDetector;
import com.tf.common.i18n.LocaleHelper;
import com.tf.common.manager.ManagerProvider;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.cvcalc.doc.util.GuiOperation;
import com.tf.cvcalc.filter.IHtmlLoader;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.cvcalc.filter.html.read.CVHtmlNodeSetter;
import com.tf.cvcalc.filter.html.read.HtmlFrameSetInfo;
import com.tf.cvcalc.filter.html.read.HtmlNodeWalker;
import com.tf.cvcalc.filter.html.read.HtmlParser;
import com.tf.cvcalc.filter.html.read.HtmlReadContext;
import com.tf.cvcalc.filter.html.read.HtmlReadCssInTagMgr;
import com.tf.cvcalc.filter.html.read.HtmlReadCssMgr;
import com.tf.cvcalc.filter.html.read.HtmlReadHandler;
import com.tf.cvcalc.filter.html.read.HtmlReadTagHandlerFactory;
import com.tf.cvcalc.filter.html.read.HtmlTagNodeWalker;
import com.tf.io.IoUtil;
import com.tf.io.XFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.DocUtils;
import com.tf.spreadsheet.filter.BookFilter;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.DisplayName;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Html Loader, 읽기만 담당한다.
 */
public class CVHtmlLoader implements IHtmlLoader, IProgressCheckable, BookFilter{
	/**
	 * Stays null unless setGuiOperation receives a CVHtmlFilterGUI; with null, doFilter uses its
	 * default visible range.
	 */
	protected CVHtmlFilterGUI guiOperation;
    protected Workbook2 book;
	
    /**
     * Read twice by doFilter, once to detect the encoding and once to parse. It comes from the
     * filter context's binary, or is wrapped from its source.
     */
    private RoBinary source;
    private String filePath;
    
	public CVHtmlLoader(Workbook2 workbook, DocumentSession documentSession) {
		super();
		this.initBook(workbook, documentSession);
	}
	
	/**
	 * The book starts with three sheets. doFilter later resizes it to one for plain pages and to
	 * the frame count for framesets, and leaves three when readType is 1.
	 */
	protected void initBook(Workbook2 workbook, DocumentSession documentSession) {
		this.book = workbook;
		
		this.book.setSheetCount(3);
		
		this.book.getContext().manager = ManagerProvider.getInstance().getManager();
		
		this.book.initAfterStyles();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setGuiOperation(GuiOperation guiOperation) {
		// Any other GuiOperation type is ignored, and the previous value is kept.
		if(guiOperation instanceof CVHtmlFilterGUI)
			this.guiOperation = (CVHtmlFilterGUI)guiOperation;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPreferredExportFilterID() {
		return 264;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Workbook2 getBook() {
		return book;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SneakyThrows
	public boolean doFilter() {
		// The detector starts with the current locale's default encoding, then inspects the source
		// stream to choose the charset used for every parse below.
		final EncodingDetector encodingDetector = new EncodingDetector();
		encodingDetector.defaultEncoding = DefaultEncodingProvider.getEncoding(LocaleHelper.getLocale());
    	
		InputStream in = source.getInputStream();
		encodingDetector.detect(in);
		
		final String encodingName = encodingDetector.getResult().charset.getName();
    	// This stream was consumed by detection, so parsing opens a fresh stream from source.
    	in.close();
    	
    	
    	
		// Both CSS managers share this one tokenizer.
		final CssTokenizer cssTokenizer = new CssTokenizer();
		final HtmlReadCssMgr cssMgr = new HtmlReadCssMgr(cssTokenizer);
		final HtmlReadCssInTagMgr cssInTagMgr = new HtmlReadCssInTagMgr(cssTokenizer);
		
		final HtmlReadContext context = new HtmlReadContext(this.book, cssMgr, cssInTagMgr);
		context.encoding = encodingName;
		context.sheet = this.book.getSheet(0);
		
		// This is the directory part of filePath. Frame sources are resolved against it, and
		// isInsideFolder checks them against it.
		context.baseURL = DocUtils.stripFileName(this.filePath);
		context.readFrom = 0;
		
		
		
		
		final HtmlParser htmlParser = new HtmlParser();
		final HtmlReadHandler contentHandler = new HtmlReadHandler(context, new HtmlReadTagHandlerFactory(context));
		
		// readType and frameSetInfo are only read after this parse, so what the first document
		// contains decides which branch below runs.
		htmlParser.parse(new InputStreamReader(this.source.getInputStream(), encodingName), contentHandler);
		
		HtmlTagNodeWalker.walk(context.tagNode);
		contentHandler.finish(); // finish parse
		System.gc();
		
		
		
		final HtmlFrameSetInfo frameSetInfo;
		
		// The default covers rows and columns 0 to 255. It is used when there is no GUI operation
		// or when the GUI reports no visible range.
		CellRange visibleRange = new CellRange(0, 0, 255, 255);
		
		if(guiOperation != null && guiOperation.getVisibleRange() != null)
			visibleRange = guiOperation.getVisibleRange();
		
		// Frameset: each frame file is parsed with the same parser and handler into its own sheet,
		// and the sheet is named from the frame set info.
		if(context.readType == 2) {
			if((frameSetInfo = context.frameSetInfo) != null &&
			   frameSetInfo.size() > 0) {
				this.book.setSheetCount(frameSetInfo.size());
				
				for(int i = 0; i < frameSetInfo.size(); i++) {
					// Resets the node trees so that each frame starts from an empty document
					// instead of adding to the previous frame.
					context.initNodeTrees();
					
					final String srcURL = frameSetInfo.getSheetUrl(i);
					// For example, base "/docs" and frame "a.html" give "/docs" + separator +
					// "a.html".
					final String srcPath = context.baseURL + File.separator + srcURL;
					// A frame that resolves outside baseURL is skipped. Its sheet still exists
					// because of the earlier setSheetCount, but it stays unnamed and empty.
					if (!isInsideFolder(context.baseURL, srcPath)) {
						continue;
					}
					final RoBinary srcRoBinary = RoBinary.create(
							IoUtil.openSource(
									new XFile(srcPath)
							), null, null
					);
					
					SheetModel sheet = this.book.getSheet(i);
					
					context.sheet = sheet;
					sheet.setName(frameSetInfo.getSheetName(i));
					
					// Every frame is decoded with the charset detected for the main document, not
					// with a charset detected from its own file.
					htmlParser.parse(new InputStreamReader(srcRoBinary.getInputStream(), encodingName), contentHandler);
					
					HtmlNodeWalker.walk(context.getDocumentNode());
					contentHandler.finish(); // finish parse
					System.gc();
					
					// Here readType is 2, so the setter gets reduceByWindow false and
					// changeDateFormat true.
					CVHtmlNodeSetter htmlNodeSetter 
						= this.createHtmlNodeSetter(sheet, false, context.readType != 0);
					
					htmlNodeSetter.set(context.getDocumentNode(), visibleRange, 0, 0);
				}
			}
		} else if(context.readType == 1) {
			// readType 1 fills sheet 0 with changeDateFormat true and keeps the sheet count set by
			// initBook.
			HtmlNodeWalker.walk(context.getDocumentNode());
			
			SheetModel sheet = this.book.getSheet(0);
			
			context.sheet = sheet;
			
			final CVHtmlNodeSetter htmlNodeSetter 
				= this.createHtmlNodeSetter(sheet, false, context.readType != 0);
			
			htmlNodeSetter.set(context.getDocumentNode(), visibleRange, 0, 0);
		} else {
			// Any other readType, 0 included, produces a single sheet with gridlines hidden and
			// changeDateFormat false.
			HtmlNodeWalker.walk(context.getDocumentNode());
			this.book.setSheetCount(1);
			SheetModel sheet = this.book.getSheet(0);
			sheet.setShowGridLines(false);
			
			final CVHtmlNodeSetter htmlNodeSetter 
				= this.createHtmlNodeSetter(sheet, false, context.readType != 0);
			
			htmlNodeSetter.set(context.getDocumentNode(), visibleRange, 0, 0);
		}
		
		return true;
	}
	
	/**
	 * Both paths are made canonical, which resolves "." and ".." segments, and then the target's
	 * ancestors are compared with base. For example, base "/docs" and path "/docs/../etc/x" give
	 * "/etc/x"; its parents "/etc" and "/" never equal "/docs", so the result is false. A path
	 * equal to base itself is also false, because only its parents are checked.
	 */
	private static boolean isInsideFolder(String baseURL, String srcPath) throws IOException {
		final File base = new File(baseURL + File.separator).getCanonicalFile();
		final File target = new File(srcPath).getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Passes the current guiOperation to the setter, and it may be null.
	 */
	public CVHtmlNodeSetter createHtmlNodeSetter(SheetModel sheet, boolean reduceByWindow, boolean changeDateFormat) {
		return new CVHtmlNodeSetter(sheet, reduceByWindow, changeDateFormat, this.guiOperation);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DisplayName[] getStaticLossList() {
		// null stands for an empty loss list, and the same holds for the dynamic list.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public DisplayName[] getDynamicLossList() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	@SneakyThrows
	public void setFileFilterContext(FileFilterContext ffc) {
		
		this.filePath = ffc.getPath();
		this.source = ffc.binary;
		
		// Only when both the binary and the source are missing does this fail with
		// ConversionException(2); without a binary the source file is read.
		if (source == null && ffc.source == null) {
			throw new ConversionException(2);
		}
		if (source == null) {
			source = IoUtil.createRoBinary(ffc.source, null);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProgressMax() {
		return 100;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProgressMin() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProgressValue() {
		// Progress is fixed: the value is always 50 on a 0 to 100 scale, whatever stage parsing
		// has reached.
		return 50;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getUnSupportedList() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public List getCriticalUnSupportedList() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public RoBinary getBytes() {
		// getBytes always returns null. The binary that was read is available through getbBinary.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public RoBinary getbBinary() {
		return source;
	}

}
