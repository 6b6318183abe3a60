/*
 * Mutable holder of document-wide hyphenation, kerning, spacing-control and line-break character
 * settings, with toString joining every field as name=value pairs.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DocPropertiesStatus {

	public int autoHyphenation;
	
	public int consecutiveHyphenLimit;
	
	public int hyphenationZone;
	
	public int doNotHyphenateCaps;
	
	public int punctuationKerning;
	
	public int characterSpacingControl;

	public int noLineBreaksAfterLangcode;

	/**
	 * Both character strings start empty rather than null, so toString prints nothing after the
	 * equals sign until they are set.
	 */
	public String noLineBreaksAfterChars = "";

	public int noLineBreaksBeforeLangcode;

	public String noLineBreaksBeforeChars = "";
	
	@Override
	public String toString() {
		return "autoHyphenation="				 + autoHyphenation
				+ ", consecutiveHyphenLimit="	 + consecutiveHyphenLimit
				+ ", hyphenationZone="			 + hyphenationZone
				+ ", doNotHyphenateCaps="		 + doNotHyphenateCaps
				+ ", punctuationKerning="		 + punctuationKerning
				+ ", characterSpacingControl="	 + characterSpacingControl
				+ ", noLineBreaksAfterLangcode=" + noLineBreaksAfterLangcode 
				+ ", noLineBreaksAfterChars="	 + noLineBreaksAfterChars
				+ ", noLineBreaksBeforeLangcode="+noLineBreaksBeforeLangcode
				+ ", noLineBreaksBeforeChars="	 + noLineBreaksBeforeChars;
	}

}
