/*
 * Feeds a RecyclerView with a mixed featured list, where each ObjectBean's type picks one of four
 * row layouts and its payload object is cast to the matching shape when the row is bound. setData
 * stores the list and getItemCount reads it, so until setData is called the adapter reports no
 * rows. Binding fills text and images through the shared ImageLoader singleton with
 * AppUtils.videoOptions. It also installs click listeners that navigate through JumpUtils with the
 * constructor's context, choosing the destination from each item's numeric type.
 */
package com.dradavan.show.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dradavan.show.R;
import com.dradavan.show.adapter.holder.NormalRecommandViewHolder;
import com.dradavan.show.adapter.holder.RecommandViewHolder;
import com.dradavan.show.adapter.holder.TitleRecommandViewHolder;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.bean.VideoRecommandBean;
import com.dradavan.show.utils.AppUtils;
import com.dradavan.show.utils.JumpUtils;

import java.util.List;

public class FeaturedAdapter extends SupportRecyclerViewAdapter
{
    /**
     * Row view types; ObjectBean.getType is used directly as the view type, and onCreateViewHolder
     * builds holders only for these four values.
     */
    public static final int ITEM_TODAY_TITLE = 10;
    public static final int ITEM_TITLE = 11;
    public static final int ITEM_TODAY_RECOMMAND = 12;
    public static final int ITEM_RECOMMAND = 13;
    
    /**
     * Context passed to every JumpUtils navigation from the click listeners; layouts are inflated
     * from the parent's context instead.
     */
    private Context mContext;
    /**
     * Held by reference as given, so later edits to the caller's list show up on the next bind;
     * null means no rows.
     */
    private List<ObjectBean> mList;
    
    public FeaturedAdapter(Context context)
    {
        mContext = context;
    }
    
    /**
     * Only swaps the reference; nothing here tells the RecyclerView to redraw, so rows already on
     * screen keep their old binding until the adapter is notified.
     */
    public void setData(List<ObjectBean> list)
    {
        mList = list;
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // Because the bean's own type is the view type, holders are pooled by it, and a holder
        // created for one constant is only rebound for that same constant.
        return mList.get(position).getType();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        
        // Both title types share one layout and holder class but remain separate view types, so
        // each keeps its own recycling pool.
        if (viewType == ITEM_TITLE || viewType == ITEM_TODAY_TITLE)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommand_title, parent, false);
            holder = new TitleRecommandViewHolder(view);
        }
        else if (viewType == ITEM_TODAY_RECOMMAND)
        {
            // Today's row uses the two-cell layout; ITEM_RECOMMAND uses the three-cell one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_normal_recommand, parent, false);
            holder = new NormalRecommandViewHolder(view);
        }
        else if (viewType == ITEM_RECOMMAND)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_recommand, parent, false);
            holder = new RecommandViewHolder(view);
        }
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        
        // The payload must match the type: ITEM_TITLE and ITEM_RECOMMAND carry a
        // VideoRecommandBean, ITEM_TODAY_TITLE a TitleBean, ITEM_TODAY_RECOMMAND a List of
        // VideoBean; any other payload throws ClassCastException at the casts below.
        final ObjectBean bean = mList.get(position);
        int itemType = getItemViewType(position);
        if (itemType == ITEM_TITLE)
        {
            final VideoRecommandBean videoRecommandBean = (VideoRecommandBean) bean.getObject();
            ((TitleRecommandViewHolder) holder).mTitleView.setText(videoRecommandBean.getColumn_name());
            // An is_more of 0 hides the link and also clears its listener, because a recycled
            // holder may still carry the listener set for an earlier row that had one.
            if (videoRecommandBean.getIs_more() == 0)
            {
                ((TitleRecommandViewHolder) holder).mMoreView.setVisibility(View.GONE);
                ((TitleRecommandViewHolder) holder).mMoreView.setOnClickListener(null);
            }
            else
            {
                ((TitleRecommandViewHolder) holder).mMoreView.setVisibility(View.VISIBLE);
                ((TitleRecommandViewHolder) holder).mMoreView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Both url_type and url are parsed when tapped, not when bound, so a
                        // non-numeric value throws NumberFormatException on the click. Example:
                        // url_type "1" with url "42" opens the topic detail for 42, "0" opens the
                        // topic page, and any other number does nothing. Title rows number their
                        // targets differently from video types, where 1 is detail and 2 is page.
                        switch (Integer.parseInt(videoRecommandBean.getUrl_type()))
                        {
                            case 0:
                                
                                JumpUtils.intentToTopicPage(mContext, Integer.parseInt(videoRecommandBean.getUrl()));
                                break;
                            
                            case 1:
                                // Falls through into default, which only breaks, so the result is
                                // the same as breaking here.
                                JumpUtils.intentToTopicDetail(mContext, Integer.parseInt(videoRecommandBean.getUrl()));
                            default:
                                break;
                        }
                    }
                });
            }
        }
        else if (itemType == ITEM_TODAY_TITLE)
        {
            // The more link's visibility is never set for this type; since pools are per view
            // type, the GONE applied to ITEM_TITLE holders never reaches these, and the link keeps
            // whatever the inflated layout gives it.
            TitleBean title = (TitleBean) bean.getObject();
            ((TitleRecommandViewHolder) holder).mTitleView.setText(title.getTitle());
            
            ((TitleRecommandViewHolder) holder).mMoreView.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Every today-title row opens the same video fragment; no per-row target is
                    // read.
                    JumpUtils.intentToVideoFragment(mContext);
                }
            });
        }
        else if (itemType == ITEM_TODAY_RECOMMAND)
        {
            // Unchecked cast; the listeners below hold this list and read its elements when
            // tapped, not when bound.
            final List<VideoBean> todayRecommandBeanList = (List<VideoBean>) bean.getObject();
            // Today's recommendation row binds two videos, or a lone last one in the first cell.
            // An empty list leaves the recycled holder showing whatever it was last bound to,
            // listeners included.
            if (todayRecommandBeanList.size() > 0)
            {
                // Kept final so the listener switches on the type seen at bind time, even if the
                // bean changes later.
                final int type1 = todayRecommandBeanList.get(0).getType();
                switch (type1)
                {
                    // Type 0 is a plain video showing description and pre_image with the label
                    // hidden and blanked; types 1 and 2 show desc and cover with one of two fixed
                    // label texts; any other type leaves the cell's text and image as last bound.
                    case 0:
                        ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.GONE);
                        ((NormalRecommandViewHolder) holder).mTypeView1.setText("");
                        ((NormalRecommandViewHolder) holder).mTitleView1.setText(todayRecommandBeanList.get(0).getDescription());
                        ImageLoader.getInstance().displayImage(todayRecommandBeanList.get(0).getPre_image(), ((NormalRecommandViewHolder) holder).mPicView1, AppUtils.videoOptions);
                        break;
                    case 1:
                        
                        ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView1.setText("精彩话题");
                        ((NormalRecommandViewHolder) holder).mTitleView1.setText(todayRecommandBeanList.get(0).getDesc());
                        ImageLoader.getInstance().displayImage(todayRecommandBeanList.get(0).getCover(), ((NormalRecommandViewHolder) holder).mPicView1, AppUtils.videoOptions);
                        break;
                    case 2:
                        ((NormalRecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView1.setText("精彩专题");
                        ((NormalRecommandViewHolder) holder).mTitleView1.setText(todayRecommandBeanList.get(0).getDesc());
                        ImageLoader.getInstance().displayImage(todayRecommandBeanList.get(0).getCover(), ((NormalRecommandViewHolder) holder).mPicView1, AppUtils.videoOptions);
                        break;
                    default:
                        break;
                }
                
                ((NormalRecommandViewHolder) holder).mPicView1.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        
                        // Routes by the same 0/1/2 split as the labels: 0 plays the whole bean
                        // through intentToVideoBlackPage, 1 opens the topic detail by id, 2 the
                        // topic page by id; other types ignore the tap.
                        switch (type1)
                        {
                            case 0:
                                JumpUtils.intentToVideoBlackPage(mContext, todayRecommandBeanList.get(0));
                                break;
                            case 1:
                                
                                JumpUtils.intentToTopicDetail(mContext, todayRecommandBeanList.get(0).getId());
                                break;
                            case 2:
                                JumpUtils.intentToTopicPage(mContext, todayRecommandBeanList.get(0).getId());
                                break;
                            default:
                                break;
                        }
                        
                    }
                });
                ((View) ((NormalRecommandViewHolder) holder).mTitleView2.getParent()).setVisibility(todayRecommandBeanList.size() == 2 ? View.VISIBLE : View.INVISIBLE);
                // The second cell's container was just set INVISIBLE for one item, which keeps its
                // space so the first cell holds its width, and returning skips get(1), which would
                // throw. Example: size 1 gives invisible and return; size 2 gives visible and
                // index 1 is bound below.
                if (todayRecommandBeanList.size() < 2)
                {
                    return;
                }
                // The second cell repeats the first cell's rules with index 1 and its own view
                // fields.
                final int type2 = todayRecommandBeanList.get(1).getType();
                switch (type2)
                {
                    case 0:
                        ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.GONE);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setText("");
                        ((NormalRecommandViewHolder) holder).mTitleView2.setText(todayRecommandBeanList.get(1).getDescription());
                        ImageLoader.getInstance().displayImage(todayRecommandBeanList.get(1).getPre_image(), ((NormalRecommandViewHolder) holder).mPicView2, AppUtils.videoOptions);
                        break;
                    case 1:
                        ((NormalRecommandViewHolder) holder).mTitleView2.setText(todayRecommandBeanList.get(1).getDesc());
                        ImageLoader.getInstance().displayImage(todayRecommandBeanList.get(1).getCover(), ((NormalRecommandViewHolder) holder).mPicView2, AppUtils.videoOptions);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setText("精彩话题");
                        break;
                    case 2:
                        ((NormalRecommandViewHolder) holder).mTitleView2.setText(todayRecommandBeanList.get(1).getDesc());
                        ImageLoader.getInstance().displayImage(todayRecommandBeanList.get(1).getCover(), ((NormalRecommandViewHolder) holder).mPicView2, AppUtils.videoOptions);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                        ((NormalRecommandViewHolder) holder).mTypeView2.setText("精彩专题");
                        break;
                    default:
                        break;
                }
                
                ((NormalRecommandViewHolder) holder).mPicView2.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        
                        // The captured type2 fixes the route at bind time, while the bean is
                        // fetched from the list at tap time.
                        switch (type2)
                        {
                            case 0:
                                JumpUtils.intentToVideoBlackPage(mContext, todayRecommandBeanList.get(1));
                                break;
                            case 1:
                                JumpUtils.intentToTopicDetail(mContext, todayRecommandBeanList.get(1).getId());
                                break;
                            case 2:
                                JumpUtils.intentToTopicPage(mContext, todayRecommandBeanList.get(1).getId());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            
        }
        else if (itemType == ITEM_RECOMMAND)
        {
            // The three cells come from the VideoRecommandBean's own list, which must be non-null
            // since size() is called on it next.
            final VideoRecommandBean videoRecommandBean = (VideoRecommandBean) bean.getObject();
            
            final List<VideoBean> videoBeanList = videoRecommandBean.getList();
            // Only a list of exactly three is bound; any other size leaves a recycled holder
            // showing its previous row's text, images and listeners.
            if (videoBeanList.size() == 3)
            {
                ((RecommandViewHolder) holder).mTitleView.setText(videoBeanList.get(0).getDescription());
                // Unlike today's row, every cell here takes description and pre_image whatever its
                // type; the type only picks the label and the click target.
                ImageLoader.getInstance().displayImage(videoBeanList.get(0).getPre_image(), ((RecommandViewHolder) holder).mPicView, AppUtils.videoOptions);
                final int type = videoBeanList.get(0).getType();
                
                // A 0 hides and blanks the label, 1 and 2 show one of two fixed label texts, and
                // other values leave the label as last bound.
                switch (type)
                {
                    case 0:
                        ((RecommandViewHolder) holder).mTypeView.setVisibility(View.GONE);
                        ((RecommandViewHolder) holder).mTypeView.setText("");
                        break;
                    case 1:
                        ((RecommandViewHolder) holder).mTypeView.setVisibility(View.VISIBLE);
                        ((RecommandViewHolder) holder).mTypeView.setText("精彩话题");
                        break;
                    case 2:
                        ((RecommandViewHolder) holder).mTypeView.setVisibility(View.VISIBLE);
                        ((RecommandViewHolder) holder).mTypeView.setText("精彩专题");
                        break;
                    default:
                        break;
                }
                
                ((RecommandViewHolder) holder).mPicView.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        
                        // Same routing as today's cells: 0 plays the bean, 1 opens topic detail by
                        // id, 2 opens the topic page by id.
                        switch (type)
                        {
                            case 0:
                                JumpUtils.intentToVideoBlackPage(mContext, videoBeanList.get(0));
                                break;
                            case 1:
                                JumpUtils.intentToTopicDetail(mContext, videoBeanList.get(0).getId());
                                break;
                            case 2:
                                JumpUtils.intentToTopicPage(mContext, videoBeanList.get(0).getId());
                                break;
                            default:
                                break;
                        }
                        
                    }
                });
                
                ((RecommandViewHolder) holder).mTitleView1.setText(videoBeanList.get(1).getDescription());
                ImageLoader.getInstance().displayImage(videoBeanList.get(1).getPre_image(), ((RecommandViewHolder) holder).mPicView1, AppUtils.videoOptions);
                // Cells 1 and 2 repeat cell 0 with their own index and view fields, so a change to
                // the label or routing rules has to be made in all three switch pairs.
                final int type1 = videoBeanList.get(1).getType();
                
                switch (type1)
                {
                    case 0:
                        ((RecommandViewHolder) holder).mTypeView1.setVisibility(View.GONE);
                        ((RecommandViewHolder) holder).mTypeView1.setText("");
                        break;
                    case 1:
                        ((RecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                        ((RecommandViewHolder) holder).mTypeView1.setText("精彩话题");
                        break;
                    case 2:
                        ((RecommandViewHolder) holder).mTypeView1.setVisibility(View.VISIBLE);
                        ((RecommandViewHolder) holder).mTypeView1.setText("精彩专题");
                        break;
                    default:
                        break;
                }
                ((RecommandViewHolder) holder).mPicView1.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // Reads videoBeanList.get(1) at tap time from the list captured at bind
                        // time.
                        switch (type1)
                        {
                            case 0:
                                JumpUtils.intentToVideoBlackPage(mContext, videoBeanList.get(1));
                                break;
                            case 1:
                                
                                JumpUtils.intentToTopicDetail(mContext, videoBeanList.get(1).getId());
                                break;
                            case 2:
                                JumpUtils.intentToTopicPage(mContext, videoBeanList.get(1).getId());
                                break;
                            default:
                                break;
                        }
                    }
                });
                
                ((RecommandViewHolder) holder).mTitleView2.setText(videoBeanList.get(2).getDescription());
                ImageLoader.getInstance().displayImage(videoBeanList.get(2).getPre_image(), ((RecommandViewHolder) holder).mPicView2, AppUtils.videoOptions);
                // The third cell uses index 2, which the size check of exactly three guarantees
                // exists.
                final int type2 = videoBeanList.get(2).getType();
                
                switch (type2)
                {
                    case 0:
                        ((RecommandViewHolder) holder).mTypeView2.setVisibility(View.GONE);
                        ((RecommandViewHolder) holder).mTypeView2.setText("");
                        break;
                    case 1:
                        ((RecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                        ((RecommandViewHolder) holder).mTypeView2.setText("精彩话题");
                        break;
                    case 2:
                        ((RecommandViewHolder) holder).mTypeView2.setVisibility(View.VISIBLE);
                        ((RecommandViewHolder) holder).mTypeView2.setText("精彩专题");
                        break;
                    default:
                        break;
                }
                ((RecommandViewHolder) holder).mPicView2.setOnClickListener(new View.OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        // Same 0/1/2 routing as the other two cells, using the bean at index 2.
                        switch (type2)
                        {
                            case 0:
                                JumpUtils.intentToVideoBlackPage(mContext, videoBeanList.get(2));
                                break;
                            case 1:
                                JumpUtils.intentToTopicDetail(mContext, videoBeanList.get(2).getId());
                                break;
                            case 2:
                                JumpUtils.intentToTopicPage(mContext, videoBeanList.get(2).getId());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public int getItemCount()
    {
        
        // Null until setData runs and reported as zero rows, so the RecyclerView never asks
        // getItemViewType or onBindViewHolder for a position in a list that is not there.
        return mList == null ? 0 : mList.size();
    }
    
}
