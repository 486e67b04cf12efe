/*
 * Computes MD5 digests of byte arrays or streams and returns either raw bytes or the result of
 * Hex.encodeHexString. The stream path reads 1024-byte chunks into a new MessageDigest until end
 * of stream.
 */
package com.fensalio.android.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils{

    private static final int STREAM_BUFFER_LENGTH = 1024;

    public static String md5Hex(final byte[] data) {
        return Hex.encodeHexString(md5(data));
    }

    public static byte[] md5( final byte[] data){
        return getMd5Digest().digest(data);
    }

    public static MessageDigest getMd5Digest(){
        return getDigest("MD5");
    }

    public static MessageDigest getDigest(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException e) {
            // Turns an unavailable algorithm into an unchecked IllegalArgumentException that wraps
            // the cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Feeds bytes until read returns -1 and returns the same digest so calls can be chained. The
     * stream is left at its end and is not closed.
     */
    public static MessageDigest updateDigest(final MessageDigest digest, final InputStream data) throws IOException {
        final byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        int read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);

        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }

        return digest;
    }

    public static String md5Hex(final InputStream data) throws IOException{
        return Hex.encodeHexString(md5(data));
    }

    public static byte[] md5(final InputStream data) throws IOException{
        return digest(getMd5Digest(), data);
    }

    private static byte[] digest(final MessageDigest digest, final InputStream data) throws IOException{
        // digest() finishes the hash and resets the MessageDigest.
        return updateDigest(digest, data).digest();
    }
}
