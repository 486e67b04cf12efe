/*
 * Lists inspection requests to redo, one card per RefazerVistoriaCodigoVO, with a single footer
 * row after them that has no bound data. Each card shows the plate or chassis, the associate name
 * and the contractor, plus a thumbnail read from the file path of the VO's ArquivoVistoria.
 * Binding stores that ArquivoVistoria as the card's tag, but only when a listener was given. A
 * card tap hands the tag to the Listener. The redo button reads the tag back, loads the matching
 * request into VistoriaSingleton and opens the details screen.
 */
package com.fensalio.android.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.VistoriaPorCodigoDetalhesActivity;
import com.fensalio.android.app.adapter.vo.RefazerVistoriaCodigoVO;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is the single click listener for every card, so onClick identifies the card only
 * through its tag.
 */
public class CardAdapterRefazerVistoriaCodigo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Never null, because the constructor turns a null list into an empty one, and getItems hands
     * out this same reference.
     */
    private List<RefazerVistoriaCodigoVO> mItems;
    private Listener mListener;

    public CardAdapterRefazerVistoriaCodigo(List<RefazerVistoriaCodigoVO> items, Listener listener ) {
        this.mItems = null == items ? new ArrayList<RefazerVistoriaCodigoVO>() : items;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any view type other than TYPE_ITEM gets the footer layout.
            if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_item_refazer_vistoria_codigo, parent, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_footer, parent, false);
            return new ViewHolderFooter(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 items, positions 0, 1 and 2 are cards and position 3 is the footer.
        if (position < mItems.size()) return TYPE_ITEM;
        return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer position has nothing to bind, so it returns before any holder cast.
        if (position >= mItems.size()) {
            return;
        }

        if (holder instanceof ViewHolderItem) {

            ViewHolderItem item = (ViewHolderItem) holder;
            RefazerVistoriaCodigoVO vistoria = mItems.get(position);
            ArquivoVistoria av = vistoria.getArquivoVistoria();

            item.tvArquivoVistoria.setText(mItems.get(position).getplacaChassi());
            item.tvNomeAssociado.setText(mItems.get(position).getNome());
            item.tvNomeContratante.setText(mItems.get(position).getContratante());
            // This adapter never shows the upload status on a card.
            item.tvStatusEnvio.setVisibility(View.GONE);

            try {

                Bitmap bitmap = null;

                // Paths ending in mp4 get a video frame thumbnail. Every other path is decoded as
                // an image by ImageUtil.decodeBitmap.
                if (av.getPath().endsWith("mp4")) {
                    bitmap = VideoCameraSingleton.getVideoThumbnail(av.getPath());
                } else {
                    bitmap = ImageUtil.decodeBitmap(av.getPath(), 1280);
                }

                item.imgThumbnail.setImageBitmap(bitmap);

            } catch (Exception e) {
                // A failed thumbnail load clears the image and is logged, and the card's text and
                // click wiring below are still set.
                item.imgThumbnail.setImageBitmap(null);
                e.printStackTrace();
            }

            // The tag set here is what onClick and the redo button both read back.
            if (null != mListener) {

                item.cardView.setOnClickListener(this);
                item.cardView.setTag(av);
            }
        } else { // footer

            ViewHolderFooter footer = (ViewHolderFooter) holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows the footer alone.
        return mItems.size() + 1;
    }

    @Override
    public void onClick(View v) {

        // Only cards are registered with this listener, and their tag is the ArquivoVistoria set
        // during binding.
        if (v instanceof CardView) {

            ArquivoVistoria item = (ArquivoVistoria)v.getTag();
            mListener.onItemClicked(item);
        }
    }

    public List<RefazerVistoriaCodigoVO> getItems() {
        return mItems;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder  {

        public ImageView imgThumbnail;
        public TextView tvArquivoVistoria;
        public TextView tvStatusEnvio;
        public CardView cardView;
        public TextView tvNomeAssociado;
        public TextView tvDataRealizacao;
        public TextView tvNomeContratante;

        public ViewHolderItem(View itemView) {

            super(itemView);

            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            tvArquivoVistoria = (TextView) itemView.findViewById(R.id.lblNomeFoto);
            tvNomeAssociado = (TextView) itemView.findViewById(R.id.lblNomeAssociado);
            tvDataRealizacao = (TextView) itemView.findViewById(R.id.lblDataRealizacao);
            tvNomeContratante = (TextView) itemView.findViewById(R.id.lblNomeContratante);
            tvStatusEnvio = (TextView) itemView.findViewById(R.id.tvStatusEnvio);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            // The button is shown on every card of this adapter. A tap asks for confirmation, and
            // only the Sim answer calls refazerFoto.
            Button refazerFoto = (Button) itemView.findViewById(R.id.btnRefazerFoto);
            refazerFoto.setVisibility(View.VISIBLE);
            refazerFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // The dialog needs the Activity, which is found by unwrapping the view's
                    // context.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(viewUtilities.getActivity(view));
                    builder.setMessage("Confirma Refazer Foto?")
                            .setCancelable(false)
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();
                                    refazerFoto(view);
                                }
                            })
                            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        /**
         * Starts the inspection of the card's request (in redo mode when it has photos to redo)
         * and opens the details screen. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance to the
         * front and finishes the activities above it.
         */
        private void refazerFoto(View view) {

            // The button sits two levels below the CardView, so the tag is read from the
            // grandparent. The request id, as a string, looks up the stored request through
            // DAOService, and that request becomes the current inspection before the screen opens.
            ArquivoVistoria arquivoVistoria = (ArquivoVistoria) ((CardView) view.getParent().getParent()).getTag();
            VistoriaSingleton.getInstance().inicializarVistoria(DAOService.getInstance().obterSolicitacaoVistoria(arquivoVistoria.getIdSolicitacaoVistoriaApp().toString()).getSolicitacaoVistoria());
            Intent intent = new Intent(view.getContext(), VistoriaPorCodigoDetalhesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.getContext().startActivity(intent);
        }
    }

    class ViewHolderFooter extends RecyclerView.ViewHolder {

        public TextView concluirVistoria;

        public ViewHolderFooter(View itemView) {

            super(itemView);
        }
    }

    /**
     * Listener for click events
     */
    public interface Listener {
        public void onItemClicked(ArquivoVistoria item);
    }

    abstract static class viewUtilities {

        /**
         * Unwraps ContextWrapper layers through getBaseContext until an Activity appears, and
         * returns null when the chain ends without one.
         */
        public static Activity getActivity(View view) {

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
}
