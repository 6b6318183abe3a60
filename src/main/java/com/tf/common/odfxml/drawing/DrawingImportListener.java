package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.IShape;

import java.util.HashMap;
import java.util.Stack;

/**
 * Drawing Import에서 사용하는 리스너
 * 
 */
public interface DrawingImportListener {
    /**
     * 현재 변환중인 태그를 가져온다.
     */
    public Stack getTagContext();
    
    
    /**
     * 개체를 생성한다.
     */
    public IShape createShape(HashMap relationNsHandler, HashMap contextNsHandler);
    
    /**
     * 파라미터들을 참고하여 쉐이프의 각 속성을 설정한다.
     */
    public void setShape(IShape shape, HashMap relationNsHandler, HashMap contextNsHandler);
    
    /**
     * 파라미터들을 참고하여  쉐이프의 bound(위치, 크기)를 설정한다.
     */ 
    public void setShapeBounds(IShape shape, HashMap relationNsHandler, HashMap contextNsHandler);
    
    
    /**
     * 쉐이프의 startShape를 호출한다.
     */
    public void startShape(IShape shape, int shapeType);
    
    /**
     * 현재 그림을 생성한다.
     */
    public void createPict();
    
    /** 
     * 텍스트박스가 시작되는 위치를 설정
     */
    public void setTextBoxStart(IShape shape, HashMap relationNsHandler);
    
    /** 
     * 텍스트박스가 끝나는 위치를 설정
     */
    public void setTextBoxEnd(IShape shape); 
    
    
    /**
     * DrawingGroup를 가져온다.
     */
    public DrawingGroupContainer getDrawingGroupContainer();
    
    
    /**
     * 속성 정보를 가져온다.
     * odf properties로부터 얻어옴.
     */
    public ShapeProperties getCurrentGraphicPr(String type);
    
    /**
     * Image의 ImageIndex를 계산한다.
     */
    public int addBlip(String imageName);
    
    
    
}
