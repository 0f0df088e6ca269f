/*
 * Keeps a list of font directories and a map from each font's display name to its file path, built
 * by scanning those directories. rebuildFontList clears the map, then parses every file that
 * PdfFilenameFilter accepts with TrueTypeParser, and the first file found for a name keeps it.
 * Adding or removing directories and rebuilding run under a shared lock. The static factories
 * build Windows or Linux managers from an environment variable and fixed directories, and they
 * scan right away.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class FontManager {

    /**
     * Guards directoryList changes and the rebuild; the getters read without taking it.
     */
    Object lock = new Object();
    private HashMap<String, String> fontPathsByName = new HashMap<String, String>();
    private ArrayList<String> directoryList = new ArrayList<String>();

    public FontManager() {
    }

    public FontManager(boolean rebuildFontList, String... dirs) {
        // Only a null varargs array is rejected here; null elements are added as given.
        if (dirs == null) {
            throw new IllegalArgumentException(strings[11]);
        }
        for (String dir : dirs) {
            addDirectory(dir);
        }
        // When false, the name map stays empty until rebuildFontList is called.
        if (rebuildFontList) {
            rebuildFontList();
        }
    }

    public void addDirectory(String path) {
        synchronized (lock) {
            // Duplicates are ignored, so a directory is scanned once per rebuild.
            if (!directoryList.contains(path)) {
                directoryList.add(path);
            }
        }
    }

    public void removeDirectory(String path) {
        synchronized (lock) {
            if (directoryList.contains(path)) {
                directoryList.remove(path);
            }
        }
    }

    /**
     * Returns only the names registered in this rebuild, in scan order; a name claimed by an
     * earlier file is left out.
     */
    public List<String> rebuildFontList() {
        synchronized (lock) {
            List<String> ret = new ArrayList<String>();
            fontPathsByName.clear();
            for (String dir : directoryList) {
                collectFontFiles(dir, ret);
            }
            return ret;
        }
    }

    private void collectFontFiles(String dir, List<String> fontList) {
        File files = new File(dir);
        File[] filesList = files.listFiles(new PdfFilenameFilter(this));
        // listFiles returns null for a path that is not a readable directory, so such entries are
        // skipped. Subdirectories are not searched.
        if (filesList == null) {
            return;
        }
        for (File arc : filesList) {
            // A file that fails to open or parse is skipped, and the scan goes on with the next
            // file.
            try {
                FileImageInputStream iis = new FileImageInputStream(arc);
                String fontName = registerFontFile(arc.getAbsolutePath(), iis);
                if (fontName != null) {
                    fontList.add(fontName);
                }
                iis.close();
            } catch (IOException e) {
            }
        }
    }

    private String registerFontFile(String path, ImageInputStream iis) {
        String fontName = readFontName(iis);
        if (fontName == null) {
            return null;
        }
        // The first file scanned wins a name. Directories are scanned in list order, so if two
        // directories hold the same font name, the earlier directory's path is kept.
        if (!fontPathsByName.containsKey(fontName)) {
            fontPathsByName.put(fontName, path);
            return fontName;
        }
        return null;
    }

    private String readFontName(ImageInputStream iis) {
        try {
            TrueTypeParser parser = new TrueTypeParser();
            if (parser.parse(iis)) {
                // A file that parses but lacks the required table is still rejected.
                if (!parser.containsTableDirectory(strings[13])) {
                    return null;
                }
            } else {
                return null;
            }
            // Naming preference: full name first, then family plus subfamily. For example, family
            // "Foo" with subfamily "Bold" gives "Foo Bold", while the subfamily equal to
            // strings[12] gives just "Foo".
            if (parser.getFontFullName() != null) {
                return parser.getFontFullName().value;
            }
            if (parser.getFontFamily() != null) {
                if (parser.getFontSubfamily() != null && !parser.getFontSubfamily().value.equals(strings[12])) {
                    return parser.getFontFamily().value + ' ' + parser.getFontSubfamily().value;
                }
                return parser.getFontFamily().value;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    public Iterable<String> getDirectories() {
        return directoryList;
    }

    public Iterable<String> getFontNames() {
        return fontPathsByName.keySet();
    }

    public Iterable<String> getFontPaths() {
        return fontPathsByName.values();
    }

    public String getFontPath(String name) {
        return fontPathsByName.get(name);
    }


    /**
     * Builds one directory from the strings[2] environment variable. If that is unset, it falls
     * back to strings[4] or strings[3], with strings[6] appended. It then adds altDir, or
     * strings[5] when altDir is null, and scans the result.
     */
    public static FontManager getWindowsFontManager(String altDir) {
        if (altDir == null) {
            altDir = strings[5];
        }
        String dir = System.getenv(strings[2]);
        if (dir == null) {
            dir = System.getenv(strings[4]);
            if (dir == null) {
                dir = strings[3];
            }
            dir += strings[6];
        }
        dir += "" + altDir;
        return new FontManager(true, dir);
    }

    public static FontManager getWindowsFontManager() {
        return getWindowsFontManager(null);
    }

    public static FontManager getLinuxFontManager() {
        return new FontManager(true, strings[1], strings[0]);
    }

    public static FontManager getLinuxFontManager(boolean addDefaults, String... additionalDirs) {
        // With addDefaults, the two default directories are added unscanned. Each extra directory
        // is wrapped in strings[9] and strings[10], and a single rebuild scans them all.
        FontManager ret = (addDefaults) ? new FontManager(false, strings[7], strings[8]) : new FontManager();
        for (String dir : additionalDirs) {
            ret.addDirectory(strings[9] + dir + strings[10]);
        }
        ret.rebuildFontList();
        return ret;
    }

    private static final String[] strings;

    // message fragments are stored XOR-masked and unmasked once at class load
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "",
                "KF\036F\016xQ" /* "Regular" */, "wB\024V" /* "name" */};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
