/*
 * Runs a keyword search over videos and users. Before any search it shows hot words fetched at
 * start. The keyboard's search action or a tap on a hot word sends the query for page 1, and
 * load-more asks for later pages through the page counter. Results pass through notifyRefresh,
 * which fills a horizontal user list and a vertical video list or shows an empty view. When
 * scrolling stops, the first fully visible video player starts on its own; players are released on
 * pause, on a keyboard search and on clear.
 */
package com.dradavan.show.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.convenitent.framework.adapter.SupportRecyclerViewAdapter;
import com.convenitent.framework.fragment.SupportFragment;
import com.convenitent.framework.http.RequestCallBack;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.convenitent.framework.utils.KeyBoardUtils;
import com.convenitent.framework.utils.ToastUtils;
import com.convenitent.framework.utils.ViewUtils;
import com.convenitent.framework.view.LoadMoreRecyclerView;
import com.dradavan.show.App;
import com.dradavan.show.R;
import com.dradavan.show.adapter.HotSearchAdapter;
import com.dradavan.show.adapter.SearchUserAdapter;
import com.dradavan.show.adapter.VideoAdapter;
import com.dradavan.show.bean.ObjectBean;
import com.dradavan.show.bean.SearchTipsBean;
import com.dradavan.show.bean.SearchUserBean;
import com.dradavan.show.bean.TitleBean;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.parser.SearchParser;
import com.dradavan.show.parser.SearchTipsParser;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.RequestUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardNormal;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：更多搜索fragment
 */
public class SearchFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Video result list with a footer and automatic load-more; its scroll listener also drives
     * autoplay.
     */
    private LoadMoreRecyclerView mRecyclerView;
    private RecyclerView mUserRecyclerView;
    private TextView mCancelView;
    private RecyclerView mHotRecyclerView;
    private ImageView mClearView;
    private EditText mContentView;

    private VideoAdapter mAdapter;
    private SearchUserAdapter mSearchUserAdapter;
    private HotSearchAdapter mHotAdapter;

    /**
     * Query of the current search. Each new search sets it and every later page reuses it, so
     * load-more keeps the same words even if the text box changes.
     */
    private String mSearchWords;
    /**
     * Hot word taken from the arguments; it is only used inside the search hint.
     */
    private String mHotWord;
    private List<VideoBean> mList = new ArrayList<>();
    private List<SearchUserBean> mUserList = new ArrayList<>();
    /**
     * Rows of the hot word list, a title row followed by one row per word; it is null until the
     * hot word request succeeds.
     */
    private List<ObjectBean> mHotList;
    private View mEmptyView;

    /**
     * Page of the most recent video request, starting at 1; each new search resets it to 1.
     */
    private int page = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHotWord = getArguments().getString("hot_word");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        mRecyclerView = ViewUtils.$(view, R.id.recycler_view);

        mUserRecyclerView = ViewUtils.$(view, R.id.rv_user_view);

        mHotRecyclerView = ViewUtils.$(view, R.id.rv_hot_view);

        mCancelView = ViewUtils.$(view, R.id.tv_cancel);

        mClearView = ViewUtils.$(view, R.id.iv_clear);

        mContentView = ViewUtils.$(view, R.id.et_content);

        mEmptyView = ViewUtils.$(view, R.id.empty_view);

        mContentView.clearFocus();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With a hot word, the hint is str_search_hint formatted with it; without one, the hint is
        // blank.
        if (TextUtils.isEmpty(mHotWord)) {
            mContentView.setHint("");
        } else {
            mContentView.setHint(String.format(getString(R.string.str_search_hint), mHotWord));
        }

        mContentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; any other action returns
                // false so the default handling applies. Old players are released before the
                // result list is reloaded from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchWords = mContentView.getText().toString();

                    isShowSearchView(true);

                    JCVideoPlayer.releaseAllVideos();

                    page = 1;
                    request(1);
                    return true;
                }
                return false;
            }
        });

        // The fragment starts on the hot word view; the search lists appear only once a search
        // begins.
        isShowSearchView(false);

        initHotRecyclerView();

        initRecyclerView();

        initSearchUserRecyclerView();

        mCancelView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mRecyclerView.setVisibility(View.GONE);
        addScrollListener();
        // The hot word request runs once, here, and the hot list stays empty until it answers.
        getHotListRequest();
    }

    private void initRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(manager);

        mAdapter = new VideoAdapter(this.getActivity());

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setAutoLoadMoreEnable(true);

        mRecyclerView.setFooterLoadMoreView(LayoutInflater.from(getContext()).inflate(R.layout.footer_view, mRecyclerView, false));


        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request goes out. A failed request puts it back, so the
                // next load-more asks for the same page again.
                ++page;
                request(page);
            }
        });

        mAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions that mList does not cover, so a tap on a row past the loaded
                // videos opens nothing.
                if (position < mList.size()) {
                    JumpUtils.intentToVideoDetailPage(getActivity(), mList.get(position).getId());
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releases every player whenever the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }


    //判断显示主页面还是搜索结果页面
    private void isShowSearchView(boolean isShow) {
        // The empty view is hidden in both branches; only showEmptyView turns it on.
        if (isShow) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mUserRecyclerView.setVisibility(View.VISIBLE);
            mHotRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);

        } else {
            mRecyclerView.setVisibility(View.GONE);
            mUserRecyclerView.setVisibility(View.GONE);
            mHotRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    //显示无结果界面
    private final void showEmptyView() {
        // Leaves the hot list alone, because the search that got no results has already hidden it
        // through isShowSearchView(true).
        mRecyclerView.setVisibility(View.GONE);
        mUserRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    //隐藏无结果界面
    private final void hideEmptyView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mUserRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    //视频自动播放
    private void addScrollListener() {
        mRecyclerView.setOnCustomerScrollListener(new LoadMoreRecyclerView.AddOnCustomerScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                Log.e("onScrollStateChanged-0 ", String.valueOf(scrollState));
                // Autoplay runs only once scrolling comes to rest and there are videos, not on
                // every scroll step.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty()) {
                    //找出要自动播放的item
                    autoPlayByChange(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mList.isEmpty()) {
                    //首选先看第一个可见项是否改变
                    int visibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // Visible rows are recounted only when the first visible position moves; for
                    // example, first 3 and last 5 give visibleCount 3.
                    if (firstVisible != visibleItem) {
                        //发生了改变
                        firstVisible = visibleItem;
                        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                    }
                }
            }
        });
    }

    //视频的上下切换时
    private void autoPlayByChange(RecyclerView recyclerView) {
        // The count is computed again at rest instead of relying on onScrolled, because the last
        // visible row can change while the first stays put.
        visibleCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1;

        autoPlayVideo(recyclerView);
    }

    //视频自动播放
    public int firstVisible = 0;
    /**
     * Number of rows on screen; autoPlayVideo checks that many child views. firstVisible above
     * holds the first visible adapter position.
     */
    public int visibleCount = 0;

    /**
     * Checks on-screen children from the top and acts on the first player that is fully visible:
     * its local visible rect must start at 0 and end at its height. For example, a height of 400
     * with rect 0..400 passes, but 50..400 does not. That player starts only if it is in the
     * normal or error state; otherwise it is left alone. If no player is fully visible, every
     * player is released.
     */
    void autoPlayVideo(RecyclerView view) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            // Children that have no player view are skipped, and so is a missing child.
            if (view == null || null == view.getChildAt(i) || view.getChildAt(i).findViewById(R.id.player) == null) {
                continue;
            }
            JCVideoPlayerStandardNormal videoPlayerStandard1 = ((JCVideoPlayerStandardNormal) view.getChildAt(i).findViewById(R.id.player));

            Rect rect = new Rect();

            videoPlayerStandard1.getLocalVisibleRect(rect);

            int videoheight3 = videoPlayerStandard1.getHeight();

            Log.e("videoTest", "i=" + i + "===videoheight3:" + videoheight3 + "===rect.top:" + rect.top + "===rect.bottom:" + rect.bottom);
            if (rect.top == 0 && rect.bottom == videoheight3) {
                // only start a player that is idle (0) or in state 7
                if (videoPlayerStandard1.currentState != JCVideoPlayer.CURRENT_STATE_NORMAL && videoPlayerStandard1.currentState != JCVideoPlayer.CURRENT_STATE_ERROR) {
                    return;
                }
                Log.e("videoTest", videoPlayerStandard1.currentState + "======================performClick======================");
                videoPlayerStandard1.autoPlayer();
                return;
            }

        }
        Log.e("videoTest", "======================releaseAllVideos=====================");
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * The page parameter is final and shadows the field, so the callbacks see the page this
     * request was for even after later requests change the field.
     */
    private void request(final int page) {

        Request request = RequestUtils.searchListRequest(page, mSearchWords, new SearchParser(), new RequestCallBack<SearchParser>() {
            @Override
            public void onResponseSuccess(SearchParser videoParser) {
                // The user may have left before the results came.
                if (getActivity() == null) {
                    return;
                }
                // The keyboard is hidden only once results arrive, and page == 1 tells
                // notifyRefresh that this is a fresh search rather than an added page.
                KeyBoardUtils.$hide(getActivity(), mContentView);//隐藏软键盘
                List<VideoBean> list = videoParser.getList();
                List<SearchUserBean> userList = videoParser.getUserList();
                notifyRefresh(page == 1, list, userList);
            }

            @Override
            public void onResponseError(SearchParser videoParser) {
                // A failed first page only shows the tips toast. For later pages,
                // notifyMoreFinish(false) keeps load-more on so the user can try again by
                // scrolling.
                if (page > 1) {
                    SearchFragment.this.page = page - 1;
                    mRecyclerView.notifyMoreFinish(false);
                }
                ToastUtils.$(App.getAppContext().getApplicationContext(), videoParser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }


    /**
     * Merges a result page into the lists. A page shorter than 20 items is treated as the last one
     * and ends load-more; a full first page lets it go on.
     */
    public void notifyRefresh(boolean isRefresh, List<VideoBean> list, List<SearchUserBean> userList) {
        if (isRefresh) {
            // An empty first page shows the empty view only when no users were found either. With
            // users but no videos the users show above an empty video list.
            if ((list == null || list.isEmpty()) && (userList == null || userList.isEmpty())) {
                showEmptyView();
            } else {
                // A null video list that comes with users is replaced by an empty one, so the size
                // check below still works.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Old players are stopped and the shown rows cleared before the adapters get the
                // new data, so no video from the previous search keeps playing.
                JCVideoPlayer.releaseAllVideos();
                hideEmptyView();
                mList.clear();
                mUserList.clear();
                mRecyclerView.getAdapter().notifyDataSetChanged();
                mList.addAll(list); //添加视频列表数据
                if (userList != null && !userList.isEmpty()) {
                    mUserList.addAll(userList);
                    mSearchUserAdapter.setData(mUserList); //添加用户列表数据
                    mUserRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mUserRecyclerView.setVisibility(View.GONE);
                }
                mAdapter.setData(mList);
                // For example, a first page of 12 videos ends load-more, while one of 20 or more
                // keeps it on and redraws the list.
                if (list.size() < 20) {
                    mRecyclerView.notifyMoreFinish(true);
                } else {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                    mRecyclerView.notifyMoreFinish(false);
                }
            }
        } else {
            // For later pages, 0 to 19 new videos are appended if there are any, and load-more
            // ends; 20 or more are appended and load-more stays on. Only the first page fills the
            // user list.
            if (list == null || list.isEmpty() || list.size() < 20) {
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }
                mRecyclerView.notifyMoreFinish(true);
            } else {
                mList.addAll(list);
                mRecyclerView.notifyMoreFinish(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing empties the text box and goes back to the hot word view.
            case R.id.iv_clear:
                mContentView.setText("");
                JCVideoPlayer.releaseAllVideos();
                isShowSearchView(false);
                break;

            case R.id.tv_cancel:
                // Cancel finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    private void initHotRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mHotRecyclerView.setLayoutManager(manager);

        mHotAdapter = new HotSearchAdapter();

        mHotRecyclerView.setAdapter(mHotAdapter);

        mHotAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Title rows hold a TitleBean, so the instanceof check lets only word rows start a
                // search. The tapped word goes into the box and is searched from page 1, like the
                // keyboard action.
                ObjectBean bean = mHotList.get(position);
                if (bean.getObject() instanceof SearchTipsBean) {
                    SearchTipsBean words = (SearchTipsBean) bean.getObject();
                    mContentView.setText(words.getName());
                    mSearchWords = mContentView.getText().toString();
                    isShowSearchView(true);
                    page = 1;
                    request(1);
                }
            }
        });
    }

    private void initSearchUserRecyclerView() {
        // Found users scroll sideways in their own list.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        mUserRecyclerView.setLayoutManager(manager);

        mSearchUserAdapter = new SearchUserAdapter();

        mUserRecyclerView.setAdapter(mSearchUserAdapter);

        mSearchUserAdapter.setOnItemClickListener(new SupportRecyclerViewAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the user's page by uuid; position indexes mUserList, which notifyRefresh
                // handed to this adapter.
                SearchUserBean bean = mUserList.get(position);
                JumpUtils.intentToExpertPage(getActivity(), bean.getUuid());
            }
        });
    }

    //获取热词列表数据
    private void getHotListRequest() {

        Request request = RequestUtils.searchHotListRequest(new SearchTipsParser(), new RequestCallBack<SearchTipsParser>() {
            @Override
            public void onResponseSuccess(SearchTipsParser parser) {
                // Drops the answer if the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                mHotList = initHotData(parser.getList());
                mHotAdapter.setData(mHotList);
            }

            @Override
            public void onResponseError(SearchTipsParser parser) {
                ToastUtils.$(App.getAppContext().getApplicationContext(), parser.getTips());
            }
        });
        VolleyFactory.getInstance(App.getAppContext().getApplicationContext()).addRequest(request);
    }

    /**
     * Builds typed rows for HotSearchAdapter: one title row, then one normal row per word, so 3
     * words give 4 rows. A null or empty list gives no rows at all, not even the title.
     */
    private List<ObjectBean> initHotData(List<SearchTipsBean> list) {
        List<ObjectBean> hotList = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            ObjectBean titleObject = new ObjectBean();
            TitleBean titleBean = new TitleBean();
            titleBean.setTitle(getString(R.string.str_hot_search_title));
            titleObject.setObject(titleBean);
            titleObject.setType(HotSearchAdapter.ITEM_TYPE.ITEM_TITLE.ordinal());
            hotList.add(titleObject);

            for (int i = 0; i < list.size(); i++) {
                ObjectBean objectBean = new ObjectBean();
                objectBean.setType(HotSearchAdapter.ITEM_TYPE.ITEM_NORMAL.ordinal());
                objectBean.setObject(list.get(i));
                hotList.add(objectBean);
            }
        }

        return hotList;
    }
}
