/*
 * Builds two styles with StyleFactory and checks their SLD XML through XPath queries. The first is
 * a point style whose mark fill and size are read from feature properties, and the second is a
 * polygon style with literal fill, opacity and stroke values. The polygon style is also saved to a
 * temporary file, which is parsed back and whose UTF-8 text must equal toSLDString, so both
 * outputs must agree.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer.style;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.XPathContext;

public class StyleFactoryTest {

    /**
     * XPath steps need the sld prefix bound to its namespace. The static block below adds ogc
     * because property names inside expressions live in that namespace.
     */
    private static final XPathContext NAMESPACES = new XPathContext("sld", "http://www.opengis.net/sld");

    static {
        NAMESPACES.addNamespace("ogc", "http://www.opengis.net/ogc");
    }

    /**
     * Gives the string value of the first node matched, so an XPath that matches nothing makes
     * get(0) throw rather than fail an assertion.
     */
    private static String value(Document sld, String xpath) {
        return sld.query(xpath, NAMESPACES).get(0).getValue();
    }

    @Test
    public void writesPropertyAndLiteralStylesAsSld() throws Exception {
        StyleFactory factory = new StyleFactory();
        // The asserts below show how the arguments map: the second one becomes the Size property
        // name and the third the fill property name.
        Style points = factory.createPropertyPointStyle("points", "style_parameter", "color");
        Document pointSld = new Builder().build(points.toSLDString(), null);
        String mark = "//sld:PointSymbolizer/sld:Graphic/sld:Mark";
        assertEquals("circle", value(pointSld, mark + "/sld:WellKnownName"));
        assertEquals("color", value(pointSld, mark + "/sld:Fill/sld:CssParameter[@name='fill']/ogc:PropertyName"));
        assertEquals("style_parameter", value(pointSld, "//sld:Graphic/sld:Size/ogc:PropertyName"));

        Style polygons = factory.createPolygonStyle("areas", Color.RED, 0.5, Color.BLACK, 2);
        File file = File.createTempFile("areas", ".sld");
        polygons.saveToFile(file.getPath());
        Document polygonSld = new Builder().build(file);
        String polygon = "//sld:Rule/sld:PolygonSymbolizer";
        // Color.RED is written as the hex string #FF0000, and Color.BLACK as #000000.
        assertEquals("#FF0000", value(polygonSld, polygon + "/sld:Fill/sld:CssParameter[@name='fill']"));
        assertEquals("0.5", value(polygonSld, polygon + "/sld:Fill/sld:CssParameter[@name='fill-opacity']"));
        assertEquals("#000000", value(polygonSld, polygon + "/sld:Stroke/sld:CssParameter[@name='stroke']"));
        assertEquals("2", value(polygonSld, polygon + "/sld:Stroke/sld:CssParameter[@name='stroke-width']"));
        // The file is read back as UTF-8 and must match the in-memory SLD exactly.
        assertEquals(polygons.toSLDString(), new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        file.delete();
    }
}
