package com.tf.show.doc;

import com.tf.show.common.ShowStrings;
import com.tf.show.util.FillUtil;

/**
 * 레이아웃을 나타내는 클래스
 */
public class Layout extends Slide {

    /** 레이아웃의 종류 (pptx 의 type), 모르면 null */
    public SlideLayoutType layoutType;

    /**
     * 기본 생성자
     */
    public Layout() {
    }

    /**
     * 생성자 
     * 
     * @param showDoc
     */
    public Layout(ShowDoc showDoc) {
        super(showDoc);
    }

    @Override
    public final boolean isMaster() {
        return false;
    }

    @Override
    public final boolean isLayout() {
        return true;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.tf.show.doc.Slide#getDisplayName()
     */
    @Override
    public final String getDisplayName() {
        // Lazily builds a custom layout name from the document and caches it in name, so later
        // calls return the same string until name is reset.
        if(name == null) {
            name = FillUtil.makeLayoutName(doc, this, ShowStrings.getString("IDS_NAME_CUSTOM_LAYOUT"));
        }
        return name;
    }
    
    /**
     * Name을 반환한다.
     */
    public final String getName() {
    	return name;
    }
    
    /**
     * 마스터 슬라이드에 대해 상속받아 쓰는 HF의 정보를 반환한다.
     */
    @Override
    public final ShowHeaderFooter getHeadersFooters() {
        // A layout with no headers/footers of its own inherits those of its master; this requires
        // doc and a master for this layout to exist.
        return headersFooters != null ? headersFooters : doc.getMaster((Slide) this).getHeadersFooters();
    }
    
    /*
     * (non-Javadoc)
     * @see com.tf.show.doc.Slide#dispose()
     */
    @Override
    public final void dispose() {
        super.dispose();
        
    }
}
