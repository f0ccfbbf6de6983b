package cz.ixroza.agentpolis.tools.geovisio.geowebcache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class represents geowebcache tasks.
 * 
 */
public class GeoWebCacheTask {

	/**
	 * One seed task as listed by the layer's task request. The fields are copied from its JSON
	 * row.
	 */
	public final long id;

	public final long tilesProcessed;

	public final long totalTilesToProcess;

	public final long remainingTimeInS;

	public final GeoWebCacheTaskStatus status;

	public enum GeoWebCacheTaskType {

		SEED, TRUNCATE;
	}

	public enum GeoWebCacheTaskStatus {

		ABORTED(-1), PENDING(0), RUNNING(1), DONE(2);

		public final int value;

		private GeoWebCacheTaskStatus(int value) {

			this.value = value;
		}

		/**
		 * Returns null for a value that matches no constant, so a task's status may be null.
		 */
		public static GeoWebCacheTaskStatus getStatusFromValue(long statusValue) {

			for (GeoWebCacheTaskStatus status : values()) {

				if (status.value == statusValue) {

					return status;
				}
			}
			return null;
		}

	}

	/**
	 * 
	 * @param id
	 * @param tilesProcessed
	 *            a number of tiles that have been processed
	 * @param totalTilesToProcess
	 *            a total number of tiles that this tasks needs to process
	 * @param remainingTimeInS
	 *            the estimated number of seconds for this task to finish
	 * @param status
	 *            the status of the task; one of ABORTED, PENDING, RUNNING, DONE
	 */
	public GeoWebCacheTask(long id, long tilesProcessed,
			long totalTilesToProcess, long remainingTimeInS,
			GeoWebCacheTaskStatus status) {
		this.id = id;
		this.tilesProcessed = tilesProcessed;
		this.totalTilesToProcess = totalTilesToProcess;
		this.remainingTimeInS = remainingTimeInS;
		this.status = status;
	}

	@Override
	public String toString() {
		return "GeoWebCacheTask [id=" + id + ", tilesProcessed="
				+ tilesProcessed + ", totalTilesToProcess="
				+ totalTilesToProcess + ", remainingTimeInS="
				+ remainingTimeInS + ", status=" + status + "]";
	}

	/**
	 * Expects an object whose "long-array-array" holds one array per task. A missing key, a
	 * non-array row or a row shorter than five numbers raises JSONException. An empty array gives
	 * an empty list.
	 */
	public static List<GeoWebCacheTask> buildTasksFromJSON(String json)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(json);

		JSONArray array = jsonObject.getJSONArray("long-array-array");

		List<GeoWebCacheTask> tasks = new ArrayList<>();

		for (int i = 0; i < array.length(); i++) {

			JSONArray taskArray = array.getJSONArray(i);

			int j = 0;

			// The row order is fixed: processed, total, third value, id, status. The third value
			// is stored as remainingTimeInS.
			long tilesProcessed = taskArray.getLong(j++);
			long totalTilesToProcess = taskArray.getLong(j++);
			long remainingTiles = taskArray.getLong(j++);
			long id = taskArray.getLong(j++);
			long statusValue = taskArray.getLong(j++);

			tasks.add(new GeoWebCacheTask(id, tilesProcessed,
					totalTilesToProcess, remainingTiles, GeoWebCacheTaskStatus
							.getStatusFromValue(statusValue)));
		}

		return tasks;
	}

}
