/*
 * Tests how file ids chosen for a light app are turned into ref ids and download info. setUp signs
 * in and registers two files on the test server. The tests then drive SelectFileHelper and
 * FileRefHelper and check what they write into a SelectFileWrap when requests succeed and when
 * they fail. The server's refIds map links each ref id back to its file id, which is how a
 * returned id is verified. server.route replaces the handler for a path, either to capture the
 * request or to force a failure.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.docrest.classify.FileRefHelper;
import com.galvonex.docrest.classify.GetFileDownloadInfoReq;
import com.galvonex.docrest.classify.RefIdBean;
import com.galvonex.docrest.classify.SelectFileHelper;
import com.galvonex.docrest.classify.SelectFileWrap;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.JSFileInfo;
import com.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DocrestFilesTest extends AppTestBase {
    /**
     * File ids of the two files registered afresh in each setUp.
     */
    private String a;
    private String b;

    @Before
    public void setUp() {
        signIn();
        // Plan.DOCX is two bytes and notes.txt is one. The download-info test later sees these as
        // the extension docx and a fileSize of 1.
        a = server.store.addFile("Plan.DOCX", new byte[]{1, 2}).fileId;
        b = server.store.addFile("notes.txt", new byte[]{3}).fileId;
    }

    private static JSFileInfo file(String id) {
        JSFileInfo info = new JSFileInfo();
        info.fileId = id;
        return info;
    }

    private static RefIdBean ref(String sourceId, String fileId) {
        RefIdBean bean = new RefIdBean();
        bean.setSourceId(sourceId);
        bean.setFileId(fileId);
        return bean;
    }

    @Test
    public void selectedFilesGetRefIdsOfTheLightApp() throws Exception {
        // File a is listed twice, and the third result reuses the ref id of the first.
        List<JSFileInfo> files = new ArrayList<>(Arrays.asList(file(a), file(b), file(a)));
        String refIds = SelectFileHelper.buildFileInfoParams(files, "app-1");
        SelectFileWrap wrap = new SelectFileWrap();
        // Given the ref id string, fillResult marks the wrap successful and writes one result per
        // input file, in input order.
        SelectFileHelper.fillResult(wrap, files, new JSONArray(), refIds);

        assertTrue(wrap.isSuccess());
        JSONArray result = wrap.getResultList();
        assertEquals(3, result.length());
        String refA = result.getJSONObject(0).getString("fileId");
        assertEquals(a, server.store.refIds.get(refA));
        assertEquals(b, server.store.refIds.get(result.getJSONObject(1).getString("fileId")));
        assertEquals(refA, result.getJSONObject(2).getString("fileId"));
        // another light app gets its own ref id for the same file
        assertTrue(!refA.equals(SelectFileHelper.buildFileInfoParams(Collections.singletonList(file(a)), "app-2")));
    }

    @Test
    public void requestRefIdsSendsEachFileOnceAndNothingForNoFiles() throws Exception {
        // The handler counts the calls and keeps the JSON body of the last one.
        AtomicInteger calls = new AtomicInteger();
        JSONObject[] sent = new JSONObject[1];
        server.route("/docrest/file/createRefId", call -> {
            calls.incrementAndGet();
            sent[0] = call.json();
            return new JSONArray();
        });
        // The duplicate a and the empty id are dropped, so the request sends [a, b]. With a null
        // app id, the body has none of applicationId, bizkey or expires.
        FileRefHelper.requestRefIds(Arrays.asList(file(a), file(a), file(""), file(b)), null);
        assertEquals(new JSONArray(Arrays.asList(a, b)).toString(), sent[0].getJSONArray("fileIds").toString());
        assertTrue(!sent[0].has("applicationId") && !sent[0].has("bizkey") && !sent[0].has("expires"));

        // An empty list and a null id list each return null without a request, which leaves the
        // call count at one.
        assertNull(FileRefHelper.requestRefIds(Collections.<JSFileInfo>emptyList(), "app-1"));
        assertNull(FileRefHelper.requestRefIdsByIds(null, "app-1"));
        assertEquals(1, calls.get());
    }

    @Test
    public void refIdResultReplacesMatchedIdsAndAFailureKeepsTheOriginals() throws Exception {
        List<JSFileInfo> files = Arrays.asList(file("a"), file("b"));
        SelectFileWrap wrap = new SelectFileWrap();
        // The wrap starts out with an error set. Applying a successful response marks it
        // successful again.
        wrap.setError(new NetworkException());
        // Ref b maps to an empty id, so b keeps its original id. The results read x then b, and
        // the joined string is "x,b".
        Response<List<RefIdBean>> rsp = Response.success(Arrays.asList(ref("a", "x"), ref("b", "")));
        FileRefHelper.applyRefIdResult(wrap, files, new JSONArray(), rsp);
        assertTrue(wrap.isSuccess());
        assertEquals("x", wrap.getResultList().getJSONObject(0).getString("fileId"));
        assertEquals("b", wrap.getResultList().getJSONObject(1).getString("fileId"));
        assertEquals("x,b", FileRefHelper.buildRefIdString(Arrays.asList("a", "b"), rsp));

        // With createRefId failing with status 500, buildFileInfoParams falls back to the plain
        // file ids joined by commas, and fillResult still succeeds using those original ids.
        server.route("/docrest/file/createRefId", call -> {
            throw new StandInServer.Fail(500, "down");
        });
        List<JSFileInfo> picked = Arrays.asList(file(a), file(b));
        String ids = SelectFileHelper.buildFileInfoParams(picked, "app-1");
        SelectFileHelper.fillResult(wrap, picked, new JSONArray(), ids);
        assertTrue(wrap.isSuccess());
        assertEquals(a + "," + b, ids);
        assertEquals(b, wrap.getResultList().getJSONObject(1).getString("fileId"));
    }

    @Test
    public void downloadInfoOfTheChosenFiles() throws Exception {
        List<String> ids = Arrays.asList(a, b);
        GetFileDownloadInfoReq req = new GetFileDownloadInfoReq(null);
        // The results come back in id order. The first entry carries the stored name, its
        // extension in lower case, and a ref id that maps back to a.
        req.setParams(SelectFileHelper.buildRequestJson(ids, SelectFileHelper.buildDownloadParams(ids, "app-1")), "0");
        JSONArray files = NetworkClient.getInstance().executeSync(req).getResult();
        assertEquals(2, files.length());
        assertEquals("Plan.DOCX", files.getJSONObject(0).getString("fileName"));
        assertEquals("docx", files.getJSONObject(0).getString("fileExt"));
        assertEquals(a, server.store.refIds.get(files.getJSONObject(0).getString("fileId")));
        assertEquals(1, files.getJSONObject(1).getInt("fileSize"));
    }

    @Test
    public void downloadInfoSendsFidsAndTypeAndAnEmptyReplyIsNull() throws Exception {
        String[] sent = new String[2];
        // The route records the fids and type form fields and replies with an empty body.
        // executeSync reports that as success with a null result.
        server.route("/docrest/doc/public/file/getFileDownLoadURL", call -> {
            sent[0] = call.fields.get("fids");
            sent[1] = call.fields.get("type");
            return "";
        });
        GetFileDownloadInfoReq req = new GetFileDownloadInfoReq(null);
        req.setParams("r1,r2", "1");
        Response<JSONArray> rsp = NetworkClient.getInstance().executeSync(req);
        assertTrue(rsp.isSuccess());
        assertNull(rsp.getResult());
        assertEquals("r1,r2", sent[0]);
        assertEquals("1", sent[1]);
    }
}
