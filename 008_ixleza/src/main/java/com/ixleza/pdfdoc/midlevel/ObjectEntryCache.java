package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ObjectEntryCache
{
    private HashMap<PdfObject, PdfReference> entries = new HashMap<PdfObject, PdfReference>();

    public boolean tryGetValue(PdfObject obj, AtomicReference<PdfReference> refObj)
    {
        try
        {
            if (this.entries.containsKey(obj))
            {
                refObj.set(this.entries.get(obj));
                return true;
            }

            return false;
        }
        catch (PdfException e)
        {
            throw e;
        }
    }

    public void changeEntry(PdfObject oldKey, PdfObject newKey, PdfReference Value)
    {
        try
        {
            this.entries.remove(oldKey);
            if (newKey != null)
            {
                this.add(newKey, Value);
            }

        }
        catch (PdfException e)
        {
            throw e;
        }
    }

    public void add(PdfObject key, PdfReference Val)
    {
        try
        {
            if (this.entries.containsKey(key))
            {
                try
                {
                    // Duplicate name and null keys are silently ignored; other duplicates are an error.
                    if (key.getType() == PdfObjectType.NAME || key.getType() == PdfObjectType.NULL)
                    {
                        return;
                    }

                    throw new PdfException(typeErrorPrefix + key.getType().toString());
                }
                catch (PdfException e)
                {
                    throw e;
                }
            }

            this.entries.put(key, Val);
        }
        catch (PdfException e)
        {
            throw e;
        }
    }

    private static final String typeErrorPrefix;

    // Decodes the obfuscated message string.
    static
    {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean checkEnd = length != 1;
        while (true)
        {
            if (!checkEnd)
            {
                char c = chars[index];
                int key;
                switch (index % 5)
                {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 29;
                    break;
                }

                chars[index] = (char) (c ^ key);
                ++index;
                checkEnd = true;
                continue;
            }

            if (length <= index)
            {
                typeErrorPrefix = (new String(chars)).intern();
                break;
            }

            checkEnd = false;
        }
    }

}
