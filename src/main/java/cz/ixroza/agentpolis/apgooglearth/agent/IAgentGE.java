package cz.ixroza.agentpolis.apgooglearth.agent;

import java.util.Map;

import cz.ixroza.agentpolis.apgooglearth.regionbounds.RegionBounds;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;

/**
 * What the Google Earth views read about agents.
 */
public interface IAgentGE {

    /**
     * Positions (WGS84 longitude, latitude) of the agents inside the bounds, by agent id.
     */
    public Map<String, Coordinate> getEntityPosition(RegionBounds regionBounds);

    /**
     * Descriptions shown in the placemarks' balloons, by agent id.
     */
    public Map<String, String> getDescription();
}
