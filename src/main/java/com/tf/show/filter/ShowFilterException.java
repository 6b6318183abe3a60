/*
 * An exception that carries a numeric error code, kept in a public final field and also put into
 * the message.
 */
package com.tf.show.filter;

/**
 * 프레젠테이션을 읽거나 쓰지 못했을 때의 예외. errorCode: 1002 모르는 형식, 1003 암호가 걸린 문서,
 * 1004 지원하지 않는 판, 1006 읽을 수 없는 문서.
 */
public class ShowFilterException extends Exception {

    private static final long serialVersionUID = -6408418294683700154L;

    /**
     * Set once by either constructor; callers read it to tell failures apart.
     */
    public final int errorCode;

    public ShowFilterException(int errorCode) {
        super("show filter error " + errorCode);
        this.errorCode = errorCode;
    }

    public ShowFilterException(int errorCode, Throwable cause) {
        super("show filter error " + errorCode, cause);
        this.errorCode = errorCode;
    }
}
