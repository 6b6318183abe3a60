package com.tf.show.filter;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

/**
 * 파일 형식마다 문서를 읽는 곳: 읽은 뒤 자원을 놓고, 마스터와 레이아웃을 만들 때 형식의 몫을 한다.
 */
public interface ShowFilterHandler {

    /**
     * 읽을 때 쓴 자원을 놓는다.
     */
    void release();

    /**
     * 문서에 새 도형 묶음 (슬라이드, 마스터) 을 더할 때 그 테마. 형식에 따로 없으면 null.
     */
    LangFontResolver newDrawingFor(ShowDoc showDoc, int actionType, boolean isMaster);

    /**
     * 마스터를 읽은 뒤 형식의 설정을 마스터에 둔다.
     */
    void applyMaster(Master master);

    /**
     * 마스터를 따르는 새 레이아웃, 형식에 레이아웃이 없으면 null.
     */
    Layout createLayout(Master master);
}
