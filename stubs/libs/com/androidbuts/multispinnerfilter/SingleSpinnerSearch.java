// Stand-in for SingleSpinnerSearch of pratikbutani's MultiSelectSpinner (com.androidbuts.multispinnerfilter, not served
// by any registry): a click shows a single-choice dialog of the items; a pick replaces the previous one.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

public class SingleSpinnerSearch extends PickSpinner {
    public SingleSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void addChoices(AlertDialog.Builder builder, String[] names) {
        int picked = -1;
        for (int i = 0; i < names.length; i++) if (items.get(i).isSelected()) picked = i;
        builder.setSingleChoiceItems(names, picked, (dialog, which) -> {
            for (int i = 0; i < items.size(); i++) items.get(i).setSelected(i == which);
            dialog.dismiss();
        });
    }
}
