// Stand-in of the core's managed-object form entry (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.core.dto;

public class ManagedObjectSpecificDataDTO {
	private int dataOrder;
	private String name;
	private String code;
	private String value;
	private String type;
	private String config;
	private boolean displayAsPassword;

	public int getDataOrder() {
		return dataOrder;
	}

	public void setDataOrder(int dataOrder) {
		this.dataOrder = dataOrder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public boolean isDisplayAsPassword() {
		return displayAsPassword;
	}

	public void setDisplayAsPassword(boolean displayAsPassword) {
		this.displayAsPassword = displayAsPassword;
	}
}
