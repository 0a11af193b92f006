package com.torviro.troopmessenger.apiHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This Class will make a StringBuilder from an InputStream
 * This is used to handle String objects quite easily
 */
public class InputStreamToStringBuilder {

    /**
     * This function handles a InputStream object and converts into a String builder and returns it
     */
    public static StringBuilder inputStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        String line;
        // Uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            // readLine() drops line terminators, so a multi-line body comes back joined with no
            // separators. A read error is rethrown as an unchecked exception.
            while ((line = reader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return sb;
    }
}
