// Stand-in for MultiSpinnerSearch of pratikbutani's MultiSelectSpinner (com.androidbuts.multispinnerfilter, not served
// by any registry): a click shows a multi-choice dialog of the items.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinnerSearch extends PickSpinner {
    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void addChoices(AlertDialog.Builder builder, String[] names) {
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < checked.length; i++) checked[i] = items.get(i).isSelected();
        // The dialog here has no search field, unlike the library's MultiSpinnerSearch, which
        // filters the choices by typed text.
        builder.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> items.get(which).setSelected(isChecked))
                .setPositiveButton(android.R.string.ok, null);
    }

    public List<KeyPairBoolData> getSelectedItems() {
        List<KeyPairBoolData> selected = new ArrayList<>();
        for (KeyPairBoolData item : items) if (item.isSelected()) selected.add(item);
        return selected;
    }
}
