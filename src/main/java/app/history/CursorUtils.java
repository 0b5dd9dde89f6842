/*
 * Reads a cursor column as a string by name, returning the given default when the cursor has no
 * such column.
 */
package app.history;

import android.database.Cursor;

public abstract class CursorUtils {

    public static String getColumnString(Cursor cursor, String col, String def) {
        int index = cursor.getColumnIndex(col);
        if (index != -1) {
            return cursor.getString(index);
        }
        return def;
    }
}
