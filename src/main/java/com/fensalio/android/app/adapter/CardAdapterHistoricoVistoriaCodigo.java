/*
 * Lists by-code inspection history as cards and lets the user resend a backup of one inspection.
 * Each card shows the plate or chassis, the member's name, the date, a thumbnail, and a send
 * status when VistoriaSingleton reports the inspection as closed. A confirmed tap on the backup
 * button builds an EnvioArquivosTask from the card's ArquivoVistoria. The task looks up the
 * inspection record, uploads each of its files with a progress bar, and then, after a short delay,
 * runs TaskBkDados. A single dialog at the end reports whether any step failed.
 */
package com.fensalio.android.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.HistoricoPorCodigoActivity;
import com.fensalio.android.app.adapter.vo.HistoricoVistoriaCodigoVO;
import com.fensalio.android.app.modelo.ArquivoVistoria;
import com.fensalio.android.app.modelo.SolicitacaoVistoria;
import com.fensalio.android.app.modelo.VideoCameraSingleton;
import com.fensalio.android.app.service.DAOService;
import com.fensalio.android.app.service.RestService;
import com.fensalio.android.app.service.TaskBkDados;
import com.fensalio.android.app.service.rest.ArquivoVistoriaVO;
import com.fensalio.android.app.service.rest.ResultadoEnvioArquivo;
import com.fensalio.android.app.service.rest.ResultadoSolicitacaoVistoria;
import com.fensalio.android.app.service.rest.TipoStatus;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.ImageUtil;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list is followed by one footer card, and the same mode check as the send screen decides
 * whether the status label shows.
 */
public class CardAdapterHistoricoVistoriaCodigo extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;

    private List<HistoricoVistoriaCodigoVO> mItems;

    private Listener mListener;

    public CardAdapterHistoricoVistoriaCodigo(List<HistoricoVistoriaCodigoVO> items, Listener listener)
    {
        mItems = items == null ? new ArrayList<HistoricoVistoriaCodigoVO>() : items;
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_item_historico_vistoria_codigo, parent, false);
            return new ViewHolderItem(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_card_footer, parent, false);
            return new ViewHolderFooter(view);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions below the list size are items, and the last position is the footer. For
        // example, with 2 records, position 2 is the footer.
        return (position < mItems.size()) ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The footer has no data to bind.
        if (position >= mItems.size()) {
            return;
        }

        if (holder instanceof ViewHolderItem) {
            ViewHolderItem item = (ViewHolderItem) holder;

            // The thumbnail, the status and the card tag all come from the record's
            // ArquivoVistoria. The three text labels come from the record itself.
            ArquivoVistoria arquivoVistoria = mItems.get(position).getArquivoVistoria();
            item.tvArquivoVistoria.setText(mItems.get(position).getplacaChassi());
            item.tvNomeAssociado.setText(mItems.get(position).getNome());
            item.tvDataRealizacao.setText(mItems.get(position).getData());
            // The holder keeps the record of the row it currently shows. It is replaced on each
            // bind, since holders are recycled.
            item.setHistoricoVistoriaCodigoVO(mItems.get(position));
            //Checa se o tempo esgotou ou a vistoria Finalizada.
            if(VistoriaSingleton.getInstance().isTempoEsgotado() || VistoriaSingleton.getInstance().isVistoriaFinalizada() || VistoriaSingleton.getInstance().isVistoriaPorCodigoAguardandoEnvioArquivos(item.cardView.getContext())) {
                // Visibility is set here on every bind, so a recycled holder follows the current
                // singleton state.
                item.tvStatusEnvio.setVisibility(View.VISIBLE);
                // Restores the layout's default color first, so only the ERRO branch turns the
                // text red.
                item.tvStatusEnvio.setTextColor(item.corStatusPadrao);
                //Exibe status de envio da foto.
                if (arquivoVistoria.getStatus() == null) {
                    item.tvStatusEnvio.setText("AGUARDANDO ENVIO");
                } else if(arquivoVistoria.getStatus().equals(TipoStatus.SUCESSO.name())) {
                    item.tvStatusEnvio.setText("ENVIADO");
                } else if (arquivoVistoria.getStatus().equals(TipoStatus.ERRO.name())) {
                    item.tvStatusEnvio.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.red));
                    item.tvStatusEnvio.setText("ERRO");
                }
            }else {
                //Esconde status de envia caso a vistoria não tenha sido Finalizada.
                item.tvStatusEnvio.setVisibility(View.GONE);
            }
            try {
                Bitmap bitmap;
                // Files ending in "mp4" (case sensitive) use a video frame, and all other files
                // are decoded as images. Any failure leaves the thumbnail empty.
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

            // The tag is set only with a Listener. The backup button also reads this tag, through
            // the card.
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
        // One extra position for the footer.
        return mItems.size() + 1;
    }

    public void onClick(final View v) {
        // Only cards register this listener, so the tag cast applies only to a card.
        if (v instanceof CardView) {
            ArquivoVistoria arquivoVistoria = (ArquivoVistoria)v.getTag();
            mListener.onItemClicked(arquivoVistoria);
        }
    }

    /**
     * Holds one history card. Its backup button opens a confirmation and starts EnvioArquivosTask
     * for the file in the card's tag.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder
    {
        public ImageView imgThumbnail;
        public TextView tvArquivoVistoria;
        public TextView tvNomeAssociado;
        public TextView tvDataRealizacao;
        public TextView tvStatusEnvio;

        public CardView cardView;

        /**
         * The label's colors from the layout, captured at creation and reapplied on each bind.
         */
        private ColorStateList corStatusPadrao;

        private HistoricoVistoriaCodigoVO historicoVistoriaCodigoVO;

        public HistoricoVistoriaCodigoVO getHistoricoVistoriaCodigoVO() {
            return historicoVistoriaCodigoVO;
        }

        public void setHistoricoVistoriaCodigoVO(HistoricoVistoriaCodigoVO historicoVistoriaCodigoVO) {
            this.historicoVistoriaCodigoVO = historicoVistoriaCodigoVO;
        }

        public ViewHolderItem(View itemView)
        {
            super(itemView);

            imgThumbnail = (ImageView)itemView.findViewById(R.id.img_thumbnail);
            tvArquivoVistoria = (TextView)itemView.findViewById(R.id.lblNomeFoto);
            tvNomeAssociado = (TextView)itemView.findViewById(R.id.lblNomeAssociado);
            tvDataRealizacao = (TextView)itemView.findViewById(R.id.lblDataRealizacao);
            tvStatusEnvio = (TextView)itemView.findViewById(R.id.tvStatusEnvio);
            corStatusPadrao = tvStatusEnvio.getTextColors();
            cardView = (CardView)itemView.findViewById(R.id.card_view);

            Button btnBackup = (Button)itemView.findViewById(R.id.btnBackup);
            btnBackup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(viewUtilities.getActivity(view));
                    builder.setMessage("Confirma envio Backup?")
                            .setCancelable(false)
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The cast expects the button to sit in
                                    // HistoricoPorCodigoActivity. The task later casts the same
                                    // activity to BaseActivity for its status messages.
                                    HistoricoPorCodigoActivity activity =  (HistoricoPorCodigoActivity)viewUtilities.getActivity(view);
                                    dialog.dismiss();
                                    // The file is read from the tag on the button's grandparent,
                                    // which must be the CardView bound in onBindViewHolder. The
                                    // task's constructor runs here on the main thread before
                                    // execute().
                                    new EnvioArquivosTask(activity,  (ArquivoVistoria)((CardView)view.getParent().getParent()).getTag()).execute();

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


    }

    class ViewHolderFooter extends RecyclerView.ViewHolder
    {
        public ViewHolderFooter(View itemView)
        {
            super(itemView);
        }

    }

    /**
     * Uploads every file of one inspection, then runs TaskBkDados. An error at either step is
     * reported in the final dialog. The calls must come in order: the constructor finds the
     * record, onPreExecute builds the file list and the progress dialog, doInBackground uploads,
     * and onPostExecute chains the data backup.
     */
    class EnvioArquivosTask extends AsyncTask<String, String, String> {
        private final Activity activity;
        private List<ArquivoVistoriaVO> listArquivosEnviar;
        ArquivoVistoria arquivoVistoria;
        ProgressDialog progressDialog;
        SolicitacaoVistoria solicitacaoVistoria;
        public EnvioArquivosTask(Activity activity, ArquivoVistoria arquivoVistoria) {
            this.arquivoVistoria = arquivoVistoria;
            // The database lookup runs in the constructor, on the thread that creates the task,
            // which here is the dialog click on the main thread. When no record comes back,
            // solicitacaoVistoria stays null. Each upload then throws inside its own try in
            // doInBackground and the backup is reported as failed.
            final ResultadoSolicitacaoVistoria resultado = DAOService.getInstance().obterSolicitacaoVistoria(arquivoVistoria.getIdSolicitacaoVistoriaApp().toString());
            if(resultado != null){
                solicitacaoVistoria = resultado.getSolicitacaoVistoria();
            }
            this.activity = activity;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The file list is built on the main thread, before doInBackground reads it. The
            // number of files becomes the progress bar's maximum.
            listArquivosEnviar = Util.obterListaArquivoVistoria(arquivoVistoria.getIdSolicitacaoVistoriaApp());

            int max = listArquivosEnviar.size();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(max);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Enviando Backup Fotos");
            progressDialog.setMessage("Aguarde ...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(final String... parametros) {
            boolean erro = false;
            try {
                // Counts only confirmed uploads. For example, with 5 files where the second
                // throws, progress goes 1, 2, 3, 4 out of 5, and erro ends true.
                long contador = 0;
                //Percorre os arquivos de fotos.
                for(ArquivoVistoriaVO arquivoVistoriaVO:listArquivosEnviar) {
                    try {
                        // Every upload carries the inspection's start time formatted as
                        // yyyyMMddHHmmss and its server id, as well as the file's path and its
                        // value object.
                        final ResultadoEnvioArquivo envioArquivo = RestService.getInstance().enviarArquivoBackupSolicitacaoVistoria(DateUtil.converteDataParaString(solicitacaoVistoria.getDataInicioVistoria(),"yyyyMMddHHmmss"), solicitacaoVistoria.getIdSolicitacaoVistoriaServer(), arquivoVistoriaVO.getPath(), arquivoVistoriaVO);
                        // A null result or a non-success status only skips the counter, and the loop
                        // moves on to the next file. An exception marks the backup as failed and
                        // the loop also moves on to the next file.
                        if(envioArquivo != null  && envioArquivo.getStatus().isSucesso()) {
                            contador = contador + 1;
                            publishProgress("" + contador);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        erro = true;
                    }
                }


            }catch (Exception e) {
                // Catches failures outside the per-file try, such as those from walking the list.
                erro = true;
                try {
                    e.printStackTrace();
                }catch (Exception es) {
                    Log.e("Error: ", String.valueOf(es.getMessage()));
                }
            }

            // A non-null result means at least one upload threw. Null means that no upload threw.
            return erro ? TipoStatus.ERRO.name() : null;
        }

        protected void onProgressUpdate(String... progress) {
            try {
                // The progress arrives as the counter's decimal text and is parsed back here. A
                // bad value is only logged.
                progressDialog.setProgress(Integer.parseInt(progress[0]));
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
        }

        @Override
        protected void onPostExecute(final String resultado) {
            // The progress dialog is closed before the status message for the data backup is
            // shown.
            progressDialog.dismiss();
            ((BaseActivity)activity).showStatus(activity, "Enviando BK Dados","Aguarde...");
            // new Handler() binds to the current thread's looper, and onPostExecute runs on the
            // main thread. Posting with a delay hands control back to the looper first, so the
            // status message is drawn before TaskBkDados starts.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    final AsyncTask<?, ?, ?> taskBkDados;
                    try {
                        // TaskBkDados gets the same server id and formatted start date as the
                        // uploads. If starting it throws, the backup is reported as failed at
                        // once.
                        taskBkDados = new TaskBkDados().execute(solicitacaoVistoria.getIdSolicitacaoVistoriaServer(), DateUtil.converteDataParaString(solicitacaoVistoria.getDataInicioVistoria(), "yyyyMMddHHmmss"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        finalizarBackup(true);
                        return;
                    }

                    // TaskBkDados is waited for on a worker thread, and the result is shown back
                    // on the main thread.
                    Util.aoTerminar(taskBkDados, handler, new Runnable() {
                        @Override
                        public void run() {
                            // An upload error from doInBackground counts as failure even when
                            // TaskBkDados succeeds. get() rethrows any failure of TaskBkDados,
                            // which also marks the backup as failed.
                            boolean erro = resultado != null;
                            try {
                                taskBkDados.get();
                            } catch (Exception e) {
                                e.printStackTrace();
                                erro = true;
                            }
                            finalizarBackup(erro);
                        }
                    });
                }
            }, 500);
        }

        /**
         * Every path of the task ends here. It hides the status message and shows a dialog whose
         * title and icon depend on erro.
         */
        private void finalizarBackup(boolean erro) {
            ((BaseActivity)activity).hideStatus();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(erro ? "Erro no Backup Vistoria." : "Backup Vistoria Finalizado.")
                    .setIcon(erro ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

            builder.create().show();
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<HistoricoVistoriaCodigoVO> getItems()
    {
        return mItems;
    }

    /** View Utilities **/
    abstract static class viewUtilities {
        /**
         * Climbs through ContextWrapper base contexts to the first Activity, or returns null when
         * the chain ends in a context that is not a wrapper.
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
         * Receives the ArquivoVistoria from the tapped card's tag.
         */
        public void onItemClicked(ArquivoVistoria arquivoVistoria);
    }
}
