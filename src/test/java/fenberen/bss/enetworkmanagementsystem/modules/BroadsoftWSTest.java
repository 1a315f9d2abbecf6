/*
 * Loads BroadsoftWS the way the host core does: it sets the static host core, then calls the
 * no-argument constructor. It checks the registrations, the form, discovery and the counter
 * templates. The core is an anonymous Core subclass that records every connection it hands out, so
 * the tests can count the connections the module takes and check that they are closed. JUnit makes
 * a new instance for each test method, so the obtained list and the core start fresh in every
 * test.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.veraxsystems.eNetworkManagementSystem.core.Core;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import fenberen.bss.enetworkmanagementsystem.modules.counter.BroadsoftCounter;
import fenberen.bss.enetworkmanagementsystem.modules.sensor.BroadsoftSensor;

/** Loads the module as the core does, on the core's MariaDB database (set up by .ci/run). */
public class BroadsoftWSTest {
	/**
	 * These can be overridden with the db.url, db.user and db.password system properties.
	 * BroadsoftWSPropertiesTest builds its cores from the same values.
	 */
	static final String DB_URL = System.getProperty("db.url", "jdbc:mariadb://localhost:3306/enms");
	static final String DB_USER = System.getProperty("db.user", "enms");
	static final String DB_PASSWORD = System.getProperty("db.password", "enms");

	private final List<Connection> obtained = new ArrayList<Connection>();
	private final Core core = new Core("MySQL", DB_URL, DB_USER, DB_PASSWORD) {
		@Override
		public Connection getCoreDatabaseConnection() {
			// The Core in this build returns null when the database cannot be reached. The null is
			// recorded too, which is why the schema test asserts not-null with a message.
			Connection connection = super.getCoreDatabaseConnection();
			obtained.add(connection);
			return connection;
		}
	};

	private BroadsoftWS load() {
		Plugin.setHostCore(core);
		return new BroadsoftWS();
	}

	@Test
	public void loadsAndRegistersItsSensorAndCounter() {
		// pluginInitialize and pluginFinalize are static and are expected to return true.
		assertTrue(BroadsoftWS.pluginInitialize());
		BroadsoftWS module = load();
		assertSame(core, module.getCoreReference());
		assertEquals(BroadsoftWS.class.getName(), module.getDeviceClass());
		assertEquals("BroadsoftWS", module.getDeviceType());
		assertEquals("broadsoft-ws-module.jar", module.getJarFile());

		assertEquals(1, module.getSensorManager().getEntries().size());
		Object[] sensor = module.getSensorManager().getEntries().get(0);
		// The ElementManager entry layout is [0] category token, [1] element and [2] display name.
		assertEquals(SensorCategoryEnum.MODULE_SPECIFIC_SENSORS.getToken(), sensor[0]);
		assertTrue(sensor[1] instanceof BroadsoftSensor);
		assertEquals(BroadsoftSensor.getName(), sensor[2]);

		assertEquals(1, module.getCounterManager().getEntries().size());
		Object[] counter = module.getCounterManager().getEntries().get(0);
		assertEquals(CounterCategoryEnum.APPLICATION_COUNTERS.getToken(), counter[0]);
		assertTrue(counter[1] instanceof BroadsoftCounter);
		assertEquals(BroadsoftCounter.getName(), counter[2]);
		assertTrue(BroadsoftWS.pluginFinalize());
	}

	@Test
	public void schemaStepRunsOnTheCoreDatabaseAndClosesItsConnection() throws SQLException {
		load();
		// Exactly one connection is expected while the module is constructed, which is its schema
		// step.
		assertEquals(1, obtained.size());
		assertNotNull("core database not reachable", obtained.get(0));
		// The module must close the connection itself. An open connection fails this check.
		assertTrue(obtained.get(0).isClosed());
	}

	@Test
	public void formHasHostPortMaskedCommunityAndVersionCombobox() {
		List<ManagedObjectSpecificDataDTO> form = new ArrayList<ManagedObjectSpecificDataDTO>(load().getMoSpecificData());
		assertEquals(4, form.size());
		String[] codes = { "host", "system_port", "system_password", "snmp_version" };
		// The data orders skip 4. The list follows the collection's iteration order, so this test
		// also fixes the order of the form entries. Only the third entry, system_password, is
		// masked (i == 2).
		int[] orders = { 1, 2, 3, 5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(codes[i], form.get(i).getCode());
			assertEquals(orders[i], form.get(i).getDataOrder());
			assertEquals(i == 2, form.get(i).isDisplayAsPassword());
		}
		assertEquals("%IP%", form.get(0).getValue());
		assertEquals("COMBOBOXID", form.get(3).getType());
		// The combobox choices are separated by ';'. The default value "1" matches the VERSION
		// argument of the example, where 1 means SNMP v2c.
		assertEquals("SNMP v1;SNMP v2c", form.get(3).getConfig());
		assertEquals("1", form.get(3).getValue());
	}

	@Test
	public void discoverDeviceGivesANewModuleOnTheSameCoreWithoutSchemaStep() {
		BroadsoftWS module = load();
		// Clearing the list drops the connection from load(), so only connections taken by
		// discoverDevice are counted, and none are expected.
		obtained.clear();
		BroadsoftWS discovered = module.discoverDevice("localhost");
		assertNotSame(module, discovered);
		assertSame(core, discovered.getCoreReference());
		assertEquals(BroadsoftWS.MODULE_NAME, discovered.getPluginName());
		assertEquals(1, discovered.getSensorManager().getEntries().size());
		assertEquals(1, discovered.getCounterManager().getEntries().size());
		assertTrue(obtained.isEmpty());
	}

	@Test
	public void counterTemplatesAreNotProvided() {
		BroadsoftWS module = load();
		// Both methods are expected to return null, not an empty collection.
		assertNull(module.getCommonCounterTemplatesV2());
		assertNull(module.getDeviceCounterTemplatesV2());
	}
}
