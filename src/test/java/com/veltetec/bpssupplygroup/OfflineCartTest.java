/*
 * Robolectric tests that drive the offline cart from end to end. Part numbers typed into
 * OfflineActivity are stored through SqliteHelper, sent to the shop in one sync and listed by kind
 * of result, and rows with several matches are resolved in OfflineActivitySelect. The helpers
 * build on each other: offlineCart opens the screen under a new session, add types one row, sent
 * adds pairs and syncs, and several opens the pick screen for MP-7. OfflineActivity.zeroitemobj
 * and bitmapArray are static, so they outlive each activity, and tests reset zeroitemobj before
 * ticking RFQ boxes.
 */
package com.veltetec.bpssupplygroup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfflineCartTest {

    /** The offline cart as the shop's cart control opens it, in a new shop session. */
    static OfflineActivity offlineCart() throws Exception {
        MainActivity main = Launch.main();
        // A random JSESSIONID on each call gives the shop a new session, so products synced by
        // earlier tests do not come back as already in the cart.
        CookieManager.getInstance().setCookie(MainActivityTest.SHOP, "JSESSIONID=" + UUID.randomUUID());
        // A RoboMenuItem with the cart id stands for a tap on the cart entry of the menu; the
        // offline screen is then taken from what MainActivity started.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_cart));
        return Launch.next(main, OfflineActivity.class);
    }

    /**
     * Both fields are filled before the click because the add button reads them then;
     * addStoresAndListsTheRow expects the part field to be empty afterwards.
     */
    static void add(OfflineActivity offline, String partNumber, String quantity) {
        ((EditText) offline.findViewById(R.id.partnumber)).setText(partNumber);
        ((EditText) offline.findViewById(R.id.quantity)).setText(quantity);
        offline.findViewById(R.id.additem).performClick();
    }

    /**
     * Arguments come in part-number and quantity pairs, so sent("HM-100", "3", "SW-300", "1") adds
     * two rows; an odd count throws at rows[i + 1].
     */
    static OfflineActivity sent(String... rows) throws Exception {
        OfflineActivity offline = offlineCart();
        for (int i = 0; i < rows.length; i += 2) {
            add(offline, rows[i], rows[i + 1]);
        }
        offline.findViewById(R.id.sendcart).performClick();
        Launch.settle();
        return offline;
    }

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, so tests see what a
        // rebuilt row shows rather than a view they already changed.
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addStoresAndListsTheRow() throws Exception {
        OfflineActivity offline = offlineCart();
        add(offline, "HM-100", "3");
        Item stored = new SqliteHelper(offline).getAllItems().get(0);
        assertEquals("HM-100", stored.getMpn());
        assertEquals("3", stored.getQty());
        // Looking up "hm-100" must find the "HM-100" row, so the test expects the existence check
        // to ignore case.
        assertEquals(stored.getID(), new SqliteHelper(offline).isItemexists(new Item("hm-100", "")));
        ListView list = (ListView) offline.findViewById(R.id.offlinelist);
        assertEquals("HM-100  x 3", list.getAdapter().getItem(0));
        assertEquals("", ((EditText) offline.findViewById(R.id.partnumber)).getText().toString());
    }

    @Test
    public void syncListsEachKindOfResultAndKeepsTheRfqBoxes() throws Exception {
        // Six pairs are given but one is empty, and only five rows are expected to be stored, so
        // an empty part number adds nothing.
        OfflineActivity offline = sent("HM-100", "3", "SW-300", "1", "", "", "MP-7", "2", "NOPE-1", "1", "HX-16", "4");
        assertEquals(5, new SqliteHelper(offline).getItemsCount());
        ListView list = (ListView) offline.findViewById(R.id.offlinelist);
        assertEquals(5, list.getAdapter().getCount());
        // Rows keep the order they were sent in: added, restricted, several matches, not found,
        // already in cart.
        View added = row(list, 0);
        assertEquals("ARGPN:HM-100", text(added, R.id.item));
        assertEquals("MPN: HM-100", text(added, R.id.manfacturenumber));
        // bitmapArray is indexed by row: the added product gets a picture and the restricted row
        // gets none.
        assertNotNull(OfflineActivity.bitmapArray.get(0));
        assertNull(OfflineActivity.bitmapArray.get(1));
        assertEquals("Status: Item Restricted", text(row(list, 1), R.id.statusofitem));
        assertEquals(OfflineActivity.MULTIPLE, text(row(list, 2), R.id.statusofitem));
        assertEquals("No Item Found in products", text(row(list, 3), R.id.statusofitem));
        assertEquals("Status: This product currently \n exists in your cart", text(row(list, 4), R.id.statusofitem));

        // Starting with an empty RFQ array makes the first tick land at index 0.
        OfflineActivity.zeroitemobj = new JSONArray();
        CheckBox rfq = (CheckBox) added.findViewById(R.id.rfqcheck);
        assertEquals(View.VISIBLE, rfq.getVisibility());
        rfq.setChecked(true);
        // An added row records the shop's item id and the stored quantity, while the restricted
        // row, at index 1, records its part number as itemid.
        assertEquals("101", OfflineActivity.zeroitemobj.getJSONObject(0).getString("itemid"));
        assertEquals("3", OfflineActivity.zeroitemobj.getJSONObject(0).getString("qty"));
        ((CheckBox) row(list, 1).findViewById(R.id.rfqcheck)).setChecked(true);
        assertEquals("SW-300", OfflineActivity.zeroitemobj.getJSONObject(1).getString("itemid"));
    }

    @Test
    public void rfqBoxesStayTickedOnRebuiltRowsAndUntickingRemovesEveryEntryOfTheRow() throws Exception {
        OfflineActivity offline = sent("HM-100", "3", "SW-300", "1", "SW-300", "1");
        ListView list = (ListView) offline.findViewById(R.id.offlinelist);
        OfflineActivity.zeroitemobj = new JSONArray();
        ((CheckBox) row(list, 0).findViewById(R.id.rfqcheck)).setChecked(true);
        // The row is built again from the adapter and still comes back ticked, so the tick is kept
        // outside the view.
        CheckBox rebuilt = (CheckBox) row(list, 0).findViewById(R.id.rfqcheck);
        assertTrue(rebuilt.isChecked());
        rebuilt.setChecked(false);
        assertEquals(0, OfflineActivity.zeroitemobj.length());
        ((CheckBox) row(list, 1).findViewById(R.id.rfqcheck)).setChecked(true);
        ((CheckBox) row(list, 2).findViewById(R.id.rfqcheck)).setChecked(true);
        assertEquals(2, OfflineActivity.zeroitemobj.length());
        ((CheckBox) row(list, 1).findViewById(R.id.rfqcheck)).setChecked(false);
        // Unticking only row 1 empties both entries because rows 1 and 2 share the id SW-300 and
        // removal takes every entry with that id.
        assertEquals(0, OfflineActivity.zeroitemobj.length());
    }

    @Test
    public void syncKeepsTheSearchedProductsInTheApplication() throws Exception {
        OfflineActivity offline = sent("HM-100", "3", "MP-7", "2", "HX-16", "1");
        // The application is an alerthelper whose item list holds the products found by the sync,
        // one for each row here.
        alerthelper app = (alerthelper) offline.getApplication();
        assertEquals(3, app.getItem().size());
        assertTrue(app.searchobj(app.getItem().get(0)));
        // A second send of the same rows must leave three products, so found products are not
        // added twice.
        offline.findViewById(R.id.sendcart).performClick();
        Launch.settle();
        assertEquals(3, app.getItem().size());
    }

    /** The several-results screen for MP-7, as a tap on its row opens it. */
    static OfflineActivitySelect several(String quantity) throws Exception {
        OfflineActivity offline = sent("MP-7", quantity);
        ListView list = (ListView) offline.findViewById(R.id.offlinelist);
        shadowOf(list).performItemClick(0);
        OfflineActivitySelect select = Launch.next(offline, OfflineActivitySelect.class);
        assertEquals("Result for MP-7", ((TextView) select.findViewById(R.id.tv1)).getText().toString());
        return select;
    }

    static void tickAllAndSend(OfflineActivitySelect select) throws Exception {
        ListView list = (ListView) select.findViewById(R.id.lvofflineselect);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ((CheckBox) row(list, i).findViewById(R.id.cbBox)).setChecked(true);
        }
        // The send handler is called directly with a null view, in place of a tap on the button.
        select.showResult(null);
        Launch.settle();
    }

    @Test
    public void severalResultsArePickedAndSentWithTheStoredQuantity() throws Exception {
        OfflineActivitySelect select = several("3");
        assertEquals(2, ((ListView) select.findViewById(R.id.lvofflineselect)).getAdapter().getCount());
        tickAllAndSend(select);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result.isShowing());
        assertEquals(2, ((ListView) result.findViewById(R.id.cartlist)).getAdapter().getCount());
        assertEquals(View.GONE, result.findViewById(R.id.textView3).getVisibility());
        // selectedItems holds what was sent: the first pick goes as item 102 with quantity 5, and
        // the second with the stored 3.
        JSONObject drill = select.selectedItems.getJSONObject(0);
        assertEquals("102", drill.getString("itemId"));
        assertEquals("5", drill.getString("qty"));
        assertEquals("3", select.selectedItems.getJSONObject(1).getString("qty"));

        // Sending the same picks again in the same session lists both under cartlist2 as not
        // added, the second with the already-in-cart status.
        tickAllAndSend(select);
        result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result.isShowing());
        ListView notAdded = (ListView) result.findViewById(R.id.cartlist2);
        assertEquals(2, notAdded.getAdapter().getCount());
        assertEquals("Status: This product currently \n exists in your cart", text(row(notAdded, 1), R.id.statusofitem));
    }

    @Test
    public void nothingTickedSendsNothing() throws Exception {
        OfflineActivitySelect select = several("1");
        Dialog before = ShadowDialog.getLatestDialog();
        select.showResult(null);
        assertEquals("Please Select Atleast one Item to add", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReplyThatIsNotJsonOrEmptyEndsTheSyncWithAMessage() throws Exception {
        OfflineActivitySelect select = several("1");
        // The sign-in page answers with HTML, so reading the reply as JSON fails; the latest
        // dialog must close and the toast shows the exception text.
        select.urlobj.carturl2 = MainActivityTest.SHOP + "Login";
        tickAllAndSend(select);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("org.json.JSONException"));

        // Port 0 lets the system choose a free port, which is read back below through getAddress.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of -1 sends the headers with no body, so the app receives an empty
                // reply.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        empty.start();
        select.urlobj.carturl2 = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        tickAllAndSend(select);
        empty.stop(0);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The empty reply ends in the "Please Fill all the fields" alert, and the dialog shown
        // just before it must be closed.
        assertEquals("Please Fill all the fields", shadowOf((AlertDialog) shown.get(shown.size() - 1)).getMessage().toString());
        assertFalse(shown.get(shown.size() - 2).isShowing());
    }
}
