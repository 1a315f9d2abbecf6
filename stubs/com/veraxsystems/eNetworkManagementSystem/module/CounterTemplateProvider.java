// Stand-in of the core's interface for modules that offer counter templates (the core is a host).
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

public interface CounterTemplateProvider {
	Collection<CounterTemplateDTO> getCommonCounterTemplatesV2();

	Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2();
}
