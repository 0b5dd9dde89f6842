/*
 * Holds the version, name and table schemas for a database; the constructor copies the given
 * schemas into its own set, and a null set leaves it empty, so the field defaults only survive for
 * the tables.
 */
package app.history;

import java.util.HashSet;
import java.util.Set;

/**
 * 数据库配置
 */
public class DatabaseConfig {

    private int version = 0;

    private String name = "database";

    private Set tables = new HashSet();

    public DatabaseConfig(int version, String name, Set<TableSchema> tables) {
        this.version = version;
        this.name = name;
        if (tables != null) {
            this.tables.addAll(tables);
        }
    }

    public Set<TableSchema> getTables() {
        return tables;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
