/*
 * Describes one SQLite table as a list of columns that subclasses add and a name they supply.
 * createTable turns the columns into a CREATE TABLE statement in the order they were added.
 * upgradeTable drops the table and recreates it, so existing rows are lost on any version change.
 */
package app.history;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表模式
 */
public abstract class TableSchema {

    private Column primaryKey = null;
    private List columns = new ArrayList();

    protected void addColumn(Column column) {
        columns.add(column);

        // Only the first primary-key column of Integer or Long type is kept here; a String primary
        // key is still added to columns and still gets PRIMARY KEY in the SQL.
        if (primaryKey == null && column.isPrimaryKey()) {
            if (column.getType() == Integer.class || column.getType() == Long.class) {
                primaryKey = column;
            }
        }
    }

    public void createTable(SQLiteDatabase database) {
        String name = getTableName();
        List<Column> cols = getColumns();

        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(name);
        builder.append(" ");
        builder.append("(");

        // Example: columns id (Integer, primary, auto-increment) and testTime (String) give CREATE
        // TABLE name (id INTEGER PRIMARY KEY AUTOINCREMENT, testTime TEXT); with no columns the
        // statement has empty parentheses, which SQLite rejects.
        for (int i = 0; i < cols.size(); ++i) {
            Column column = cols.get(i);
            String colname = column.getName();
            String sqlType = column.getSqlType();

            builder.append(colname);
            builder.append(" ");
            builder.append(sqlType);

            if (column.isPrimaryKey()) {
                builder.append(" PRIMARY KEY");

                // AUTOINCREMENT is emitted only for Integer or Long keys, since SQLite allows it
                // only on an INTEGER PRIMARY KEY.
                if (column.isAutoIncrement() && (column.getType() == Integer.class || (column.getType() == Long.class))) {
                    builder.append(" AUTOINCREMENT");
                }
            }

            if (i != cols.size() - 1) {
                builder.append(", ");
            }
        }

        builder.append(")");
        database.execSQL(builder.toString());
    }

    public void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + getTableName());
        createTable(database);
    }

    public abstract String getTableName();

    /**
     * Returns the list field itself, so callers see later additions and can change it.
     */
    public List<Column> getColumns() {
        return columns;
    }
}
