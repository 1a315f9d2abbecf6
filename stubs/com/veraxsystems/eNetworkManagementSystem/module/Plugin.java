// Stand-in of the network-management core's module base class: the core is a host program and is
// not rebuilt here; only the members the module and the example call.
package com.veraxsystems.eNetworkManagementSystem.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Plugin implements Serializable {
	private static final long serialVersionUID = 0L;

	/** The core that the host sets before it loads a module through the no-argument constructor. */
	private static ICoreModule hostCore;

	/** Keeps what a module registers under each category token, so the core can list it. */
	public static class ElementManager implements Serializable {
		private static final long serialVersionUID = 0L;
		private final List<Object[]> entries = new ArrayList<Object[]>();

		public void add(String categoryToken, Object element, String name) {
			entries.add(new Object[] { categoryToken, element, name });
		}

		public List<Object[]> getEntries() {
			return entries;
		}
	}

	protected ElementManager sensorManager = new ElementManager();
	protected ElementManager counterManager = new ElementManager();
	private String pluginName;
	private transient ICoreModule coreReference;

	public static void setHostCore(ICoreModule core) {
		hostCore = core;
	}

	public Plugin() {
		coreReference = hostCore;
	}

	public Plugin(String name, String description, String guiFile, String localeFile, String icon, String smallIcon, ICoreModule coreReference) {
		this.pluginName = name;
		this.coreReference = coreReference;
	}

	public String getPluginName() {
		return pluginName;
	}

	public ICoreModule getCoreReference() {
		return coreReference;
	}

	public ElementManager getSensorManager() {
		return sensorManager;
	}

	public ElementManager getCounterManager() {
		return counterManager;
	}
}
