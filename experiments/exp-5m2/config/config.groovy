// The simulation runs from midnight to 11:00, so the drivers run the morning timetables.
simulationDurationInMilisec = 11 * 3600 * 1000L
