/*
 * Holds the map a subclass builds and turns it into Guice bindings. initMap stores the subclass's
 * MapData in a field, and injectModule later reads that field, so initMap must run first or
 * building the module fails on a null map. Besides binding the MapData fields directly,
 * injectModule merges the nodes of every graph into one id-keyed map for AllNetworkNodes.
 */
package cz.ixroza.agentpolis.simulator.importer.osm.init;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.TypeLiteral;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.GTFSStationPositionDTO;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.Attractor;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.AllNetworkNodes;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.EGraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.GraphType;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.TransportNetworks;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianEdge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNetwork;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNode;
import cz.ixroza.agentpolis.simmodel.environment.model.key.GraphFromToNodeKey;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.simulator.creator.initializator.MapInitFactory;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map init: builds the map from the map file the simulation hands in, then binds its graphs, all
 * their nodes, the pedestrian network, the GTFS stop positions, the highway speed limits (m/s) and
 * the attractors.
 */
public abstract class AMapInit implements MapInitFactory, InitModuleFactory {

	/**
	 * Its one constant is the only value for which MapWithGTFSOSMMappingInit loads attractors.
	 */
	public enum AttractorLoadingType {
		/**
		 * Residential areas of the OSM file.
		 */
		OSM_ONLY_RESIDENTIAL
	}

	/**
	 * Set by initMap and read by injectModule and getMapData; null until initMap has run.
	 */
	private MapData mapData;

	/**
	 * Called once per initMap call, and each result replaces the map stored before.
	 */
	protected abstract MapData createMap(File mapFile);

	@Override
	public void initMap(File mapFile) {
		mapData = createMap(mapFile);
	}

	public MapData getMapData() {
		return mapData;
	}

	@Override
	public AbstractModule injectModule(Injector injector) {
		final MapData map = mapData;
		// Node ids from all graphs share one key space, so an id present in several graphs keeps
		// the Node of whichever graph the loop reaches last.
		final Map<Long, Node> allNodes = new HashMap<>();
		for (Graph<?, ?> graph : map.graphs.values()) {
			for (Node node : graph.getAllNodes()) {
				allNodes.put(node.getId(), node);
			}
		}
		return new AbstractModule() {
			@SuppressWarnings("unchecked")
			@Override
			protected void configure() {
				bind(TransportNetworks.class).toInstance(new TransportNetworks(map.graphs));
				bind(AllNetworkNodes.class).toInstance(new AllNetworkNodes(allNodes));
				// The unchecked cast assumes the graph stored under PEDESTRIAN is made of
				// pedestrian nodes and edges; generic casts are erased, so a mismatch is not
				// caught here.
				bind(PedestrianNetwork.class).toInstance(new PedestrianNetwork(
						(Graph<PedestrianNode, PedestrianEdge>) map.graphs.get(EGraphType.PEDESTRIAN)));
				bind(GTFSStationPositionDTO.class).toInstance(map.stationPositionDTO);
				// A TypeLiteral keeps the generic key and value types, so Map<GraphFromToNodeKey,
				// Double> and Map<Long, Attractor> get separate bindings despite erasure.
				bind(new TypeLiteral<Map<GraphFromToNodeKey, Double>>() {
				}).toInstance(map.highwaySpeedLimits);
				bind(new TypeLiteral<Map<Long, Attractor>>() {
				}).toInstance(map.attractors);
			}
		};
	}

	/**
	 * What a map init builds.
	 */
	public static class MapData implements Serializable {

		/**
		 * Fixed so that a file written by SerializationMapInit still reads back after recompiling,
		 * as long as the fields stay compatible.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * injectModule reads the PEDESTRIAN entry, and the nodes of every entry go into
		 * AllNetworkNodes.
		 */
		public final Map<GraphType, Graph<?, ?>> graphs;
		public final Map<GraphFromToNodeKey, Double> highwaySpeedLimits;
		public final GTFSStationPositionDTO stationPositionDTO;
		public final Map<Long, Attractor> attractors;

		public MapData(Map<GraphType, Graph<?, ?>> graphs, Map<GraphFromToNodeKey, Double> highwaySpeedLimits,
				GTFSStationPositionDTO stationPositionDTO, Map<Long, Attractor> attractors) {
			this.graphs = graphs;
			this.highwaySpeedLimits = highwaySpeedLimits;
			this.stationPositionDTO = stationPositionDTO;
			this.attractors = attractors;
		}
	}

}
