/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.util;

import java.util.Map;

public final class InitAndGetterUtil {

    private InitAndGetterUtil() {
    }

    /** The stored value, or init when there is none; init is not stored. */
    public static <K, V> V getDataOrInitFromMap(Map<K, V> map, K key, V init) {
        V value = map.get(key);
        return value == null ? init : value;
    }
}
