/*
 * Exercises the app table's data-access object against the database of the Robolectric
 * application. Every read and write goes through bg so that it runs off the main thread. The tests
 * check the stored fields one by one, check that a failed replacement rolls back, and check the
 * filtering and order of the observed visible-apps list. That last test relies on the inherited
 * waitFor to drain the main looper until each new list emission has arrived.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.lifecycle.LiveData;

import com.galvonex.room.AppDatabase;
import com.galvonex.room.appcenter.AppDao;
import com.galvonex.room.appcenter.AppDaoImpl;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.room.appcenter.HybridInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class AppsTableTest extends AppTestBase {
    /**
     * Taken again in each setUp from the database of the current Robolectric application.
     */
    private AppDao dao;

    @Before
    public void setUp() {
        dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).appDao();
    }

    /** The DAO refuses the main thread: callers run it on an executor. */
    private static <T> T bg(Callable<T> work) throws Exception {
        // Each call starts a new single-thread executor and blocks on get. The caller therefore
        // sees either the result or an ExecutionException wrapping whatever the work threw, and
        // replaceAllIsOneTransaction relies on that wrapping.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static AppEntity app(String id, int seq, boolean hidden, boolean shown) {
        AppEntity app = new AppEntity();
        app.setAppId(id);
        app.setSeq(seq);
        app.setHidden(hidden);
        app.setAppCenterShow(shown);
        return app;
    }

    private static List<String> ids(List<AppEntity> apps) {
        List<String> ids = new ArrayList<>();
        for (AppEntity app : apps) {
            ids.add(app.getAppId());
        }
        return ids;
    }

    @Test
    public void appsTableRoundTrip() throws Exception {
        // One row gets only tags and the other gets every optional column, so each column's
        // read-back can be told apart from its unset default.
        assertTrue(dao instanceof AppDaoImpl);
        AppEntity plain = app("a1", 1, false, true);
        plain.setTags(Arrays.asList("hr", "oa"));
        AppEntity hybrid = app("a2", 2, true, false);
        hybrid.setInfoUrls(Collections.singletonList("http://x/1"));
        hybrid.setTodoType(3);
        HybridInfo info = new HybridInfo();
        info.setVer(7);
        info.setMD5("abc");
        hybrid.setHybridInfo(info);
        bg(() -> {
            dao.insertAll(Arrays.asList(plain, hybrid));
            return null;
        });

        AppEntity one = bg(() -> dao.findById("a1"));
        assertEquals(Arrays.asList("hr", "oa"), one.getTags());
        // Optional fields that were never set come back as null, not as empty values.
        assertNull(one.getInfoUrls());
        assertNull(one.getHybridInfo());
        assertNull(one.getTodoType());
        AppEntity two = bg(() -> dao.findById("a2"));
        assertEquals(Collections.singletonList("http://x/1"), two.getInfoUrls());
        assertEquals(7, two.getHybridInfo().getVer());
        assertEquals("abc", two.getHybridInfo().getMD5());
        assertTrue(two.getHidden());
        assertEquals(Integer.valueOf(3), two.getTodoType());
        // A null id finds no row instead of throwing.
        assertNull(bg(() -> dao.findById(null)));
    }

    @Test
    public void replaceAllIsOneTransaction() throws Exception {
        bg(() -> {
            dao.insert(app("old", 1, false, true));
            return null;
        });
        // The second entity has a null appId, so the write fails partway through. The
        // ExecutionException from bg shows that the failure reached the caller.
        try {
            bg(() -> {
                dao.replaceAll(Arrays.asList(app("new", 1, false, true), app(null, 2, false, true)));
                return null;
            });
            fail();
        } catch (ExecutionException expected) {
            // appId is NOT NULL
        }
        // Removing the old rows was undone along with the failed insert: old is still present and
        // new was never kept.
        assertEquals("old", bg(() -> dao.findById("old")).getAppId());
        assertNull(bg(() -> dao.findById("new")));

        bg(() -> {
            dao.replaceAll(Collections.singletonList(app("new", 1, false, true)));
            return null;
        });
        // A successful replaceAll drops every row that is not in the new list.
        assertNull(bg(() -> dao.findById("old")));
        bg(() -> {
            dao.deleteAll();
            return null;
        });
        assertNull(bg(() -> dao.findById("new")));
    }

    @Test
    public void visibleAppsBySeqAgainAfterWrites() throws Exception {
        // Every emission of the observed list is appended to seen, and the first emission is the
        // empty table.
        List<List<AppEntity>> seen = new ArrayList<>();
        LiveData<List<AppEntity>> visible = dao.observeVisibleApps();
        visible.observeForever(seen::add);
        waitFor(() -> seen.size() == 1);
        assertTrue(seen.get(0).isEmpty());

        bg(() -> {
            // Of the four rows, h is hidden and n has appCenterShow false. Only a (seq 2) and c
            // (seq 3) qualify, and they come out sorted by seq as a, c whatever the insert order.
            dao.insertAll(Arrays.asList(app("c", 3, false, true), app("h", 0, true, true),
                    app("n", 1, false, false), app("a", 2, false, true)));
            return null;
        });
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList("a", "c"), ids(seen.get(1)));

        bg(() -> {
            // Clearing the show flag on every row empties the visible list. The seq of a is still
            // 2, so only the flag changed.
            dao.resetAppCenterShow();
            return null;
        });
        waitFor(() -> seen.size() == 3);
        assertTrue(seen.get(2).isEmpty());
        assertEquals(2, bg(() -> dao.findById("a")).getSeq());
    }
}
