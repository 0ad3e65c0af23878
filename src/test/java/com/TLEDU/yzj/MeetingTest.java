/*
 * Tests the incoming-call screen by handing a call to MeetingCallManager and building the activity
 * from the intent it starts. Accept and refuse are then checked against the invitation and room
 * records in the server store. Each test keeps the invitation JSON so it can read back the state
 * the server writes. The banner test counts emissions of MeetingManager's ongoing-meetings
 * LiveData while it steps an activity through its lifecycle, a connectivity broadcast and hidden
 * changes. settle() gives any unwanted refresh time to show up.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galvonex.meeting.common.banner.MeetingBannerViewModel;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.call.MeetingInviteCalling;
import com.galvonex.meeting.common.toast.MeetingCallManager;
import com.galvonex.meeting.common.toast.MeetingManager;
import com.standin.server.MeetingRoutes;
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** The incoming meeting call screen and the meeting banner's refreshes. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest extends AppTestBase {
    private JSONObject invite(String roomId) throws Exception {
        // A ringing invitation from u-2 to the signed-in u-1; the server rewrites its state field
        // to refused or accepted.
        JSONObject invitation = new JSONObject().put("roomId", roomId).put("calleeId", "u-1").put("callerId", "u-2").put("state", "ringing");
        server.store.invitations.add(invitation);
        return invitation;
    }

    /** The call screen as the incoming call starts it. */
    private MeetingCallingActivity ring(String roomId) {
        Application app = RuntimeEnvironment.getApplication();
        MeetingCallManager.getInstance().onIncomingCall(app, new MeetingInviteCalling(roomId, "李四", "市场部", null));
        // onIncomingCall starts the call screen from the application, and the test builds the
        // activity from that recorded intent.
        return Robolectric.buildActivity(MeetingCallingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Lets a refresh that should not happen have its time. */
    private static void settle() throws Exception {
        // Sleeping and then idling the main looper gives a stray refresh time both to return and
        // to be delivered before the count is checked.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(MeetingCallingActivity a, int id) {
        // The cast requires the view with this id to be a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void callScreenShowsTheCallAndRefuses() throws Exception {
        signIn();
        MeetingRoutes.addRoom(server.store, "r1", "周会", "u-2");
        JSONObject invitation = invite("r1");
        MeetingCallingActivity screen = ring("r1");
        // Ringing is set as soon as the call arrives, before any button is pressed.
        assertTrue(MeetingCallManager.getInstance().isRinging());
        assertEquals("李四", text(screen, R.id.meeting_fra_phone_name));
        assertEquals("市场部", text(screen, R.id.meeting_fra_phone_part));
        assertEquals("邀请你加入会议", text(screen, R.id.meeting_fra_phone_time));
        assertEquals("拒绝", text(screen, R.id.meeting_vs_calling_refuse));
        // Back is ignored while ringing, so the screen closes only on an explicit answer.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.meeting_vs_calling_refuse).performClick();
        waitFor(screen::isFinishing);
        // Refusing rewrites the stored invitation and clears the ringing flag.
        assertEquals("refused", invitation.getString("state"));
        assertFalse(MeetingCallManager.getInstance().isRinging());
    }

    @Test
    public void refusalTheServerTurnsDownShowsItsMessageAndStays() throws Exception {
        signIn();
        MeetingRoutes.addRoom(server.store, "r1", "周会", "u-2");
        // No invitation is stored here, so the server turns the refusal down; its message appears
        // as a toast and the screen stays open.
        MeetingCallingActivity screen = ring("r1");
        screen.findViewById(R.id.meeting_vs_calling_refuse).performClick();
        waitFor(() -> "no ringing invitation".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void acceptJoinsTheRoomAndItsRtcSession() throws Exception {
        signIn();
        JSONObject room = MeetingRoutes.addRoom(server.store, "r1", "周会", "u-2");
        JSONObject invitation = invite("r1");
        MeetingCallingActivity screen = ring("r1");
        screen.findViewById(R.id.meeting_vs_calling_accept).performClick();
        waitFor(screen::isFinishing);
        assertEquals("accepted", invitation.getString("state"));
        // Accepting marks u-1 online in the room and joins the RTC session for r1.
        assertEquals(1, room.getJSONObject("users").getJSONObject("u-1").getInt("onLine"));
        assertEquals("r1", MeetingLifeCycleHelper.getInstance().getRoomId());
        assertTrue(MeetingLifeCycleHelper.getInstance().getRtcSession().isJoined());
    }

    @Test
    public void callScreenWithoutACallClosesAndEveryCloseReleasesTheCall() {
        MeetingCallManager.getInstance().onIncomingCall(RuntimeEnvironment.getApplication(), new MeetingInviteCalling("r1", "李四", "", null));
        // An empty intent makes the screen finish during setup even though the manager holds a
        // call; destroying it must then clear both the call and the ringing flag.
        ActivityController<MeetingCallingActivity> c = Robolectric.buildActivity(MeetingCallingActivity.class, new Intent()).setup();
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertNull(MeetingCallManager.getInstance().getCalling());
        assertFalse(MeetingCallManager.getInstance().isRinging());
    }

    @Test
    public void bannerRefreshesOnStartAndOnceWhenBackInFrontAndShown() throws Exception {
        signIn();
        MeetingRoutes.addRoom(server.store, "r1", "周会", "u-2");
        MeetingRoutes.addMember(server.store, "r1", "u-1", 1, 0);
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment page = new Fragment();
        c.get().getSupportFragmentManager().beginTransaction().add(page, "banner").commitNow();
        AtomicInteger refreshes = new AtomicInteger();
        // observeForever counts every emission; the reset to 0 discards any value LiveData replays
        // on subscribe.
        MeetingManager.getInstance().ongoingMeetings().observeForever(list -> refreshes.incrementAndGet());
        refreshes.set(0);
        MeetingBannerViewModel banner = MeetingBannerViewModel.Companion.obtain(page);
        banner.start();
        // start() triggers exactly one refresh, which lists the room where u-1 is a member.
        waitFor(() -> refreshes.get() == 1);
        assertEquals("周会", MeetingManager.getInstance().ongoingMeetings().getValue().get(0).getMeetingName());

        // Back in front while paused: the refresh waits for the resume.
        c.pause().stop().restart();
        settle();
        assertEquals(1, refreshes.get());
        // Resuming delivers the deferred refresh, so the count becomes 2.
        c.resume();
        waitFor(() -> refreshes.get() == 2);

        // Online to online: nothing. Hidden: the next foreground waits for the page to be shown.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        banner.onHiddenChanged(true);
        // While hidden, coming back to the foreground must not refresh.
        c.pause().stop().restart().resume();
        settle();
        assertEquals(2, refreshes.get());
        // Showing the page again releases the one pending refresh, and the final settle checks
        // that no second refresh follows.
        banner.onHiddenChanged(false);
        waitFor(() -> refreshes.get() == 3);
        settle();
        assertEquals(3, refreshes.get());
    }
}
