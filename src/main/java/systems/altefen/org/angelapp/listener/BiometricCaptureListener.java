package systems.altefen.org.angelapp.listener;

import android.graphics.Bitmap;

import com.iritech.iddk.android.IddkDataBuffer;

/**
 * What a screen hosting the iris dialog (StudentBiometricActivity) offers it: the side to scan,
 * where to hand the eye image and template, and how to close the dialog.
 */
public interface BiometricCaptureListener {

    void dismissDialog();

    void dismissDialogToReInsert();

    void dismissDialogToInsertDevice();

    String getCurrentScan();

    String getCurrentPopSide();

    void setLeftPhoto(Bitmap imgBmp);

    void setRightPhoto(Bitmap imgBmp);

    void setLeftTemplate(IddkDataBuffer leftT);

    void setRightTemplate(IddkDataBuffer rightT);
}
