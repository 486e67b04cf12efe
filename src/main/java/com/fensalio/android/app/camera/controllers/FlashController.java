/*
 * Cycles the camera flash through the auto, off and on modes that the camera supports, and keeps
 * the flash button icon in step with the chosen mode. When the camera starts, inicializarFlash
 * sets the mode first and then the icon. After that, turnLight advances to the next supported mode
 * after the one in the camera parameters, wrapping to the start of the list. The chosen mode lives
 * in the static flashType, shared by all calls. Each change is written into the activity's
 * parameters and then applied to the camera held by CameraSingleton. lastCamera remembers which
 * camera id flashType belongs to.
 */
package com.fensalio.android.app.camera.controllers;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.activity.CameraActivity;
import com.fensalio.android.app.activity.CameraSingleton;
import com.fensalio.android.app.service.vo.VistoriaSingleton;

import java.util.List;

public class FlashController {

    /**
     * Mode last chosen. Null means no mode has been picked for the current camera, and the button
     * is then hidden.
     */
    private static String flashType;
    private static int lastCamera;

    /**
     * Any mode other than these three yields -1. A null mode also yields -1, because its
     * NullPointerException is caught and printed.
     */
    public static int getFlashTypeImage(String mode) {
        try{
            if (mode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
                return R.drawable.ic_flash_auto;
            } else if (mode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
                return R.drawable.ic_flash_off;
            } else if (mode.equals(Camera.Parameters.FLASH_MODE_ON)) {
                return R.drawable.ic_flash_on;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only camPosition is kept; definirParametroFlash compares it with the current camera id to
     * decide whether to reset the chosen mode.
     */
    public void setFlashType(int camPosition, String flash) {
        this.lastCamera = camPosition;
    }

    public static void turnLight(boolean activate, CameraActivity cameraActivity) {
        Log.d("Flash", "turnLight");
        if (!activate){
            return;
        }
        ImageView imageView = (ImageView) cameraActivity.findViewById(R.id.flashBtn);

        // Picks a default mode first when none has been chosen yet.
        if(flashType == null) {
            inicializarFlash(cameraActivity);
        }

        // The next mode is computed from the mode the parameters report, not from flashType. It
        // becomes null when the camera lists no flash modes.
        flashType = obterProximoModeFlash(cameraActivity.getParameters().getSupportedFlashModes(), cameraActivity.getParameters().getFlashMode());
        gravarParametrosNaCamera(cameraActivity);

        imageView.setImageResource(getFlashTypeImage(flashType));
    }

    /**
     * Modes other than auto, off and on are skipped by recursing from the skipped mode. Example:
     * with [off, auto, on, torch] and current mode on, index 3 gives torch, which is skipped; from
     * torch the index wraps to 0 and off is returned.
     */
    private static String obterProximoModeFlash(List<String> flashModes, String actualFlash){
        if(flashModes == null ){
            return null;
        }

        String modeFlash = flashModes.get(obterProximoIdTipoFlash(flashModes, actualFlash));

        if(modeFlash.equals(Camera.Parameters.FLASH_MODE_AUTO)
        || modeFlash.equals(Camera.Parameters.FLASH_MODE_OFF)
        || modeFlash.equals(Camera.Parameters.FLASH_MODE_ON)){

            return  modeFlash;
        }else{
            // Ignora o modo Não suportado
            return obterProximoModeFlash(flashModes, modeFlash);
        }
    }

    /**
     * REtorna o valor do Id do array flashModes do ObtaintFlashAtivo. Se for o último da lista, o próximo será o primeiro;
     */
    private static int obterProximoIdTipoFlash(List<String> flashModes, String actualFlash){
        if(actualFlash == null){
            return 0;
        }

        // indexOf gives -1 for a mode not in the list, so the search then starts at index 0.
        // Example: with size 3 and the current mode at index 2, the result is 3, which equals the
        // size and wraps to 0.
        int posicaoAtual = (flashModes.indexOf(actualFlash)) + 1;

        return flashModes.size() != posicaoAtual ? posicaoAtual : 0;
    }

    /**
     *
     *  Apenas inicializa o Flash no momento em que inicia a camera
     *
     * */
    public static void inicializarFlash(CameraActivity cameraActivity) {

        // The order matters: the icon step reads flashType, and this step is what settles it.
        definirParametroFlash(cameraActivity);
        definirImagemBotao(cameraActivity);
    }

    private static void definirImagemBotao(CameraActivity cameraActivity){
        if (cameraActivity != null) {

            ImageView imageView = (ImageView) cameraActivity.findViewById(R.id.flashBtn);
            imageView.invalidate(); // invalida para atualizar a imagem do botão
            //Oculta a imagem antes de definir uma.
            imageView.setImageResource(android.R.color.transparent);

            // se não houver uma configuração definida, aguarda não mostrar a imagem
            if (flashType != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(getFlashTypeImage(flashType));
            } else {
                // Recebeu flash null // Não suporta. Esconde o botão
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private static void definirParametroFlash(CameraActivity cameraActivity){
        /**
         *
         * Ao trocar a camera Atualiza a imagem do botão com o flash Nulo, caso Não contenha flash
         *
         * */
        if(VistoriaSingleton.getInstance().getCamId() != lastCamera){
            // A camera id that differs from last time clears the mode, so a default is picked for
            // the new camera.
            lastCamera = VistoriaSingleton.getInstance().getCamId();
            flashType = null;
        }

        // A mode kept for the same camera is simply written to the camera again.
        if (flashType != null && cameraActivity.getParameters().getSupportedFlashModes() != null) {
            // Só grava o parâmetro Flash. Neste momento.
            gravarParametrosNaCamera(cameraActivity);
        } else {

            if (cameraActivity != null && cameraActivity.getParameters().getSupportedFlashModes() != null) {

                try {

                    // Prefers auto, then off. If the camera supports neither, flashType stays
                    // null, nothing is written and the button stays hidden.
                    if (cameraActivity.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                        flashType = Camera.Parameters.FLASH_MODE_AUTO;
                    } else if (cameraActivity.getParameters().getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        flashType = Camera.Parameters.FLASH_MODE_OFF;
                    }

                    if (flashType != null) {
                        gravarParametrosNaCamera(cameraActivity);
                    }
                } catch (Exception e) {
                    // Failures are reported through the activity instead of being thrown.
                    cameraActivity.enviarExcecao(e);
                }
            }
        }
    }

    /**
     * Writes flashType into the activity's parameter object, then applies that object to the
     * camera obtained from CameraSingleton.
     */
    private static void gravarParametrosNaCamera(CameraActivity cameraActivity){
        Camera.Parameters param = cameraActivity.getParameters();
        param.setFlashMode(flashType);
        CameraSingleton.getInstance().getCamera().setParameters(param);
    }
}
