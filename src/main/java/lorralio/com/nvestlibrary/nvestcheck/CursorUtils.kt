package lorralio.com.nvestlibrary.nvestcheck

import android.database.Cursor

object CursorUtils {

    /**
     * Walks the rows from the first, handing out the cursor itself moved onto each row; each walk
     * starts again at the first row, wherever the cursor stood, unless the caller has moved it past
     * the last row. A null cursor gives no rows.
     */
    @JvmStatic
    fun iterate(cursor: Cursor?): Iterable<Cursor> = Iterable {
        object : Iterator<Cursor> {
            private var row = -1

            // A caller that walks the cursor past its last row itself ends the walk.
            override fun hasNext(): Boolean = cursor != null && row + 1 < cursor.count && !cursor.isAfterLast

            override fun next(): Cursor {
                if (!hasNext() || !cursor!!.moveToPosition(++row)) throw NoSuchElementException()
                return cursor
            }
        }
    }
}
