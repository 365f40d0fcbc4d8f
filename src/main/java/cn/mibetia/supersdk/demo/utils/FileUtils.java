/*
 * Reads a text file in a named charset into a list holding one entry per line.
 */
package cn.mibetia.supersdk.demo.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The file's lines, or null when it can't be read.
     */
    public static List<String> readFileToList(String path, String charset) {
        List<String> list = new ArrayList<>();
        // try-with-resources closes the reader, and with it the stream, whether reading succeeds
        // or fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                list.add(line);
            }
            return list;
        } catch (IOException e) {
            // Any failure to open or read the file, including an unknown charset name, gives null
            // and not a partial list.
            return null;
        }
    }
}
