/*
 * Fixed identity of one product: a two-string table is decoded once when the class loads, and the
 * constructor passes those strings and an empty int array to `Identity`.
 */
package com.ixleza.products.ocr;

import com.ixleza.products.Identity;

/**
 * Class <code>JoltOcrIdentity</code> represents the Jolt Ocr product.
 */
public class JoltOcrIdentity extends Identity
{
    /**
     * Two decoded strings; both are passed to the superclass constructor.
     */
    private static final String[] strings;

    // decodes the XOR-encoded string table
    static
    {
        // Same decoding scheme as the other tables, with its own five keys picked by position mod
        // 5. Stage -1 fills slot 0, and stage 0 fills slot 1 and publishes the table.
        String[] table = new String[2];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int stage = -1;
        decode:
        while (true)
        {
            int currentStage = stage;
            char[] source = encoded.toCharArray();
            int length = source.length;
            int position = 0;
            int remaining = length;
            char[] chars = source;
            int mode;
            if (length == 1)
            {
                mode = 0;
            }
            else
            {
                mode = 1;
            }
            while (true)
            {
                if (mode == 0)
                {
                    char[] buffer = chars;
                    int offset = position;
                    while (true)
                    {
                        char c = buffer[offset];
                        int key;
                        switch (position % 5)
                        {
                            case 0:
                                key = 117;
                                break;
                            case 1:
                                key = 112;
                                break;
                            case 2:
                                key = 60;
                                break;
                            case 3:
                                key = 3;
                                break;
                            default:
                                key = 113;
                                break;
                        }
                        buffer[offset] = (char) (c ^ key);
                        position++;
                        // Reached only with remaining at least 1, so one char is decoded per pass
                        // before the end test.
                        if (remaining != 0)
                        {
                            break;
                        }
                        buffer = chars;
                        offset = remaining;
                    }
                    mode = 1;
                    continue;
                }
                if (remaining <= position)
                {
                    String value = new String(chars).intern();
                    switch (currentStage)
                    {
                        case 0:
                            target[slot] = value;
                            // The static field is set only after both slots are filled.
                            strings = table;
                            break decode;
                        default:
                            target[slot] = value;
                            target = table;
                            slot = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                mode = 0;
            }
        }
    }

    /**
     * Package-private, so only code in this package can create it. Slot 1 is passed before slot 0,
     * and the argument order follows `Identity`'s constructor.
     */
    JoltOcrIdentity()
    {
        super(strings[1], strings[0], new int[0]);
    }
}
