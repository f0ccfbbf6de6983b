/*
 * Creates named point, line and polygon styles, each holding one rule with one symbolizer. Fixed
 * variants wrap the given colors and sizes as literal expressions. Property variants use
 * property-name expressions, so each feature's attribute values drive its rendering. Both kinds
 * feed the same private rule builders, and the two GeoTools factories are static and shared by all
 * instances.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer.style;

import java.awt.Color;

import org.geotools.factory.CommonFactoryFinder;
import org.geotools.styling.Fill;
import org.geotools.styling.Graphic;
import org.geotools.styling.LineSymbolizer;
import org.geotools.styling.Mark;
import org.geotools.styling.PointSymbolizer;
import org.geotools.styling.PolygonSymbolizer;
import org.geotools.styling.Rule;
import org.geotools.styling.Stroke;
import org.opengis.filter.FilterFactory;
import org.opengis.filter.expression.Expression;

public class StyleFactory {

	private static org.geotools.styling.StyleFactory styleFactory = CommonFactoryFinder.getStyleFactory(null);

	private static FilterFactory filterFactory = CommonFactoryFinder.getFilterFactory(null);

	/**
	 * Calls init before addRule, as Style requires.
	 */
	private Style createStyle(String name, Rule rule) {
		Style style = new Style(name);
		style.init(styleFactory);
		style.addRule(rule);
		return style;
	}

	/**
	 * Draws each point as a circle mark with a fixed fill color and size.
	 */
	public Style createPointStyle(String name, Color fillColor, int size) {
		Rule rule = createPointRule(styleFactory.getCircleMark(),
				filterFactory.literal(fillColor),
				filterFactory.literal(size));
		return createStyle(name, rule);
	}

	/**
	 * Size and fill color are read from the named feature properties, while the mark is still a
	 * circle.
	 */
	public Style createPropertyPointStyle(String name, String sizeProperty, String colorProperty) {
		Rule rule = createPropertyPointRule(sizeProperty, colorProperty);
		return createStyle(name, rule);
	}

	public Style createLineStyle(String name, Color fillColor, int width) {
		Rule rule = createLineRule(
				filterFactory.literal(fillColor),
				filterFactory.literal(width));
		return createStyle(name, rule);
	}

	public Style createPropertyLineStyle(String name, String widthProperty, String colorProperty) {
		Rule rule = createPropertyLineRule(widthProperty, colorProperty);
		return createStyle(name, rule);
	}

	/**
	 * Every polygon gets the same fill color and opacity and the same stroke color and width.
	 */
	public Style createPolygonStyle(String name, Color fillColor, double fillOpacity, Color strokeColor,
			int strokeWidth) {
		Rule rule = createPolygonRule(filterFactory.literal(fillColor),
				filterFactory.literal(fillOpacity),
				filterFactory.literal(strokeColor),
				filterFactory.literal(strokeWidth));
		return createStyle(name, rule);
	}

	/**
	 * Only the fill color and opacity come from feature properties; the stroke stays fixed for all
	 * polygons.
	 */
	public Style createPropertyPolygonStyle(String name, String opacityProperty, String colorProperty,
			Color strokeColor, int strokeWidth) {
		Rule rule = createPropertyPolygonRule(opacityProperty, colorProperty, strokeColor, strokeWidth);
		return createStyle(name, rule);
	}

	/**
	 * The default graphic's symbol list is cleared so that the given mark is the only symbol
	 * drawn; the mark receives the fill and the graphic receives the size.
	 */
	private Rule createPointRule(Mark mark, Expression fill, Expression size) {

		Graphic graphic = styleFactory.createDefaultGraphic();
		mark.setFill(styleFactory.createFill(fill));

		graphic.graphicalSymbols().clear();
		graphic.graphicalSymbols().add(mark);
		graphic.setSize(size);

		PointSymbolizer sym = styleFactory.createPointSymbolizer(graphic, null);

		Rule rule = styleFactory.createRule();
		rule.symbolizers().add(sym);

		return rule;

	}

	/**
	 * A line gets only a stroke, so the color and width both apply to that stroke.
	 */
	private Rule createLineRule(Expression color, Expression width) {

		Stroke stroke = styleFactory.createStroke(color, width);
		LineSymbolizer sym = styleFactory.createLineSymbolizer(stroke, null);
		Rule rule = styleFactory.createRule();
		rule.symbolizers().add(sym);

		return rule;

	}

	/**
	 * Stroke and fill are built separately, so the fill opacity does not affect the outline.
	 */
	private Rule createPolygonRule(Expression fillColor, Expression fillOpacity, Expression strokeColor,
			Expression strokeWidth) {

		Stroke stroke = styleFactory.createStroke(strokeColor, strokeWidth);
		Fill fill = styleFactory.createFill(fillColor, fillOpacity);
		PolygonSymbolizer sym = styleFactory.createPolygonSymbolizer(stroke, fill, null);
		Rule rule = styleFactory.createRule();
		rule.symbolizers().add(sym);

		return rule;

	}

	/**
	 * The argument order differs from the parameter order: the color property becomes the fill and
	 * the size property the graphic size.
	 */
	private Rule createPropertyPointRule(String sizeProperty, String colorProperty) {

		return createPointRule(styleFactory.getCircleMark(),
				filterFactory.property(colorProperty),
				filterFactory.property(sizeProperty));
	}

	private Rule createPropertyLineRule(String widthProperty, String colorProperty) {
		return createLineRule(filterFactory.property(colorProperty),
				filterFactory.property(widthProperty));
	}

	/**
	 * Mixes property expressions for the fill with literal expressions for the stroke.
	 */
	private Rule createPropertyPolygonRule(String opacityProperty, String colorProperty, Color strokeColor,
			int strokeWidth) {
		return createPolygonRule(filterFactory.property(colorProperty),
				filterFactory.property(opacityProperty),
				filterFactory.literal(strokeColor),
				filterFactory.literal(strokeWidth));

	}

}
