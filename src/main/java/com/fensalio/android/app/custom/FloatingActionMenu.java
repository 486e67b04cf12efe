/*
 * Lays out a vertical speed-dial. The constructor reads the styled attributes and builds the
 * toggle button in code. onFinishInflate gives each button declared in the layout a TextView label
 * and appends the toggle as the last child. onMeasure and onLayout stack the toggle first, then
 * the visible buttons outward from it, with the labels on one side. Opening and closing only
 * change alpha and the toggle's rotation: the items stay laid out either way, and the opened flag
 * decides whether a touch outside the toggle can reach them. obterItens and obterBotoesEmOrdem
 * rebuild their lists from the children on every call.
 */
package com.fensalio.android.app.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.fensalio.android.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A round toggle button that opens a column of {@link FloatingActionButton}s (its children in
 * the layout), each with its label beside it. Closed, only the toggle button shows and takes
 * touches. Attributes: menu_icon, menu_colorNormal, menu_colorPressed, menu_fab_size,
 * menu_buttonSpacing, menu_openDirection (up/down), menu_labels_position (left/right),
 * menu_labels_margin, menu_labels_colorNormal, menu_labels_textColor, menu_labels_textSize.
 */
public class FloatingActionMenu extends ViewGroup {

    /**
     * Only this value is compared, so any other menu_labels_position value puts the labels on the
     * right.
     */
    private static final int LABELS_POSITION_LEFT = 0;
    /**
     * Only this value is compared, so any other menu_openDirection value opens downward.
     */
    private static final int OPEN_UP = 0;
    /**
     * Milliseconds for each fade and for the toggle's rotation.
     */
    private static final int DURACAO_ANIMACAO = 150;
    /**
     * Added to the start delay of each successive item, so with three buttons and three labels the
     * six items start at 0, 30, 60, 90, 120 and 150 ms.
     */
    private static final int ATRASO_POR_ITEM = 30;

    /**
     * Also decides which edge the button column is pinned to, opposite the labels.
     */
    private int mLabelsPosition;
    private int openDirection;
    /**
     * Gap in pixels between stacked buttons, 8dp by default.
     */
    private int buttonSpacing;
    /**
     * Gap in pixels between the button column and the labels.
     */
    private int labelsMargin;
    private int labelsColor;
    private int labelsTextColor;
    private float labelsTextSize;

    /**
     * Created in code, added as the last child in onFinishInflate, and kept out of both item lists
     * by identity.
     */
    private FloatingActionButton menuButton;
    /**
     * Starts false; set only by open and close, and read by toggle and onInterceptTouchEvent.
     */
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionMenu);
        int colorNormal;
        int colorPressed;
        int fabSize;
        Drawable icone;
        try {
            colorNormal = a.getColor(R.styleable.FloatingActionMenu_menu_colorNormal, ContextCompat.getColor(context, R.color.colorAccent));
            // The pressed colour defaults to the normal colour, with no darkening.
            colorPressed = a.getColor(R.styleable.FloatingActionMenu_menu_colorPressed, colorNormal);
            fabSize = a.getInt(R.styleable.FloatingActionMenu_menu_fab_size, FloatingActionButton.SIZE_NORMAL);
            icone = a.getDrawable(R.styleable.FloatingActionMenu_menu_icon);
            buttonSpacing = a.getDimensionPixelSize(R.styleable.FloatingActionMenu_menu_buttonSpacing, dp(8));
            openDirection = a.getInt(R.styleable.FloatingActionMenu_menu_openDirection, OPEN_UP);
            mLabelsPosition = a.getInt(R.styleable.FloatingActionMenu_menu_labels_position, LABELS_POSITION_LEFT);
            labelsMargin = a.getDimensionPixelSize(R.styleable.FloatingActionMenu_menu_labels_margin, dp(8));
            labelsColor = a.getColor(R.styleable.FloatingActionMenu_menu_labels_colorNormal, 0xFF333333);
            labelsTextColor = a.getColor(R.styleable.FloatingActionMenu_menu_labels_textColor, Color.WHITE);
            // The size is kept in pixels and applied with COMPLEX_UNIT_PX in adicionarLabel, so it
            // is not scaled a second time.
            labelsTextSize = a.getDimension(R.styleable.FloatingActionMenu_menu_labels_textSize, getResources().getDimension(R.dimen.labels_text_size));
        } finally {
            a.recycle();
        }

        menuButton = new FloatingActionButton(context);
        // The button was built with no attributes, so this replaces its default colours and size;
        // its disabled colour keeps the default.
        menuButton.definirAparencia(colorNormal, colorPressed, fabSize);
        // Falls back to the add drawable when menu_icon is not given.
        menuButton.setImageDrawable(icone != null ? icone : ContextCompat.getDrawable(context, R.drawable.add));
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the toggle always animate.
                toggle(true);
            }
        });
    }

    private int dp(float valor) {
        // Converts dp to whole pixels; for example, 8dp at density 2.0 gives 16.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor, getResources().getDisplayMetrics()));
    }

    /**
     * Gives each button from the layout its label and puts the toggle button last, so it is
     * drawn on top. Everything starts closed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The count is taken before any label is added, so the loop visits only the children from
        // the layout and never the labels it appends. Appending keeps the indexes of the original
        // children unchanged.
        int filhos = getChildCount();
        for (int i = 0; i < filhos; i++) {
            View filho = getChildAt(i);
            if (filho instanceof FloatingActionButton) {
                adicionarLabel((FloatingActionButton) filho);
            }
        }
        // Added last so it is drawn above the items.
        addView(menuButton);
        for (View item : obterItens()) {
            // Items start transparent, matching opened being false, but they stay laid out and
            // clickable; onInterceptTouchEvent keeps taps from reaching them.
            item.setAlpha(0f);
        }
    }

    private void adicionarLabel(final FloatingActionButton botao) {
        TextView label = new TextView(getContext());
        label.setTextColor(labelsTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelsTextSize);
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable fundo = new GradientDrawable();
        fundo.setColor(labelsColor);
        fundo.setCornerRadius(dp(3));
        label.setBackground(fundo);
        // Elevation lifts the label's shadow above the content beneath it.
        ViewCompat.setElevation(label, dp(2));
        // A tap on the label is a tap on its button.
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                botao.performClick();
            }
        });
        // Adding the label as a child lets this menu measure and lay it out. setLabelView then
        // fills in its text and hides it (GONE) when the button has no text.
        addView(label);
        botao.setLabelView(label);
    }

    /**
     * The buttons from the layout and their labels, without the toggle button.
     */
    private List<View> obterItens() {
        // Each button is followed by its label, so the staggered fade alternates button, label,
        // button, label. GONE buttons are still included.
        List<View> itens = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            if (filho instanceof FloatingActionButton && filho != menuButton) {
                itens.add(filho);
                if (((FloatingActionButton) filho).getLabelView() != null) {
                    itens.add(((FloatingActionButton) filho).getLabelView());
                }
            }
        }
        return itens;
    }

    /**
     * The layout's buttons in the order they stack away from the toggle button: the last one in
     * the layout is the nearest when opening up, the first one when opening down.
     */
    private List<FloatingActionButton> obterBotoesEmOrdem() {
        List<FloatingActionButton> botoes = new ArrayList<FloatingActionButton>();
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            // GONE buttons are skipped so they take no slot in the stack.
            if (filho instanceof FloatingActionButton && filho != menuButton && filho.getVisibility() != GONE) {
                botoes.add((FloatingActionButton) filho);
            }
        }
        if (openDirection == OPEN_UP) {
            // The layout order is top to bottom, so reversing makes the last declared button the
            // one stacked nearest the toggle at the bottom.
            Collections.reverse(botoes);
        }
        return botoes;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int larguraBotoes = 0;
        int larguraLabels = 0;
        int altura = 0;
        int visiveis = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View filho = getChildAt(i);
            if (filho.getVisibility() == GONE) {
                continue;
            }
            // UNSPECIFIED lets each button take its fixed dimen size and each label its full
            // one-line width.
            measureChild(filho, MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            if (filho instanceof FloatingActionButton) {
                larguraBotoes = Math.max(larguraBotoes, filho.getMeasuredWidth());
                // Only buttons add height, because each label sits beside its button.
                altura += filho.getMeasuredHeight();
                visiveis++;
            } else {
                larguraLabels = Math.max(larguraLabels, filho.getMeasuredWidth());
            }
        }
        // For example, buttons 56 wide, a 100-wide label and an 8 margin give 164 plus padding;
        // with no label wider than zero, the margin is left out.
        int largura = larguraBotoes + (larguraLabels > 0 ? labelsMargin + larguraLabels : 0)
                + getPaddingLeft() + getPaddingRight();
        // Spacing falls only between buttons. For example, a 56 toggle and two 40 buttons with
        // spacing 8 give 56 + 40 + 40 + 2 × 8 = 152, plus padding.
        altura += Math.max(0, visiveis - 1) * buttonSpacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(largura, widthMeasureSpec), resolveSize(altura, heightMeasureSpec));
    }

    /**
     * The buttons share one vertical axis at the side opposite the labels.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The column width includes the toggle, so the items line up with its centre even when the
        // toggle is the widest.
        int larguraBotoes = menuButton.getMeasuredWidth();
        for (FloatingActionButton botao : obterBotoesEmOrdem()) {
            larguraBotoes = Math.max(larguraBotoes, botao.getMeasuredWidth());
        }
        int centroX = mLabelsPosition == LABELS_POSITION_LEFT
                ? getMeasuredWidth() - getPaddingRight() - larguraBotoes / 2
                : getPaddingLeft() + larguraBotoes / 2;

        boolean paraCima = openDirection == OPEN_UP;
        // Opening up starts from the bottom edge, opening down from the top edge, and the toggle
        // is placed at that edge.
        int y = paraCima ? getMeasuredHeight() - getPaddingBottom() : getPaddingTop();
        y = posicionar(menuButton, centroX, larguraBotoes, y, paraCima);
        for (FloatingActionButton botao : obterBotoesEmOrdem()) {
            // The spacing moves y away from the previous button before the next one is placed.
            y = posicionar(botao, centroX, larguraBotoes, paraCima ? y - buttonSpacing : y + buttonSpacing, paraCima);
        }
    }

    /**
     * Places the button from y (its bottom when opening up, its top otherwise) and its label,
     * vertically centred beside it. Returns the y where the next button starts.
     */
    private int posicionar(FloatingActionButton botao, int centroX, int larguraBotoes, int y, boolean paraCima) {
        int largura = botao.getMeasuredWidth();
        int altura = botao.getMeasuredHeight();
        // When opening up, y is the bottom, so the top is y minus the height.
        int topo = paraCima ? y - altura : y;
        int esquerda = centroX - largura / 2;
        botao.layout(esquerda, topo, esquerda + largura, topo + altura);

        TextView label = botao.getLabelView();
        if (label != null && label.getVisibility() != GONE) {
            int labelLargura = label.getMeasuredWidth();
            int labelAltura = label.getMeasuredHeight();
            // Centres the label on the button; for example, a 56-high button and a 24-high label
            // give an offset of 16.
            int labelTopo = topo + (altura - labelAltura) / 2;
            int labelEsquerda = mLabelsPosition == LABELS_POSITION_LEFT
                    ? centroX - larguraBotoes / 2 - labelsMargin - labelLargura
                    : centroX + larguraBotoes / 2 + labelsMargin;
            label.layout(labelEsquerda, labelTopo, labelEsquerda + labelLargura, labelTopo + labelAltura);
        }
        // Returns the outer edge of the button just placed, where the spacing for the next one
        // begins.
        return paraCima ? topo : topo + altura;
    }

    /**
     * While closed, a touch outside the toggle button is left to the views underneath.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. Returning true takes the whole gesture from the children,
        // so the transparent items cannot be tapped while the menu is closed. The toggle's edges
        // count as inside.
        if (!opened && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX();
            float y = ev.getY();
            return x < menuButton.getLeft() || x > menuButton.getRight() || y < menuButton.getTop() || y > menuButton.getBottom();
        }
        // While the menu is open, every touch goes to the children.
        return false;
    }

    public void open(boolean animate) {
        // The current state is not checked, so calling open twice reruns the fade from the current
        // alpha.
        opened = true;
        mostrarItens(1f, animate);
    }

    public void close(boolean animate) {
        opened = false;
        mostrarItens(0f, animate);
    }

    private void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    /**
     * Fades the buttons and labels in (alpha 1) or out (alpha 0), one after the other when
     * animated, and turns the toggle icon by 45 degrees while open.
     */
    private void mostrarItens(float alpha, boolean animate) {
        int atraso = 0;
        for (View item : obterItens()) {
            // Cancelling first keeps a half-finished fade from fighting the new target when the
            // menu is toggled quickly.
            item.animate().cancel();
            if (animate) {
                item.animate().alpha(alpha).setDuration(DURACAO_ANIMACAO).setStartDelay(atraso);
                atraso += ATRASO_POR_ITEM;
            } else {
                item.setAlpha(alpha);
            }
        }
        // Any alpha above zero counts as open, giving the 45° turn.
        float rotacao = alpha > 0 ? 45f : 0f;
        menuButton.animate().cancel();
        if (animate) {
            menuButton.animate().rotation(rotacao).setDuration(DURACAO_ANIMACAO);
        } else {
            menuButton.setRotation(rotacao);
        }
    }

    /**
     * Moves the labels to the left (0) or to the right (1) of the buttons.
     */
    public void setmLabelsPosition(int mLabelsPosition) {
        this.mLabelsPosition = mLabelsPosition;
        // Only layout is requested, because the width from onMeasure does not depend on which side
        // the labels are on.
        requestLayout();
    }
}
