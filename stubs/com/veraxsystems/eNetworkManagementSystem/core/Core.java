// Stand-in of the network-management core, a host program that is not rebuilt here: it reports the
// type of its database, hands out a new JDBC connection to it on each call and keeps the managed
// objects' saved form values in memory.
package com.veraxsystems.eNetworkManagementSystem.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

public class Core implements ICoreModule {
	private static final Logger logger = Logger.getLogger(Core.class);
	private final String databaseType;
	private final String url;
	private final String user;
	private final String password;
	private final Map<Long, Collection<ManagedObjectSpecificDataDTO>> savedParameters = new HashMap<Long, Collection<ManagedObjectSpecificDataDTO>>();

	public Core(String databaseType, String url, String user, String password) {
		this.databaseType = databaseType;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getCoreDatabaseType() {
		return databaseType;
	}

	public Connection getCoreDatabaseConnection() {
		try {
			return DriverManager.getConnection(url, user, password);
		} catch (SQLException e) {
			logger.error("Core database not reachable: " + e.getMessage());
			return null;
		}
	}

	/** Saves a managed object's filled form, as the core does. */
	public void saveManagedApplicationSpecificParameters(Long moId, Collection<ManagedObjectSpecificDataDTO> parameters) {
		savedParameters.put(moId, parameters);
	}

	public Collection<ManagedObjectSpecificDataDTO> getManagedApplicationSpecificParameters(Long moId) {
		Collection<ManagedObjectSpecificDataDTO> parameters = savedParameters.get(moId);
		return parameters != null ? parameters : new ArrayList<ManagedObjectSpecificDataDTO>();
	}
}
