/*
 * Implements a monitoring plugin that registers one sensor and one counter, creates a placeholder
 * database table, and defines and loads per-device properties over SNMP. The no-argument
 * constructor runs sensor, counter and schema setup in that order; the core-bound constructor
 * skips the schema step. getMoSpecificData declares the connection parameters (host, port,
 * community, SNMP version) that loadManagedObjectPropertiesData later reads back through the core,
 * turns into a UDP target and hands to the general and advanced loaders. Both loaders append rows
 * shaped as type, subtype, name, value into one shared list, and record failures as "error" rows
 * rather than throwing.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginApplication;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;
import com.veraxsystems.eNetworkManagementSystem.utils.RawSqlSupport;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import fenberen.bss.enetworkmanagementsystem.modules.counter.BroadsoftCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;

/**
 * The three database flags match the three dialect branches in initializeSchema; any other
 * database type leaves the create statement empty, so nothing is executed.
 */
@RawSqlSupport(MySQL = true, Oracle = true, MSSQL = true)
public class BroadsoftWS extends Plugin implements IPluginApplication, CounterTemplateProvider, MoSpecificDataAware {
	private static final long serialVersionUID = 0L;
	private static final Logger logger = Logger.getLogger(BroadsoftWS.class);

	/**
	 * MODULE_CLASS is returned by getDeviceClass, and MODULE_CLASS_NAME by getDeviceType; the
	 * core-bound constructor also uses MODULE_CLASS_NAME as the stem of its four GUI resource
	 * names.
	 */
	public static final String MODULE_CLASS = BroadsoftWS.class.getName();
	public static final String MODULE_CLASS_NAME = BroadsoftWS.class.getSimpleName();
	public static final String MODULE_FILE = "broadsoft-ws-module.jar";
	public static final String MODULE_NAME = "Broadsoft Web Server";
	public static final String MODULE_DESCRIPTION = "BroadsoftWS";
	
	/**
	 * Creates the plugin and initializes its sensors, counters and database schema.
	 */
	public BroadsoftWS() {
			super();
			initializeSensors();
			initializeCounters();
	        // Only this constructor touches the database; the core-bound constructor below
	        // registers sensors and counters but never calls initializeSchema.
	        initializeSchema();
	}
	
	/*
	 * Creates the plugin bound to the given core reference; the GUI files are
	 * named after MODULE_CLASS_NAME.
	 */
	public BroadsoftWS(ICoreModule coreReference, Class localActionResponseDTO, Class deviceDTO) {
	        // Resource names are built from the class name, so with MODULE_CLASS_NAME
	        // "BroadsoftWS" the first one is "BroadsoftWSPlugin.swf" and the small icon is
	        // "BroadsoftWS-small.png".
	        super(MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME + "Plugin.swf", MODULE_CLASS_NAME + "PluginLocale.swf", MODULE_CLASS_NAME + ".png", MODULE_CLASS_NAME + "-small.png", coreReference);
	        initializeSensors();
	        initializeCounters();
	}

	//----------------------------------------------------
	// Plugin Initialization and Finalization
	//----------------------------------------------------
	  
	/**
	 * Plugin initialization hook.
	 */
    public static boolean pluginInitialize() {
        // Performs no setup and reports success unconditionally; pluginFinalize below does the
        // same on shutdown.
        return true;
    }

    /**
     * Plugin finalization hook.
     */
    public static boolean pluginFinalize() {
        return true;
    }
	
	public String getDeviceClass() {
		return MODULE_CLASS;
	}

	public String getDeviceType() {
		return MODULE_CLASS_NAME;
	}
	
	public String getJarFile(){
		return MODULE_FILE;
	}
	
	public BroadsoftWS discoverDevice(String ipAddress) {
		// The new instance is created through the core-bound constructor with null class
		// arguments, so it registers its own sensor and counter but runs no schema step.
		return new BroadsoftWS(getCoreReference(), null, null);
	}

	//----------------------------------------------------
	// Sensors Initialization
	//----------------------------------------------------
	
	public void initializeSensors() {
		logger.info("Sensor initialization for: " + getPluginName());
		
		// Registers a fresh sensor under the module-specific sensor category, keyed by the name
		// returned from BroadsoftSensor.getName().
		sensorManager.add(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), new BroadsoftSensor(), BroadsoftSensor.getName());

		logger.info("Sensor initialization for: " + getPluginName() + " done.");
	}
	
	//----------------------------------------------------
	// Counter Initialization
	//----------------------------------------------------
	
	public void initializeCounters() {
		logger.info("Counter initialization for: " + getPluginName());

		// Registers a fresh counter under the application counter category, keyed by
		// BroadsoftCounter.getName().
		counterManager.add(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(), new BroadsoftCounter(), BroadsoftCounter.getName());
		
		logger.info("Counter initialization for: " + getPluginName() + " done.");
		
	}

	public void initializeSchema() {
		
		logger.info("Schema initialization for: " + getPluginName());
		
		// The database type string selects the SQL dialect: Oracle and MySQL are matched
		// case-insensitively, while the SQL Server branch needs the exact substring "SQL Server".
		String databaseType = getCoreReference().getCoreDatabaseType();
        Connection connection = getCoreReference().getCoreDatabaseConnection();
        // Any Throwable in this block, including a failed CREATE, is logged and swallowed, so
        // construction continues whether or not the table was made.
        try {
            if (connection != null) {
                Statement statement = connection.createStatement();
                try {
                	// An empty string means "nothing to run"; each dialect branch either fills it
                	// or leaves it empty.
                	String create_sql = "";
                	if(databaseType.toUpperCase().compareTo("ORACLE")==0){
                		// Oracle CREATE TABLE has no IF NOT EXISTS clause, so existence is checked
                		// first in the data dictionary for tables owned by the current user; only
                		// a count of 0 produces the PL/SQL block below.
                		String ifTableExistsSql = "select count(*) cnt from ALL_ALL_TABLES where TABLE_NAME = 'OSS_MODULE_TEMPLATE' AND OWNER = USER";
                		ResultSet rs = statement.executeQuery(ifTableExistsSql);
                		try {
                			if (rs.next()) {
                				int cnt = rs.getInt("cnt");
                				if(cnt==0)
                					create_sql = "BEGIN EXECUTE IMMEDIATE 'CREATE TABLE OSS_MODULE_TEMPLATE (ID NUMBER NOT NULL)'; EXECUTE IMMEDIATE 'ALTER TABLE OSS_MODULE_APACHE_ACTIVITY ADD CONSTRAINT OSS_MODULE_APACHE_ACTIVITY_PK PRIMARY KEY (ID)';END;";
                			}
                		}
                		finally {
                			// The result set is closed before the same statement is reused to
                			// execute the create SQL.
                			if (rs != null) rs.close();
                		}
                	}else if(databaseType.toUpperCase().compareTo("MYSQL")==0){
                		// IF NOT EXISTS makes this a no-op when the table is already there, so
                		// repeated construction does not fail on MySQL.
                		create_sql = "CREATE TABLE IF NOT EXISTS OSS_MODULE_TEMPLATE (ID NUMBER NOT NULL auto_increment, PRIMARY KEY (ID));";
                	}else if(databaseType.contains("SQL Server")){
                		// The sysobjects lookup guards the CREATE so it runs only when no user
                		// table of that name exists.
                		create_sql = "IF NOT EXISTS (SELECT * FROM sysobjects WHERE id = object_id(N'[dbo].[OSS_MODULE_TEMPLATE]')"+ "AND OBJECTPROPERTY(id, N'IsUserTable') = 1)" +"create table OSS_MODULE_TEMPLATE (ID BIGINT PRIMARY KEY IDENTITY)";
                	}
                	// Skipped for unknown database types and for Oracle when the table already
                	// exists, since both leave the string empty.
                	if(create_sql.length() > 0)
                		statement.execute(create_sql);
                }
                finally {
                    statement.close();
                }
            }
        } catch (Throwable e) {
        	logger.error("Tables managed by 'BroadsoftWS' module already exists: " + e.getMessage());
        } finally {
            // The connection is closed in every case, including after a swallowed failure; a
            // failure to close is logged at info level only.
            if (connection != null) {
                try {
                	connection.close();
                } catch (SQLException e) {
                	logger.info("The connection could not be closed: " + e.getMessage());
                }
            }
        }
		logger.info("Schema initialization for: " + getPluginName() + " done.");
	}
	
	//----------------------------------------------------
	// Managed Object
	//----------------------------------------------------
	public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData() {
		// Each parameter's code is the key that loadManagedObjectPropertiesData matches on:
		// "host", "system_port", "system_password" and "snmp_version".
		Collection<ManagedObjectSpecificDataDTO> result = new ArrayList<ManagedObjectSpecificDataDTO>();
		ManagedObjectSpecificDataDTO param;

		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(1);
		param.setName ("Host");
		param.setCode ("host");
		param.setValue("%IP%");
		result.add(param);
		
		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(2);
		param.setName ("Port");
		param.setCode ("system_port");
		param.setValue("8001");
		result.add(param);
		
		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(3);
		param.setName ("Community");
		param.setCode ("system_password");
		param.setValue("public");
		// The community string is flagged to be shown masked like a password.
		param.setDisplayAsPassword(true);
		result.add(param);
		
		
		param = new ManagedObjectSpecificDataDTO();
		param.setDataOrder(5);
		param.setName ("Version");
		param.setCode ("snmp_version");
		param.setValue("1");
		// The config string lists two choices for a COMBOBOXID field; whatever value is stored is
		// later parsed with Integer.parseInt, so a non-numeric value makes the loader fall back to
		// version 1.
		param.setConfig("SNMP v1;SNMP v2c");
		param.setType("COMBOBOXID");
		result.add(param);

		return result;
	}
	
	/**
	 * @see MoSpecificDataAware#loadManagedObjectPropertiesData
	 * Builds the list of property entries read from the device over SNMP.
	 */
	
	public Collection<Object> loadManagedObjectPropertiesData(ManagedObjectDTO managedObject) {
		logger.info("Load BroadsoftWS module properties Data");
		
		String host="";
		String system_password="";
		String snmp_version="";
		Integer system_port = 0;
		ArrayList<Object> pluginProperties = new ArrayList<Object>();
        // Parameters are fetched by managed object id; codes other than the four below are
        // ignored, and a repeated code overwrites the earlier value.
        Collection<ManagedObjectSpecificDataDTO> applicationProperties = getCoreReference().getManagedApplicationSpecificParameters(managedObject.getId());
		for (ManagedObjectSpecificDataDTO mosdDTO : applicationProperties){
			if ("host".equals(mosdDTO.getCode()))
				host = mosdDTO.getValue();
			else if ("snmp_version".equals(mosdDTO.getCode()))
				snmp_version = mosdDTO.getValue();
			else if ("system_password".equals(mosdDTO.getCode()))
				system_password = mosdDTO.getValue();
			else if ("system_port".equals(mosdDTO.getCode()))
			{			
				try{
					// With no port entry at all, system_port stays 0 and the target ends in "/0".
					system_port = Integer.parseInt(mosdDTO.getValue());
				}catch(Throwable e){
					// A non-numeric port value is replaced by 8002 rather than aborting the load.
					system_port = 8002;
				}
			}
		}
		try {
			// The target, community and version are local to this call, so concurrent property
			// loads for different managed objects each query their own device.
			String snmpTarget = "udp:"+host+"/"+ system_port.toString();
			String snmpComunity = system_password;
			int snmpVersion;
			try{
				// An empty or non-numeric version string falls back to version 1.
				snmpVersion=Integer.parseInt(snmp_version);
			}catch(Throwable t){
				snmpVersion = 1;
			}
			
			// General properties are loaded first, so their rows precede the advanced rows in the
			// returned list; both loaders catch their own failures, so the advanced load still
			// runs after a general error.
			loadGeneralProperties(snmpTarget, snmpComunity, snmpVersion, pluginProperties);
			loadAdvancedProperties(snmpTarget, snmpComunity, snmpVersion, pluginProperties);
			
		} catch(Throwable t) {
			logger.error("Load BroadsoftWS properties error: " + t.getMessage());
			// The failure is stored as an "error"/"connection" row, so callers always get a list
			// back instead of an exception.
			saveAttribute("error", "connection", t.getMessage(), pluginProperties);			
		}
		logger.info("Load BroadsoftWS module properties - DONE");
		return pluginProperties;
	}
	
	/**
	 * Loads each configured table with its own getTable call, then every scalar attribute in one
	 * getValueList request.
	 */
	private static void loadGeneralProperties(String snmpTarget, String snmpComunity, int snmpVersion, ArrayList<Object> pluginProperties) {
		try{
			for (TableAttr attr : tableAttributes) {
				Map m = SNMPClient.getTable(snmpTarget, snmpComunity, attr.getOids(), null, null, snmpVersion);
				attr.save(m, pluginProperties);
			}

			// The keys of attributesMap are the normalized OIDs, so the same strings are requested
			// here and looked up below through getOid.
			Map result = SNMPClient.getValueList(snmpTarget, snmpComunity, attributesMap.keySet().toArray(new String[0]), snmpVersion);

			// Iterating the attributes array rather than the result keeps the rows in declaration
			// order; OIDs missing from the reply are silently skipped.
			for (SimpleAttr attr : attributes) {
				if (result.containsKey(attr.getOid()))
					attr.save((String) result.get(attr.getOid()), pluginProperties);
			}
		}
		catch (Throwable t) {
			// A failure stops the remaining general items, but rows already appended stay in the
			// list ahead of this error row.
			logger.error("Load BroadsoftNS general properties error: "+ t.getMessage());
			saveAttribute("error", "general", t.getMessage(), pluginProperties);
		}
	}
	
	/**
	 * Each statistics table is fetched one column per SNMP request and then zipped by position
	 * into a nine-column matrix.
	 */
	private static void loadAdvancedProperties(String snmpTarget, String snmpComunity, int snmpVersion, ArrayList<Object> pluginProperties) {

		try{	

			//ProtocolCommonStatistics
			String[] host = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.2", snmpVersion, false);
			String[] interf = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.3", snmpVersion, false);
			String[] protocol = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.4", snmpVersion, false);
			String[] accptedOutboundConnections = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.5", snmpVersion, false);
			String[] accptedInboundConnections = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.6", snmpVersion, false);
			String[] rejectedOutoundConnections = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.7", snmpVersion, false);
			String[] rejectedInboundConnections = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.8", snmpVersion, false);
			String[] outputMessagesProcessed = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.9", snmpVersion, false);
			String[] inputMessagesProcessed = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.4.1.1.10", snmpVersion, false);

			// Any null column aborts the method through the catch below, which also means the TCP
			// server table is not loaded when the first table fails.
			if(host==null || interf==null || protocol==null ||accptedOutboundConnections==null ||accptedInboundConnections==null ||rejectedOutoundConnections==null ||rejectedInboundConnections==null ||outputMessagesProcessed==null ||inputMessagesProcessed==null)
				throw new Exception("Server does not respond");

			// The row count comes from the first column; every other column is indexed at the same
			// positions, so a shorter column raises an index exception that lands in the catch
			// below.
			String[][] protocolCommonStatistics = new String[host.length][9];
			for(int i=0;i<protocolCommonStatistics.length;i++){
				protocolCommonStatistics[i][0] = host[i];
				protocolCommonStatistics[i][1] = interf[i];
				protocolCommonStatistics[i][2] = protocol[i];
				protocolCommonStatistics[i][3] = accptedOutboundConnections[i];
				protocolCommonStatistics[i][4] = accptedInboundConnections[i];
				protocolCommonStatistics[i][5] = rejectedOutoundConnections[i];
				protocolCommonStatistics[i][6] = rejectedInboundConnections[i];
				protocolCommonStatistics[i][7] = outputMessagesProcessed[i];
				protocolCommonStatistics[i][8] = inputMessagesProcessed[i];
			}
			// Stored as an Object[] with an empty subtype and the String[][] matrix as its fourth
			// element.
			saveAttribute("advanced", "protocolCommonStatistics", protocolCommonStatistics, pluginProperties);
			
			//TCPServerStatistics
			String[] name = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.2", snmpVersion, false);
			String[] connectionsAccepted = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.3", snmpVersion, false);
			String[] connectionsRefused = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.4", snmpVersion, false);
			String[] connectionsInitiated = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.5", snmpVersion, false);
			String[] connectionsClosed = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.6", snmpVersion, false);
			String[] bytesSent = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.7", snmpVersion, false);
			String[] bytesReceived = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.8", snmpVersion, false);
			String[] outgoingQueueSize = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.9", snmpVersion, false);
			String[] incomingQueueSize = getSnmpColumn(snmpTarget, snmpComunity, ".1.3.6.1.4.1.6431.1.8.1.7.1.1.10", snmpVersion, false);
			
			// Same all-or-nothing check as for the first table: one null column discards this
			// whole table.
			if(name==null || connectionsAccepted==null || connectionsRefused==null ||connectionsInitiated==null ||connectionsClosed==null ||bytesSent==null ||bytesReceived==null ||outgoingQueueSize==null ||incomingQueueSize==null)
				throw new Exception("Server does not respond");

			String[][] tcpServerStatistics = new String[name.length][9];
			for(int i=0;i<tcpServerStatistics.length;i++){
				tcpServerStatistics[i][0] = name[i];
				tcpServerStatistics[i][1] = connectionsAccepted[i];
				tcpServerStatistics[i][2] = connectionsRefused[i];
				tcpServerStatistics[i][3] = connectionsInitiated[i];
				tcpServerStatistics[i][4] = connectionsClosed[i];
				tcpServerStatistics[i][5] = bytesSent[i];
				tcpServerStatistics[i][6] = bytesReceived[i];
				tcpServerStatistics[i][7] = outgoingQueueSize[i];
				tcpServerStatistics[i][8] = incomingQueueSize[i];
			}
			saveAttribute("advanced", "tcpServerStatistics", tcpServerStatistics, pluginProperties);
		}
		catch (Throwable t) {
			logger.error("Load BroadsoftNS advanced properties error: "+ t.getMessage());
			// The error row uses subtype "advanced" so it can be told apart from general and
			// connection errors.
			saveAttribute("error", "advanced", t.getMessage(), pluginProperties);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider#getCommonCounterTemplatesV2()
	 */	
	public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2() {
		// No counter templates are provided; callers get null, not an empty collection.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider#getDeviceCounterTemplatesV2()
	 */
	public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2() {
		return null;
	}
	
	/**
	 * The overloads without a subtype fill it with "", so every row has exactly four elements:
	 * type, subtype, name, value.
	 */
	private static void saveAttribute(String paramType, String paramName, String paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, String paramValue, Collection<Object> pluginProperties) {
		// Scalar values produce a String[4], whereas the array and matrix overloads produce an
		// Object[4]; consumers must check the type of the fourth element.
		String[] data = { paramType, paramSubType, paramName, paramValue };
		pluginProperties.add(data);
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, String[] paramValues, Collection<Object> pluginProperties) {
		Object[] data = { paramType, paramSubType, paramName, paramValues };
		pluginProperties.add(data);
	}
	
	private static void saveAttribute(String paramType, String paramName, String[] paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	private static void saveAttribute(String paramType, String paramSubType, String paramName, String[][] paramValues, Collection<Object> pluginProperties) {
		Object[] data = { paramType, paramSubType, paramName, paramValues };
		pluginProperties.add(data);
	}

	private static void saveAttribute(String paramType, String paramName, String[][] paramValue, Collection<Object> pluginProperties) {
		saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
	}

	/**
	 * Describes one scalar SNMP value: its normalized OID, the row type and name it is saved
	 * under, and an optional table mapping numeric codes to labels.
	 */
	public static class SimpleAttr {
		private String oid;
		private String type;
		private String subType;
		private String name;
		private String[] dicts;

		/**
		 * The dictionary is indexed by the numeric value: with {"enabled","disabled"}, "1" becomes
		 * "disabled", "7" (past the end) stays "7", and a non-numeric value is returned unchanged.
		 */
		private  String dictConvert(String value) {
			String result = value;
			if (dicts != null) {
				try {
					int v = Integer.valueOf(value);
					if (v < dicts.length) {
						result = dicts[v];
					}
				} catch (NumberFormatException ex) {
					// ignore
				}
			}
			return result;
		}

		public SimpleAttr(String oid, String type, String subType, String name, String[] dicts) {
			// Parsing through the SNMP4J OID type stores the library's own dotted text form, which
			// is what getOid and the attributesMap keys use.
			this.oid = (new OID(oid)).toString();
			this.type = type;
			this.subType = subType;
			this.name = name;
			this.dicts = dicts;
		}

		public void save(String value, Collection<Object> pluginProperties) {
			// Goes through the subtype-less overload, so the row is {type, "", name, converted
			// value} and the subType field does not reach the list.
			saveAttribute(type, name, dictConvert(value), pluginProperties);
		}

		public void register(Map<String, SimpleAttr> attrMap) {
			// Keys by the normalized OID, the same way the static block fills attributesMap.
			attrMap.put(oid, this);
		}

		public String getOid() {
			return oid;
		}

		public String getType() {
			return type;
		}

		public String getSubType() {
			return subType;
		}

		public String getName() {
			return name;
		}
		
	}
	
	/**
	 * Describes an SNMP table: one normalized column OID per output column, plus optional
	 * per-column code dictionaries.
	 */
	public static class TableAttr {
		String[] oids;
		String[][] dicts;
		String type;
		String subType;
		String name;

		/**
		 * The dictionary array, its length and each entry may be null or short, and each case
		 * leaves the raw value; for example, for softwareVersionTable column 3 maps "1" to
		 * "active".
		 */
		private  String dictConvert(String value, int col) {
			String result = value;
			if (dicts != null && col < dicts.length && dicts[col] != null) {
				try {
					int v = Integer.valueOf(value);
					if (v < dicts[col].length) {
						result = dicts[col][v];
					}
				} catch (NumberFormatException ex) {
					// ignore
				}
			}
			return result;
		}

		public TableAttr(String[] oids, String[][] dicts, String type, String subType, String name) {
			this.oids = new String[oids.length];
			for (int i = 0; i < oids.length; i++) {
				this.oids[i] = (new OID(oids[i])).toString();
			}
			this.type = type;
			this.name = name;
			this.subType = subType;
			this.dicts = dicts;
		}

		/**
		 * Expects a map from row key to a map of cell OID to value; the casts require String row
		 * keys, Map row values, and String cell keys and values.
		 */
		public void save(Map value, Collection<Object> pluginProperties) {
			List<Map.Entry> list = new ArrayList<Map.Entry>(value.entrySet());
			String[][] paramValue = new String[list.size()][oids.length];
			// Rows are sorted numerically, so keys "10" and "2" come out 2 then 10, where string
			// order would put "10" first; a pair that fails to parse compares as equal.
			Collections.sort(list, new Comparator<Map.Entry>() {
				@Override
				public int compare(Map.Entry o1, Map.Entry o2) {
					try {
						return Integer.valueOf((String) o1.getKey()) - Integer.valueOf((String) o2.getKey());
					} catch (NumberFormatException ex1) {
						return 0;
					}
				}
			}
			);
			int count = 0;
			for (Map.Entry entry: list) {
				Map m = (Map) entry.getValue();
				for (Object o: m.keySet()) {
					String s = (String) o;
					int col = 0;
					for (String oid : this.oids) {
						// A cell goes to the first configured column whose OID is a prefix of the
						// cell's OID; cells that match no column are dropped and their slot stays
						// null.
						if (s.startsWith(oid)) {
							paramValue[count][col] = dictConvert((String) m.get(s), col);
							break;
						}
						col++;
					}
				}
				// count advances once per row, so the matrix rows follow the sorted order.
				count++;
			}
			saveAttribute(type, name, paramValue, pluginProperties);
		}

		public String[] getOids() {
			return oids;
		}

		public String getType() {
			return type;
		}

		public String getSubType() {
			return subType;
		}

		public String getName() {
			return name;
		}
	}
	
	/**
	 * Scalar attributes saved as "general" rows; where a dictionary is given, the numeric SNMP
	 * value is replaced by the label at that index.
	 */
	private static final SimpleAttr[] attributes = {
		new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.1.0", "general", "", "serverType", null),
		new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.3.0", "general", "", "softwareVersion", null),
		new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.2.0", "general", "", "redundancyType", new String[] { "non redundant", "primary", "seconday" }),
		new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.4.0", "general", "", "adminState", new String[] { "lock", "locking", "unlock", "shutting down", "stopped", "forceLock" }),
		new SimpleAttr(".1.3.6.1.4.1.6431.1.1.2.1.5.0", "general", "", "operationalState", new String[] { "enabled", "disabled" }),
	};
	/**
	 * Each table has four columns, and a null dictionary entry means that column is saved raw.
	 */
	private static final TableAttr[] tableAttributes = {		
		new TableAttr(new String[]{".1.3.6.1.4.1.6431.1.1.2.2.3.1.1",".1.3.6.1.4.1.6431.1.1.2.2.3.1.3",".1.3.6.1.4.1.6431.1.1.2.2.3.1.6",".1.3.6.1.4.1.6431.1.1.2.2.3.1.8"}, new String[][] { null, null, new String[] { "installed", "active", "installed pending active", "active pending installed", "deleted", "installed missing dependencies", },null}, "general", "","softwarePatchTable"),
		new TableAttr(new String[]{".1.3.6.1.4.1.6431.1.1.2.2.2.1.1",".1.3.6.1.4.1.6431.1.1.2.2.2.1.2",".1.3.6.1.4.1.6431.1.1.2.2.2.1.3",".1.3.6.1.4.1.6431.1.1.2.2.2.1.4"}, new String[][] { null, null, null, new String[] { "installed", "active" } }, "general", "", "softwareVersionTable"),
		new TableAttr(new String[]{".1.3.6.1.4.1.6431.1.1.2.2.4.1.1",".1.3.6.1.4.1.6431.1.1.2.2.4.1.2",".1.3.6.1.4.1.6431.1.1.2.2.4.1.3",".1.3.6.1.4.1.6431.1.1.2.2.4.1.4"}, new String[][] { null, null, null, new String[] { "installed", "active" } }, "general", "", "softwareThirdPartyTable"),
	};
	/**
	 * Lets loadGeneralProperties request all scalar OIDs in one getValueList call.
	 */
	private static final Map<String, SimpleAttr> attributesMap = new HashMap<String, SimpleAttr>();

	static {
		// Static initializers run in textual order, so this block sees attributes already filled
		// only because that array is declared above it.
		for (SimpleAttr attr: attributes) {
			attributesMap.put(attr.getOid(), attr);
		}
	}
	
	/**
	 * Reads one SNMP table column and optionally translates the hex string values to ASCII strings (for OctetString).
	 * 
	 * @param snmpTarget : the param Target in the snmp
	 * @param snmpComunity : the Community password 
	 * @param oid : the Oid Column to get
	 * @param snmpVersion : the snmpVersion 
	 * @param isOctetString : value true if have to translate to Ascii, and false otherwise
	 * @return : a array of String resulting the snmp Column
	 */
	private static String[] getSnmpColumn(String snmpTarget, String snmpComunity, String oid, int snmpVersion, boolean isOctetString){
		// One getTable request per column; the result length equals the number of rows returned.
		Map<String, Map<String, String>> oidMap =  SNMPClient.getTable(snmpTarget, snmpComunity, new String[] { oid }, null,null, snmpVersion);
		 
		Iterator<String> rowIterator = oidMap.keySet().iterator();
		Iterator<String> columnIterator;
		Map<String,String> entry;
		
		String[] result = new String[oidMap.size()];
		int rowIndex = 0;
		while (rowIterator.hasNext()) {
			entry= oidMap.get(rowIterator.next());
			columnIterator = entry.keySet().iterator();
			// Every cell in a row is written to the same slot; with one requested column each row
			// gives its single value, and if a row held more cells only the last one iterated
			// would remain.
			while(columnIterator.hasNext()){
				result[rowIndex] = entry.get(columnIterator.next()).toString();
				if (isOctetString){
					// When decoding is requested, the value is read as hex and the bytes become a
					// String in the platform default charset; all callers in this class pass
					// false.
					OctetString octetString = OctetString.fromHexString(result[rowIndex]);
					result[rowIndex] = new String(octetString.getValue());
				}
			}
			rowIndex +=1;
		}
	 
		return result;
	}
	
}
