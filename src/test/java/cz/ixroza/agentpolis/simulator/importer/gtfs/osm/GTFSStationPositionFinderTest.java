/*
 * Reads the sample OSM extract for stop positions and platforms tagged with GTFS stop ids, then
 * checks what the two station determiner factories do with them. The OSM mapping factory resolves
 * stop ids to nodes and gives NO_NODE for a stop without a tagged node, while the relation factory
 * returns the determiner it was built with.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simulator.importer.ImporterFixture;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.GTFSOSMMappingStationDeterminerFactory;
import cz.ixroza.agentpolis.simulator.importer.gtfs.db.init.GTFSRelationStationDeterminerFactory;

public class GTFSStationPositionFinderTest {

    @Test
    public void mapsTaggedStopPositionsAndPlatformsAndDeterminesStations() {
        GTFSStationPositionDTO positions = GTFSStationPositionFinder.createStationDeterminer(ImporterFixture.OSM);

        // Six stops have a tagged stop position; platforms are collected in a separate map.
        assertEquals(6, positions.resultGtfsAndStopPositions.size());
        assertEquals(Long.valueOf(306), positions.resultGtfsAndStopPositions.get("M_C"));
        assertEquals(Long.valueOf(213), positions.resultGtfsAndPavementPositions.get("T_B"));

        StationDeterminer determiner = new GTFSOSMMappingStationDeterminerFactory().newInstance(positions);
        // The determiner answers 203 for T_B, not its platform node 213.
        assertEquals(203, determiner.determineStationPosition("T_B"));
        // a stop without a tagged node lies on no node
        assertEquals(StationDeterminerByGTFSTag.NO_NODE, determiner.determineStationPosition("B_A"));

        StationDeterminerByGTFSTag given = new StationDeterminerByGTFSTag(positions.resultGtfsAndPavementPositions);
        // The factory returns the very instance passed to its constructor, whatever positions
        // newInstance gets.
        assertSame(given, new GTFSRelationStationDeterminerFactory(given).newInstance(positions));
    }
}
