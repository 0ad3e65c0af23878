/*
 * Binds a ContactUserInfo to the profile header row of a multitype RecyclerView list.
 * onCreateViewHolder inflates the header layout, hands the new view to the listener, and caches
 * the child views in HeaderViewHolder; onBindViewHolder then fills in the avatar, badge, name,
 * gender, follow icon, job title and work status. Two pieces of state outlive a single bind: the
 * listener, which must be set before the first inflate and also receives follow clicks, and
 * badgeView, which is created once on the first avatar load. The context must be an Activity,
 * because the avatar click casts it to launch the full-screen image preview.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUrlHelper;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.model.ContactUserInfo;
import com.galvonex.utils.PersonBadgeUtils;
import com.galvonex.utils.RichTextHelper;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.Picture;

import me.drakeet.multitype.ItemViewBinder;

public class UserInfoHeaderBinder extends ItemViewBinder {

    /**
     * Used to build the badge view and the preview intent; it must be an Activity, since
     * openImagePreview casts it to start the preview and set its transition.
     */
    private Context context;

    private HeaderActionListener listener;
    /**
     * Created on the first bind that has a non-null PersonDetail, attached to that holder's
     * portrait icon, and reused on every later bind.
     */
    public BadgeView badgeView;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Callbacks to the host: onHeaderInflated runs once for each created header view, and
     * onFollowClick receives the follow flag current at click time.
     */
    public interface HeaderActionListener {
        void onHeaderInflated(View itemView);

        void onFollowClick(int flag);
    }

    public void setListener(HeaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the header's child views once at creation, so each bind skips the lookups.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutSex;
        ImageView extraFriendTip;
        ImageView friendshipIcon;
        ImageView portraitBg;
        ImageView portraitIcon;
        TextView nameText;
        ImageView genderIcon;
        ImageView pcOnlineIcon;
        LinearLayout statusRoot;
        ImageView statusEmojiIcon;
        TextView statusText;
        TextView jobTitleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            layoutSex = itemView.findViewById(R.id.user_layout_sexbg);
            extraFriendTip = itemView.findViewById(R.id.iv_extra_friend_tip);
            friendshipIcon = itemView.findViewById(R.id.iv_buluo_friendship);
            portraitIcon = itemView.findViewById(R.id.user_portrait_icon);
            portraitBg = itemView.findViewById(R.id.user_portrait_icon_bg);
            nameText = itemView.findViewById(R.id.user_name);
            genderIcon = itemView.findViewById(R.id.user_gender);
            jobTitleText = itemView.findViewById(R.id.tv_user_jobtitle);
            statusRoot = itemView.findViewById(R.id.contact_status_userinfo_ll_root);
            statusEmojiIcon = itemView.findViewById(R.id.contact_status_userinfo_iv_icon);
            statusText = itemView.findViewById(R.id.contact_status_userinfo_tv_content);
            pcOnlineIcon = itemView.findViewById(R.id.iv_pc_online);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateHeader(inflater, parent);
    }

    /**
     * The listener is called without a null check, so setListener must run before the list creates
     * its first header.
     */
    protected HeaderViewHolder inflateHeader(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.xt_user_info_header, parent, false);
        listener.onHeaderInflated(view);
        return new HeaderViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindUserInfo((HeaderViewHolder) holder, (ContactUserInfo) item);
    }

    /**
     * Each bind sets visibilities explicitly because holders are recycled. External persons get
     * the extra-friend tip with the follow icon hidden; internal persons get the follow icon and
     * the PC-online state instead.
     */
    protected void bindUserInfo(HeaderViewHolder holder, final ContactUserInfo userInfo) {
        if (userInfo.isExtPerson()) {
            holder.extraFriendTip.setVisibility(View.VISIBLE);
            holder.friendshipIcon.setVisibility(View.GONE);
        } else {
            holder.friendshipIcon.setVisibility(View.VISIBLE);
            holder.extraFriendTip.setVisibility(View.GONE);
            updateFriendshipIcon(holder, userInfo.getFollowFlag());
            final PersonDetail personDetail = userInfo.getPersonDetail();
            if (null != personDetail) {
                // The PC-online icon is updated only for internal persons with a loaded detail; in
                // every other case it keeps the visibility from the previous bind.
                holder.pcOnlineIcon.setVisibility(personDetail.pcOnline ? View.VISIBLE : View.GONE);
            }
        }
        loadAvatar(userInfo.getPersonDetail(), userInfo.getPhotoUrl(), userInfo.getPhotoKey(), holder);
        // An empty name leaves the text view's current text in place.
        if (!AppUtils.isEmpty(userInfo.getName())) {
            holder.nameText.setText(userInfo.getName());
        }

        updateGenderIcon(userInfo.getGender(), holder);
        // The flag is read from userInfo when the click happens, so later changes to the same
        // object reach the listener.
        holder.friendshipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFollowClick(userInfo.getFollowFlag());
            }
        });

        holder.portraitBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetail personDetail = userInfo.getPersonDetail();
                // With no detail or an empty photo URL, the preview shows the bundled default
                // portrait through the drawable scheme; otherwise it shows the original-size
                // avatar URL.
                if (personDetail == null || AppUtils.isEmpty(personDetail.photoUrl)) {
                    openImagePreview(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                } else {
                    openImagePreview(ImageUrlHelper.getOriginalAvatarUrl(personDetail.photoUrl));
                }
            }
        });

        if (null == userInfo.getPersonDetail() || AppUtils.isEmpty(userInfo.getPersonDetail().jobTitle)) {
            holder.jobTitleText.setVisibility(View.GONE);

        } else {
            holder.jobTitleText.setVisibility(View.VISIBLE);
            holder.jobTitleText.setText(userInfo.getPersonDetail().jobTitle);
        }
        // The status row starts hidden so a recycled view never shows a stale status. It appears
        // only when the new-status setting is on and the JSON yields a non-empty status.
        holder.statusRoot.setVisibility(View.GONE);
        if (TeamSettings.isNewStatusSetting() && userInfo.getPersonDetail() != null && !TextUtils.isEmpty(userInfo.getPersonDetail().workStatusJson)) {
            StatusInfo statusInfo = new StatusInfo(userInfo.getPersonDetail().workStatusJson);
            if (!TextUtils.isEmpty(statusInfo.getStatus())) {
                holder.statusRoot.setVisibility(View.VISIBLE);
                holder.statusText.setText(statusInfo.getStatus());
                holder.statusEmojiIcon.setVisibility(View.GONE);
                // Example: a status with no emoji shows text only. An emoji key found in
                // emojiResMap with a non-negative id also shows the icon. A key missing from the
                // map, or mapped to a negative id, hides the whole row again.
                if (!TextUtils.isEmpty(statusInfo.getEmoji())) {

                    Integer resId = RichTextHelper.emojiResMap.get(statusInfo.getEmoji());
                    if (resId != null && resId >= 0) {
                        holder.statusEmojiIcon.setVisibility(View.VISIBLE);
                        holder.statusEmojiIcon.setBackgroundResource(resId);
                    } else {
                        holder.statusRoot.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Maps 0 to a hidden icon, 1 to the male tip and 2 to the female tip; any other value leaves
     * the icon as the previous bind set it.
     */
    private void updateGenderIcon(int sex, HeaderViewHolder holder) {

        switch (sex) {
            case 0:
                holder.genderIcon.setVisibility(View.GONE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 1:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 2:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_female);
                break;
        }

    }

    /**
     * Loads the same avatar URL into both the portrait and its background, with the default
     * portrait as placeholder. Any exception is printed and swallowed so the rest of the header
     * still binds.
     */
    private void loadAvatar(PersonDetail personDetail, String photoUrl, String photoKey, HeaderViewHolder holder) {
        try {
            if (null != personDetail) {
                if (badgeView == null) {
                    badgeView = new BadgeView(context, holder.portraitIcon);
                }
                PersonBadgeUtils.showBadge(badgeView, personDetail);
            }
            String url = ImageUrlHelper.getAvatarUrl(photoUrl);
            ImageLoader.display(MelvenixApplication.getContext(), url, holder.portraitIcon, R.drawable.common_img_people, false, photoKey, 12, 20, 35);
            ImageLoader.display(MelvenixApplication.getContext(), url, holder.portraitBg, R.drawable.common_img_people, false, photoKey, 12, 20, 35);
            holder.portraitBg.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 0 hides the follow icon, 1 shows the normal tip and 2 the pressed tip; other values
     * leave it visible with its previous background.
     */
    private void updateFriendshipIcon(HeaderViewHolder holder, int followFlag) {
        switch (followFlag) {
            case 0:
                holder.friendshipIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.friendshipIcon.setVisibility(View.VISIBLE);
                holder.friendshipIcon.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:
                holder.friendshipIcon.setVisibility(View.VISIBLE);
                holder.friendshipIcon.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
        }
    }

    /**
     * Launches the multi-image viewer with a one-picture list opened at position 0, with extra
     * buttons and index turned off, and marked as coming from the user info screen.
     */
    private void openImagePreview(String picPath) {
        Picture picture = new Picture();
        picture.original_pic = picPath;
        picture.contentType = "image/jpg";
        ArrayList<Picture> pictures = new ArrayList<Picture>(1);
        pictures.add(picture);
        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", pictures);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("intent_is_from_userinfo", true);
        ((Activity) context).startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.head_in, -1);
    }
}
