/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.util;

public final class MemoryInformation {

    private MemoryInformation() {
    }

    /** Memory in use by the JVM, in MB. */
    public static String provideActualMemoryAllocation() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024) + " MB";
    }
}