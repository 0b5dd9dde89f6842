/*
 * Describes one table column by name and Java type, with primary-key and auto-increment flags set
 * through chained setters that return the same column; TableSchema reads these to build its CREATE
 * TABLE statement.
 */
package app.history;

public class Column {

    private String name;

    private Class type;

    private boolean primaryKey = false;

    private boolean autoIncrement = false;

    public Column(String name, Class type) {
        this.name = name;
        this.type = type;
    }

    public Column autoIncrement(boolean auto) {
        autoIncrement = auto;
        return this;
    }

    public String getName() {
        return name;
    }

    public Column primaryKey(boolean primary) {
        primaryKey = primary;
        return this;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Maps the Java type to a SQLite storage class: Integer and Long give INTEGER, Float and
     * Double give REAL, byte[] gives BLOB, and String or any other type falls back to TEXT.
     */
    public String getSqlType() {
        String sqlType = "";
        if (type == Integer.class || type == Long.class) {
            sqlType = "INTEGER";
        } else if (type == Float.class || type == Double.class) {
            sqlType = "REAL";
        } else if (type == String.class) {
            sqlType = "TEXT";
        } else if (type == byte[].class) {
            sqlType = "BLOB";
        } else {
            sqlType = "TEXT";
        }

        return sqlType;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Column) {
            if (name != null) {
                return name.equals(((Column) obj).getName());
            }
        }
        return false;
    }
}
