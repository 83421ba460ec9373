/*
 * Closes a cursor only if it is non-null and still open; null or already closed cursors are left
 * alone.
 */
package app.viewutil;

import android.database.Cursor;

import androidx.annotation.Nullable;

public final class CursorUtils {
    public static void closeQuietly(@Nullable final Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
