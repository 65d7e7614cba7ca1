/*
 * Runs one iris capture for the eye side the host reports, then returns the bitmap and its
 * template through the host's setters. The host activity is both the data sink and the one that
 * dismisses this dialog. The scanner is looked up again each time the dialog resumes. When no
 * device is found or a capture fails, the dialog does nothing itself and calls the host's matching
 * dismiss method.
 */
package systems.altefen.org.angelapp.crud;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.iritech.iddk.android.IddkDataBuffer;
import com.iritech.iddk.android.IrisScanner;

import systems.altefen.org.angelapp.R;
import systems.altefen.org.angelapp.listener.BiometricCaptureListener;

/**
 * The iris dialog: scans the eye its host names ("L" or "R") and hands the eye image and its
 * template back to the host, which then closes the dialog.
 */
public class StudentBiometricActivity extends DialogFragment {

    private BiometricCaptureListener host;
    private IrisScanner scanner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching activity must implement BiometricCaptureListener, or this cast throws
        // ClassCastException.
        host = (BiometricCaptureListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_student_biometric, container, false);

        TextView textEyeSide = view.findViewById(R.id.textEyeSide);
        // Any side other than "L", including null, is treated as the right eye.
        textEyeSide.setText("L".equals(host.getCurrentPopSide()) ? R.string.child_iris_left : R.string.child_iris_right);

        Button buttonCapture = view.findViewById(R.id.buttonCapture);
        buttonCapture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                capture();
            }
        });

        Button buttonCancel = view.findViewById(R.id.buttonCancelScan);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                host.dismissDialog();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up in onResume rather than onCreate, so the device is found again when the dialog
        // returns to the foreground after being replugged.
        scanner = IrisScanner.find(getActivity());
        if (scanner == null) {
            host.dismissDialogToInsertDevice();
        }
    }

    private void capture() {
        // Uses the scanner found in onResume, so capture assumes onResume has already found a
        // device.
        Bitmap eye = scanner.captureEye();
        if (eye == null) {
            // A null image is treated as a device fault, and the host is asked to reinsert the
            // scanner instead of saving anything.
            host.dismissDialogToReInsert();
            return;
        }
        IddkDataBuffer template = scanner.makeTemplate(eye);
        // The side is read again at capture time, so the image and template go to whichever side
        // the host reports now.
        if ("L".equals(host.getCurrentPopSide())) {
            host.setLeftPhoto(eye);
            host.setLeftTemplate(template);
        } else {
            host.setRightPhoto(eye);
            host.setRightTemplate(template);
        }
        // The host closes the dialog only after both the photo and the template have been handed
        // over.
        host.dismissDialog();
    }
}
