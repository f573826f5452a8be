package com.garmetor.elvshi.util;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads raw resources, assets and files as text; file names and copies.
 */
public class FileUtil {

    /**
     * The raw resource's content as UTF-8 text.
     */
    public static String readRaw(Resources res, int rawId) {
        try (InputStream in = res.openRawResource(rawId)) {
            return readText(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The asset's content as UTF-8 text, e.g. readAsset(res, "widget/version.json").
     */
    public static String readAsset(Resources res, String path) {
        try (InputStream in = res.getAssets().open(path)) {
            return readText(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The file's content in the given charset.
     */
    public static StringBuilder readFile(String path, String charset) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(path)) {
            return new StringBuilder(readText(in, charset));
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * The part of a path or URL after the last '/'; "" for null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Copies a file; false when it can't be read or written.
     */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the rest of the stream to out; closes neither.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static String readText(InputStream in) throws IOException {
        return readText(in, "UTF-8");
    }

    private static String readText(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(charset);
    }
}
