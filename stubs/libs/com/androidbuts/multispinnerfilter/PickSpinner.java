// Our own base of the stand-ins MultiSpinnerSearch and SingleSpinnerSearch (pratikbutani's MultiSelectSpinner):
// a Spinner that shows its items in a pick dialog, keeps the picks, shows the picked names and reports them.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

abstract class PickSpinner extends Spinner {
    List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;
    private final ArrayAdapter<String> text;

    PickSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        setAdapter(text);
        showPicks();
    }

    /** position: index of an item to show picked at the start, -1 for none. */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        if (position >= 0) items.get(position).setSelected(true);
        showPicks();
    }

    abstract void addChoices(AlertDialog.Builder builder, String[] names);

    @Override
    public boolean performClick() {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = items.get(i).getName();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(getPrompt());
        addChoices(builder, names);
        builder.setOnDismissListener(dialog -> {
            showPicks();
            if (listener != null) listener.onItemsSelected(items);
        });
        builder.show();
        return true;
    }

    private void showPicks() {
        StringBuilder picked = new StringBuilder();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) picked.append(picked.length() > 0 ? ", " : "").append(item.getName());
        }
        text.clear();
        text.add(picked.length() > 0 || getPrompt() == null ? picked.toString() : getPrompt().toString());
    }
}
