/*
 * Stand-in for the journey planner's (eu.superhub.wp5) type of the same name, outside code that
 * can't be had here: a small working replacement with only the members this project calls.
 */
package eu.superhub.wp5.plannerdataimporter.graphimporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/** The nodes, ways and relations of an OSM XML file, with their tags. */
public class OsmDataGetter {

    private final Map<Long, OsmNode> nodes = new LinkedHashMap<>();

    private final List<OsmWay> ways = new ArrayList<>();

    private final List<OsmRelation> relations = new ArrayList<>();

    public static OsmDataGetter createOsmDataGetter(File osmFile) {
        OsmDataGetter data = new OsmDataGetter();
        try (InputStream in = new FileInputStream(osmFile)) {
            XMLStreamReader xml = XMLInputFactory.newInstance().createXMLStreamReader(in);
            Map<String, String> tags = null;
            while (xml.hasNext()) {
                if (xml.next() != XMLStreamReader.START_ELEMENT) {
                    continue;
                }
                switch (xml.getLocalName()) {
                case "node":
                    OsmNode node = new OsmNode(Long.parseLong(xml.getAttributeValue(null, "id")),
                            Double.parseDouble(xml.getAttributeValue(null, "lat")),
                            Double.parseDouble(xml.getAttributeValue(null, "lon")));
                    data.nodes.put(node.id, node);
                    tags = node.tags;
                    break;
                case "way":
                    OsmWay way = new OsmWay(Long.parseLong(xml.getAttributeValue(null, "id")));
                    data.ways.add(way);
                    tags = way.tags;
                    break;
                case "relation":
                    OsmRelation relation = new OsmRelation(Long.parseLong(xml.getAttributeValue(null, "id")));
                    data.relations.add(relation);
                    tags = relation.tags;
                    break;
                case "nd":
                    data.ways.get(data.ways.size() - 1).nodeIds.add(Long.parseLong(xml.getAttributeValue(null, "ref")));
                    break;
                case "member":
                    if ("node".equals(xml.getAttributeValue(null, "type"))) {
                        data.relations.get(data.relations.size() - 1).memberNodeIds
                                .add(Long.parseLong(xml.getAttributeValue(null, "ref")));
                    }
                    break;
                case "tag":
                    tags.put(xml.getAttributeValue(null, "k"), xml.getAttributeValue(null, "v"));
                    break;
                default:
                }
            }
        } catch (IOException | XMLStreamException e) {
            throw new IllegalStateException("Can't read OSM file " + osmFile, e);
        }
        return data;
    }

    public Map<Long, OsmNode> getNodes() {
        return nodes;
    }

    public List<OsmWay> getWays() {
        return ways;
    }

    public List<OsmRelation> getRelations() {
        return relations;
    }

    public static class OsmNode {
        public final long id;
        public final double lat;
        public final double lon;
        public final Map<String, String> tags = new HashMap<>();

        OsmNode(long id, double lat, double lon) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
        }
    }

    public static class OsmWay {
        public final long id;
        public final List<Long> nodeIds = new ArrayList<>();
        public final Map<String, String> tags = new HashMap<>();

        OsmWay(long id) {
            this.id = id;
        }
    }

    public static class OsmRelation {
        public final long id;
        public final List<Long> memberNodeIds = new ArrayList<>();
        public final Map<String, String> tags = new HashMap<>();

        OsmRelation(long id) {
            this.id = id;
        }
    }
}