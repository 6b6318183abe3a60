package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.SessionData;
import com.tf.io.custom.CustomIOException;
import com.tf.show.common.image.ImagePool;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.xml.ex.AppPartWriter;
import com.tf.show.filter.xml.ex.ExportContext;
import com.tf.show.filter.xml.ex.MediaWriter;
import com.tf.show.filter.xml.ex.PartialPresentationPartWriter;
import com.tf.show.filter.xml.ex.PresentationRelationshipsWriter;
import com.tf.show.util.ShowResourceUtil;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

/**
 * PptxWriteer for support partial write on demand!
 * 
 *
 */
public class PartialPptxWriter extends PptXWriter {

	public PartialPptxWriter(DocumentSession ds) {
		super(ds);
	}

	@Override
	@SneakyThrows
	public final void write(OutputStream output, String encoding, int formatType) {
		SessionData data = SessionData.get(this.output);
		ShowFormat format = ShowFormat.detectFormat(this.output, data.info);
		// When the source is PPT, nothing can be copied from it, so only the app, relationships
		// and media parts are written; no presentation part writer runs on this path.
		if (format == ShowFormat.PPT_FORMAT) {
			try {
				partWriter = new ExportContext(output, formatType);

				AppPartWriter appPartWriter = new AppPartWriter(partWriter, document);
				appPartWriter.prepare();
				appPartWriter.write();

				PresentationRelationshipsWriter presentationRelsWriter = new PresentationRelationshipsWriter(new PptxWriterRef(this), partWriter, document);
				presentationRelsWriter.write();

				MediaWriter newMediaWriter = new MediaWriter(partWriter, this.document);
				newMediaWriter.write(false);

				partWriter.finish();
			} catch (Exception ex) {
				TFLog.debug(Category.SHOW, ex.getMessage(), ex);
				if (ex instanceof CustomIOException) {
					// A CustomIOException is rethrown as is, so callers can tell it apart; other
					// exceptions are wrapped with their message only, which drops the cause.
					throw (CustomIOException) ex;
				}
				throw new IOException(ex.getMessage());
			} catch (Throwable ex) {
				TFLog.debug(Category.SHOW, ex.getMessage(), ex);
				throw new IOException(ex.getMessage());
			}
		} else {
			writeFallback(output, encoding, formatType);
		}
	}

	private void writeFallback(OutputStream output, String encoding, int formatType) throws IOException {
		try {

			ImagePool.clear();

			long start = System.currentTimeMillis();
			// create an instance of the part writer.
			partWriter = new ExportContext(output, formatType);
			// The copier reads unchanged parts from the input session, so that session must still
			// be open at this point.
			partWriter.packageCopier.session = this.output;
			// copy unchangeable parts from input storage.
			partWriter.packageCopier.copyUnchangeableParts();
			System.out.println("write.copyUnchangeableParts:" + (System.currentTimeMillis() - start));
			// copy external image parts from input storage.
			for (int i = 0; i < document.getSlideCount(); ++i) {
				Slide slide = document.getSlide(i);
				// An empty slide is one that was never loaded; one that the presentation writer
				// cannot read now has its images copied from the source slide, whose part numbers
				// start at 1 (sourceIndex 0 becomes part 1). One it can read is read and written
				// with its pictures there.
				if(slide.empty && !slide.isLazyLoaded()) {
					int srcIndex = slide.sourceIndex;
					if(partWriter.copySlideImages(srcIndex+1)) {
						// Every such slide's images are copied.
						ShowResourceUtil.reset();
					}
				}
			}

			start = System.currentTimeMillis();
			AppPartWriter appPartWriter = new AppPartWriter(partWriter, document);
			appPartWriter.prepare();
			appPartWriter.write();
			System.out.println("write.appPart:" + (System.currentTimeMillis() - start));
			
			start = System.currentTimeMillis();
			MediaWriter newMediaWriter = new MediaWriter(partWriter, this.document);
			// true here, unlike the full writer's false, because the images of untouched slides
			// that cannot be read were copied above.
			newMediaWriter.write(true);
			System.out.println("write.newMedia:" + (System.currentTimeMillis() - start));

			// create an instance of the main writer.
			start = System.currentTimeMillis();
			PartialPresentationPartWriter partialPptPartWriter = new PartialPresentationPartWriter(new PptxWriterRef(
					this), partWriter, this.document);
			// write the main part of pptx.
			partialPptPartWriter.write();
			System.out.println("write.partialPptpart:" + (System.currentTimeMillis() - start));

			partWriter.finish();
		} catch (Exception ex) {
			TFLog.debug(Category.SHOW, ex.getMessage(), ex);
			if (ex instanceof CustomIOException) {
				throw (CustomIOException) ex;
			}
			throw new IOException(ex);
		} catch (Throwable ex) {
			TFLog.debug(Category.SHOW, ex.getMessage(), ex);
			throw new IOException(ex);
		}
	}

    @Override
    public final boolean supportsPartialWrite() {
        return true;
    }
}
