/*
 * Turns a deserialized FAQ list into a StatementResponse built from the title, with the article id
 * set to -1. Each label of the first FaqData group becomes a persistent welcome option.
 */
package com.welrolix.nanoengine.model;

import com.welrolix.nanoengine.model.conversation.statement.QuickOption;
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class FaqDataResponse {

    private String title;
    private int behavior;
    private FaqData[] data;

    public StatementResponse parseToStatementResponse() {
        StatementResponse statementResponse = new StatementResponse(title);
        statementResponse.setArticleId(-1L);

        // Only the first group is read and later ones are ignored. With no groups or no entries,
        // no persistent options are set on the statement.
        if(data!=null && data.length>0) {
            FaqData faqData = data[0];
            if(faqData.data!=null&&faqData.data.length>0) {
                List<QuickOption> options = new ArrayList<>(faqData.data.length);
                for (int i = 0; i < faqData.data.length; i++) {
                    // The kind argument receives PostbackKind.KindOtherPostback, whose value
                    // "other" equals OptionKind.KindQuickOption and KindPersistent. The postback
                    // is left null.
                    QuickOption option = new QuickOption(faqData.data[i].label, QuickOption.TYPE_WELCOME, QuickOption.PostbackKind.KindOtherPostback);
                    options.add(option);
                }
				statementResponse.setPersistentOptions(options);
            }
        }


        return statementResponse;
    }

    @SuppressWarnings("unused")
    private class FaqData {

        private String id;
        private Faq[] data;

    }

    private class Faq {

        private String label = "";
        private long data;
        private String objectId;
        private long count;
        private float percent;
        private long likes;
        private long titleAndBodyHash;
        private long visibility;

    }

}
