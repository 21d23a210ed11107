/*
 * Commands that the shell passes to IDispatcher.invoke; DispatcherRegistry also matches them by
 * name().
 */
package cn.uc.paysdk.face;

/**
 * 外壳交给模块的命令
 */
public enum Commands {
	InitSdk, Pay, JsPay, ExitSdk, CheckAndDownload, ActivityCallback
}
