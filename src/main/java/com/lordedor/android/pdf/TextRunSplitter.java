/*
 * Splits a string into TextRun pieces, each drawn by one font. Each character is first tried
 * against the preferred fonts, then against the fonts found under each fallback name. Those fonts
 * are fetched through a cache map that is locked during each lookup. A single buffer collects
 * characters, and it is emitted as a run whenever the font taking the next character differs from
 * the font of the buffered text. A surrogate pair is tested as one code point and kept whole. Line
 * breaks join the current run.
 */
package com.lordedor.android.pdf;

import com.pdf.render.CharUtil;
import com.pdf.render.font.Font;

import java.util.ArrayList;
import java.util.HashMap;

public final class TextRunSplitter {
    /**
     * Font names tried in this order only after every preferred font has failed; each name is
     * resolved to fonts through getFontsByName.
     */
    final String[] fallbackFonts = new String[] {
        "Droid Sans Fallback", "Roboto Regular", "RobotoSansFallback", "Droid Sans Arabic", 
        "Droid Sans Hebrew", "Droid Sans Thai", "NanumGothic", "Haan Wingdings"  
    };
    
    /** 폰트 */
    private Font[] fonts;

    /**
     * Resolves a fallback font name to its fonts when the cache has no entry for that name.
     */
    private FontProvider defaultFont;
    /**
     * Maps a font name to its Font array; lookup and store both happen under this map's lock.
     */
    private HashMap fontCache;

    /**
     * Preferred font that took the most recent character; each call reads it only right after
     * setting it in the same step.
     */
    private Font matchedFont;
    
    /** 생성자 */
    public TextRunSplitter(Font[] fonts, FontProvider defaultFont, HashMap fontCache) {
        this.fonts = fonts;
        this.defaultFont = defaultFont;
        this.fontCache = fontCache;
    }
    
    /**
     * 문자열을 대표폰트로 표시가 가능한 문자열과 대표폰트로 표시할 수 없는 문자열로 나눈다. <br>
     * 예: 테스트123ㅋㅋㅋ 이 들어왔고 대표폰트로 "123" 만 표시할 수 있다면, "테스트", "123", "ㅋㅋㅋ" 로 나누어진다.
     * <br>
     * 테스트와 ㅋㅋㅋ는 대표폰트로 표시할 수 없으므로 대체 폰트 목록에서 표시 가능한 폰트를 찾는다.
     * @param str 타겟 문자열
     * @param output 나뉘어진 output ({@link TextRun} 목록)
     */
    public final void splitIntoRuns(String str, ArrayList output) {
        // Example: fonts[0] shows "ab" but not "가", and fallback F shows "가". Then "ab가" yields
        // ("ab", fonts[0]) and later ("가", F).
        char[] chars = str.toCharArray();
        final int charsLen = chars.length;
        StringBuffer stringBuff = new StringBuffer();
        
        // Font of the text now in the buffer. It stays null until some character matches, so text
        // before the first match is never flushed as a run of its own.
        Font prevFont = null;
        
        
        for( int i = 0; i < charsLen; i++ ){
            char ch = chars[i];
            
            // Line breaks skip the font test and join whatever run is being built, so they never
            // start a new run.
            if( ch == '\n' || ch == '\r' ){ //캐리지 리턴이나 라인 피드가 나오면 무조건 현재 버퍼에 append하고 건너 뛴다.
                stringBuff.append(ch);
                continue;
            }
            
            // Both chars of the pair go into the same run, so a pair is never split across two
            // fonts.
            if( CharUtil.isSurrogatePairStart(chars, i) ){
                // 이 문자가 surrogate pair의 첫번째 글자라면 pair의 2개를 특별히 처리한다.
                int codePoint = CharUtil.codePointAt(chars, i);
                boolean match = false;
                
                int j;
                if (fonts != null) {
                    // Preferred fonts are tried in array order, and the first that can display the
                    // code point takes the pair.
                    for (j = 0; j < fonts.length; ++j) {
                        match = false;
                        Font f = fonts[j];
                        
                        char trailChar = chars[i + 1]; //다음의 trail character를 미리 가져온다.
                        
                        if( f != null && f.canDisplay(codePoint) ) {
                            match = true;
                            
                            if( prevFont != f && stringBuff.length() > 0 && prevFont != null ){
                                output.add( new TextRun(this, stringBuff.toString(), prevFont) );
                                stringBuff.setLength(0);
                            }
    
                            stringBuff.append(ch);
                            stringBuff.append(trailChar);
                        }

                        if (match) {
                            this.matchedFont = fonts[j];
                            break;
                        }
                    }
                }

                // Fallback names are tried in list order, and within one name its fonts are tried
                // in order. The outer loop stops as soon as an inner loop has matched.
                if (!match) {
                    for (int k = 0, kMax = fallbackFonts.length; k < kMax; ++k) {
                        Font[] fallbackFonts = getFontsByName(this.fallbackFonts[k]);
                        if (fallbackFonts != null) {                        
                            for (j = 0; j < fallbackFonts.length; ++j) {
                                Font f = fallbackFonts[j];

                                // The pair is checked by its code point and both chars are appended.
                                match = f != null && f.canDisplay(codePoint);
                                if (match) {
                                    if( prevFont != f && stringBuff.length() > 0 && prevFont != null ){
                                        output.add( new TextRun(this, stringBuff.toString(), prevFont) );
                                        stringBuff.setLength(0);
                                    }
                                    stringBuff.append(ch);
                                    stringBuff.append(chars[i + 1]);
                                }
                                
                                if (match) {
                                    // On this path prevFont comes from the fallback font itself,
                                    // not from matchedFont.
                                    if (prevFont != f) {
                                        prevFont = f;
                                    }
                                    break;
                                }
                            }
                        }
                        if (match)  break;
                    }
                } else {
                    // The preferred loop set matchedFont just above, so prevFont now follows the
                    // font that took this pair.
                    if (prevFont != this.matchedFont) {
                        prevFont = this.matchedFont;
                    }
                }
                
                //trail character는 건너 뛴다.
                i++;
            } else {
                boolean match = false;
                
                int j;
                if (fonts != null) {
                    for (j = 0; j < fonts.length; ++j) {
                        // The helper flushes the previous run if the font changes, appends the
                        // char, and reports whether this font took it.
                        match = appendCharIfFont(fonts[j], ch, stringBuff, prevFont, output); 
                        
                        if (match) {
                            this.matchedFont = fonts[j];
                            break;
                        }
                    }
                }
    
                // A char that no preferred or fallback font can display is never appended, so it
                // appears in no run.
                if (!match) {
                    for (int k = 0, kMax = fallbackFonts.length; k < kMax; ++k) {
                        Font[] fallbackFonts = getFontsByName(this.fallbackFonts[k]);
                        if (fallbackFonts != null) {                        
                            for (j = 0; j < fallbackFonts.length; ++j) {
                                Font f = fallbackFonts[j];

                                match = appendCharIfFont(f, ch, stringBuff, prevFont, output);
                                if (match) {
                                    if (prevFont != f) {
                                        prevFont = f;
                                    }
                                    break;
                                }                                
                            }
                        }
                        if (match)  break;
                    }
                } else {
                    if (prevFont != this.matchedFont) {
                        prevFont = this.matchedFont;
                    }
                }
            }
        }

        // Flushes what is left. If nothing ever matched, such as a string of only line breaks, the
        // text goes out under fonts[0], or under null when fonts is null.
        if( stringBuff.length() > 0 ){
            Font outFont = prevFont;
            if( prevFont == null && fonts != null ){ //fall back
                outFont = fonts[0];
            }

            output.add( new TextRun(this, stringBuff.toString(), outFont) );
        }
    }
    
    /**
     * Appends ch when f can display it, first emitting the buffer as a run of prevFont if the font
     * changes. It does not update prevFont, so the caller must.
     */
    private boolean appendCharIfFont(Font f, char ch, StringBuffer stringBuff, Font prevFont, ArrayList output) {
        if( f != null && f.canDisplay(ch) ) {
            if( prevFont != f && stringBuff.length() > 0 && prevFont != null ){
                output.add( new TextRun(this, stringBuff.toString(), prevFont) );
                stringBuff.setLength(0);
            }
            
            stringBuff.append(ch);
            return true;
        }
        
        return false;
    }
    
    /**
     * Returns the fonts for a name. defaultFont is asked, and its answer stored, only when the
     * cache returns null for that name.
     */
    private Font[] getFontsByName(String fontName) {
        synchronized (fontCache) {
            Font[] fonts = (Font[]) fontCache.get(fontName);
            if (fonts == null) {
                fonts = defaultFont.findFonts(fontName);
                fontCache.put( fontName, fonts );
            }
            return fonts;
        }
    }
}
