package com.tf.show.doc.table.style;

/**
 * 표 스타일의 칸 영역이 갖는 테두리 자리: 네 바깥 변, 안쪽 가로/세로 선, 두 대각선.
 */
public enum TableStyleBorderType {
    LeftBorder, RightBorder, TopBorder, BottomBorder, InsideHorizontalBorder, InsideVerticalBorder,
    TopLefttoBottomRightBorder, TopRighttoBottomLeftBorder
}
