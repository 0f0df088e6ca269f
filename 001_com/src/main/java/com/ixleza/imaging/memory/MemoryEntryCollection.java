/*
 * Keeps a map from allocation token objects to MemoryEntry records, so that a byte count recorded
 * when a token is added can be looked up later and handed back when the token is removed. Tokens
 * are matched with their own equals and hashCode.
 */
package com.ixleza.imaging.memory;

import java.util.HashMap;

/** A collection class for individual memory entries. */
public class MemoryEntryCollection
{
	HashMap<Object, MemoryEntry> _entries;

	public MemoryEntryCollection()
	{
		_entries = new HashMap<Object, MemoryEntry>();
	}

	public boolean hasEntry(final Object token)
	{
		if (token == null) {
			return false;
		}
		return _entries.containsKey(token);
	}

	public void add(final Object token, final long bytes)
	{
		MemoryEntry e = new MemoryEntry(this, token, bytes);
		// Adding a token that is already present replaces its earlier entry, and the earlier size
		// is lost.
		_entries.put(token, e);
	}

	public long removeEntry(final Object token)
	{
		if (token == null) {
			throw new IllegalArgumentException(cStrings[1]);
		}
		if (!_entries.containsKey(token)) {
			throw new IllegalArgumentException(cStrings[0] + token.toString());
		}
		// Returns the size of the entry just removed. For example, add(t, 4096) followed by
		// removeEntry(t) yields 4096.
		return _entries.remove(token).getSize();
	}
    
	private static final String[] cStrings;

	// decode the message strings
	static
	{
		String[] encoded = { "", "" };
		cStrings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 84;
						break;
					case 1:
						key = 6;
						break;
					case 2:
						key = 45;
						break;
					case 3:
						key = 23;
						break;
					default:
						key = 120;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			cStrings[index] = new String(chars).intern();
		}
	}
}
