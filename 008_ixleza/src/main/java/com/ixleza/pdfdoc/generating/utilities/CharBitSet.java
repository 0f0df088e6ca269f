/*
 * Keeps a set of char values as a bitmap of ints, one bit for each of the 65536 possible chars.
 * add, remove and contains each map a char to a word index and a bit within that word.
 * unionIntoThis ORs another set's words into this one. first and last scan the words to find the
 * lowest or highest member. for8BitASCII builds a set holding chars 0 through 255.
 */
package com.ixleza.pdfdoc.generating.utilities;

import com.ixleza.products.AtalaInternal;

/**
 * A simple bit set for storing character sets efficiently, one bit per character
 * packed into an array of ints.
 */
@AtalaInternal
public class CharBitSet {
    private static final int MAX_CHAR = 0xFFFF;
    private static final int BITS_PER_WORD = 32;
    /**
     * (0xFFFF + 1) / 32 = 2048 words, so every char value has its own bit.
     */
    private int[] words = new int[(int)((MAX_CHAR + 1) / BITS_PER_WORD)];
    private static final String[] MESSAGES = {
            decode(""),
            decode("")
    };
    
    /**
     * Reverses the XOR encoding of the stored exception messages.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public void add(char ch) {
        // For example, 'A' (65) maps to word 65 / 32 = 2, bit 65 % 32 = 1.
        int wordIdx = wordIndex(ch);
        int bitIdx = bitIndex(ch);
        
        words[wordIdx] |= (1 << bitIdx);
    }
    
    public void remove(char ch) {
        int wordIdx = wordIndex(ch);
        int bitIdx = bitIndex(ch);
        
        words[wordIdx] &= ~(1 << bitIdx);
    }
    
    public boolean contains(char ch) {
        int wordIdx = wordIndex(ch);
        int bitIdx = bitIndex(ch);
        
        return (words[wordIdx] & (1 << bitIdx)) != 0;
    }
    
    public void unionIntoThis(CharBitSet other) {
        // Every instance allocates 2048 words, so min equals the full length here.
        int min = Math.min(words.length, other.words.length);
        for(int i = 0; i < min; i++) {
            words[i] |= other.words[i];
        }
    }
    
    private static int wordIndex(char ch) {
        return ch / BITS_PER_WORD;
    }
    
    private static int bitIndex(char ch) {
        return ch % BITS_PER_WORD;
    }
    
    public char first() {
    	for(int i = 0; i < words.length; i++) {
    		if(words[i] != 0) {
    			// For example, if word 2 holds 0b110, its lowest set bit is 1 and the result is 2
    			// * 32 + 1 = 65.
    			return (char)((i * BITS_PER_WORD) + lowestBitIndex(words[i]));
    		}
    	}
    	// An empty set returns 0xFFFF, the same value as a set whose only member is 0xFFFF.
    	return 0xFFFF;
    }
    
    public char last() {
    	for(int i = words.length - 1; i >= 0; i--) {
    		if(words[i] != 0) {
    			return (char)((i * BITS_PER_WORD) + highestBitIndex(words[i]));
    		}
    	}
    	return 0xFFFF;
    }
    
    private int highestBitIndex(int i) {
    	if(i == 0)
    		throw new IllegalArgumentException(MESSAGES[0]);

        //Assumes BITS_PER_WORD == 32.
        int result = 31;
        // 1 << 31 is negative, so the unsigned shift is what moves the single mask bit down one
        // place at a time.
        int mask = 1 << 31;
        while((i & mask) == 0) {
            result--;
            mask >>>= 1;
        }
    	return result;
    }
    
    private int lowestBitIndex(int i) {
    	if(i == 0)
    		throw new IllegalArgumentException(MESSAGES[1]);

        int result = 0;
        // The loop counts shifts until the lowest set bit reaches position 0, and i != 0 ensures
        // it stops.
        while((i & 1) == 0) {
            result++;
            i = (i >>> 1);
        }
    	return result;
    }
    
    public static CharBitSet for8BitASCII() {
    	CharBitSet set = new CharBitSet();
    	// Chars 0 to 255 fill exactly words 0 to 7.
    	for(int i = 0; i < 256; i++)
    		set.add((char)i);
    	return set;
    }
}
