/*
 * Shows the files of the current inspection as cards, one per ArquivoVistoria, with one footer row
 * after them that has no bound data. VistoriaSingleton decides whether the inspection is still
 * open. While it is open, cards offer a redo button and hide the upload status. After time runs
 * out, after the inspection is finished, or while it awaits upload by code, the status is shown
 * instead. A card tap passes the file to the Listener. The redo button confirms, then reopens
 * capture of that file through FotoCamera and the camera or signature screen.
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
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GlideCardAdapterArquivoVistoria extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Never null, because the constructor turns a null list into an empty one, and getItems
     * returns this same reference.
     */
    private List<ArquivoVistoria> mItems;
    private GlideCardAdapterArquivoVistoria.Listener mListener;

    public GlideCardAdapterArquivoVistoria(List<ArquivoVistoria> items, GlideCardAdapterArquivoVistoria.Listener listener) {
        this.mItems = null == items ? new ArrayList<ArquivoVistoria>() : items;
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_item, parent, false);
            return new GlideCardAdapterArquivoVistoria.ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_footer, parent, false);
            return new GlideCardAdapterArquivoVistoria.ViewHolderFooter(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 2 files, positions 0 and 1 are cards and position 2 is the footer.
        if (position < mItems.size()) return TYPE_ITEM;
        return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The footer position has nothing to bind, so it returns before any holder cast.
        if (position >= mItems.size()) {
            return;
        }

        if (holder instanceof GlideCardAdapterArquivoVistoria.ViewHolderItem) {

            GlideCardAdapterArquivoVistoria.ViewHolderItem item = (GlideCardAdapterArquivoVistoria.ViewHolderItem) holder;

            ArquivoVistoria av = mItems.get(position);
            item.tvArquivoVistoria.setText(av.getNomeArquivo());

            // While the inspection is still in progress (not timed out, not finished, not waiting
            // to upload by code), the upload status is hidden. Otherwise it shows the file's
            // status. A null status means not yet sent. A status other than SUCESSO or ERRO clears
            // the text.
            if (!VistoriaSingleton.getInstance().isTempoEsgotado() && !VistoriaSingleton.getInstance().isVistoriaFinalizada() && !VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(item.cardView.getContext())) {
                item.tvStatusEnvio.setVisibility(View.GONE);
            } else {
                item.tvStatusEnvio.setVisibility(View.VISIBLE);
                // Restores the color captured when the holder was created, because an earlier ERRO
                // bind may have left this recycled view red.
                item.tvStatusEnvio.setTextColor(item.corPadraoStatus);
                if (av.getStatus() == null) {
                    item.tvStatusEnvio.setText("AGUARDANDO ENVIO");
                } else if (av.getStatus().equals(TipoStatus.SUCESSO.name())) {
                    item.tvStatusEnvio.setText("ENVIADO");
                } else if (av.getStatus().equals(TipoStatus.ERRO.name())) {
                    // Only ERRO changes the color, and the next bind resets it through
                    // corPadraoStatus.
                    item.tvStatusEnvio.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red));
                    item.tvStatusEnvio.setText("ERRO");
                } else {
                    item.tvStatusEnvio.setText("");
                }
            }

            try {

                // Cancels any Glide load still pending for this recycled ImageView. Without it, an
                // image requested for an earlier item could land on this card, even when a branch
                // below sets a bitmap directly.
                Glide.with(holder.itemView.getContext()).clear(item.imgThumbnail);
                // Videos and the signature file assinatura.png get a bitmap built by
                // VideoCameraSingleton or ImageUtil and set directly. Every other path goes
                // through Glide, which first shows a half-size thumbnail and center-crops the
                // result.
                if (av.getPath().endsWith("mp4")) {
                    Bitmap bitmap = VideoCameraSingleton.getVideoThumbnail(av.getPath());
                    item.imgThumbnail.setImageBitmap(bitmap);
                } else if(av.getPath().endsWith("assinatura.png")){
                    Bitmap bitmap = ImageUtil.decodeBitmap(av.getPath(), 1000);
                    item.imgThumbnail.setImageBitmap(bitmap);
                } else {
                    Glide.with(holder.itemView.getContext())
                            .load(new File(av.getPath()))
                            .thumbnail(0.5f)
                            .optionalCenterCrop()
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    e.printStackTrace();
                                    // Returning false leaves failure handling to Glide, which then
                                    // updates the target itself.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide place the drawable into the
                                    // ImageView as usual.
                                    return false;
                                }
                            })
                            .into(item.imgThumbnail);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onClick and the redo button read this tag back, so both rely on it being set here.
            if (null != mListener) {

                item.cardView.setOnClickListener(this);
                item.cardView.setTag(av);
            }
        } else { // footer
            GlideCardAdapterArquivoVistoria.ViewHolderFooter footer = (GlideCardAdapterArquivoVistoria.ViewHolderFooter) holder;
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

    public List<ArquivoVistoria> getItems() {
        return mItems;
    }

    class ViewHolderItem extends RecyclerView.ViewHolder  {

        public ImageView imgThumbnail;
        public TextView tvArquivoVistoria;
        public TextView tvStatusEnvio;
        /**
         * The status view's default text colors, taken before any bind changes them and reapplied
         * on every bind.
         */
        public ColorStateList corPadraoStatus;
        public CardView cardView;

        public ViewHolderItem(View itemView) {

            super(itemView);

            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            tvArquivoVistoria = (TextView) itemView.findViewById(R.id.lblNomeFoto);
            tvStatusEnvio = (TextView) itemView.findViewById(R.id.tvStatusEnvio);
            corPadraoStatus = tvStatusEnvio.getTextColors();
            cardView = (CardView) itemView.findViewById(R.id.card_view);

            cardView = (CardView) itemView.findViewById(R.id.card_view);
            Button refazerFoto = (Button) itemView.findViewById(R.id.btnRefazerFoto);

            // Button visibility is decided once, when the holder is created. A holder reused later
            // keeps this state. Status visibility and text are re-evaluated on each bind.
            if(!VistoriaSingleton.getInstance().isTempoEsgotado()
                    && !VistoriaSingleton.getInstance().isVistoriaFinalizada()
                    && !VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(itemView.getContext())) {
                refazerFoto.setVisibility(View.VISIBLE);
                tvStatusEnvio.setVisibility(View.GONE);
            } else {
                refazerFoto.setVisibility(View.GONE);
                tvStatusEnvio.setVisibility(View.VISIBLE);
            }

            refazerFoto.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View view) {

                    // The confirmation dialog appears only when no Activity is found or when the
                    // host is one of the two finish screens. In any other screen a tap does
                    // nothing.
                    if(viewUtilities.getActivity(view) == null || viewUtilities.getActivity(view) instanceof FinalizarVistoriaActivity || viewUtilities.getActivity(view) instanceof FinalizarVistoriaPorCodigoActivity) {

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
                }
            });
        }

        private void refazerFoto(View view) {

            // Time can run out after the button was shown, so it is checked again once the redo is
            // confirmed. The cast expects the host Activity to extend BaseActivity.
            if(VistoriaSingleton.getInstance().isTempoEsgotado()) {
                //Tempo esgotado
            ((BaseActivity)viewUtilities.getActivity(view)).criarMensagem("Erro.",
                    "Tempo Esgotado.",
                    android.R.drawable.ic_dialog_alert);
            } else {
            // Here the button is a direct child of the CardView, so the card and its tag are read
            // from the parent.
            CardView cardView = (CardView) view.getParent();
            ArquivoVistoria arquivoVistoria = (ArquivoVistoria) cardView.getTag();

            Toast.makeText(viewUtilities.getActivity(view), "Refazer " + arquivoVistoria.getNomeArquivo(), Toast.LENGTH_SHORT).show();
            // FotoCamera is prepared with this file before either screen opens.
            FotoCamera.initFotoCamera(arquivoVistoria);
            // The example photo flag is only ever set to true here, never cleared.
            if(VistoriaSingleton.getInstance().isConfiguracaoFotoPossuiExemplo()){
                VistoriaSingleton.getInstance().setExibirFotoModelo(true);
            }

            // A file named exactly Assinatura reopens the signature screen, and
            // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance. Every
            // other file goes to the camera, but only when an Activity was found.
            if(arquivoVistoria.getNomeArquivo().equals("Assinatura")) {
                Intent intent = new Intent(viewUtilities.getActivity(view), AssinaturaActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewUtilities.getActivity(view).startActivity(intent);
            } else if (viewUtilities.getActivity(view) != null) {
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
