/*
 * Wraps a GeoTools StyledLayerDescriptor that holds one named layer, whose one style holds one
 * feature type style to which rules are appended. init must run before addRule, toSLDString or
 * saveToFile, because until then the descriptor and feature type style are null. The finished
 * descriptor is serialised as SLD XML, either to a string or to a file.
 */
package cz.ixroza.agentpolis.tools.geovisio.layer.style;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.geotools.styling.FeatureTypeStyle;
import org.geotools.styling.NamedLayer;
import org.geotools.styling.Rule;
import org.geotools.styling.SLDTransformer;
import org.geotools.styling.StyledLayerDescriptor;

public class Style {

	private StyledLayerDescriptor sld;
	private FeatureTypeStyle fts;
	private String name;

	public Style(String name) {
		this.name = name;
	}

	/**
	 * Builds the nesting from the inside out: feature type style into style, style into named
	 * layer, layer into descriptor. Keeping fts lets rules added later appear in the descriptor.
	 */
	protected void init(org.geotools.styling.StyleFactory styleFactory) {

		this.fts = styleFactory.createFeatureTypeStyle();

		org.geotools.styling.Style style = styleFactory.createStyle();
		style.featureTypeStyles().add(fts);

		NamedLayer layer = styleFactory.createNamedLayer();
		layer.addStyle(style);

		this.sld = styleFactory.createStyledLayerDescriptor();
		this.sld.addStyledLayer(layer);

	}

	protected void addRule(Rule rule) {
		this.fts.rules().add(rule);
	}

	public String toSLDString() throws TransformerException {
		return new SLDTransformer().transform(sld);
	}

	/**
	 * Try-with-resources closes the stream even when transformation fails; an existing file at
	 * path is overwritten.
	 */
	public void saveToFile(String path) throws TransformerException, IOException {
		try (OutputStream os = new FileOutputStream(new File(path))) {
			new SLDTransformer().transform(sld, os);
		}
	}

	public String getName() {
		return name;
	}

}
