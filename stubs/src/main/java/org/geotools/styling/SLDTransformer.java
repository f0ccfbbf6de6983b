/*
 * Stand-in for the GeoTools type of the same name (not served from Maven Central): writes a
 * StyledLayerDescriptor of this stand-in package as SLD 1.0.0 XML.
 */
package org.geotools.styling;

import java.awt.Color;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.opengis.filter.expression.Expression;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SLDTransformer {

    private static final String SLD = "http://www.opengis.net/sld";

    private static final String OGC = "http://www.opengis.net/ogc";

    private Document doc;

    public String transform(Object sld) throws TransformerException {
        StringWriter writer = new StringWriter();
        transform(sld, new StreamResult(writer));
        return writer.toString();
    }

    public void transform(Object sld, OutputStream out) throws TransformerException {
        transform(sld, new StreamResult(out));
    }

    private void transform(Object sld, Result result) throws TransformerException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new TransformerException(e);
        }
        Element root = element("StyledLayerDescriptor");
        root.setAttribute("version", "1.0.0");
        root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:ogc", OGC);
        doc.appendChild(root);
        for (NamedLayer layer : ((StyledLayerDescriptor) sld).layers) {
            Element namedLayer = append(root, "NamedLayer");
            for (Style style : layer.styles) {
                Element userStyle = append(namedLayer, "UserStyle");
                for (FeatureTypeStyle fts : style.featureTypeStyles()) {
                    Element ftsElement = append(userStyle, "FeatureTypeStyle");
                    for (Rule rule : fts.rules()) {
                        Element ruleElement = append(ftsElement, "Rule");
                        for (Object symbolizer : rule.symbolizers()) {
                            writeSymbolizer(ruleElement, symbolizer);
                        }
                    }
                }
            }
        }
        Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(doc), result);
    }

    /**
     * Symbolizers other than point, line and polygon are dropped without an error, whereas
     * GeoTools also writes text and raster symbolizers.
     */
    private void writeSymbolizer(Element rule, Object symbolizer) {
        if (symbolizer instanceof PointSymbolizer) {
            Graphic graphic = ((PointSymbolizer) symbolizer).graphic;
            Element graphicElement = append(append(rule, "PointSymbolizer"), "Graphic");
            for (Mark mark : graphic.graphicalSymbols()) {
                Element markElement = append(graphicElement, "Mark");
                append(markElement, "WellKnownName").setTextContent(mark.wellKnownName);
                writeFill(markElement, mark.getFill());
            }
            writeExpression(append(graphicElement, "Size"), graphic.getSize());
        } else if (symbolizer instanceof LineSymbolizer) {
            writeStroke(append(rule, "LineSymbolizer"), ((LineSymbolizer) symbolizer).stroke);
        } else if (symbolizer instanceof PolygonSymbolizer) {
            Element polygon = append(rule, "PolygonSymbolizer");
            writeFill(polygon, ((PolygonSymbolizer) symbolizer).fill);
            writeStroke(polygon, ((PolygonSymbolizer) symbolizer).stroke);
        }
    }

    private void writeFill(Element parent, Fill fill) {
        if (fill != null) {
            Element fillElement = append(parent, "Fill");
            writeParameter(fillElement, "fill", fill.color);
            writeParameter(fillElement, "fill-opacity", fill.opacity);
        }
    }

    private void writeStroke(Element parent, Stroke stroke) {
        Element strokeElement = append(parent, "Stroke");
        writeParameter(strokeElement, "stroke", stroke.color);
        writeParameter(strokeElement, "stroke-width", stroke.width);
    }

    private void writeParameter(Element parent, String name, Expression expression) {
        if (expression != null) {
            Element parameter = append(parent, "CssParameter");
            parameter.setAttribute("name", name);
            writeExpression(parameter, expression);
        }
    }

    private void writeExpression(Element parent, Expression expression) {
        if (expression == null) {
            return;
        }
        if (expression.propertyName != null) {
            Element property = doc.createElementNS(OGC, "ogc:PropertyName");
            property.setTextContent(expression.propertyName);
            parent.appendChild(property);
        } else if (expression.literal instanceof Color) {
            Color c = (Color) expression.literal;
            parent.setTextContent(String.format("#%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()));
        } else {
            parent.setTextContent(String.valueOf(expression.literal));
        }
    }

    private Element element(String name) {
        return doc.createElementNS(SLD, "sld:" + name);
    }

    private Element append(Element parent, String name) {
        Element child = element(name);
        parent.appendChild(child);
        return child;
    }
}
