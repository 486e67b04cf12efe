/*
 * Binds inspection requests (SolicitacaoVistoria) to cards in a RecyclerView and handles taps on
 * them. The adapter itself is the click and long-click listener of every card. Each card's tag
 * carries a Pair of adapter position and item, which the handlers read back. Inside
 * VistoriaPendenteActivity, a long press starts multi-select with that activity's action mode, and
 * later taps toggle items through its multi_select. Elsewhere, or outside multi-select, a tap
 * stores the item in VistoriaSingleton and opens ConsultarVistoriaActivity. The share button asks
 * for confirmation before sending the request's link as plain text.
 */
package com.fensalio.android.app.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.ConsultarVistoriaActivity;
import com.fensalio.android.app.activity.VistoriaPendenteActivity;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.rest.ContratanteVistoria;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectAdapter extends RecyclerView.Adapter<MultiSelectAdapter.MyViewHolder>
        implements View.OnClickListener,View.OnLongClickListener{


    /**
     * Items to highlight. The list is kept by reference, so changes the caller makes show up on
     * the next bind.
     */
    public List<SolicitacaoVistoria> selected_list;
    public  List<SolicitacaoVistoria> list;
    Context mContext;
    /**
     * Handed to every holder; the holder's own click handling shows its dialog only when this is
     * non-null.
     */
    private ClickHandler clickHandler;

    public ClickHandler getClickHandler() {
        return clickHandler;
    }

    public interface ClickHandler{
        void onMyButtonClicked(int viewPosition);
    }


    @Override
    public void onClick(View view) {

        // Multi-select applies only when mContext is a VistoriaPendenteActivity. In multi-select
        // mode a click toggles the item instead of opening it.
        if (isVistoriaARealizar() && ((VistoriaPendenteActivity) mContext).isMultiSelect())
            ((VistoriaPendenteActivity) mContext).multi_select((Integer)((Pair) view.getTag()).first);
        else{
            // Only a card opens the details. The second element of its tag is the bound item.
            if(view instanceof CardView) {
                VistoriaSingleton.getInstance().setSolicitacaoVistoria((SolicitacaoVistoria) ((Pair) view.getTag()).second);

                Intent intent = new Intent(view.getContext(), ConsultarVistoriaActivity.class);
                // CLEAR_TOP reuses an existing ConsultarVistoriaActivity in the task and closes
                // the activities above it, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.getContext().startActivity(intent);
            }
        }
    }

    private boolean isVistoriaARealizar() {
        return mContext instanceof VistoriaPendenteActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        // Outside VistoriaPendenteActivity the long press is not consumed, so normal click
        // handling may still follow it.
        if(!(mContext instanceof VistoriaPendenteActivity)){
            return false;
        }
        // The first long press starts a fresh, empty selection and turns multi-select on; later
        // long presses only toggle the pressed item.
        if (!((VistoriaPendenteActivity) mContext).isMultiSelect()){
            ((VistoriaPendenteActivity) mContext).setMultiselect_vistorias(new ArrayList<SolicitacaoVistoria>());
            ((VistoriaPendenteActivity) mContext).setMultiSelect(true);

            // Starts the contextual action mode only when none is showing, so repeated long
            // presses do not stack action modes.
            if (((VistoriaPendenteActivity) mContext).mActionMode == null) {
                ((VistoriaPendenteActivity) mContext).mActionMode = ((VistoriaPendenteActivity) mContext).startActionMode(((VistoriaPendenteActivity) mContext).mActionModeCallback);
            }
        }
        ((VistoriaPendenteActivity) mContext).multi_select((Integer)((Pair) view.getTag()).first);
        // Returns true, so the long press is consumed and no click follows.
        return true;
    }

    public void compartilharVistoria(SolicitacaoVistoria solicitacaoVistoria) {
        // The message text carries the request's link. The system picks the receiving app for
        // ACTION_SEND.
        String shareBody = "Olá Associado, segue o link para realização da vistoria do seu veículo: " + solicitacaoVistoria.getLinkVistoria();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        shareIntent.setType("text/plain");
        mContext.startActivity(shareIntent);
    }

    /**
     * mContext decides the mode: only a VistoriaPendenteActivity enables multi-select, the code
     * row and the share button.
     */
    public MultiSelectAdapter(ClickHandler clickHandler, Context context, List<SolicitacaoVistoria> list, List<SolicitacaoVistoria> selected_list) {

        this.mContext = context;
        this.list = list;
        this.selected_list =selected_list;
        this.clickHandler = clickHandler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
            SolicitacaoVistoria vistoria = list.get(position);

            preencherText1(holder, vistoria);

            // The contractor name comes from the local database by id. The line is hidden when
            // there is no id or no matching record.
            if (vistoria.getIdContratanteVistoria() != null) {
                ContratanteVistoria obter = DAOService.getInstance().obterContratanteVistoriaPorId(vistoria.getIdContratanteVistoria());
                if (obter != null) {
                    holder.textViewContratante.setText(obter.getNomeContratante());
                    holder.textViewContratante.setVisibility(View.VISIBLE);
                } else {
                    holder.textViewContratante.setVisibility(View.GONE);
                }
            } else {
                holder.textViewContratante.setVisibility(View.GONE);
            }

            // Second line shows maker and model, with a fixed text in place of a null model.
            holder.textView2.setText(
                    vistoria.getFabricante()
                            .concat(" - ")
                            .concat((vistoria.getModelo()) == null ? "Modelo Não Informado" : vistoria.getModelo()));


            // Third line shows the server id, the scheduled date as dd/MM HH:mm and the contractor
            // name. When the name is null, nothing follows the last dash.
            holder.textView3.setText(
                    vistoria.getIdSolicitacaoVistoriaServer() + " - "
                            + DateUtil.converteDataParaString(vistoria.getDataAgendamento(), "dd/MM HH:mm")
                            + " - " + (vistoria.getNomeContratanteVistoria() == null ? "" : vistoria.getNomeContratanteVistoria()));

            // A timed-out request shows that notice even when it is also pending finalization.
            if (DAOService.getInstance().isTempoEsgotado(vistoria)) {
                holder.textView4.setText("Tempo esgotado para esta Vistoria");
                holder.textView4.setVisibility(View.VISIBLE);
            } else if (vistoria != null && vistoria.getPendenteFinalizar() != null && vistoria.getPendenteFinalizar()) {
                holder.textView4.setText("Falta Finalizar essa vistoria.");
                holder.textView4.setVisibility(View.VISIBLE);
            } else {
                holder.textView4.setVisibility(View.GONE);
            }

            // The code row and share button appear only in VistoriaPendenteActivity, and only for
            // a non-empty request code.
            if (isVistoriaARealizar() && !StringUtil.isEmptyString(vistoria.getCodigoSolicitacaoVistoria())) {
                holder.llCodigoCompartilhar.setVisibility(View.VISIBLE);
                holder.textCodigo.setVisibility(View.VISIBLE);
                holder.btnCompartilhar.setVisibility(View.VISIBLE);
                holder.textCodigo.setText("Código: " + vistoria.getCodigoSolicitacaoVistoria());
            } else {
                holder.llCodigoCompartilhar.setVisibility(View.GONE);
                holder.textCodigo.setVisibility(View.GONE);
                holder.btnCompartilhar.setVisibility(View.GONE);
            }
            //check state base on selection
            if (selected_list.contains(list.get(position)))
                //highlight color
                holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_selected_state));
            else
                //not highlight color
                holder.ll_listitem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_normal_state));

            // Every value here is set again on each bind because holders are recycled; otherwise a
            // holder would keep another item's position and data.
            holder.clickHandler = clickHandler;
            holder.cardView.setOnClickListener(this);
            holder.cardView.setOnLongClickListener(this);
            // Read back by onClick, onLongClick and the share dialog. The position stored is the
            // one at bind time.
            holder.cardView.setTag(new Pair(position, vistoria));

            holder.btnCompartilhar.setTag(position);
        }


        /**
         * Shows the plate, or the chassis when the plate is empty, followed by the name. Example:
         * plate ABC1234 and name N give "ABC1234 - N".
         */
        private void preencherText1(MyViewHolder holder, SolicitacaoVistoria vistoria) {
        try {
            String placaORchassi = StringUtil.isEmptyString(vistoria.getNumPlaca()) ? vistoria.getNumChassi() : vistoria.getNumPlaca();
            holder.textView1.setText(getText1(placaORchassi.concat(" - "),vistoria.getNome()));

        } catch (Exception e) {
            // Reached when building the text throws, for example when the chosen identifier or the
            // name is null.
            holder.textView1.setText("Vistoria Código:" + vistoria.getIdSolicitacaoVistoriaServer());
        }
    }

    private String getText1( String text, String text2){
        return text.concat(text2);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * getActivity walks the ContextWrapper chain down to the hosting Activity, because a view's
     * context may be a wrapper such as a themed one. It returns null when no Activity is found.
     */
    static abstract class viewUtilities{
        public  static Activity getActivity(View view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity)context;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
            return null;
        }
    }


    /**
     * Holds the views of one card. Its share handling opens confirmation dialogs built on the
     * Activity found from the tapped view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView1, textViewContratante , textView2, textView3, textView4, textCodigo;
        public CardView cardView = null;
        public ClickHandler clickHandler;
        public FrameLayout ll_listitem;
        public LinearLayout llCodigoCompartilhar;
        public Button btnCompartilhar;


        public MyViewHolder(View itemView) {

            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            textView1 = (TextView) itemView.findViewById(R.id.text1);
            textViewContratante = (TextView) itemView.findViewById(R.id.textContratante);
            textView2 = (TextView) itemView.findViewById(R.id.text2);
            textView3 = (TextView) itemView.findViewById(R.id.text3);
            textView4 = (TextView) itemView.findViewById((R.id.text4));
            textCodigo = (TextView) itemView.findViewById((R.id.txtCodigo));
            ll_listitem = (FrameLayout) itemView.findViewById(R.id.rl_item_list);
            llCodigoCompartilhar = (LinearLayout) itemView.findViewById((R.id.llCodigoCompartilhar));
            btnCompartilhar = (Button) itemView.findViewById(R.id.btnCompartilhar);
            btnCompartilhar.setOnClickListener(this);
            // Tapping share asks for confirmation; on yes, the item is taken from the card's tag
            // and shared.
            btnCompartilhar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(viewUtilities.getActivity(view));
                    builder.setMessage("Deseja compartilhar a Vistoria pelo whatsapp?")
                    .setCancelable(false)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            VistoriaPendenteActivity activity = (VistoriaPendenteActivity) viewUtilities.getActivity(view);
                            // The card is three parents above the button, so this depends on the
                            // nesting in grid_row_layout. The Pair's second element is the item.
                            compartilharVistoria(((SolicitacaoVistoria)((Pair) ((CardView) (view.getParent().getParent().getParent())).getTag()).second));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        @Override
        public void onClick(View view) {
            // With a handler set, a yes only sets the isCompartilharPeloWhatsapp flag on the host,
            // which is cast to VistoriaPendenteActivity.
            if (clickHandler != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(viewUtilities.getActivity(view));
                builder.setMessage("Deseja compartilhar a Vistoria pelo whatsapp?")
                        .setCancelable(false)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                VistoriaPendenteActivity activity = (VistoriaPendenteActivity) viewUtilities.getActivity(view);
                                activity.isCompartilharPeloWhatsapp = true;
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }
}
