/*
 * A checked exception carrying an optional message and cause; each of its four constructors passes
 * straight to Exception.
 */
package com.dalmenix.dalnovex.volley;

/**
 * Code错误异常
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
