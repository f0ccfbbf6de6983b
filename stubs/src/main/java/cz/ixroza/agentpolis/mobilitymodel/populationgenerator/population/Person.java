/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.population;

import java.io.Serializable;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.Area;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.EEconomicActivityStatus;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Education;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.Gender;
import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.enums.MaritalStatus;

/** A person of the population; the allocators fill in the attributes. */
public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String id;

    public final Area area;

    public final int age;

    public Gender gender;

    public boolean driversLicence;

    public Education education;

    public MaritalStatus maritalStatus;

    public EEconomicActivityStatus activityPattern;

    public Household household;

    public long homeNodeId = -1;

    public long workOrSchoolNodeId = -1;

    public boolean ptDiscountCard;

    public Person(String id, Area area, int age) {
        this.id = id;
        this.area = area;
        this.age = age;
    }
}