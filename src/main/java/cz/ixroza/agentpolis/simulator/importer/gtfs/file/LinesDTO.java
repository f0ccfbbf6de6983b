/*
 * Carries the imported lines, grouped by public transport type, together with each line's stops
 * keyed by line id.
 */
package cz.ixroza.agentpolis.simulator.importer.gtfs.file;

import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportLine;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PublicTransportType;

import java.util.List;
import java.util.Map;

/**
 * Lines by public transport type and the stops of each line by line id.
 */
public class LinesDTO {

	public final Map<PublicTransportType, List<PublicTransportLine>> lines;
	public final Map<String, List<PTStop>> stationsOnLines;

	/**
	 * Both maps are stored as given, not copied, so later changes made by the caller show through.
	 */
	public LinesDTO(Map<PublicTransportType, List<PublicTransportLine>> lines, Map<String, List<PTStop>> stationsOnLines) {
		this.lines = lines;
		this.stationsOnLines = stationsOnLines;
	}

}
