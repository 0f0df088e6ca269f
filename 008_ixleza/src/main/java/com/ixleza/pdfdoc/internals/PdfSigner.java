/*
 * Produces a digital signature over a supplied hash using a private key and a chosen digest
 * method. The constructor fixes the key algorithm name once, normalising one key family to a
 * different name. sign then joins the digest name and that algorithm into a JCA signature
 * algorithm name and runs it through a fixed provider. Every checked security exception is
 * rethrown as PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Signs intermediate hash value with digital signatures.
 * */
@AtalaInternal
public class PdfSigner
{
    private PrivateKey privateKey;
    private String algorithm;
    private PdfContentDigestMethod digestMethod;
    private static final String[] STRINGS;

    // Messages and names are stored XOR-encoded and decoded once at class load.
    static
    {
        // Decoded texts used by index: 0 to 3, 5 and 6 as message parts, 4 as the provider name, 7
        // as the joiner and 8 and 9 for the key-algorithm rename.
        String[] encoded = { "", "", "", "", "Eg" /* "BC" */, "", "", "pM0!" /* "with" */, "Bg\000\032'" /* "ECDSA" */, "Bg" /* "EC" */ };
        int[] key = { 7, 36, 68, 73, 102 };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++)
            {
                chars[position] = (char) (chars[position] ^ key[position % key.length]);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    public PdfSigner(PrivateKey privateKey, PdfContentDigestMethod digestMethod)
    {
        this.privateKey = privateKey;
        this.digestMethod = digestMethod;
        // The algorithm name is read from the key and, when it starts with STRINGS[9], replaced by
        // STRINGS[8] so that the composed signature name matches what the provider expects.
        algorithm = this.privateKey.getAlgorithm();
        if (algorithm.startsWith(STRINGS[9]))
            algorithm = STRINGS[8];
    }

    public byte[] sign(byte[] intermediateHash)
    {
        final String ALG_PROVIDER = STRINGS[4];
        // The name is built from the digest's hash name, a joiner and the key algorithm, and it is
        // rebuilt on every call.
        String signatureAlgorithm = digestMethod.getHashName() + STRINGS[7] + algorithm;
        try
        {
            // Each call makes its own Signature object, so no signing state is kept between calls.
            // initSign has to come before update, and update before sign.
            Signature signature = Signature.getInstance(signatureAlgorithm, ALG_PROVIDER);
            signature.initSign(privateKey);
            signature.update(intermediateHash);
            return signature.sign();
        }
        catch (SignatureException e)
        {
            throw new PdfException(STRINGS[2] + e.getMessage());
        }
        catch (InvalidKeyException e)
        {
            throw new PdfException(STRINGS[3] + e.getMessage());
        }
        catch (NoSuchProviderException e)
        {
            // Only the missing-provider and unknown-algorithm cases put the composed algorithm
            // name into the message. The other two cases carry the JCA exception's own message.
            throw new PdfException(STRINGS[6] + signatureAlgorithm + STRINGS[5]);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new PdfException(STRINGS[1] + signatureAlgorithm + STRINGS[0]);
        }
    }
}
