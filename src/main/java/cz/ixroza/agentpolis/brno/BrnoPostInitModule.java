/*
 * Derives the area and attractor models for the Brno scenario from an existing injector and then
 * offers them as Guice bindings. injectModule must run first. It loads areas and statistics,
 * builds nearest-element lookups over areas and pedestrian nodes, and builds the attractor module,
 * storing the results in fields. configure runs when Guice installs the returned module, and it
 * only binds what injectModule left in those fields.
 */
package cz.ixroza.agentpolis.brno;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaLoader;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AreaStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AttractorToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.AttractorToNearestAreaModelBuilder;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NearestElementUtil;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NearestElementUtilBuilder;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NodeToAreaModel;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.NodeToAreaModelBuilder;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.loader.StatisticLoader;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor.AttractorModule;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.Graph;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.Node;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianEdge;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNetwork;
import cz.ixroza.agentpolis.simmodel.environment.model.citymodel.transportnetwork.elemets.pedestrian.PedestrianNode;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.connection.DatabaseConnectionSettings;
import cz.ixroza.agentpolis.utils.spatialrefsys.WGS84Convertor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;

import org.apache.log4j.Logger;

public class BrnoPostInitModule extends AbstractModule implements InitModuleFactory {

    private static final Logger logger = Logger.getLogger(BrnoPostInitModule.class);

    /**
     * These fields stay null until injectModule fills them, so they must not be read before it has
     * run.
     */
    private AttractorToAreaModel attractorToAreaModel;
    private NodeToAreaModel nodeToAreaModel;
    private AttractorModule attractorModule;

    @Override
    protected void configure() {
        // With toInstance, every injection of the type gets this one object, computed once in
        // injectModule.
        bind(AttractorToAreaModel.class).toInstance(attractorToAreaModel);
        bind(NodeToAreaModel.class).toInstance(nodeToAreaModel);
        install(attractorModule);
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        // Areas must be in AreaStorage before the area collection below is read. Checked loading
        // failures are rethrown unchecked with their cause, which stops initialisation.
        try {
            injector.getInstance(AreaLoader.class).loadAreasToAreaStorage();
            injector.getInstance(StatisticLoader.class).loadAllStats();
        } catch (ClassNotFoundException | IOException | SQLException e) {
            throw new IllegalStateException("Areas and statistics can't be loaded.", e);
        }

        Graph<PedestrianNode, PedestrianEdge> allNodes = injector.getInstance(PedestrianNetwork.class).getNetwork();
        // Only areas of the currently used area level take part in the nearest-area lookup.
        Collection<Area> areas = injector.getInstance(AreaStorage.class).getAllAreasWithUsedAreaLevel().values();
        WGS84Convertor wgs84Convertor = injector.getInstance(WGS84Convertor.class);
        
        logger.debug("NODE ID :" + allNodes.getNodeByNodeId(0L));

        NearestElementUtil<Area> nearestAreasUtil = NearestElementUtilBuilder.buildNearestAreaUtil(areas, wgs84Convertor);
        // Both lookups use the same WGS84Convertor, so areas and nodes are compared in one
        // coordinate system.
        NearestElementUtil<Node> nearestNodeUtil = NearestElementUtilBuilder.buildNearestNodeUtil(allNodes.getAllNodes(), wgs84Convertor);

        logger.debug("Number of pedestrian nodes = " +  allNodes.getAllNodes().size());

        BrnoAttractorModuleBuilder attractorModuleBuilder = new BrnoAttractorModuleBuilder(
                nearestNodeUtil, injector.getInstance(DatabaseConnectionSettings.class), allNodes.getAllNodes(), wgs84Convertor);

        attractorModule = attractorModuleBuilder.buildAttractorModule();
        // The attractor bindings are visible only through this child injector, which the
        // attractor-to-area builder receives. The caller's injector is not changed.
        injector = injector.createChildInjector(attractorModule);
        
        attractorToAreaModel = new AttractorToNearestAreaModelBuilder(injector, nearestAreasUtil, allNodes).buildAttractorToAreaModel();
        // This model takes all pedestrian nodes and the used-level areas and does not depend on
        // the attractor module.
        nodeToAreaModel = new NodeToAreaModelBuilder(nearestAreasUtil, nearestNodeUtil).buildNodeToAreaModel(allNodes.getAllNodes(), areas);

        // The caller installs the returned module, and that triggers configure with the fields now
        // set.
        return this;
    }
}
