/*
 * Drives the person-detail screen, opened through PersonDetailNavigator's action with a name and
 * person id, and checks its header against users kept in the server's store. Tests first edit the
 * stored user JSON, then sign in and open the screen. Visibility of several views is compared at
 * once as a string of 1 and 0 digits, and drawables by the resource id they were created from.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.contact.xtuserinfo.XTUserInfoActivity;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.PersonDetailNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/** The user-info screen (PersonDetailNavigator.openPersonDetail) and its header. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends AppTestBase {

    /**
     * Idling the main looper runs what the screen posted while loading, so the header is filled
     * before the caller reads it.
     */
    private static XTUserInfoActivity open(String name, String id) {
        Intent intent = new Intent(PersonDetailNavigator.ACTION_PERSON_DETAIL).putExtra("name", name).putExtra("personId", id);
        XTUserInfoActivity activity = Robolectric.buildActivity(XTUserInfoActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /**
     * Gives one digit per id, in the order given: 1 for VISIBLE, 0 for INVISIBLE or GONE. With ids
     * a, b, c where only b shows, the result is 010.
     */
    private static String visible(Activity a, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(a.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    /**
     * Reads, through the Robolectric shadow, which drawable resource the background was created
     * from, so it can be compared with R.drawable ids.
     */
    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void headerShowsTheColleagueAndTheFollowIconSwitches() throws Exception {
        // u-2 gets gender 2, status 0, PC online, and a work status whose emoji is [smile]. The
        // header below is expected to reflect each of these.
        server.store.users.get("u-2").put("gender", 2).put("status", 0).put("pcOnline", true)
                .put("workStatus", "{\"status\":\"出差\",\"emoji\":\"[smile]\"}");
        signIn();
        // The setting is stored before the screen opens, so it is in place when the header is
        // built.
        TeamSettings.setIntSetting("newStatusSetting", 1);
        XTUserInfoActivity a = open("李四", "u-2");
        // ext tip, follow, PC online, gender, job, status row, status emoji
        assertEquals("0111111", visible(a, R.id.iv_extra_friend_tip, R.id.iv_buluo_friendship, R.id.iv_pc_online,
                R.id.user_gender, R.id.tv_user_jobtitle, R.id.contact_status_userinfo_ll_root, R.id.contact_status_userinfo_iv_icon));
        assertEquals("李四", ((TextView) a.findViewById(R.id.user_name)).getText().toString());
        assertEquals("经理", ((TextView) a.findViewById(R.id.tv_user_jobtitle)).getText().toString());
        assertEquals("出差", ((TextView) a.findViewById(R.id.contact_status_userinfo_tv_content)).getText().toString());
        // Gender 2 selects the female tip, and the [smile] emoji selects the emoji_smile drawable.
        assertEquals(R.drawable.profile_tip_female, background(a, R.id.user_gender));
        assertEquals(R.drawable.emoji_smile, background(a, R.id.contact_status_userinfo_iv_icon));
        // Not activated: the avatar carries the mark.
        TextView badge = (TextView) ((ViewGroup) a.findViewById(R.id.user_portrait_icon).getParent()).getChildAt(1);
        assertEquals("未激活", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        assertEquals(R.drawable.profile_tip_follow_normal, background(a, R.id.iv_buluo_friendship));
        // Tapping follow switches the icon from the normal to the pressed drawable once the main
        // looper has run.
        a.findViewById(R.id.iv_buluo_friendship).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals(R.drawable.profile_tip_follow_press, background(a, R.id.iv_buluo_friendship));
    }

    /** Home screen (its messages tab fetches the group list) → contacts tab → the person's row → the badge. */
    private boolean inactiveBadgeFromTheContactsTab(HomeMainFragmentActivity home, String name) throws Exception {
        // The second home tab starts the contacts screen, which is then built from that intent.
        // Its rows fill in later, so the helper waits for all three.
        ViewGroup tabs = home.findViewById(R.id.ll_home_tabs);
        tabs.getChildAt(1).performClick();
        ContactV10Activity contacts = Robolectric.buildActivity(ContactV10Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup list = contacts.findViewById(R.id.ll_colleague_list);
        waitFor(() -> list.getChildCount() == 3);
        // Every row whose name equals the given one is clicked, and the intent it starts opens the
        // person-detail screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_colleague_name)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        XTUserInfoActivity a = Robolectric.buildActivity(XTUserInfoActivity.class, shadowOf(contacts).getNextStartedActivity()).setup().get();
        shadowOf(a.getMainLooper()).idle();
        return ((ViewGroup) a.findViewById(R.id.user_portrait_icon).getParent()).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void groupMembersKeepTheirStatusSoOnlyInactiveOnesGetTheBadge() throws Exception {
        // u-3 is added with status 0 and as a member of g-team, so its status comes with the
        // group's member list.
        server.store.users.put("u-3", new JSONObject().put("id", "u-3").put("name", "王五").put("eid", "10109").put("status", 0));
        server.store.groups.get("g-team").getJSONArray("members").put("u-3");
        signIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        RecyclerView conversations = home.findViewById(R.id.rv_new_msg);
        // Waiting for the single conversation ensures the group list, and with it the members, has
        // been fetched before the contacts tab is opened.
        waitFor(() -> conversations.getAdapter().getItemCount() == 1);
        // Both calls share one home screen. Each taps the tab again and takes the next started
        // intent in turn.
        assertFalse(inactiveBadgeFromTheContactsTab(home, "李四"));
        assertTrue(inactiveBadgeFromTheContactsTab(home, "王五"));
    }

    @Test
    public void statusHidesOnAnUnknownEmojiAndStrangersGetTheExternalTip() throws Exception {
        // u-1 gets a status with an emoji the screen does not know, and u-2 gets one with no emoji
        // at all.
        server.store.users.get("u-1").put("workStatus", "{\"status\":\"开会\",\"emoji\":\"[unknown]\"}");
        server.store.users.get("u-2").put("workStatus", "{\"status\":\"休假\"}");
        signIn();
        TeamSettings.setIntSetting("newStatusSetting", 1);
        // One's own page: no follow icon; an unknown emoji hides the status.
        XTUserInfoActivity self = open("张三", "u-1");
        // Digits follow the id order: external tip, follow, status row, gender.
        assertEquals("0001", visible(self, R.id.iv_extra_friend_tip, R.id.iv_buluo_friendship, R.id.contact_status_userinfo_ll_root, R.id.user_gender));
        // A status without an emoji shows its text alone.
        XTUserInfoActivity plain = open("李四", "u-2");
        // Here only the status row shows, not its icon.
        assertEquals("10", visible(plain, R.id.contact_status_userinfo_ll_root, R.id.contact_status_userinfo_iv_icon));
        assertEquals("休假", ((TextView) plain.findViewById(R.id.contact_status_userinfo_tv_content)).getText().toString());

        // x-9 is not in the store. The name comes from the intent, the external tip shows, and
        // neither the follow icon nor the job title appears.
        XTUserInfoActivity stranger = open("王五", "x-9");
        assertEquals("100", visible(stranger, R.id.iv_extra_friend_tip, R.id.iv_buluo_friendship, R.id.tv_user_jobtitle));
        assertEquals("王五", ((TextView) stranger.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void avatarTapOpensThePreview() {
        signIn();
        XTUserInfoActivity a = open("李四", "u-2");
        a.findViewById(R.id.user_portrait_icon_bg).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), next.getComponent().getClassName());
        // The preview opens with the head_in enter animation.
        assertEquals(R.anim.head_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        Picture picture = ((List<Picture>) next.getSerializableExtra("pictures")).get(0);
        assertEquals("drawable://" + R.drawable.common_img_people, picture.original_pic);

        MultiImagesFrameActivity preview = Robolectric.buildActivity(MultiImagesFrameActivity.class, next).setup().get();
        ImageView image = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.common_img_people, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        // A tap on the image closes the preview.
        assertTrue(preview.isFinishing());
    }
}
