/*
 * Builds and fires Android intents that open the app's screens. Most screens are fragments:
 * getIntent or getNewTaskIntent targets BaseActivity and stores the fragment's fully qualified
 * class name under key_fragment_type. Each intentTo method then adds its own extras and calls
 * startActivity. Video playback uses VideoBlackActivity with the same key, while the main and
 * loading screens start their activities directly. The apply, feedback and user-info pages first
 * check Variable's login state and fall back to the login page, and the video pages log a UMUtils
 * event before starting.
 */
package com.dradavan.show.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.activity.LoadingActivity;
import com.dradavan.show.activity.MainActivity;
import com.dradavan.show.activity.VideoBlackActivity;
import com.dradavan.show.bean.VideoBean;
import com.dradavan.show.fragment.ApplyFragment;
import com.dradavan.show.fragment.AskFragment;
import com.dradavan.show.fragment.CommentListFragment;
import com.dradavan.show.fragment.CommentsFragment;
import com.dradavan.show.fragment.ExpertFragment;
import com.dradavan.show.fragment.FansFragment;
import com.dradavan.show.fragment.FavFragment;
import com.dradavan.show.fragment.FeedbackFragment;
import com.dradavan.show.fragment.FollowFragment;
import com.dradavan.show.fragment.ForgetPasswordFragment;
import com.dradavan.show.fragment.InterestPeopleFragment;
import com.dradavan.show.fragment.LoginFragment;
import com.dradavan.show.fragment.MyCommentsMessageFragment;
import com.dradavan.show.fragment.MyFansMessageFragment;
import com.dradavan.show.fragment.MyMessageFragment;
import com.dradavan.show.fragment.MyQAFragment;
import com.dradavan.show.fragment.MyQAMessageFragment;
import com.dradavan.show.fragment.MyTopicMessageFragment;
import com.dradavan.show.fragment.MyZanFragment;
import com.dradavan.show.fragment.PersonalVideoFragment;
import com.dradavan.show.fragment.RegFragment;
import com.dradavan.show.fragment.ReportFragment;
import com.dradavan.show.fragment.SalonDetailFragment;
import com.dradavan.show.fragment.SearchFragment;
import com.dradavan.show.fragment.SettingFragment;
import com.dradavan.show.fragment.TeamDetailFragment;
import com.dradavan.show.fragment.TopicDetailFragmentV2;
import com.dradavan.show.fragment.TopicFragment;
import com.dradavan.show.fragment.TopicListFragment;
import com.dradavan.show.fragment.UpdatePasswordFragment;
import com.dradavan.show.fragment.UploadFragment;
import com.dradavan.show.fragment.UserInfoFragment;
import com.dradavan.show.fragment.VideoBlackFragment;
import com.dradavan.show.fragment.VideoDetailFragment;
import com.dradavan.show.fragment.VideoFragment;
import com.dradavan.show.fragment.WebFragment;
import com.dradavan.show.fragment.WriteCommentFragment;

public class JumpUtils {

	public final static String EXTRA_TAB = "extra_tab";

	/**
	 * Starts MainActivity itself rather than a fragment inside BaseActivity. Since
	 * FLAG_ACTIVITY_NEW_TASK is not added, the context should be an Activity.
	 */
	public static void intentToMainPage(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The extra is the full class name, so ExpertFragment.class becomes
	 * "com.dradavan.show.fragment.ExpertFragment". Moving or renaming a fragment class changes
	 * this string, and nothing here checks that the class is a fragment.
	 */
	public static Intent getIntent(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, BaseActivity.class);
		intent.putExtra("key_fragment_type", clazz.getName());
		return intent;
	}

	/**
	 * Same as getIntent plus FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is
	 * called from a non-Activity context such as the application or a service. The NewTask methods
	 * below build their intents through it.
	 */
	public static Intent getNewTaskIntent(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, BaseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("key_fragment_type", clazz.getName());
		return intent;
	}

	/**
	 * Same extra as getIntent, but the host is VideoBlackActivity instead of BaseActivity. In this
	 * class only intentToVideoBlackPage uses it.
	 */
	public static Intent getVideoBlackIntent(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, VideoBlackActivity.class);
		intent.putExtra("key_fragment_type", clazz.getName());
		return intent;
	}

	/**
	 * Adds the page title under key_title. This private overload is picked by its third argument,
	 * and in this class only the web-page methods use it.
	 */
	private static Intent getIntent(Context context, Class<?> clazz, String title) {
		Intent intent = new Intent(context, BaseActivity.class);
		intent.putExtra("key_fragment_type", clazz.getName());
		intent.putExtra("key_title", title);
		return intent;
	}

	/**
	 * Title-carrying twin of getNewTaskIntent. Adding the flag after the extras makes no
	 * difference to the resulting intent.
	 */
	private static Intent getNewTaskIntent(Context context, Class<?> clazz, String title) {
		Intent intent = new Intent(context, BaseActivity.class);
		intent.putExtra("key_fragment_type", clazz.getName());
		intent.putExtra("key_title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The expert id travels as a String, unlike the int ids of the other pages, so the receiver
	 * must read it with getStringExtra. A mismatched getter gets its default value instead.
	 */
	public static void intentToExpertPage(Context context, String id) {
		Intent intent = getIntent(context, ExpertFragment.class);
		intent.putExtra("expert_id", id);
		context.startActivity(intent);
	}

	public static void intentToExpertPageNewTask(Context context, String id) {
		Intent intent = getNewTaskIntent(context, ExpertFragment.class);
		intent.putExtra("expert_id", id);
		context.startActivity(intent);
	}

	/**
	 * Topic and salon details both put an int under the theme_id key but open different fragments.
	 */
	public static void intentToTopicDetail(Context context, int theme_id) {
		Intent intent = getIntent(context, TopicDetailFragmentV2.class);
		intent.putExtra("theme_id", theme_id);
		context.startActivity(intent);
	}


	public static void intentToTopicDetailNewTask(Context context, int theme_id) {
		Intent intent = getNewTaskIntent(context, TopicDetailFragmentV2.class);
		intent.putExtra("theme_id", theme_id);
		context.startActivity(intent);
	}

	public static void intentToSalonDetail(Context context, int theme_id) {
		Intent intent = getIntent(context, SalonDetailFragment.class);
		intent.putExtra("theme_id", theme_id);
		context.startActivity(intent);
	}


	public static void intentToSalonDetailNewTask(Context context, int theme_id) {
		Intent intent = getNewTaskIntent(context, SalonDetailFragment.class);
		intent.putExtra("theme_id", theme_id);
		context.startActivity(intent);
	}

	/**
	 * The VIDEO_PAGE event is recorded before the intent is built, so it is counted once per call
	 * even if the page then fails to start.
	 */
	public static void intentToVideoDetailPage(Context context, int video_id) {
		UMUtils.getInstance().onStatisticsEvent(context, UmengConstants.VIDEO_PAGE);
		Intent intent = getIntent(context, VideoDetailFragment.class);
		intent.putExtra("video_id", video_id);
		context.startActivity(intent);
	}

	public static void intentToVideoDetailPageNewTask(Context context, int video_id) {
		UMUtils.getInstance().onStatisticsEvent(context, UmengConstants.VIDEO_PAGE);
		Intent intent = getNewTaskIntent(context, VideoDetailFragment.class);
		intent.putExtra("video_id", video_id);
		context.startActivity(intent);
	}

	/**
	 * word goes under hot_word as given. A null is stored as a null extra rather than left out.
	 */
	public static void intentToSearchPage(Context context, String word) {
		Intent intent = getIntent(context, SearchFragment.class);
		intent.putExtra("hot_word", word);
		context.startActivity(intent);
	}

	public static void intentToLoginPage(Context context) {
		Intent intent = getIntent(context, LoginFragment.class);
		context.startActivity(intent);
	}

	public static void intentToFavPage(Context context) {
		Intent intent = getIntent(context, FavFragment.class);
		context.startActivity(intent);
	}

	public static void intentToTopicPage(Context context, int topic_id) {
		Intent intent = getIntent(context, TopicFragment.class);
		intent.putExtra("topic_id", topic_id);
		context.startActivity(intent);
	}

	/**
	 * Two comment list pages exist: this one opens CommentsFragment, and intentToCommentsPageV2
	 * opens CommentListFragment. Neither passes an id.
	 */
	public static void intentToCommentsPage(Context context) {
		Intent intent = getIntent(context, CommentsFragment.class);
		context.startActivity(intent);
	}

	public static void intentToCommentsPageV2(Context context) {
		Intent intent = getIntent(context, CommentListFragment.class);
		context.startActivity(intent);
	}

	public static void intentToFollowPage(Context context) {
		Intent intent = getIntent(context, FollowFragment.class);
		context.startActivity(intent);
	}

	public static void intentToFansPage(Context context) {
		Intent intent = getIntent(context, FansFragment.class);
		context.startActivity(intent);
	}

	public static void intentToPersonalVideoPage(Context context) {
		Intent intent = getIntent(context, PersonalVideoFragment.class);
		context.startActivity(intent);
	}

	/**
	 * Opens TeamDetailFragment and passes the id under team_id.
	 */
	public static void intentToHospitalDetailPage(Context context, int team_id) {
		Intent intent = getIntent(context, TeamDetailFragment.class);
		intent.putExtra("team_id", team_id);
		context.startActivity(intent);
	}

	public static void intentToAskPage(Context context) {
		Intent intent = getIntent(context, AskFragment.class);
		context.startActivity(intent);
	}

	/**
	 * Login gate: isLogin is true only when a non-empty token is stored. Otherwise the login page
	 * opens instead, and nothing here reopens the apply page after login. Feedback and user info
	 * use the same gate.
	 */
	public static void intentToApplyPage(Context context) {
		if (Variable.getInstance().isLogin()) {
			Intent intent = getIntent(context, ApplyFragment.class);
			context.startActivity(intent);
		} else {
			intentToLoginPage(context);
		}
	}

	public static void intentToSettingPage(Context context) {
		Intent intent = getIntent(context, SettingFragment.class);
		context.startActivity(intent);
	}

	public static void intentToFeedbackPage(Context context) {
		if (Variable.getInstance().isLogin()) {
			Intent intent = getIntent(context, FeedbackFragment.class);
			context.startActivity(intent);
		} else {
			intentToLoginPage(context);
		}
	}

	/**
	 * The title goes under key_title through the private overload and the address under url.
	 * Neither is checked for null or empty.
	 */
	public static void intentToWebPage(Context context, String title, String url) {
		Intent intent = getIntent(context, WebFragment.class, title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void intentToWebPageNewTask(Context context, String title, String url) {
		Intent intent = getNewTaskIntent(context, WebFragment.class, title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void intentToUserInfoPage(Context context) {
		if (Variable.getInstance().isLogin()) {
			Intent intent = getIntent(context, UserInfoFragment.class);
			context.startActivity(intent);
		} else {
			intentToLoginPage(context);
		}
	}

	public static void intentToForgetPasswordPage(Context context) {
		Intent intent = getIntent(context, ForgetPasswordFragment.class);
		context.startActivity(intent);
	}

	public static void intentToUpdatePasswordPage(Context context) {
		Intent intent = getIntent(context, UpdatePasswordFragment.class);
		context.startActivity(intent);
	}

	public static void intentToRegistPage(Context context) {
		Intent intent = getIntent(context, RegFragment.class);
		context.startActivity(intent);
	}

	/**
	 * Starts the editor for a result from the fragment, so the result comes back to that
	 * fragment's onActivityResult with the given request code. The fragment must be attached,
	 * since getActivity() is used as the context. The comment_id argument is the comment replied
	 * to, -1 for none.
	 */
	public static void intentToWriteComment(Fragment fragment, int type, int play_id, int comment_id, String name, int code) {
		Intent intent = getIntent(fragment.getActivity(), WriteCommentFragment.class);
		intent.putExtra("comment_type", type);
		// play_id is stored under video_id, the same key intentToVideoDetailPage uses.
		intent.putExtra("video_id", play_id);
		intent.putExtra("comment_id", comment_id);
		// A null or empty name is left out entirely, so the editor sees no comment_name extra
		// rather than an empty string.
		if (!TextUtils.isEmpty(name)) {
			intent.putExtra("comment_name", name);
		}
		fragment.startActivityForResult(intent, code);
	}

	/**
	 * Logs VIDEO_PLAY_PAGE, then hands the whole VideoBean to VideoBlackActivity under video_bean.
	 * intentToReportPage uses the same key but hosts ReportFragment in BaseActivity.
	 */
	public static void intentToVideoBlackPage(Context context, VideoBean videoBean) {
		UMUtils.getInstance().onStatisticsEvent(context, UmengConstants.VIDEO_PLAY_PAGE);
		Intent intent = getVideoBlackIntent(context, VideoBlackFragment.class);
		intent.putExtra("video_bean", videoBean);
		context.startActivity(intent);
	}

	public static void intentToReportPage(Context context, VideoBean videoBean) {
		Intent intent = getIntent(context, ReportFragment.class);
		intent.putExtra("video_bean", videoBean);
		context.startActivity(intent);
	}

	/**
	 * Like intentToMainPage, this starts LoadingActivity directly, with no fragment-type extra.
	 */
	public static void intentToLoadingPage(Context context) {
		Intent intent = new Intent(context, LoadingActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens MyQAFragment. Do not confuse it with intentToMyQAFragment, which opens
	 * MyQAMessageFragment.
	 */
	public static void intentToMyQA(Context context) {
		Intent intent = getIntent(context, MyQAFragment.class);
		context.startActivity(intent);
	}

	/**
	 * The next several pages carry no extras and differ only in the fragment class named.
	 */
	public static void intentToMyTopicFragment(Context context) {
		Intent intent = getIntent(context, MyTopicMessageFragment.class);
		context.startActivity(intent);
	}

	public static void intentToMyQAFragment(Context context) {
		Intent intent = getIntent(context, MyQAMessageFragment.class);
		context.startActivity(intent);
	}

	public static void intentToMyMessageFragment(Context context) {
		Intent intent = getIntent(context, MyMessageFragment.class);
		context.startActivity(intent);
	}

	/**
	 * Uses the bare keys id and type, so the receiver must read exactly these names.
	 */
	public static void intentToUploadFragment(Context context, int id, int type) {
		Intent intent = getIntent(context, UploadFragment.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void intentToMyFansFragment(Context context) {
		Intent intent = getIntent(context, MyFansMessageFragment.class);
		context.startActivity(intent);
	}

	public static void intentToMyCommentsFragment(Context context) {
		Intent intent = getIntent(context, MyCommentsMessageFragment.class);
		context.startActivity(intent);
	}

	public static void intentToMyZanFragment(Context context) {
		Intent intent = getIntent(context, MyZanFragment.class);
		context.startActivity(intent);
	}

	public static void intentToVideoFragment(Context context) {
		Intent intent = getIntent(context, VideoFragment.class);
		context.startActivity(intent);
	}

	public static void intentToInterestPeopleFragment(Context context) {
		Intent intent = getIntent(context, InterestPeopleFragment.class);
		context.startActivity(intent);
	}

	/**
	 * No other method here sets is_show_back, and this one sets it to true.
	 */
	public static void intentToHotTopicListFragment(Context context) {
		Intent intent = getIntent(context, TopicListFragment.class);
		intent.putExtra("is_show_back",true);
		context.startActivity(intent);
	}
}
