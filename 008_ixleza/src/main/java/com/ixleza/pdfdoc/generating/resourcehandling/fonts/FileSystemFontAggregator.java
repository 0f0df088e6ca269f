/*
 * Finds TrueType fonts by walking folders and all their sub-folders, asking a TTFontInfoProvider
 * about each .ttf file and keeping the infos it returns non-null. The walk happens on the first
 * call to fonts(), and that same list is returned on every later call. fonts() is synchronized, so
 * calls that overlap scan only once.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.fonts.FontInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The TrueType fonts found in a set of folders and their sub-folders.
 */
public class FileSystemFontAggregator implements FontAggregator {
    private final String[] folders;
    private List<FontInfo> fonts;

    public FileSystemFontAggregator(String[] folders) {
        // The array is copied so that later changes to the caller's array do not alter the folders
        // scanned.
        this.folders = folders.clone();
    }

    /**
     * @return an aggregator over the font folders of the operating system this runs on
     */
    public static FileSystemFontAggregator makeOSDependentAggregator() {
        // Picks folders from the lower-cased os.name: a name starting with windows or mac gets its
        // own folders, and any other falls back to Unix-style ones.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.startsWith("windows"))
            return new FileSystemFontAggregator(new String[] { System.getenv("WINDIR") + File.separator + "Fonts" });
        if (os.startsWith("mac"))
            return new FileSystemFontAggregator(new String[] { "/Library/Fonts", "/System/Library/Fonts",
                    System.getProperty("user.home") + "/Library/Fonts" });
        return new FileSystemFontAggregator(new String[] { "/usr/share/fonts", "/usr/local/share/fonts",
                System.getProperty("user.home") + "/.fonts" });
    }

    /** @return the fonts of the folders, read once */
    public synchronized Iterable<FontInfo> fonts() {
        if (fonts == null) {
            fonts = new ArrayList<FontInfo>();
            TTFontInfoProvider provider = new TTFontInfoProvider();
            for (String folder : folders)
                collect(new File(folder), provider, fonts);
        }
        return fonts;
    }

    private static void collect(File folder, TTFontInfoProvider provider, List<FontInfo> fonts) {
        File[] files = folder.listFiles();
        // listFiles returns null for a missing or unreadable folder, so such a folder adds no
        // fonts instead of failing.
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, provider, fonts);
            } else if (f.getName().toLowerCase().endsWith(".ttf")) {
                FontInfo info = provider.getInfo(f.getPath());
                if (info != null)
                    fonts.add(info);
            }
        }
    }
}
