package com.ixleza.imaging.codec.office.interop.excel;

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
public class ExcelPdfConverter {
    private final String converterPath;

    private static final String[] strings = {
            decode(""), decode("q\010\024O\035") /* "excel" */, decode("9\025\017I\024x") /* "-excel" */,
            decode(":\000\023L") /* ".pdf" */, decode(":\010\033Y") /* ".xls" */, decode("q\010\024O\035") /* "excel" */
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Initializes an object used to export Excel documents to Pdf.
     * @param converterPath the path to the executable.
     */
    public ExcelPdfConverter(String converterPath) {
        this.converterPath = converterPath;
    }

    /**
     * This function takes an Excel document stream and returns a Pdf stream.
     * The Excel document is converted by an external executable.
     * @param input - the Excel document where image data will be extracted.
     * @return a Pdf stream containing the image data.
     * @throws IOException
     */
    public ImageInputStream exportToPdf(ImageInputStream input)
            throws IOException {
        File inputFile = File.createTempFile(strings[5], strings[4]);
        File outputFile = File.createTempFile(strings[1], strings[3]);
        byte[] buffer = new byte[(int) input.length()];
        input.seek(0);
        input.readFully(buffer);
        FileOutputStream output = new FileOutputStream(inputFile);
        output.write(buffer, 0, buffer.length);
        output.flush();
        output.close();
        Runtime runtime = Runtime.getRuntime();
        Process process;
        process = runtime
                .exec(new String[]{
                        converterPath,
                        strings[2],
                        inputFile.getCanonicalPath(),
                        outputFile.getCanonicalPath()});
        process.getOutputStream().close();
        try {
            try {
                process.waitFor();
                FileInputStream fin = new FileInputStream(outputFile);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int nbytes;
                do {
                    nbytes = fin.read(buf, 0, buf.length);
                    if (nbytes != -1) {
                        bout.write(buf, 0, nbytes);
                    } else {
                        break;
                    }
                } while (true);
                fin.close();
                bout.flush();
                return new ByteArrayImageInputStream(bout.toByteArray());
            } catch (InterruptedException ex) {
                throw new InvalidOperationException(strings[0]);
            }
        } finally {
            if (inputFile.exists()) {
                inputFile.delete();
            }
            if (outputFile.exists()) {
                outputFile.delete();
            }
        }
    }
}
