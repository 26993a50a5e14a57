/*
 * Application subclass that stores itself in a static field in onCreate so getInstance can reach
 * it from anywhere in the process, and holds app-wide state: one string value and a list of
 * searched Product objects. The list grows through pusharray and pushitem, is searched by
 * searchobj, which compares partNumber ignoring case, and is emptied by cleararray.
 */
package com.veltetec.bpssupplygroup;

import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;

public class alerthelper extends Application {
    private static alerthelper mInstance;
    private String someVariable;
    private ArrayList<Product> searchedItems = new ArrayList<Product>();
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null until the Application's onCreate has run.
     */
    public static synchronized alerthelper getInstance() {
        return mInstance;
    }

    /**
     * Stores the listener in a static field of imageLoad rather than on this object.
     */
    public void setConnectivityListener(imageLoad.ConnectivityReceiverListener listener) {
        imageLoad.connectivityReceiverListener = listener;
    }

    public String getSomeVariable() {
        return someVariable;
    }

    public void setSomeVariable(String someVariable) {
        this.someVariable = someVariable;
    }
    public void pusharray(ArrayList ITEMS)
    {
        searchedItems.addAll(ITEMS);
    }
    /**
     * Returns the live list itself, so changes made by a caller alter the stored searches.
     */
    public  ArrayList<Product> getItem()
    {
        return (searchedItems);
    }
    public void pushitem(Product item)
    {
        searchedItems.add(item);
    }
    /**
     * Walks the list in insertion order and stops at the first Product whose partNumber equals the
     * argument's ignoring case, e.g. "ab12" matches "AB12".
     */
    public boolean searchobj(Product item)
    {
        boolean found=false;

        Iterator<Product> iterator = searchedItems.iterator();

        // Iterate the searched products
        while (iterator.hasNext()) {
            Product obj = iterator.next();
            if (item.partNumber.equalsIgnoreCase(obj.partNumber))
            {
                found=true;
                break;
            }
        }
        return found;
    }
    public void cleararray()
    {
        searchedItems.clear();
    }
}
