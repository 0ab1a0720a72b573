/*
 * Static helper that reads an InputStream to its end and returns the contents as a String.
 */
package com.alnovel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtility {

    private InputStreamUtility() {
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String inputStreamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1)
                output.write(buffer, 0, count);
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters that
            // straddle two reads intact. An empty stream gives an empty string.
            return output.toString("UTF-8");
        } catch (IOException e) {
            // Callers get an unchecked exception, and the finally block still closes the stream.
            throw new RuntimeException(e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // nothing left to read
            }
        }
    }

}
