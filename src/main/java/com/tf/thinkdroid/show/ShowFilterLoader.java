/*
 * Produces a TextDoc from the active show document. New documents, and filter types other than
 * 301–306, get a one-element TextDoc keyed to the first slide's id. Types 301–303 and 304–306 each
 * load a named TextFilter class by reflection and run it on the document session. Any Exception or
 * Error is printed, and the method returns whatever textDoc held at that point, which is null when
 * the failure came before an assignment.
 */
package com.tf.thinkdroid.show;

import com.tf.common.ClassLoaderProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.extra.simple.TextDoc;
import com.tf.show.extra.simple.TextElement;
import com.tf.show.filter.TextFilter;
import com.thinkfree.io.DocumentSession;

import java.lang.reflect.InvocationTargetException;

public final class ShowFilterLoader {
	
	  public final TextDoc createFilter(ShowActivity act) {
		TextDoc textDoc = null;
		ShowDoc showDoc = act.getCore().getDocumentHolder().session.document;
		try {
		      DocumentContext dc = DocumentContext.getContext(showDoc);
		      DocumentSession session = dc.getSession();
		      if (dc.isNewDocument()) {
		        textDoc = new TextDoc();
		        textDoc.addElement(new TextElement(showDoc.getSlide(0).slideId));
		      } else {
		        switch (dc.getFilterType()) {
		        case 301: 
		        case 302: 
		        case 303: 
		          textDoc = loadFilter(session, "com.tf.show.filter.binary.im.BinaryTxtFilter");
		          break;
		        case 304: 
		        case 305: 
		        case 306: 
		          textDoc = loadFilter(session, "com.tf.show.filter.xml.im.XmlTxtFilter");
		          break;
		        default: 
		          textDoc = new TextDoc();
		          textDoc.addElement(new TextElement(showDoc.getSlide(0).slideId));
		        }
		        
		      }
		    } catch (Exception e) {
		      e.printStackTrace();
		    } catch (Error e) {
		      e.printStackTrace();
		    }
		return textDoc;
	  }
	  
  private static TextDoc loadFilter(DocumentSession session, String filterClassName)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    // The named class must have a public no-argument constructor and implement TextFilter;
    // otherwise the reflective call or the cast throws, and createFilter catches it.
    Class<?> filterClass = ClassLoaderProvider.getClassLoader().loadClass(filterClassName);
    TextFilter filter = (TextFilter)filterClass.getConstructor(new Class[0]).newInstance(new Object[0]);
    return filter.filter(session);
  }
}
