package com.tf.show.doc;

import java.awt.Dimension;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.common.ShowStrings;
import com.tf.show.util.PaperSizeTable;

import java.io.Serializable;
import java.util.Vector;

/**
 * 페이지 설정 정보를 관리하는 클래스
 */
public class PageSetup implements Serializable {
	private static final long serialVersionUID = -1116594426882190916L;

	/** The first number of slide. */
	public int _nFirstSlideNumber = 1;

	/** The type of slide paper. */
	public int _nPaperType = 0;

	/** The size of slide paper. */
	public Dimension _paperSize = createPaperSize(_nPaperType, false);

	public boolean _bOtherViewsPortrait = true;
	
    /**
     * The paper type codes accepted by setPaperType; entry order is not numeric, so use contains
     * rather than position.
     */
    public static final Vector VALID_PAPER_TYPES = new Vector();
    static {
        VALID_PAPER_TYPES.add(0);
        VALID_PAPER_TYPES.add(1);
        VALID_PAPER_TYPES.add(7);
        VALID_PAPER_TYPES.add(2);
        VALID_PAPER_TYPES.add(3);
        VALID_PAPER_TYPES.add(4);
        VALID_PAPER_TYPES.add(5);
        VALID_PAPER_TYPES.add(6);
    }

	private static String[] paperTypeNames = null;

	/**
	 * 주어진 Type에 대한 Name을 반환한다.
	 * @param type
	 * @return
	 */
	public static String getPaperTypeName(int type) {
		// Names are loaded lazily once; the check is unsynchronized, so concurrent first calls may
		// each build the array.
		if (paperTypeNames == null) {
			initPaperTypeNames();
		}
		
		// Valid types are 0 to 7, the indices filled by initPaperTypeNames; other values throw
		// ArrayIndexOutOfBoundsException.
		return paperTypeNames[type];
	}
	
	public static Integer getPaperTypeCount() {
		if (paperTypeNames == null) {
			initPaperTypeNames();
		}
		
		return paperTypeNames.length;
	}
	
	/**
	 * is Landscape?
	 * @return
	 */
	public final Dimension getPaperSize() {
		return _paperSize;
	}

	public final boolean isLandscape() {
		// Landscape means width is strictly less than height here; a square size counts as
		// portrait.
		return (_paperSize.width < _paperSize.height);
	}

	/**
	 * 슬라이드 크기와 방향을 다르게 한다.
	 * 
	 * @param nPaperType
	 * @param bLandscape
	 * @param preserve
	 */
	public final void setPaperType(int nPaperType, boolean bLandscape, boolean preserve) {
		// Rejects types outside VALID_PAPER_TYPES before any field is changed, so a bad call
		// leaves the setup untouched.
		if (!VALID_PAPER_TYPES.contains(nPaperType)) {
			throw new IllegalArgumentException("Can not support PaperType : " + nPaperType);
		}
		
		_nPaperType = nPaperType;
		_paperSize = createPaperSize(_nPaperType, bLandscape);
		
		// initialize
		_bOtherViewsPortrait = true;
	}

	/**
	 * 용지 종류와 크기를 직접 설정한다.
	 * 
	 * @param nPaperType
	 * @param paperSize
	 * @param bOtherViewsPortrait
	 */
	public final void setPaperTypeWithSize(int nPaperType, Dimension paperSize, boolean bOtherViewsPortrait) {		
		// No validation is done here, so the type and size are taken as given, even if they
		// disagree.
		_nPaperType = nPaperType;
		_paperSize = paperSize;
		_bOtherViewsPortrait = bOtherViewsPortrait;		
	}

	/**
	 * 주어진 용지 종류의 크기를 만든다.
	 * 
	 * @param type
	 * @param bLandscape
	 * @return
	 */
	private static Dimension createPaperSize(int type, boolean bLandscape) {
		int[] size = null;
		int width;
		int height;
		try {
			size = PaperSizeTable.getSize(type);
			
			// Landscape swaps the table's two dimensions, e.g. a table entry of {w, h} gives a
			// size of h by w.
			if (bLandscape) {
				width = size[1];
				height = size[0];
			} else {
				width =size[0];
				height = size[1];
			}
		} 
		// 잘못된 type이면 null을 반환
		catch (Exception e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			return null;
		}
		
		return new Dimension(width, height);
	}

	public static PageSetup newInstance() {
		return new PageSetup();
	}

	private static void initPaperTypeNames() {
		paperTypeNames = new String[8];
		paperTypeNames[0] = ShowStrings.getString("IDS_PRESENTATION_TARGET_ONSCREENSHOW");
		paperTypeNames[1] = ShowStrings.getString("IDS_PRESENTATION_TARGET_LETTERPAPER");
		paperTypeNames[2] = ShowStrings.getString("IDS_PRESENTATION_TARGET_A4PAPER");
		paperTypeNames[3] = ShowStrings.getString("IDS_PRESENTATION_TARGET_35MMSLIDES");
		paperTypeNames[4] = ShowStrings.getString("IDS_PRESENTATION_TARGET_OVERHEAD");
		paperTypeNames[5] = ShowStrings.getString("IDS_PRESENTATION_TARGET_BANNER");
		paperTypeNames[6] = ShowStrings.getString("IDS_PRESENTATION_TARGET_CUSTOM");
		paperTypeNames[7] = ShowStrings.getString("IDS_PRESENTATION_TARGET_A3PAPER");
	}
}
