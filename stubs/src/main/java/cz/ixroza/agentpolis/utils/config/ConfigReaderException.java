/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.utils.config;

/** The configuration file can't be read. */
public class ConfigReaderException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}