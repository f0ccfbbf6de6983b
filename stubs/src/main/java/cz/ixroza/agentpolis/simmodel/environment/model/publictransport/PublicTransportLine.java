/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.publictransport;

import java.io.Serializable;
import java.util.List;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;

public class PublicTransportLine implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String lineId;

    private final List<PTStop> stops;

    private final GraphType graphType;

    private String routId;

    public PublicTransportLine(String lineId, List<PTStop> stops, GraphType graphType) {
        this.lineId = lineId;
        this.stops = stops;
        this.graphType = graphType;
    }

    public String getLineId() {
        return lineId;
    }

    public List<PTStop> getStops() {
        return stops;
    }

    public GraphType getGraphType() {
        return graphType;
    }

    public String getRoutId() {
        return routId;
    }

    public void setRoutId(String routId) {
        this.routId = routId;
    }
}
