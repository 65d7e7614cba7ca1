/*
 * Holds one shared, mutable list of AbusesObject entries that any code in the process can read or
 * change.
 */
package systems.altefen.org.angelapp.db.listsdb;

import java.util.ArrayList;

import systems.altefen.org.angelapp.db.listsdb.listsobject.AbusesObject;

public class AbuseListClass {

    /**
     * The final keyword fixes only the reference; entries can still be added or removed, and
     * ArrayList does no locking, so code touching it from several threads must synchronize on its
     * own.
     */
    public static final ArrayList<AbusesObject> abusesList = new ArrayList<>();

}
