// Stand-in of the core's managed object (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.core.dto;

public class ManagedObjectDTO {
	private final Long id;

	public ManagedObjectDTO(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}
}
