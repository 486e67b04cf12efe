/*
 * Lists ArquivoVistoria records as cards with a thumbnail, a name and a send status, followed by
 * one footer row. Which of the status label or the redo button shows depends on three
 * VistoriaSingleton flags: time up, inspection finished, or files awaiting upload by code. A card
 * tap is forwarded to Listener through the file stored in the card's tag. The redo button asks for
 * confirmation, prepares FotoCamera and VistoriaSingleton for that file, and then opens either the
 * signature screen or the camera.
 */
package com.fensalio.android.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.AssinaturaActivity;
import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.FinalizarVistoriaActivity;
import com.fensalio.android.app.activity.FinalizarVistoriaPorCodigoActivity;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.FotoCamera;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.ImageUtil;
import com.fensalio.android.app.util.IniciaVistoriaUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single instance serves as the click listener for every card, and each card is told apart by
 * its tag.
 */
public class CardAdapterArquivoVistoria extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Listener mListener;
    /**
     * Never null after construction; getItems hands out this same list, so callers change it in
     * place and must notify the adapter.
     */
    private List<ArquivoVistoria> mItems;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * getItemViewType only returns TYPE_ITEM or TYPE_FOOTER, and onCreateViewHolder treats any
     * type other than TYPE_ITEM as a footer.
     */
    private static final int TYPE_ITEM = 2;

    public CardAdapterArquivoVistoria(List<ArquivoVistoria> mItems, Listener listener) {
        this.mItems = mItems == null ? new ArrayList<ArquivoVistoria>() : mItems;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_item, parent, false);
            return new ViewHolderItem(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_footer, parent, false);
            return new ViewHolderFooter(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three items, positions 0 to 2 are cards and position 3 is the footer.
        if (position < mItems.size()) {
            return TYPE_ITEM;
        } else{
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer position binds nothing.
        if (position >= mItems.size()) {
            return;
        }
        if (holder instanceof ViewHolderItem) {
            ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
            ArquivoVistoria  arquivoVistoria = mItems.get(position);
            viewHolderItem.tvArquivoVistoria.setText(arquivoVistoria.getNomeArquivo());
            if (VistoriaSingleton.getInstance().isTempoEsgotado() || VistoriaSingleton.getInstance().isVistoriaFinalizada() || VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(viewHolderItem.cardView.getContext())) {
                // The default color is restored first because recycled holders may still show the
                // red color from an earlier ERRO binding.
                viewHolderItem.tvStatusEnvio.setTextColor(viewHolderItem.corPadraoStatusEnvio);
                if (arquivoVistoria.getStatus() == null) {
                    viewHolderItem.tvStatusEnvio.setText("AGUARDANDO ENVIO");
                } else {
                    // Status is compared with the enum constant names; null counts as awaiting
                    // upload.
                    if (arquivoVistoria.getStatus().equals(TipoStatus.SUCESSO.name())) {
                        viewHolderItem.tvStatusEnvio.setText("ENVIADO");
                    } else if (arquivoVistoria.getStatus().equals(TipoStatus.ERRO.name())){
                        viewHolderItem.tvStatusEnvio.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red));
                        viewHolderItem.tvStatusEnvio.setText("ERRO");
                    }
                }
            } else {
                viewHolderItem.tvStatusEnvio.setVisibility(View.GONE);
            }
            try {
                Bitmap bitmap = null;
                // Paths ending in "mp4" (case-sensitive) get a video thumbnail. Decoding errors
                // are printed and the image is cleared.
                if (arquivoVistoria.getPath().endsWith("mp4")) {
                    // The thumbnail source depends on a case-sensitive "mp4" suffix; decoding
                    // failures print a stack trace and clear the image.
                    bitmap = VideoCameraSingleton.getVideoThumbnail(arquivoVistoria.getPath());
                } else {
                    bitmap = ImageUtil.decodeBitmap(arquivoVistoria.getPath(), 1280);
                }
                viewHolderItem.imgThumbnail.setImageBitmap(bitmap);
            } catch (Exception e) {
                viewHolderItem.imgThumbnail.setImageBitmap(null);
                e.printStackTrace();
            }
            // The card carries its file as tag so the click handler can pass it to the listener.
            viewHolderItem.cardView.setTag(arquivoVistoria);
            // Without a listener the card gets no click handler, so onClick is reached only when
            // mListener is set.
            if (mListener != null) {
                viewHolderItem.cardView.setOnClickListener(this);
            }
        } else {
            ViewHolderFooter viewHolderFooter = (ViewHolderFooter) holder;
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still shows one row.
        return mItems.size() + 1;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof CardView) {
            ArquivoVistoria arquivoVistoria = (ArquivoVistoria) view.getTag();
            mListener.onItemClicked(arquivoVistoria);
        }
    }


    class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView tvArquivoVistoria;
        public CardView cardView;
        public ImageView imgThumbnail;
        public TextView tvStatusEnvio;
        /**
         * Holds the label's text colors from the layout, read before any binding changes them, so
         * each bind can undo the red used for ERRO.
         */
        public ColorStateList corPadraoStatusEnvio;

        public ViewHolderItem(View itemView) {
            super(itemView);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            tvArquivoVistoria = (TextView) itemView.findViewById(R.id.lblNomeFoto);
            tvStatusEnvio = (TextView) itemView.findViewById(R.id.tvStatusEnvio);
            corPadraoStatusEnvio = tvStatusEnvio.getTextColors();
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            Button btnRefazerFoto = (Button) itemView.findViewById(R.id.btnRefazerFoto);
            // The redo button's visibility is set once here, when the holder is created;
            // onBindViewHolder changes only the status label.
            if (!(VistoriaSingleton.getInstance().isTempoEsgotado() || VistoriaSingleton.getInstance().isVistoriaFinalizada() || VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(itemView.getContext())  ) ) {
                btnRefazerFoto.setVisibility(View.VISIBLE);
                tvStatusEnvio.setVisibility(View.GONE);
            } else {
                btnRefazerFoto.setVisibility(View.GONE);
                tvStatusEnvio.setVisibility(View.VISIBLE);
            }
            btnRefazerFoto.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(final View view) {

                    // The dialog opens only when the host Activity is FinalizarVistoriaActivity or
                    // FinalizarVistoriaPorCodigoActivity; on any other Activity the tap does
                    // nothing.
                    if (viewUtilities.getActivity(view) != null
                            && !(viewUtilities.getActivity(view) instanceof FinalizarVistoriaActivity)
                            && !(viewUtilities.getActivity(view) instanceof FinalizarVistoriaPorCodigoActivity)) {
                        return;
                    }

                    final AlertDialog.Builder builder = new AlertDialog.Builder(viewUtilities.getActivity(view));
                    builder.setMessage("Confirma Refazer Foto?").setCancelable(
                            false).setPositiveButton("Sim",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // Receives the button, whose parent card carries the file tag.
                                    refazerFoto(view);
                                }
                            }).setNegativeButton("Não",
                            new DialogInterface.OnClickListener() {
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
         * Refuses with a message once time is up. Otherwise it registers the file with FotoCamera
         * and VistoriaSingleton before any screen starts, and turns on the example photo when the
         * configuration has one.
         */
        private void refazerFoto(View view) {
            if (VistoriaSingleton.getInstance().isTempoEsgotado()) {
                ((BaseActivity) viewUtilities.getActivity(view)).criarMensagem("Erro.",
                        "Tempo Esgotado.",
                        android.R.drawable.ic_dialog_alert);
                return;
            }
            // The button must be a direct child of the CardView, because the file is read from the
            // parent's tag set in onBindViewHolder.
            final ArquivoVistoria arquivoVistoria = (ArquivoVistoria) ((CardView) view.getParent()).getTag();
            Toast.makeText(viewUtilities.getActivity(view), "Refazer " + arquivoVistoria.getNomeArquivo(), Toast.LENGTH_SHORT).show();
            FotoCamera.initFotoCamera(arquivoVistoria);
            VistoriaSingleton.getInstance().revisarPassoVistoria(arquivoVistoria);

            if (VistoriaSingleton.getInstance().isConfiguracaoFotoPossuiExemplo()) {
                VistoriaSingleton.getInstance().setExibirFotoModelo(true);
            }
            // An exact "Assinatura" name goes to the signature screen with CLEAR_TOP; every other
            // file goes to the camera.
            if (arquivoVistoria.getNomeArquivo().equals("Assinatura")) {
                Intent intent = new Intent(viewUtilities.getActivity(view), AssinaturaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewUtilities.getActivity(view).startActivity(intent);
            } else {
                if (viewUtilities.getActivity(view) != null) {
                    IniciaVistoriaUtil.openCameraActivity(viewUtilities.getActivity(view), arquivoVistoria);
                }
            }
        }
    }

    class ViewHolderFooter extends RecyclerView.ViewHolder {
        public TextView concluirVistoria;

        public ViewHolderFooter(View itemView) {
            super(itemView);
        }
    }

    public interface Listener {
        void onItemClicked(ArquivoVistoria arquivoVistoria);
    }

    static abstract class viewUtilities {
        /**
         * Unwraps the ContextWrapper chain until an Activity is found, and returns null when the
         * chain ends without one.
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

    public List<ArquivoVistoria> getItems() {
        return mItems;
    }
}
