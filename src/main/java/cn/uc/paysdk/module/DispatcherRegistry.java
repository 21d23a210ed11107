package cn.uc.paysdk.module;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;

/**
 * 为每个命令提供核心模块
 */
public class DispatcherRegistry {
	private static final DispatcherRegistry INSTANCE = new DispatcherRegistry();

	/** The module that was loaded last. */
	private volatile IDispatcher loaded = null;

	/** The module that is served, kept until reset. */
	private volatile IDispatcher served = null;

	private DispatcherRegistry() {
	}

	public static DispatcherRegistry getInstance() {
		return INSTANCE;
	}

	/**
	 * Drops the module served before, so that the one loaded last is served.
	 */
	public static void reset() {
		INSTANCE.served = null;
	}

	/**
	 * Takes a core module that was just loaded.
	 */
	public void register(IDispatcher module) {
		loaded = module;
	}

	/**
	 * The core module, null before it is loaded.
	 */
	public IDispatcher getCoreModule() {
		if (served == null) {
			served = loaded;
		}
		return served;
	}

	public boolean isCoreReady() {
		return getCoreModule() != null;
	}

	public IDispatcher getDispatcher(Commands command) {
		return getCoreModule();
	}

	/**
	 * The core module for a command's name, null for any other name.
	 */
	public IDispatcher getDispatcher(String name) {
		for (Commands command : Commands.values()) {
			if (command.name().equals(name)) {
				return getDispatcher(command);
			}
		}
		return null;
	}
}
