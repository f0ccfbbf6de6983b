/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.util.Collection;
import org.openstreetmap.osm.data.coordinates.LatLon;
import com.vividsolutions.jts.geom.Coordinate;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNode;

/**
 * Puts every node in its nearest area; an area left without a node gets the node nearest to its
 * centroid.
 */
public class NodeToAreaModelBuilder {

    private final NearestElementUtil<Area> nearestAreaUtil;

    private final NearestElementUtil<Node> nearestNodeUtil;

    public NodeToAreaModelBuilder(NearestElementUtil<Area> nearestAreaUtil, NearestElementUtil<Node> nearestNodeUtil) {
        this.nearestAreaUtil = nearestAreaUtil;
        this.nearestNodeUtil = nearestNodeUtil;
    }

    public NodeToAreaModel buildNodeToAreaModel(Collection<PedestrianNode> nodes, Collection<Area> areas) {
        NodeToAreaModel model = new NodeToAreaModel();
        for (PedestrianNode node : nodes) {
            LatLon latLon = node.getLatLon();
            Area area = nearestAreaUtil.getNearestElement(latLon);
            if (area != null) {
                model.addNode(area, node.getId());
            }
        }
        for (Area area : areas) {
            if (model.getNodeIds(area.getId()).isEmpty() && area.getBoundary() != null) {
                Coordinate centroid = area.getBoundary().getCentroid().getCoordinate();
                Node nearest = nearestNodeUtil.getNearestElement(centroid);
                if (nearest != null) {
                    model.addNode(area, nearest.getId());
                }
            }
        }
        return model;
    }
}