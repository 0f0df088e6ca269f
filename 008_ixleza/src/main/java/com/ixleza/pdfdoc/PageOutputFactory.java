/*
 * Creates one output file stream per page inside a fixed directory, naming each file by formatting
 * namePattern with the page number. The directory is created at construction if it is absent.
 * Unless overwrite is set, an existing file is refused with a PdfException.
 */
package com.ixleza.pdfdoc;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class PageOutputFactory {
    private String namePattern;
    private File directory;
    private boolean overwrite;
    /**
     * The directory is created, with any missing parents, only if it does not exist yet.
     */
    public PageOutputFactory(String pathName, String namePattern, boolean overwrite) throws IOException {
        this.namePattern = namePattern;
        this.overwrite = overwrite;
        directory = new File(pathName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
    public ImageOutputStream makeStream(ImageInputStream src, int pageNumber) throws IOException {
        // Example: pattern "page%03d.png" with page 7 gives "page007.png". A pattern with no
        // specifier maps every page to one name, so without overwrite the second page throws.
        File file = new File(directory.getPath() + "/" + String.format(namePattern, pageNumber));
        if (!overwrite) {
            if (file.exists())
                throw new PdfException(strings[1] + file.getAbsolutePath() + strings[2] + pageNumber + strings[0]);
        }
        // a file written over starts empty
        file.delete();
        // The factory keeps no reference to the stream, so the caller must close it.
        return new FileImageOutputStream(file);
    }
    private static final String[] strings;
    // message fragments are stored XOR-masked and unmasked once at class load
    static
    {
      String[] encoded = {"", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++)
      {
        char[] chars = encoded[n].toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
          int mask;
          switch (i % 5)
          {
            case 0:
              mask = 80;
              break;
            case 1:
              mask = 8;
              break;
            case 2:
              mask = 23;
              break;
            case 3:
              mask = 20;
              break;
            default:
              mask = 41;
              break;
          }
          chars[i] = (char) (chars[i] ^ mask);
        }
        decoded[n] = new String(chars).intern();
      }
      strings = decoded;
    }
}
