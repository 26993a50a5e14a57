/*
 * Keeps part numbers and quantities in SqliteHelper, sends them all to the shop's cart in one POST
 * and then shows what happened to each. The add button stores an entry and redraws a plain list.
 * The send button calls deleteemptyItem and posts the entries as JSON with the session cookie
 * saved by MainActivity.openofflinecart, and showresult matches the reply back to the sent items
 * in their order. Result rows are built from parallel arrays indexed by row; status and
 * partnumbers decide which rows open OfflineActivitySelect, and showstoreditems clears status so
 * the plain list opens nothing.
 */
package com.veltetec.bpssupplygroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * The offline cart: part numbers and quantities kept in SQLite, sent to the shop once the network
 * is back, with one result row each.
 */
public class OfflineActivity extends AppCompatActivity {

    static float densityofscreen;
    /** The RFQ boxes that customadapter keeps ticked. */
    static JSONArray zeroitemobj = new JSONArray();
    /** The images of the result rows, in row order. */
    static ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    /**
     * It is shown as a row's status and also compared in the click listener, so a row opens the
     * selection screen only when the two strings match exactly.
     */
    static final String MULTIPLE = "Multiple items found. Click here to View All";
    cimmurl urlobj = new cimmurl();
    SqliteHelper db;
    ListView list;
    String[] partnumbers;
    String[] status;
    JSONObject multipleresults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        densityofscreen = getResources().getDisplayMetrics().density;
        db = new SqliteHelper(this);
        list = (ListView) findViewById(R.id.offlinelist);
        final EditText partnumber = (EditText) findViewById(R.id.partnumber);
        final EditText quantity = (EditText) findViewById(R.id.quantity);
        findViewById(R.id.additem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries are stored as typed after trimming, blanks included; sendcart calls
                // deleteemptyItem before reading them back.
                db.addItem(new Item(partnumber.getText().toString().trim(), quantity.getText().toString().trim()));
                partnumber.setText("");
                quantity.setText("");
                showstoreditems();
            }
        });
        findViewById(R.id.sendcart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendcart();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // status stays null until a sync has shown results, so taps on the plain list do
                // nothing.
                if (status != null && status[position].equals(MULTIPLE)) {
                    // The whole multiple-result map passes through a static field; only the tapped
                    // row's part number travels in the intent, under "searchItem".
                    OfflineActivitySelect.multiplejsonobjectfromofflinecart = multipleresults;
                    startActivity(new Intent(OfflineActivity.this, OfflineActivitySelect.class).putExtra("searchItem", partnumbers[position]));
                }
            }
        });
        showstoreditems();
    }

    void showstoreditems() {
        ArrayList<String> rows = new ArrayList<String>();
        for (Item item : db.getAllItems()) {
            rows.add(item.getMpn() + "  x " + item.getQty());
        }
        status = null;
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.listlayout, rows));
    }

    void sendcart() {
        // Runs before getAllItems, so the JSON that is sent and the items handed to SyncTask come
        // from the same list.
        db.deleteemptyItem();
        List<Item> items = db.getAllItems();
        try {
            JSONArray rows = new JSONArray();
            for (Item item : items) {
                // For one entry the body becomes
                // {"itemDataList":[{"partNumber":"HM-100","qty":"2"}]}, with qty exactly as getQty
                // returns it.
                rows.put(new JSONObject().put("partNumber", item.getMpn()).put("qty", item.getQty()));
            }
            new SyncTask(items).execute(new JSONObject().put("itemDataList", rows).toString());
        } catch (Exception e) {
            Log.e("offline cart", e.toString());
        }
    }

    /** Posts the rows to the cart as OfflineActivitySelect.SendPostRequst does, with the stored session cookie. */
    class SyncTask extends AsyncTask<String, Void, String> {
        List<Item> items;
        ProgressDialog progress = new ProgressDialog(OfflineActivity.this);

        SyncTask(List<Item> items) {
            this.items = items;
        }

        @Override
        protected void onPreExecute() {
            progress.setTitle("Syncing");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... json) {
            SharedPreferences preferences = getSharedPreferences(OfflineActivitySelect.mypreference, Context.MODE_PRIVATE);
            String cookie = preferences.getString(OfflineActivitySelect.session, "");
            try {
                // The URL-encoded current date text is appended to CartUrl, so the address changes
                // from one second to the next.
                HttpURLConnection connection = (HttpURLConnection) new URL(urlobj.CartUrl + URLEncoder.encode(new Date().toString(), "UTF-8")).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("User-Agent", "WEBVIEW");
                // A stored value that contains JSESSIONID, such as "JSESSIONID=web-session", is
                // sent as is; any other value is taken as a bare id, so "abc" becomes
                // "JSESSIONID=abc" and an empty value becomes "JSESSIONID=".
                connection.setRequestProperty("Cookie", cookie.contains("JSESSIONID") ? cookie : "JSESSIONID=" + cookie);
                OutputStream out = connection.getOutputStream();
                out.write(("jsonData=" + URLEncoder.encode(json[0], "UTF-8") + "&getCustomFields=Y").getBytes("UTF-8"));
                out.close();
                InputStream in = connection.getInputStream();
                String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                in.close();
                return reply;
            } catch (Exception e) {
                // A failure becomes text starting "Exception: ", which fails JSON parsing in
                // onPostExecute and so ends in the toast.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            try {
                // A reply that is not JSON, or that lacks the keys showresult requires, throws
                // here and is shown raw in the toast.
                showresult(new JSONObject(result), items);
            } catch (Exception e) {
                Log.e("offline cart sync", e.toString());
                Toast.makeText(OfflineActivity.this, "The cart could not be sent: " + result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** One row per part number sent: added, in the cart, restricted, several found or not found. */
    void showresult(JSONObject reply, List<Item> items) throws Exception {
        // Both of these keys are required and throw when absent; the multiple-result map is
        // optional and is replaced by an empty object so the later optJSONArray still works.
        JSONObject details = reply.getJSONObject("itemDetailData");
        JSONArray outcomes = reply.getJSONArray("productListData");
        multipleresults = reply.optJSONObject("itemsWithMultipleResultMap");
        if (multipleresults == null) {
            multipleresults = new JSONObject();
        }
        int n = items.size();
        String[] brand = new String[n], name = new String[n], mpn = new String[n], manufacturer = new String[n],
                price = new String[n], availability = new String[n], minimum = new String[n], interval = new String[n], upc = new String[n];
        partnumbers = new String[n];
        status = new String[n];
        // Earlier results are cleared first, so the images and alerthelper's products hold only
        // this sync's rows.
        bitmapArray.clear();
        alerthelper app = (alerthelper) getApplication();
        app.cleararray();
        for (int i = 0; i < n; i++) {
            String sent = items.get(i).getMpn();
            partnumbers[i] = sent;
            name[i] = sent;
            // Until an outcome matches, a row shows the sent part number with "No Item Found in
            // products".
            brand[i] = mpn[i] = manufacturer[i] = price[i] = availability[i] = minimum[i] = interval[i] = upc[i] = "";
            status[i] = "No Item Found in products";
            Bitmap image = null;
            for (int j = 0; j < outcomes.length(); j++) {
                JSONObject outcome = outcomes.getJSONObject(j);
                // Matching ignores case; when several outcomes name the same part, each one
                // overwrites the fields and the last one decides the status.
                if (!sent.equalsIgnoreCase(outcome.optString("partNumber"))) {
                    continue;
                }
                JSONObject c = details.getJSONObject(outcome.getString("itemId"));
                brand[i] = c.optString("brandName");
                manufacturer[i] = c.optString("manufacturerName", "NA");
                price[i] = c.optString("price");
                // optDouble gives NaN when availQty is missing, and NaN > 0 is false, so 0 or a
                // missing value reads "Ships from Manufacturer" while 5 reads "Available".
                availability[i] = c.optDouble("availQty") > 0 ? "Available" : "Ships from Manufacturer";
                minimum[i] = c.optString("minOrderQty");
                interval[i] = c.optString("orderInterval");
                upc[i] = c.optString("upc", "NA");
                if (outcome.getString("status").equalsIgnoreCase("Y")) {
                    name[i] = c.getString("partNumber");
                    // Four parts joined by "@": the sent part, a marker, the itemId and the
                    // quantity, e.g. "HM-100@added to cart@123@2".
                    mpn[i] = sent + "@added to cart@" + c.getString("itemId") + "@" + items.get(i).getQty();
                    status[i] = "Added to cart";
                    // get() waits for the download to finish; a failed download leaves null as the
                    // row's image.
                    image = new bitmapgenerator().execute(imageurl(c.optString("imageName"))).get();
                } else if (outcome.getString("status").equalsIgnoreCase("EXIST")) {
                    status[i] = "Status: This product currently \n exists in your cart";
                } else {
                    status[i] = "Status: Item Restricted";
                }
                Product p = product(c);
                // pushitem is skipped when searchobj reports the product.
                if (!app.searchobj(p)) {
                    app.pushitem(p);
                }
            }
            // Keys are compared exactly, so only the part number as typed finds its list; when a
            // list is found, the row is marked MULTIPLE even if an outcome matched.
            JSONArray several = multipleresults.optJSONArray(sent);
            if (several != null) {
                status[i] = MULTIPLE;
                ArrayList<Product> products = new ArrayList<Product>();
                for (int j = 0; j < several.length(); j++) {
                    products.add(product(several.getJSONObject(j)));
                }
                app.pusharray(products);
            }
            bitmapArray.add(image);
        }
        list.setAdapter(new customadapter(this, brand, name, bitmapArray.toArray(new Bitmap[n]), status, mpn, manufacturer, price, availability, minimum, interval, upc));
    }

    /** The image's address as OfflineActivitySelect builds it: a full address, the shop's image folder, or the placeholder. */
    String imageurl(String imageName) {
        // An empty name gets the placeholder, a name containing ".com" is taken as a full address,
        // and any other name, e.g. "drill.jpg", is appended to imageurl.
        if (imageName.equals("")) {
            return urlobj.Noimageurl;
        }
        return imageName.contains(".com") ? imageName : urlobj.imageurl + imageName;
    }

    Product product(JSONObject c) {
        // Missing fields become "", except productName (" ") and manufacturerName and upc ("NA");
        // the boolean argument is always false here.
        return new Product(c.optString("brandName"), c.optString("imageName"), c.optString("productName", " "), c.optString("partNumber"),
                imageurl(c.optString("imageName")), false, c.optString("manufacturerPartNumber"), c.optString("manufacturerName", "NA"),
                c.optString("itemId"), c.optString("minOrderQty"), c.optString("price"), c.optString("availQty"), c.optString("upc", "NA"),
                c.optString("orderInterval"), c.optString("unitPrice"), c.optString("itemPriceId"), c.optString("uom"));
    }
}
