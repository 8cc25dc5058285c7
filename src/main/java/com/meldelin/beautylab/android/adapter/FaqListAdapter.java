/*
 * Fills a recycled faq_item row with the question and answer of the Faq at the given position in
 * the inherited list.
 */
package com.meldelin.beautylab.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.Faq;

public class FaqListAdapter extends MyBaseAdapter<Faq>{

	/**
	 * Holds the row's two text views; it is stored as the row tag on first inflation and read back
	 * when the row is reused.
	 */
	private class ViewHolderItem{
		private TextView question;
		private TextView answer;
	}
	
	public FaqListAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolderItem;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.faq_item, null);
			
			viewHolderItem = new ViewHolderItem();
			viewHolderItem.question = (TextView)convertView.findViewById(R.id.tv_faq_question);
			viewHolderItem.answer = (TextView)convertView.findViewById(R.id.tv_faq_answer);

			convertView.setTag(viewHolderItem);
		}
		else{
			viewHolderItem = (ViewHolderItem)convertView.getTag();
		}
		
		// Both texts are set on every call, because a reused row still holds the previous item's
		// strings.
		Faq faq = list.get(i);
		viewHolderItem.question.setText(faq.getQuestion());
		viewHolderItem.answer.setText(faq.getAnswer());

		return convertView;
	}	
}
