/*
 * Lists the signed-in user's files, fetched once in onCreate from docrest/doc/user/files, as a
 * multiple-choice list. Only in select mode does the title bar get a confirm button. Confirm
 * collects the checked rows and returns them as fileList, with the caller's pLink and type extras
 * echoed back. The files field and the adapter rows share indexes, which is what lets confirm map
 * checked positions to file objects.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.TLEDU.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.JSONArrayRequest;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's files; in select mode (selectFileMode) several are picked and confirm returns them
 * as fileList, with the caller's pLink and type passed back.
 */
public class MyFileActivity extends SwipeBackActivity {
    /**
     * Holds one entry per list row, in the same order, so position i of the ListView is
     * files.get(i).
     */
    private final List<KdFileInfo> files = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act_picker);
        initActionBar(this);
        listView = findViewById(R.id.lv_picker);
        // Multiple choice mode makes ListView keep the checked state that confirm reads through
        // isItemChecked.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        NetworkClient.getInstance().enqueue(new JSONArrayRequest(Request.GET, UrlUtils.buildUrl("docrest/doc/user/files"),
                new Response.ResponseCallback<JSONArray>() {
                    @Override
                    protected void onSuccess(JSONArray result) {
                        // The rows appear only after the request succeeds; on failure the list
                        // stays empty and only a toast shows.
                        showFiles(result);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showMessage(MyFileActivity.this, e.getErrorMessage());
                    }
                }));
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.web_my_files);
        // Without selectFileMode the screen only browses, because there is no button that can
        // reach confirm.
        if (getIntent().getBooleanExtra("selectFileMode", false)) {
            titleBar.setRightBtnText(R.string.confirm);
            titleBar.setTopRightClickListener(v -> confirm());
        }
    }

    /**
     * Fills files and the names list in the same loop, so both stay aligned row by row. The
     * optString fields fall back to an empty string and optInt to 0 when a key is missing.
     */
    private void showFiles(JSONArray result) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject json = result.optJSONObject(i);
            files.add(new KdFileInfo(json.optString("fileId"), json.optString("fileName"), json.optString("fileExt"),
                    json.optInt("length"), json.optString("uploadDate")));
            names.add(json.optString("fileName"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void confirm() {
        ArrayList<KdFileInfo> picked = new ArrayList<>();
        // Scans by files index, which equals the row position.
        for (int i = 0; i < files.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(files.get(i));
            }
        }
        // An empty selection still returns RESULT_OK, with an empty fileList.
        Intent data = new Intent();
        data.putExtra("fileList", picked);
        // pLink falls back to false and type to null when the caller did not send them.
        data.putExtra("pLink", getIntent().getBooleanExtra("pLink", false));
        data.putExtra("type", getIntent().getStringExtra("type"));
        setResult(RESULT_OK, data);
        finish();
    }
}
