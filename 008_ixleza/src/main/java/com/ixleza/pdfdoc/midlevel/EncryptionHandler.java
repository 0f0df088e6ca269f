package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.repair.ObjectId;
import com.ixleza.products.AtalaInternal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@AtalaInternal
public class EncryptionHandler
{
    public EncryptionHandler()
    {
    }

    public static Cryptographer getCryptographer(EncryptionDict cryptDict, ObjectId id, int objId, int version)
    {
        try
        {
            PdfDictionary2 cryptFilters;
            switch (cryptDict.getR())
            {
            default:
                throw new PdfException(stringTable[3]);
            case 2:
            case 3:
                return new RC4Cryptographer(cryptDict.getKey(), objId, version);
            case 4:
                cryptFilters = cryptDict.getCF();
                if (cryptFilters == null)
                {
                    throw new PdfException(stringTable[6]);
                }

                PdfDictionary2 filter = (PdfDictionary2) ReflectionCaster.as(cryptFilters.getExtraEntries().get(stringTable[9]), PdfDictionary2.class);
                if (filter == null)
                {
                    throw new PdfException(stringTable[5]);
                }
                else
                {
                    String filterName = ((PdfName2) ReflectionCaster.as(filter.getExtraEntries().get(stringTable[8]), PdfName2.class)).getName();
                    if (filterName == null)
                    {
                        throw new PdfException(stringTable[4]);
                    }
                    else
                    {
                        if (filterName.equals(stringTable[7]))
                        {
                            return new RC4Cryptographer(cryptDict.getKey(), objId, version);
                        }
                        else
                        {
                            if (filterName.equals(stringTable[10]))
                            {
                                return new AESCryptographer(cryptDict.getKey(), objId, version);
                            }

                            throw new PdfException(stringTable[2] + filterName);
                        }
                    }
                }
            }
        }
        catch (PdfException e)
        {
            throw e;
        }
    }

    public static void computeEncryptionKeys(String ownerPassword, String userPassword, EncryptionDict cryptdict, PdfTrailer trailerDict)
    {
        if (ownerPassword == null)
        {
            ownerPassword = userPassword;
        }

        try
        {
            if (isPasswordInvalid(ownerPassword))
            {
                throw new IllegalArgumentException(stringTable[11]);
            }

            if (userPassword == null)
            {
                throw new IllegalArgumentException(stringTable[12]);
            }

            if (isPasswordInvalid(userPassword))
            {
                throw new IllegalArgumentException(stringTable[13]);
            }
        }
        catch (PdfException e)
        {
            throw e;
        }

        cryptdict.setO(computeOwnerEntry(ownerPassword, userPassword, cryptdict));
        cryptdict.setKey(computeEncryptionKey(userPassword, cryptdict, trailerDict));
        cryptdict.setU(computeUserEntry(userPassword, cryptdict.getKey(), cryptdict, trailerDict));
    }

    public static byte[] computeUserPasswordHash()
    {
        return null;
    }

    public static boolean isUserPasswordCorrect(String user, EncryptionDict cryptDict, PdfTrailer trailerDict)
    {
        byte[] key = computeEncryptionKey(user, cryptDict, trailerDict);
        byte[] userEntry = computeUserEntry(user, key, cryptDict, trailerDict);
        return prefixEquals(userEntry, cryptDict.getU(), 16);
    }

    public static boolean isOwnerPasswordCorrect(String owner, String user, EncryptionDict cryptDict, PdfTrailer trailerDict, String[] foundUser)
    {
        byte[] hash = Cryptographer.md5Hash(padPassword(owner));
        if (cryptDict.getR() >= 3)
        {
            hash = md5Iterate(hash, 0, hash.length);
        }

        byte[] userKey = new byte[cryptDict.getR() == 2 ? 5 : cryptDict.getLength() / 8];
        System.arraycopy(hash, 0, userKey, 0, userKey.length);
        byte[] orig;
        if (cryptDict.getR() >= 3)
        {
            orig = new byte[cryptDict.getO().length];
            System.arraycopy(cryptDict.getO(), 0, orig, 0, orig.length);
            orig = reverseRc4Rounds(orig, userKey, cryptDict.getLength() / 8);
        }
        else
        {
            RC4Engine engine = new RC4Engine(userKey);
            orig = engine.process(cryptDict.getO());
        }

        foundUser[0] = bytesToString(orig);
        return isUserPasswordCorrect(foundUser[0], cryptDict, trailerDict);
    }

    private static String bytesToString(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();

        for (int x = 0; x < bytes.length; ++x)
        {
            sb.append((char)(255 & bytes[x]));
        }

        return sb.toString();
    }

    private static boolean prefixEquals(byte[] first, byte[] second, int prefixLen)
    {
        int x = 0;

        while (true)
        {
            try
            {
                if (x < prefixLen)
                {
                    try
                    {
                        if (first[x] == second[x])
                        {
                            ++x;
                            continue;
                        }

                        return false;
                    }
                    catch (PdfException e)
                    {
                        throw e;
                    }
                }
            }
            catch (PdfException e)
            {
                throw e;
            }

            return true;
        }
    }

    private static byte[] computeUserEntry(String user, byte[] key, EncryptionDict cryptDict, PdfTrailer trailerDict)
    {
        if (cryptDict.getR() <= 2)
        {
            RC4Engine engine = new RC4Engine(key);
            return engine.process(padding);
        }
        else
        {
            ArrayList hashSrc = new ArrayList();
            appendBytes(hashSrc, padding);
            appendBytes(hashSrc, trailerDict.getID()[0].getData());
            byte[] md5 = Cryptographer.md5Hash(hashSrc);
            RC4Engine engine = new RC4Engine(key);
            byte[] hash = engine.process(md5);
            byte[] finalHash = rc4Rounds(hash, key, key.length);
            byte[] ret = new byte[32];
            (new SecureRandom()).nextBytes(ret);
            System.arraycopy(finalHash, 0, ret, 0, 16);
            return ret;
        }
    }

    private static void appendBytes(List<Byte> hashSrc, byte[] moreBytes)
    {
        try
        {
            for (int x = 0; x < moreBytes.length; ++x)
            {
                hashSrc.add(moreBytes[x]);
            }

        }
        catch (PdfException e)
        {
            throw e;
        }
    }

    public static byte[] computeEncryptionKey(String user, EncryptionDict cryptDict, PdfTrailer trailerDict)
    {
        byte[] padded = padPassword(user);
        ArrayList hashSrc = new ArrayList();
        appendBytes(hashSrc, padded);
        appendBytes(hashSrc, cryptDict.getO());
        int p = PdfObjectWriter.valueOf(cryptDict.getP());
        byte[] hash;

        try
        {
            hashSrc.add((byte)p);
            hashSrc.add((byte)(p >> 8));
            hashSrc.add((byte)(p >> 16));
            hashSrc.add((byte)(p >> 24));
            if (trailerDict.getID() != null && trailerDict.getID()[0] != null && trailerDict.getID()[0].getData().length > 0)
            {
                appendBytes(hashSrc, trailerDict.getID()[0].getData());
            }

            if (cryptDict.getR() >= 4)
            {
                try
                {
                    if (!cryptDict.getEncryptMetadata())
                    {
                        appendBytes(hashSrc, new byte[]{(byte) 255, (byte) 255, (byte) 255, (byte) 255});
                    }
                }
                catch (PdfException e)
                {
                    throw e;
                }
            }

            hash = Cryptographer.md5Hash(hashSrc);
            if (cryptDict.getR() >= 3)
            {
                hash = truncateKey(hash, cryptDict.getLength() / 8);
                hash = md5Iterate(hash, 0, hash.length);
            }
        }
        catch (PdfException e)
        {
            throw e;
        }

        hash = truncateKey(hash, cryptDict.getR() <= 2 ? 5 : cryptDict.getLength() / 8);
        return hash;
    }

    private static byte[] truncateKey(byte[] hash, int numBytes)
    {
        try
        {
            if (numBytes >= hash.length)
            {
                return hash;
            }
        }
        catch (PdfException e)
        {
            throw e;
        }

        byte[] truncated = new byte[numBytes];
        try
        {
            if (numBytes == 0)
            {
                return truncated;
            }
        }
        catch (PdfException e)
        {
            throw e;
        }

        System.arraycopy(hash, 0, truncated, 0, numBytes);
        return truncated;
    }

    private static byte[] computeOwnerEntry(String owner, String user, EncryptionDict cryptDict)
    {
        try
        {
            if (owner == null)
            {
                throw new IllegalArgumentException(stringTable[0]);
            }

            if (isPasswordInvalid(owner))
            {
                throw new IllegalArgumentException(stringTable[1]);
            }
        }
        catch (PdfException e)
        {
            throw e;
        }

        byte[] md5 = Cryptographer.md5Hash(padPassword(owner));
        if (cryptDict.getR() >= 3)
        {
            md5 = md5Iterate(md5, 0, md5.length);
        }

        int keyLen = cryptDict.getR() == 2 ? 5 : cryptDict.getLength() / 8;
        RC4Engine engine = new RC4Engine(md5, keyLen);
        byte[] userBytes = engine.process(padPassword(user));
        if (cryptDict.getR() >= 3)
        {
            userBytes = rc4Rounds(userBytes, md5, keyLen);
        }

        return userBytes;
    }

    private static boolean isPasswordInvalid(String password)
    {
        return false;
    }

    private static byte[] rc4Rounds(byte[] src, byte[] key, int keyLen)
    {
        byte[] workKey = new byte[keyLen];
        RC4Engine engine = new RC4Engine(key, keyLen);
        byte[] newArr = src;

        for (int j = 1; j < 20; ++j)
        {
            try
            {
                for (int x = 0; x < keyLen; ++x)
                {
                    workKey[x] = (byte)(key[x] ^ j);
                }

                engine.setKey(workKey, keyLen);
                newArr = engine.process(newArr);
            }
            catch (PdfException e)
            {
                throw e;
            }
        }

        return newArr;
    }

    private static byte[] reverseRc4Rounds(byte[] src, byte[] key, int keyLen)
    {
        byte[] workKey = new byte[keyLen];
        RC4Engine engine = new RC4Engine(key, keyLen);
        byte[] newArr = src;

        for (int j = 19; j >= 0; --j)
        {
            try
            {
                for (int x = 0; x < keyLen; ++x)
                {
                    workKey[x] = (byte)(key[x] ^ j);
                }

                engine.setKey(workKey, keyLen);
                newArr = engine.process(newArr);
            }
            catch (PdfException e)
            {
                throw e;
            }
        }

        return newArr;
    }

    private static byte[] md5Iterate(byte[] buffer, int offset, int length)
    {
        byte[] tmp = new byte[length];
        System.arraycopy(buffer, offset, tmp, 0, length);

        // each round hashes the first length bytes of the hash before it
        for (int x = 0; x < 50; ++x)
        {
            tmp = Cryptographer.md5Hash(Arrays.copyOf(tmp, length));
        }

        return tmp;
    }

    private static byte[] padPassword(String src)
    {
        byte[] target = new byte[32];
        int cnt = Math.min(32, src.length());

        int x;
        try
        {
            for (x = 0; x < cnt; ++x)
            {
                target[x] = (byte)(src.charAt(x) & 255);
            }

            for (x = cnt; x < 32; ++x)
            {
                target[x] = padding[x - cnt];
            }

            return target;
        }
        catch (PdfException e)
        {
            throw e;
        }
    }

    static byte[] padding;
    private static final String[] stringTable;

    // Decodes the obfuscated message strings and sets up the password padding.
    static
    {
        String[] table = new String[14];
        int slot = 0;
        String encoded = "";
        int step = -1;

        outer:
        while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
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
                        key = 8;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 11;
                        break;
                    default:
                        key = 88;
                        break;
                    }

                    chars[index] = (char) (c ^ key);
                    ++index;
                    checkEnd = true;
                    continue;
                }

                if (length <= index)
                {
                    String decoded = (new String(chars)).intern();
                    switch (current)
                    {
                    case 0:
                        table[slot] = decoded;
                        slot = 2;
                        encoded = "";
                        step = 1;
                        continue outer;
                    case 1:
                        table[slot] = decoded;
                        slot = 3;
                        encoded = "";
                        step = 2;
                        continue outer;
                    case 2:
                        table[slot] = decoded;
                        slot = 4;
                        encoded = "";
                        step = 3;
                        continue outer;
                    case 3:
                        table[slot] = decoded;
                        slot = 5;
                        encoded = "";
                        step = 4;
                        continue outer;
                    case 4:
                        table[slot] = decoded;
                        slot = 6;
                        encoded = "";
                        step = 5;
                        continue outer;
                    case 5:
                        table[slot] = decoded;
                        slot = 7;
                        encoded = "^W" /* "V2" */;
                        step = 6;
                        continue outer;
                    case 6:
                        table[slot] = decoded;
                        slot = 8;
                        encoded = "K#n" /* "CFM" */;
                        step = 7;
                        continue outer;
                    case 7:
                        table[slot] = decoded;
                        slot = 9;
                        encoded = "[\021GH\036" /* "StdCF" */;
                        step = 8;
                        continue outer;
                    case 8:
                        table[slot] = decoded;
                        slot = 10;
                        encoded = "I p]j" /* "AESV2" */;
                        step = 9;
                        continue outer;
                    case 9:
                        table[slot] = decoded;
                        slot = 11;
                        encoded = "";
                        step = 10;
                        continue outer;
                    case 10:
                        table[slot] = decoded;
                        slot = 12;
                        encoded = "";
                        step = 11;
                        continue outer;
                    case 11:
                        table[slot] = decoded;
                        slot = 13;
                        encoded = "";
                        step = 12;
                        continue outer;
                    case 12:
                        table[slot] = decoded;
                        stringTable = table;
                        padding = new byte[]{(byte) 0x28, (byte) 0xbf, (byte) 0x4e, (byte) 0x5e, (byte) 0x4e, (byte) 0x75, (byte) 0x8a, (byte) 0x41,
                            (byte) 0x64, (byte) 0x00, (byte) 0x4e, (byte) 0x56, (byte) 0xff, (byte) 0xfa, (byte) 0x01, (byte) 0x08,
                            (byte) 0x2e, (byte) 0x2e, (byte) 0x00, (byte) 0xb6, (byte) 0xd0, (byte) 0x68, (byte) 0x3e, (byte) 0x80,
                            (byte) 0x2f, (byte) 0x0c, (byte) 0xa9, (byte) 0xfe, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7a};
                        break outer;
                    default:
                        table[slot] = decoded;
                        slot = 1;
                        encoded = "";
                        step = 0;
                        continue outer;
                    }
                }

                checkEnd = false;
            }
        }
    }
}
