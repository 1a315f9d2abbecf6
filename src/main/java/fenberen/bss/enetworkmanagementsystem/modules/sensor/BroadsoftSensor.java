package fenberen.bss.enetworkmanagementsystem.modules.sensor;

/**
 * The sensor that the BroadsoftWS module registers with the core under the module-specific
 * sensors category.
 */
public class BroadsoftSensor {
	/**
	 * Entries registered by the module carry this name; the tests compare against it.
	 */
	public static String getName() {
		return "Broadsoft sensor";
	}
}
