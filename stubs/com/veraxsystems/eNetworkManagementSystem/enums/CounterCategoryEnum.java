// Stand-in of the core's counter categories (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.enums;

public enum CounterCategoryEnum {
	APPLICATION_COUNTERS;

	public String getToken() {
		return name();
	}
}
