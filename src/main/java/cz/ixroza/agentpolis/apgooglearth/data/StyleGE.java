package cz.ixroza.agentpolis.apgooglearth.data;

import java.awt.Color;

/**
 * How an entity is drawn: its icon's colour and scale and its label's colour.
 */
public class StyleGE {

    private final Color color;

    private final Color textColor;

    private final double scale;

    public StyleGE(Color color, Color textColor, double scale) {
        this.color = color;
        this.textColor = textColor;
        this.scale = scale;
    }

    public Color getColor() {
        return color;
    }

    public Color getTextColor() {
        return textColor;
    }

    public double getScale() {
        return scale;
    }
}
