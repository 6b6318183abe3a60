package com.tf.show.filter.binary.util;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordFactory;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.FontEntityAtom;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.SlideAtom;

/**
 * PPT 레코드를 종류 번호로 만든다. 도형 (Escher) 레코드는 도형 모델의 RecordFactory 가 만든다.
 */
public final class BinaryRecordFactory {

    /** 자식 레코드를 갖는 PPT 레코드 종류 */
    private static final int[] CONTAINERS = { 1000, 1006, 1008, 1010, 1016, 1033, 1035, 1040, 2005, 2040, 3008,
        4057, 4080, 4082, 4100, 4116, 5000, 5002 };

    private BinaryRecordFactory() {
    }

    /**
     * 종류 번호의 헤더 (컨테이너면 판 0xF).
     */
    public static MHeader createHeader(int type) {
        return new MHeader(isContainer(type) ? MHeader.CONTAINER_VERSION : 0, type, 0);
    }

    private static boolean isContainer(int type) {
        for (int container : CONTAINERS) {
            if (container == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 종류 번호의 빈 레코드. 따로 다루는 종류가 아니면 컨테이너 또는 자료만 가진 레코드.
     */
    public static MRecord create(int type) {
        if (type >= 0xF000) {
            return RecordFactory.create(type, null);
        }
        MHeader header = createHeader(type);
        switch (type) {
        case 1007:
            return new SlideAtom(header);
        case 1017:
            return new SSlideInfoAtom(header);
        case 3011:
            return new OEPlaceholderAtom(header);
        case 4023:
            return new FontEntityAtom(header);
        case 4026:
            return new CString(header);
        case 4083:
            return new InteractiveInfoAtom(header);
        case 4087:
            return new DateTimeMCAtom(header);
        case 4088:
        case 4089:
        case 4090:
            return new HeaderFooterMCAtom(header);
        case 4117:
            return new RTFDateTimeMCAtom(header);
        default:
            return isContainer(type) ? new MContainer(header) : new MAtom(header);
        }
    }
}
