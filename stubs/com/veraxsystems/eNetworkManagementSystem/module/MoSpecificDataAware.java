// Stand-in of the core's interface for modules with a managed-object form (the core is a host).
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

public interface MoSpecificDataAware {
	Collection<ManagedObjectSpecificDataDTO> getMoSpecificData();

	Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject);
}
