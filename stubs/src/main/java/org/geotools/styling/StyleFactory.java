/*
 * Stand-in for the GeoTools/GeoAPI type of the same name (not served from Maven Central): only
 * the members this project calls.
 */
package org.geotools.styling;

import org.opengis.filter.expression.Expression;

public class StyleFactory {

    public FeatureTypeStyle createFeatureTypeStyle() {
        return new FeatureTypeStyle();
    }

    public Style createStyle() {
        return new Style();
    }

    public NamedLayer createNamedLayer() {
        return new NamedLayer();
    }

    public StyledLayerDescriptor createStyledLayerDescriptor() {
        return new StyledLayerDescriptor();
    }

    public Mark getCircleMark() {
        return new Mark("circle");
    }

    /** A graphic with one square mark, as SLD draws it when nothing else is given. */
    public Graphic createDefaultGraphic() {
        Graphic graphic = new Graphic();
        graphic.graphicalSymbols().add(new Mark("square"));
        return graphic;
    }

    public Fill createFill(Expression color) {
        return new Fill(color, null);
    }

    public Fill createFill(Expression color, Expression opacity) {
        return new Fill(color, opacity);
    }

    public PointSymbolizer createPointSymbolizer(Graphic graphic, String geometryPropertyName) {
        return new PointSymbolizer(graphic);
    }

    public Rule createRule() {
        return new Rule();
    }

    public Stroke createStroke(Expression color, Expression width) {
        return new Stroke(color, width);
    }

    public LineSymbolizer createLineSymbolizer(Stroke stroke, String geometryPropertyName) {
        return new LineSymbolizer(stroke);
    }

    public PolygonSymbolizer createPolygonSymbolizer(Stroke stroke, Fill fill, String geometryPropertyName) {
        return new PolygonSymbolizer(stroke, fill);
    }
}
