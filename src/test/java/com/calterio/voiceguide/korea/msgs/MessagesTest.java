/*
 * Checks MoreActivity's message row: the unread count from the server, feedback sent from
 * FeedBackActivity showing first in MsgListActivity, and the count clearing once the list has been
 * viewed. Server results arrive asynchronously, so each check on them goes through
 * TestHost.waitFor with a condition on a view. The same MoreActivity is kept throughout, and its
 * row is read again after a pause and resume.
 */
package com.calterio.voiceguide.korea.msgs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.voiceguide.korea.R;
import com.calterio.voiceguide.korea.TestHost;
import com.calterio.voiceguide.korea.feedback.FeedBackActivity;
import com.calterio.voiceguide.korea.morepage.MoreActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestHost.start();
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stop();
	}

	/** The message list MoreActivity opens, once it shows this many messages. */
	private static ListView openMessages(MoreActivity more, int count) throws Exception {
		// The Intent recorded by this click builds the MsgListActivity, so the list starts with
		// the extras a user's tap would give it.
		more.findViewById(R.id.myMessageLayout).performClick();
		MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		ListView view = (ListView) list.findViewById(R.id.msg_list_view);
		// The adapter fills asynchronously; the wait is for an exact count, so one item too many
		// also keeps it waiting.
		TestHost.waitFor(() -> view.getAdapter().getCount() == count);
		return view;
	}

	@Test
	public void moreCountsTheUnreadMessagesAndFeedbackSentComesBackInTheList() throws Exception {
		TestHost.reset();
		ActivityController<MoreActivity> controller = Robolectric.buildActivity(MoreActivity.class).setup();
		MoreActivity more = controller.get();
		// The message row is itself a TextView; its text is the unread count followed by the
		// new_msg string, e.g. "2" + new_msg for the two notices.
		TextView messages = (TextView) more.findViewById(R.id.myMessageLayout);
		// the server holds two notices for every device
		TestHost.waitFor(() -> messages.getText().toString().equals("2" + more.getString(R.string.new_msg)));

		more.findViewById(R.id.more_feedback_layout).performClick();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_et)).setText("翻译很好用");
		feedback.findViewById(R.id.feedback_btn).performClick();
		ListView sent = ((PullToRefreshListView) feedback.findViewById(R.id.feedback_list_view)).getRefreshableView();
		// One row in the feedback list shows the send has completed before the message list is
		// opened.
		TestHost.waitFor(() -> TestHost.rows(sent) == 1);

		// newest first: the feedback the server now holds, then its notices
		ListView list = openMessages(more, 3);
		// Item 0 is the newest: 3 = the one feedback just sent + the two notices, with the
		// feedback first.
		assertEquals("翻译很好用", ((MsgModelItem) list.getAdapter().getItem(0)).getMsgContent());
		// once shown, they are no longer counted as new
		controller.pause().resume();
		TestHost.waitFor(() -> messages.getText().toString().equals(more.getString(R.string.messages)));
	}
}
