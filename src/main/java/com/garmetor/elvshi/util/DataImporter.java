package com.garmetor.elvshi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded data package (a zip) into a directory.
 */
public class DataImporter {

    /**
     * Extracts every entry of zipFile under dir, keeping the entries' paths and replacing files
     * already there.
     */
    public static void extract(String zipFile, String dir) throws Exception {
        String base = new File(dir).getCanonicalPath();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                String path = target.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        FileUtil.copy(zip, out);
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
