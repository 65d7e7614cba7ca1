// Stand-in for KeyPairBoolData of pratikbutani's MultiSelectSpinner (com.androidbuts.multispinnerfilter, not served by any registry).
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {
    private long id;
    private String name;
    private boolean selected;
    private Object object;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
}
