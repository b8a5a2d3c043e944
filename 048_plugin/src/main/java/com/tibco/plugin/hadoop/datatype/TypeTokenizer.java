/*
 * Splits a type string into tokens once, in the constructor, and then serves them through a
 * cursor. Outside quotes, a space ends a word, and each of : < > , ends a word and also becomes a
 * one-character token. Inside single or double quotes every character is kept, so a quoted comment
 * stays one token with its quotes. The cursor starts at -1, so next must be called before token.
 * For example, "map<int,string>" gives map, <, int, ",", string, >.
 */
package com.tibco.plugin.hadoop.datatype;

import java.util.ArrayList;
import java.util.List;

public class TypeTokenizer{
    private String type;
    /**
     * At -1, token() on a non-empty list throws IndexOutOfBoundsException.
     */
    private int curTokenIndex = -1;
    private List<String> tokenList = new ArrayList<String>();

    public TypeTokenizer(String type){
        // A null type leaves the list empty, so hasNext is false and token returns "".
        if (type != null){
            this.type = type.trim();
            tokenize();
        }
    }

    private void tokenize(){
        StringBuilder tokenBuilder = new StringBuilder();
        boolean inQuotes = false;
        // The trailing word is flushed after the loop, so "map<int,string> comment
        // 'x'" keeps the final quoted text.
        for (int i = 0; i < type.length(); i++){
            char ch = type.charAt(i);
            switch (ch){
                case '\'':
                    inQuotes = handleQuotes(tokenBuilder, inQuotes, i, ch);
                    break;
                case '"':
                    inQuotes = handleQuotes(tokenBuilder, inQuotes, i, ch);
                    break;
                case ' ':
                    if (inQuotes){
                        tokenBuilder.append(ch);
                    }else{
                       tokenBuilder = refreshTokenBuilder(tokenBuilder);
                    }
                    break;
                case ':':
                    if (inQuotes){
                        tokenBuilder.append(ch);
                    }else{
                        tokenBuilder = refreshTokenBuilder(tokenBuilder);
                        tokenList.add(new StringBuilder().append(ch).toString());
                    }
                    break;
                case '<':
                    if (inQuotes){
                        tokenBuilder.append(ch);
                    }else{
                        tokenBuilder = refreshTokenBuilder(tokenBuilder);
                        tokenList.add(new StringBuilder().append(ch).toString());
                    }
                    break;
                case '>':
                    if (inQuotes){
                        tokenBuilder.append(ch);
                    }else{
                        tokenBuilder = refreshTokenBuilder(tokenBuilder);
                        tokenList.add(new StringBuilder().append(ch).toString());
                    }
                    break;
                case ',':
                    if (inQuotes){
                        tokenBuilder.append(ch);
                    }else{
                        tokenBuilder = refreshTokenBuilder(tokenBuilder);
                        tokenList.add(new StringBuilder().append(ch).toString());
                    }
                    break;
                default:
                    tokenBuilder.append(ch);
            }
        }
        // If nothing was ever added to the list, the builder becomes the only token. So "int"
        // gives ["int"], and an empty or blank string gives one "" token, while a null string
        // gives none.
        if (tokenList.size() == 0){
            tokenList.add(tokenBuilder.toString());
        }else{
            refreshTokenBuilder(tokenBuilder);
        }
    }


    /**
     * Adds non-empty builder text, trimmed, to the list and returns a new builder. An empty
     * builder is returned as it is, so callers must reassign the result. An opening quote does not
     * call this, so text right before a quote joins the quoted token.
     */
    public StringBuilder refreshTokenBuilder(StringBuilder tokenBuilder){
        if (tokenBuilder.length() != 0){
            tokenList.add(tokenBuilder.toString().trim());
            tokenBuilder = new StringBuilder();
        }
        return tokenBuilder;
    }

    /**
     * A quote closes only when it matches the opening quote stored at index 0 and the character
     * before it is not a backslash. So "it's" inside double quotes stays open, and in 'a\'b' the
     * backslash is kept inside the single token.
     */
    private boolean handleQuotes(StringBuilder tokenBuilder, boolean inQuotes, int i, char ch){
        if (inQuotes){
            if (tokenBuilder.charAt(0) == ch && type.charAt(i-1) != '\\'){
                inQuotes = false;
            }
        }else{
            inQuotes = true;
        }
        tokenBuilder.append(ch);
        return inQuotes;
    }

    /**
     * Returns "" only when the list is empty; otherwise it returns the token at the cursor.
     */
    public String token(){
        if (tokenList.size() == 0 ){
            return "";
        }
        return tokenList.get(curTokenIndex);
    }

    public TypeTokenizer next(){
        ++ curTokenIndex;
        return this;
    }

    public TypeTokenizer previous(){
        -- curTokenIndex;
        return this;
    }

    public TypeTokenizer end(){
        // On an empty list this sets the cursor to -1.
        curTokenIndex = tokenList.size()-1;
        return this;
    }

    public TypeTokenizer reset(){
        curTokenIndex = -1;
        return this;
    }

    public boolean hasNext(){
        // True while at least one token remains after the cursor.
        if (curTokenIndex < tokenList.size()-1){
            return true;
        }
        return false;
    }

    public boolean hasPre(){
        // True only when there is a token before the current one, that is, when the cursor is 1 or
        // more.
        if (curTokenIndex > 0){
            return true;
        }
        return false;
    }


    /**
     * Leading spaces and the spaces around ':' and ',' disappear from the printed tokens, because
     * the input is trimmed and spaces only end words.
     */
    public static void main(String[] args){
        String type = "       array<map<string, array<struct<col1 : map<int, string> comment 'this is a test',col2:array<string>>>>>";
        TypeTokenizer tokenizer = new TypeTokenizer(type);
        while (tokenizer.hasNext()){
            tokenizer.next();
            System.out.println(tokenizer.token());
        }

    }

}
