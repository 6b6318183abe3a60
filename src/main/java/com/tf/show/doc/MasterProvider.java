package com.tf.show.doc;

import com.tf.show.doc.text.MasterTextStyle;

/**
 * 스타일 종류와 수준별 마스터 텍스트 스타일을 주는 쪽 (마스터, 도형의 글자 문서).
 */
public interface MasterProvider {

    /**
     * 스타일을 둔다.
     * 
     * @return 저장된 스타일
     */
    MasterTextStyle addMasterTextStyle(int styleType, int level, MasterTextStyle style);

    /**
     * 스타일 종류와 수준의 스타일, 없으면 null.
     */
    MasterTextStyle getMasterTextStyle(int styleType, int level);
}
