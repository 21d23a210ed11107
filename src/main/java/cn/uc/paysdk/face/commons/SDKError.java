/*
 * Checked exception that carries a numeric code; the one-argument constructor sets code 0, as in
 * the log text "code=0 unpaid".
 */
package cn.uc.paysdk.face.commons;

/**
 * SDK错误，带错误码
 */
public class SDKError extends Exception {
	private static final long serialVersionUID = 1L;

	private final int code;

	public SDKError(String msg) {
		this(msg, 0);
	}

	public SDKError(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
