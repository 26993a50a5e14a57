/*
 * Builds each row of a product list from parallel arrays that are all read at the same position,
 * showing the item's text, image, a status line and an RFQ checkbox. getView chooses between two
 * layouts. One is for status rows, picked by their exact description text; the other is for
 * ordinary items. Both also depend on whether the hosting activity's class is OfflineActivity.
 * Ticking or unticking a box records the state in rfqticked and adds or removes an itemid/qty JSON
 * entry in the shared OfflineActivity.zeroitemobj array. GetImageTask fetches a bitmap over HTTP
 * off the UI thread and leaves it in downloadedImage.
 */
package com.veltetec.bpssupplygroup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class customadapter extends ArrayAdapter<String>{

	private final Activity context;
	private final String[] brandName;
	private final String[] itemname;
	private final Bitmap[] images;
	private final String[] desc;
	private final String[] manufactureNumber;
	private final String[] manufacturername;
	private final String[] Price;
	private final String[] availability;
	private final String[] minimumorder;
	private final String[] orderinterval;
	private final String[] upc;
	/**
	 * Written by GetImageTask.onPostExecute, so it holds the last downloaded bitmap and stays null
	 * until a download finishes.
	 */
	public Bitmap downloadedImage;
	ArrayList<newproductinfo> objects;
	/**
	 * Copied from MainActivity.loginbit each time a row is built, so the "multiple items" rows
	 * follow the current login state when deciding whether to show the RFQ box.
	 */
	boolean offlineloginbit=false;
	/** Which rows' RFQ boxes are ticked, so a row rebuilt after scrolling shows its box as it was. */
	final boolean[] rfqticked;
	/**
	 * The arrays are stored as given and indexed together by row position, so each one must be at
	 * least as long as itemname1, which sets the row count and the size of rfqticked.
	 */
	public customadapter(Activity context,
			String[] brandName1, String[] itemname1, Bitmap[] images1,
			String[] desc1, String[] manufactureNumber1,
			String[] manufactName, String[] Price1, String[] availability1,
			String[] MinimumOrder, String[] orderInterval, String[] upc1) {

		super(context, R.layout.offlinecartlistitem, itemname1);
		this.brandName = brandName1;
		this.context = context;
		this.itemname = itemname1;
		this.images = images1;
		this.desc = desc1;
		this.manufactureNumber = manufactureNumber1;
		this.Price = Price1;
		this.availability = availability1;
		this.minimumorder = MinimumOrder;
		this.orderinterval = orderInterval;
		this.upc = upc1;
		this.manufacturername = manufactName;
		this.rfqticked = new boolean[itemname1.length];
		
	 }
	 @Override
	 public View getView(int position, View view, ViewGroup parent) {
	  LayoutInflater inflater = context.getLayoutInflater();
	  // A new row is inflated on every call and the recycled view is ignored; the RFQ box takes its
	  // state from rfqticked.
	  View rowView = inflater.inflate(R.layout.offlinecartlistitem, null, true);
	  // Read per call rather than once in the constructor, so a login change shows up on the next
	  // redraw.
	  offlineloginbit=MainActivity.loginbit;
	  TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
	  ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
	  TextView brandname = (TextView) rowView.findViewById(R.id.brandName);
      TextView result= (TextView)rowView.findViewById(R.id.result);
	  TextView manufactureNum=(TextView)rowView.findViewById(R.id.manfacturenumber);
	  TextView	minimumorder1=(TextView)rowView.findViewById(R.id.minimuorder);
	  TextView orderinterval1=(TextView)rowView.findViewById(R.id.orderinterval);
	 TextView statusofitem=(TextView)rowView.findViewById(R.id.statusofitem);
	 CheckBox rfqcheck=(CheckBox)rowView.findViewById(R.id.rfqcheck);
	 LinearLayout details=(LinearLayout)rowView.findViewById(R.id.infolayout);
 if(images[position]!= null){
	  imageView.setImageBitmap(images[position]);
	  }
	 else{
		  imageView.setImageResource(R.drawable.noimage1);
	  }
	  
	  
	  result.setText(desc[position]);
	  Log.e("desc",desc[position]);
	  Log.e("condition",minimumorder[position]);
	  // Keeps the text before the first dot, e.g. "5.00" gives "5", so it can be matched against a
	  // description such as "Minimum order quantity is 5".
	  String minOrder=minimumorder[position].split("\\.")[0];
	  //special status rows: not found, multiple items, already in cart, restricted
	  if (desc[position].equalsIgnoreCase("No Item Found in products")
				|| desc[position].equalsIgnoreCase("Multiple items found. Click here to View All")||desc[position].equalsIgnoreCase("Status: This product currently \n exists in your cart")||desc[position].equalsIgnoreCase("Status: Item Restricted"))
	  {     	
  		 // The fully qualified class name of the hosting activity decides which layout rules apply
  		 // below.
  		 String classname = context.getClass().getName(); //returns package name along with class name
    	  Log.e("classname", classname);
         try
			{
				if(classname.equalsIgnoreCase("com.veltetec.bpssupplygroup.OfflineActivity")){
					manufactureNum.setVisibility(View.GONE);
					brandname.setVisibility(View.GONE);
					orderinterval1.setVisibility(View.GONE);
					minimumorder1.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
					result.setVisibility(View.GONE);
					txtTitle.setText(itemname[position]);
					statusofitem.setVisibility(View.VISIBLE);
					statusofitem.setText(desc[position]);
					// The saved state is restored before the listener is attached, so restoring a
					// ticked box does not fire onCheckedChanged and add a second JSON entry.
					rfqcheck.setChecked(rfqticked[position]);
					rfqcheck.setOnCheckedChangeListener(mychangelistner);
					// The listener reads this tag to find the row's index in rfqticked, itemname
					// and manufactureNumber.
					rfqcheck.setTag(position);
					// The comparison ignores case, so it matches the same "Multiple items found"
					// text tested above.
					if(desc[position].equalsIgnoreCase("Multiple items found. Click here to view all")){
						if(offlineloginbit)
						{
						rfqcheck.setVisibility(View.VISIBLE);
						}
						else
						{
							rfqcheck.setVisibility(View.GONE);	
						}
					}
					// Rows with no matching product never offer the RFQ box, whatever the login
					// state.
					if(desc[position].equalsIgnoreCase("No Item Found in products")){
						rfqcheck.setVisibility(View.GONE);
					}
				}
				else{
					// Outside the offline screen the description stays hidden, and only the
					// "already in cart" status is shown, through statusofitem.
					result.setVisibility(View.GONE);
					result.setText(desc[position]); //set the string value
					if(desc[position].equalsIgnoreCase("Status: This product currently \n exists in your cart")){
						statusofitem.setVisibility(View.VISIBLE);
						statusofitem.setText(desc[position]);
					}
					brandname.setText(brandName[position]+" "+manufactureNumber[position]);
					brandname.setVisibility(View.GONE);
					manufactureNum.setText("MPN: "+manufactureNumber[position]);
					orderinterval1.setText("Qty. Interval: "+orderinterval[position]);
					minimumorder1.setText("Min Qty: "+minimumorder[position]);
					txtTitle.setTypeface(txtTitle.getTypeface() , Typeface.NORMAL);
					txtTitle.setText("ARGPN:"+itemname[position]);
				}

			}
			catch(Exception m)
			{
				Log.e("error in multi",m.toString());
			}
		 }
	  else
	 {
		  try{		  
		  brandname.setText(brandName[position]+" "+manufactureNumber[position]);
          brandname.setVisibility(View.GONE);
	  	  manufactureNum.setText("MPN: "+manufactureNumber[position]);
		  result.setVisibility(View.GONE);
			  //Checking for the class else rfqcheckbox need to go
		  String classname1 = context.getClass().getName(); //returns package name along with class name
     	  Log.e("classname", classname1);
			if(classname1.equalsIgnoreCase("com.veltetec.bpssupplygroup.OfflineActivity")){
				rfqcheck.setChecked(rfqticked[position]);
				rfqcheck.setOnCheckedChangeListener(mychangelistner);
				rfqcheck.setTag(position);
				// The widths are raw pixels chosen per density. For example, 3.0 gives 480, 2.7
				// gives 420, 2.0 gives 325 and 1.75 gives 280. Any other density keeps the width
				// set in the layout file.
				float densityofscreen =OfflineActivity.densityofscreen;
				Log.e("Densityofscreen", String.valueOf(densityofscreen));
		//layout width depends on the screen density
				if(densityofscreen==3)
				{
					details.setLayoutParams(new LinearLayout.LayoutParams(480,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				else if(densityofscreen<3 && densityofscreen>=2.5)
				{
					details.setLayoutParams(new LinearLayout.LayoutParams(420,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
		    	else if(densityofscreen==2)
		    	{
		    		details.setLayoutParams(new LinearLayout.LayoutParams(325,LinearLayout.LayoutParams.WRAP_CONTENT));
		    	}
				else if(densityofscreen==1.75)
				{
					details.setLayoutParams(new LinearLayout.LayoutParams(280,LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				//this condition is used to handle items that are added newly in offline activity
				if(manufactureNumber[position].contains("added")){
					SqliteHelper sqliteHelper=new SqliteHelper(context);
					// The RFQ box is shown for such items only when no credentials are stored
					// locally.
					if(sqliteHelper.getcredentialcount()<=0)
					{
					rfqcheck.setVisibility(View.VISIBLE);
					}
					String[] addedmpn=manufactureNumber[position].split("@");
					manufactureNum.setText("MPN: "+addedmpn[0]);
					brandname.setText(brandName[position]+" "+addedmpn[0]);
					brandname.setVisibility(View.GONE);
				}
				else{
					manufactureNum.setText("MPN: "+manufactureNumber[position]);
				}
				}
				else{
					SqliteHelper sqliteHelper=new SqliteHelper(context);
					// On other screens the RFQ box is hidden once credentials are stored.
					if(sqliteHelper.getcredentialcount()>0)
					{
						rfqcheck.setVisibility(View.GONE);				
					}
				}
			orderinterval1.setText("Qty. Interval: "+orderinterval[position]);
			  minimumorder1.setText("Min Qty: "+minimumorder[position]);
			  //plain typeface for the item title
			  txtTitle.setTypeface(txtTitle.getTypeface() , Typeface.NORMAL);
			  txtTitle.setText("ARGPN:"+itemname[position]);
			  //show the minimum order quantity status
			  if(desc[position].equalsIgnoreCase("Minimum order quantity is "+minOrder)){
				  statusofitem.setVisibility(View.VISIBLE);
				  statusofitem.setText("Status: "+desc[position]);
			  }
}
catch(Exception e)
{
	Log.e("error in added to cart",e.toString());
}
	  }
	  return rowView;
 }
 CompoundButton.OnCheckedChangeListener mychangelistner=new CompoundButton.OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.e("checked", String.valueOf(isChecked));
		// The row's tag holds its position, so the tick state survives the row being rebuilt on
		// scroll.
		rfqticked[(Integer) buttonView.getTag()] = isChecked;
		JSONObject newobject;
		if(isChecked) 
		{
			Item item=new Item();
			SqliteHelper sqliteHelper=new SqliteHelper(context);
				// Takes the part after the first ":" when there is one, e.g. "ARGPN:123" gives
				// "123", otherwise the whole item name.
				String[] arrayArgpn=itemname[(Integer) buttonView.getTag()].split(":");
				if(arrayArgpn.length>1)
					item._MPN=arrayArgpn[1];
				else
					item._MPN=arrayArgpn[0];
				newobject=new JSONObject();
				// For cart-added rows the "@" fields are read by index, 2 as itemid and 3 as qty,
				// so that string needs at least four fields.
				if (manufactureNumber[(Integer) buttonView.getTag()]
						.contains("added to cart")) {
					String addedvalues = manufactureNumber[(Integer) buttonView
							.getTag()];
					String[] itemset = addedvalues.split("@");
					try {
						newobject.put("itemid", itemset[2]);
						newobject.put("qty", itemset[3]);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Other rows are resolved through the local database by MPN, and the stored
					// item's MPN and quantity form the entry.
					item = sqliteHelper.getItem(sqliteHelper
							.getItemusingMpn(item));
					try {
						newobject.put("itemid", item._MPN);
						newobject.put("qty", item._QTY);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Appends to the array shared with OfflineActivity, which holds the entries for
				// every ticked row.
				OfflineActivity.zeroitemobj.put(newobject);
			
		}
		else
		{
				// Unticking removes every entry whose itemid matches the row's key, ignoring case.
				int arrayLength = OfflineActivity.zeroitemobj.length();
				JSONObject item;
				String[] arrayArgpn=itemname[(Integer) buttonView.getTag()].split(":");
				// A row added to the cart went in under its itemid, the third "@" field.
				if (manufactureNumber[(Integer) buttonView.getTag()].contains("added to cart")) {
					// Replacing the split name with a one-element array sends the loop below down
					// its arrayArgpn[0] branch.
					arrayArgpn = new String[]{manufactureNumber[(Integer) buttonView.getTag()].split("@")[2]};
				}
				// From the end down, so a removal shifts no entry that is still to be checked.
				for(int i=arrayLength-1;i>=0;i--)
				{
					try
					{
						item=OfflineActivity.zeroitemobj.getJSONObject(i);
						// Two or more parts means the name had a ":", so the text after it is the
						// key, as when the entry was added.
						if(arrayArgpn.length>1)
						{
							if(item.getString("itemid").equalsIgnoreCase(arrayArgpn[1]))
							{
								OfflineActivity.zeroitemobj.remove(i);
							}
						}
						else
						{
							if(item.getString("itemid").equalsIgnoreCase(arrayArgpn[0]))
							{
								OfflineActivity.zeroitemobj.remove(i);
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
		}
	}
};
 /**
  * Downloads the last of the given URLs as a bitmap and stores it in downloadedImage on the UI thread.
  */
 private class GetImageTask extends AsyncTask<String, Void, Bitmap> 
 {
	  @Override
	  protected Bitmap doInBackground(String... urls) 
	  {
		  Bitmap map = null;
		  // Each URL is downloaded in turn, but only the bitmap from the last one is returned.
		  for (String url : urls)
		  {
			  map = downloadImage(url);
		  }
		  return map;
	  }

	  // Sets the Bitmap returned by doInBackground
	  @Override
	  protected void onPostExecute(Bitmap result) 
	  {
		  // Runs on the UI thread after doInBackground, so the field is set only after the
		  // download ends.
		  downloadedImage=	result;  
	  }

	  // Creates Bitmap from InputStream and returns it
	  private Bitmap downloadImage(String url) 
	  {
		  Bitmap bitmap = null;
		  InputStream stream = null;
		  BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		  // A sample size of 1 decodes the image at full resolution.
		  bmOptions.inSampleSize = 1;

		  try 
		  {
			  stream = getHttpConnection(url);
			  bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
			  if (stream != null)
			  {
				  stream.close();
			  }
		  } 
		  catch (IOException e1) 
		  {
			  e1.printStackTrace();
		  }
		  return bitmap;                
	  }

	  // Makes HttpURLConnection and returns InputStream
	  private InputStream getHttpConnection(String urlString)  
	  throws IOException 
	  {
		  InputStream stream = null;
		  URL url = new URL(urlString);
		  URLConnection connection = url.openConnection();

		  try 
		  {
			  HttpURLConnection httpConnection = (HttpURLConnection) connection;
			  httpConnection.setRequestMethod("GET");
			  httpConnection.connect();

			  // Only an HTTP 200 response yields a stream; any other code or a connection error
			  // leaves the result null.
			  if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			  {
				   stream = httpConnection.getInputStream();
			   }
		  }
		  catch (Exception ex) 
		  {
			  ex.printStackTrace();
		  }
		  return stream;
	  }
	}

}
