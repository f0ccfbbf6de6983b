package cz.ixroza.agentpolis.simulator.importer.gtfs.file;

/**
 * Decides which part of a trip id goes into a line's key.
 */
public class LineIdCreater {

	public enum ELineId {
		/**
		 * The whole trip id, so every trip is a line of its own.
		 */
		WITH_TRIP_ID;

		public String getTripId(String tripId) {
			return tripId;
		}
	}

}