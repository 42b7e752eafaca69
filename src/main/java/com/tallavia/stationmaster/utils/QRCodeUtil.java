package com.tallavia.stationmaster.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes QR code bitmaps with zxing, optionally with a logo in the middle.
 */
public class QRCodeUtil {

    /**
     * Encodes content as a width x height QR code.
     *
     * @param characterSet     text encoding, e.g. "UTF-8"
     * @param errorCorrection  error correction level name: "L", "M", "Q" or "H"
     * @param margin           quiet zone width in modules, e.g. "1"
     * @param colorBlack       colour of the dark modules
     * @param colorWhite       colour of the light modules
     * @param logoBitmap       drawn centred over the code when not null
     * @param logoPercent      logo width as a share of the code width, e.g. 0.2
     * @return the bitmap, or null when content cannot be encoded
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String characterSet, String errorCorrection, String margin,
                                            int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix bitMatrix;
        try {
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = bitMatrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap != null) {
            addLogo(bitmap, logoBitmap, logoPercent);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qrBitmap, Bitmap logoBitmap, float logoPercent) {
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        float scale = qrWidth * logoPercent / logoBitmap.getWidth();
        Canvas canvas = new Canvas(qrBitmap);
        canvas.save();
        canvas.scale(scale, scale, qrWidth / 2f, qrHeight / 2f);
        canvas.drawBitmap(logoBitmap, (qrWidth - logoBitmap.getWidth()) / 2f, (qrHeight - logoBitmap.getHeight()) / 2f, null);
        canvas.restore();
    }
}
