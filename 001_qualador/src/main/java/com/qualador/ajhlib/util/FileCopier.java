/*
 * Copies a source file's bytes to a destination file, either replacing the destination or
 * appending to it. Both methods return true only after every byte has been written, return false
 * on any I/O failure, and create the destination's missing parent folders first.
 */
package com.qualador.ajhlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class FileCopier {

    /**
     * Copy data from a source file to a target file.
     *
     * @param destinationFile
     *            The destination file. Must not be a directory.
     * @param sourceFile
     *            The source file. Must not be a directory.
     * @param overwrite
     *            Whether an existing destination file is deleted before
     *            copying.
     * @return <code>true</code> if copy successfully; <code>false</code>
     *         otherwise.
     */
    public static boolean copyFile(String destinationFile, String sourceFile, boolean overwrite) {
        // Stays false unless the copy loop finishes; a missing source, a source that is a
        // directory, or a failed parent mkdirs all return false without touching the destination.
        boolean result = false;
        InputStream in = null;
        OutputStream out = null;

        File srcFile = new File(sourceFile);

        if (srcFile.exists() && srcFile.isFile()) {
            File dstFile = new File(destinationFile);
            if (dstFile.exists()) {
                // Even without overwrite the FileOutputStream below opens the existing file
                // truncated, so its old bytes are replaced either way.
                if (overwrite) {
                    File f = new File(destinationFile);
                    f.delete();
                }
            } else if (!dstFile.getParentFile().exists()) {
                // If the parent folders cannot be created, the method gives up before opening any
                // stream.
                if (!dstFile.getParentFile().mkdirs()) {
                    return result;
                }
            }

            try {
                in = new FileInputStream(srcFile);
                out = new FileOutputStream(dstFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                // Copies in chunks of up to 1024 bytes until read returns -1; an empty source
                // gives an empty destination and true.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                // Reached only after the whole source is written; an IOException part way through
                // leaves a partial destination and a false result.
                result = true;
            } catch (FileNotFoundException fe) {

            } catch (IOException ie) {
            } finally {
                // Output is closed before input; close errors are printed, not reported through
                // the result.
                try {
                    if (out != null) {
                        out.close();
                    }

                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Adds the source's bytes to the end of the destination, creating the destination when it does
     * not exist, since mode "rw" creates the file.
     */
    public static boolean appendFile(String destinationFile, String sourceFile) {
        boolean result = false;
        InputStream in = null;
        RandomAccessFile out = null;

        File srcFile = new File(sourceFile);

        if (srcFile.exists() && srcFile.isFile()) {
            File dstFile = new File(destinationFile);
            if (dstFile.exists()) {

            } else if (!dstFile.getParentFile().exists()) {
                if (!dstFile.getParentFile().mkdirs()) {
                    return result;
                }
            }

            try {
                in = new FileInputStream(srcFile);
                out = new RandomAccessFile(dstFile, "rw");
                long keep = out.length();
                // Seeking to the current length puts new bytes after the old ones: a 500-byte
                // destination plus a 200-byte source ends as 700 bytes.
                out.seek(keep);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                // As in copyFile, true means the whole source was appended; a failure can leave
                // part of it written.
                result = true;
            } catch (FileNotFoundException fe) {

            } catch (IOException ie) {
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }

                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
