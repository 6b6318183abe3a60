package com.tf.cvchart.view.ctrl.text;

import com.tf.spreadsheet.doc.text.ShortPair;
import edu.umd.cs.findbugs.annotations.SuppressWarnings;

/**
 * 텍스트를 표시하기 위한 설정값들을 갖고 있는 클래스.
 *
 */
@SuppressWarnings
public final class TextFormat2 {
	/**
	 * 텍스트.
	 */
	public String text;

    public short flags;
    
	/**
	 * 텍스트 이전과 이후 공간.
	 */
    public short spacingBefore = 0, spacingAfter = 0;

	/**
	 * 수평, 수직 정렬선.
	 */
    public byte alignHorizontal = 2;
    public byte alignVertical = 2;
    
    /**
     * 각도.
     */
    public short rotation = 0;
    
	/**
	 * 크기.
	 */
    public float scale = 1.0f;
    
	/**
	 * Text runs
	 */
	public ShortPair[] runs = null; 

	/**
	 * 당지 개행 여부.
	 */
    public boolean wrapText = false;

    /**
     * h and v are stored as spacing before and after, and f as flags.
     */
    private TextFormat2(final String string, final short h, final short v, final short f) {
        this.text = string;
        this.spacingBefore = h;
        this.spacingAfter = v;
        this.flags = f;
    }

    public TextFormat2(final String string) {
        // Starts with no spacing and all flags cleared. Alignment defaults to 2 on both axes, with
        // no rotation and a scale of 1.
        this(string, (short) 0, (short) 0, (short) 0);
    }
}
