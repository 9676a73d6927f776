package document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Stands in for androidx DocumentsContractApi19: one column of a document, read from its provider. */
public final class DocumentQueries {

    public static String queryString(Context context, Uri uri, String column, String defaultValue) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (Exception e) {
            // An unreadable document gives the default, as for a missing column.
        }
        return defaultValue;
    }
}
