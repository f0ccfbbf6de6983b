/*
 * Holds shared names: the color and style_parameter attribute names that the parameter styles are
 * bound to, time and geometry property names, and the names of the three parameter styles
 * published to GeoServer.
 */
package cz.ixroza.agentpolis.tools.geovisio.settings;

public class NameSettings {

    public static final String STYLE_PROPERTY = "style_parameter";
    public static final String COLOR_PROPERTY = "color";
    public static final String FROM_TIME_PROPERTY = "from_time";
    public static final String TO_TIME_PROPERTY = "to_time";
    public static final String GEOMETRY_PROPERTY = "geom";
    public static final String POINT_PARAMETER_STYLE_NAME = "parameter_point";
    public static final String LINE_PARAMETER_STYLE_NAME = "parameter_line";
    public static final String POLYGON_PARAMETER_STYLE_NAME = "parameter_polygon";


}
