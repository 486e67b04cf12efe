/*
 * Keeps one app-wide countdown for the inspection time. initInstance cancels any earlier timer and
 * clears its listeners and its last formatted time, so observers must register again after each
 * new instance. Every tick stores the formatted remaining time, notifies the listeners and
 * periodically runs TaskSyncUltDateApp. When the time runs out, the inspection is marked as timed
 * out. Then either TempoEsgotadoActivity is opened or the listening BaseActivity screens finish
 * the inspection.
 */
package com.fensalio.android.app.contador;

import android.content.Intent;
import android.os.CountDownTimer;

import com.fensalio.android.app.MyApplication;
import com.fensalio.android.app.activity.BaseActivity;
import com.fensalio.android.app.activity.TempoEsgotadoActivity;
import com.fensalio.android.app.service.rest.TaskSyncUltDateApp;
import com.fensalio.android.app.service.vo.VistoriaSingleton;
import com.fensalio.android.app.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Contador extends CountDownTimer {

    private static Contador instance = null;
    private static List<onTimerTick> listeners = new ArrayList<>();
    private static String hms;
    /**
     * Ticks since the last date sync. The count is per instance, so each new timer starts counting
     * from 0.
     */
    private int tempoGravarData;
    private static final int TEMPO_GRAVAR_DATA = 30;

    private Contador(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    /**
     * Returns the new timer without starting it.
     */
    public static Contador initInstance(long millisInFuture, long interval){
        if(instance != null){
            instance.cancel();
            instance = null;

            if(!Util.isEmpty(listeners)){
                listeners.clear();
            }
            hms = null;
        }
        instance = new Contador(millisInFuture,interval);

        return instance;
    }

    /**
     * A listener that is already registered is not added a second time.
     */
    public static void addObserver(onTimerTick listener){
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }
    public static void removeObserver(onTimerTick listener){
        listeners.remove(listener);
    }

    public static Contador getInstance() throws Exception{
        if (instance == null){
            throw new Exception("Parameters not initialized. Initiate with initInstance");
        }
        return instance;
    }


    /**
     * Null until the first tick after each initInstance.
     */
    public static String getFormatedTime(){
        return hms;
    }

    @Override
    public void onTick(long millis) {
        String time = Util.formatarMiliSegundosHoraMinuto(millis);
        hms = time;
        for(onTimerTick listener: listeners){
            listener.timerTick(millis);
        }
        // Sincroniza a data do app a cada TEMPO_GRAVAR_DATA ticks
        if(tempoGravarData == TEMPO_GRAVAR_DATA){
            tempoGravarData = 0;
            new TaskSyncUltDateApp().execute();
        }else{
            tempoGravarData++;
        }
    }

    public static void cancelarTimer() {
        try {
            // When no instance exists yet, the NullPointerException is caught and printed.
            instance.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        VistoriaSingleton.getInstance().setTempoEsgotado(true);
        instance.cancel(); //CANCELA O TIMER

        if(VistoriaSingleton.getInstance().isExistePendenciaVistoria()){
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context.
            Intent intent = new Intent(MyApplication.getContext(), TempoEsgotadoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }else{
            for(onTimerTick timerTick : listeners){
                // Only listeners that are BaseActivity screens finish the inspection.
                if(timerTick instanceof BaseActivity) { //Se a vistoria já estiver aberta
                    ((BaseActivity) timerTick).finalizarVistoria(VistoriaSingleton.getInstance().getConfiguracaoVistoria());
                }
            }
        }
    }
}
