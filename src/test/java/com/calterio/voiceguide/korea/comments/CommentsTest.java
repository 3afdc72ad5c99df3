/*
 * Opens the comment board for package "8", waits for the first page and pulls up to load the rest.
 * It then checks that writing a comment needs a login, and that a comment sent while logged in
 * shows first and raises the count. The login is faked by setting LoginCommon's uid and token and
 * Config._isLogin, and the finally block undoes all three so later tests start logged out.
 */
package com.calterio.voiceguide.korea.comments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.voiceguide.korea.Config;
import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.account.AccountActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theBoardPagesAndTakesAComment() throws Exception {
		TestHost.reset();
		// A plain launcher activity, so the intent that CommentsActivity.open starts can be caught
		// from its shadow.
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		CommentsActivity.open(launcher, "8", null, 0);
		CommentsActivity board = Robolectric.buildActivity(CommentsActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) board.findViewById(R.id.list_view);
		ListView list = pull.getRefreshableView();
		TextView count = (TextView) board.findViewById(R.id.topright_btn);
		// the server holds 12 comments on the package and answers 10 at a time
		TestHost.waitFor(() -> TestHost.rows(list) == 10);
		// The count shows the server's total of 12 even while only 10 rows are loaded.
		assertEquals("12", count.getText().toString());

		// pulling up (what the list does when a pull from its end is released) loads the rest,
		// after which only a pull down is offered
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		// A private field of the library, so renaming it there breaks this reflection.
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
		// 10 rows from the first page plus the 2 left gives 12.
		TestHost.waitFor(() -> TestHost.rows(list) == 12);
		// With every comment loaded, pulling from the end is no longer offered.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

		board.findViewById(R.id.bottm_layout).performClick();
		// While logged out, tapping the bottom bar starts AccountActivity instead of opening the
		// input.
		assertEquals(AccountActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		try {
			LoginCommon.setUid("42");
			LoginCommon.setOauthToken("token-42");
			// All three values are set here and cleared together in finally.
			Config._isLogin = true;
			board.findViewById(R.id.bottm_layout).performClick();
			((EditText) board.findViewById(R.id.et)).setText("数字的读法也很有用");
			board.findViewById(R.id.top_send_btn).performClick();
			// The count becomes 13 only after the server has accepted the comment.
			TestHost.waitFor(() -> count.getText().toString().equals("13"));
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			// The row just after the headers is the first data row, where the new comment must
			// appear.
			View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
			assertEquals("数字的读法也很有用", ((TextView) newest.findViewById(R.id.content_tv)).getText().toString());
		} finally {
			LoginCommon.setUid(null);
			LoginCommon.setOauthToken(null);
			Config._isLogin = false;
		}
	}
}
