// Stand-in of the core's interface as the module sees it (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.module;

import java.sql.Connection;
import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

public interface ICoreModule {
	String getCoreDatabaseType();

	Connection getCoreDatabaseConnection();

	Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(Long moId);
}
