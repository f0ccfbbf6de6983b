/*
 * Stand-in for the simulation engine's type of the same name (outside code that can't be had
 * here): a plain stand-in with only the members this project calls, holding and returning what it
 * is given so that the project's code runs.
 */
package eu.superhub.wp4.model.simmodel.agent.citizen.attribute;

import cz.ixroza.agentpolis.simmodel.entity.EntityType;

public enum ECitzen implements EntityType {
    CITIZEN
}