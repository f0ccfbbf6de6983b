/*
 * Talks to the GeoWebCache REST interface of a GeoServer instance. It creates, replaces or deletes
 * cached layer definitions, starts seed, truncate or reseed operations, and reads the running
 * tasks of a layer. Every request is built from the base url and credentials held in the three
 * fields and sent through HttpTools. Only status 200 counts as success; any other result is logged
 * with the response body rather than thrown. Layer definitions carry a TIME parameter filter,
 * which lets seedLayerWithTimeDimension seed one time value at a time.
 */
package cz.ixroza.agentpolis.tools.geovisio.geowebcache;

import cz.ixroza.agentpolis.tools.geovisio.util.HttpTools;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nu.xom.Element;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;
import org.json.JSONException;

public class GeoWebCacheConnection {

	private static final Logger logger = Logger
			.getLogger(GeoWebCacheConnection.class);

	/**
	 * Relative to the base url and joined to it with a slash, so the base url is expected without
	 * a trailing slash: a base ending in geoserver gives geoserver/gwc/rest/seed/ followed by the
	 * layer name.
	 */
	private static final String GEOWEBCACHE_PATH = "gwc/rest/seed/";

	/**
	 * These three values are meant for the operationType argument of executeOperation, which sends
	 * them as the type form parameter.
	 */
	public static final String SEED = "seed";
	public static final String TRUNCATE = "truncate";
	public static final String RESEED = "reseed";

	private final String url;
	private final String user;
	private final String password;

	/**
	 * The url, user and password are copied into final fields here, so later changes to the
	 * settings object are not seen by this connection.
	 */
	public GeoWebCacheConnection(VisualisationSettings settings) {
		this.url = settings.getGeoserverUrl();
		this.user = settings.getGeoserverUser();
		this.password = settings.getGeoserverPassword();
	}

	public GeoWebCacheConnection(String url, String user, String password) {

		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * Failures are only logged, so a caller cannot tell from the return whether the layer was
	 * deleted.
	 */
	public void deleteLayer(GeoWebCacheOperationSettings settings)
			throws ClientProtocolException, IOException {

		String finalUrl = url + "/gwc/rest/layers/" + settings.layerName
				+ ".xml";

		HttpResponse response = HttpTools.sendDELETERequest(finalUrl, user,
				password);

		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() == 200) {

			logger.info("Layer was succesfully deleted: " + settings.layerName);
		} else {

			logger.warn("Layer was not deleted. Response: " + statusLine + "\n "
					+ HttpTools.getResponseString(response));
		}

	}

	/**
	 * Sends the XML from buildAddLayerXml with PUT to create the layer under its name; a failure
	 * is logged, not thrown.
	 */
	public void addLayer(GeoWebCacheOperationSettings settings)
			throws ClientProtocolException, IOException {

		String finalUrl = url + "/gwc/rest/layers/" + settings.layerName
				+ ".xml";

		String xml = buildAddLayerXml(settings);

		HttpResponse response = HttpTools.sendPUTRequestWithXML(finalUrl, user,
				password, xml);

		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() == 200) {

			logger.info("Layer was succesfully added: " + settings);
		} else {

			logger.warn("Layer was not added. Response: " + statusLine + "\n "
					+ HttpTools.getResponseString(response));
		}
	}

	/**
	 * Posts the same full XML as addLayer, so it overwrites the whole definition, including grid
	 * set and formats, and not only the TIME filter.
	 */
	public void modifyLayerToEnableTime(GeoWebCacheOperationSettings settings)
			throws ClientProtocolException, IOException {

		String finalUrl = url + "/gwc/rest/layers/" + settings.layerName
				+ ".xml";

		String xml = buildAddLayerXml(settings);

		HttpResponse response = HttpTools.sendPOSTRequestWithXML(finalUrl,
				user, password, xml);

		StatusLine statusLine = response.getStatusLine();

		if (statusLine.getStatusCode() == 200) {

			logger.info("Layer was succesfully modified: " + settings);
		} else {

			logger.warn("Layer was not modified. Response: " + statusLine
					+ "\n " + HttpTools.getResponseString(response));
		}
	}

	/**
	 * GeoWebCacheSeeder polls this method and compares the number of returned tasks with its
	 * thread limit.
	 */
	public List<GeoWebCacheTask> getRunningTasks(String layerName)
			throws ClientProtocolException, IOException, JSONException {

		return GeoWebCacheTask.buildTasksFromJSON(HttpTools
				.sendGETRequestAndReturnResponseString(url + "/"
						+ GEOWEBCACHE_PATH + layerName + ".json", user,
						password));
	}

	public void seedLayerWithTimeDimension(
			GeoWebCacheOperationSettings seedSettings, String time)
			throws ClientProtocolException, IOException {

		List<NameValuePair> params = new ArrayList<>();
		// The TIME value is matched by the regex filter that buildAddLayerXml declares on the
		// layer.
		params.add(new BasicNameValuePair("parameter_TIME", time));

		executeOperation(SEED, seedSettings, params);
	}

	/**
	 * Returns the raw response even when the status is not 200, so a caller can inspect it.
	 */
	public HttpResponse executeOperation(String operationType,
			GeoWebCacheOperationSettings operationSettings,
			List<NameValuePair> additionalParams) throws ClientProtocolException,
			IOException {

		String finalUrl = url + "/" + GEOWEBCACHE_PATH
				+ operationSettings.layerName;

		List<NameValuePair> params = new ArrayList<>();
		// Each request asks for one thread; concurrency is limited by how many requests
		// GeoWebCacheSeeder keeps running at once.
		params.add(new BasicNameValuePair("threadCount", "1"));
		params.add(new BasicNameValuePair("type", operationType));
		params.add(new BasicNameValuePair("gridSetId",
				operationSettings.gridSetName));
		params.add(new BasicNameValuePair("format", "image/png"));
		// Ints become text by string concatenation, so zoomStart 3 is sent as "3".
		params.add(new BasicNameValuePair("zoomStart", ""
				+ operationSettings.zoomStart));
		params.add(new BasicNameValuePair("zoomStop", ""
				+ operationSettings.zoomStop));
		// The four bounds are sent as empty strings, so no bounding box values are given.
		params.add(new BasicNameValuePair("minX", ""));
		params.add(new BasicNameValuePair("minY", ""));
		params.add(new BasicNameValuePair("maxX", ""));
		params.add(new BasicNameValuePair("maxY", ""));
		// Extra parameters are appended last; a name that is already present is sent twice rather
		// than replaced.
		params.addAll(additionalParams);

		logger.info("Executing of operation " + operationType
				+ " with this settings: " + operationSettings
				+ ". Number of additional parameters:  "
				+ additionalParams.size());

		HttpResponse response = HttpTools.sendPOSTRequest(finalUrl, user,
				password, params);

		StatusLine statusLine = response.getStatusLine();

		// Any status other than 200, including other 2xx codes, only triggers a warning.
		if (statusLine.getStatusCode() != 200) {

			logger.warn("Operation probably not executed - operation response status line: "
					+ statusLine
					+ "\n Response string: "
					+ HttpTools.getResponseString(response));
		}

		return response;

	}

	/**
	 * Builds the XML sent by addLayer and modifyLayerToEnableTime: the layer is enabled, caches
	 * only image/png, uses the single grid set from the settings, has two int children under
	 * metaWidthHeight and has a TIME filter.
	 */
	private String buildAddLayerXml(GeoWebCacheOperationSettings settings) {

		Element root = new Element("GeoServerLayer");

		root.appendChild(createElement("name", settings.layerName));
		root.appendChild(createElement("enabled", "true"));

		root.appendChild(createElement("mimeFormats",
				createElement("string", "image/png")));

		Element gridSubSet = createElement(
				"gridSubsets",
				createElement("gridSubset",
						createElement("gridSetName", settings.gridSetName)));

		root.appendChild(gridSubSet);

		root.appendChild(createElement("metaWidthHeight",
				createElement("int", "4"), createElement("int", "4")));

		// definition of time dimension
		Element time = createElement("parameterFilters", createElement(
				"regexParameterFilter", createElement("key", "TIME"),
				createElement("defaultValue", ""), createElement("regex", ".*")));

		// The regex ".*" accepts any TIME value, and the empty default applies when a request
		// gives none.
		root.appendChild(time);

		root.appendChild(createElement("gutter", "0"));
		root.appendChild(createElement("autoCacheStyles", "true"));

		return root.toXML();
	}

	/**
	 * Builds a text element, so ("gutter", "0") gives a gutter element that holds the text 0.
	 */
	private Element createElement(String elementName, String elementValue) {

		Element element = new Element(elementName);
		element.appendChild(elementValue);
		return element;
	}

	/**
	 * Children are appended in argument order, which fixes their order in the XML; with no
	 * arguments the element is empty.
	 */
	private Element createElement(String elementName, Element... children) {

		Element element = new Element(elementName);
		for (Element child : children) {

			element.appendChild(child);
		}
		return element;
	}

}
