// Stand-in of the core's counter template (the core is a host, not rebuilt here).
package com.veraxsystems.eNetworkManagementSystem.core.dto;

public class CounterTemplateDTO {
}
