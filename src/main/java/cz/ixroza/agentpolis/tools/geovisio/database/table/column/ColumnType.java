/*
 * Column type contract: SQL name and text, geometry and text flags, value conversion before
 * binding, and the Java classes it maps from.
 */
package cz.ixroza.agentpolis.tools.geovisio.database.table.column;

public interface ColumnType {

    public String getDatabaseName();

    public String getSql();

    public boolean isGeometry();

    public boolean isString();

    public boolean hasToBeModified();

    public Object modify(Object object);

    public Class<?>[] getCorrespondingClasses();

}
