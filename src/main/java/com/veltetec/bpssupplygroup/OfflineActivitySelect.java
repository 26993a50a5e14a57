/*
 * Shows the products that match one search term, taken from a JSON object placed in a static field
 * before the activity starts, and lets the user tick some and send them to a cart service.
 * onCreate copies that object into responsefromserver, fillData turns the array under the search
 * term into Product rows, and ListAdapter shows them. showResult gathers the ticked rows into
 * selectedItems and starts SendPostRequst. That task posts them with the stored session cookie,
 * then on the UI thread splits the reply into items that were added and items that were not, each
 * group in its own list inside a dialog. loadImages and RetrieveImageTask separately download item
 * images into the static bitmapArray.
 */
package com.veltetec.bpssupplygroup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared by the UI-thread methods and the inner AsyncTasks: showResult writes
 * selectedItems before SendPostRequst reads it, and onPostExecute stores the reply in
 * responsefromserver2, which loadImages also parses.
 */
public class OfflineActivitySelect extends AppCompatActivity {

    TextView Label1;
    /**
     * This list is static, so it is shared by every instance of this activity and outlives any
     * single screen. Bitmaps added by RetrieveImageTask pile up here across visits.
     */
    static ArrayList<Bitmap> bitmapArray = new ArrayList<>();
    ListAdapter boxAdapter;
    ArrayList<Product> products = new ArrayList<Product>();
    /**
     * Name of the SharedPreferences file read in doInBackground; the key below holds the session
     * value sent as the Cookie header.
     */
    public static final String mypreference = "mypref";
    public static final String session = "nameKey";
    SharedPreferences sharedpreferences;
    /**
     * onCreate reads this static object once; whatever it holds at that moment becomes the source
     * of the product list, keyed by search term.
     */
    public static JSONObject multiplejsonobjectfromofflinecart;
    JSONObject requestObject;
    /**
     * Text form of the static object, parsed by fillData.
     */
    String responsefromserver = "";
    /**
     * Raw body returned by the cart request, or an "Exception: ..." message when the request
     * failed.
     */
    String responsefromserver2 = "";
    Bitmap bmp;
    /**
     * Search term from the launching intent; it is both the key of the product array in the JSON
     * and the MPN used to look up a saved quantity.
     */
    String searchItem = "";
    cimmurl urlobj = new cimmurl();  //OBJ INSTANCE FOR CIMMURL CLASS
    final String Cimmurl = urlobj.CimmUrl;
    JSONArray results = null;
    /**
     * Rebuilt on every showResult call, so each request carries only the currently ticked
     * products.
     */
    JSONArray selectedItems = null;
    /**
     * Text built alongside selectedItems; only its length is ever checked.
     */
    String myselection ="";
    /**
     * Key that loadImages looks up inside itemsWithMultipleResultMap; it is a separate field from
     * searchItem.
     */
    String searchItems="";
    final SqliteHelper db=new SqliteHelper(this);
    TextView textCartItemCount;
    /**
     * Number of images requested by loadImages, also used as the delay in seconds before each
     * RetrieveImageTask closes its dialog.
     */
    int resultlength = 0;
    /**
     * Sets up the action bar and label, fills products from the static JSON and attaches the list
     * adapter; any exception along the way is only logged, leaving whatever was set up before it
     * in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offlineviewselect);

        // initializing action bar
        try {
            // Custom title layout shown in the action bar; it is inflated without a parent and
            // attached by setCustomView.
            View view = getLayoutInflater().inflate(R.layout.custum_title_bar, null);

            getSupportActionBar().setCustomView(view);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_back);
            // Replaces the white background set above with the header bar colour, so only this one
            // is seen.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorTopHeaderbar)));
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            Label1 = (TextView) findViewById(R.id.tv1);
            Intent intent = getIntent();
            // String.valueOf turns a null object into the text "null", so responsefromserver is
            // never null here; fillData's null check then passes and parsing "null" fails with the
            // JSON error toast.
            responsefromserver = String.valueOf(multiplejsonobjectfromofflinecart);
            searchItem = intent.getStringExtra("searchItem");

            Label1.setText("Result for " + searchItem);
            Label1.setTextColor(Color.parseColor("#bdbdbd"));
            Label1.setTextSize(20);
            // Must run before the adapter is built, because ListAdapter is given the products list
            // filled here.
            fillData();

            boxAdapter = new ListAdapter(this, products);
            ListView lvMain = (ListView) findViewById(R.id.lvofflineselect);
            // The list shows whatever fillData added; on a parse failure that may be only the rows
            // read before the error, or none.
            lvMain.setAdapter(boxAdapter);

        } catch (Exception e) {
            Log.e("exception for product", e.toString());
        }
    }
    /**
     * Calls finish after super; the home arrow path in onOptionsItemSelected calls
     * super.onBackPressed directly and skips this log.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Log.e("backpressed", "done");
    }
    /**
     * Badge here shows the full row count from the database, while setupBadge subtracts empty
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // To add MenuCart Icon to Action Bar
        getMenuInflater().inflate(R.menu.mymenu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        View actionView = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = (TextView) actionView.findViewById(R.id.cart_badge);
        textCartItemCount.setText(String.valueOf(db.getItemsCount()));
        return true;
    }

    /**
     * Badge count is all stored items minus those the helper counts as empty, e.g. 7 rows with 2
     * empty shows 5. It relies on textCartItemCount having been set in onCreateOptionsMenu.
     */
    private void setupBadge() {
        //This function is used to add cart item count on top of the cart icon in Action Bar
        int localCount = db.getItemsCount()-db.getemptyItemcount();
        textCartItemCount.setText(String.valueOf(localCount));
    }

    /**
     * Parses responsefromserver and appends one Product per entry of the array stored under
     * searchItem. Every key read with getString must be present; a missing one throws
     * JSONException, stops the loop, and the products added so far stay in the list.
     */
    void fillData() {
        if (responsefromserver != null) {
            try {
                JSONObject jsonObject = new JSONObject(responsefromserver);

                // The top-level key is the search term itself, e.g. {"ABC-1":[...]} when
                // searchItem is "ABC-1".
                results = jsonObject.getJSONArray(searchItem);
                for (int i = 0; i < results.length(); i++) {
                    Log.e("Index", String.valueOf(i));
                    JSONObject c = results.getJSONObject(i);

                    String imageName = c.getString("imageName");
                    String brandName = c.getString("brandName");
                    String partNumber = c.getString("partNumber");
                    String manufacturerPartNumber = c.getString("manufacturerPartNumber");
                    String itemId = c.getString("itemId");
                    String minOrderQty = c.getString("minOrderQty");
                    // Optional fields get defaults: productName a single space, uom empty, and
                    // below upc and manufacturerName "NA".
                    String productName = " ";
                    if (c.has("productName")) {
                        productName = c.getString("productName");
                    }
                    String uom = "";
                    if (c.has("uom")) {
                        uom = c.getString("uom");
                    }


                    // Price keeps four decimals followed by the unit, e.g. price 12.5 with uom
                    // "EA" gives "$12.5000 /EA"; with no uom the text ends in " /".
                    String price = ("$" + (String.format("%.4f", c.getDouble("price")) + " /" + uom));
                    String availability;
                    // availQty is read as a number, so a decimal quantity such as "3.5" counts too.
                    if (Float.parseFloat(c.getString("availQty")) > 0) {
                        availability = "Available";
                    } else {
                        availability = "Ships from Manufacturer";
                    }

                    String unitPrice = c.getString("unitPrice");
                    String itemPriceId = c.getString("itemPriceId");

                    String upc = "";
                    if (c.has("upc")) {
                        upc = c.getString("upc");
                    } else {
                        upc = "NA";
                    }
                    String manufacturerName = "";
                    if (c.has("manufacturerName")) {
                        manufacturerName = c.get("manufacturerName").toString();
                    }else{
                        manufacturerName = "NA";

                    }

                    String orderinterval = c.getString("orderInterval");

                    String Image = null;
                    System.out.println("Images from array =="+OfflineActivity.bitmapArray.size());

                    // Image URL choice: an empty imageName uses the placeholder URL, one
                    // containing ".com" is taken as a full URL, anything else is appended to
                    // urlobj.imageurl, so "pump.jpg" becomes imageurl + "pump.jpg".
                    if (!c.get("imageName").toString().equalsIgnoreCase("")) {
                        if(c.get("imageName").toString().contains(".com")){
                            Image=c.get("imageName").toString();
                        }else{
                            Image=urlobj.imageurl + c.get("imageName").toString();
                        }
                    }else{
                        Image=urlobj.Noimageurl;
                    }

                    // Every row starts unticked (false); showResult later reads this flag back
                    // through the adapter.
                    Product p = new Product(brandName, imageName, productName, partNumber,Image , false, manufacturerPartNumber, manufacturerName, itemId, minOrderQty, price, availability, upc,orderinterval,unitPrice,itemPriceId,uom);

                    products.add(p);
                }


            } catch (final JSONException e) {
                // fillData runs on the UI thread from onCreate, so this post only shows the toast.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });


            } catch (Exception E) {
                // Other failures, such as a non-numeric availQty or price, stop the loop and are
                // only logged, with no message to the user.
                Log.e("Exception in fill data", E.toString());
            }

        }

    }

    /**
     * Builds selectedItems from the ticked products, then sends it. The myselection string only
     * decides whether anything was ticked, because the request body is built from selectedItems.
     */
    public void showResult(View v) {

        // Starts at 16 characters and closing it adds 2, so with nothing ticked it is 18 long.
        // Each ticked product appends a fragment of well over 2 characters, which pushes it past
        // 20.
        myselection = "{'myselection':[";
        selectedItems = new JSONArray();
        // getBox returns the adapter's products with their current tick state.
        for (Product p : boxAdapter.getBox()) {
            if (p.box) {
                JSONObject itemObject = null;
                try {
                    itemObject = new JSONObject();
                    itemObject.put("partNumber", p.partNumber);
                    itemObject.put("itemId", p.itemId);
                    itemObject.put("itemPriceId", p.itemPriceId);
                    itemObject.put("uom",p.uom);
                    Item item = new Item();
                    // The lookup key is the search term, not the product, so every ticked product
                    // takes its saved quantity from the same stored item.
                    item._MPN=searchItem;
                    int ItemId = db.getItemusingMpn(item);
                    Item items = db.getItem(ItemId);
                    try{
                        // Quantity is raised to the minimum order: saved "2" with minimum "5"
                        // sends "5", while saved "10" sends "10". Both are sent as strings.
                        if(Integer.parseInt(items._QTY)<Integer.parseInt(p.minOrderQty)){
                            itemObject.put("qty", p.minOrderQty);
                        }else{
                            itemObject.put("qty", items._QTY);
                        }
                    }
                    catch (Exception ex){
                        // Any failure, including a non-numeric value or no stored item, sends the
                        // number 1 instead.
                        itemObject.put("qty",1);
                    }
                    itemObject.put("orderInterval", p.orderinterval);
                    itemObject.put("minOrderQty", p.minOrderQty);
                    itemObject.put("unitPrice", p.unitPrice);
                    selectedItems.put(itemObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Appended only for ticked products, which is what the length test below depends
                // on.
                myselection += "{'manufacturerPartNumber':" + p.manufacturerPartNumber + ",'itemId':" + p.itemId + ",'minOrderQty':" + p.minOrderQty + "},";

            }
        }
        myselection +="]}";
        // Creating JsonObjects for requests
        try {
            requestObject = new JSONObject();
            requestObject.put("itemDataList", selectedItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("myselection == ", myselection);
        // 20 separates the empty case (18 characters) from one or more ticked products.
        if (myselection.length() > 20) {
            new SendPostRequst().execute();
        } else {
            Toast.makeText(this, "Please Select Atleast one Item to add", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts selectedItems to the cart URL behind a progress dialog and shows the outcome in a
     * dialog of two lists. It is created in showResult on the UI thread, where its ProgressDialog
     * is built against the activity.
     */
    public class SendPostRequst extends AsyncTask<String, Void, String> {

        private ArrayList<String> arrayList;
        private ArrayAdapter<String> adapter;
        private ListView list;
        Date d1 = new Date();
        ProgressDialog progress;
        public SendPostRequst() {
            progress = new ProgressDialog(OfflineActivitySelect.this);
        }
        protected void onPreExecute() {
            progress.setTitle("Syncing");
            progress.setMessage("Wait while Syncing ...");
            progress.setCancelable(false);
            // Not cancelable, so it stays up until a dismiss in doInBackground's error paths or in
            // onPostExecute.
            progress.show();
        }
        @Override
        protected String doInBackground(String... arg0) {

            HttpClient httpClient = new DefaultHttpClient();  //Defining new HttpClient
            HttpParams params = httpClient.getParams(); //To set the variables in Body of the api
            // Both the connect and the read wait at most 20 seconds (20 * 1000 ms); a timeout ends
            // in the IOException branch.
            HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);  //Setting connection timeout of 20 seconds
            HttpConnectionParams.setSoTimeout(params, 20 * 1000);
            // Same preferences file and key as the constants above; the value found there becomes
            // the session cookie.
            sharedpreferences = getSharedPreferences(mypreference,
                    Context.MODE_PRIVATE);
            try {

                String Cookie = "";
                // With no stored session the cookie stays empty and the header below becomes just
                // "JSESSIONID=".
                if (sharedpreferences.contains(session)) {

                    Cookie = sharedpreferences.getString(session, "");
                }

                JSONObject dataObject = new JSONObject();
                dataObject.put("itemDataList", selectedItems);
                // The body is form-encoded by hand as "jsonData=<json>&getCustomFields=Y", which
                // matches the content-type header set below, with the JSON URL-encoded.
                StringEntity entity = new StringEntity(
                        "jsonData="+ URLEncoder.encode(dataObject.toString(), "UTF-8") + "&getCustomFields=Y");
                System.out.println(dataObject.toString());

                HttpPost httpPost = new HttpPost(urlobj.carturl2);

                // These entries only go into the client's HttpParams; the server receives jsonData
                // and getCustomFields through the entity built above.
                params.setParameter("jsonData", dataObject);
                params.setParameter("getCustomFields", "Y");

                httpPost.addHeader("content-type","application/x-www-form-urlencoded");
                httpPost.setHeader("User-Agent","WEBVIEW");
                // A stored value that already contains "JSESSIONID" is sent as is; a bare value
                // such as "ABC123" is sent as "JSESSIONID=ABC123".
                if(Cookie.contains("JSESSIONID")){
                    httpPost.setHeader("Cookie", sharedpreferences.getString(session, ""));
                }else{
                    httpPost.setHeader("Cookie", "JSESSIONID="+ sharedpreferences.getString(session, ""));
                }

                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity result = response.getEntity();
                // The whole response body is returned; onPostExecute decides whether it is usable.
                String res = EntityUtils.toString(result);
                return res;
            } catch (JSONException e) {
                // Each failure returns text starting "Exception: ", which is non-empty, so
                // onPostExecute tries to parse it as JSON and ends in its catch with a toast.
                progress.dismiss();
                return "Exception: " + e.getMessage();
            } catch (UnsupportedEncodingException e) {
                progress.dismiss();
                e.printStackTrace();
                return "Exception: " + e.getMessage();
            } catch (IOException e) {
                progress.dismiss();
                e.printStackTrace();
                return "Exception: " + e.getMessage();

            } catch (Exception e) {
                progress.dismiss();
                e.printStackTrace();
                return "Exception: " + e.getMessage();

            }


        }

        @Override
        protected void onPostExecute(String result) {
            // Kept in a field, where loadImages reads it as well.
            responsefromserver2=result;

            System.out.println("responsefromserver2"+responsefromserver2);
            try {
                // An empty body shows an alert and no lists.
                if ("".equals(responsefromserver2)) {
                    cancel(true);
                    progress.dismiss();
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            OfflineActivitySelect.this).create();
                    alertDialog.setTitle("Example Store");
                    alertDialog.setMessage("Please Fill all the fields");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alertDialog.show();

                } else {
                    arrayList = new ArrayList<String>();
                    try {// Parsing result in form of JSON Object

                        // Expected reply: itemDetailData, an object keyed by itemId, and
                        // productListData, an array of entries each with itemId and status.
                        JSONObject cartResponse = new JSONObject(responsefromserver2);
                        JSONObject itemDetailData = cartResponse.getJSONObject("itemDetailData");
                        JSONArray productListData = cartResponse.getJSONArray("productListData");
                        JSONObject itemvalues;
                        int item_Count = productListData.length();
                        ArrayList<String>existingitems=new ArrayList<>();
                        ArrayList<String>itemKeys=new ArrayList<>();
                        ArrayList<String>itemsInCart=new ArrayList<>();
                        // Each key counts once. A key is marked not added when an entry in
                        // productListData has its itemId and a status other than "Y", and also in
                        // the cart when that status is "EXIST". E.g. keys A, B, C with statuses Y,
                        // EXIST and N give existingitems [B, C], itemsInCart [B], and count ends
                        // at 1. A key with no matching entry counts as added; two non-Y entries
                        // for one key add it twice.
                        Iterator<String> iter = itemDetailData.keys();
                        int count=0;
                        while (iter.hasNext()) {
                            String mykey=iter.next();
                            count++;

                            itemKeys.add(mykey);
                            for (int i = 0; i < item_Count; i++) {
                                Log.e("status",productListData.getJSONObject(i).getString("status"));
                                if ((productListData.getJSONObject(i).getString("itemId").equalsIgnoreCase(mykey)) && (!productListData.getJSONObject(i).getString("status").equalsIgnoreCase("Y"))) {
                                    existingitems.add(mykey);
                                    if (productListData.getJSONObject(i).getString("status").equalsIgnoreCase("EXIST")) {
                                        itemsInCart.add(mykey);
                                    }
                                }
                            }
                        }

                        // Loop to iterate over all key value pair to fetch all information
                        String[] brand_name;
                        String[] partnumber;

                        if(existingitems.size()>0)
                        {
                            // count becomes the size of the added group; every first-group array
                            // below is sized by it.
                            count=count-existingitems.size();
                        }
                        brand_name=new String[count];
                        partnumber=new String[count];
                        String[] itemstatus;
                        Bitmap[] images;
                        String[] supplierPartId;
                        String[] supplierid;
                        String[] uprice;
                        String[] orderInterval;
                        String[] availability;
                        String[] qty;
                        String[] upc;


                        itemstatus=new String[count];
                        images=new Bitmap[count];
                        supplierPartId=new String[count];
                        uprice=new String[count];

                        supplierid=new String[count];
                        orderInterval=new String[count];
                        qty=new String[count];
                        availability=new String[count];
                        upc=new String[count];
                        // k indexes the added group and only advances when a row is filled, so it
                        // never passes count.
                        int k=0;
                        for(int j=0;j<itemKeys.size();j++){
                            try{
                                String item=itemKeys.get(j);
                                // Items not added are left for the second group.
                                if(existingitems.contains(item)) {


                                }else{
                                    if(k<count) {
                                        itemvalues = (JSONObject) itemDetailData.get(item);
                                        arrayList.add(itemvalues.get("brandName").toString());
                                        brand_name[k] = itemvalues.get("brandName").toString();
                                        partnumber[k] = itemvalues.get("partNumber").toString();
                                        Log.e("Image link", itemvalues.get("imageName").toString());
                                        if (itemvalues.get("imageName").toString().contains(".com")) {
                                            // get() waits for the download to finish, so images
                                            // are fetched one at a time before the dialog is
                                            // shown.
                                            images[k] = new bitmapgenerator().execute(itemvalues.get("imageName").toString()).get();
                                            Log.e("Image link .com", itemvalues.get("imageName").toString());
                                        } else if (itemvalues.get("imageName").toString().equalsIgnoreCase("")) {
                                            images[k] = new bitmapgenerator().execute(urlobj.Noimageurl).get();
                                            Log.e("Image link .empty", itemvalues.get("imageName").toString());
                                        } else {
                                            images[k] = new bitmapgenerator().execute(urlobj.imageurl + itemvalues.get("imageName").toString()).get();
                                            Log.e("Image link .cimm", itemvalues.get("imageName").toString());
                                        }
                                        itemstatus[k] = "Status: Added to cart";
                                        supplierPartId[k] = itemvalues.get("manufacturerPartNumber").toString();
                                        // A non-positive price shows "Call for Price"; otherwise
                                        // price 12.5, for example, shows "12.5$".
                                        String priceText = "Call for Price";
                                        if (Float.parseFloat(itemvalues.get("price").toString()) > 0) {
                                            priceText = itemvalues.get("price").toString() + "$";
                                        }
                                        uprice[k] = priceText;

                                        availability[k] = Float.parseFloat(itemvalues.get("availQty").toString()) > 0 ? "Available" : "Ships from Manufacturer";

                                        qty[k] = itemvalues.get("minOrderQty").toString();
                                        orderInterval[k] = itemvalues.get("orderInterval").toString();
                                        if (itemvalues.has("upc")) {
                                            upc[k] = itemvalues.get("upc").toString();
                                        } else {
                                            upc[k] = "";
                                        }
                                        supplierid[k] = itemvalues.get("manufacturerName").toString();
                                        k++;
                                    }
                                    else if (k >= count){
                                        // Stops scanning the remaining keys once count rows are
                                        // filled.
                                        break;
                                    }
                                }
                            }
                            catch (Exception ex){
                                // A failing item is logged and skipped; k is not advanced, so the
                                // next item overwrites any fields already written at that slot,
                                // and unused trailing slots stay null.
                                Log.e("iterator exception",ex.toString());
                            }
                        }

                        String[] brand_name1;
                        String[] partnumber1;
                        String[] itemstatus1;
                        Bitmap[] images1;
                        String[] supplierPartId1;
                        String[] supplierid1;
                        String[] uprice1;
                        String[] orderInterval1;
                        String[] availability1;
                        String[] qty1;
                        String[] upc1;
                        // Second group holds every not-added item, duplicates included; unlike the
                        // first loop, a failure here is not caught per item and ends in the outer
                        // catch with no dialog.
                        int count1=existingitems.size();


                        brand_name1=new String[count1];
                        partnumber1=new String[count1];
                        itemstatus1=new String[count1];
                        images1=new Bitmap[count1];
                        supplierPartId1=new String[count1];
                        uprice1=new String[count1];
                        supplierid1=new String[count1];
                        orderInterval1=new String[count1];
                        qty1=new String[count1];
                        availability1=new String[count1];
                        upc1=new String[count1];

                        // j indexes both existingitems and every second-group array.
                        for(int j=0;j<existingitems.size();j++){

                            String item=existingitems.get(j);
                            itemvalues = (JSONObject) itemDetailData.get(item);
                            arrayList.add(itemvalues.get("brandName").toString());
                            brand_name1[j] = itemvalues.get("brandName").toString();
                            partnumber1[j] = itemvalues.get("partNumber").toString();
                            if(itemvalues.get("imageName").toString().contains(".com")){
                                images1[j]=new bitmapgenerator().execute(itemvalues.get("imageName").toString()).get();
                                Log.e("Image link .com",itemvalues.get("imageName").toString());
                            }else if(itemvalues.get("imageName").toString().equalsIgnoreCase("")){
                                images1[j]=new bitmapgenerator().execute(urlobj.Noimageurl).get();
                                Log.e("Image link .empty",itemvalues.get("imageName").toString());
                            }
                            else{
                                images1[j]=new bitmapgenerator().execute(urlobj.imageurl+itemvalues.get("imageName").toString()).get();
                                Log.e("Image link .cimm",itemvalues.get("imageName").toString());
                            }if(itemsInCart.contains( itemvalues.get("itemId").toString())){
                                itemstatus1[j] = "Status: This product currently \n exists in your cart";
                            }else{
                                itemstatus1[j] = "Status: Item Restricted";
                            }


                            if(itemvalues.has("manufacturerPartNumber")){
                                supplierPartId1[j] = itemvalues.get("manufacturerPartNumber").toString().trim();}
                            else{supplierPartId1[j]="";}

                            if(Float.parseFloat(itemvalues.get("price").toString())>0){
                                uprice1[j] =itemvalues.get("price").toString()+"$";
                            }else{
                                uprice1[j] = "Call for Price";
                            }
                            // In this group availability shows the quantity, e.g. availQty 3 gives
                            // "3 Available", and falls back to "Call for Price" otherwise.
                            availability1[j] ="Call for Price" ;
                            if(Float.parseFloat(itemvalues.get("availQty").toString())>0){
                                availability1[j] =itemvalues.get("availQty").toString()+" Available" ;
                            }

                            qty1[j] = itemvalues.get("minOrderQty").toString();
                            orderInterval1[j] = itemvalues.get("orderInterval").toString();
                            if(itemvalues.has("manufacturerName")){
                                supplierid1[j] = itemvalues.get("manufacturerName").toString();}
                            else{supplierid1[j]="";}
                            if(itemvalues.has("upc")){
                            upc1[j] = itemvalues.get("upc").toString();
                            }
                            else{upc1[j] = "";}

                        }
                        // Dialog content comes from offlinecart_layout, which holds four lists and
                        // four headings, of which only the first two lists are filled.
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OfflineActivitySelect.this);
                        alertDialogBuilder.setTitle("List");
                        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View mView = layoutInflaterAndroid.inflate(R.layout.offlinecart_layout, (ViewGroup) findViewById(R.id.popupelements));
                        final LinearLayout mycardviews = (LinearLayout) findViewById(R.id.outercontainer);



                        alertDialogBuilder.setView(mView);
                        //Setting a negative "Close" button to AlertDialog
                        alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                            // Closing the dialog also finishes this activity.
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                                dialog.cancel();
                            }
                        });


                        ListView lv = (ListView) mView.findViewById((R.id.cartlist));
                        ListView lv2 = (ListView) mView.findViewById((R.id.cartlist2));
                        ListView lv3 = (ListView) mView.findViewById((R.id.cartlist3));
                        ListView lv4 = (ListView) mView.findViewById((R.id.cartlist4));


                        TextView t2=(TextView) mView.findViewById(R.id.textView2);
                        TextView t1=(TextView) mView.findViewById((R.id.textView3));
                        TextView t3 =(TextView) mView.findViewById(R.id.textView4);
                        TextView t4=(TextView) mView.findViewById(R.id.textView5);
                        // Heading of the added group is hidden when nothing was added; the
                        // not-added heading is hidden the same way below.
                        if(count==0){
                            t2.setVisibility(View.GONE);
                        }
                        t4.setVisibility(View.GONE);
                        t3.setVisibility(View.GONE);

                        if(count1==0){
                            t1.setVisibility(View.GONE);
                        }
                        //Defining Custom Adapter
                        customadapter adapter = new customadapter(OfflineActivitySelect.this,brand_name,partnumber,images,itemstatus,supplierPartId,supplierid, uprice, availability, qty, orderInterval,upc);
                        // adapter takes the added group and adapter1 the not-added group; within
                        // each group every array passed in has the same length.
                        customadapter adapter1 = new customadapter(OfflineActivitySelect.this,brand_name1,partnumber1,images1,itemstatus1,supplierPartId1,supplierid1, uprice1, availability1, qty1, orderInterval1,upc1);
                        //Setting the adapter we just created above to our custom listview
                        lv.setAdapter(adapter);
                        lv2.setAdapter(adapter1);
                        lv4.setVisibility(View.GONE);
                        lv3.setVisibility(View.GONE);
                        // lv2 is hidden along with its heading when the not-added group is empty.
                        if(existingitems.size()==0){
                            lv2.setVisibility(View.GONE);
                        }


                        // Dismissed only if still shown, as an error path may already have closed
                        // it.
                        if(progress.isShowing()) {
                            progress.dismiss();
                        }
                        //Showing the alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // Heights are set after show, so each list is sized to the sum of its rows
                        // instead of scrolling on its own.
                        setDynamicHeight(lv);
                        setDynamicHeight(lv2);

                    } catch (Exception E) {

                        // Every error here, a reply that is not the expected JSON among them,
                        // dismisses the progress dialog and tells the user.
                        Toast.makeText(OfflineActivitySelect.this, E.toString(), Toast.LENGTH_LONG).show();
                        progress.dismiss();
                    }

                }
            } catch (Exception e) {
                // Catches failures in the empty-reply branch and anything thrown outside the inner
                // try, such as building the alert.
                e.printStackTrace();
                Toast.makeText(OfflineActivitySelect.this, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

    }



    /**
     * Only the home arrow acts; it goes back through the superclass, skipping this class's
     * onBackPressed override. Every item, the cart icon among them, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // To finish the current Activity when back arrow is clicked

        if(item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return true;
    }

    /**
     * Parses itemsWithMultipleResultMap from the cart reply and starts one RetrieveImageTask per
     * entry under searchItems. JSON errors are reported by toast; other exceptions propagate to
     * the caller.
     */
    void loadImages() {
        if (responsefromserver != null) {
            try {
                JSONObject jsonObject1 = new JSONObject(responsefromserver2);
                JSONObject jsonObject = jsonObject1.getJSONObject("itemsWithMultipleResultMap");
                // The round trip through text gives a separate copy of the map before the array is
                // read.
                JSONObject jsonObject2 = new JSONObject(jsonObject.toString());
                JSONArray results = jsonObject2.getJSONArray(searchItems);
                // This length also sets how long each RetrieveImageTask keeps its progress dialog
                // up after it finishes.
                resultlength = results.length();
                System.out.println("results.length() === " + results.length());
                for (int i = 0; i < results.length(); i++) {
                    JSONObject c = results.getJSONObject(i);
                    String image = c.getString("imageName");
                    // Each URL is Cimmurl plus the fixed detail-page folder and the imageName,
                    // e.g. "pump.jpg" gives Cimmurl + "/ASSETS/IMAGES/ITEMS/DETAIL_PAGE/pump.jpg".
                    new RetrieveImageTask().execute(Cimmurl + "/ASSETS/IMAGES/ITEMS/DETAIL_PAGE/" + image);
                }

            } catch (final JSONException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Json parsing error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Downloads one image, falling back to the placeholder URL, and appends the result to the
     * static bitmapArray. Each task shows its own progress dialog in onPreExecute, so several
     * tasks started together each put one up.
     */
    class RetrieveImageTask extends AsyncTask<String, Void, Bitmap> {
        ProgressDialog progress = new ProgressDialog(OfflineActivitySelect.this);
        protected void onPreExecute() {
            progress.setTitle("Loading ");
            progress.setMessage("Please wait");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {

            try {

                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();

                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1;
                Bitmap myBitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();

                return myBitmap;
            } catch (IOException e) {
                // Fall back to the placeholder image
                try {
                    URL url = new URL(urlobj.Noimageurl);
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap myBitmap = BitmapFactory.decodeStream(input, null, options);
                    input.close();
                    return myBitmap;
                } catch (IOException ex) {
                    // When the placeholder fails as well, null is returned and added to
                    // bitmapArray like any other result.
                    return null;
                }

            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Results are appended in completion order, which need not match the order the tasks
            // were started.
            bitmapArray.add(bitmap);
            System.out.println("Added " + bitmap);


            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // dismiss is run from a fresh thread started inside the timer task.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                        }
                    });

                    t.start();
                }
            };
            // Delay is resultlength seconds: with 4 results each dialog closes 4 s after its own
            // task finishes, and with 0 results it closes at once. A new Timer is made per task.
            timer.schedule(task, resultlength * 1000);
        }

    }
    /**
     * Sets a list's height to the sum of its measured rows so the whole list shows at full length.
     * Returns without change when no adapter is set.
     */
    public static void setDynamicHeight(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int height = 0;
        // Width is passed with UNSPECIFIED mode, so rows measure to their natural size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per row: three rows of 100 px with 2 px dividers give 306.
        params.height = height + (listView.getDividerHeight() * (listAdapter.getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Holder for the same three values that showResult writes per product into myselection.
     */
    class subitem
    {
        String manufacturerPartNumber;
        String itemId;
        String minOrderQty;

        public subitem() {

        }
        public subitem(String manufacturerPartNumber, String itemId, String minOrderQty)
        {
            this.manufacturerPartNumber = manufacturerPartNumber;
            this.itemId = itemId;
            this.minOrderQty = minOrderQty;
        }
    }
}
