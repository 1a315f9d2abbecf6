// Stand-in of the monitored server, a device that is not rebuilt here: a plain SNMP agent on a
// loopback UDP port that answers GET, GETNEXT and GETBULK for v1 and v2c from a text file of lines
// "OID TYPE VALUE" (TYPE: integer, string or counter). PDU coding is SNMP4J's.
// Usage: SnmpAgent PORT DATA_FILE
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpAgent implements CommandResponder {
	private final TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
	private final Snmp snmp;

	public SnmpAgent(int port, String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile))) {
			String[] field = line.trim().split("\\s+", 3);
			if (field.length < 3 || field[0].startsWith("#"))
				continue;
			Variable value;
			if ("integer".equals(field[1]))
				value = new Integer32(Integer.parseInt(field[2]));
			else if ("counter".equals(field[1]))
				value = new Counter32(Long.parseLong(field[2]));
			else if ("string".equals(field[1]))
				value = new OctetString(field[2]);
			else
				throw new IOException("Unknown type in " + dataFile + ": " + line);
			values.put(new OID(field[0]), value);
		}
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port)));
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	public void close() throws IOException {
		snmp.close();
	}

	private VariableBinding next(OID oid, boolean v1) {
		Map.Entry<OID, Variable> entry = values.higherEntry(oid);
		if (entry != null)
			return new VariableBinding(entry.getKey(), entry.getValue());
		return v1 ? null : new VariableBinding(oid, Null.endOfMibView);
	}

	/**
	 * In this stub the request's community string is never checked, unlike a standard SNMP agent,
	 * which drops requests that carry an unknown community.
	 */
	public void processPdu(CommandResponderEvent event) {
		PDU request = event.getPDU();
		boolean v1 = event.getMessageProcessingModel() == 0;
		List<? extends VariableBinding> asked = request.getVariableBindings();
		List<VariableBinding> answer = new ArrayList<VariableBinding>();
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(PDU.noError);
		response.setErrorIndex(0);
		int repeaters = request.getType() == PDU.GETBULK ? Math.max(asked.size() - request.getNonRepeaters(), 0) : 0;
		for (int i = 0; i < asked.size() - repeaters; i++) {
			OID oid = asked.get(i).getOid();
			VariableBinding vb;
			if (request.getType() == PDU.GET)
				vb = values.containsKey(oid) ? new VariableBinding(oid, values.get(oid)) : v1 ? null : new VariableBinding(oid, Null.noSuchObject);
			else
				vb = next(oid, v1);
			if (vb == null) {
				response.setErrorStatus(SnmpConstants.SNMP_ERROR_NO_SUCH_NAME);
				response.setErrorIndex(i + 1);
				answer = new ArrayList<VariableBinding>(asked);
				break;
			}
			answer.add(vb);
		}
		if (response.getErrorStatus() == PDU.noError && repeaters > 0) {
			List<VariableBinding> last = new ArrayList<VariableBinding>(asked.subList(asked.size() - repeaters, asked.size()));
			for (int r = 0; r < request.getMaxRepetitions(); r++) {
				boolean allEnded = true;
				for (int c = 0; c < repeaters; c++) {
					VariableBinding vb = next(last.get(c).getOid(), false);
					allEnded &= vb.getVariable().isException();
					last.set(c, vb);
					answer.add(vb);
				}
				if (allEnded)
					break;
			}
		}
		response.setVariableBindings(answer);
		try {
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
					event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
					event.getStateReference(), new StatusInformation());
		} catch (Exception e) {
			System.err.println("SNMP agent could not answer: " + e.getMessage());
		}
		event.setProcessed(true);
	}

	public static void main(String[] args) throws Exception {
		new SnmpAgent(Integer.parseInt(args[0]), args[1]);
		System.out.println("SNMP agent on loopback UDP port " + args[0] + " serving " + args[1]);
		Thread.currentThread().join();
	}
}
