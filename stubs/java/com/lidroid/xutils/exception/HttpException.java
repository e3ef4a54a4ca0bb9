// Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Takes no status code, unlike xUtils' HttpException, whose getExceptionCode returns it.
	 */
	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
