/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.util.ArrayList;
import java.util.List;
import org.openstreetmap.osm.data.coordinates.LatLon;
import com.vividsolutions.jts.geom.Coordinate;
import cz.ixroza.agentpolis.mobilitymodel.others.Pair;
import cz.ixroza.agentpolis.utils.spatialrefsys.WGS84Convertor;

/** Finds the element placed nearest to a WGS84 coordinate (x = longitude, y = latitude). */
public class NearestElementUtil<T> {

    private final List<Pair<Coordinate, T>> projectedElements = new ArrayList<>();

    private final WGS84Convertor convertor;

    public NearestElementUtil(List<Pair<Coordinate, T>> elements, WGS84Convertor convertor) {
        this.convertor = convertor;
        for (Pair<Coordinate, T> element : elements) {
            projectedElements.add(new Pair<>(convertor.convert(element.getFirst()), element.getSecond()));
        }
    }

    /** Null when there is no element. */
    public T getNearestElement(Coordinate wgs84) {
        Coordinate projected = convertor.convert(wgs84);
        T nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Pair<Coordinate, T> element : projectedElements) {
            double distance = element.getFirst().distance(projected);
            if (distance < nearestDistance) {
                nearest = element.getSecond();
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    public T getNearestElement(LatLon latLon) {
        return getNearestElement(new Coordinate(latLon.lon(), latLon.lat()));
    }
}