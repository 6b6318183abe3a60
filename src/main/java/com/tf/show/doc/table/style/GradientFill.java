package com.tf.show.doc.table.style;

import java.util.ArrayList;
import java.util.List;

/**
 * 표 스타일 칸 영역의 그라데이션 채우기 (gradFill): 각도, 크기 맞춤, 멈춤점들 (GradientStop).
 */
class GradientFill {

    /** 선형 그라데이션의 각도 (도) */
    double angle;

    /** 도형 크기에 맞춰 각도를 늘이는지, 정하지 않았으면 null */
    Boolean scaled;

    /** 멈춤점들, 위치 차례로 */
    final List gsLst = new ArrayList();
}
