/*
 * Packs data in two ways. compress and decompress turn a string into a gzip byte array behind a
 * 4-byte little-endian length header, and back again. zipFileAtPath writes a single file or a
 * whole directory tree to a zip archive, recursing through zipSubFolder and naming single-file
 * entries with getLastPathComponent. The zip path reports failure by returning false rather than
 * throwing.
 */
package com.fensalio.android.app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * The header holds string.length(), a char count. For "abc" that is 3, giving the bytes 03 00
	 * 00 00 ahead of the gzip data. decompress skips these 4 bytes without reading them.
	 */
	public static byte[] compress(String string) throws IOException {
		byte[] header = ByteBuffer.allocate(4)
								  .order(ByteOrder.LITTLE_ENDIAN)
				                  .putInt(string.length())
				                  .array();		
        ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(string.getBytes());
        // The gzip stream must be closed before toByteArray so that its trailer is flushed into
        // os.
        gos.close();
        os.close();
        byte[] compressed = new byte[4 + os.toByteArray().length];
        System.arraycopy(header, 0, compressed, 0, 4);
        System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);
        return compressed;
    }

    public static String decompress(byte[] compressed) throws IOException {
    	String str = "";
        // An input of 4 bytes or fewer, meaning the header alone or nothing, yields "".
        if (compressed.length > 4){
        	GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed, 4,compressed.length - 4));
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        int value = 0;
	        while(value != -1){
	           value = gis.read();
	           if(value != -1){
	              baos.write(value);
	           }
	        }
	        gis.close();
	        baos.close();
	        // The collected bytes are decoded as UTF-8.
	        str = new String(baos.toByteArray(), "UTF-8");
        }
        return str;
    }  

	public static boolean zipFileAtPath(String sourcePath, String toLocation) {
	    final int BUFF_SIZE = 2048;
	    
	    File sourceFile = new File(sourcePath); 
	    FileOutputStream dest = null;
	    ZipOutputStream out = null;
	    
	    try {
	        BufferedInputStream origin = null;
	        dest = new FileOutputStream(toLocation);
	        out = new ZipOutputStream(new BufferedOutputStream(
	                                                                          dest));
	        // For a directory, entry names are file paths with the length of the parent's path cut
	        // off. A source of "/a/b" has parent "/a" (length 2), so "/a/b/c.txt" becomes
	        // "/b/c.txt", which keeps the folder name inside the archive.
	        if (sourceFile.isDirectory()) {
	            zipSubFolder(out, sourceFile, sourceFile.getParent().length());
	        } else {
	            byte[] data = new byte[BUFF_SIZE];
	            
	            FileInputStream fi = new FileInputStream(sourcePath);
	            origin = new BufferedInputStream(fi, BUFF_SIZE);
	            try {
	            
	            // A single file gets one entry named after its last "/" segment, so
	            // "/x/y/foto.jpg" becomes "foto.jpg".
	            ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
	            out.putNextEntry(entry);
	            int count;
	            
	            while ((count = origin.read(data, 0, BUFF_SIZE)) != -1) {
	                out.write(data, 0, count);
	            }
	            
	            } finally {
	                origin.close();
	            }
	        }
	        
	        // Closing the ZipOutputStream finishes the archive and also closes the buffered and
	        // file streams beneath it.
	        out.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	        // On failure, out is closed first and then dest, each close error is ignored, and the
	        // method returns false.
	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException ignored) {
	            }
	        }
	        if (dest != null) {
	            try {
	                dest.close();
	            } catch (IOException ignored) {
	            }
	        }
	        return false;
	    }
	    
	    return true;
	}

	/*
	 * Since zip file needs to zip a folder, we need to
	 * dig into that folder recursively and add files to ZipOutputStream
	 */
	private static void zipSubFolder(ZipOutputStream out, File folder,
	        int basePathLength) throws IOException {
	    
	    final int BUFF_SIZE = 2048;
	    
	    File[] fileList = folder.listFiles();
	    BufferedInputStream origin = null;
	    
	    // basePathLength is passed unchanged into every recursive call, so files at any depth are
	    // named relative to the same base.
	    for (File file : fileList) {
	        if (file.isDirectory()) {
	            zipSubFolder(out, file, basePathLength);
	        } else {
	            String unmodifiedFilePath = file.getPath();
	            
	            String relativePath = unmodifiedFilePath
	                    .substring(basePathLength);
	            
	            FileInputStream fi = new FileInputStream(unmodifiedFilePath);
	            origin = new BufferedInputStream(fi, BUFF_SIZE);
	            try {
	            
	            ZipEntry entry = new ZipEntry(relativePath);
	            out.putNextEntry(entry);
	            int count;
	            byte[] data = new byte[BUFF_SIZE];
	            
	            while ((count = origin.read(data, 0, BUFF_SIZE)) != -1) {
	                out.write(data, 0, count);
	            }
	            
	            } finally {
	                // Each file's input stream is closed in finally, even when a read or write
	                // fails; the exception then propagates up to zipFileAtPath.
	                origin.close();
	            }
	        }
	    }
	}

	private static String getLastPathComponent(String filePath) {
	    // split drops trailing empty strings, so "/" yields an empty array and the method returns
	    // "", while "dir/" yields "dir".
	    String[] segments = filePath.split("/");
	    if (segments.length == 0)
	        return "";
	    String lastPathComponent = segments[segments.length - 1];
	    return lastPathComponent;
	}
}
