package systems.altefen.org.angelapp;

import android.app.Application;

/**
 * Session kept in memory while the app runs: the officer's token (key), role (data) and user name,
 * and the tries count. setUser and getUser_2 share one field, so the name stored at login is the
 * one the list and actions screens send.
 */
public class MyApplication extends Application {

    private String key;
    private String data;
    private String user;
    private int tries;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUser_2() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setTries(int tries) {
        this.tries = tries;
    }
}
