/*
 * Wraps the GeoServer REST API for visualisation output: workspaces, PostGIS datastores, styles
 * and database-backed layers are created or removed through a publisher and inspected through a
 * reader, both built from the same URL and credentials. Publishing a layer refers to its
 * workspace, datastore and style by name, so those are set up first. Time-enabled layers also get
 * time caching switched on in GeoWebCache. Their time values can later be read back from the WMS
 * capabilities document.
 */
package cz.ixroza.agentpolis.tools.geovisio.geoserver;

import cz.ixroza.agentpolis.tools.geovisio.database.Database;
import cz.ixroza.agentpolis.tools.geovisio.database.DatabaseSchema;
import cz.ixroza.agentpolis.tools.geovisio.geowebcache.GeoWebCacheConnection;
import cz.ixroza.agentpolis.tools.geovisio.geowebcache.GeoWebCacheOperationSettings;
import cz.ixroza.agentpolis.tools.geovisio.layer.BoundingBox;
import cz.ixroza.agentpolis.tools.geovisio.layer.Layer;
import cz.ixroza.agentpolis.tools.geovisio.layer.style.Style;
import cz.ixroza.agentpolis.tools.geovisio.util.HttpTools;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

import it.geosolutions.geoserver.rest.GeoServerRESTPublisher;
import it.geosolutions.geoserver.rest.GeoServerRESTReader;
import it.geosolutions.geoserver.rest.decoder.RESTLayer;
import it.geosolutions.geoserver.rest.decoder.RESTLayerList;
import it.geosolutions.geoserver.rest.decoder.RESTWorkspaceList;
import it.geosolutions.geoserver.rest.encoder.GSLayerEncoder;
import it.geosolutions.geoserver.rest.encoder.datastore.GSPostGISDatastoreEncoder;
import it.geosolutions.geoserver.rest.encoder.feature.GSFeatureTypeEncoder;
import it.geosolutions.geoserver.rest.encoder.metadata.GSDimensionInfoEncoder;
import it.geosolutions.geoserver.rest.encoder.metadata.GSFeatureDimensionInfoEncoder;
import it.geosolutions.geoserver.rest.manager.GeoServerRESTStoreManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.transform.TransformerException;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Nodes;
import nu.xom.ParentNode;
import nu.xom.ParsingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;
import org.geotools.ows.ServiceException;

public class GeoServerConnection {

	private static final Logger logger = Logger.getLogger(GeoServerConnection.class);

	/**
	 * Kept because the store manager, the GeoWebCache connection and the capabilities request are
	 * built separately from the reader and publisher.
	 */
	private String url;
	private String user;
	private String password;

	private GeoServerRESTReader reader;
	private GeoServerRESTPublisher publisher;

	public GeoServerConnection(String url, String user, String password) throws MalformedURLException {
		this.url = url;
		this.user = user;
		this.password = password;

		reader = new GeoServerRESTReader(url, user, password);
		publisher = new GeoServerRESTPublisher(url, user, password);
	}

	public RESTWorkspaceList getAllWorkspaces() {
		return reader.getWorkspaces();
	}

	public GeoServerConnection(VisualisationSettings settings) throws MalformedURLException {
		this(settings.getGeoserverUrl(), settings.getGeoserverUser(), settings.getGeoserverPassword());
	}

	public boolean createWorkspace(String name) {
		// Names are lower-cased here and in the other create and publish methods, so mixed-case
		// input maps to the same workspace.
		return publisher.createWorkspace(name.toLowerCase());
	}

	public boolean removeWorkspace(String name) {
		// The true flag removes the workspace together with its contents.
		return publisher.removeWorkspace(name.toLowerCase(), true);
	}

	public boolean createPostgisDatastore(String workspace, DatabaseSchema schema)
			throws IllegalArgumentException, MalformedURLException {

		Database database = schema.getDatabase();

		// The store takes the lower-cased schema name, while the database schema itself keeps its
		// original case.
		GSPostGISDatastoreEncoder datastoreEncoder = new GSPostGISDatastoreEncoder(schema.getName().toLowerCase());
		datastoreEncoder.setHost(database.getHost());
		datastoreEncoder.setPort(database.getPort());
		datastoreEncoder.setUser(database.getUser());
		datastoreEncoder.setSchema(schema.getName());
		datastoreEncoder.setPassword(database.getPassword());
		datastoreEncoder.setDatabase(database.getName());
		datastoreEncoder.setExposePrimaryKeys(true);

		// A new store manager is built on each call from the stored URL and credentials; a
		// malformed URL throws here.
		GeoServerRESTStoreManager manager = new GeoServerRESTStoreManager(new URL(url), user, password);
		return manager.create(workspace.toLowerCase(), datastoreEncoder);

	}

	public boolean removeDatastore(String workspace, String storeName) {
		// Unlike most methods here, these names are passed on without lower-casing; true removes
		// the store together with its layers.
		return publisher.removeDatastore(workspace, storeName, true);
	}

	public boolean publishLayer(Layer<?> layer, int dbDataSrid) {
		GSFeatureTypeEncoder fte = new GSFeatureTypeEncoder();

		fte.setName(layer.getName().toLowerCase());
		// Native and declared CRS both come from the database SRID, so 4326 gives EPSG:4326.
		fte.setNativeCRS("EPSG:" + dbDataSrid);
		fte.setSRS("EPSG:" + dbDataSrid);

		BoundingBox bb = layer.getBoundingBox();
		// The bounding box carries its own SRID, which is used for both the lat/lon box and the
		// native box.
		fte.setLatLonBoundingBox(bb.minx, bb.miny, bb.maxx, bb.maxy, "EPSG:" + bb.srid);
		fte.setNativeBoundingBox(bb.minx, bb.miny, bb.maxx, bb.maxy, "EPSG:" + bb.srid);

		if (layer.isEnabledTimeDimension()) {
			// Time values come from the from_time column and are presented as a list of discrete
			// values, which getLayerTimeDimensionValues later splits on commas.
			GSFeatureDimensionInfoEncoder fdie = new GSFeatureDimensionInfoEncoder("from_time");
			fdie.setPresentation(GSDimensionInfoEncoder.Presentation.LIST);
			fte.setMetadata("time", fdie);
		}

		GSLayerEncoder le = new GSLayerEncoder();
		le.setDefaultStyle(layer.getStyleName());

		boolean created = publisher.publishDBLayer(layer.getWorkspaceName(), layer.getDatastoreName(), fte, le);

		if (created) {
			logger.info("Layer " + layer.getName() + " succesfully created in geoserver");

			if (layer.isEnabledTimeDimension()) {
				GeoWebCacheOperationSettings geoWebCacheOperationSettings = new GeoWebCacheOperationSettings(
						layer.getName(), "EPSG:900913", 0, 0);

				// Enabling time caching is best effort: an HTTP failure only logs a warning, and
				// the method still returns true because the layer was created.
				try {
					new GeoWebCacheConnection(url, user, password)
							.modifyLayerToEnableTime(geoWebCacheOperationSettings);
				} catch (ClientProtocolException e) {
					logger.warn("Time caching for the layer was not enabled: " + layer.getName());

				} catch (IOException e) {
					logger.warn("Time caching for the layer was not enabled: " + layer.getName());
				}
			}

		} else {
			logger.error("Layer " + layer.getName() + " wasn't created in geoserver!");
		}
		return created;
	}

	public boolean publishStyle(Style style) throws IllegalArgumentException, TransformerException {
		return publisher.publishStyle(style.toSLDString(), style.getName().toLowerCase());
	}

	public boolean existsStyle(String styleName) {
		return reader.existsStyle(styleName);
	}

	public RESTLayer getLayer(String layerName) {
		return reader.getLayer(layerName);
	}

	public RESTLayerList getAllLayers() {
		return reader.getLayers();
	}

	public String getCapabilities() throws IOException, ServiceException {
		// Requests WMS 1.1.1 capabilities, where each layer's time values appear in an Extent
		// element named time.
		String getCapabilitiesUrl = url
				+ "/wms?SERVICE=WMS&REQUEST=GetCapabilities&TILED=true&VERSION=1.1.1";

		return HttpTools.sendGETRequestAndReturnResponseString(getCapabilitiesUrl);
	}

	public String[] getLayerTimeDimensionValues(String layerName) throws ServiceException, IOException,
			ParsingException {

		String capabilities = getCapabilities();

		Builder builder = new Builder();

		// The capabilities arrive as a string, so no base URI is needed for parsing.
		Document doc = builder.build(capabilities, null);

		// Matches every named Layer element at any depth; the first whose name exactly equals
		// layerName decides the result.
		Nodes nodes = doc.query("//Layer/Name");

		for (int i = 0; i < nodes.size(); i++) {
			String name = nodes.get(i).getValue();
			if (name.equals(layerName)) {
				ParentNode layer = nodes.get(i).getParent();
				// Only the layer's direct Extent children are searched; its text is a
				// comma-separated list, so "a,b,c" yields three values.
				Nodes time = layer.query("Extent[@name=\"time\"]");
				// A layer without a time dimension has no time extent.
				return time.size() == 0 ? new String[0] : time.get(0).getValue().split(",");
			}
		}

		// An unknown layer name also yields an empty array rather than an error.
		return new String[0];
	}
}
