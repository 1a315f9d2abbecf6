/*
 * Starts one SNMP agent on a free loopback UDP port, fed from a sample file, and checks the
 * properties that BroadsoftWS loads for a managed object whose saved form points at that port.
 * Each test builds a module on a fresh Core with module(), fills and saves its form with
 * saveForm(), then turns the loaded property entries into a map with load(). The tests cover value
 * conversion, table row order, SNMP v1 walks, a server that never answers, and two loads running
 * at once on one module.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.veraxsystems.eNetworkManagementSystem.core.Core;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import server.SnmpAgent;

/** Reads a managed object's properties from the server stand-in on loopback, with its sample file. */
public class BroadsoftWSPropertiesTest {
	/**
	 * Shared by every test in the class: it is started once in startAgent and closed once in
	 * stopAgent.
	 */
	private static SnmpAgent agent;
	private static int agentPort;

	/**
	 * Binding port 0 lets the system pick an unused port. The socket is closed on return, so the
	 * port is free again for the agent to bind. If nothing binds it, requests sent there go
	 * unanswered.
	 */
	private static int freeUdpPort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@BeforeClass
	public static void startAgent() throws Exception {
		agentPort = freeUdpPort();
		// The relative path is resolved against the working directory. The agent reads the whole
		// file before it binds the port, so a line with an unknown TYPE fails the class setup with
		// an IOException.
		agent = new SnmpAgent(agentPort, "stubs/server-sample.txt");
	}

	@AfterClass
	public static void stopAgent() throws Exception {
		agent.close();
	}

	/** Saves a managed object's filled form in the module's core, as the core does. */
	private static void saveForm(BroadsoftWS module, long moId, int port, String version) {
		// The entries are changed in place and the same collection is saved. Entries with other
		// codes, such as system_password, keep the value the module's form gives them.
		Collection<ManagedObjectSpecificDataDTO> form = module.getMoSpecificData();
		for (ManagedObjectSpecificDataDTO entry : form) {
			if ("host".equals(entry.getCode()))
				entry.setValue("localhost");
			else if ("system_port".equals(entry.getCode()))
				entry.setValue(String.valueOf(port));
			else if ("snmp_version".equals(entry.getCode()))
				entry.setValue(version);
		}
		((Core) module.getCoreReference()).saveManagedApplicationSpecificParameters(moId, form);
	}

	/** Loads a managed object's properties and returns type/name to value. */
	private static Map<String, Object> load(BroadsoftWS module, long moId) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Object property : module.loadManagedObjectPropertiesData(new ManagedObjectDTO(moId))) {
			Object[] entry = (Object[]) property;
			// The key joins entry[0] and entry[2] and leaves out the subtype in entry[1], for
			// example "general/serverType". Map.put returns the earlier value, so a second entry
			// under the same key fails the assertion.
			assertNull("duplicate entry", result.put(entry[0] + "/" + entry[2], entry[3]));
		}
		return result;
	}

	private static BroadsoftWS module() {
		// The host core must be set before construction, because Plugin's no-argument constructor
		// copies it into the module. A new Core on each call means forms saved by other tests are
		// not seen, so moId 7 can be reused.
		Plugin.setHostCore(new Core("MySQL", BroadsoftWSTest.DB_URL, BroadsoftWSTest.DB_USER, BroadsoftWSTest.DB_PASSWORD));
		return new BroadsoftWS();
	}

	private static Map<String, Object> properties(int port, String version) {
		BroadsoftWS module = module();
		saveForm(module, 7L, port, version);
		return load(module, 7L);
	}

	@Test
	public void generalValuesAreConvertedThroughTheirDictionaries() {
		// In the shown SNMPClient, version "1" walks tables with GETBULK and "0" walks them with
		// GETNEXT.
		Map<String, Object> properties = properties(agentPort, "1");
		// Ten entries is the full set expected from a server that answers.
		assertEquals(10, properties.size());
		assertEquals("Network Server", properties.get("general/serverType"));
		assertEquals("Rel_21.sp1_1.551", properties.get("general/softwareVersion"));
		assertEquals("primary", properties.get("general/redundancyType"));
		assertEquals("unlock", properties.get("general/adminState"));
		assertEquals("enabled", properties.get("general/operationalState"));
		String[][] patches = (String[][]) properties.get("general/softwarePatchTable");
		assertArrayEquals(new String[] { "9", "NS-21.sp1-1.551.ap176543", "active", "2021-05-10" }, patches[1]);
		assertEquals("installed pending active", patches[2][2]);
		String[][] thirdParty = (String[][]) properties.get("general/softwareThirdPartyTable");
		assertArrayEquals(new String[] { "2", "tomcat", "9.0.83", "installed" }, thirdParty[1]);
	}

	@Test
	public void tableRowsAreOrderedByNumericIndex() {
		String[][] patches = (String[][]) properties(agentPort, "1").get("general/softwarePatchTable");
		assertEquals(3, patches.length);
		// The expected order 2, 9, 10 is numeric order; sorting the indexes as strings would put
		// "10" first.
		assertEquals("2", patches[0][0]);
		assertEquals("9", patches[1][0]);
		assertEquals("10", patches[2][0]);
	}

	@Test
	public void statisticsTablesAreAssembledRowByRowOverSnmpV1() {
		// Over v1 the agent ends a GETNEXT walk with noSuchName, and getTable treats that as the
		// end of the table rather than an error.
		Map<String, Object> properties = properties(agentPort, "0");
		assertArrayEquals(new String[][] {
				{ "ns1.example", "eth0", "SIP", "120", "340", "2", "5", "10450", "20876" },
				{ "ns1.example", "eth1", "OCI", "33", "41", "0", "1", "812", "977" } },
				(String[][]) properties.get("advanced/protocolCommonStatistics"));
		assertArrayEquals(new String[][] {
				{ "OCI-P", "210", "3", "18", "190", "5120000", "4480000", "0", "4" },
				{ "CAP", "57", "0", "6", "52", "880000", "910000", "2", "1" } },
				(String[][]) properties.get("advanced/tcpServerStatistics"));
	}

	@Test
	public void unansweredServerGivesOneGeneralAndOneAdvancedError() throws Exception {
		// Nothing listens on this port, so every request waits out the client timeout and its
		// retries. Exactly one general error and one advanced error are expected, and nothing
		// else.
		Map<String, Object> properties = properties(freeUdpPort(), "1");
		assertEquals(2, properties.size());
		assertNotNull(properties.get("error/general"));
		assertNotNull(properties.get("error/advanced"));
	}

	/** Managed object 7's server does not answer; 8 is loaded while 7 waits for its timeout. */
	@Test
	public void concurrentLoadsEachReadTheirOwnServer() throws Exception {
		BroadsoftWS module = module();
		saveForm(module, 7L, freeUdpPort(), "1");
		saveForm(module, 8L, agentPort, "1");
		List<Map<String, Object>> unanswered = new ArrayList<Map<String, Object>>();
		// The worker thread fills an unsynchronized list. It is read only after join, which makes
		// the add visible to this thread.
		Thread thread = new Thread(() -> unanswered.add(load(module, 7L)));
		thread.start();
		// The pause gives object 7's load time to start waiting on its timeout, so object 8 is
		// loaded while 7 is still waiting.
		Thread.sleep(200);
		assertEquals(10, load(module, 8L).size());
		thread.join();
		assertEquals(Set.of("error/general", "error/advanced"), unanswered.get(0).keySet());
	}
}
