package com.welrolix.nanoengine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Replaces long digit sequences in statements with numeric tokens of length 7,
// maps tokens for long digit statements, decodes any tokens in responses back to digits.
public class StatementTokenizer {

    private Map<String, String> tokensMap = new HashMap<>();
    /**
     * Tokens start at a random value in 1000000..1099999, so each one has 7 digits and itself
     * matches the 4+ digit pattern.
     */
    private int currentToken = 1000000 + (int)(Math.random() * 100000.0);
    private Pattern pattern; // pattern that looks for 4 or more continuous digits

    public StatementTokenizer() {
        pattern = Pattern.compile("[0-9]{4,}");
    }

    // receive statement, encode - tokenize long digit tokens
    public String encode(String statement) {
        StringBuffer encodedStatement = new StringBuffer();
        Matcher matcher = pattern.matcher(statement);
        // Each match is replaced where it stands in the statement, never inside a token set before
        // it. Example: "id 12345" with currentToken 1034567 becomes "id 1034567".
        while (matcher.find()) {
            String numberMatch = matcher.group();
            matcher.appendReplacement(encodedStatement, getEncodedToken(numberMatch));
        }
        return matcher.appendTail(encodedStatement).toString();
    }

    // receive encoded text, decode back to regular digits
    public String decode(String encodedString) {
        if (encodedString == null) {
            return "";
        }

        StringBuffer decodedString = new StringBuffer();
        Matcher matcher = pattern.matcher(encodedString);
        while (matcher.find()) {
            String numberMatch = matcher.group();
            matcher.appendReplacement(decodedString, getDecodedToken(numberMatch));
        }
        return matcher.appendTail(decodedString).toString();
    }

    private String getDecodedToken(String encodedToken) {
        // Reverse lookup is a linear scan over all tokens. A number that is not a known token is
        // returned unchanged.
        for (Map.Entry<String, String> token : tokensMap.entrySet()) {
            if (token.getValue().equals(encodedToken)) {
                return token.getKey();
            }
        }

        return encodedToken;
    }

    private String getEncodedToken(String token) {
        // Repeated numbers reuse their earlier token, so the same input always encodes the same
        // way within this instance.
        if (tokensMap.containsKey(token)) {
            return tokensMap.get(token);
        }

        try {
            long tokenValue = Long.parseLong(token);
            // Skips a token value that equals the raw number itself, so that the number and its
            // token cannot collide. Numbers too long for a long simply skip this check.
            if (tokenValue == currentToken) { // in case the token already exists as a regular query, update the current token index
                currentToken++;
            }
        } catch (NumberFormatException ignore) {
        }

        String encodedToken = String.valueOf(currentToken++);
        tokensMap.put(token, encodedToken);
        return encodedToken;
    }
}
