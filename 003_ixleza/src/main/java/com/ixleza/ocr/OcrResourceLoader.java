package com.ixleza.ocr;

import java.io.File;
import java.util.ArrayList;

/**
 * This class figures out the location of the recognition resources to be provided to a recognition engine.
 */
public class OcrResourceLoader
{
	private static final String resourceSubdirectory = decode("bg5C\031wv'") /* "tessdata" */;	
	private static String resourceDirectoryName = decode("");
	private static String resourceFileName = decode("sl!\036\011dc/^\030rf'D\034") /* "eng.traineddata" */;
	private static String ocrResourcesDirectoryName = decode("");

	private String[] pathsSearched;

	// XOR-decodes an encoded string literal with a five-value key
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 22;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public String[] getPathsSearched()
	{ 
		return pathsSearched; 
	}

    /**
     * The name of the subdirectory that the resources live under.
     */
    public static String getOcrResourcesDirectoryName()
    {
        return ocrResourcesDirectoryName;
    }

	public OcrResourceLoader()
	{
		pathsSearched = buildSearchPaths();
	}
    
    protected static String combine(String path, String filename)
    {
        File pathFile = new File(path);
        File combinedFile = new File(pathFile, filename);
        return combinedFile.getPath();
    }

    /**
     * Constructor that searches only the resource file under the given engine version's path.
     * @param ocrEngineVersion the engine version
     */
	public OcrResourceLoader(String ocrEngineVersion)
	{
		String localPath = makeLocalPath(ocrEngineVersion);
        String recResource = combine(localPath, resourceFileName);
		pathsSearched = new String[] { recResource };
	}

    protected static String makeLocalPath(String ocrEngineVersion)
    {
        return ocrEngineVersion;
    }

    private static String[] buildSearchPaths()
	{
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(combine(makeLocalPath("") + resourceSubdirectory, resourceFileName));
		return paths.toArray(new String[0]);
	}
    
    /**
     * This method returns the base directory for locating the recognition resource folders.
     */
    public static ArrayList<String> getBaseResourcePaths()
    {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(combine(makeLocalPath(""), ocrResourcesDirectoryName));
        return paths;
    }

}
