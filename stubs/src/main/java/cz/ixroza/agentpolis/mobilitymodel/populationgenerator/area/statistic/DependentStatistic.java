/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.populationgenerator.area.statistic;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/** Values by key; numeric values serve as weights to draw a key from. */
public class DependentStatistic<K, V> implements Statistic {

    private static final long serialVersionUID = 1L;

    private final Map<K, V> values = new LinkedHashMap<>();

    public void put(K key, V value) {
        values.put(key, value);
    }

    public V get(K key) {
        return values.get(key);
    }

    public Map<K, V> getValues() {
        return values;
    }

    /** A key drawn with the probability of its share of the numeric values; null when they sum to 0. */
    public K drawKey(Random random) {
        double sum = 0;
        for (V value : values.values()) {
            sum += ((Number) value).doubleValue();
        }
        double drawn = random.nextDouble() * sum;
        for (Map.Entry<K, V> entry : values.entrySet()) {
            drawn -= ((Number) entry.getValue()).doubleValue();
            if (drawn < 0) {
                return entry.getKey();
            }
        }
        return null;
    }
}