package com.garmetor.elvshi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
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
