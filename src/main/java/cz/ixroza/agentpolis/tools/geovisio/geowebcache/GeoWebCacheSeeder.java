package cz.ixroza.agentpolis.tools.geovisio.geowebcache;

import cz.ixroza.agentpolis.tools.geovisio.geoserver.GeoServerConnection;
import cz.ixroza.agentpolis.tools.geovisio.visualisation.VisualisationSettings;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import nu.xom.ParsingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;
import org.geotools.ows.ServiceException;
import org.json.JSONException;

/**
 * Class - tool for seeding layers in GeoServer storage - geowebcache.
 * 
 */
public class GeoWebCacheSeeder {

	private static final Logger logger = Logger
			.getLogger(GeoWebCacheSeeder.class);

	/**
	 * This is the longest single wait between polls, in milliseconds (60 s).
	 */
	private static final int MAX_TIMEOUT = 60 * 1000;

	private final VisualisationSettings settings;

	private final int maxThreads;

	private final GeoWebCacheConnection gwc;

	public GeoWebCacheSeeder(VisualisationSettings settings, int maxThreads) {

		this.settings = settings;
		this.maxThreads = maxThreads;
		this.gwc = new GeoWebCacheConnection(settings);
	}

	/**
	 * Method creates cache of time layers.
	 * 
	 * @param seedSettings
	 * @param start
	 * @throws ServiceException
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ParsingException
	 * @throws JSONException
	 * @throws InterruptedException
	 */
	public void seedTimeLayer(GeoWebCacheOperationSettings seedSettings,
			int start) throws ServiceException, MalformedURLException,
			IOException, ParsingException, JSONException, InterruptedException {

		// Seeds time values from index start to the end in batches, so at most maxThreads tasks of
		// this layer run at once. With no time values nothing is seeded.
		String[] timeDimensionValues = new GeoServerConnection(settings)
				.getLayerTimeDimensionValues(seedSettings.layerName);

		// Number of layers to be seeded
		int layerCount = timeDimensionValues.length;
		// Position in list of phases to be seeded which is going seeded
		int currentPosition = 0;
		// Start position of seeding cycle(specified in parameter)
		int startIndex = start;
		// End position of seeding cycle
		int endIndex = Math.min(start + maxThreads, layerCount);

		// Example: 10 values, start 0, maxThreads 4. The first batch is 0-3. If 2 tasks are still
		// running, 2 are free and the next batch is 4-5. The first batch ignores tasks that were
		// already running.
		while (currentPosition < layerCount) {

			// seed phases of layer (from startIndex to endIndex) in
			// timeDimensionValues[].
			seedTimeLayer(seedSettings, startIndex, endIndex,
					timeDimensionValues);
			// Set current position
			currentPosition = endIndex;

			// Number of tasks, which can be created
			int freeTasks = getNumberOfFreeTasksOrSleepUntilFreeExist(seedSettings);
			logger.debug("Free tasks: " + freeTasks);
			logger.debug("Current position: " + currentPosition + " from "
					+ layerCount);

			// Start position of next seeding cycle
			startIndex = currentPosition;
			// End position of next seeding cycle
			endIndex = Math.min(startIndex + freeTasks, layerCount);
		}
	}

	/**
	 * Method returns number of free threads/tasks for seeding. Or sleep until
	 * some free thread exists.
	 * 
	 * @param settings
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws InterruptedException
	 */
	private int getNumberOfFreeTasksOrSleepUntilFreeExist(
			GeoWebCacheOperationSettings settings)
			throws ClientProtocolException, IOException, JSONException,
			InterruptedException {

		// Blocks until fewer than maxThreads tasks run, then returns the free count. That count is
		// at least 1 when maxThreads is positive. With maxThreads 0 or less it never returns.
		List<GeoWebCacheTask> tasks = gwc.getRunningTasks(settings.layerName);

		while (tasks.size() >= maxThreads) {

			for (GeoWebCacheTask task : tasks) {
				System.out.println(task);
			}

			long minRemainingTimeInS = getMinRemainingTime(tasks);

			logger.debug("minRemainingTime: " + minRemainingTimeInS);

			// clamp before multiplying so an unknown remaining time cannot overflow
			long sleepTime = Math.min(MAX_TIMEOUT,
					Math.min(minRemainingTimeInS, MAX_TIMEOUT / 1000) * 1000 + 1000);

			// Example: 5 s remaining gives 6000 ms. 100 s, or no known time (Long.MAX_VALUE),
			// gives 60000 ms.
			logger.debug("Sleep time: " + sleepTime);

			Thread.sleep(sleepTime);

			tasks = gwc.getRunningTasks(settings.layerName);
		}

		return maxThreads - tasks.size();
	}

	/**
	 * Negative estimates are skipped. Long.MAX_VALUE is returned when no task has a non-negative
	 * time.
	 */
	private long getMinRemainingTime(List<GeoWebCacheTask> tasks) {

		long min = Long.MAX_VALUE;
		for (GeoWebCacheTask task : tasks) {

			if (task.remainingTimeInS < 0) {
				continue;
			}
			min = Math.min(min, task.remainingTimeInS);
		}

		return min;
	}

	/**
	 * Method creates (seed) phases of layer from startIndex to endIndex in
	 * timeDimensionValues[].
	 * 
	 * @param seedSettings
	 * @param startIndex
	 * @param endIndex
	 * @param timeDimensionValues
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private void seedTimeLayer(GeoWebCacheOperationSettings seedSettings,
			int startIndex, int endIndex, String[] timeDimensionValues)
			throws ClientProtocolException, IOException {

		// endIndex is exclusive and must not exceed the array length.
		for (int i = startIndex; i < endIndex; i++) {

			gwc.seedLayerWithTimeDimension(seedSettings, timeDimensionValues[i]);
		}

	}

}
