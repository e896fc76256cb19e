/*
 * Checked exception whose four constructors pass the message and cause straight to Exception.
 */
package com.dalmenix.sunsunhome.volley;

/**
 * <p/>
 * 描述:代码异常时抛出的异常
 */
public class CodeErrorException extends Exception {

    public CodeErrorException() {
        super();
    }


    public CodeErrorException(String detailMessage) {
        super(detailMessage);
    }

    public CodeErrorException(Throwable throwable) {
        super(throwable);
    }

    public CodeErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
