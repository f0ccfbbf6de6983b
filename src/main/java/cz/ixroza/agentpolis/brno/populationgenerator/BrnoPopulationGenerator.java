/*
 * Builds a synthetic population by calling a fixed series of Guice-resolved components from one
 * initialisation hook. Two creator calls come first, then allocators run one after another, each
 * resolved from the injector and invoked once. A filtering step sits between the
 * personal-attribute allocators and the household and location allocators.
 */
package cz.ixroza.agentpolis.brno.populationgenerator;

import com.google.inject.Injector;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.BrnoActivityPatternTypeAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.DriversLicenceAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.HighestEducationAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.HouseholdHomeNodeAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.MaritalStatusAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.RandomGenderAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.RandomPtDiscountCardAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.household.HouseholdAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.allocator.workandschoolnode.WorkAndSchoolNodeFromODAllocator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.PopulationStorage;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.creator.HouseholdCreator;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population.creator.PopulationCreator;
import cz.ixroza.agentpolis.simulator.creator.initializator.InitFactory;

/**
 * Acts as an InitFactory, so the simulator hands it the configured Guice Injector rather than the
 * class building its own dependencies.
 */
public class BrnoPopulationGenerator implements InitFactory {

    @Override
    public void initRestEnvironment(Injector injector) {
        
        // The creator calls run before any allocate call, so every allocator below starts after
        // both creators have finished.
        injector.getInstance(PopulationCreator.class).createAndAddPopulationUnitsToStorage();
        injector.getInstance(HouseholdCreator.class).createAndAddPopulationUnitsToStorage();
        // These five allocators run in this written order; reordering them changes the order their
        // effects are applied.
        injector.getInstance(RandomGenderAllocator.class).allocate();
        injector.getInstance(DriversLicenceAllocator.class).allocate();
        injector.getInstance(HighestEducationAllocator.class).allocate();
        injector.getInstance(MaritalStatusAllocator.class).allocate();
        injector.getInstance(BrnoActivityPatternTypeAllocator.class).allocate();
        
        // Runs after the five attribute allocators and before the household, home node and
        // work/school node allocators.
        filterPopulation(injector);
        
        injector.getInstance(HouseholdAllocator.class).allocate();
        injector.getInstance(HouseholdHomeNodeAllocator.class).allocate();
        injector.getInstance(WorkAndSchoolNodeFromODAllocator.class).allocate();
        
        // The discount card allocator is the final call, made after the work and school node
        // allocation.
        injector.getInstance(RandomPtDiscountCardAllocator.class).allocate();
    }

    // Only obtains the population storage; no units are removed.
    private void filterPopulation(Injector injector) {
        PopulationStorage populationStorage = injector.getInstance(PopulationStorage.class);
    }

}
