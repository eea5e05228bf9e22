/*
 * Wraps a statement response, copying its missing entities into an array and its text at
 * construction. On request it serializes the whole statement to JSON with Gson.
 */
package com.welrolix.nanoengine;

import com.google.gson.Gson;
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse;

public class NRConversationResponse {
    private String[] missingEntities;
    private String text;
    private StatementResponse statement;
    public NRConversationResponse(StatementResponse sr)
    {
        // Throws NullPointerException if getMissingEntities returns null. Passing an empty array
        // to toArray makes it allocate an array sized to the list.
        missingEntities=sr.getMissingEntities().toArray(new String[0]);
        text=sr.getText();
        statement = sr;
    }

    public String[] getMissingEntities() {
        return missingEntities;
    }

    public String getText() {
        return text;
    }

    /**
     * Creates a new Gson on each call. The output shows the statement's current fields, not the
     * copies made in the constructor.
     */
    public String toJSON() {
        return new Gson().toJson(statement);
    }

    public StatementResponse getStatement() {
        return statement;
    }
}
