package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.framework.commonaction.SaveActionDelegate;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserManager;
import com.tf.common.util.ResourceStrings;
import com.tf.common.util.SessionData;
import com.tf.drawing.IShape;
import com.tf.io.FileSource;
import com.tf.io.IoUtil;
import com.tf.io.PartStream;
import com.tf.io.XFile;
import com.tf.io.custom.CustomIOException;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowWriter;
import com.tf.show.filter.ShowWriterFactory;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowDocUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.thinkfree.document.SaveResult;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.FileRoBinary;
import com.thinkfree.io.RoBinary;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public class AndroidDefaultShowSaveActionDelegator extends SaveActionDelegate {
	ShowDoc showDoc;
	DocumentSession documentSession;
	
	@Override
	public final int getFormatId(DocumentHolder holder) {
		return 1;
	}

	/**
	 * Writes the document and reports the result; a partly written file is removed on failure.
	 */
	@Override
	public final SaveResult createDocument(DocumentHolder doc, int formatId, String filePath, String fileName, boolean overwrite, boolean saveToOrigin) {
		int errorCode = 1006;
		
		Throwable exception = null;
		try {
			errorCode = writeDocument(doc, formatId, filePath, fileName);
		} catch (CustomIOException e) {
			exception = e;
		} catch (IOException e) {
			exception = e;
			errorCode = 1006;
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		} catch(Throwable th) {
			exception = th;
			errorCode = 10000;
			TFLog.debug(TFLog.Category.SHOW, th.getMessage(), th);
		}
		
		SaveResult result = null;
		Document2 document = ((ShowActivity)doc).getDocument();
		if (errorCode == 0) {
			result = new SaveResult(true, document, formatId, 0, filePath, fileName, saveToOrigin, null);
		} else {
			XFile file = new XFile(filePath + fileName);
			if (file.exists()) {
				file.delete();
			}
			result = new SaveResult(false, document, formatId, errorCode, filePath, fileName, saveToOrigin, exception);
		}
		
		return result;
	}
	
	private int writeDocument(DocumentHolder activity, int formatId, String filePath, String fileName) throws IOException {
		ShowDoc sdoc = ((ShowActivity)activity).getCore().getDocumentHolder().session.document;
		DocumentContext document = DocumentContext.getContext(sdoc);
		
		ShowDocUtil.refresh(sdoc, true);
		
		if(DocumentContext.getContext(sdoc).isNewDocument()){
			UserManager userManager = UserManager.getInstance();
			if(userManager != null){
				String newAuthor = userManager.getUserName();
				sdoc.properties.setAuthor(newAuthor);
			}
		}
		String fileNameTemp = filePath + fileName;
		
		OutputStream out = null;

		XFile file = new XFile(fileNameTemp);
		out = IoUtil.openOutputStream(file);

		int saveFormat = formatId;
		if (saveFormat == -1) {
			saveFormat = ShowFormat.getFormatCode(fileNameTemp);
		}
		
		
		// Save file

		int format = document.getFilterType();
		if (format == 305 || format == 306) {
			sdoc.showSettings.setShowType(1);
		}
		
		ShowWriter filter = ShowWriterFactory.createWriter(sdoc, document.getSession(), saveFormat);
		
		try {
			filter.write(out, fileName, formatId);
			if(filter.needsReload()){
				showDoc = sdoc;
				documentSession = document.getSession();
			} else {
				showDoc = null;
				documentSession = null;
			}
		} catch (IOException e) {
			throw e;
		} finally {
			out.close();
		}		
		
		return 0;
	}
	
	@Override
	public final void prepareFilter(DocumentHolder document) throws ShowFilterException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		if(showDoc != null) {
			if (SaveConfig.saveCallback) {
				showDoc.dispose();
				RoBinary binary = documentSession.getBinary();
				ShowReaderFactory.createReader(binary, documentSession).read(binary, showDoc);
				
				ShowActivity activity = (ShowActivity) document;
				activity.getCore().setSelectedShapes(null, true);
				activity.getViewProvider().refreshViews();
			} else {
				PartStream partStream = (PartStream) SessionData.get(documentSession).getSource();
				if(partStream != null) {
					File file = null;
					if(partStream.tempPath != null && (file= new File(partStream.tempPath)).exists()) {
						try {
							partStream.source = new FileSource(file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					partStream.tempPath = null;
				}
			}
		}
	}
	
	@Override
	public final void reset() {
		if(showDoc != null) {
			if (SaveConfig.saveCallback == false) {
				PartStream partStream = (PartStream) SessionData.get(documentSession).getSource();
				if(partStream != null) {
					partStream.release();
				}
				RoBinary binary = documentSession.getBinary();
				if(binary instanceof FileRoBinary) {
					binary.dispose();
				}
			}
		}
	}
	
	@Override
	public final String  getExtension() {
		return getDefaultSaveDir() + File.separator + ResourceStrings.getString("DOCUMENT_TITLE_SHOW");
	}
	
	@Override
	public final void onFileSaved(String path) {}
	
	@Override
	public final boolean isSupportedType(int formatType) {
		boolean isSupport;

		switch (formatType) {
		case 301 : // PPT
		case 302 : // POT
		case 303 : // PPS
		case 304 : // PPTX
		case 305 : // POTX
		case 306 : // PPSX
			isSupport = true;
			break;
		default:
			isSupport = false;
			break;
		}

		return isSupport;
	}
	
	@Override
	public final int resolveFormat(DocumentHolder holder, String filePath, String fileName) {
		int formatType = -1;
		
		ShowFileExtension extension = ShowFileExtension.fromFileName(filePath + fileName);
		
		if (extension.format == ShowFormat.PPT_FORMAT) {
			if (ShowFileExtension.PPS.equals(extension)) {
				formatType = 303;
			} else if (ShowFileExtension.POT.equals(extension)) {
				formatType = 302;
			} else {
				formatType = 301;
			}
		} else if (extension.format == ShowFormat.PPTX_FORMAT) {
			if (ShowFileExtension.PPSX.equals(extension)) {
				formatType = 306;
			} else if (ShowFileExtension.POTX.equals(extension)) {
				formatType = 305;
			} else {
				formatType = 304;
			}
		} 
		
		return formatType;
	}
	
	@Override
	public final String getDocumentName(DocumentHolder document, DocumentContext context) {
		String ret = null;
		
		if (context.isNewDocument()){
			Slide firstSlide = ((ShowActivity)document).getCore().getDocumentHolder().session.document.getSlide(0);
			if (firstSlide == null){
				 ret = super.getDocumentName(document, context);
			} else {
				IShape bodyText = PlaceholderUtil.findPlaceholder(firstSlide, 1);
	
				if(bodyText == null )
				{
					ret = super.getDocumentName(document, context);
				} else {
					DefaultStyledDocument aStyledDocument = DocumentTextUtils.getDocument(bodyText);
	
					if (aStyledDocument.getLength() > 0)
					{
						String text = DocumentTextUtils.getText(aStyledDocument, 0, aStyledDocument.getLength());
	
						StringBuffer buffer = new StringBuffer();
	
						for (int i = 0; i < text.length(); i++)
						{
							String character = text.substring(i, i + 1);
	
							if(character.equals("\\")
								|| character.equals("/")
								|| character.equals(":")
								|| character.equals("*")
								|| character.equals("?")
								|| character.equals("\"")
								|| character.equals("<")
								|| character.equals(">")
								|| character.equals("#")
								|| character.equals("\t")
								|| character.equals("|")
								|| character.equals("\u000B")) {
								if(buffer.length() > 0)
								{
									break;
								}
								continue;
								}
	
							buffer.append(character);
						}
	
						String aDocumentName =  buffer.toString().trim();
						if (aDocumentName.length() > 70){
							aDocumentName = aDocumentName.substring(0, 70);
						}
						if (aDocumentName.length() > 0){
							ret = aDocumentName;
						} else {
							ret = super.getDocumentName(document, context);
						}
					} else {
						ret = super.getDocumentName(document, context);
					}
				}
			}
		}else{
			ret = super.getDocumentName(document, context);
		}
		
		return ret;
	}
	
	@Override
	public void notifyApplet(DocumentHolder holder, SaveResult result) {
		if (result.success) {
			final ShowActivity activity = (ShowActivity) holder;
			
			activity.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						activity.updateToolbarSaveButtonState();
						activity.updateUndoSupportState(true);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			});
		}
	}
	
	@Override
	public final boolean isBackupOnSaveEnabled(DocumentHolder holder) {
		Boolean b = ShowPreferences.getCreateBackupCopy((ShowActivity) holder);
		return b != null ? b: false;
	}
}
