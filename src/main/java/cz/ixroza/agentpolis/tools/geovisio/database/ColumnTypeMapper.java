package cz.ixroza.agentpolis.tools.geovisio.database;

import cz.ixroza.agentpolis.tools.geovisio.database.table.column.ColumnType;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps some java types into databese type and vice versa
 */
public class ColumnTypeMapper {

    /**
     * Three lookups over the same set of column types: by Java class, by enum constant name and by
     * the type's name in the database.
     */
    private final Map<Class<?>, ColumnType> correspondingClassMap = new HashMap<>();
    private final Map<String, ColumnType> nameMap = new HashMap<>();
    private final Map<String, ColumnType> databaseNameMap = new HashMap<>();

    /**
     * Constructs mapper that is empty
     */
    public ColumnTypeMapper() {
    }

    /**
     * Constructs mapper with types from the enum
     *
     * @param enumClass that contains a column types
     */
    public <T extends Enum<?> & ColumnType> ColumnTypeMapper(Class<T> enumClass) {
        // Every constant of the enum is registered in declaration order. A later constant that
        // shares a class or database name replaces the earlier entry in that map.
        T[] enumConstants = enumClass.getEnumConstants();
        for (final T t : enumConstants) {
            addColumnType(t, t.name(), t.getDatabaseName(), t.getCorrespondingClasses());
        }
    }

    /**
     * Returns map whose key is a corresponding java class and the value is its {@link ColumnType} instance. The
     * returned map is a copy, that means all the changes made by this mapper is not copied into the map.
     *
     * @return map with key as corresponding java class and value as its {@link ColumnType}
     */
    public Map<Class<?>, ColumnType> getCorrespondingClassMapCopy() {
        return new HashMap<>(correspondingClassMap);
    }

    /**
     * Returns map whose key is shortcut name of column type and the value is its {@link ColumnType} instance. The
     * returned map is a copy, that means all the changes made by this mapper is not copied into the map.
     *
     * @return map with key as shortcut name of column type and value as its {@link ColumnType}
     */
    public Map<String, ColumnType> getNameMapCopy() {
        return new HashMap<>(nameMap);
    }

    /**
     * Registering again under an existing key overwrites the previous mapping. Passing no classes
     * leaves the class map unchanged.
     */
    public void addColumnType(ColumnType columnType, String name, String databaseName,
                              Class<?>... correspondingClasses) {
        nameMap.put(name, columnType);
        databaseNameMap.put(databaseName, columnType);
        for (final Class<?> c : correspondingClasses) {
            correspondingClassMap.put(c, columnType);
        }
    }

    public ColumnType getColumnTypeFromClass(Class<?> clazz) {
        // Enums and interfaces are stored through the String column type. The mapper therefore
        // needs a mapping for String.class, otherwise null is returned here.
        if (hasToBeConvertedToString(clazz)) {
            return correspondingClassMap.get(String.class);
        } else {
            final ColumnType type = correspondingClassMap.get(clazz);
            // Only an exact class match is found, so a subclass of a registered class is rejected.
            if (type == null) {
                throw new IllegalArgumentException("ColumnType for " + clazz + " is not supported. Use toString() for"
                        + " this class and save it as String.");
            }
            return type;
        }
    }

    /**
     * Get type of column from the name of enum constant {@link ColumnType#name()}
     *
     * @param name name of enum constant {@link ColumnType#name()}
     * @return type of column
     */
    public ColumnType getColumnTypeFromName(String name) {
        // Returns null when the name is not registered.
        return nameMap.get(name);
    }

    /**
     * Get type of column from its name in the database
     *
     * @param databaseName name of the type in the database
     * @return type of column
     */
    public ColumnType getColumnTypeFromDatabaseName(String databaseName) {
        // Returns null when the database name is not registered.
        return databaseNameMap.get(databaseName);
    }

    public static boolean hasToBeConvertedToString(Class<?> clazz) {
        if (clazz.isEnum() || clazz.isInterface()) {
            return true;
        } else {
            return false;
        }
    }

}
