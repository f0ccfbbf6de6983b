/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.travel.od;

import cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic.DependentStatistic;

/** Values by key, and all travellers by destination area id. */
public class ODStatistic<K, V> extends DependentStatistic<K, V> {

    private static final long serialVersionUID = 1L;

    private final DestinationStatistic total = new DestinationStatistic();

    public void addToTotal(String destinationAreaId, double travellers) {
        Double known = total.get(destinationAreaId);
        total.put(destinationAreaId, (known == null ? 0 : known) + travellers);
    }

    public DestinationStatistic getTotal() {
        return total;
    }
}