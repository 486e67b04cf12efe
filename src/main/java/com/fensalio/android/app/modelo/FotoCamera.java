/*
 * Keeps one process-wide holder for the photo being taken or retaken: its image file, its decoded
 * Bitmap and the ArquivoVistoria record for it. The initFotoCamera variants recycle any previous
 * bitmap, drop the old instance and create a new one, then set the file. When an existing record
 * is being retaken, they also attach that record and raise the static refazerFoto flag.
 * obterBitmap decodes the file lazily, rotates it by the angle held in VistoriaSingleton and
 * writes the result back to the same file as JPEG. rotacionarFoto and adicionarQrCode change the
 * cached bitmap and rewrite the file the same way.
 */
package com.fensalio.android.app.modelo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.DateUtil;
import com.fensalio.android.app.util.ImageUtil;
import com.fensalio.android.app.util.QRCodeUtil;
import com.fensalio.android.app.util.SecureDate;
import com.fensalio.android.app.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class FotoCamera {

    /**
     * Replaced rather than reset by every initFotoCamera call, so a reference taken before a
     * re-init points at the discarded holder.
     */
    private static FotoCamera instance = null;
    private Bitmap imagem;
    private File file;
    private ArquivoVistoria arquivoVistoria;
    private Context context;
    private String pathFile;
    private boolean redimensionada;
    /**
     * Static so it outlives instance replacement; only initFotoCamera(ArquivoVistoria) sets it,
     * and limparFotoCamera or any re-init clears it.
     */
    private static boolean refazerFoto;

    private FotoCamera() {
    }

    /**
     * Order matters here: the path overload recreates the instance and clears refazerFoto, so the
     * record and the flag can only be set after it.
     */
    public static void initFotoCamera(ArquivoVistoria arquivoVistoria) {
        initFotoCamera(arquivoVistoria.getPath());
        FotoCamera.getInstance().arquivoVistoria = arquivoVistoria;
        refazerFoto = true;
    }

    public static void limparFotoCamera() {
        refazerFoto = false;
    }

    public static void initFotoCamera(String path) {
        initFotoCamera();
        FotoCamera.getInstance().setFile(new File(path));
    }

    public static void initFotoCamera() {
        if (FotoCamera.instance != null && FotoCamera.instance.imagem != null && !FotoCamera.instance.imagem.isRecycled()) {
            FotoCamera.instance.imagem.recycle();
        }
        // The whole previous holder is dropped, so its file, context and redimensionada value go
        // with the bitmap and the record.
        if (FotoCamera.instance != null) {
            if (FotoCamera.instance.imagem != null && !FotoCamera.instance.imagem.isRecycled()) {
                FotoCamera.instance.imagem.recycle();
            }
            FotoCamera.instance.imagem = null;
            FotoCamera.instance.arquivoVistoria = null;
            FotoCamera.instance = null;
            refazerFoto = false;
        }
        // createInstance builds the new instance, which starts with no bitmap, record or file
        // until the caller sets them.
        createInstance();
    }

    public static boolean isRefazerFoto() {
        return refazerFoto;
    }

    public ArquivoVistoria obterFotoVistoria() {
        // Built only once per holder, from VistoriaSingleton's current photo config, position,
        // camera and request, so those must be set before the first call. When a retake attached a
        // record through init, that record is returned unchanged.
        if (arquivoVistoria == null && getInstance().getFile() != null) {
            arquivoVistoria = new ArquivoVistoria();
            arquivoVistoria.setIdConfiguracaoFoto(VistoriaSingleton.getInstance().getConfiguracaoFotoAtual().getIdConfiguracaoFoto());
            // Two timestamps are kept: the device clock, and the time from SecureDate.
            arquivoVistoria.setDataCriacao(Calendar.getInstance().getTime());
            arquivoVistoria.setDataCriacaoCalculada(SecureDate.getInstance().getDate());
            arquivoVistoria.setNumeroArquivo(VistoriaSingleton.getInstance().getPosicaoFoto());
            arquivoVistoria.setPath(getInstance().getFile().getPath());
            arquivoVistoria.setCameraFacing(VistoriaSingleton.getInstance().getCameraFacing());
            arquivoVistoria.setDcArquivo(getInstance().getFile().getName());
            // Falls back to a numbered name: position 3 gives "Foto nº 3".
            if (StringUtil.isEmptyString(VistoriaSingleton.getInstance().getNomeFotoAtual())) {
                arquivoVistoria.setNomeArquivo("Foto nº " + VistoriaSingleton.getInstance().getPosicaoFoto());
            } else {
                arquivoVistoria.setNomeArquivo(VistoriaSingleton.getInstance().getNomeFotoAtual());
            }
            arquivoVistoria.setIdSolicitacaoVistoriaApp(VistoriaSingleton.getInstance().getSolicitacaoVistoria().getIdSolicitacaoVistoriaApp());
        }
        return arquivoVistoria;
    }

    public static FotoCamera getInstance() {
        // The unsynchronized check is repeated inside createInstance under the class lock, so two
        // racing callers still create a single instance.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new FotoCamera();
        }
    }

    /**
     * Re-encodes the current bitmap as JPEG at quality 100 and overwrites the file the photo came
     * from. Any exception is printed and swallowed, so callers get no signal of failure.
     */
    private void salvarFotoComprimida() {
        try {
            if (this.obterBitmap() != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                obterBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();

                FileOutputStream fos = new FileOutputStream(FotoCamera.getInstance().getFile().getPath());

                fos.write(byteArray);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap obterBitmap() {

        // A cached bitmap is returned without reading the file again, so rotation and saving
        // happen only on the first decode.
        if (imagem != null) {
            return imagem;
        } else if (FotoCamera.instance.getFile() != null) {

            // If decoding fails, the method returns the still-null imagem, and nothing is rotated
            // or saved.
            try {
                imagem = ImageUtil.decodeBitmap(FotoCamera.getInstance().getFile().getPath(), 1280);
            } catch (IOException e) {
                e.printStackTrace();
                return imagem;
            }

            int angulo = VistoriaSingleton.getInstance().getDegreesCamera();

            int width = 0, height = 0;
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(FotoCamera.getInstance().getFile().getPath(), bitmapOptions);
            width = bitmapOptions.outWidth;
            height = bitmapOptions.outHeight;

            // Rotates only for a positive angle; photos from the front camera go through their own
            // rotation routine.
            if (angulo > 0) {
                if (VistoriaSingleton.getInstance().isFrontFacingCamera()) {
                    imagem = ImageUtil.rotacionarFotoFrontal(imagem, angulo);
                } else {
                    imagem = ImageUtil.rotateImage(imagem, angulo);
                }
            }

            // The source file now holds the decoded and rotated image, and the holder is marked as
            // resized.
            salvarFotoComprimida();
            FotoCamera.instance.setRedimensionada(true);
        }
        return imagem;
    }

    public Bitmap rotacionarFoto(float angulo) {

        // Does nothing unless a bitmap is already cached, since it never triggers a decode.
        // Rotations add up: two calls with 90 leave both the bitmap and the file turned by 180.
        if (this.imagem != null && FotoCamera.instance.getFile() != null) {

            if (VistoriaSingleton.getInstance().isFrontFacingCamera()) {
                this.imagem = ImageUtil.rotacionarFotoFrontal(this.imagem, angulo);
            } else {
                this.imagem = ImageUtil.rotateImage(this.imagem, angulo);
            }
            salvarFotoComprimida();
            FotoCamera.instance.setRedimensionada(true);
        }

        return this.imagem;
    }

    public Bitmap obterCopiaBitmap() {
        // Decodes the image first if needed, then returns a mutable ARGB_8888 copy that callers
        // can draw on without changing the cached bitmap.
        return Bitmap.createBitmap(obterBitmap()).copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setImagem(Bitmap imagem) {
        this.imagem = imagem;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    /**
     * @param file the file to set
     */
    public void setFile(File file) {
        this.file = file;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isRedimensionada() {
        return redimensionada;
    }

    public void setRedimensionada(boolean redimensionada) {
        this.redimensionada = redimensionada;
    }

    public void atualizarBitmap(Bitmap imagem) {
        // The old bitmap is recycled before it is replaced, so callers must stop using any
        // reference they still hold to it.
        if (this.imagem != null && !this.imagem.isRecycled()) {
            this.imagem.recycle();
        }

        this.imagem = imagem;

    }

    public void adicionarQrCode() {
        // Starts from a fixed header and adds latitude, longitude and date lines only for the
        // values that are present. The map link is added only when both coordinates were written:
        // for example, -23.5 and -46.6 give "q=loc:-23.5,-46.6".
        StringBuilder sbInfo = new StringBuilder("App VISTO");
        if (arquivoVistoria != null && arquivoVistoria.getLatitude() != null) {
            sbInfo.append("\nLatitude: " + arquivoVistoria.getLatitude());
        }
        if (arquivoVistoria != null && arquivoVistoria.getLongitude() != null) {
            sbInfo.append("\nLongitude: " + arquivoVistoria.getLongitude());
        }
        if (arquivoVistoria != null && arquivoVistoria.getDataCriacao() != null) {
            sbInfo.append("\nData: " + DateUtil.converteDataParaString(arquivoVistoria.getDataCriacao(), "dd/MM/yyyy HH:mm:ss"));
        }
        if (sbInfo.indexOf("\nLongitude: ") != -1 && sbInfo.indexOf("\nLatitude: ") != -1) {
            sbInfo.append("\nhttp://maps.google.com/maps?q=loc:" + arquivoVistoria.getLatitude() + "," + arquivoVistoria.getLongitude());
        }

        Bitmap bmQrCode = QRCodeUtil.newInstance()
                .setContent(sbInfo.toString())
                .generate();

        Log.d("QrCode", sbInfo.toString());

        // obterBitmap decodes the photo if nothing is cached. The composed image then becomes the
        // cached bitmap and is written over the file.
        imagem = ImageUtil.addQrcode(FotoCamera.getInstance().obterBitmap(), bmQrCode);

        salvarFotoComprimida();

        // The QR bitmap is only needed while the image is composed, so it is freed once the photo
        // is saved.
        if (bmQrCode != null && !bmQrCode.isRecycled()) {
            bmQrCode.recycle();
        }
    }

}
