package cz.ixroza.agentpolis.apgooglearth.vehicle;

import java.util.Map;

import cz.ixroza.agentpolis.apgooglearth.agent.IAgentGE;

/**
 * What the Google Earth views read about vehicles: as for agents, and how many agents each carries.
 */
public interface IVehicleGE extends IAgentGE {

    public Map<String, Long> getNumOfAgentInVehicle();
}
