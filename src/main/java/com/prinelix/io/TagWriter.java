/*
 * Builds one tag line in the format TagReader parses. The constructor writes the opening bracket
 * and the name. Each write call appends a (key:value) field, and finish appends the closing
 * bracket and returns the text. Calling finish a second time appends another bracket.
 */
package com.prinelix.io;

import java.util.List;

public class TagWriter extends TagBase {

    StringBuilder builder = null;
    
    public TagWriter(String _tag) {
        super(_tag);
        
        builder = new StringBuilder();
        
        writeOpen(_tag);
    }
    
    private void writeOpen(String _tag) {
        builder.append(openBracket);
        builder.append(_tag);
    }

    public String finish() {
        builder.append(closeBracket);
        return builder.toString();
    }
    
    public void writeInt(String _tagName, int _value) {
        writeString(_tagName, Integer.toString(_value));
    }

    /**
     * Values are written as they are, with no escaping; TagReader ends a value at the first ')'.
     */
    public void writeString(String _tagName, String _value) {
        builder.append(openParen);
        builder.append(_tagName);
        builder.append(colon);
        builder.append(_value);
        builder.append(closeParen);
    }

    /**
     * Joins the values with commas and no spaces, so [1, 2, 3] becomes 1,2,3. An empty list writes
     * an empty value, which readIntList reads back as an empty list.
     */
    public void writeList(String _tagName, List _values) {
        StringBuilder list = new StringBuilder();
        
        for(int i = 0; i < _values.size(); i++) {
            if(i != 0) {
                list.append(comma);
            }
            list.append(_values.get(i));
        }
        
        writeString(_tagName, list.toString());
    }

    public void writeBoolean(String _tagName, boolean _value) {
        writeString(_tagName, Boolean.toString(_value));
    }
}
