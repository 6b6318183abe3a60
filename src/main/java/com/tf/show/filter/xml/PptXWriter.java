package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.DocumentContext;
import com.tf.io.custom.CustomIOException;
import com.tf.show.filter.AbstractShowWriter;
import com.tf.show.filter.xml.ex.AppPartWriter;
import com.tf.show.filter.xml.ex.ExportContext;
import com.tf.show.filter.xml.ex.MediaWriter;
import com.tf.show.filter.xml.ex.PresentationPartWriter;
import com.tf.show.util.ShowResourceUtil;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * A class for serializing Showdocument into the "pptx" export format (OS package).
 * 
 */
public class PptXWriter extends AbstractShowWriter {

	/**
	 * A container for all the part serializers.
	 */
	ExportContext partWriter;

	/**
	 * Allocates an instance.
	 * 
	 * @param ds the <code>DocumentSession</code> passed to the base writer.
	 */
	public PptXWriter(DocumentSession ds) {
		super(ds);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.tf.show.filter.AbstractShowWriter#write(java.io.OutputStream,
	 *      java.lang.String, int)
	 */
	@Override
	@SneakyThrows
	public void write(OutputStream output, String encoding, int formatType) {

		try {
			// Clears the shared resource state before writing when the document context asks for
			// it.
			if (DocumentContext.getContext(document).requiresReset()) {
				ShowResourceUtil.reset();
			}

			// create an instance of the part writer.
			partWriter = new ExportContext(output, formatType);
			// write the app part.
			AppPartWriter appPartWriter = new AppPartWriter(partWriter, document);
			appPartWriter.prepare();
			appPartWriter.write();
			
			MediaWriter newMediaWriter = new MediaWriter(partWriter, this.document);
			newMediaWriter.write(false);

			// create an instance of the main writer.
			PresentationPartWriter partialPptPartWriter = new PresentationPartWriter(new PptxWriterRef(
					this), partWriter, this.document);
			// write the main part of pptx.
			partialPptPartWriter.write();
			
			partWriter.finish();
		} catch (Exception ex) {
			TFLog.debug(Category.SHOW, ex.getMessage(), ex);
			if (ex instanceof CustomIOException) {
				throw (CustomIOException) ex;
			}
			// Non-custom failures are wrapped with their cause; @SneakyThrows lets the checked
			// IOException pass without a throws clause.
			throw new IOException(ex);
		} catch (Throwable ex) {
			TFLog.debug(Category.SHOW, ex.getMessage(), ex);
			throw new IOException(ex);
		}
	}
}
