/*
 * Drives the advice screen through the app against the in-process ParkServer. One test submits a
 * text and checks the record the server stored; the other checks the validation dialogs. Both log
 * in through the app, open AdviceFragment in a NormalActivity and wait for its view, using
 * EventTest's helpers to reach the top fragment, its views and the latest dialog. The server is
 * stopped after the class because the submitted advice stays in its store.
 */
package com.privinor.park;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privinor.park.fragment.AdviceFragment;
import com.privinor.park.fragment.NormalActivity;

import org.junit.AfterClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import parkserver.ParkServer;

import static com.privinor.park.EventTest.confirm;
import static com.privinor.park.EventTest.dialogMessage;
import static com.privinor.park.EventTest.top;
import static com.privinor.park.EventTest.view;
import static org.junit.Assert.assertEquals;

/** Advice (J15): the text is sent and stored by the server; blank and short text get their messages. */
public class AdviceTest extends AppTest {

    /** The advice sent here is uid 1's own; the next class starts from the seed again. */
    @AfterClass
    public static void restartServer() {
        server.stop();
    }

    @Test
    public void adviceIsStoredByTheServer() throws Exception {
        loginThroughTheApp("13800000001");
        NormalActivity activity = open(AdviceFragment.class);
        waitFor(() -> top(activity).getView() != null);
        ((EditText) view(activity, R.id.et_content)).setText("希望园区多设几个快递柜");
        view(activity, R.id.tv_right).performClick();
        // Submitting first asks for confirmation in a dialog, and the activity finishes only after
        // the positive button is pressed.
        confirm();
        // Waiting for the finish ensures the request was answered before the store is read.
        waitFor(activity::isFinishing);
        JsonObject stored = lastFeedback();
        assertEquals("希望园区多设几个快递柜", stored.get("content").getAsString());
        // The stored record carries the logged-in resident's uid, which is 1 for this seed login,
        // and type 1.
        assertEquals("1", stored.get("uid").getAsString());
        assertEquals("1", stored.get("type").getAsString());
    }

    @Test
    public void adviceNeedsFiveCharacters() {
        loginThroughTheApp("13800000001");
        NormalActivity activity = open(AdviceFragment.class);
        waitFor(() -> top(activity).getView() != null);
        // With nothing typed, the first check fails and a dialog shows the empty-content message.
        // The same helper then reads the second message after a three-character text.
        view(activity, R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.tip_content_empty), dialogMessage());
        ((EditText) view(activity, R.id.et_content)).setText("快递柜");
        view(activity, R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.tip_content_short), dialogMessage());
    }

    /** The server stand-in keeps the feedback in its Store, which has no accessor: read it by reflection. */
    private static JsonObject lastFeedback() throws Exception {
        // Reads ParkServer's private store field and then the store's private feedbacks list.
        // Renaming either field makes this throw NoSuchFieldException.
        Field storeField = ParkServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field feedbacks = store.getClass().getDeclaredField("feedbacks");
        feedbacks.setAccessible(true);
        List<?> list = (List<?>) feedbacks.get(store);
        synchronized (store) {
            // The newest feedback is the last element, and its toString is parsed back into JSON
            // to read the fields.
            return JsonParser.parseString(list.get(list.size() - 1).toString()).getAsJsonObject();
        }
    }
}
