// Stand-in for SpinnerListener of pratikbutani's MultiSelectSpinner (com.androidbuts.multispinnerfilter, not served by any registry).
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
