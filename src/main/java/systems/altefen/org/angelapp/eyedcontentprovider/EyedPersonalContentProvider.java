/*
 * Exposes the eyedattendance table through a content provider that answers two URI shapes: the
 * whole collection, and one row picked by a numeric id. The URI matcher routes each call; query
 * first rejects projections naming columns outside a fixed list, insert accepts only the
 * collection form and returns the new row's URI, and delete and update AND the id clause with any
 * caller selection. All four operations share the one DatabaseHandler created in onCreate.
 */
package systems.altefen.org.angelapp.eyedcontentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

import systems.altefen.org.angelapp.db.DatabaseHandler;

public class EyedPersonalContentProvider extends ContentProvider {
    // database
    private DatabaseHandler database;

    // Used for the UriMacher
    private static final int ATTENDANCES = 10;
    /**
     * Codes handed back by sURIMatcher.match; they need only differ from each other and from
     * UriMatcher.NO_MATCH.
     */
    private static final int ATTENDANCE_ID = 20;

    /**
     * The matcher is registered under this same authority, so a URI carrying any other authority
     * reaches the default branches and throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "systems.altefen.org.eyeduniversity.eyedcontentprovider";

    private static final String BASE_PATH = "eyedattendances";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_PATH);

    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/eyedattendances";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/eyedattendance";

    /**
     * The bare path maps to ATTENDANCES and the path plus "/#" to ATTENDANCE_ID; "#" matches only
     * digits, so ".../eyedattendances/42" gives ATTENDANCE_ID and ".../eyedattendances/abc" gives
     * NO_MATCH.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, BASE_PATH, ATTENDANCES);
        sURIMatcher.addURI(AUTHORITY, BASE_PATH + "/#", ATTENDANCE_ID);
    }

    @Override
    public boolean onCreate() {
        // Must run before any other method, since every operation calls getWritableDatabase on
        // this handler.
        database = new DatabaseHandler(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Uisng SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Check if the caller has requested a column which does not exists
        checkColumns(projection);

        // Set the table
        queryBuilder.setTables("eyedattendance");

        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case ATTENDANCES:
                break;
            // SQLiteQueryBuilder ANDs the appended clause with the caller's selection; for
            // ".../eyedattendances/7" the row filter becomes id=7, and "#" keeps the spliced
            // segment to digits.
            case ATTENDANCE_ID:
                // adding the ID to the original query
                queryBuilder.appendWhere("id" + "="
                        + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = queryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);

        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI is accepted here; inserting at ".../eyedattendances/5" throws.
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        long id = 0;
        switch (uriType) {
            case ATTENDANCES:
                // SQLiteDatabase.insert returns -1 when the row is not written, and that value
                // then ends the returned URI.
                id = sqlDB.insert("eyedattendance", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // A new row id of 12 yields CONTENT_URI + "/12", which later query, update or delete calls
        // match as ATTENDANCE_ID.
        Uri attTransaction = Uri.parse(CONTENT_URI + "/" + id);
        return attTransaction;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case ATTENDANCES:
                rowsDeleted = sqlDB.delete("eyedattendance", selection,
                        selectionArgs);
                break;
            case ATTENDANCE_ID:
                String id = uri.getLastPathSegment();
                // Without a selection only the id clause is used; otherwise it becomes, for id 3
                // and "category=?", "id=3 and (category=?)", where the parentheses stop an OR in
                // the caller's text from widening past that row.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("eyedattendance",
                            "id" + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("eyedattendance",
                            "id" + "=" + id
                                    + " and (" + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = database.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType) {
            case ATTENDANCES:
                rowsUpdated = sqlDB.update("eyedattendance",
                        values,
                        selection,
                        selectionArgs);
                break;
            case ATTENDANCE_ID:
                String id = uri.getLastPathSegment();
                // Combines the id and caller selection exactly as delete does, with selectionArgs
                // binding only the caller's placeholders.
                if (TextUtils.isEmpty(selection)) {
                    rowsUpdated = sqlDB.update("eyedattendance",
                            values,
                            "id" + "=" + id,
                            null);
                } else {
                    rowsUpdated = sqlDB.update("eyedattendance",
                            values,
                            "id" + "=" + id
                                    + " and ("
                                    + selection + ")",
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * A null projection passes, meaning all columns; otherwise every name must exactly and
     * case-sensitively equal one of these five, so "ID" or "*" is rejected, and duplicates
     * collapse in the HashSet.
     */
    private void checkColumns(String[] projection) {
        String[] available = {
                "student_template",
                "teacher_prefect_template",
                "date_time",
                "category",
                "id"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(
                    Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(
                    Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection");
            }
        }
    }
}
