/*
 * Base class for turning a PDF into images. One of three constructors stores the source as a file
 * name, a byte array or a stream, sets two default name strings, and reads the output directory
 * from a system property. a() must run first: it creates the k decoder, applies settings for the
 * mode in h_2, and ends the output directory with the separator. c() then opens the source, using
 * a password if one was set through b(String), and checks whether extraction is allowed; a(int)
 * moves to a page and d() closes the document. c(String) handles a single file or a whole
 * directory, passing each file to a(String) for subclasses to handle.
 */
package org.jpedal.examples.images;

import com.ixleza.pdfdoc.midlevel.NameMapper;

import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import org.jpedal.k;
import org.jpedal.objects.j;

/**
 * Provides a simple way to convert your PDF file into an image or images
 */
abstract class b {

    private static final String[] z;
    static final String k_2;
    String g_2;
    String f_2;
    String m, i_2;
    String e, l;
    InputStream n;

    org.jpedal.j j_2;
    byte[] a_2;

    /**
     * Last page moved to, or -1 for none, so a(int) can skip reloading it; c() resets it.
     */
    private int c = -1;

    j d_2;

    boolean b_2;

    a h_2 = a.IMAGES;

    /**
     * Must run before any method that uses j_2. i_2 must already be non-null, because endsWith is
     * called on it.
     */
    void a() {

        //register the resource bundle
        try {
            org.jpedal.utils.j.a(ResourceBundle.getBundle(NameMapper.mapClassName(z[17])));
        } catch (Exception e) {
            // A missing bundle is only reported here; setup carries on.
            e.printStackTrace();
            System.out.println(z[15]);
        }

        j_2 = new k(false);

        //pick the settings for the current source type
        switch (h_2) {
            case IMAGES:
                // Which value is passed to i depends only on whether this property is set, not on
                // its value.
                String str = System.getProperty(z[16]);
                if (str == null)
                    j_2.i(1030);
                else
                    j_2.i(1286);
                break;
            case PAGESETTINGS:
                j_2.a(36, 1.0f);
                j_2.d(false);
                break;
            case PDF:
                j_2.d(true);
                break;

        }

        //make sure path correctly set
        if (!i_2.endsWith(k_2)) {
            // For example, an output directory "out" with separator "/" becomes "out/", so file
            // names can be appended directly.
            i_2 += k_2;
        }
    }

    /**
     * Each constructor sets only one of m, a_2 and n; c() checks them in that order.
     */
    public b(String fileName) {
        f_2 = z[13];
        g_2 = z[14];
        i_2 = System.getProperty(z[12]);
        this.m = fileName;
    }

    public b(byte[] data) {
        f_2 = z[0];
        g_2 = z[2];
        i_2 = System.getProperty(z[1]);
        a_2 = data;
    }

    public b(InputStream inputStream) {
        f_2 = z[20];
        g_2 = z[19];
        i_2 = System.getProperty(z[18]);
        this.n = inputStream;
    }

    /**
     * PDF password if required
     */
    public void b(String password) {
        this.l = password;
    }

    void a(int pageNo) throws org.jpedal.exception.a {

        if (pageNo != this.c) {
            // Called before every page change, and also by d() before closing.
            j_2.a(true);

            /**
             * move to the current page data and read back page info
             */
            try {
                j_2.j(pageNo);

            } catch (Exception e) {

                // Only the message of the failure is kept.
                throw new org.jpedal.exception.a(e.getMessage());
            }

            d_2 = j_2.z();

            // Recorded only after the move and the read-back succeed, so a failed call is retried
            // next time.
            this.c = pageNo;
        }
    }


    /**
     * @return total page count
     */
    public int b() {
        return j_2.F();
    }

    /**
     * load a file - return true if successful
     */
    public boolean c() throws org.jpedal.exception.a {

        //reset status
        b_2 = false;
        c = -1;

        //strip filename from path
        if (m != null) {
            int ptr = m.lastIndexOf(k_2);
            if (ptr != -1) {
                // Drops the last four characters whatever they are. For example,
                // "/docs/report.pdf" gives ptr 5 and substring(6, 12), which is "report".
                g_2 = m.substring(ptr + 1, m.length() - 4);
            }
        }

        /**
         * pick up an exception if invalid file
         */
        try {

            //load the PDF
            if (m != null) {
                if (l != null)
                    j_2.a(m, l);
                else
                    j_2.b(m);
            } else if (a_2 != null) {
                if (l != null)
                    j_2.a(a_2, l);
                else
                    j_2.a(a_2);
            } else if (n != null) {
                if (l != null)
                    j_2.a(n, false, l);
                else
                    j_2.a(n, false);
            }

            /**check extraction allowed*/
            if (j_2.G() && !j_2.H() && !j_2.K()) {
                if (!j_2.K()) {
                    throw new org.jpedal.exception.a(z[10]);
                }

                if (l == null) {
                    throw new org.jpedal.exception.a(z[11]);
                }

                if (l != null) {
                    throw new org.jpedal.exception.a(z[9] + l);
                }
            }

            b_2 = true;
        } catch (Exception e) {
            // Failures, including the extraction checks above, are rewrapped here, so this method
            // either returns true or throws.
            throw new org.jpedal.exception.a(e.getMessage());
        }

        return b_2;

    }

    /**
     * close open file
     */
    public void d() {
        if (j_2 != null) {
            // The document is only closed when a decoder exists and f() reports true.
            if (j_2.f()) {
                j_2.a(true);
                j_2.n();
            }
        }
    }

    /**
     * look for files in directory with extension
     */
    void c(String pdf_file) throws org.jpedal.exception.a {
        // A matching path is treated as one file; anything else must be a directory.
        if (pdf_file.toLowerCase().endsWith(z[4])) {
            a(pdf_file);
        } else {

            if ((!pdf_file.endsWith("")) && (!pdf_file.endsWith(""))) {
                pdf_file = pdf_file + k_2;
            }

            File File = new File(pdf_file);

            if (!File.isDirectory()) {
                throw new org.jpedal.exception.a(z[5] + pdf_file);
            }

            //look for directory
            String[] filelist = null;

            try {
                File dir = new File(pdf_file);
                if (dir.isDirectory() == false) {
                    System.err.println(pdf_file + z[3]);
                } else {

                    // get a listing of all those files...
                    filelist = dir.list();

                }
            } catch (Exception e) {

                throw new org.jpedal.exception.a(z[7] + e.getMessage());
            }

            //process matching files
            for (String aFilelist : filelist) {
                // m is set before each call so a subclass can see which file is being processed.
                if (aFilelist.toLowerCase().endsWith(z[6])) {

                    m = pdf_file + aFilelist;
                    a(pdf_file + aFilelist);
                }
            }
        }
    }

    void a(String pdf_file) throws org.jpedal.exception.a {

        // Subclasses must override this to process each file.
        throw new UnsupportedOperationException(z[8]);

    }

    static {
        //the last entry names the separator property
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "Rga\017\015Gk}\013QUzb\030" /* "file.separator" */
        };
        // The 22 decoded entries are interned; the first 21 are copied into z, and the entry at
        // index 21 is used only to read k_2.
        String[] s = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] data = encoded[i].toCharArray();
            int i1 = 0;
            //xor every character with a repeating five-value key
            while (i1 < data.length) {
                data[i1] ^= (i1 % 5 == 0) ? 52 : (i1 % 5 == 1) ? 14 : (i1 % 5 == 2) ? 13 : (i1 % 5 == 3) ? 106 : 35;
                i1++;
            }
            s[i] = new String(data).intern();
        }
        String[] table = new String[21];
        System.arraycopy(s, 0, table, 0, table.length);
        z = table;
        k_2 = System.getProperty(s[21]);
    }
}
