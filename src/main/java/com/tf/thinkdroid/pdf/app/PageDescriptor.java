/*
 * Resolves a PageLink into a page source, either taken directly or looked up by the link's
 * destination name. From that source it lazily derives a page number and a target position.
 * getPageNumber caches its result in pageNumber, where -1 means not yet computed, and getSize
 * builds on it through getHeight.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.pdf.PageLink;
import com.tf.thinkdroid.pdf.pdf.PageObjectRef;
import com.tf.thinkdroid.pdf.pdf.PageSource;
import com.tf.thinkdroid.pdf.pdf.PdfDocumentCore;
import com.tf.thinkdroid.pdf.render.PageSize;

/**
 * 1. 페이지번호 pageNumber
 * 2. reference pageRef
 * 3. 실제 렌더되는 크기 (renderSize)
 * 세가지 정보를 저장한다.
 */
final class PageDescriptor {
  private int pageNumber;
  private PageSource pageRef;
  PageSize renderSize;
  private PdfDocumentCore document;

  PageDescriptor(PageLink pageLink, PdfDocumentCore doc) {
    document = doc;
    pageNumber = -1;

    pageRef = pageLink.source;
    if (pageRef == null) {
      String dest = pageLink.destName;
      if (dest != null) {
        pageRef = doc.findPageSource(dest);
      }
    }
  }

  final boolean hasPageRef() {
    return pageRef != null;
  }

  final int getPageNumber() {
    // Without a page reference the number defaults to 1; an object reference is resolved through
    // the document, otherwise the source's own number is used.
    if (pageNumber == -1) {
      if (pageRef == null) {
        pageNumber = 1;
      } else if (pageRef.objectRef != null) {
        PageObjectRef objRef = pageRef.objectRef;
        pageNumber = document.resolvePageNumber(objRef);
      } else {
        pageNumber = pageRef.pageNumber;
      }
    }
    return pageNumber;
  }

  final PageSize getSize() {
    if (pageRef == null) {
      return new PageSize(0, getHeight());
    }
    // Coordinates are scaled by 100 and truncated: left 1.5 and top 2.257 give (150, 225).
    int top = (int) (pageRef.top * 100.0f);
    // without an explicit top the page height is used
    if (top == 0 && !pageRef.hasTop) {
      top = getHeight();
    }
    return new PageSize((int) (pageRef.left * 100.0f), top);
  }

  private int getHeight() {
    // Any failure while reading the height yields 0.
    try {
      return document.getPageHeight(getPageNumber());
    } catch (Exception e) {
    }
    return 0;
  }
}
