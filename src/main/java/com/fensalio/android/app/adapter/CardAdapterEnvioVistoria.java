/*
 * Shows the files of an inspection as a card list with one footer card at the end, and lets the
 * user redo a photo while the inspection is still open. The state in VistoriaSingleton (time up,
 * inspection finished, or the by-code inspection waiting to send its files) decides which mode a
 * card is in. When the inspection is closed, the card shows each file's send status and hides the
 * redo button. When it is open, the card offers the redo button instead. A tap on a card goes to
 * the Listener. A confirmed redo starts the signature screen or the camera for that file.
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

public class CardAdapterEnvioVistoria extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    /**
     * getItemViewType only ever returns TYPE_ITEM or TYPE_FOOTER, so every non-item position gets
     * a footer holder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    private List<ArquivoVistoria> mItems;

    private Listener mListener;

    public CardAdapterEnvioVistoria(List<ArquivoVistoria> items, Listener listener)
    {
        // A null list becomes an empty one, so the adapter still shows one footer card. A list
        // that is passed in is kept as the same reference, not copied.
        mItems = items == null ? new ArrayList<ArquivoVistoria>() : items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Any view type other than TYPE_ITEM gets the footer layout.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_item, parent, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_footer, parent, false);
            return new ViewHolderFooter(view);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Item positions run from 0 to size-1, and position size is the footer. For example, with
        // 3 files, positions 0 to 2 are items and position 3 is the footer.
        return (position < mItems.size()) ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The footer has nothing to bind.
        if (position >= mItems.size()) {
            return;
        }

        if (holder instanceof ViewHolderItem) {
            ViewHolderItem item = (ViewHolderItem) holder;

            ArquivoVistoria arquivoVistoria = mItems.get(position);
            item.tvArquivoVistoria.setText(arquivoVistoria.getNomeArquivo());
            //Checa se o tempo esgotou ou a vistoria Finalizada.
            if(VistoriaSingleton.getInstance().isTempoEsgotado() || VistoriaSingleton.getInstance().isVistoriaFinalizada() || VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(item.cardView.getContext())) {
                //Exibe status de envio da foto.
                item.tvStatusEnvio.setTextColor(item.corPadraoStatus);
                // The color was just reset to the layout's default, so a recycled holder that last
                // showed a red ERRO does not carry the red into this row.
                if (arquivoVistoria.getStatus() == null) {
                    // A null status means the file has not been sent yet. Only SUCESSO and ERRO
                    // are mapped, so any other value clears the text.
                    item.tvStatusEnvio.setText("AGUARDANDO ENVIO");
                } else if(arquivoVistoria.getStatus().equals(TipoStatus.SUCESSO.name())) {
                    item.tvStatusEnvio.setText("ENVIADO");
                } else if (arquivoVistoria.getStatus().equals(TipoStatus.ERRO.name())) {
                    item.tvStatusEnvio.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red));
                    item.tvStatusEnvio.setText("ERRO");
                } else {
                    item.tvStatusEnvio.setText("");
                }
            }else {
                //Esconde status de envia caso a vistoria não tenha sido Finalizada.
                item.tvStatusEnvio.setVisibility(View.GONE);
            }
            // A failure here is logged and the ImageView is cleared.
            try {
                Bitmap bitmap;
                // The check is case sensitive. A path ending in "MP4" goes to the image decoder,
                // which then either decodes it or lands in the catch below.
                if(arquivoVistoria.getPath().endsWith("mp4")){
                    bitmap = VideoCameraSingleton.getVideoThumbnail(arquivoVistoria.getPath());
                }else {
                    bitmap = ImageUtil.decodeBitmap(arquivoVistoria.getPath(), 1280);
                }
                item.imgThumbnail.setImageBitmap(bitmap);

            }catch (Exception ex) {
                item.imgThumbnail.setImageBitmap(null);
                ex.printStackTrace();
            }

            // The click listener and the tag are set only when a Listener exists. This is why
            // onClick can call mListener without a null check.
            if (mListener != null) {
                item.cardView.setOnClickListener(this);
                item.cardView.setTag(arquivoVistoria);
            }
        } else {
            ViewHolderFooter footer = (ViewHolderFooter) holder;
        }

    }

    @Override
    public int getItemCount()
    {
        // Always one more than the file count, for the footer.
        return mItems.size() + 1;
    }

    public void onClick(final View v) {
        // Only the card views are registered with this listener. The check keeps any other view
        // from reaching the cast of its tag.
        if (v instanceof CardView) {
            ArquivoVistoria arquivoVistoria = (ArquivoVistoria)v.getTag();
            mListener.onItemClicked(arquivoVistoria);
        }
    }

    /**
     * Holds one file card. At creation it decides whether the redo button or the status label is
     * shown, and it wires the redo button to a confirmation dialog.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder
    {
        public ImageView imgThumbnail;
        public TextView tvArquivoVistoria;
        public TextView tvStatusEnvio;
        /**
         * The label's colors from the layout, captured before any binding changes them, so
         * onBindViewHolder can restore them after showing red.
         */
        private ColorStateList corPadraoStatus;
        public CardView cardView;


        public ViewHolderItem(View itemView)
        {
            super(itemView);

            imgThumbnail = (ImageView)itemView.findViewById(R.id.img_thumbnail);
            tvArquivoVistoria = (TextView)itemView.findViewById(R.id.lblNomeFoto);
            tvStatusEnvio = (TextView)itemView.findViewById(R.id.tvStatusEnvio);
            corPadraoStatus = tvStatusEnvio.getTextColors();
            cardView = (CardView)itemView.findViewById(R.id.card_view);



            cardView = (CardView)itemView.findViewById(R.id.card_view);
            Button btnRefazerFoto = (Button)itemView.findViewById(R.id.btnRefazerFoto);

            //Checa se o tempo esgotou ou a vistoria Finalizada.
            if(VistoriaSingleton.getInstance().isTempoEsgotado() || VistoriaSingleton.getInstance().isVistoriaFinalizada() || VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(itemView.getContext())) {
               //Exibe status de envio da foto.
                btnRefazerFoto.setVisibility(View.GONE);
                // This choice uses the singleton state at the moment the holder is created.
                // onBindViewHolder later hides the status label again on each bind while the
                // inspection is open.
                tvStatusEnvio.setVisibility(View.VISIBLE);
            }else {
                //Exibe opção para Refazer a foto, vistoria ainda em andamento.
                btnRefazerFoto.setVisibility(View.VISIBLE);
                //Esconde status de envia caso a vistoria não tenha sido Finalizada.
                tvStatusEnvio.setVisibility(View.GONE);
            }
            // The redo button works only from FinalizarVistoriaActivity or
            // FinalizarVistoriaPorCodigoActivity. From any other activity the click does nothing.
            btnRefazerFoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    //Verifica se a Vistoria por solicitação pode ser refeita foto.
                    if( viewUtilities.getActivity(view) != null && !(viewUtilities.getActivity(view) instanceof FinalizarVistoriaActivity) && !(viewUtilities.getActivity(view) instanceof FinalizarVistoriaPorCodigoActivity)){
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(viewUtilities.getActivity(view));
                    builder.setMessage("Confirma Refazer Foto?")
                            .setCancelable(false)
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // The dialog is closed before the new screen starts. "Não"
                                    // only closes it.
                                    refazerFoto(view);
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


        /**
         * Refazer Foto;
         * @param  view
          */
        private void refazerFoto(View view){
            //Checa se o tempo esgotou.
            if(VistoriaSingleton.getInstance().isTempoEsgotado()) {
                ((BaseActivity)viewUtilities.getActivity(view)).criarMensagem("Erro.", "Tempo Esgotado.", android.R.drawable.ic_dialog_alert );
                return;
            }

            // The file comes from the tag that onBindViewHolder put on the card. The button's
            // direct parent must be that CardView for the cast to hold.
            ArquivoVistoria arquivoVistoria = (ArquivoVistoria)((CardView)view.getParent()).getTag();
            Toast.makeText(viewUtilities.getActivity(view), "Refazer "+  arquivoVistoria.getNomeArquivo(), Toast.LENGTH_SHORT).show();
            FotoCamera.initFotoCamera(arquivoVistoria);
            // When the photo setup has an example image, the flag asks the camera screen to show
            // it again for the retake.
            if(VistoriaSingleton.getInstance().isConfiguracaoFotoPossuiExemplo()) {
                VistoriaSingleton.getInstance().setExibirFotoModelo(true);
            }
            final String FOTO_ASSINATURA = "Assinatura";
            // The file named "Assinatura" is redone through the signature screen, not the camera.
            if(arquivoVistoria.getNomeArquivo().equals(FOTO_ASSINATURA)) {
                Intent intent = new Intent((FinalizarVistoriaActivity)viewUtilities.getActivity(view), AssinaturaActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing AssinaturaActivity in the task
                // instead of stacking a second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                viewUtilities.getActivity(view).startActivity(intent);
            }else {
                //Tirar otra foto.
                if(viewUtilities.getActivity(view) != null)
                    IniciaVistoriaUtil.openCameraActivity(viewUtilities.getActivity(view), arquivoVistoria);
            }
        }

    }

    class ViewHolderFooter extends RecyclerView.ViewHolder
    {
        public TextView concluirVistoria;

        public ViewHolderFooter(View itemView)
        {
            super(itemView);
        }

    }


    /**
     * Returns the adapter's own list, so any change to it shows after the adapter is notified.
     */
    public List<ArquivoVistoria> getItems()
    {
        return mItems;
    }

    /** View Utilities **/
    abstract static class viewUtilities {
        /**
         * Walks down the chain of ContextWrapper base contexts until it finds an Activity. For
         * example, a view inflated through a theme wrapper around an activity yields that activity
         * after one step. It returns null when the chain ends in a context that is not a wrapper.
         */
        public static Activity getActivity(View view) {
            Context context = view.getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

    }

    /** Interface listener **/
    public interface Listener
    {
        /**
         * Gets the ArquivoVistoria stored as the tapped card's tag.
         */
        public void onItemClicked(ArquivoVistoria arquivoVistoria);
    }
}
