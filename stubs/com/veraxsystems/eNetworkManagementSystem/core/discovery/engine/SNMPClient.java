// Stand-in of the core's SNMP client (the core is a host, not rebuilt here): the two calls the
// module makes, handed to SNMP4J. A timeout or an error response throws.
package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SNMPClient {
	private static final long TIMEOUT_MILLIS = 500;
	private static final int RETRIES = 1;

	private static CommunityTarget<?> target(String target, String community, int version) {
		CommunityTarget<?> result = new CommunityTarget<>(GenericAddress.parse(target), new OctetString(community));
		result.setVersion(version);
		result.setTimeout(TIMEOUT_MILLIS);
		result.setRetries(RETRIES);
		return result;
	}

	private static OID[] oids(String[] oids) {
		OID[] result = new OID[oids.length];
		for (int i = 0; i < oids.length; i++)
			result[i] = new OID(oids[i]);
		return result;
	}

	/** Walks the columns; returns row index to (cell OID to value), rows in walk order. */
	public static Map<String, Map<String, String>> getTable(String target, String community, String[] columnOids, String lowerBound, String upperBound, int version) {
		try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
			snmp.listen();
			TableUtils tableUtils = new TableUtils(snmp, new DefaultPDUFactory(version == 0 ? PDU.GETNEXT : PDU.GETBULK));
			List<TableEvent> events = tableUtils.getTable(target(target, community, version), oids(columnOids),
					lowerBound == null ? null : new OID(lowerBound), upperBound == null ? null : new OID(upperBound));
			Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
			for (TableEvent event : events) {
				// An SNMP v1 agent answers noSuchName past the end of its MIB: the walk is over.
				if (event.isError() && version == 0 && event.getStatus() == PDU.noSuchName)
					break;
				if (event.isError())
					throw new IllegalStateException("SNMP table error: " + event.getErrorMessage());
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (VariableBinding cell : event.getColumns())
					if (cell != null)
						row.put(cell.getOid().toString(), cell.getVariable().toString());
				rows.put(event.getIndex().toString(), row);
			}
			return rows;
		} catch (IOException e) {
			throw new IllegalStateException("SNMP transport error: " + e.getMessage(), e);
		}
	}

	/** One GET for all the oids; oids the server has no value for are left out. */
	public static Map<String, String> getValueList(String target, String community, String[] oids, int version) {
		try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping())) {
			snmp.listen();
			PDU request = new PDU();
			for (OID oid : oids(oids))
				request.add(new VariableBinding(oid));
			ResponseEvent<?> event = snmp.get(request, target(target, community, version));
			PDU response = event.getResponse();
			if (response == null)
				throw new IllegalStateException("SNMP request timed out");
			if (response.getErrorStatus() != PDU.noError)
				throw new IllegalStateException("SNMP error: " + response.getErrorStatusText());
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (VariableBinding vb : response.getVariableBindings())
				if (!vb.isException())
					values.put(vb.getOid().toString(), vb.getVariable().toString());
			return values;
		} catch (IOException e) {
			throw new IllegalStateException("SNMP transport error: " + e.getMessage(), e);
		}
	}
}
