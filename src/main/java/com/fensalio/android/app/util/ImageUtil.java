package com.fensalio.android.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Bitmap helpers for the inspection photos: sampled decoding, rotation and the QR code stamp.
 */
public class ImageUtil {

    /**
     * Decodes the file so that its larger side is at most maxSize pixels. It is first sampled by
     * a power of two that keeps the larger side at or above maxSize, then scaled down. For
     * example, a 4000x3000 photo with 1280 is sampled by 2 to 2000x1500 and scaled to 1280x960.
     * Smaller images keep their size.
     */
    public static Bitmap decodeBitmap(String path, int maxSize) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maior = Math.max(options.outWidth, options.outHeight);

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (maxSize > 0 && maior / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Não foi possível ler a imagem " + path);
        }

        maior = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && maior > maxSize) {
            float escala = (float) maxSize / maior;
            Bitmap reduzido = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * escala)),
                    Math.max(1, Math.round(bitmap.getHeight() * escala)), true);
            if (reduzido != bitmap) {
                bitmap.recycle();
            }
            bitmap = reduzido;
        }
        return bitmap;
    }

    /**
     * Returns a new bitmap turned clockwise by the angle. The source is left as it was.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * For the front camera: turns the bitmap clockwise by the angle and mirrors it, so the photo
     * looks like the mirrored preview the user saw. The source is left as it was.
     */
    public static Bitmap rotacionarFotoFrontal(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns a copy of the photo with the QR code in its lower right corner, a quarter of the
     * photo's smaller side wide. Without a QR code the photo itself is returned.
     */
    public static Bitmap addQrcode(Bitmap foto, Bitmap qrCode) {
        if (qrCode == null) {
            return foto;
        }
        Bitmap resultado = foto.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultado);
        int lado = Math.min(resultado.getWidth(), resultado.getHeight()) / 4;
        int margem = lado / 20;
        Rect destino = new Rect(resultado.getWidth() - lado - margem, resultado.getHeight() - lado - margem,
                resultado.getWidth() - margem, resultado.getHeight() - margem);
        canvas.drawBitmap(qrCode, null, destino, new Paint(Paint.FILTER_BITMAP_FLAG));
        return resultado;
    }
}
