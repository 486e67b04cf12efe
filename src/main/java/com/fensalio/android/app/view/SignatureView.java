package com.fensalio.android.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fensalio.android.app.R;

/**
 * Pad that draws the finger's path. The strokes are painted into a bitmap, which
 * getSignatureBitmap copies out. Attributes (styleable "signature"): penColor, penSize,
 * backgroundColor and enableSignature; without them the pen is R.color.penRoyalBlue,
 * R.dimen.pen_size wide, on white, and drawing is enabled.
 */
public class SignatureView extends View {

    private int penColor;
    private float penSize;
    private int backgroundColor;
    private boolean enableSignature;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint paintBitmap = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * The drawing, in its own pixels. matrixTela places it on the view and matrixInversa takes a
     * touch back into it.
     */
    private Bitmap bitmap;
    private Canvas canvasBitmap;
    private final Matrix matrixTela = new Matrix();
    private final Matrix matrixInversa = new Matrix();

    private float ultimoX;
    private float ultimoY;
    private boolean bitmapVazio = true;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.signature);
        try {
            penColor = a.getColor(R.styleable.signature_penColor, ContextCompat.getColor(context, R.color.penRoyalBlue));
            penSize = a.getDimension(R.styleable.signature_penSize, getResources().getDimension(R.dimen.pen_size));
            backgroundColor = a.getColor(R.styleable.signature_backgroundColor, Color.WHITE);
            enableSignature = a.getBoolean(R.styleable.signature_enableSignature, true);
        } finally {
            a.recycle();
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(penColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            ajustarAoTamanho(w, h);
        }
    }

    /**
     * The pad is as large as the view. On a size change the strokes drawn so far are kept at
     * the top left.
     */
    protected void ajustarAoTamanho(int w, int h) {
        if (bitmap != null && bitmap.getWidth() == w && bitmap.getHeight() == h) {
            return;
        }
        Bitmap novo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        novo.eraseColor(backgroundColor);
        if (bitmap != null) {
            new Canvas(novo).drawBitmap(bitmap, 0, 0, null);
        }
        definirBitmap(novo);
    }

    /**
     * Installs the bitmap the strokes are drawn into (null for none) and fits it, centred, into
     * the view.
     */
    protected void definirBitmap(Bitmap novo) {
        bitmap = novo;
        canvasBitmap = novo != null ? new Canvas(novo) : null;
        ajustarMatriz();
        invalidate();
    }

    protected void ajustarMatriz() {
        matrixTela.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float escala = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrixTela.postScale(escala, escala);
            matrixTela.postTranslate((getWidth() - bitmap.getWidth() * escala) / 2f,
                    (getHeight() - bitmap.getHeight() * escala) / 2f);
        }
        matrixTela.invert(matrixInversa);
        // The stroke looks penSize wide on the screen whatever the bitmap's scale.
        float[] unidade = {1f, 0f};
        matrixInversa.mapVectors(unidade);
        paint.setStrokeWidth(penSize * (float) Math.hypot(unidade[0], unidade[1]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrixTela, paintBitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableSignature || canvasBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                float[] inicio = paraBitmap(event.getX(), event.getY());
                ultimoX = inicio[0];
                ultimoY = inicio[1];
                canvasBitmap.drawPoint(ultimoX, ultimoY, paint);
                bitmapVazio = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    tracarAte(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                tracarAte(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void tracarAte(float x, float y) {
        float[] ponto = paraBitmap(x, y);
        canvasBitmap.drawLine(ultimoX, ultimoY, ponto[0], ponto[1], paint);
        ultimoX = ponto[0];
        ultimoY = ponto[1];
    }

    private float[] paraBitmap(float x, float y) {
        float[] ponto = {x, y};
        matrixInversa.mapPoints(ponto);
        return ponto;
    }

    /**
     * Wipes every stroke.
     */
    public void clearCanvas() {
        if (bitmap != null) {
            bitmap.eraseColor(backgroundColor);
        }
        bitmapVazio = true;
        invalidate();
    }

    /**
     * True while nothing has been drawn since the pad was created or cleared.
     */
    public boolean isBitmapEmpty() {
        return bitmapVazio;
    }

    protected void setBitmapVazio(boolean bitmapVazio) {
        this.bitmapVazio = bitmapVazio;
    }

    /**
     * A copy of the drawing, so the caller may keep or recycle it. Null before the view has a
     * size.
     */
    public Bitmap getSignatureBitmap() {
        return bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
    }
}
