package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.TiffDecoder;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/** An object model for a TIFF document made of pages.
 *  You may also use this API to save the document.
 */
public class TiffDocument {
    private ImageInputStream stream;
    private TiffPageCollection pages = new TiffPageCollection();

    public TiffDocument() {
        ImagingProduct.checkLicense();
    }

    public TiffDocument(ImageInputStream stream) throws IOException {
        ImagingProduct.checkLicense();
    	if (stream == null) throw new IllegalArgumentException(strings[1]);
        if (!checkFormat(stream)) throw new IllegalArgumentException(strings[0]);
        this.stream = stream;
        loadPages();
    }

    public TiffDocument(String filename) throws IOException {
        ImagingProduct.checkLicense();
    	if (filename == null) throw new IllegalArgumentException(strings[5]);
        this.stream = new FileImageInputStream(new File(filename));
        if (!checkFormat(this.stream)) {
            stream.close();
            throw new IllegalArgumentException(strings[4]);
        }
        loadPages();
    }

    public final TiffPageCollection getPages() {
        return pages;
    }

    /**
     * Check to see if a stream is suitable for output of this document.
     *
     * @param   stream  The stream to test.
     * @return true if the stream is suitable for output. false otherwise.
     */
    public final boolean validOutputStream(ImageOutputStream stream) {
        if (stream == null) return false;
        for (TiffPage page : pages) {
            if (page.getStream() == stream) return false;
        }
        return true;
    }
    
    /** Save the document to a stream.
     * 
     * @param destination The stream to save into.
     * @throws java.io.IOException if an invalid IO operation occurs.
     */
    public final void save(ImageOutputStream destination) throws IOException {
        if (destination == null) throw new IllegalArgumentException(strings[2]);
        if (!validOutputStream(destination)) throw new IllegalArgumentException(strings[3]);
        
        TiffFile outTiff = new TiffFile();
        Hashtable<ImageInputStream, TiffFile> files = new Hashtable<ImageInputStream, TiffFile>();
        for (TiffPage page : pages) {
            TiffFile file = files.get(page.getStream());
            if (file == null) {
                file = new TiffFile();
                file.read(page.getStream());
                files.put(page.getStream(), file);
            }
            outTiff.getImages().add(file.getImages().get(page.getFrame()));
        }
        outTiff.save(destination);
    }

    /**
     * Save the document to a file.
     *
     * @param filename  Where to save the document.
     * @throws java.io.IOException if an invalid IO operation occurs.
     */
    public final void save(String filename) throws FileNotFoundException, IOException {
        ImageOutputStream stream = new FileImageOutputStream(new File(filename));
        save(stream);
        stream.close();
    }

    /** Combine several TIFF documents into one.  All pages of all 
     *  input documents are copied into one output document.
     * 
     * @param outputStream The stream where the result is stored.
     * @param inputStreams The input TIFFs as streams.
     * @throws java.io.IOException if an invalid IO operation occurs.
     */
    public static void combine(ImageOutputStream outputStream, ImageInputStream ... inputStreams) throws IOException {
        if (inputStreams == null) throw new IllegalArgumentException(strings[12]);
        if (outputStream == null) throw new IllegalArgumentException(strings[15]);
        if (inputStreams.length < 1) throw new IllegalArgumentException(strings[14]);
        for (int i = 0; i < inputStreams.length; ++i) {
            if (inputStreams[i] == null) throw new IllegalArgumentException(strings[13] + i + strings[16]);
        }
        
        TiffDocument dest = new TiffDocument(inputStreams [0]);
        for (int i = 1; i < inputStreams.length; ++i) {
        	TiffDocument subDoc = new TiffDocument(inputStreams[i]);
			dest.pages.add(subDoc.pages);
        }
        dest.save(outputStream);
    }

    /** Combine several TIFF documents into one.  All pages of all 
     *  input documents are copied into one output document.
     * 
     * @param outputStream The stream where the result is stored.
     * @param filenames The input TIFFs as filenames.
     * @throws java.io.IOException if an invalid IO operation occurs.
     */
    public static void combine(ImageOutputStream outputStream, String ... filenames) throws IOException {
    	if (filenames == null) throw new IllegalArgumentException(strings[10]);
		if (outputStream == null) throw new IllegalArgumentException(strings[8]);
    	if (filenames.length < 1) throw new IllegalArgumentException(strings[9]);
		for (int i = 0; i < filenames.length ; ++i) {
            if (filenames[i] == null) throw new IllegalArgumentException(strings[6] + i + strings[7]);
		} 
		
    	ImageInputStream[] istreams = new ImageInputStream[filenames.length];
    	try {
    		for (int i = 0; i < istreams.length; ++i)
    			istreams[i] = new FileImageInputStream(new File(filenames[i]));

    		combine(outputStream, istreams);
    	} finally {
    		for (int i = 0; i < istreams.length; ++i) {
    			if (istreams[i] != null)
    				istreams[i].close();
    		}
    	}
    }

    /** Combine several TIFF documents into one.  All pages of all 
     *  input documents are copied into one output document.
     *  
     * @param outputFile The output file where the result is stored.
     * @param inputFiles The input TIFFs as filenames.
     * @throws java.io.IOException if an invalid IO operation occurs.
     */
    public static void combine(String outputFile, String ... inputFiles) throws IOException {
        if (outputFile == null) throw new IllegalArgumentException(strings[11]);
        ImageOutputStream stream = new FileImageOutputStream(new File(outputFile));
        combine(stream, inputFiles);
        stream.close();        
    }

    /**
     * Loads the pages from the document.
     */
    private final void loadPages() throws IOException {
    	TiffDecoder decoder = new TiffDecoder();
    	int frames = decoder.getFrameCount(stream);
    	for (int i = 0; i < frames; ++i) {
    		ImageInfo info = decoder.getImageInfo(stream, i);
    		TiffPage page = new TiffPage(stream, i, info.getSize(), info.getPixelFormat(), info.getResolution());
    		pages.add(page);
    	}
    }

    /** Quick test to determine if a stream is a valid TIFF.
     * 
     * @param stream The stream to check for TIFF.
     * @return True if the stream is a TIFF, false otherwise.
     * @throws java.io.IOException if an invalid IO operation occurs.
     */
    private final boolean checkFormat(ImageInputStream stream) throws IOException {
        TiffDecoder codec = new TiffDecoder();
        boolean result = codec.isValidFormat(stream);
        stream.seek(0L);
        return result;
    }

    private static final String[] strings;

    // Decodes the message strings, each character XOR-ed with a key cycling over five values.
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // The first character is always decoded, even for strings shorter than two characters
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 96;
                        break;
                    case 2:
                        key = 17;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 101;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
