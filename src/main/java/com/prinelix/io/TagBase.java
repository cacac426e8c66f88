/*
 * Holds the punctuation of the tag format [name(key:value)...] and the tag name, shared by the
 * reader and the writer.
 */
package com.prinelix.io;

public class TagBase {
    protected final String openBracket = "[";
    protected final String closeBracket = "]";
    protected final String openParen = "(";
    protected final String colon = ":";
    protected final String comma = ",";
    protected final String closeParen = ")";
    
    protected String tagName = null;
    
    TagBase(String _tagName) {
        this.tagName = _tagName;
    }
}
