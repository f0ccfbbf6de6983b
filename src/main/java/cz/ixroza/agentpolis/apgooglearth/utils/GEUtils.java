package cz.ixroza.agentpolis.apgooglearth.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.imageio.ImageIO;

import cz.ixroza.agentpolis.apgooglearth.data.StyleGE;
import cz.ixroza.agentpolis.apgooglearth.data.StyleKmzGE;
import cz.ixroza.alite.googleearth.updates.KmlUtils;
import cz.ixroza.alite.googleearth.updates.Kmz;
import de.micromata.opengis.kml.v_2_2_0.Coordinate;
import de.micromata.opengis.kml.v_2_2_0.Placemark;
import de.micromata.opengis.kml.v_2_2_0.Style;

/**
 * Helpers of the Google Earth views.
 */
public final class GEUtils {

    /** A white dot, which Google Earth tints with each style's colour. */
    public static final String ICON_PATH = "files/dot.png";

    /** The largest shift of a noisy coordinate, in degrees (about 10 m). */
    private static final double NOISE = 0.0001;

    private static final Random RANDOM = new Random();

    private GEUtils() {
    }

    /**
     * Packs the icon into the KMZ, once, and returns the style with the icon's path.
     */
    public static StyleKmzGE addIconPathToKmzStyleGE(StyleGE styleGE, Kmz kmz) {
        if (!kmz.getFiles().containsKey(ICON_PATH)) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setColor(Color.WHITE);
            graphics.fillOval(2, 2, 28, 28);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            kmz.addFile(ICON_PATH, png.toByteArray());
        }
        return new StyleKmzGE(styleGE, ICON_PATH);
    }

    /**
     * Moves the coordinate by a random amount, so that entities at one place can be told apart.
     */
    public static Coordinate coordinateNoise(Coordinate coordinate) {
        return new Coordinate(coordinate.getLongitude() + (RANDOM.nextDouble() * 2 - 1) * NOISE,
                coordinate.getLatitude() + (RANDOM.nextDouble() * 2 - 1) * NOISE);
    }

    /**
     * The description of the entity, or its id when it has none.
     */
    public static void setDescriptionToPlacemark(String entityId, Placemark placemark, String description) {
        placemark.setDescription(description == null ? entityId : description);
    }

    /**
     * The icon is scaled by how many entities the vehicle carries against the fullest one: from
     * half the style's scale when empty (or unknown) to one and a half times it when fullest.
     */
    public static void setStyleToPlacemark(Style style, StyleKmzGE styleKmzGE, Placemark placemark, String entityId,
            Long numOfEntity, long maxEntityInVehicle) {
        double load = numOfEntity == null || maxEntityInVehicle <= 0 ? 0 : (double) numOfEntity / maxEntityInVehicle;
        style.createAndSetIconStyle().withScale(styleKmzGE.getScale() * (0.5 + load))
                .withColor(KmlUtils.colorToKmlColor(styleKmzGE.getColor())).createAndSetIcon()
                .withHref(styleKmzGE.getPathToIcon());
        style.createAndSetLabelStyle().withColor(KmlUtils.colorToKmlColor(styleKmzGE.getTextColor())).withScale(1d);
    }
}
