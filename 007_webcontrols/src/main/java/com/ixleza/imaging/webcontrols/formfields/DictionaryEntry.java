/*
 * Holds one key/value pair passed to ImportDictionaryEntry during table import.
 */
package com.ixleza.imaging.webcontrols.formfields;

public class DictionaryEntry {
    public String Key;
    public Object Value;

    public DictionaryEntry(String key, Object value) {
        Key = key;
        Value = value;
    }
}
