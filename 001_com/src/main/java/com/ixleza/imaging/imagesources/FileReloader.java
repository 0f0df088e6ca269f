package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * <p>
 * A <code>FileReloader</code> manages a file as a backing store for an image, so that
 * the image can be loaded again from disk by calling {@link #reload}.
 * </p><p>
 * When the reloader wrote the file itself, the file is deleted when the reloader
 * is disposed.
 * </p>
 */
public class FileReloader implements ImageReloader
	{
	private File file;
	private int frameIndex;
	private boolean disposed;
	private boolean ownsFile = false;

	private static ImageEncoder createEncoder(PixelFormat format)
		{
		TiffEncoder encoder = new TiffEncoder();
		if (format == PixelFormat.PIXEL_1BPP_INDEXED)
			encoder.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
		else
			encoder.setCompression(TiffCompression.DEFLATE);
		return encoder;
		}

	private static File createTempFile() throws IOException
		{
		return File.createTempFile(texts[1], texts[2]);
		}

	/**
	 * Creates a new instance of the <code>FileReloader</code> class
	 * taking the image to write, the file to write it to and the encoder to use
	 * to write the image to disk.
	 * @param image The image to have its backing file source available.
	 * @param file The file that the image is written to.
	 * @param encoder The encoder to use to write the backing file.
	 * @throws java.io.IOException
	 */
	public FileReloader(AtalaImage image, File file, ImageEncoder encoder) throws IOException
		{
		this.file = file;
		FileImageOutputStream os = null;
		try
			{
			os = new FileImageOutputStream(file);
			encoder.save(os, image, null);
			}
		finally
			{
			if (os != null)
				os.close();
			}
		ownsFile = true;
		}
	
	/**
	 * Creates a new instance of the <code>FileReloader</code> class taking
	 * the image to use as the backing file.  This constructor uses a default
	 * encoder that is based on the image's pixel format.
	 * @param image The image to use as a backing file.
	 * @param file The file that will be used for backing file.
	 * @throws java.io.IOException
	 */
	public FileReloader(AtalaImage image, File file) throws IOException
		{
		this(image, file, createEncoder(image.getPixelFormat()));
		}
	
	/**
	 * Creates a new instance of the <code>FileReloader</code> class taking
	 * an encoder that will be written to. The file used will be a temporary
	 * file.
	 * @param image The image to use as a backing file.
	 * @param encoder The encoder to use to write the backing file.
	 * @throws java.io.IOException
	 */
	public FileReloader(AtalaImage image, ImageEncoder encoder) throws IOException
		{
		this(image, createTempFile(), encoder);
		}
	
	/**
	 * Creates a new instance of the <code>FileReloader</code> class taking
	 * the image to use as the backing file.  This constructor uses the default
	 * encoder to write the file.
	 * @param image The image to use as a backing file.
	 * @throws java.io.IOException
	 */
	public FileReloader(AtalaImage image) throws IOException
		{
		this(image, createTempFile(), createEncoder(image.getPixelFormat()));
		}
	
	/**
	 * Creates a new instance of the <code>FileReloader</code> class given
	 * a path to the file that this reloader will serve.
	 * @param file The file file to be served.
	 * @param frame The index of the frame to be reloaded.
	 */
	public FileReloader(File file, int frame)
		{
		this.file = file;
		this.frameIndex = frame;
		}
	
	/**
	 * Gets the path of the file being served.
	 * @return The file's path.
	 */
	public final String getPath()
		{
		return file.getAbsolutePath();
		}
	
	/**
	 * Gets the file (path) being served.
	 * @return The file being served.
	 */
	public final File getFile()
		{
		return file;
		}

	/**
	 * Reloads the associated image from disk to be used by the application.
	 * @return An image instance.
	 */
	@Override
	public AtalaImage reload()
		{
		ImageInputStream iis = null;
		try
			{
			iis = new FileImageInputStream(file);
			return new AtalaImage(iis, frameIndex, null);	
			}
		catch(IOException e)
			{
			throw new IllegalArgumentException(texts[0] + file.getAbsolutePath());
			}
		finally
			{
			try
				{
				if (iis != null)
					iis.close();
				}
			catch(IOException e)
				{}
			}
		}

	public void dispose()
		{
		if (!disposed)
			dispose(true);
		}
	
	/**
	 * Dispose the <code>FileReloader</code> instance by deleting
	 * its file if it owns it.
	 * @param disposing
	 */
	protected void dispose(boolean disposing)
		{
		if (disposed)
			return;
		disposed = true;
		if (ownsFile)
			{
			ownsFile = false;
			file.delete();
			}
		}

	private final static String[] texts;
		static
			{
			texts = new String[3];
			texts[0] = decode("");
			texts[2] = decode("\000>+:"); /* ".tif" */
			texts[1] = decode("\134/.3\031J"); /* "reload" */
			}

	/**
	 * Decodes a string stored XOR-encoded with a five-value key.
	 */
	private static String decode(String text)
		{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			{
			int keyVal;
			switch (i % 5)
				{
			case 0:
				keyVal = 46;
				break;
			case 1:
				keyVal = 74;
				break;
			case 2:
				keyVal = 66;
				break;
			case 3:
				keyVal = 92;
				break;
			default:
				keyVal = 120;
				break;
				}
			chars[i] = (char) (chars[i] ^ keyVal);
			}
		return new String(chars).intern();
		}
	}
