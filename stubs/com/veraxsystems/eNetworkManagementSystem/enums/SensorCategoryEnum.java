// Stand-in of the core's sensor categories (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum SensorCategoryEnum {
	MODULE_SPECIFIC_SENSORS;

	public String getToken() {
		return name();
	}
}
