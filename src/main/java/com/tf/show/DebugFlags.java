package com.tf.show;

/**
 * Utility class for debug flags.
 */
public final class DebugFlags 
{
	/**
	 * Debug mode
	 */
	public static final boolean debugEnabled = readFlag("debug", false);
	/**
	 * debug xml
	 */
	public static final boolean debugXml = debugEnabled && readFlag("debug.xml", false);
	/**
	 * debug rendering
	 */
	public static final boolean debugRendering = debugEnabled && readFlag("debug.rendering", false);
	/**
	 * debug performance
	 */
	public static final boolean debugPerformance = debugEnabled && readFlag("debug.performance", false);
	/**
	 * debug text rendering
	 */
	public static final boolean debugTextRendering = debugEnabled && readFlag("debug.textRendering", false);
	/**
	 * debug text document
	 */
	public static final boolean debugTextDocument = debugEnabled && readFlag("debug.textDocument", false);
	/**
	 * debug - Mobile
	 */
	public static final boolean debugMobile = debugEnabled && readFlag("debug.mobile", false);
	/**
	 * 디버그 모드에서 이미지 저장소를 파일 기반으로 고정시킬 수 있다.
	 */
	public static final boolean debugStorage = debugEnabled && readFlag("debug.storage", false);
	/**
	 * debug - 표의 칸 번호가 행/칸 수를 넘으면 건너뛴다.
	 */
	public static final boolean checkIndexBounds = debugEnabled && readFlag("debug.checkIndexBounds", false);

	/**
	 * slide timing 
	 */
	public static final boolean debugSlideTiming = debugEnabled && readFlag("debug.slidetiming", false);
	
	/**
	 * Direct Rendering 사용 여부.
	 */
	public static final boolean directRendering = readFlag("use.directRendering", true);
	
	/**
	 * debug beltran
	 */
	public static final boolean debugBeltran = debugEnabled && readFlag("debug.beltran", false);
	
	/**
	 * Read flags from system property.  If the flag is not found, return the default value.
	 */
	private static boolean readFlag(String flagName, boolean defaultValue)
	{
		// defaultValue if not found
		boolean ret = defaultValue;
		// Flags come from system properties named "tfo.show." plus the flag name, e.g.
		// "tfo.show.debug.xml".
		String flag = System.getProperty("tfo.show." + flagName);
		if (flag != null)
		{
			// Matching ignores case, so "TRUE" or "False" are accepted; any other text keeps the
			// default rather than turning the flag off.
			flag = flag.toLowerCase();
			if ("true".equals(flag))
				ret = true;
			else if ("false".equals(flag))
				ret = false;
		}
		// Every sub-flag is ANDed with debugEnabled, so it stays false unless "debug" is also set;
		// directRendering is the only flag that defaults to true and ignores debugEnabled.
		return ret;
	}
}
