/*
 * Holds an FAQ reply with a title and nested label data. It converts that reply into a
 * StatementResponse whose persistent options are welcome-type quick options built from the labels.
 */
package com.welrolix.nanoengine.model;

import com.welrolix.nanoengine.model.conversation.statement.QuickOption;
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse;

import java.util.ArrayList;
import java.util.List;

public class FaqDataResponse {

	private String title;
	private int behavior;
	private FaqData[] data;

	public boolean isEmpty(){
		return (data == null || data.length == 0);
	}

	public StatementResponse toStatementResponse(){
		StatementResponse statementResponse = null;

		// No data gives null rather than a statement, which is the same case isEmpty reports.
		if (data != null && data.length > 0){

			statementResponse = new StatementResponse(title);
			statementResponse.setArticleId(0L);
			// Only the first FaqData entry is read, and any further entries are ignored.
			FaqData faq = data[0];
			// An entry with no labels yields a statement that has the title and no persistent
			// options.
			if (faq.data != null && faq.data.length > 0){
				List<QuickOption> persistentOptions = new ArrayList<>(faq.data.length);
				for (int i = 0 ; i < faq.data.length ; i++){
					QuickOption quickOption = new QuickOption(faq.data[i].label,QuickOption.OptionType.TypeWelcome,QuickOption.OptionKind.KindQuickOption);
					persistentOptions.add(quickOption);
				}
				statementResponse.setPersistentOptions(persistentOptions);
			}
		}

		return statementResponse;
	}

	private class FaqData {
		private String id;
		private Faq[] data;

	}

	private class  Faq {
		private String label;
		private long data;
		private String objectId;
		private long count;
		private float percent;
		private long likes;
		private long titleAndBodyHash;
		private long visibility;
	}
}
