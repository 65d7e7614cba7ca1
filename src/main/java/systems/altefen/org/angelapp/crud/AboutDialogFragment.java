package systems.altefen.org.angelapp.crud;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import systems.altefen.org.angelapp.R;

public class AboutDialogFragment extends DialogFragment {

    private TextView mCopyright;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a non-null container, this two-argument inflate attaches the layout to it and
        // returns the root.
        View view = inflater.inflate(R.layout.fragment_about,container);
        mCopyright = view.findViewById(R.id.textViewCopyright);
        Calendar calendar = Calendar.getInstance();
        mCopyright.setText("Copyright "+calendar.get(Calendar.YEAR)+",Sample Software Co");
        getDialog().setTitle("About Malaika");

        return view;
    }
}
