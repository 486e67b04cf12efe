package com.fensalio.android.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.fensalio.android.app.R;

/**
 * Round action button with an optional label. Inside a {@link FloatingActionMenu} the label is
 * shown beside the button. Attributes: fab_colorNormal, fab_colorPressed, fab_colorDisabled,
 * fab_label and fab_size (normal or mini); the icon is android:src.
 */
public class FloatingActionButton extends ImageButton {

    public static final int SIZE_NORMAL = 0;
    public static final int SIZE_MINI = 1;

    private int colorNormal;
    private int colorPressed;
    private int colorDisabled;
    private int fabSize;
    private String labelText;

    /**
     * Set by the menu that holds this button; null outside a menu.
     */
    private TextView labelView;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton);
        try {
            colorNormal = a.getColor(R.styleable.FloatingActionButton_fab_colorNormal, ContextCompat.getColor(context, R.color.colorAccent));
            colorPressed = a.getColor(R.styleable.FloatingActionButton_fab_colorPressed, escurecer(colorNormal));
            colorDisabled = a.getColor(R.styleable.FloatingActionButton_fab_colorDisabled, 0xFFAAAAAA);
            fabSize = a.getInt(R.styleable.FloatingActionButton_fab_size, SIZE_NORMAL);
            labelText = a.getString(R.styleable.FloatingActionButton_fab_label);
        } finally {
            a.recycle();
        }
        setScaleType(ScaleType.CENTER);
        setPadding(0, 0, 0, 0);
        ViewCompat.setElevation(this, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()));
        atualizarFundo();
    }

    /**
     * The pressed colour defaults to the normal one 20% darker.
     */
    private static int escurecer(int cor) {
        float[] hsv = new float[3];
        Color.colorToHSV(cor, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(cor), hsv);
    }

    private void atualizarFundo() {
        StateListDrawable fundo = new StateListDrawable();
        fundo.addState(new int[]{-android.R.attr.state_enabled}, circulo(colorDisabled));
        fundo.addState(new int[]{android.R.attr.state_pressed}, circulo(colorPressed));
        fundo.addState(new int[]{}, circulo(colorNormal));
        setBackground(fundo);
    }

    private static Drawable circulo(int cor) {
        GradientDrawable circulo = new GradientDrawable();
        circulo.setShape(GradientDrawable.OVAL);
        circulo.setColor(cor);
        return circulo;
    }

    /**
     * Colours and size of the menu's own toggle button, which is built in code.
     */
    void definirAparencia(int colorNormal, int colorPressed, int fabSize) {
        this.colorNormal = colorNormal;
        this.colorPressed = colorPressed;
        this.fabSize = fabSize;
        atualizarFundo();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tamanho = getResources().getDimensionPixelSize(fabSize == SIZE_MINI ? R.dimen.fab_size_mini : R.dimen.fab_size_normal);
        setMeasuredDimension(tamanho, tamanho);
    }

    /**
     * The label follows the button: hiding the button hides its label.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        atualizarLabel();
    }

    public void setLabelText(String text) {
        this.labelText = text;
        atualizarLabel();
    }

    /**
     * A button without text has no label to show.
     */
    private void atualizarLabel() {
        if (labelView != null) {
            labelView.setText(labelText);
            labelView.setVisibility(labelText == null || labelText.isEmpty() ? GONE : getVisibility());
        }
    }

    TextView getLabelView() {
        return labelView;
    }

    void setLabelView(TextView labelView) {
        this.labelView = labelView;
        atualizarLabel();
    }
}
