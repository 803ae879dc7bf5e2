/*
 * Reads one line of text from a file, falling back to an empty string when the file is absent or
 * reading it throws.
 */
package org.cyveria.mirror.support.activity;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Utils {
    // Returns the first line of the file, or "" if the file is missing or unreadable.
    public static String readPersistLicense(File file) {
        String persist = "";
        // A missing file returns before any reader is opened, so the finally block has nothing to
        // close.
        if (!file.exists()) {
            return persist;
        }

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            // readLine gives null for an empty file, and that null is returned as is rather than
            // "".
            persist = br.readLine();
            // Logs only whether a line was found, never its content.
            Log.d("license", "persist license read: " + (persist != null));

            return persist;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the return above, so both readers are closed on
            // every path once opened; close failures are only printed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading threw.
        return "";
    }
}
