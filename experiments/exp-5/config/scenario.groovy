// The scenario of BrnoWithSmarterAgentsWithoutPopulationDeserializationDemo and
// BrnoWithSmarterAgentsWithHouseholdsWithoutPopulationDeserializationDemo (paths from the
// repository root). The map and public transport come from PostgreSQL (scripts/setup-database.sh
// loads them); serialization = "SERIALIZATION" writes them into serializationFolder, "NORMAL"
// builds them without it, anything else reads them from there.
turnOnPriceModeChoice = false
totalNumOfpupulation = 100
usingPTInPercetage = 0.9
usingCarInPercetage = 0.3
modifyGTFS = false
resultOutputFileString = "exp-5"
jdbcDriver = "org.postgresql.Driver"
jdbcURL = "jdbc:postgresql://localhost:5432/jmk_prototype"
jdbcUser = "<db-user>"
jdbcPassword = "<db-password>"
serialization = System.getProperty("serialization", "SERIALIZATION")
serializationFolder = System.getProperty("serializationFolder", "tmp/exp-5")
pathToGTFSRoutes = "data/gtfs/routes.txt"
pathToGTFSTrips = "data/gtfs/trips.txt"
pathToGTFSStopTimes = "data/gtfs/stop_times.txt"
