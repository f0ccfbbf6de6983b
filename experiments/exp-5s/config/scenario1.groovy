// BrnoWithSmarterAgentsDemo's scenario without arguments (paths from the repository root). The map,
// public transport and Brno statistics come from PostgreSQL (scripts/setup-database.sh loads them);
// serialization is SERIALIZATION, DESERIALIZATION (reads serializationFolder) or NORMAL.
visualizationName = "exp-5s"
visInterval = 60
usingPTInPercetage = 0.9
usingCarInPercetage = 0.3
seed = 1L
modifyGTFS = false
resultOutputFileString = "exp-5s"
jdbcDriver = "org.postgresql.Driver"
jdbcURL = "jdbc:postgresql://localhost:5432/jmk_prototype"
jdbcUser = "<db-user>"
jdbcPassword = "<db-password>"
serialization = System.getProperty("serialization", "SERIALIZATION")
serializationFolder = "tmp/exp-5s"
pathToGTFSRoutes = "data/gtfs/routes.txt"
pathToGTFSTrips = "data/gtfs/trips.txt"
pathToGTFSStopTimes = "data/gtfs/stop_times.txt"
cores = 2
