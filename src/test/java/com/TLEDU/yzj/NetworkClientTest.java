/*
 * Checks how NetworkClient reports each outcome of a request: asynchronous success, a server
 * refusal, cancellation, an unreachable server and a body that is not JSON. Enqueued requests
 * report through a ResponseCallback whose onSuccess and onFail both append to the shared delivered
 * list, so each test waits for the first entry and inspects its type. Synchronous calls return a
 * Response that, on failure, carries the error and a null result.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.face.request.FaceCheckEnrollRequest;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest extends AppTestBase {
    /**
     * Filled by the callbacks; tests wait until it is non-empty and then read element 0.
     */
    private final List<Object> delivered = new ArrayList<>();

    private Response.ResponseCallback<Boolean> callback() {
        return new Response.ResponseCallback<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
                delivered.add(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                delivered.add(exception);
            }
        };
    }

    @Test
    public void enqueueDeliversOnTheMainLooper() throws Exception {
        signIn();
        server.store.spaceMainUsers.add("u-1");
        NetworkClient.getInstance().enqueue(new IsSpaceMainUserRequest("u-1", callback()));
        // The callback runs on the main looper, so the test waits instead of reading right after
        // enqueue.
        waitFor(() -> !delivered.isEmpty());
        assertEquals(true, delivered.get(0));
    }

    @Test
    public void serverErrorGivesCodeAndMessage() throws Exception {
        // not signed in: the server refuses the token
        NetworkClient.getInstance().enqueue(new IsSpaceMainUserRequest("u-1", callback()));
        waitFor(() -> !delivered.isEmpty());
        // The cast fails the test if anything other than a ServerException arrives; the 401 code
        // and the message come from the server's refusal.
        ServerException e = (ServerException) delivered.get(0);
        assertEquals(401, e.getErrorCode());
        assertEquals("not signed in", e.getErrorMessage());
    }

    @Test
    public void cancelledRequestDeliversCanceled() throws Exception {
        signIn();
        // enqueue returns the id that cancel takes; cancelling at once sends a CanceledException
        // to onFail instead of a result.
        String id = NetworkClient.getInstance().enqueue(new IsSpaceMainUserRequest("u-1", callback()));
        NetworkClient.getInstance().cancel(id);
        waitFor(() -> !delivered.isEmpty());
        assertTrue(delivered.get(0) instanceof CanceledException);
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        // With the server stopped, the error's class must be exactly NetworkException, not a
        // subclass, which the class equality checks.
        server.stop();
        Response<JSONObject> response = NetworkClient.getInstance().executeSync(new FaceCheckEnrollRequest(null));
        assertTrue(response.getError().getClass() == NetworkException.class);
        assertNull(response.getResult());
    }

    @Test
    public void rawBodyThatIsNotJsonGivesAParseError() throws Exception {
        // A raw body that is not JSON on the check route must surface as a ParseException with no
        // result.
        server.route("/gateway/openface/face/check", call -> new com.standin.server.StandInServer.Raw("oops"));
        Response<JSONObject> response = NetworkClient.getInstance().executeSync(new FaceCheckEnrollRequest(null));
        assertTrue(response.getError() instanceof ParseException);
        assertNull(response.getResult());
    }
}
