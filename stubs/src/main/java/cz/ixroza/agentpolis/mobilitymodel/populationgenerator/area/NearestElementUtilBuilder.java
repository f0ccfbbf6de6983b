/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import com.vividsolutions.jts.geom.Coordinate;
import cz.ixroza.agentpolis.mobilitymodel.others.Pair;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.utils.spatialrefsys.WGS84Convertor;

public final class NearestElementUtilBuilder {

    private NearestElementUtilBuilder() {
    }

    /** Areas placed at the centroids of their boundaries; areas without a boundary are left out. */
    public static NearestElementUtil<Area> buildNearestAreaUtil(Collection<Area> areas, WGS84Convertor convertor) {
        List<Pair<Coordinate, Area>> elements = new ArrayList<>();
        for (Area area : areas) {
            if (area.getBoundary() != null) {
                elements.add(new Pair<>(area.getBoundary().getCentroid().getCoordinate(), area));
            }
        }
        return new NearestElementUtil<>(elements, convertor);
    }

    public static NearestElementUtil<Node> buildNearestNodeUtil(Collection<? extends Node> nodes, WGS84Convertor convertor) {
        List<Pair<Coordinate, Node>> elements = new ArrayList<>();
        for (Node node : nodes) {
            elements.add(new Pair<>(new Coordinate(node.getLatLon().lon(), node.getLatLon().lat()), node));
        }
        return new NearestElementUtil<>(elements, convertor);
    }
}