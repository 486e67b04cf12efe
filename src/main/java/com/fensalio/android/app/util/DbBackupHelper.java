/*
 * Looks for, and restores, the app's database file visto.db, and reports results through Toast
 * messages instead of return values or exceptions. The check looks for the database's absolute
 * path nested under the external storage root. The restore copies a caller-supplied file over the
 * live database file.
 */
package com.fensalio.android.app.util;

import android.os.Environment;
import android.widget.Toast;

import com.fensalio.android.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DbBackupHelper {

    public static boolean backUpExists(){
        try {
            File sd = Environment.getExternalStorageDirectory();

            // Without read access to external storage, the result is false with no message.
            if (sd.canRead()) {
                String currentDBPath = MyApplication.getContext().getDatabasePath("visto.db").getAbsolutePath();
                File currentDB = new File(sd, currentDBPath);
                return currentDB.exists();
            }
        } catch (Exception e) {
            Toast.makeText(MyApplication.getContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
        return false;
    }
    /**
     * Runs only when external storage is writable. Any exception is caught and shown as a Toast,
     * so the caller cannot tell success from failure.
     */
    public static void restoreDB(File fileAFazerRestore){
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();



            if (sd.canWrite()) {
                String currentDBPath = MyApplication.getContext().getDatabasePath("visto.db").getAbsolutePath();
                File currentDB = new File(currentDBPath);
                File backupDB = fileAFazerRestore;

                FileChannel src = new FileInputStream(backupDB).getChannel();
                try {
                    // FileOutputStream truncates the database file before the copy. The nested
                    // finally blocks close dst and then src, even when the transfer throws.
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    try {
                        dst.transferFrom(src, 0, src.size());
                    } finally {
                        dst.close();
                    }
                } finally {
                    src.close();
                }
                // On success, shows the database file's path.
                Toast.makeText(MyApplication.getContext(), currentDB.toString(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(MyApplication.getContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
