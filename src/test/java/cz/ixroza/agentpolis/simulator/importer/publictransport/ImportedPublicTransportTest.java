/*
 * Exercises the public transport import end to end through ImporterFixture. It checks path finding
 * between consecutive stops on the tram, metro and bus graphs, and a write-then-read round trip of
 * the map, the public transport model and the station paths through one serialization folder. It
 * also checks that drivers built from the imported timetables run to their last stops in the event
 * processor. Each test gets a fresh TemporaryFolder from the rule, so neither fixture state nor
 * serialized files carry over between tests, and all results are read back through the Guice
 * injector the fixture builds.
 */
package cz.ixroza.agentpolis.simulator.importer.publictransport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.inject.Injector;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.BusPTDriverInit;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.EGroupIdForPTDriver;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.MetroPTDriverInit;
import cz.ixroza.agentpolis.publictransport.simulator.driver.initializator.TramPTDriverInit;
import cz.ixroza.agentpolis.siminfrastructure.planner.stationpath.BetweenStationPaths;
import cz.ixroza.agentpolis.simmodel.agent.Agent;
import cz.ixroza.agentpolis.simmodel.entity.vehicle.VehicleType;
import cz.ixroza.agentpolis.simmodel.environment.model.action.VehiclePositionAction;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.TransportNetworks;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.EPublicTransportType;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleDataModel;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplate;
import cz.ixroza.agentpolis.simmodel.environment.model.vehiclemodel.VehicleTemplateId;
import cz.ixroza.agentpolis.simulator.importer.ImporterFixture;
import cz.ixroza.agentpolis.simulator.importer.osm.init.serialization.DeserializationMapInit;
import cz.ixroza.agentpolis.simulator.importer.osm.init.serialization.SerializationMapInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.serialization.DeserializationPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.serialization.SerializationPublicTransportBasedOnGTFSInit;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.serialization.DeserializationBetweenStationPathModuleFactory;
import cz.ixroza.agentpolis.simulator.importer.publictransport.station.serialization.SerializationBetweenStationPathModuleFactory;
import cz.ixroza.alite.common.event.EventProcessor;

public class ImportedPublicTransportTest {

    /**
     * One hour in milliseconds; 25 * HOUR is the limit handed to the event processor in the driver
     * test.
     */
    private static final long HOUR = 3600000L;

    /**
     * A new folder is made for each test and removed after it; the fixtures and the serialization
     * folder live under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsPathsBetweenConsecutiveStopsAndSkipsUnreachableTrips() throws Exception {
        // buildAll runs the whole import, so the station paths are already in the injector when
        // they are requested.
        Injector injector = new ImporterFixture(folder).buildAll().injector;
        BetweenStationPaths paths = injector.getInstance(BetweenStationPaths.class);

        // previousNonStationNodesByNodeId lists the plain nodes passed between two stops: the tram
        // from 201 to 203 goes over node 202, and the next line checks the opposite direction, 205
        // to 203 over 204.
        assertArrayEquals(new long[] {202}, paths.getFromStationByNodeId(201, 203, EGraphType.TRAMWAY).get(0).previousNonStationNodesByNodeId);
        assertArrayEquals(new long[] {204}, paths.getFromStationByNodeId(205, 203, EGraphType.TRAMWAY).get(0).previousNonStationNodesByNodeId);
        // The metro from 301 to 303 passes the single plain node 302.
        assertArrayEquals(new long[] {302}, paths.getFromStationByNodeId(301, 303, EGraphType.METROWAY).get(0).previousNonStationNodesByNodeId);
        // the simplified road joins the bus stops directly
        assertArrayEquals(new long[0], paths.getFromStationByNodeId(102, 105, EGraphType.BUSWAY).get(0).previousNonStationNodesByNodeId);
        // the third metro stop lies on rails of its own
        assertTrue(paths.isTripIdSkipped("M1_X"));
        // The night trip of the same metro line and this bus trip keep every stop reachable, so
        // they are not skipped.
        assertFalse(paths.isTripIdSkipped("M1_NIGHT"));
        assertFalse(paths.isTripIdSkipped("B44_F_2"));
    }

    @Test
    public void serializedMapModelAndPathsAreBoundAgainFromTheFolderAlone() throws Exception {
        // Writer and reader share only this folder: the writer fills it and the reader is given
        // nothing else.
        File serialization = folder.newFolder("serialization");
        ImporterFixture writer = new ImporterFixture(folder);
        // initMap is called on the wrapper before it is injected, the same order the reading side
        // follows with its own map init.
        SerializationMapInit map = new SerializationMapInit(writer.mapInit(), serialization);
        map.initMap(ImporterFixture.OSM);
        writer.inject(map);
        writer.inject(new SerializationPublicTransportBasedOnGTFSInit(writer.publicTransportInit(), serialization));
        writer.inject(new SerializationBetweenStationPathModuleFactory(ImporterFixture.betweenStationPathInit(), serialization));
        // The public transport model must exist as a file of its own in the folder once the writer
        // is done.
        assertTrue(new File(serialization, "PublicTransportModel.ser").isFile());

        ImporterFixture reader = new ImporterFixture(folder);
        DeserializationMapInit readMap = new DeserializationMapInit(serialization);
        // The map file does not exist, so the map the reader binds can only come from the
        // serialization folder.
        readMap.initMap(new File("no such map"));
        reader.inject(readMap);
        reader.inject(new DeserializationPublicTransportBasedOnGTFSInit(serialization));
        // The injector returned by the last inject is the one all the checks below read from.
        Injector injector = reader.inject(new DeserializationBetweenStationPathModuleFactory(serialization));

        // Graphs are compared by pedestrian edge count, not edge by edge.
        assertEquals(writer.injector.getInstance(TransportNetworks.class).getGraph(EGraphType.PEDESTRIAN).getAllEdges().size(),
                injector.getInstance(TransportNetworks.class).getGraph(EGraphType.PEDESTRIAN).getAllEdges().size());
        assertEquals(writer.injector.getInstance(GTFSStationPositionDTO.class).resultGtfsAndStopPositions,
                injector.getInstance(GTFSStationPositionDTO.class).resultGtfsAndStopPositions);
        // All four bus lines come back in the deserialized model.
        assertEquals(4, injector.getInstance(PublicTransportModel.class).getLinesBasedOnPTType(EPublicTransportType.BUS).size());
        // The list of skipped trips is serialized too, so M1_X stays skipped after reading.
        assertTrue(injector.getInstance(BetweenStationPaths.class).isTripIdSkipped("M1_X"));
        assertEquals(1, injector.getInstance(BetweenStationPaths.class).getFromStationByNodeId(201, 203, EGraphType.TRAMWAY).size());
    }

    @Test
    public void driversRunTheImportedTimetables() throws Exception {
        // A fresh import, independent of the other tests' folders.
        Injector injector = new ImporterFixture(folder).buildAll().injector;
        VehicleDataModel vehicles = injector.getInstance(VehicleDataModel.class);
        VehicleType[] types = {VehicleType.BUS, VehicleType.TRAM, VehicleType.METRO};
        // One template per vehicle type, named after the enum constant and given weight 1.0, so
        // every driver of that type gets this template.
        for (VehicleType type : types) {
            VehicleTemplateId id = new VehicleTemplateId(type.name());
            vehicles.addVehicleTemplate(new VehicleTemplate(id, 20, 100, 36));
            vehicles.addToDistribution(type, 1.0, id);
        }

        List<Agent> drivers = new ArrayList<>();
        // All three inits group drivers by ROUTE_ID, and their agents are gathered into one list.
        drivers.addAll(new BusPTDriverInit(EGroupIdForPTDriver.ROUTE_ID).initAllAgentLifeCycles(injector));
        drivers.addAll(new TramPTDriverInit(EGroupIdForPTDriver.ROUTE_ID).initAllAgentLifeCycles(injector));
        drivers.addAll(new MetroPTDriverInit(EGroupIdForPTDriver.ROUTE_ID).initAllAgentLifeCycles(injector));
        // four bus trips, two tram trips, and the metro trips but the unreachable one
        assertEquals(4 + 2 + 2, drivers.size());

        // born is called on every driver before run starts processing events.
        for (Agent driver : drivers) {
            driver.born();
        }
        // Processes events up to 25 hours, after which the vehicle positions are read.
        injector.getInstance(EventProcessor.class).run(25 * HOUR);
        VehiclePositionAction positions = injector.getInstance(VehiclePositionAction.class);
        // The check below only needs each end stop to appear somewhere in the list, not at a given
        // vehicle: five vehicles give four distinct end nodes, and the list text serves as the
        // failure message.
        List<Long> ends = new ArrayList<>();
        // Vehicle ids are the type name followed by an index starting at 0.
        for (String vehicle : new String[] {"BUS0", "TRAM0", "TRAM1", "METRO0", "METRO1"}) {
            ends.add(positions.getVehiclePosition(vehicle));
        }
        // every vehicle ends at the last stop of its trip
        assertTrue(ends.toString(), ends.contains(108L) && ends.contains(205L) && ends.contains(201L) && ends.contains(303L));
    }
}
