// BrnoWithPopulationDemo's scenario (paths from the repository root).
pathToGTFSRoutes = "004_importer/data/gtfs/routes.txt"
pathToGTFSTrips = "004_importer/data/gtfs/trips.txt"
pathToGTFSStopTimes = "004_importer/data/gtfs/stop_times.txt"
// where the map, public transport model, station paths, planner data and population are written
serializationFolder = System.getProperty("serializationFolder", "tmp/exp-5m2")
