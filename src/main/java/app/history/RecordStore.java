/*
 * Stores records in one SQLite table and runs database work on a single-thread executor. open must
 * come first: it creates the executor and queues opening the database, so tasks submitted later on
 * the same executor see it open. An insert copies each non-primary-key column's value from the
 * record and then trims the table to 300 rows, and getAllRecords blocks for a newest-first query
 * whose rows the subclass turns into records. clearHistory and deleteRecord run on the calling
 * thread and return early while the database is still null.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.netutil.Logger;
import connection.wifi.WifiConnection;
import app.net.info.NetInfo;
import nettest.core.TestResult;

public abstract class RecordStore {

    private static String tag = "CollectionBuffer";

    private ExecutorService executor;

    /**
     * Static, so shared by every store; buildTables receives it and findTable searches it, so an
     * insert writes only if a schema named like tableName ends up in this set.
     */
    private final static Set registeredTables = new HashSet();

    private DatabaseHelper dbHelper;

    private SQLiteDatabase database;

    /**
     * Empty until setTableName is called; every query, insert and delete uses it, while
     * getTableName only supplies the config name.
     */
    private String tableName = "";

    public RecordStore(Context context) {
        // Overwrites the static tag, so the last constructed store names the log lines of every
        // store.
        tag = getDatabaseName();
        DatabaseConfig config = new DatabaseConfig(getVersion(), getTableName(), buildTables(registeredTables));
        dbHelper = new DatabaseHelper(context, config);
    }

    public abstract Record parseRecord(Cursor cursor);

    public abstract Set<TableSchema> buildTables(Set<TableSchema> set);

    /**
     * Returns 0 without writing when no schema matches tableName, otherwise the row id from
     * SQLiteDatabase.insert, which is -1 on failure; values the record lacks are written as empty
     * strings.
     */
    public Future<Long> insertRecord(final Record record) {
        return executor.submit(() -> {
            long res = 0;
            TableSchema table = findTable();
            if (table != null) {
                ContentValues values = new ContentValues();
                for (Column column : table.getColumns()) {
                    if (!column.isPrimaryKey()) {
                        values.put(column.getName(), record.getValue(column.getName(), ""));
                    }
                }
                res = database.insert(tableName, null, values);
                // Trimmed inside the same task, so the count check already includes the row just
                // inserted.
                trimToLimit();
            }
            return res;
        });
    }

    public abstract Future<Long> insertAsync(final TestResult result, final NetInfo netInfo, WifiConnection wifiConnection);

    public void clearHistory() {
        if (database == null) {
            return;
        }
        database.delete(tableName, null, null);
        Logger.info(tag, "delAllHistoryRecords");
    }

    private TableSchema findTable() {
        for (Object object : registeredTables) {
            TableSchema table = (TableSchema) object;
            if (table.getTableName().equals(tableName)) {
                return table;
            }
        }
        return null;
    }

    public void setTableName(String name) {
        tableName = name;
    }

    /**
     * With an empty id every row of that testType goes, for example deleteRecord("ping", "")
     * removes all ping rows; a non-empty id narrows it to that one row, and a null id throws
     * NullPointerException.
     */
    public void deleteRecord(String testType, String id) {
        if (database == null) {
            return;
        }

        String condition = "testType=?";
        String[] args = new String[]{String.valueOf(testType)};
        if (!id.isEmpty()) {
            condition += " AND id=?";
            args = new String[]{String.valueOf(testType), id};
        }

        database.delete(tableName, condition, args);
        Logger.info(tag, "deleteIdHistory " + id);
    }

    /**
     * Keeps the table at no more than 300 rows by deleting the rows read first.
     */
    public void trimToLimit() {
        if (database == null) {
            return;
        }
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        // With 305 rows, less is 5 and the first five rows in the unordered query's order are
        // visited; each delete removes every row sharing that row's testTime, so more than five
        // rows can go when times repeat.
        if (cursor.getCount() > 300) {
            int less = cursor.getCount() - 300;
            int deletedItems = 0;
            while (cursor.moveToNext() && deletedItems != less) {
                ++deletedItems;
                String delTime = CursorUtils.getColumnString(cursor, "testTime", "");
                database.delete(tableName, "testTime=?", new String[]{String.valueOf(delTime)});
            }
        }
        cursor.close();
    }


    /**
     * Blocks the caller until the executor has run the query, and returns null before open or when
     * the task fails or the wait is interrupted.
     */
    public List<? extends Record> getAllRecords() {
        if (database == null) {
            return null;
        }

        Callable callable = new Callable<List<Record>>() {
            @Override
            public List<Record> call() {
                List<Record> records = new ArrayList();
                Cursor cursor = database.query(tableName, null, null, null, null, null, "testTime DESC");
                while (cursor.moveToNext()) {
                    Record record = parseRecord(cursor);
                    records.add(record);
                }
                cursor.close();
                return records;
            }
        };
        try {
            return (List<Record>) executor.submit(callable).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract String getTableName();

    public abstract int getVersion();

    public abstract String getDatabaseName();

    /**
     * database is assigned on the executor thread, so callers on other threads can still find it
     * null just after open returns, and the null checks then skip the work.
     */
    public void open() {
        Logger.info(tag, "start");
        executor = Executors.newSingleThreadExecutor();

        executor.submit(new Callable<SQLiteDatabase>() {
            @Override
            public SQLiteDatabase call() {
                database = dbHelper.getWritableDatabase();
                return database;
            }
        });
    }

    public void close() {
        Logger.info(tag, "stop");
        // Closed on the executor, so tasks queued before close still run on the open database.
        executor.submit(() -> dbHelper.close());
        // shutdown lets queued tasks, the helper close included, finish but rejects any later
        // submit, so insertRecord after close throws RejectedExecutionException.
        executor.shutdown();
    }
}
