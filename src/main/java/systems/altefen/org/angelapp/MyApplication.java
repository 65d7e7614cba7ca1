package systems.altefen.org.angelapp;

import android.app.Application;

/**
 * Session kept in memory while the app runs: the officer's token (key), role and user name, and the
 * tries count.
 */
public class MyApplication extends Application {

    private String key;
    private String role;
    private String user;
    private int tries;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getUserName() {
        return user;
    }

    public void setUserName(String user) {
        this.user = user;
    }

    public void setTries(int tries) {
        this.tries = tries;
    }
}
