// Stand-in of the core's interface for application modules (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.module;

public interface IPluginApplication {
	String getDeviceClass();

	String getDeviceType();

	String getJarFile();

	IPluginApplication discoverDevice(String ipAddress);
}
