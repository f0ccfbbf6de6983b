/*
 * Sets up and drives the publishing of collections of objects as map layers, backed by a database
 * schema and a GeoServer workspace that both take the visualisation name. The constructor fixes
 * the projection from input to database coordinates, connects to the database (creating it when
 * missing), publishes the three parameter styles when absent, optionally drops the old schema and
 * workspace, and creates them again. Only then is the LayerFactory built, because it needs the
 * schema. The visualize, update and addToLayer methods each turn objects into GeometryRecords
 * through an AttributeAllocator whose connections stay open for one loop, and then write the
 * collected records with a single database call.
 */
package cz.ixroza.agentpolis.tools.geovisio.visualisation;

import com.vividsolutions.jts.geom.Geometry;

import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeAllocator;
import cz.ixroza.agentpolis.tools.geovisio.attributesource.AttributeSourceContainer;
import cz.ixroza.agentpolis.tools.geovisio.database.Database;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseColumn;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseComponentFactory;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.database.postgres.postgis.PostgisColumnType;
import cz.ixroza.agentpolis.tools.geovisio.database.table.GeometryTableFactory;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryAdapter;
import cz.ixroza.agentpolis.tools.geovisio.geometryadapter.GeometryNotCreatedException;
import cz.ixroza.agentpolis.tools.geovisio.geoserver.GeoServerConnection;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;
import cz.ixroza.agentpolis.tools.geovisio.layer.GeometryRecord;
import cz.ixroza.agentpolis.tools.geovisio.layer.Layer;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerFactory;
import cz.ixroza.agentpolis.tools.geovisio.layer.LayerSettings;
import cz.ixroza.agentpolis.tools.geovisio.layer.style.Style;
import cz.ixroza.agentpolis.tools.geovisio.layer.style.StyleFactory;
import cz.ixroza.agentpolis.tools.geovisio.layer.visparameter.VisParameterMapper;
import cz.ixroza.agentpolis.tools.geovisio.projection.ProjectionTransformer;
import cz.ixroza.agentpolis.tools.geovisio.settings.NameSettings;

import java.awt.Color;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.operation.TransformException;

public class Visualisation {

    private static final Logger logger = Logger.getLogger(Visualisation.class);

    /** Name (schema base) for all created components (layers, etc) */
    private String visualisationName;

    /**
     * Built from the settings in initConnections; its connection serves every create, drop and
     * connect call in this class.
     */
    private Database database;

    /**
     * Null until createBackend runs; removeBackend builds it itself when it is still null, which
     * is the case when the constructor drops an old backend.
     */
    private DatabaseSchema schema;

    private GeoServerConnection geoserver;

    /** {@link BoundingBox} of entire visualization */
    private BoundingBox boundingBox;

    /**
     * Default mapper for update, addToLayer and the four-argument visualize; the five-argument
     * visualize can use another one per layer.
     */
    private VisParameterMapper visParameterMapper;

    /**
     * The constructor always overwrites this initializer with its own argument.
     */
    private int dbDataSrid = 3857;

    private int inputDataSrid;

    /**
     * Converts from inputDataSrid to dbDataSrid; it is shared with every AttributeAllocator and
     * also moves the bounding box into database coordinates.
     */
    private ProjectionTransformer projectionTransformer;

    /**
     * Needs the schema, so it is built only after createBackend.
     */
    private LayerFactory layerFactory;

    private VisualisationSettings settings;

    /**
     * Chosen by the database type in the settings; it creates both the Database and the schema
     * objects.
     */
    private DatabaseComponentFactory databaseComponentFactory;

    public Visualisation(String visualisationName, int inputDataSrid, int dbDataSrid, VisualisationSettings settings,
            BoundingBox boundingBox, VisParameterMapper visParameterMapper, boolean deleteIfAlreadyExist)
            throws MalformedURLException, NoSuchAuthorityCodeException, FactoryException, TransformException,
            ClassNotFoundException, IllegalArgumentException, SQLException, TransformerException {
        this.visualisationName = visualisationName;
        this.dbDataSrid = dbDataSrid;
        this.inputDataSrid = inputDataSrid;
        this.visParameterMapper = visParameterMapper;

        // The caller's bounding box is in input coordinates and is kept only after transformation
        // into database coordinates.
        this.projectionTransformer = new ProjectionTransformer(this.inputDataSrid, dbDataSrid);
        this.boundingBox = projectionTransformer.transform(boundingBox);
        // settings must be set before initConnections, which reads the database type, connection
        // settings and GeoServer credentials from it.
        this.settings = settings;

        initConnections();
        // This connects to the database, creating it when it does not exist, and publishes missing
        // styles; its boolean result is not used here.
        checkAndCreateDbAndStyles();
        // schema is still null at this point, so removeBackend builds the schema object before
        // dropping it; a failed drop is only logged, so construction goes on to createBackend.
        if (deleteIfAlreadyExist) {
            removeBackend();
        }
        createBackend();

        // Must follow createBackend, because the table factory is given the schema created there.
        layerFactory = new LayerFactory(new GeometryTableFactory(schema), this.boundingBox, visualisationName);

        // These are static members, so the SRID set here applies wherever these column types are
        // used, not only to this instance; it is set before this object creates any layer.
        PostgisColumnType.LINE.setSrid(dbDataSrid);
        PostgisColumnType.POINT.setSrid(dbDataSrid);
        PostgisColumnType.POLYGON.setSrid(dbDataSrid);
    }

    /**
     * Creates and returns a layer which is published in GeoServer and contains
     * provided data objects. Its visualization properties can be displayed
     * directly in the GeoServer.
     * 
     * @param objectsToVisualize
     *            collection of objects to be visualized in the Layer
     * @param container
     * @param layerSettings
     * @return
     * @throws SQLException
     * @throws IllegalArgumentException
     * @throws TransformException
     * @throws ReflectiveOperationException
     */
    public <X extends Geometry> Layer<X> visualize(Collection<? > objectsToVisualize,
            AttributeSourceContainer container, LayerSettings layerSettings, GeometryAdapter<X> geometryHandler,
            VisParameterMapper visParameterMapper) throws SQLException, IllegalArgumentException, TransformException,
            ReflectiveOperationException {

        // size() is read for the log line, so the collection must not be null.
        logger.info("visualization of " + layerSettings.layerName + " started, number of elements= "
                + objectsToVisualize.size());

        // create aggregator layer
        Layer<X> layer = getLayerFactory().createLayerIncludingTable(container, layerSettings);
        // The table is created and the layer published before any record is built, so an empty
        // collection, or one whose objects all fail, still leaves an empty published layer.
        publishLayerIncludingTable(layer);

        // create all records and connection to data source
        AttributeAllocator<X> allocator = new AttributeAllocator<>(container, visParameterMapper, geometryHandler,
                getProjectionTransformer());

        logger.info("Creating of records to " + layerSettings.layerName + " started");
        // Connections are opened once for the whole collection and closed after the loop, also when
        // it throws.
        allocator.openConnections();
        try {
            for (Object objectToVisualize : objectsToVisualize) {
                try {
                    // An object the adapter cannot turn into a geometry raises
                    // GeometryNotCreatedException and is dropped without a log entry; any other
                    // exception ends the loop and leaves the method after the finally block closes
                    // the connections.
                    GeometryRecord<X> record = allocator.createRecord(objectToVisualize);
                    layer.addRecord(record);
                } catch (GeometryNotCreatedException e) {
                }
            }
            logger.info("Creating of records to " + layerSettings.layerName + " finished");
        } finally {
            allocator.closeConnections();
        }

        // save to the database the records
        layer.saveToDatabase();
        // Indexes are built only after the records are saved, and only when the layer settings ask
        // for them.
        if (layerSettings.createIndexes) {
            layer.createIndexes();
        }

        logger.info("visualization of " + layerSettings.layerName + " finished");
        return layer;
    }

    /**
     * Creates and returns a layer which is published in GeoServer and contains
     * provided data objects. Its visualization properties can be displayed
     * directly in the GeoServer.
     * 
     * @param objectsToVisualize
     *            collection of objects to be visualized in the Layer
     * @param container
     * @param layerSettings
     * @return
     * @throws SQLException
     * @throws IllegalArgumentException
     * @throws TransformException
     * @throws ReflectiveOperationException
     */
    public <X extends Geometry> Layer<X> visualize(Collection<? > objectsToVisualize,
            AttributeSourceContainer container, LayerSettings layerSettings, GeometryAdapter<X> geometryHandler)
            throws SQLException, IllegalArgumentException, TransformException, ReflectiveOperationException {

        // Uses the mapper given to the constructor.
        return visualize(objectsToVisualize, container, layerSettings, geometryHandler, getVisParameterMapper());
    }

    /**
     * Update an existing layer with records created from provided data.
     * 
     * @param objectsToVisualize
     * @param container
     * @param layer
     * @param geometryHandler
     * @throws SQLException
     * @throws IllegalArgumentException
     * @throws TransformException
     * @throws ReflectiveOperationException
     */
    public <T extends Geometry> void update(Collection<? > objectsToVisualize, AttributeSourceContainer container,
            Layer<T> layer, GeometryAdapter<T> geometryHandler) throws SQLException, IllegalArgumentException,
            TransformException, ReflectiveOperationException {

        // Unlike visualize, no table is created and nothing is published; the layer must already
        // exist.
        logger.info("updating of " + layer.getName() + " started, number of elements= " + objectsToVisualize.size());

        // create all records and connection to data source
        AttributeAllocator<T> allocator = new AttributeAllocator<>(container, getVisParameterMapper(), geometryHandler,
                getProjectionTransformer());

        // Same open, loop and close pattern as visualize, with the finally block closing the
        // allocator's connections on any exception.
        allocator.openConnections();
        try {
            for (Object objectToVisualize : objectsToVisualize) {
                try {
                    GeometryRecord<T> record = allocator.createRecord(objectToVisualize);
                    layer.addRecord(record);
                } catch (GeometryNotCreatedException e) {
                }
            }
        } finally {
            allocator.closeConnections();
        }

        // updateDatabase here, where addToLayer calls saveToDatabase, is the only step in which
        // the two methods differ.
        layer.updateDatabase();

        logger.info("updating of " + layer.getName() + " finished");
    }

    /**
     * Add {@link GeometryRecord}s to an existing layer. The new records are
     * created based on provided data.
     * 
     * @param objectsToVisualize
     * @param container
     * @param layer
     * @param geometryHandler
     * @throws SQLException
     * @throws IllegalArgumentException
     * @throws TransformException
     * @throws ReflectiveOperationException
     */
    public <T extends Geometry> void addToLayer(Collection<? > objectsToVisualize, AttributeSourceContainer container,
            Layer<T> layer, GeometryAdapter<T> geometryHandler) throws SQLException, IllegalArgumentException,
            TransformException, ReflectiveOperationException {

        logger.info("updating of " + layer.getName() + " started, number of elements= " + objectsToVisualize.size());

        // create all records and connection to data source
        AttributeAllocator<T> allocator = new AttributeAllocator<>(container, getVisParameterMapper(), geometryHandler,
                getProjectionTransformer());

        allocator.openConnections();
        try {
            for (Object objectToVisualize : objectsToVisualize) {
                try {
                    GeometryRecord<T> record = allocator.createRecord(objectToVisualize);
                    layer.addRecord(record);
                } catch (GeometryNotCreatedException e) {
                }
            }
        } finally {
            allocator.closeConnections();
        }

        // Writes with saveToDatabase, the same call visualize uses for a new layer.
        layer.saveToDatabase();

        logger.info("updating of " + layer.getName() + " finished");
    }

    /**
     * Builds the Database and GeoServerConnection objects; the database connection itself is
     * opened later through connectToDb.
     */
    private void initConnections() throws MalformedURLException {
        databaseComponentFactory = settings.getDatabaseType().getDatabaseComponentFactory();
        this.database = databaseComponentFactory.createDatabase(settings.getDatabaseConnectionSettings());
        this.geoserver = new GeoServerConnection(settings.getGeoserverUrl(), settings.getGeoserverUser(),
                settings.getGeoserverPassword());
    }

    /**
     * Returns true when the database or at least one of the styles had to be created.
     */
    protected boolean checkAndCreateDbAndStyles() throws ClassNotFoundException, SQLException,
            IllegalArgumentException, TransformerException {
        boolean returnState = false;

        returnState = checkCreateAndConnectToDb();
        // The style check is the left operand so it runs even when the database was just created;
        // with returnState first, || would skip it.
        returnState = checkAndCreateStyles() || returnState;

        return returnState;
    }

    /**
     * Each of the three style names is checked on its own and only missing ones are published;
     * returns true if any style was published.
     */
    private boolean checkAndCreateStyles() throws IllegalArgumentException, TransformerException {
        boolean returnState = false;
        StyleFactory factory = new StyleFactory();
        if (!geoserver.existsStyle(NameSettings.POINT_PARAMETER_STYLE_NAME)) {
            logger.info("Style " + NameSettings.POINT_PARAMETER_STYLE_NAME + " doesn't exist. Creating new one.");
            Style pointStyle = factory.createPropertyPointStyle(NameSettings.POINT_PARAMETER_STYLE_NAME,
                    NameSettings.STYLE_PROPERTY, NameSettings.COLOR_PROPERTY);
            this.geoserver.publishStyle(pointStyle);
            returnState = true;
        }
        if (!geoserver.existsStyle(NameSettings.LINE_PARAMETER_STYLE_NAME)) {
            logger.info("Style " + NameSettings.LINE_PARAMETER_STYLE_NAME + " doesn't exist. Creating new one.");
            Style lineStyle = factory.createPropertyLineStyle(NameSettings.LINE_PARAMETER_STYLE_NAME,
                    NameSettings.STYLE_PROPERTY, NameSettings.COLOR_PROPERTY);
            this.geoserver.publishStyle(lineStyle);
            returnState = true;
        }
        if (!geoserver.existsStyle(NameSettings.POLYGON_PARAMETER_STYLE_NAME)) {
            logger.info("Style " + NameSettings.POLYGON_PARAMETER_STYLE_NAME + " doesn't exist. Creating new one.");
            // The polygon style also gets Color.BLACK and 1 as extra arguments, which the point
            // and line styles do not.
            Style polygonStyle = factory.createPropertyPolygonStyle(NameSettings.POLYGON_PARAMETER_STYLE_NAME,
                    NameSettings.STYLE_PROPERTY, NameSettings.COLOR_PROPERTY, Color.BLACK, 1);
            this.geoserver.publishStyle(polygonStyle);
            returnState = true;
        }

        return returnState;
    }

    /**
     * Returns false when the first connect succeeds. SQL state 3D000 is the standard code for an
     * unknown catalog, which PostgreSQL reports for a missing database; only then is the database
     * created and the method returns true, and any other SQL error is rethrown.
     */
    private boolean checkCreateAndConnectToDb() throws ClassNotFoundException, SQLException {

        try {
            connectToDb();
            return false;
        } catch (SQLException e) {
            if (e.getSQLState().equals("3D000")) {
                logger.info("Database doesn't exist. Creating new one.");
                createDatabase();
                // After creation the connection is closed and opened again rather than reused from
                // the failed attempt.
                closeConnectionToDb();
                connectToDb();
                logger.info("Database created.");
                return true;
            } else {
                throw e;
            }
        }

    }

    /**
     * Create table in database and publish layer in GeoServer
     * 
     * @param layer
     * @throws SQLException
     */
    public void publishLayerIncludingTable(Layer<? > layer) throws SQLException {
        // The table is created first, then GeoServer publishes the layer with dbDataSrid, the SRID
        // of the stored geometries.
        database.getConnection().createComponent(layer.getTable());
        logger.info("table: " + layer.getName() + " created in database");
        geoserver.publishLayer(layer, dbDataSrid);
    }

    /**
     * Like the layer creation in visualize, but from an explicit column list instead of an
     * AttributeSourceContainer; the layer is returned with its table created, published and
     * holding no records.
     */
    public <T extends Geometry> Layer<T> createAndPublishLayerIncludingTable(List<DatabaseColumn> edgeLayerColumns,
            LayerSettings layerSettings) throws SQLException {

        Layer<T> layer = layerFactory.createLayerIncludingTable(edgeLayerColumns, layerSettings);
        publishLayerIncludingTable(layer);
        return layer;
    }

    /**
     * Create schema for this visualization in database, workspace and datastore
     * in GeoServer and set up connection between them.
     * 
     * @throws SQLException
     * @throws IllegalArgumentException
     * @throws MalformedURLException
     */
    public void createBackend() throws SQLException, IllegalArgumentException, MalformedURLException {
        // Assigns the schema field used by removeBackend and the layer factory; the schema is
        // created in the database before the GeoServer workspace and the PostGIS datastore that is
        // given that schema.
        schema = databaseComponentFactory.createSchema(visualisationName, database);
        database.getConnection().createComponent(schema);

        geoserver.createWorkspace(visualisationName);
        geoserver.createPostgisDatastore(visualisationName, schema);
    }

    /**
     * Remove {@link DatabaseSchema} with all its components ({@link Table}s,
     * {@link Index}es) and workspace in GeoServer
     */
    public void removeBackend() {
        // The workspace is removed before the schema is dropped.
        geoserver.removeWorkspace(visualisationName);
        if (schema == null) {
            schema = databaseComponentFactory.createSchema(visualisationName, database);
        }
        try {
            database.getConnection().cascadeDropComponentFromDatabase(schema);
        } catch (SQLException e) {
            logger.warn("Attempt to delete schema: " + schema.getFullName()
                    + " from database was really only an attempt. " + e.getMessage());
        }
    }

    /**
     * Connect to the database
     * 
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public void connectToDb() throws ClassNotFoundException, SQLException {
        database.getConnection().connect();
    }

    /**
     * Close a connection to {@link #database}.
     */
    public void closeConnectionToDb() throws SQLException {
        database.getConnection().close();
    }

    /**
     * Create {@link #database}.
     * 
     * @throws SQLException
     * @throws ClassNotFoundException
     */
    public void createDatabase() throws SQLException, ClassNotFoundException {
        database.create();
    }

    /**
     * @return {@link #visParameterMapper}
     */
    public VisParameterMapper getVisParameterMapper() {
        return visParameterMapper;
    }

    /**
     * @return {@link #projectionTransformer}
     */
    public ProjectionTransformer getProjectionTransformer() {
        return projectionTransformer;
    }

    public LayerFactory getLayerFactory() {
        return layerFactory;
    }

}
