/*
 * Lists, as string arrays, the allowed values for ODF attributes such as wrapping, alignment,
 * anchoring, fills, gradients, borders and object classes. Every field declared in an interface is
 * implicitly public, static and final, so each array is one shared instance, reached through the
 * interface name or through any class that implements it.
 */
package com.tf.common.odfxml.drawing.constant;

/**
 * ODF 에서 사용되는 속성들에 대한 값을 정의한다.
 */


public abstract interface OdfAttributeValues {
	
	/**
	 * final fixes only the array reference, not its elements, and each array is a single shared
	 * instance, so writing to an element would change the value list seen by every user of this
	 * interface.
	 */
	public final String[] wrapModes = {"no-wrap","wrap"};
	
	public final String[] textAlignValues = {"left","center","right","justify"};
	
	public final String[] verticalAlignValues = {"top","middle","bottom","justify"};
	
	public final String[] backgroundModes = {"foreground","background"};
	
	public final String[] wrapOptionValues = {"none","left", "right", "parallel", "dynamic", "run-through", "biggest"};

	public final String[] noLimitValues = {"no-limit"};
	
	public final String[] verticalPosValues = {"top", "middle", "bottom", "from-top", "below"};

	public final String[] verticalRelValues = {"page", "page-content", "frame", "frame-content", "paragraph", "paragraph-content", "char", "line", "baseline", "text"};

	public final String[] horizontalPosValues = {"left", "center", "right", "from-left", "inside",  "outside", "from-inside"};

	/**
	 * Thirteen values, split over two source lines; the comma at the start of the second line
	 * simply continues the same array initializer.
	 */
	public final String[] horizontalRelValues = {"page", "page-content","page-start-margin","page-end-margin", "frame", "frame-content", "frame-start-margin"
		, "frame-end-margin","paragraph", "paragraph-content", "paragraph-start-margin", "paragraph-end-margin", "char"};

	//anchor_type
	public final String[] anchorTypeValues = {"as-char", "char", "frame", "page", "paragraph"};
	
	public final String[] orientationValues = {"none","horizontal","horizontal-on-even", "horizontal-on-odd", "vertical"};

	public final String[] imageModeValues = {"greyscale","mono","standard", "watermark"};

	public final String[] fillStyleValues = {"none","bitmap","gradient", "hatch", "solid"};
	
	public final String[] executionModeValues = {"iterative","once-concurrent","once-successive"};
	
	public final String[] lineTypeValues = {"none","dash", "solid"};
	
	public final String[] visibilityValues = {"hidden","visible"};
	
	public final String[] outlineModeValues = {"full","outside"};
	
	public final String[] protectionValues = {"none","content", "position", "size"};
	
	public final String[] gradientStyleValues = {"linear","axial","radial", "ellipsoid", "square", "rectangular"};
	
	/**
	 * Holds the same six values in the same order as gradientStyleValues, but as a separate array
	 * object, so comparing the two arrays by identity gives false even though their elements match
	 * index for index.
	 */
	public final String[] gradientStyleAltValues = {"linear","axial","radial", "ellipsoid", "square", "rectangular"};
	
	public final String[] multiLineStyleValues = {"single","double","triple"};
	
	public final String[] cornerShapeValues = {"rect","round"};
		
	public final String[] simpleValues = {"simple"};
	
	public final String[] linkShowValues = {"none", "embed", "new", "replace"};
	
	public final String[] actuateValues = {"onLoad", "onRequest"};
	
	public final String[] borderStyleValues = {"none", "hidden", "dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset"};
	
	public final String[] tileModeValues = {"no-repeat", "repeat", "stretch"};

	/**
	 * Seventeen entries with none first, and each -template variant placed right after its base
	 * name, for example index 3 graphics and index 4 graphics-template.
	 */
	public final String[] objectClassValues = {"none","text","text-template","graphics","graphics-template","presentation","presentation-template","spreadsheet","spreadsheet-template","chart","chart-template","image","image-template","formula","formula-template","text-master","text-web"};

}
