package com.fensalio.android.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * A SignatureView whose pad is the photo: the strokes are drawn over a copy of it, at the
 * photo's own resolution, and the photo is shown fitted into the view.
 */
public class FotoView extends SignatureView {

    private Bitmap foto;

    public FotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the photo (the caller still owns it) and starts a drawing over it. May be called
     * before the view has a size.
     */
    public void setFoto(Bitmap foto) {
        this.foto = foto;
        clearCanvas(foto);
    }

    public Bitmap getFoto() {
        return foto;
    }

    /**
     * Drops the strokes and starts again from a mutable copy of the given bitmap; null leaves the
     * view empty.
     */
    public void clearCanvas(Bitmap foto) {
        definirBitmap(foto != null ? foto.copy(Bitmap.Config.ARGB_8888, true) : null);
        setBitmapVazio(true);
    }

    @Override
    public void clearCanvas() {
        clearCanvas(foto);
    }

    /**
     * The pad keeps the photo's size; only its place on the view changes.
     */
    @Override
    protected void ajustarAoTamanho(int w, int h) {
        ajustarMatriz();
        invalidate();
    }
}
