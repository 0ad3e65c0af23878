/*
 * Tests the helper that keeps mention markers in an EditText in step with a list of MarkBlock
 * ranges held by a host object. The Host stores whatever lists and name map the helper hands it,
 * so the tests read results back from its fields. setUp calls the base class's signIn and binds
 * the watcher, so every later edit goes through it. One test checks that blocks move, vanish and
 * are built from typed names as the text changes. The other checks that a group nickname goes into
 * a copy of the current person and that blocks survive a JSON round trip.
 */
package com.galvonex.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Resources;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.TLEDU.yzj.AppTestBase;
import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarkBlockHelperTest extends AppTestBase {
    private final EditText et = new EditText(RuntimeEnvironment.getApplication());
    private final Host host = new Host();

    static class Host implements MarkBlockHelper.MarkBlockHost {
        List<PersonDetail> atPersons;
        List<MarkBlock> blocks;
        Map<String, String> names;

        public Resources getResources() {
            return RuntimeEnvironment.getApplication().getResources();
        }

        public boolean isAtAllEnabled() {
            return false;
        }

        public List<PersonDetail> getAtPersons() {
            return atPersons;
        }

        public void setAtPersons(List<PersonDetail> atPerson) {
            atPersons = atPerson;
        }

        public List<MarkBlock> getMarkBlocks() {
            return blocks;
        }

        public void setMarkBlocks(List<MarkBlock> mbs) {
            blocks = mbs;
        }

        public Map<String, String> getNameToIdMap() {
            return names;
        }
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        // The blocks store wbUserId as their data, so it is made different from id to show which
        // one is used.
        p.wbUserId = "wb-" + id;
        return p;
    }

    @Before
    public void setUp() {
        signIn();
        MarkBlockHelper.bindMarkBlockWatcher(et, host);
    }

    /**
     * Each block is rendered as start+length data;, for example "3+4 wb-u-2;".
     */
    private String blocks() {
        StringBuilder sb = new StringBuilder();
        for (MarkBlock mb : host.blocks) {
            sb.append(mb.getStart()).append('+').append(mb.getLength()).append(' ').append(mb.getData()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void watcherKeepsMentionBlocksInStepWithTheText() {
        et.setText("hi @");
        et.setSelection(4);
        // The caret sits after the typed @. With isEnterAtByHand set, the picked name is put after
        // that @ instead of adding a second one.
        MarkBlockHelper.applyIntentAtMentions(et, host, new Intent().putExtra("isEnterAtByHand", true)
                .putExtra("reply_contact_result", new ArrayList<>(Arrays.asList(person("u-2", "李四")))));
        assertEquals("hi @李四 ", et.getText().toString());
        // The block starts at the @ at index 3 and spans @, the two-character name and the
        // trailing space: 4 in all.
        assertEquals("3+4 wb-u-2;", blocks());
        ForegroundColorSpan span = et.getText().getSpans(0, et.length(), ForegroundColorSpan.class)[0];
        assertEquals(et.getResources().getColor(R.color.fc32), span.getForegroundColor());
        assertEquals(3, et.getText().getSpanStart(span));

        et.getText().insert(0, "ok ");
        // Inserting 3 characters before the block shifts its start from 3 to 6.
        assertEquals("6+4 wb-u-2;", blocks());
        // Deleting one character inside the block removes the whole mention text and its block.
        et.getText().delete(7, 8);
        assertEquals("ok hi ", et.getText().toString());
        assertEquals("", blocks());

        // collectPersons builds the name map that typed @names are matched against. Two of the
        // people share a name.
        host.names = MarkBlockHelper.collectPersons("g-1", Arrays.asList(person("u-2", "李四"),
                person("u-3", "王五"), person("u-4", "王五")), null);
        et.getText().append("@李四 @王五 @all");
        // Only the unique name becomes a block, spanning @ and the name with no trailing space:
        // 6+3. The shared name and @all get none.
        assertEquals("6+3 wb-u-2;", blocks());
    }

    @Test
    public void nicknameGoesToTheCopyOfMeAndBlocksRoundTripThroughJson() {
        GroupNicknameStore.setNickname("g-1", "u-1", "小张");
        Map<String, PersonDetail> byId = new HashMap<>();
        MarkBlockHelper.collectPersons("g-1", Arrays.asList(person("u-2", "李四")), byId);
        // The map holds the current user under u-1 with the group nickname, while Me keeps its own
        // name, so the map holds a copy.
        assertEquals("小张", byId.get("u-1").name);
        assertEquals("李四", byId.get("u-2").name);
        assertEquals("张三", Me.get().name);

        MarkBlock image = new MarkBlock();
        image.setType("image");
        image.setData("file-1");
        image.setStart(2);
        image.setLength(1);
        image.setWidth(40);
        image.setHeight(30);
        // The single image block is serialised and parsed back, and every field, including width
        // and height, must survive.
        MarkBlock back = MarkBlockHelper.fromJsonString(MarkBlockHelper.toJsonString(Arrays.asList(image))).get(0);
        assertEquals("image file-1 2 1 40 30", back.getType() + " " + back.getData() + " " + back.getStart() + " "
                + back.getLength() + " " + back.getW() + " " + back.getH());
    }
}
