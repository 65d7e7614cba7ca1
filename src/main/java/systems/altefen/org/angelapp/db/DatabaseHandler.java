/*
 * Keeps the app's on-device SQLite store: records for children, nannies and students, student iris
 * templates, and lookup lists of counties, wards, locations, villages, sub-villages, preferred
 * areas, nanny criteria, abuse types and submitter types. The tables are built when the helper
 * first opens the database file. On an existing file, dbTablesUpdate creates any missing tables
 * and dbUpdateDBTables adds missing columns. Each add method inserts one row, each clear method
 * deletes rows, and each get method runs one query and copies every cursor row, by position, into
 * a new entity. Student rows carry an uploaded value that getStudentInfoForUpload21 filters on and
 * updateStudentInfo changes.
 */
package systems.altefen.org.angelapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import systems.altefen.org.angelapp.entity.AbuseTypes;
import systems.altefen.org.angelapp.entity.ChildInfo;
import systems.altefen.org.angelapp.entity.County;
import systems.altefen.org.angelapp.entity.Location;
import systems.altefen.org.angelapp.entity.NannyCriteria;
import systems.altefen.org.angelapp.entity.NannyInfo;
import systems.altefen.org.angelapp.entity.PreferredArea;
import systems.altefen.org.angelapp.entity.StudentInfo;
import systems.altefen.org.angelapp.entity.StudentIris;
import systems.altefen.org.angelapp.entity.SubVillage;
import systems.altefen.org.angelapp.entity.SubmitterTypes;
import systems.altefen.org.angelapp.entity.Village;
import systems.altefen.org.angelapp.entity.Ward;

/**
 * One instance stands for one database file. Each method fetches the database itself through
 * getReadableDatabase or getWritableDatabase instead of keeping it in a field, so any method can
 * be called first.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "eyedPersonalManager";
    /**
     * Context given at construction; the same context goes to SQLiteOpenHelper, which uses it to
     * locate the database file.
     */
    private Context context;
    private static final String STATUS_IN = "CI";
    private static final String STATUS_OUT = "CO";


    /**
     * Passes the fixed name and version with no cursor factory. The file is not opened here but on
     * the first getReadableDatabase or getWritableDatabase call, and that is when onCreate or
     * onUpgrade runs.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // onCreate is also called from onUpgrade, so each table is dropped before it is created;
        // without the DROP, CREATE TABLE on a table that already exists would throw. Through
        // onUpgrade, this drops every table and its rows whenever DATABASE_VERSION is raised.
        db.execSQL("DROP TABLE IF EXISTS childInfo");
        // id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid. Inserts that leave it out get
        // the next number, and it is never null, which the readers' Integer.parseInt on column 0
        // relies on. Every other column is TEXT, including dates and photos.
        String CREATE_CHILDINFO_TABLE = "CREATE TABLE childInfo(id INTEGER PRIMARY KEY,allergy TEXT,birthdate TEXT,bloodgroup TEXT,gender TEXT,guardian_email TEXT,guardian_name TEXT,guardian_phone TEXT,insurer TEXT,kin_phone TEXT,left_eye TEXT,names TEXT,nhif_number TEXT,policy_number TEXT,right_eye TEXT,school TEXT,tag_serial TEXT,town TEXT,record_id TEXT,photo TEXT)";
        db.execSQL(CREATE_CHILDINFO_TABLE);

        db.execSQL("DROP TABLE IF EXISTS nanny");
        // Nanny rows are keyed for lookups by record_id, the column that getNannyInfoForUpdate,
        // updateNannyInfoOnUpdate and clearNannyByRecordID all match on.
        String CREATE_NANNY_TABLE = "CREATE TABLE nanny(id INTEGER PRIMARY KEY,back_photo TEXT,email_address TEXT,front_photo TEXT,id_number TEXT,fnames TEXT,passport_photo TEXT,mobile_phone TEXT,record_id TEXT)";
        db.execSQL(CREATE_NANNY_TABLE);

        db.execSQL("DROP TABLE IF EXISTS users");
        String CREATE_USERS_TABLE = "CREATE TABLE users(id INTEGER PRIMARY KEY,user_pass TEXT,full_names TEXT,user_role TEXT,date_time TEXT)";
        db.execSQL(CREATE_USERS_TABLE);

        db.execSQL("DROP TABLE IF EXISTS nanny_criteria");
        // Each lookup table from here to preferred_area holds a code and a display name. The place
        // tables also hold the code of their parent, which the filtered getters select on.
        String CREATE_NANNY_CRITERIA_TABLE = "CREATE TABLE nanny_criteria(id INTEGER PRIMARY KEY,criteria_code TEXT,criteria_name TEXT)";
        db.execSQL(CREATE_NANNY_CRITERIA_TABLE);

        db.execSQL("DROP TABLE IF EXISTS county");
        String CREATE_COUNTY_TABLE = "CREATE TABLE county(id INTEGER PRIMARY KEY,county_code TEXT,county_name TEXT)";
        db.execSQL(CREATE_COUNTY_TABLE);

        db.execSQL("DROP TABLE IF EXISTS ward");
        // ward_constituency holds the parent constituency code that getWardByConstituency filters
        // by.
        String CREATE_WARD_TABLE = "CREATE TABLE ward(id INTEGER PRIMARY KEY,ward_code TEXT,ward_name TEXT,ward_constituency TEXT)";
        db.execSQL(CREATE_WARD_TABLE);

        db.execSQL("DROP TABLE IF EXISTS location");
        String CREATE_LOCATION_TABLE = "CREATE TABLE location(id INTEGER PRIMARY KEY,location_code TEXT,location_name TEXT,location_constituency TEXT,location_county TEXT,location_ward TEXT)";
        db.execSQL(CREATE_LOCATION_TABLE);

        db.execSQL("DROP TABLE IF EXISTS village");
        // This statement has no village_location column, but addVillage writes it and every
        // village query selects it. dbUpdateDBTables adds the column with ALTER TABLE, so it must
        // run on this database before those methods can use that column.
        String CREATE_VILLAGE_TABLE = "CREATE TABLE village(id INTEGER PRIMARY KEY,village_code TEXT,village_name TEXT,village_ward TEXT)";
        db.execSQL(CREATE_VILLAGE_TABLE);

        db.execSQL("DROP TABLE IF EXISTS sub_village");
        // sub_village_village holds the code of the parent village and is the filter column for
        // getSubVillageByVillage.
        String CREATE_SUB_VILLAGE_TABLE = "CREATE TABLE sub_village(id INTEGER PRIMARY KEY,sub_village_code TEXT,sub_village_name TEXT,sub_village_village TEXT)";
        db.execSQL(CREATE_SUB_VILLAGE_TABLE);

        db.execSQL("DROP TABLE IF EXISTS abuse_types");
        String CREATE_ABUSE_TYPES_TABLE = "CREATE TABLE abuse_types(id INTEGER PRIMARY KEY,abuse_code TEXT,abuse_name TEXT)";
        db.execSQL(CREATE_ABUSE_TYPES_TABLE);

        db.execSQL("DROP TABLE IF EXISTS submitter_types");
        // All four data columns are TEXT. getSubmitterTypes and addSubmitterTypes address them by
        // name, so the order in which they are declared does not affect either method.
        String CREATE_SUBMITTER_TYPES_TABLE = "CREATE TABLE submitter_types(id INTEGER PRIMARY KEY,submitter_record_id TEXT,submitter_name TEXT,submitter_description TEXT,require_code TEXT)";
        db.execSQL(CREATE_SUBMITTER_TYPES_TABLE);

        db.execSQL("DROP TABLE IF EXISTS preferred_area");
        // county_name lets getPreferredAreaByCounty filter areas by the county's name text rather
        // than by a code.
        String CREATE_PREFERRED_AREA_TABLE = "CREATE TABLE preferred_area(id INTEGER PRIMARY KEY,area_code TEXT,area_name TEXT,county_name TEXT)";
        db.execSQL(CREATE_PREFERRED_AREA_TABLE);

        db.execSQL("DROP TABLE IF EXISTS studentInfo");
        // uploaded has TEXT affinity, so a numeric value put into it is stored as text, and the
        // upload query's comparison with the string "0" still matches a stored 0.
        String CREATE_STUDENTINFO_TABLE = "CREATE TABLE studentInfo(id INTEGER PRIMARY KEY, TEXT,email_address TEXT,phone TEXT,gender TEXT,bdate TEXT,fnames TEXT,recordId TEXT,uploaded TEXT,pPhoto TEXT)";
        db.execSQL(CREATE_STUDENTINFO_TABLE);

        db.execSQL("DROP TABLE IF EXISTS studentIris");
        // Holds one row per stored iris template, tied to a student by recordId. Several rows may
        // share a recordId, which is why getStudentIrisByRecordid returns a list.
        String CREATE_STUDENTIRIS_TABLE = "CREATE TABLE studentIris(id INTEGER PRIMARY KEY,recordId TEXT,student_template TEXT)";
        db.execSQL(CREATE_STUDENTIRIS_TABLE);

        db.execSQL("DROP TABLE IF EXISTS eyedattendance");
        String CREATE_EYEDATTENDANCE_TABLE = "CREATE TABLE eyedattendance(id INTEGER PRIMARY KEY,student_template TEXT,teacher_prefect_template TEXT,date_time TEXT,category TEXT)";
        db.execSQL(CREATE_EYEDATTENDANCE_TABLE);

    }


    /**
     * Creates any table that does not exist yet and leaves existing tables and their rows
     * untouched, because IF NOT EXISTS makes each statement a no-op for a table that is already
     * there. It does not add columns to an existing table; dbUpdateDBTables does that, and its
     * ALTERs need these tables to exist first.
     */
    public void dbTablesUpdate(Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        String CREATE_CHILDINFO_TABLE = "CREATE TABLE IF NOT EXISTS childInfo(id INTEGER PRIMARY KEY,allergy TEXT,birthdate TEXT,bloodgroup TEXT,gender TEXT,guardian_email TEXT,guardian_name TEXT,guardian_phone TEXT,insurer TEXT,kin_phone TEXT,left_eye TEXT,names TEXT,nhif_number TEXT,policy_number TEXT,right_eye TEXT,school TEXT,tag_serial TEXT,town TEXT,record_id TEXT,photo TEXT)";
        db.execSQL(CREATE_CHILDINFO_TABLE);

        String CREATE_NANNY_TABLE = "CREATE TABLE IF NOT EXISTS nanny(id INTEGER PRIMARY KEY,back_photo TEXT,email_address TEXT,front_photo TEXT,id_number TEXT,fnames TEXT,passport_photo TEXT,mobile_phone TEXT,record_id TEXT)";
        db.execSQL(CREATE_NANNY_TABLE);

        String CREATE_USERS_TABLE = "CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY,user_pass TEXT,full_names TEXT,user_role TEXT,date_time TEXT)";
        db.execSQL(CREATE_USERS_TABLE);

        String CREATE_NANNY_CRITERIA_TABLE = "CREATE TABLE IF NOT EXISTS nanny_criteria(id INTEGER PRIMARY KEY,criteria_code TEXT,criteria_name TEXT)";
        db.execSQL(CREATE_NANNY_CRITERIA_TABLE);

        String CREATE_COUNTY_TABLE = "CREATE TABLE IF NOT EXISTS county(id INTEGER PRIMARY KEY,county_code TEXT,county_name TEXT)";
        db.execSQL(CREATE_COUNTY_TABLE);

        String CREATE_WARD_TABLE = "CREATE TABLE IF NOT EXISTS ward(id INTEGER PRIMARY KEY,ward_code TEXT,ward_name TEXT,ward_constituency TEXT)";
        db.execSQL(CREATE_WARD_TABLE);

        String CREATE_LOCATION_TABLE = "CREATE TABLE IF NOT EXISTS location(id INTEGER PRIMARY KEY,location_code TEXT,location_name TEXT,location_constituency TEXT,location_county TEXT,location_ward TEXT)";
        db.execSQL(CREATE_LOCATION_TABLE);

        String CREATE_VILLAGE_TABLE = "CREATE TABLE IF NOT EXISTS village(id INTEGER PRIMARY KEY,village_code TEXT,village_name TEXT,village_ward TEXT)";
        db.execSQL(CREATE_VILLAGE_TABLE);

        String CREATE_SUB_VILLAGE_TABLE = "CREATE TABLE IF NOT EXISTS sub_village(id INTEGER PRIMARY KEY,sub_village_code TEXT,sub_village_name TEXT,sub_village_village TEXT)";
        db.execSQL(CREATE_SUB_VILLAGE_TABLE);

        String CREATE_ABUSE_TYPES_TABLE = "CREATE TABLE IF NOT EXISTS abuse_types(id INTEGER PRIMARY KEY,abuse_code TEXT,abuse_name TEXT)";
        db.execSQL(CREATE_ABUSE_TYPES_TABLE);

        String CREATE_SUBMITTER_TYPES_TABLE = "CREATE TABLE IF NOT EXISTS submitter_types(id INTEGER PRIMARY KEY,submitter_name TEXT,submitter_record_id TEXT,submitter_description TEXT,require_code TEXT)";
        db.execSQL(CREATE_SUBMITTER_TYPES_TABLE);

        String CREATE_PREFERRED_AREA_TABLE = "CREATE TABLE IF NOT EXISTS preferred_area(id INTEGER PRIMARY KEY,area_code TEXT,area_name TEXT,county_name TEXT)";
        db.execSQL(CREATE_PREFERRED_AREA_TABLE);

        String CREATE_STUDENTINFO_TABLE = "CREATE TABLE IF NOT EXISTS studentInfo(id INTEGER PRIMARY KEY, TEXT,email_address TEXT,phone TEXT,gender TEXT,bdate TEXT,fnames TEXT,recordId TEXT,uploaded TEXT,pPhoto TEXT)";
        db.execSQL(CREATE_STUDENTINFO_TABLE);

        String CREATE_STUDENTIRIS_TABLE = "CREATE TABLE IF NOT EXISTS studentIris(id INTEGER PRIMARY KEY,recordId TEXT,student_template TEXT)";
        db.execSQL(CREATE_STUDENTIRIS_TABLE);

        String CREATE_EYEDATTENDANCE_TABLE = "CREATE TABLE IF NOT EXISTS eyedattendance(id INTEGER PRIMARY KEY,student_template TEXT,teacher_prefect_template TEXT,date_time TEXT,category TEXT)";
        db.execSQL(CREATE_EYEDATTENDANCE_TABLE);
    }

    /**
     * Returns the childInfo rows whose record_id equals code. The list is usually zero or one
     * long, but record_id has no uniqueness constraint, so duplicates all come back; an empty list
     * means no match.
     */
    public List<ChildInfo> getChildInfoForUpdate(String code) {
        List<ChildInfo> attendants = new ArrayList<ChildInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The projection order fixes each value's cursor index: 0 id, 1 names, 2 gender, 3
        // birthdate, and so on up to 18 record_id and 19 nhif_number. The ChildInfo constructor
        // below takes them in exactly that order, so the two lists must be changed together. code
        // is bound as a selection argument, not joined into the SQL.
        Cursor cursor = db.query("childInfo", new String[]{"id", "names", "gender", "birthdate","guardian_name","guardian_phone","guardian_email","school","town","tag_serial","kin_phone","bloodgroup","allergy","insurer","policy_number","right_eye","left_eye","photo","record_id","nhif_number"}, "record_id=?",new String[] { code }, null , null, null, null);
        // moveToFirst returns false on an empty result. The do-while reads the current row before
        // advancing, so it is entered only when at least one row exists.
        if (cursor.moveToFirst()) {
            do {
                // id is read as text and parsed. As a rowid alias it is never null, so parseInt
                // always gets a digit string; for example "12" yields 12.
                ChildInfo attendant = new ChildInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4),cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19));
                attendants.add(attendant);
            } while (cursor.moveToNext());
        }
        // Closing the cursor frees its row window. The database stays open for later calls.
        cursor.close();
        return attendants;
    }

    /**
     * Returns the nanny rows with the given record_id. Index 0 is id, 1 passport_photo, 2
     * front_photo, 3 back_photo, 4 fnames, 5 id_number, 6 mobile_phone, 7 email_address and 8
     * record_id, and NannyInfo receives them in that order.
     */
    public List<NannyInfo> getNannyInfoForUpdate(String code) {
        List<NannyInfo> ninfo = new ArrayList<NannyInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("nanny", new String[]{"id", "passport_photo", "front_photo", "back_photo","fnames","id_number","mobile_phone","email_address","record_id"}, "record_id=?",new String[] { code }, null , null, null, null);
        if (cursor.moveToFirst()) {
            do {
                NannyInfo ninf = new NannyInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4),cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),cursor.getString(8));
                ninfo.add(ninf);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ninfo;
    }

    /**
     * Reads every childInfo row with no filter and no ORDER BY, so rows come in whatever order
     * SQLite scans them. The column mapping is the same as in getChildInfoForUpdate.
     */
    public List<ChildInfo> getAllChildInfoForUpdate() {
        List<ChildInfo> attendants = new ArrayList<ChildInfo>();
        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("childInfo", new String[]{"id", "names", "gender", "birthdate","guardian_name","guardian_phone","guardian_email","school","town","tag_serial","kin_phone","bloodgroup","allergy","insurer","policy_number","right_eye","left_eye","photo","record_id","nhif_number"}, null,null, null , null, null, null);
        if (cursor.moveToFirst()) {
            do {
                ChildInfo attendant = new ChildInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4),cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getString(11),
                        cursor.getString(12), cursor.getString(13),cursor.getString(14),cursor.getString(15),cursor.getString(16),cursor.getString(17),cursor.getString(18),cursor.getString(19));
                attendants.add(attendant);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return attendants;
    }

    /**
     * Reads every nanny row, unordered, with the same index mapping as getNannyInfoForUpdate.
     */
    public List<NannyInfo> getAllNannyInfoForUpdate() {
        List<NannyInfo> ninfo = new ArrayList<NannyInfo>();
        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("nanny", new String[]{"id", "passport_photo", "front_photo", "back_photo","fnames","id_number","mobile_phone","email_address","record_id"}, null,null, null , null, null, null);
        if (cursor.moveToFirst()) {
            do {
                NannyInfo ninf = new NannyInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4),cursor.getString(5),
                        cursor.getString(6), cursor.getString(7),cursor.getString(8));
                ninfo.add(ninf);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ninfo;
    }

    /**
     * Inserts one childInfo row. id is left out, so SQLite assigns the next rowid. The row id that
     * insert returns, or -1 on failure, is not passed back to the caller.
     */
    public void addChildInfo(ChildInfo ci, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("allergy", ci.get_allergy());
        values.put("birthdate", ci.get_birthdate());
        values.put("bloodgroup", ci.get_bloodgroup());
        values.put("gender", ci.get_gender());
        values.put("guardian_name", ci.get_guardian_name());
        values.put("guardian_email", ci.get_guardian_email());
        values.put("guardian_phone", ci.get_guardian_phone());
        values.put("insurer", ci.get_insurer());
        values.put("kin_phone", ci.get_kin_phone());
        values.put("left_eye", ci.get_left_eye());
        values.put("names", ci.get_name());
        values.put("policy_number", ci.get_policy_number());
        values.put("nhif_number", ci.get_nhif_number());
        values.put("right_eye", ci.get_right_eye());
        values.put("school", ci.get_school());
        values.put("tag_serial", ci.get_tag_serial());
        values.put("town", ci.get_town());
        values.put("photo", ci.get_photo());
        // record_id is the key the ForUpdate methods match on. Nothing here checks for an existing
        // row with the same record_id, so adding the same child twice stores two rows.
        values.put("record_id", ci.get_recordid());


        // Inserting Row
        db.insert("childInfo", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Inserts one nanny row with a fresh rowid. As with addChildInfo, a repeated record_id creates
     * a second row instead of replacing the first.
     */
    public void addNannyInfo(NannyInfo ninfo, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("back_photo", ninfo.get_back_photo());
        values.put("email_address", ninfo.get_email());
        values.put("front_photo", ninfo.get_front_photo());
        values.put("id_number", ninfo.get_id_number());
        values.put("fnames", ninfo.get_names());
        values.put("passport_photo", ninfo.get_passport_photo());
        values.put("mobile_phone", ninfo.get_phone());
        values.put("record_id", ninfo.get_record_id());

        // Inserting Row
        db.insert("nanny", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }
    /**
     * Overwrites every column except id and record_id on the childInfo rows whose record_id equals
     * recordId. It returns how many rows changed: 0 means no row had that record id, and nothing
     * is inserted in that case.
     */
    public int updateChildInfoOnUpdate(ChildInfo childInfo, String recordId, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("allergy", childInfo.get_allergy());
        values.put("birthdate", childInfo.get_birthdate());
        values.put("bloodgroup", childInfo.get_bloodgroup());
        values.put("gender", childInfo.get_gender());
        values.put("guardian_name", childInfo.get_guardian_name());
        values.put("guardian_email", childInfo.get_guardian_email());
        values.put("guardian_phone", childInfo.get_guardian_phone());
        values.put("insurer", childInfo.get_insurer());
        values.put("kin_phone", childInfo.get_kin_phone());
        values.put("left_eye", childInfo.get_left_eye());
        values.put("names", childInfo.get_name());
        values.put("policy_number", childInfo.get_policy_number());
        values.put("nhif_number", childInfo.get_nhif_number());
        values.put("right_eye", childInfo.get_right_eye());
        values.put("school", childInfo.get_school());
        values.put("tag_serial", childInfo.get_tag_serial());
        values.put("town", childInfo.get_town());
        values.put("photo", childInfo.get_photo());

        // update returns the number of rows matched. record_id is both the match key and absent
        // from values, so it keeps its stored value.
        return db.update("childInfo", values,"record_id" + " = ?", new String[]{recordId});
    }

    /**
     * Overwrites the nanny rows matched by recordId and returns how many rows changed; 0 means no
     * match.
     */
    public int updateNannyInfoOnUpdate(NannyInfo ninfo, String recordId, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("back_photo", ninfo.get_back_photo());
        values.put("email_address", ninfo.get_email());
        values.put("front_photo", ninfo.get_front_photo());
        values.put("id_number", ninfo.get_id_number());
        values.put("fnames", ninfo.get_names());
        values.put("passport_photo", ninfo.get_passport_photo());
        values.put("mobile_phone", ninfo.get_phone());
        // record_id is written too, taken from ninfo. If ninfo's record id differs from recordId,
        // the row moves to the new key, and later lookups by the old key find nothing.
        values.put("record_id", ninfo.get_record_id());

        return db.update("nanny", values, "record_id" + " = ?", new String[] { recordId });
    }


    /**
     * Returns all studentInfo rows, unfiltered. Index 0 is id, 1 email_address, 2 phone, 3 gender,
     * 4 bdate, 5 fnames, 6 recordId, 7 uploaded and 8 pPhoto, passed to StudentInfo in that order;
     * every student reader here uses this mapping.
     */
    public List<StudentInfo> getAllStudentInfoUp(Context context) {
        List<StudentInfo> contacts = new ArrayList<StudentInfo>();
        // Select All Query
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("studentInfo", new String[]{"id", "email_address","phone", "gender", "bdate", "fnames", "recordId", "uploaded", "pPhoto"}, null,
                null, null , null, null, null);
        if (cursor.moveToFirst()) {
            do {
                StudentInfo contact = new StudentInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6),cursor.getString(7), cursor.getString(8));
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contacts;
    }


    /**
     * Returns the next upload batch: at most five rows whose uploaded text is "0", lowest id
     * first. With uploaded "0" on ids 3, 7, 9, 12, 15 and 20, it returns 3, 7, 9, 12 and 15. Once
     * updateStudentInfo gives one of them another uploaded value, the next call skips that row and
     * 20 joins the batch.
     */
    public List<StudentInfo> getStudentInfoForUpload21(Context context) {
        List<StudentInfo> contacts = new ArrayList<StudentInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The limit is passed as the string "5", the form that SQLiteDatabase.query takes. "id
        // ASC" puts the oldest rowids first, so rows leave the queue in roughly the order they
        // were added.
        Cursor cursor = db.query("studentInfo", new String[]{"id", "email_address","phone", "gender", "bdate", "fnames", "recordId", "uploaded", "pPhoto"}, "uploaded=?", new String[]{"0"},
                null, null, "id ASC", "5" );
        if (cursor.moveToFirst()) {
            do {
                StudentInfo contact = new StudentInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6),cursor.getString(7), cursor.getString(8));
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contacts;
    }



    /**
     * Matches on phone rather than recordId, so every student row with exactly that phone text is
     * returned. An empty list means none was found.
     */
    public List<StudentInfo> getStudentInfoForUpdate(String phone) {
        List<StudentInfo> contacts = new ArrayList<StudentInfo>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("studentInfo", new String[]{"id", "email_address","phone", "gender", "bdate", "fnames", "recordId", "uploaded", "pPhoto"}, "phone=?",new String[] { phone }, null , null, null, null);
        if (cursor.moveToFirst()) {
            do {
                StudentInfo contact = new StudentInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getString(6),cursor.getString(7), cursor.getString(8));
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contacts;
    }


    /**
     * Reads every template row with SELECT *, so the indexes follow the table's declared column
     * order: 0 id, 1 recordId, 2 student_template.
     */
    public List<StudentIris> getAllStudentIris(Context context) {
        List<StudentIris> contactList = new ArrayList<StudentIris>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + "studentIris";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                StudentIris contact = new StudentIris();
                // Fills the entity through its setters instead of the three-argument constructor
                // used in getStudentIrisByRecordid; both give the same three values.
                contact.set_id(Integer.parseInt(cursor.getString(0)));
                contact.set_student_record_id(cursor.getString(1));
                contact.set_student_template(cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns every template stored for one student recordId, in no set order. The list is empty
     * when the student has none.
     */
    public List<StudentIris> getStudentIrisByRecordid(String recordid, Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<StudentIris> contactList = new ArrayList<StudentIris>();
        Cursor cursor = db.query("studentIris", new String[]{"id", "recordId", "student_template"},
                "recordId=?", new String[]{recordid}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                StudentIris contact = new StudentIris(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns all nanny_criteria rows, unordered, as id, criteria_code and criteria_name.
     */
    public List<NannyCriteria> getNannyCriteria(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<NannyCriteria> contactList = new ArrayList<NannyCriteria>();
        Cursor cursor = db.query("nanny_criteria", new String[]{"id", "criteria_code", "criteria_name"},
                null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                NannyCriteria contact = new NannyCriteria(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1),
                        cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns every preferred area sorted by area_name. ORDER BY uses SQLite's default BINARY
     * collation, which compares bytes, so capitals sort before lower case and "Zeta" comes before
     * "alpha".
     */
    public List<PreferredArea> getPreferredArea(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<PreferredArea> contactList = new ArrayList<PreferredArea>();
        Cursor cursor = db.query("preferred_area", new String[]{"id", "area_code", "area_name", "county_name"},
                null, null, null, null, "area_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                PreferredArea contact = new PreferredArea(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the areas whose county_name equals the argument exactly. The comparison is
     * case-sensitive, so "Nairobi" does not match "nairobi".
     */
    public List<PreferredArea> getPreferredAreaByCounty(String county_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<PreferredArea> contactList = new ArrayList<PreferredArea>();
        Cursor cursor = db.query("preferred_area", new String[]{"id", "area_code", "area_name", "county_name"},
                "county_name=?", new String[]{county_name}, null, null, "area_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                PreferredArea contact = new PreferredArea(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the wards whose ward_constituency holds the given code, the parent value stored by
     * addWard, sorted by ward name.
     */
    public List<Ward> getWardByConstituency(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Ward> contactList = new ArrayList<Ward>();
        Cursor cursor = db.query("ward", new String[]{"id", "ward_code", "ward_name", "ward_constituency"},
                "ward_constituency=?", new String[]{code}, null, null, "ward_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Ward contact = new Ward(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the locations under one constituency code. The projection puts location_ward at
     * index 4 and location_county at 5, and the Location constructor takes them positionally in
     * that order.
     */
    public List<Location> getLocationByConstituency(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Location> contactList = new ArrayList<Location>();
        Cursor cursor = db.query("location", new String[]{"id", "location_code", "location_name", "location_constituency","location_ward","location_county"},
                "location_constituency=?", new String[]{code}, null, null, "location_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Location contact = new Location(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the villages whose village_ward holds the given code. The projection names
     * village_location, so this query throws an SQLiteException until dbUpdateDBTables has added
     * that column.
     */
    public List<Village> getVillageByWard(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Village> contactList = new ArrayList<Village>();
        Cursor cursor = db.query("village", new String[]{"id", "village_code", "village_name", "village_ward", "village_location"},
                "village_ward=?", new String[]{code}, null, null, "village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Village contact = new Village(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Same query as getVillageByWard but filtered on village_location. Only villages inserted with
     * a location code are found; rows whose village_location is null never equal the argument.
     */
    public List<Village> getVillageByLocation(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Village> contactList = new ArrayList<Village>();
        Cursor cursor = db.query("village", new String[]{"id", "village_code", "village_name", "village_ward", "village_location"},
                "village_location=?", new String[]{code}, null, null, "village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Village contact = new Village(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the sub-villages whose sub_village_village holds the given village code, sorted by
     * name.
     */
    public List<SubVillage> getSubVillageByVillage(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SubVillage> contactList = new ArrayList<SubVillage>();
        Cursor cursor = db.query("sub_village", new String[]{"id", "sub_village_code", "sub_village_name", "sub_village_village"},
                "sub_village_village=?", new String[]{code}, null, null, "sub_village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                SubVillage contact = new SubVillage(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns the full county list, ordered by county_name, as id, county_code and county_name.
     */
    public List<County> getCounty(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<County> contactList = new ArrayList<County>();
        Cursor cursor = db.query("county", new String[]{"id", "county_code", "county_name"},
                null, null, null, null, "county_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                County contact = new County(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns all abuse types sorted by abuse_name, as id, abuse_code and abuse_name.
     */
    public List<AbuseTypes> getAbuseTypes(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<AbuseTypes> contactList = new ArrayList<AbuseTypes>();
        Cursor cursor = db.query("abuse_types", new String[]{"id", "abuse_code", "abuse_name"},
                null, null, null, null, "abuse_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                AbuseTypes contact = new AbuseTypes(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns every ward regardless of constituency, sorted by name, with the same mapping as
     * getWardByConstituency.
     */
    public List<Ward> getWard(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Ward> contactList = new ArrayList<Ward>();
        Cursor cursor = db.query("ward", new String[]{"id", "ward_code", "ward_name", "ward_constituency"},
                null, null, null, null, "ward_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Ward contact = new Ward(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns every location, sorted by name, with the same column mapping as
     * getLocationByConstituency.
     */
    public List<Location> getLocation(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Location> contactList = new ArrayList<Location>();
        Cursor cursor = db.query("location", new String[]{"id", "location_code", "location_name", "location_constituency", "location_ward", "location_county"},
                null, null, null, null, "location_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Location contact = new Location(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Matches location_code, the code stored by addLocation, not the rowid in id. The sort only
     * matters when several rows share that code.
     */
    public List<Location> getLocationByID(String locationCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Location> contactList = new ArrayList<Location>();
        Cursor cursor = db.query("location", new String[]{"id", "location_code", "location_name", "location_constituency", "location_ward", "location_county"},
                "location_code=?", new String[]{locationCode}, null, null, "location_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Location contact = new Location(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns all villages sorted by name. Like every village query here, it selects
     * village_location and so needs that column to exist.
     */
    public List<Village> getVillage(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Village> contactList = new ArrayList<Village>();
        Cursor cursor = db.query("village", new String[]{"id", "village_code", "village_name", "village_ward", "village_location"},
                null, null, null, null, "village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Village contact = new Village(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Matches village_code. It returns a list because nothing makes the code unique in the table.
     */
    public List<Village> getVillageByID(String villageCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Village> contactList = new ArrayList<Village>();
        Cursor cursor = db.query("village", new String[]{"id", "village_code", "village_name", "village_ward", "village_location"},
                "village_code=?", new String[]{villageCode}, null, null, "village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                Village contact = new Village(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns all sub-villages sorted by name, as id, code, name and parent village code.
     */
    public List<SubVillage> getSubVillage(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SubVillage> contactList = new ArrayList<SubVillage>();
        Cursor cursor = db.query("sub_village", new String[]{"id", "sub_village_code", "sub_village_name", "sub_village_village"},
                null, null, null, null, "sub_village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                SubVillage contact = new SubVillage(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Matches sub_village_code, not the rowid.
     */
    public List<SubVillage> getSubVillageByID(String subvillageCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SubVillage> contactList = new ArrayList<SubVillage>();
        Cursor cursor = db.query("sub_village", new String[]{"id", "sub_village_code", "sub_village_name", "sub_village_village"},
                "sub_village_code=?", new String[]{subvillageCode}, null, null, "sub_village_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                SubVillage contact = new SubVillage(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns all submitter types sorted by submitter_name. Index 0 is id, 1 submitter_record_id,
     * 2 submitter_name, 3 submitter_description and 4 require_code.
     */
    public List<SubmitterTypes> getSubmitterTypes(Context context) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<SubmitterTypes> contactList = new ArrayList<SubmitterTypes>();
        Cursor cursor = db.query("submitter_types", new String[]{"id", "submitter_record_id", "submitter_name", "submitter_description","require_code"},
                null, null, null, null, "submitter_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                SubmitterTypes contact = new SubmitterTypes(Integer.parseInt(cursor.getString(0)),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4));
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }


    /**
     * Writes only the uploaded column, on the row whose id equals studentInfo's id; String.valueOf
     * turns that id into the bound text. It returns the number of rows changed, 0 if the id no
     * longer exists. A value other than "0" takes the row out of getStudentInfoForUpload21's
     * batches.
     */
    public int updateStudentInfo(StudentInfo studentInfo, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uploaded", studentInfo.get_uploaded());

        // updating row
        return db.update("studentInfo", values, "id" + " = ?",
                new String[] { String.valueOf(studentInfo.get_id()) });
    }

    /**
     * Deletes the student's studentInfo rows and then, through clearStudentIrisByStudentId, the
     * template rows with the same recordId, so no template row is left pointing at the removed
     * student.
     */
    public void clearStudentRecordIdInfo(String recordId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("studentInfo", "recordId = ?",
                new String[] { recordId });
        clearStudentIrisByStudentId(recordId);
        db.close();
    }

    /**
     * Deletes every template row with this recordId. For a String argument, String.valueOf gives
     * the same text back; for null it gives "null".
     */
    public void clearStudentIrisByStudentId(String recordId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("studentIris", "recordId = ?",
                new String[] { String.valueOf(recordId) });
        db.close();
    }

    /**
     * Removes every nanny row with this record_id, not just one of them.
     */
    public void clearNannyByRecordID(String recordId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("nanny", "record_id = ?",
                new String[] { String.valueOf(recordId) });
        db.close();
    }

    /**
     * A null where clause deletes all rows. With no AUTOINCREMENT on id, the next insert into the
     * emptied table gets id 1 again.
     */
    public void clearPreferredArea() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("preferred_area", null,
                null);
        db.close();
    }

    /**
     * Empties the county table; getCounty returns an empty list until addCounty runs again.
     */
    public void clearCounties() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("county", null,
                null);
        db.close();
    }

    /**
     * Deletes every ward row, including those that getWardByConstituency would return for any
     * constituency.
     */
    public void clearWards() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("ward", null,
                null);
        db.close();
    }

    /**
     * Empties the location table.
     */
    public void clearLocations() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("location", null,
                null);
        db.close();
    }

    /**
     * Empties the village table. Dropping rows does not remove the village_location column.
     */
    public void clearVillages() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("village", null,
                null);
        db.close();
    }

    /**
     * Empties the sub_village table.
     */
    public void clearSubVillages() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("sub_village", null,
                null);
        db.close();
    }

    /**
     * Empties the abuse_types table.
     */
    public void clearAbuseTypes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("abuse_types", null,
                null);
        db.close();
    }

    /**
     * Empties the submitter_types table.
     */
    public void clearSubmitterTypes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("submitter_types", null,
                null);
        db.close();
    }

    /**
     * Inserts one studentInfo row. uploaded is copied from the entity, so a student meant to be
     * uploaded must carry "0" there, or getStudentInfoForUpload21 never selects it.
     */
    public void addStudentInfo(StudentInfo studentInfo, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("email_address", studentInfo.get_email_address());
        values.put("phone", studentInfo.get_phone());
        values.put("gender", studentInfo.get_gender());
        values.put("bdate", studentInfo.get_bdate());
        values.put("fnames", studentInfo.get_fnames());
        values.put("recordId", studentInfo.get_recordid());
        values.put("uploaded", studentInfo.get_uploaded());
        values.put("pPhoto", studentInfo.get_pPhoto());

        // Inserting Row
        db.insert("studentInfo", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Rewrites the editable fields of the student rows whose recordId equals code; id and recordId
     * stay as they are. uploaded is overwritten too, so passing "0" queues the edited record for
     * upload again. It returns the number of rows changed.
     */
    public int updateStudentInfoOnUpdate(StudentInfo studentInfo,String code, Context context) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fnames", studentInfo.get_fnames());
        values.put("pPhoto", studentInfo.get_pPhoto());
        values.put("gender", studentInfo.get_gender());
        values.put("phone", studentInfo.get_phone());
        values.put("email_address", studentInfo.get_email_address());
        values.put("bdate", studentInfo.get_bdate());
        values.put("uploaded", studentInfo.get_uploaded());

        return db.update("studentInfo", values,"recordId" + " = ?", new String[]{code});
    }


    /**
     * Adds one template row. Calling it again for the same student adds another row instead of
     * replacing the first, and getStudentIrisByRecordid then returns both.
     */
    public void addStudentIris(StudentIris irisTemplates, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("recordId", irisTemplates.get_student_record_id());
        values.put("student_template", irisTemplates.get_student_template());
        db.insert("studentIris", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * criteria_code takes the entity's criteria record id, and criteria_name its display name.
     */
    public void addNannyCriteria(NannyCriteria nc, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("criteria_code", nc.get_criteria_record_id());
        values.put("criteria_name", nc.get_criteria_name());
        db.insert("nanny_criteria", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * county_name stores the area's county text, which getPreferredAreaByCounty later matches
     * exactly, including case.
     */
    public void addPreferred(PreferredArea pa, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("area_code", pa.get_area_record_id());
        values.put("area_name", pa.get_area_name());
        values.put("county_name", pa.get_county_area());
        db.insert("preferred_area", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Stores the county's record id as county_code and its name as county_name, the column
     * getCounty sorts by.
     */
    public void addCounty(County county, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("county_code", county.get_county_record_id());
        values.put("county_name", county.get_county_name());
        db.insert("county", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * ward_constituency stores the parent constituency code that getWardByConstituency filters on.
     */
    public void addWard(Ward ward, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("ward_code", ward.get_ward_record_id());
        values.put("ward_name", ward.get_ward_name());
        values.put("ward_constituency", ward.get_ward_constituency());
        db.insert("ward", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Writes all five data columns, so getLocationByConstituency and getLocationByID both find the
     * new row.
     */
    public void addLocation(Location location, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("location_code", location.get_location_record_id());
        values.put("location_constituency", location.get_location_constituency());
        values.put("location_county", location.get_location_county());
        values.put("location_name", location.get_location_name());
        values.put("location_ward", location.get_location_ward());
        db.insert("location", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * village_location is written too, so getVillageByLocation finds villages added this way.
     */
    public void addVillage(Village village, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("village_code", village.get_village_record_id());
        values.put("village_name", village.get_village_name());
        values.put("village_ward", village.get_village_ward());
        // This put only succeeds once dbUpdateDBTables has added the column; insert reports a
        // failure by returning -1, not by throwing.
        values.put("village_location", village.get_village_location());
        db.insert("village", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * sub_village_village stores the parent village code used by getSubVillageByVillage.
     */
    public void addSubVillage(SubVillage subVillage, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sub_village_code", subVillage.get_sub_village_record_id());
        values.put("sub_village_name", subVillage.get_sub_village_name());
        values.put("sub_village_village", subVillage.get_sub_village_village());
        db.insert("sub_village", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * Stores the abuse type's record id and name; getAbuseTypes returns the rows sorted by that
     * name.
     */
    public void addAbuseType(AbuseTypes abuseTypes, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("abuse_code", abuseTypes.get_abusetype_record_id());
        values.put("abuse_name", abuseTypes.get_abusetype_name());
        db.insert("abuse_types", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    /**
     * All four values come from the entity as given, including require_code.
     */
    public void addSubmitterTypes(SubmitterTypes submitterTypes, Context c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("submitter_record_id", submitterTypes.get_submittype_record_id());
        values.put("submitter_name", submitterTypes.get_submittype_name());
        values.put("submitter_description", submitterTypes.get_submittype_description());
        values.put("require_code", submitterTypes.get_submittype_require_code());
        db.insert("submitter_types", null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Create tables again
        onCreate(db);
    }

    /**
     * getReadableDatabase opens the database if it is closed, which can run onCreate, and then
     * closes it at once. The next method call reopens the database.
     */
    public void closeDB(Context c) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Adds nhif_number to childInfo, county_name to preferred_area and village_location to
     * village, each with its own ALTER TABLE, on a file whose tables lack them. SQLite has no ADD
     * COLUMN IF NOT EXISTS, so running this again makes execSQL throw for a column that is already
     * there. Existing rows get null in a newly added column.
     */
    public void dbUpdateDBTables() {
        SQLiteDatabase database = this.getReadableDatabase();
        String[] arrday = {"nhif_number"};
        for(int i=0; i<arrday.length; i++){
            // Column names come from the fixed array above, not from input. Each loop here runs
            // once, for its single entry.
            String queryD = "ALTER TABLE childInfo ADD COLUMN "+arrday[i]+" TEXT;";
            try {
                database.execSQL(queryD);
            } catch (SQLException e) {
                Log.i("ADD COLUMN "+arrday[i], arrday[i]+" already exists");
            }
        }

        String[] arrpreferred = {"county_name"};
        for(int i=0; i<arrpreferred.length; i++){
            // Same step for preferred_area. Its CREATE statement already declares county_name, so
            // on such a table this ALTER throws and only the log line is written.
            String queryPreferred = "ALTER TABLE preferred_area ADD COLUMN "+arrpreferred[i]+" TEXT;";
            try {
                database.execSQL(queryPreferred);
            } catch (SQLException e) {
                Log.i("ADD COLUMN "+arrpreferred[i], arrpreferred[i]+" already exists");
            }
        }
        String[] arrvillage = {"village_location"};
        for(int i=0; i<arrvillage.length; i++){
            // This ALTER supplies village_location, the column the village CREATE statements omit
            // and that addVillage and the village queries need.
            String queryVillage = "ALTER TABLE village ADD COLUMN "+arrvillage[i]+" TEXT;";
            try {
                database.execSQL(queryVillage);
            } catch (SQLException e) {
                Log.i("ADD COLUMN "+arrvillage[i], arrvillage[i]+" already exists");
            }
        }
    }
}
