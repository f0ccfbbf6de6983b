/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.utils.spatialrefsys;

public final class SRIDDeterminerFactory {

    private SRIDDeterminerFactory() {
    }

    /** The WGS 84 / UTM zone of the place: EPSG 326zz in the north, 327zz in the south. */
    public static SRIDDeterminer createSRIDDeterminerForSuperHub() {
        return (lat, lon) -> (lat >= 0 ? 32600 : 32700) + (int) Math.floor((lon + 180) / 6) + 1;
    }
}