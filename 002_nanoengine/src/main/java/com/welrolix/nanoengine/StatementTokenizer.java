/*
 * Swaps each run of four or more digits in a statement for a substitute number, and later swaps
 * the substitutes back. encode calls getEncodedToken for each match, which reuses the mapping
 * stored in tokensMap or issues the next counter value. decode calls getDecodedToken, which
 * searches that same map by value. Both depend on the shared map, so decode restores only numbers
 * this instance encoded earlier, and other digit runs pass through unchanged.
 */
package com.welrolix.nanoengine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatementTokenizer {

	private Pattern pattern;
	private Map<String, String> tokensMap = new HashMap<String, String>();
	/**
	 * The counter starts at a random value from 1000000 to 1099999 and only grows, so every issued
	 * token is distinct, has at least seven digits and matches the pattern.
	 */
	private int currentToken = 1000000 + (int)(Math.random() * 100000);

    public StatementTokenizer() {
		pattern = Pattern.compile("[0-9]{4,}");
	}

	public String encode(String statement) {
		StringBuffer encodedStatement  = new StringBuffer();

		Matcher matcher = pattern.matcher(statement);

		while (matcher.find()) {
			String numberMatch = matcher.group();

			// Tokens are digit runs too, so decode finds them with the same pattern. Each match is
			// replaced where it stands, never inside a token set before it.
			matcher.appendReplacement(encodedStatement, getEncodedToken(numberMatch));
		}

		return matcher.appendTail(encodedStatement).toString();
	}

    public String decode (String encodedString) {

        if (encodedString == null) return "";

        StringBuffer decodedString = new StringBuffer();

        Matcher matcher = pattern.matcher(encodedString);
        while (matcher.find()) {
            String numberMatch = matcher.group();

            matcher.appendReplacement(decodedString, getDecodedToken(numberMatch));
        }

        return matcher.appendTail(decodedString).toString();
    }

    /**
     * This is a linear search over all stored pairs. Values are unique because the counter never
     * repeats, so at most one key matches.
     */
    private String getDecodedToken(String encodedToken) {

        for (Map.Entry<String, String> token : tokensMap.entrySet()) {

            if (token.getValue().equals(encodedToken))

                return token.getKey();
        }

        return encodedToken;
    }

	private String getEncodedToken(String token) {

		if (tokensMap.containsKey(token))
            return tokensMap.get(token);

		try {
			long tokenNumber = Long.parseLong(token);
			
			// Moves the counter past an input equal to it, so a statement containing the next
			// token value never encodes to itself.
			if (tokenNumber == currentToken)
				currentToken++;
		} catch (NumberFormatException e) {}

		String encodedToken = String.valueOf(currentToken++);

		tokensMap.put(token, encodedToken);

		return encodedToken;
	}
}
