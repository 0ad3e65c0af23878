/*
 * Binds the three header views to the cached Me and lets the user change two of its fields on the
 * server. Both edits pass the same gate: isAdmin, or else the permission check on permissionMap.
 * An avatar change starts an image pick, and the screen must pass the result to onActivityResult,
 * which uploads the file. A user name change opens an input dialog and posts the new name. Each
 * success writes the value into Me, saves it with Me.put and redraws through refreshUserInfo, and
 * each failure shows a toast through Callback.
 */
package com.galvonex.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.dialog.DialogHelper;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.EditPermissionHelper;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.PersonDetailNavigator;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The header of the profile screen: avatar, name and user name of Me. A tap on the avatar picks
 * and uploads a new one, a tap on the user name edits it; both for admins or by the server's
 * permission (the map the screen fills once loaded, read at tap time).
 */
public class ProfileHeaderHelper {
    /** Request code of the image pick; the screen keeps 3, 4, 5, 7 and 8 for itself. */
    static final int REQUEST_PICK_AVATAR = 9;

    private final Activity activity;
    private final Map<String, Boolean> permissionMap;
    /**
     * Mutable through setAdmin and read at each tap, so a change applies from the next tap on.
     */
    private boolean isAdmin;
    private User user;
    private final ImageView avatarView;
    private final TextView nameView;
    private final TextView userNameView;

    public ProfileHeaderHelper(Activity activity, User user, Map<String, Boolean> permissionMap, boolean isAdmin) {
        this.activity = activity;
        this.user = user;
        this.permissionMap = permissionMap;
        this.isAdmin = isAdmin;
        avatarView = activity.findViewById(R.id.iv_profile_avatar);
        nameView = activity.findViewById(R.id.tv_profile_name);
        userNameView = activity.findViewById(R.id.tv_profile_username);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAvatar();
            }
        });
        userNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserName();
            }
        });
    }

    /** The user saved in the app config (may be null); its name stands in while Me has none. */
    public void bindUser(User user) {
        this.user = user;
        refreshUserInfo();
    }

    public void setAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void refreshUserInfo() {
        Me me = Me.get();
        // Uses the bound user's name only when Me's name is empty and a user is bound; otherwise
        // it shows Me's name, even an empty one.
        nameView.setText(AppUtils.isEmpty(me.name) && user != null ? user.name : me.name);
        userNameView.setText(me.userName);
        // Asks for a 180 thumbnail of the photo URL, with the people icon as the placeholder.
        ImageLoader.displayWithPlaceholder(MelvenixApplication.getContext(), ImageLoader.getThumbUrl(me.photoUrl, 180),
                avatarView, R.drawable.common_img_people);
    }

    public void changeAvatar() {
        // Admins skip the check. For others, checkPermission decides, and a false result ends the
        // tap.
        if (!isAdmin && !PersonDetailNavigator.checkPermission(activity, EditPermissionHelper.photoPermission(permissionMap))) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The result arrives at the activity's onActivityResult, not here, so the activity has to
        // forward it for the upload to run.
        activity.startActivityForResult(pick, REQUEST_PICK_AVATAR);
    }

    public void editUserName() {
        if (!isAdmin && !PersonDetailNavigator.checkPermission(activity, EditPermissionHelper.userNamePermission(permissionMap))) {
            return;
        }
        DialogHelper.showInputDialog(activity, ResourceUtils.getString(R.string.profile_user_name), "",
                Me.get().userName, ResourceUtils.getString(R.string.cancel), null,
                ResourceUtils.getString(R.string.confirm), new MyDialogBase.OnDialogBtnClick() {
                    @Override
                    public void onBtnClick(View v) {
                        // The dialog passes the entered text as the button's tag. Empty text, or a
                        // name equal to the current one, sends nothing.
                        String userName = (String) v.getTag();
                        if (!AppUtils.isEmpty(userName) && !userName.equals(Me.get().userName)) {
                            sendUserName(userName);
                        }
                    }
                }, false);
    }

    /** Gets the picked image (RESULT_OK only) and uploads it as the new avatar. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, a cancelled pick and a missing intent, so the screen can
        // forward every result here.
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        final String path = DisplayUtils.getPathFromUri(activity, data.getData());
        // If DisplayUtils cannot map the URI to a file path, nothing is uploaded and nothing is
        // shown.
        if (path == null) {
            return;
        }
        NetworkClient.getInstance().enqueue(new MultipartRequest<String>(MultipartRequest.POST,
                UrlUtils.buildUploadUrl("/person/photo"), new Callback<String>() {
            @Override
            protected void onSuccess(String photoUrl) {
                Me.get().photoUrl = photoUrl;
                Me.put(Me.get());
                refreshUserInfo();
            }
        }) {
            @Override
            public Map<String, List<String>> getFilePaths() {
                // Sends one file part named photo that holds the picked file.
                return Collections.singletonMap("photo", Collections.singletonList(path));
            }

            @Override
            protected String parse(String data) {
                // The raw response body is taken as the new photo URL.
                return data;
            }
        });
    }

    private void sendUserName(final String userName) {
        // The body is the JSON object {"userName": name}, and Me is updated only after the server
        // accepts it.
        NetworkClient.getInstance().enqueue(new JSONRequest("/person/userName",
                new Gson().toJson(Collections.singletonMap("userName", userName)), new Callback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        Me.get().userName = userName;
                        Me.put(Me.get());
                        refreshUserInfo();
                    }
                }));
    }

    /** A failure is told to the user. */
    private abstract class Callback<T> extends Response.ResponseCallback<T> {
        /**
         * An inner class, so it can reach the activity for the toast; each request supplies its
         * own onSuccess.
         */
        @Override
        protected void onFail(NetworkException e) {
            ToastUtils.showMessage(activity, e.getErrorMessage());
        }
    }
}
