/*
 * Guice module that binds nothing in configure and only supplies StationZones through a provider
 * method. The zones come from the stations held by PublicTransportModel, which is fetched from the
 * injector given at construction, so that injector must be able to supply a filled model when
 * StationZones is first requested.
 */
package cz.ixroza.agentpolis.publictransport.simmodel.environment;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Provides;

import cz.ixroza.agentpolis.publictransport.simmodel.environment.model.PublicTransportModel;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.StationZones;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.Zone;
import cz.ixroza.agentpolis.publictransport.simmodel.zone.util.transform.Stations2Zones;
import cz.ixroza.agentpolis.simmodel.environment.model.publictransport.PTStop;

import java.util.Collection;
import java.util.Map;

import javax.inject.Singleton;

public class PublicTransportEnvironmentModul extends AbstractModule {

    private final Injector injector;

    public PublicTransportEnvironmentModul(Injector injector) {
        this.injector = injector;
    }

    @Override
    protected void configure() {
    }

    /**
     * Built on the first request and then shared.
     */
    @Singleton
    @Provides
    StationZones provideStationZones() {

        return new StationZones(createZones());
    }

    private Map<Long, Zone> createZones() {
        Collection<PTStop> stations = injector.getInstance(PublicTransportModel.class).getStations();
        return Stations2Zones.createZones(stations);
    }
}
