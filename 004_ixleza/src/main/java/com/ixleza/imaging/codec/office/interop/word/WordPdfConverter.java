/*
 * Converts a document held in an ImageInputStream to PDF by handing it to an external program.
 * exportToPdf copies the whole input into a temporary file and runs the executable given to the
 * constructor with a flag and the canonical paths of that file and a second temporary output file.
 * After the process ends, it reads the output file back into memory and returns it as a new
 * stream. Both temporary files are removed in a finally block, whether reading succeeds or throws.
 * Every entry of the string table goes through decode once, at class load.
 */
package com.ixleza.imaging.codec.office.interop.word;

import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class WordPdfConverter {
    private final String executable;
    /**
     * Indexes are fixed by their use in exportToPdf: 0 is the command-line flag, 1 and 3 are the
     * output file's suffix and prefix, 2 is the interruption message, and 4 and 5 are the input
     * file's suffix and prefix.
     */
    private static final String[] encodedStrings = {
            decode("?m\033^\026"), /* "-word" */
            decode("<j\020J"), /* ".pdf" */
            decode(""),
            decode("eu\006H"), /* "word" */
            decode("<~\033O"), /* ".doc" */
            decode("eu\006H") /* "word" */
    };

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String s) {
        // Each char is XORed with a key picked by its index mod 5, cycling 18, 26, 116, 44, 114.
        // For example, index 7 gives 7 % 5 = 2, so key 116. Because XOR undoes itself, applying
        // the same keys twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public WordPdfConverter(String exe) {
        this.executable = exe;
    }

    public ImageInputStream exportToPdf(ImageInputStream input) throws IOException {
        File tempFile = File.createTempFile(encodedStrings[5], encodedStrings[4]);
        File outFile = File.createTempFile(encodedStrings[3], encodedStrings[1]);

        // The whole stream is read from offset 0, whatever its current position. The reported
        // length must fit in an int and be non-negative.
        byte[] bytes = new byte[(int)input.length()];
        input.seek(0L);
        input.readFully(bytes);
        FileOutputStream fos = new FileOutputStream(tempFile);
        fos.write(bytes, 0, bytes.length);
        fos.flush();
        fos.close();
        Process proc = Runtime.getRuntime().exec(new String[]{this.executable, encodedStrings[0], tempFile.getCanonicalPath(), outFile.getCanonicalPath()});
        // Closing the child's standard input lets it see end of input at once instead of waiting
        // for data that never comes.
        proc.getOutputStream().close();

        try {
            try {
                // The exit value is not inspected, so the output file is read as it stands once
                // the process ends.
                proc.waitFor();
            } catch (InterruptedException e) {
                // An interrupted wait is reported as InvalidOperationException, and the finally
                // block still removes both files.
                throw new InvalidOperationException(encodedStrings[2]);
            }

            FileInputStream oFos = new FileInputStream(outFile);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int count;
            // Copies in 1024-byte chunks until read returns -1, so an empty output file yields an
            // empty stream.
            while((count = oFos.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, count);
            }

            baos.flush();
            oFos.close();
            ByteArrayImageInputStream result = new ByteArrayImageInputStream(baos.toByteArray());
            return result;
        } finally {
            // Deletion results are ignored, so a file that cannot be removed is left in place
            // silently.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            if (outFile.exists()) {
                outFile.delete();
            }

        }
    }
}
