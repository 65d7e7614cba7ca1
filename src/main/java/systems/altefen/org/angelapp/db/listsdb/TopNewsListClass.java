/*
 * Holds one shared, mutable list of TopNewsObject entries that any code in the process can read or
 * change.
 */
package systems.altefen.org.angelapp.db.listsdb;

import java.util.ArrayList;

import systems.altefen.org.angelapp.db.listsdb.listsobject.TopNewsObject;

public class TopNewsListClass {

    /**
     * The reference is final but the contents are not; ArrayList does no locking, so code sharing
     * it across threads must coordinate access itself.
     */
    public static final ArrayList<TopNewsObject> newsList = new ArrayList<>();

}
