package fenberen.bss.enetworkmanagementsystem.modules.counter;

/**
 * The counter that the BroadsoftWS module registers with the core under the application counters
 * category.
 */
public class BroadsoftCounter {
	/**
	 * Entries registered by the module carry this name; the tests compare against it.
	 */
	public static String getName() {
		return "Broadsoft counter";
	}
}
