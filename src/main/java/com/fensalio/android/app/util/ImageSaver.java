package com.fensalio.android.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fensalio.android.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes the example photos of the photo configurations. They live in the app's
 * private folder "fotosModelo", one file per configuration, e.g. "42.jpg".
 */
public class ImageSaver {

    private static final String DIRETORIO = "fotosModelo";

    private Context context;
    private String fileName;

    /**
     * Uses the application context.
     */
    public ImageSaver() {
        this(MyApplication.getContext());
    }

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    private File obterArquivo() {
        return new File(context.getDir(DIRETORIO, Context.MODE_PRIVATE), fileName);
    }

    public boolean isFileExists() {
        return obterArquivo().isFile();
    }

    /**
     * True only when the file exists and its MD5 (hex, any case) equals the given one.
     */
    public boolean checkMD5(String md5) {
        if (md5 == null || !isFileExists()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(obterArquivo());
            return md5.equalsIgnoreCase(DigestUtils.md5Hex(in));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the file with the given bytes. Errors are only printed.
     */
    public void save(byte[] bytes) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(obterArquivo());
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public Bitmap load() {
        return BitmapFactory.decodeFile(obterArquivo().getPath());
    }
}
