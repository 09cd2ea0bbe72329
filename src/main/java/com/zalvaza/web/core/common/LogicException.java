package com.zalvaza.web.core.common;

/**
 * 自定义逻辑异常 
 */
public class LogicException extends RuntimeException {
	
	/**
	 * The fixed serial version keeps serialized instances readable as long as the class shape does
	 * not change.
	 */
	private static final long serialVersionUID = 429970466056447997L;

	/**
	 * 构造方法
	 * @param cause
	 */
	public LogicException(String cause) {
		super(cause);
	}

	/**
	 * 构造方法
	 * @param throwable
	 */
	public LogicException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * 构造方法
	 * @param cause
	 * @param throwable
	 */
	public LogicException(String cause, Throwable throwable) {
		super(cause, throwable);
	}

}
