package cz.ixroza.agentpolis.publictransport.simmodel.agent;

import cz.ixroza.agentpolis.simmodel.entity.EntityType;

/**
 * Entity types of the public transport drivers.
 */
public enum PTEntity implements EntityType {
    PUBLIC_TRANPORT_DRIVER_BUS, PUBLIC_TRANPORT_DRIVER_TRAM, PUBLIC_TRANPORT_DRIVER_METRO
}
