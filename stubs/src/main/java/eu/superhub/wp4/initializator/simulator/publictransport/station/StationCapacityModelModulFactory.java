/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.initializator.simulator.publictransport.station;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitModuleFactory;

/** Counts the stop events of every stop in a GTFS stop_times.txt and binds them as the station capacity model. */
public class StationCapacityModelModulFactory implements InitModuleFactory {

    private final InputStream stopTimes;

    public StationCapacityModelModulFactory(InputStream stopTimes) {
        this.stopTimes = stopTimes;
    }

    @Override
    public AbstractModule injectModule(Injector injector) {
        final Map<String, Integer> stopEvents = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stopTimes, StandardCharsets.UTF_8))) {
            List<String> header = Arrays.asList(reader.readLine().replace("\uFEFF", "").split(","));
            int stopIdColumn = header.indexOf("stop_id");
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) {
                    stopEvents.merge(line.split(",")[stopIdColumn].trim(), 1, Integer::sum);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new AbstractModule() {
            @Override
            protected void configure() {
                bind(StationCapacityModel.class).toInstance(new StationCapacityModel(stopEvents));
            }
        };
    }
}