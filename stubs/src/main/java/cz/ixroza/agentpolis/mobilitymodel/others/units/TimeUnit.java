/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package cz.ixroza.agentpolis.mobilitymodel.others.units;

public enum TimeUnit implements Unit {
    SECOND(1), MINUTE(60);

    private final double seconds;

    TimeUnit(double seconds) {
        this.seconds = seconds;
    }

    @Override
    public double getSizeInBaseUnit() {
        return seconds;
    }
}