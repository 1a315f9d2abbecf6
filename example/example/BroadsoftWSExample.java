package example;

import java.util.Arrays;
import java.util.Collection;

import org.apache.log4j.BasicConfigurator;

import com.veraxsystems.eNetworkManagementSystem.core.Core;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import fenberen.bss.enetworkmanagementsystem.modules.BroadsoftWS;

/**
 * Does the core's part: loads the BroadsoftWS module on a core whose database is MySQL (MariaDB),
 * shows what it registers and its form, saves a managed object's form values and prints the
 * properties the module reads from the server.
 * Arguments: JDBC_URL USER PASSWORD HOST PORT COMMUNITY VERSION (0 = SNMP v1, 1 = SNMP v2c)
 */
public class BroadsoftWSExample {
	/**
	 * Needs all seven arguments; the first three are read at once, the last four only after the
	 * module is loaded and its form printed.
	 */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		Core core = new Core("MySQL", args[0], args[1], args[2]);
		System.out.println("pluginInitialize: " + BroadsoftWS.pluginInitialize());
		// The module takes its core when it is constructed, so the host core must be set before
		// new BroadsoftWS().
		Plugin.setHostCore(core);
		BroadsoftWS module = new BroadsoftWS();

		System.out.println("device class: " + module.getDeviceClass());
		System.out.println("device type: " + module.getDeviceType());
		System.out.println("jar file: " + module.getJarFile());
		// Each entry holds the category token, the element and its name, in that order; the name
		// is printed before the element's class.
		for (Object[] sensor : module.getSensorManager().getEntries())
			System.out.println("sensor: " + sensor[0] + " " + sensor[2] + " (" + sensor[1].getClass().getName() + ")");
		for (Object[] counter : module.getCounterManager().getEntries())
			System.out.println("counter: " + counter[0] + " " + counter[2] + " (" + counter[1].getClass().getName() + ")");

		Collection<ManagedObjectSpecificDataDTO> form = module.getMoSpecificData();
		for (ManagedObjectSpecificDataDTO entry : form)
			System.out.println("form: order=" + entry.getDataOrder() + " name=" + entry.getName() + " code=" + entry.getCode()
					+ " value=" + entry.getValue() + " type=" + entry.getType() + " config=" + entry.getConfig() + " masked=" + entry.isDisplayAsPassword());

		// discoverDevice gives a new module on the same core, so the last part of this line prints
		// true.
		BroadsoftWS discovered = module.discoverDevice(args[3]);
		System.out.println("discoverDevice(" + args[3] + "): " + discovered.getPluginName() + " " + discovered.getDeviceType()
				+ ", same core: " + (discovered.getCoreReference() == core));
		System.out.println("getCommonCounterTemplatesV2: " + module.getCommonCounterTemplatesV2());
		System.out.println("getDeviceCounterTemplatesV2: " + module.getDeviceCounterTemplatesV2());

		// The core saves the filled form: the host in place of %IP%, the server's port, community, version.
		for (ManagedObjectSpecificDataDTO entry : form) {
			if ("host".equals(entry.getCode()))
				entry.setValue(args[3]);
			else if ("system_port".equals(entry.getCode()))
				entry.setValue(args[4]);
			else if ("system_password".equals(entry.getCode()))
				entry.setValue(args[5]);
			else if ("snmp_version".equals(entry.getCode()))
				entry.setValue(args[6]);
		}
		// The id saved here must match the ManagedObjectDTO loaded next, since the module reads
		// its values back from the core by that id.
		core.saveManagedApplicationSpecificParameters(1L, form);
		// Each property holds type, subtype, name and value; a table value is a String[][] printed
		// row by row.
		for (Object property : module.loadManagedObjectPropertiesData(new ManagedObjectDTO(1L))) {
			Object[] entry = (Object[]) property;
			System.out.print("property: type=" + entry[0] + " subtype=" + entry[1] + " name=" + entry[2]);
			if (entry[3] instanceof String[][]) {
				System.out.println();
				for (String[] row : (String[][]) entry[3])
					System.out.println("    " + Arrays.toString(row));
			} else
				System.out.println(" value=" + entry[3]);
		}
		System.out.println("pluginFinalize: " + BroadsoftWS.pluginFinalize());
	}
}
