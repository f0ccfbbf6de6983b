/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.simmodel.environment.model.citymodel.attractor;

import com.google.inject.AbstractModule;

/** Binds the attractor models that were built (a model that could not be built stays unbound). */
public class AttractorModule extends AbstractModule {

    private final AttractorModel[] models;

    public AttractorModule(WorkAttractorModel work, SchoolAttractorModel school, ShopDailyAttractorModel shopDaily,
            ShopLongTermAttractorModel shopLongTerm, LeisureAttractorModel leisure, OtherAttractorModel other) {
        this.models = new AttractorModel[] {work, school, shopDaily, shopLongTerm, leisure, other};
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void configure() {
        for (AttractorModel model : models) {
            if (model != null) {
                bind((Class) model.getClass()).toInstance(model);
            }
        }
    }
}