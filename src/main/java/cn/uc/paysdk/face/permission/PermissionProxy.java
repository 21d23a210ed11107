/*
 * Process-wide holder for a module's IPermissionRequest. CoreModule's constructor registers itself
 * here, so the most recently constructed module replaces the earlier one.
 */
package cn.uc.paysdk.face.permission;

/**
 * 持有模块交来的权限申请实现
 */
public class PermissionProxy {
	private static final PermissionProxy INSTANCE = new PermissionProxy();

	/**
	 * volatile, so a value set on one thread is seen by readers on other threads; it is null until
	 * a module sets it.
	 */
	private volatile IPermissionRequest requestImpl = null;

	private PermissionProxy() {
	}

	public static PermissionProxy getInstance() {
		return INSTANCE;
	}

	public IPermissionRequest getRequestImpl() {
		return requestImpl;
	}

	/**
	 * A module hands its implementation in here.
	 */
	public void setRequestImpl(IPermissionRequest request) {
		requestImpl = request;
	}
}
