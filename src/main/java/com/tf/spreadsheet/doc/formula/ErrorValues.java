package com.tf.spreadsheet.doc.formula;

import com.tf.common.i18n.LocaleHelper;
import com.tf.spreadsheet.doc.DocResources;
import com.tf.spreadsheet.doc.format.locale.LocaleStrings;

import java.util.Locale;

/**
 * 오류 메시지 문자열과 오류 기술자(Description)를 제공한다.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class ErrorValues {

    /**
     * 오류 메시지(#DIV/0!)에 대한 문자열 표현.
     */
    public static String DIV0 = "#DIV/0!";

    /**
     * 오류 메시지(#N/A)에 대한 문자열 표현.
     */
    public static String NA = "#N/A";

    /**
     * 오류 메시지(#NAME?)에 대한 문자열 표현.
     */
    public static String NAME = "#NAME?";

    /**
     * 오류 메시지(#NULL!)에 대한 문자열 표현.
     */
    public static String NULL = "#NULL!";

    /**
     * 오류 메시지(#NUM!)에 대한 문자열 표현.
     */
    public static String NUM = "#NUM!";

    /**
     * 오류 메시지(#REF!)에 대한 문자열 표현.
     */
    public static String REF = "#REF!";

    /**
     * 오류 메시지(#VALUE!)에 대한 문자열 표현.
     */
    public static String VALUE = "#VALUE!";

    /**
     * 기본 오류 메시지 글자.
     */
    public static final char[][] ERROR_CHARS = { { '#', 'D', 'I', 'V', '/', '0', '!' },
        { '#', 'N', '/', 'A' }, { '#', 'N', 'A', 'M', 'E', '?' }, { '#', 'N', 'U', 'L', 'L', '!' },
        { '#', 'N', 'U', 'M', '!' }, { '#', 'R', 'E', 'F', '!' },
        { '#', 'V', 'A', 'L', 'U', 'E', '!' }, };

    /** 바뀌는 오류 메시지 글자. */
    public static char[][] currentErrorChars = ERROR_CHARS;

    /** 바뀌는 오류 메시지 기술자(Description). */
    public static char[][] currentErrorDescs = ERROR_CHARS;

    /**
     * These strings start from the built-in text and are replaced only when localized text loads
     * without error.
     */
    private static String div0Chars = new String(ERROR_CHARS[0]);

    private static String naChars = new String(ERROR_CHARS[1]);

    private static String nameChars = new String(ERROR_CHARS[2]);

    private static String nullChars = new String(ERROR_CHARS[3]);

    private static String numChars = new String(ERROR_CHARS[4]);

    private static String refChars = new String(ERROR_CHARS[5]);

    private static String valueChars = new String(ERROR_CHARS[6]);

    /**
     * Locale에 따른 오류 메시지 리소스를 읽어 오류 글자와 기술자를 초기화한다.
     */
    static {
        // 0. Locale을 구한다.
        // 1. Locale에 해당하는 char sequence를 구한다. (en, ko, ja, zh는 기본값을 쓴다)
        // 2. char sequence를 이용해서 error Chars를 초기화 한다.
        // 3. 초기 Desc값도 다시 구한다.
        Locale currentLocale = LocaleHelper.getLocale();
        // English, Korean, Japanese and Chinese keep the built-in error text.
        if ("en".equals(currentLocale.getLanguage()) || "ko".equals(currentLocale.getLanguage())
            || "ja".equals(currentLocale.getLanguage())
            || "zh".equals(currentLocale.getLanguage())) {
            currentErrorChars = ERROR_CHARS;
        } else {
            try { // Localized message를 구한다.
                String[] errChars = (String[]) LocaleStrings.load(LocaleHelper.getLocale().toString()).resources
                    .get("ErrorValues");
                // If the locale has no entry, the default resources are used; a missing default
                // throws and falls to the catch below.
                if (errChars == null) {
                    errChars = (String[]) LocaleStrings.loadDefault().get("ErrorValues");
                }

                // Char Sequence를 구해서 배열에 집어 넣는다.
                currentErrorChars = new char[7][];
                // Exactly seven entries are needed, in the same order as ERROR_CHARS; fewer throws
                // and the catch restores the defaults.
                currentErrorChars[0] = errChars[0].toCharArray();
                currentErrorChars[1] = errChars[1].toCharArray();
                currentErrorChars[2] = errChars[2].toCharArray();
                currentErrorChars[3] = errChars[3].toCharArray();
                currentErrorChars[4] = errChars[4].toCharArray();
                currentErrorChars[5] = errChars[5].toCharArray();
                currentErrorChars[6] = errChars[6].toCharArray();

                // 위꼐 조정되는 char 배열에따라 바뀌는 값들을 다시 초기화 한다.
                div0Chars = new String(currentErrorChars[0]);
                naChars = new String(currentErrorChars[1]);
                nameChars = new String(currentErrorChars[2]);
                nullChars = new String(currentErrorChars[3]);
                numChars = new String(currentErrorChars[4]);
                refChars = new String(currentErrorChars[5]);
                valueChars = new String(currentErrorChars[6]);

            } catch (Exception e) {
                // default Error Chards로 다시 설정한다.
                currentErrorChars = ERROR_CHARS;
            }
        }

        // Description 값들을 다시 구한다.
        currentErrorDescs = new char[7][];
        // Descriptions are always loaded from resources, for every locale, in the same seven-entry
        // order.
        currentErrorDescs[0] = DocResources.getString("ID_ERR_DESC_DIV").toCharArray();
        currentErrorDescs[1] = DocResources.getString("ID_ERR_DESC_NA").toCharArray();
        currentErrorDescs[2] = DocResources.getString("ID_ERR_DESC_NAME").toCharArray();
        currentErrorDescs[3] = DocResources.getString("ID_ERR_DESC_NULL").toCharArray();
        currentErrorDescs[4] = DocResources.getString("ID_ERR_DESC_NUM").toCharArray();
        currentErrorDescs[5] = DocResources.getString("ID_ERR_DESC_REF").toCharArray();
        currentErrorDescs[6] = DocResources.getString("ID_ERR_DESC_VALUE").toCharArray();
    }

    public static final synchronized String getDiv0Chars() {
        return div0Chars;
    }

    public static final synchronized String getNaChars() {
        return naChars;
    }

    public static final synchronized String getNameChars() {
        return nameChars;
    }

    public static final synchronized String getNullChars() {
        return nullChars;
    }

    public static final synchronized String getNumChars() {
        return numChars;
    }

    public static final synchronized String getRefChars() {
        return refChars;
    }

    public static final synchronized String getValueChars() {
        return valueChars;
    }

    public static final boolean isLocalized() {
        // Reference comparison: true only when the localized array replaced the built-in one.
        return currentErrorChars != ERROR_CHARS;
    }

}
