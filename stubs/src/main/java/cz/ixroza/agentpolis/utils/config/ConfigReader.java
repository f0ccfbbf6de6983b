/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.utils.config;

import java.net.URL;
import java.util.Map;
import groovy.util.ConfigObject;
import groovy.util.ConfigSlurper;

/** The values of a Groovy configuration file (read by Groovy's ConfigSlurper), by their dotted keys. */
public class ConfigReader {

    private final Map<?, ?> values;

    private ConfigReader(Map<?, ?> values) {
        this.values = values;
    }

    public static ConfigReader initConfigReader(URL url) throws ConfigReaderException {
        try {
            ConfigObject config = new ConfigSlurper().parse(url);
            return new ConfigReader(config.flatten());
        } catch (RuntimeException e) {
            throw new ConfigReaderException("Can't read the configuration " + url, e);
        }
    }

    /** Null when the key is not set. */
    public String getStringValueFromConfig(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getIntegerValueFromConfig(String key) {
        Number value = (Number) values.get(key);
        return value == null ? null : value.intValue();
    }

    public Long getLongValueFromConfig(String key) {
        Number value = (Number) values.get(key);
        return value == null ? null : value.longValue();
    }

    public Double getDoubleValueFromConfig(String key) {
        Number value = (Number) values.get(key);
        return value == null ? null : value.doubleValue();
    }

    public Boolean getBooleanValueFromConfig(String key) {
        return (Boolean) values.get(key);
    }
}