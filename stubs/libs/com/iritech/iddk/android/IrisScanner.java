// Stand-in for the iris scanner device reached through the IriTech IDDK Android SDK (IriShield on USB; vendor SDK,
// not served by any registry). It answers as one attached scanner; a capture gives a plain placeholder eye image, and
// the template made from an image is the SHA-256 digest of its pixels.
package com.iritech.iddk.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IrisScanner {

    private IrisScanner() {
    }

    /** The attached scanner, or null when none is attached. */
    public static IrisScanner find(Context context) {
        return new IrisScanner();
    }

    public Bitmap captureEye() {
        Bitmap eye = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        eye.eraseColor(Color.LTGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.DKGRAY);
        new Canvas(eye).drawCircle(32, 24, 16, paint);
        paint.setColor(Color.BLACK);
        new Canvas(eye).drawCircle(32, 24, 6, paint);
        return eye;
    }

    public IddkDataBuffer makeTemplate(Bitmap eye) {
        int[] pixels = new int[eye.getWidth() * eye.getHeight()];
        eye.getPixels(pixels, 0, eye.getWidth(), 0, 0, eye.getWidth(), eye.getHeight());
        ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4);
        bytes.asIntBuffer().put(pixels);
        try {
            return new IddkDataBuffer(MessageDigest.getInstance("SHA-256").digest(bytes.array()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
