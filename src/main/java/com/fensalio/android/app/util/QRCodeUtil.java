/*
 * Encodes the text given to setContent as a QR code with ZXing and paints it into a square ARGB
 * bitmap of TAMANHO pixels a side. Callers chain newInstance, setContent and generate, and the
 * content field carries the text between those calls.
 */
package com.fensalio.android.app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds a QR code bitmap, e.g. QRCodeUtil.newInstance().setContent("texto").generate().
 */
public class QRCodeUtil {

    /**
     * Side of the generated bitmap in pixels.
     */
    private static final int TAMANHO = 300;

    /**
     * Read by every generate call, so one instance can render again after a new setContent.
     */
    private String content;

    private QRCodeUtil() {
    }

    public static QRCodeUtil newInstance() {
        return new QRCodeUtil();
    }

    public QRCodeUtil setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Black modules on white, UTF-8 text, a one-module margin. Returns null when the encoding
     * fails, e.g. without content.
     */
    public Bitmap generate() {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matriz = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, TAMANHO, TAMANHO, hints);

            // The matrix size is read back here instead of assuming TAMANHO.
            int largura = matriz.getWidth();
            int altura = matriz.getHeight();
            int[] pixels = new int[largura * altura];
            for (int y = 0; y < altura; y++) {
                for (int x = 0; x < largura; x++) {
                    // Row-major index: module (5, 2) in a 300-wide matrix lands at 2 * 300 + 5 =
                    // 605.
                    pixels[y * largura + x] = matriz.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows sit back to back with no padding.
            bitmap.setPixels(pixels, 0, largura, 0, 0, largura, altura);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
