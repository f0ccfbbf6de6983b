package cz.ixroza.agentpolis.apgooglearth.data;

/**
 * The name an entity is shown under and its style.
 */
public class EntityGE<T extends StyleGE> {

    private final T styleGE;

    private final String entityName;

    public EntityGE(T styleGE, String entityName) {
        this.styleGE = styleGE;
        this.entityName = entityName;
    }

    public T getStyleGE() {
        return styleGE;
    }

    public String getEntityName() {
        return entityName;
    }
}
