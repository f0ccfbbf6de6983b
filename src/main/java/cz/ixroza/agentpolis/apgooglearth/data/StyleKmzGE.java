package cz.ixroza.agentpolis.apgooglearth.data;

/**
 * A style whose icon is packed in the KMZ, under the given path.
 */
public class StyleKmzGE extends StyleGE {

    private final String pathToIcon;

    public StyleKmzGE(StyleGE style, String pathToIcon) {
        super(style.getColor(), style.getTextColor(), style.getScale());
        this.pathToIcon = pathToIcon;
    }

    public String getPathToIcon() {
        return pathToIcon;
    }
}
