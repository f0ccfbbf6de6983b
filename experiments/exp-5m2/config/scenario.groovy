// BrnoWithPopulationDemo's scenario (paths from the repository root).
pathToGTFSRoutes = "data/gtfs/routes.txt"
pathToGTFSTrips = "data/gtfs/trips.txt"
pathToGTFSStopTimes = "data/gtfs/stop_times.txt"
// where the map, public transport model, station paths, planner data and population are written
serializationFolder = System.getProperty("serializationFolder", "tmp/exp-5m2")
