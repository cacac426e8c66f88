/*
 * Parses one tag line by moving a cursor from left to right. The constructor checks the opening
 * bracket and the name. Each read call consumes one (key:value) field whose key must match, and
 * expectClose checks the final bracket. Fields must therefore be read in the same order they were
 * written. Any mismatch is reported through Logger assertions.
 */
package com.prinelix.io;

import com.prinelix.ai.Logger;

import java.util.ArrayList;
import java.util.List;

public class TagReader extends TagBase {

    private int position = 0;
    private String input = null;
    
    public TagReader(String _expectedTagName, String _text) {
        super(_expectedTagName);
        
        input = _text.trim();
        expectOpen(_expectedTagName);
    }
    
    /**
     * Returns the next _length characters and moves position past them. Asserting before substring
     * turns an overrun into a parse message instead of an index exception.
     */
    private String readChars(int _length) {
        int endIndex = position + _length;
        Logger.assertTrue(endIndex <= input.length(), "Buffer too small. Trying to read index " 
                + endIndex + " but buffer length is: " + input.length());
        
        String result = input.substring(position, position + _length);
        position += _length;
        return result;
    }
    
    private void expectOpen(String _tag) {
        expectTag(openBracket);
        expectTag(_tag);
    }
    
    private String readValue(String _tagName) {
        expectTag(openParen);
        expectTag(_tagName);
        expectTag(colon);
        
        // find ")"
        int index = input.indexOf(closeParen, position);
        if(index == -1) {
            Logger.getInstance().fatal("Unable to find end of tag " + _tagName);
        }

        String result = readChars(index - position);
        expectTag(closeParen);
        
        return result;
    }

    /**
     * Matching ignores case, so keys and tag names such as X and x both match.
     */
    private void expectTag(String _tag) {
        String actual = readChars(_tag.length());
        
        Logger.assertTrue(_tag.equalsIgnoreCase(actual), tagName 
                + ": unexpected content before index " + position 
                + " expected <" + _tag + "> got <" + actual + "> while parsing:" 
                + "\n" + input);
    }

    public String readString(String _tagName) {
        return readValue(_tagName);
    }

    public void expectClose() {
        expectTag(closeBracket);
    }

    /**
     * Integer.valueOf throws NumberFormatException on text that is not a number, including an
     * empty value.
     */
    public int readInt(String _tagName) {
        return Integer.valueOf(readValue(_tagName)).intValue();
    }

    /**
     * Boolean.valueOf returns true only for "true" in any letter case; any other text reads as
     * false.
     */
    public boolean readBoolean(String _tagName) {
        return Boolean.valueOf(readValue(_tagName)).booleanValue();
    }

    public List readIntList(String _tagName) {
        String value = readValue(_tagName);
        
        List result = new ArrayList();
        
        // An empty value is an empty list, as the writer stores one.
        String [] items = value.length() == 0 ? new String[0] : value.split(comma);
        for(int i = 0; i < items.length; i++) {
            result.add(Integer.parseInt(items[i]));
        }
        
        return result;
    }

}
