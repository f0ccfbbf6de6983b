/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area;

import java.io.IOException;
import java.sql.SQLException;

public abstract class AreaLoader {

    protected final AreaStorage areaStorage;

    protected final AreaFactory areaFactory;

    public AreaLoader(AreaStorage areaStorage, AreaFactory areaFactory) {
        this.areaStorage = areaStorage;
        this.areaFactory = areaFactory;
    }

    public abstract void loadAreasToAreaStorage() throws IOException, ClassNotFoundException, SQLException;
}