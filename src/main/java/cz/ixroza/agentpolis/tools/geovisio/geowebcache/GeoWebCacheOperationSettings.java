/*
 * Holds the layer name, grid set and zoom range for one layer. GeoWebCacheConnection puts these
 * values into seed form parameters and layer XML, and its log messages print them through
 * toString. All fields are public and final and are set only by the constructor.
 */
package cz.ixroza.agentpolis.tools.geovisio.geowebcache;

/**
 * Class contains base settings for advise updates and seed operations of
 * geowebcache.
 * 
 */
public class GeoWebCacheOperationSettings {

	public final String layerName;

	public final String gridSetName;

	/**
	 * zoomStart and zoomStop are sent unchanged as the zoom bounds of a seed request; this class
	 * does not check their order.
	 */
	public final int zoomStart;

	public final int zoomStop;

	public GeoWebCacheOperationSettings(String layerName, String gridSetName,
			int zoomStart, int zoomStop) {

		this.layerName = layerName;
		this.gridSetName = gridSetName;
		this.zoomStart = zoomStart;
		this.zoomStop = zoomStop;
	}

	@Override
	public String toString() {
		return "GeoWebCacheOperationSettings [layerName=" + layerName
				+ ", gridSetName=" + gridSetName + ", zoomStart=" + zoomStart
				+ ", zoomStop=" + zoomStop + "]";
	}

}
