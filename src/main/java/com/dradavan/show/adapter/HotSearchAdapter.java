/*
 * Feeds a RecyclerView a mixed list of heading rows and search-tip rows. setData replaces the list
 * and refreshes the view. getItemViewType reads each ObjectBean's type, which must equal an
 * ITEM_TYPE ordinal (0 for a heading, 1 for a tip). onCreateViewHolder picks the layout from that
 * value, and onBindViewHolder casts the wrapped object to TitleBean or SearchTipsBean to match.
 * Both layouts share TitleViewHolder, so every row writes its text into mTitleView.
 */
package com.dradavan.show.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.TitleViewHolder;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.SearchTipsBean;
import com.dradavan.show.bean.TitleBean;

import java.util.List;

public class HotSearchAdapter extends SupportRecyclerViewAdapter<TitleViewHolder>{
	private List<ObjectBean> mList;
	
	public void setData(List<ObjectBean> list){
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mList.get(position).getType();
	}

	@Override
	public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TitleViewHolder holder = null;
		if(viewType == ITEM_TYPE.ITEM_TITLE.ordinal()){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title, parent,false);
			holder = new TitleViewHolder(view);
		}else if(viewType == ITEM_TYPE.ITEM_NORMAL.ordinal()){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent,false);
			holder = new TitleViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(TitleViewHolder holder,final int position) {
		final ObjectBean bean = mList.get(position);
		int itemType = getItemViewType(position);
		if(itemType == ITEM_TYPE.ITEM_TITLE.ordinal()){
			TitleBean title = (TitleBean) bean.getObject();
			holder.mTitleView.setText(title.getTitle());
		}else if(itemType == ITEM_TYPE.ITEM_NORMAL.ordinal()){
			SearchTipsBean hot = (SearchTipsBean) bean.getObject();
			// The number is the adapter position, which also counts heading rows. For [heading,
			// tip, tip] the tips read "1." and "2.", each with the number and dot in green before
			// the plain name.
			String indexStr = "<font color=\""+"#12C178"+"\">"+position+".</font>";
			holder.mTitleView.setText(Html.fromHtml(indexStr+hot.getName()));
		}
		// A tap reports the position captured at bind time to the listener inherited from
		// SupportRecyclerViewAdapter, if one is set.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 if(mOnItemClickListener!=null){
            		mOnItemClickListener.onItemClick(v, position); 
            	 }
             }
		});
		
	}
	
	public enum ITEM_TYPE{
		ITEM_TITLE,
		ITEM_NORMAL
	}

	/**
	 * This returns 0 until setData supplies a list, so the methods that index mList are not
	 * reached while it is null.
	 */
	@Override
	public int getItemCount() {
		return mList == null?0:mList.size();
	}

	
}
