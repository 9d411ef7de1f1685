/*
 * Static helpers for streams and files: reading a stream into a string, copying the app's bundled
 * assets into a directory, and extracting a zip into one. All of them move bytes through copy,
 * which closes neither stream, so each caller closes its own streams in finally blocks.
 */
package hu.jalmetra.EContentViewer.Util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Toolkit {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String toString(InputStream is) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(is, out);
            // Bytes are collected first and decoded once, so a multibyte character split across
            // buffer reads is not broken.
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    /** Copies every asset (folders included) under the given directory. */
    public static void copyAssets(Context ctx, String path) throws IOException {
        copyAssetDir(ctx.getAssets(), "", new File(path));
    }

    private static void copyAssetDir(AssetManager assets, String dir, File target) throws IOException {
        // Starts at the asset root "" and builds nested names with "/", e.g. a folder css gives
        // css and then css/main.css.
        for (String name : assets.list(dir)) {
            String asset = dir.length() == 0 ? name : dir + "/" + name;
            String[] children = assets.list(asset);
            // An asset that lists children is treated as a folder and copied recursively into a
            // subdirectory of the same name; anything else is opened as a file.
            if (children != null && children.length > 0) {
                copyAssetDir(assets, asset, new File(target, name));
                continue;
            }
            File file = new File(target, name);
            file.getParentFile().mkdirs();
            InputStream in = assets.open(asset);
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
        }
    }

    /** Extracts every entry of the zip under the target directory. */
    public static void unzip(File zip, File targetDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(new java.io.FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Each entry name is taken as a path under targetDir. Parent folders are created
                // because a zip need not contain separate directory entries.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // copy stops at the end of the current entry, since ZipInputStream reads
                    // return -1 there, and zis stays open for the next entry.
                    copy(zis, out);
                } finally {
                    out.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Reads up to 8192 bytes at a time and writes exactly the count read.
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
    }
}
