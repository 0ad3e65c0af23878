/*
 * Exercises the face requests and the file upload request end to end against the test server,
 * using NetworkClient's synchronous execute after AppTestBase's signIn. The enroll test chains the
 * calls. The enroll check reports 101 until a face is enrolled and 100 after. The upload returns
 * one KdFileInfo per path, in order. Comparing each uploaded file id gives 100 for the enrolled
 * bytes and 102 for other bytes. The other tests check how a malformed upload reply is parsed, and
 * that the space-main-user request answers true only for ids held in the server store.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.face.request.FaceCheckEnrollRequest;
import com.galvonex.face.request.FaceCompareRequest;
import com.galvonex.face.request.FaceEnrollRequest;
import com.galvonex.face.request.FaceFileUploadRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceAndFileRequestsTest extends AppTestBase {
    /**
     * Writes content as UTF-8 to a new file in the JVM temp directory, with a nanoTime prefix that
     * keeps names distinct across calls; the file length equals the byte count, e.g. 7 for "my
     * face".
     */
    private File file(String name, String content) throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), System.nanoTime() + name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    private int checkStatus() {
        // Runs the enroll check synchronously and reads the status field of its JSON result;
        // optInt gives 0 when the field is missing.
        return NetworkClient.getInstance().executeSync(new FaceCheckEnrollRequest(null)).getResult().optInt("status");
    }

    @Test
    public void enrollThenCheckAndCompare() throws Exception {
        signIn();
        // Before anything is enrolled the check reports 101; the same call after enrolling must
        // report 100.
        assertEquals(101, checkStatus());

        FaceEnrollRequest enroll = new FaceEnrollRequest(null);
        File face = file("face.jpg", "my face");
        enroll.setParam(Collections.singletonList(face.getPath()));
        assertEquals(100, NetworkClient.getInstance().executeSync(enroll).getResult().optInt("status"));
        assertEquals(100, checkStatus());

        FaceFileUploadRequest upload = new FaceFileUploadRequest(null);
        // The second name ends in .Tar.GZ, and the expected "gz" shows that only the text after
        // the last dot is kept, lowercased.
        upload.setFilePaths(java.util.Arrays.asList(face.getPath(), file("Other.Tar.GZ", "another face").getPath()));
        List<KdFileInfo> files = NetworkClient.getInstance().executeSync(upload).getResult();
        assertEquals(2, files.size());
        assertEquals("jpg", files.get(0).getExt());
        assertEquals("gz", files.get(1).getExt());
        // 7 is the UTF-8 byte length of "my face", the content written for the first path.
        assertEquals(7, files.get(0).getFileLength());

        FaceCompareRequest same = new FaceCompareRequest(null);
        same.setParams(files.get(0).getFileId());
        // The uploaded copy of the enrolled bytes compares as 100; the second file's different
        // bytes give 102.
        assertEquals(100, NetworkClient.getInstance().executeSync(same).getResult().optInt("status"));
        FaceCompareRequest other = new FaceCompareRequest(null);
        other.setParams(files.get(1).getFileId());
        assertEquals(102, NetworkClient.getInstance().executeSync(other).getResult().optInt("status"));
    }

    @Test
    public void uploadReplyThatIsNotAListOfObjectsIsAParseError() throws Exception {
        signIn();
        // A JSON array whose element is a string, not an object, cannot become KdFileInfo entries
        // and must surface as a ParseException in the response error.
        server.route("/docrest/doc/file/uploadfile", call -> new org.json.JSONArray().put("x"));
        Response<List<KdFileInfo>> r = NetworkClient.getInstance().executeSync(new FaceFileUploadRequest(null));
        assertTrue(r.getError() instanceof ParseException);
        // An empty body, by contrast, yields an empty list rather than an error.
        server.route("/docrest/doc/file/uploadfile", call -> "");
        assertTrue(NetworkClient.getInstance().executeSync(new FaceFileUploadRequest(null)).getResult().isEmpty());
    }

    @Test
    public void spaceMainUserIsTrueOnlyForY() throws Exception {
        signIn();
        // Only u-2 is stored, so the request for the signed-in u-1 must answer false.
        server.store.spaceMainUsers.add("u-2");
        assertTrue(NetworkClient.getInstance().executeSync(new IsSpaceMainUserRequest("u-2", null)).getResult());
        assertFalse(NetworkClient.getInstance().executeSync(new IsSpaceMainUserRequest("u-1", null)).getResult());
    }
}
