/*
 * Data holder for one product row: the long constructor stores each catalogue field as text plus
 * the box flag that ListAdapter's checkboxes toggle. The JSON constructor instead keeps only a
 * copy of the given object in Resultjson, made by reparsing its string form, and leaves every
 * other field at its default.
 */
package com.veltetec.bpssupplygroup;

import org.json.JSONException;
import org.json.JSONObject;

public class Product {
    String manufacturerPartNumber;
    String name;
    String partNumber;
    String image;
    /**
     * Whether the product is selected; ListAdapter's getBox collects the products with this set to
     * true.
     */
    boolean box;

    String Manufacturername;
    String itemId;
    String minOrderQty;
    String productName;
    String brandName;
    String price;
    String Availability;
    String Upc;
    String orderinterval;
    String unitPrice;
    String itemPriceId;
    String uom;

    JSONObject Resultjson;


    Product(String brandName,String name, String productName,String partNumber, String image, boolean box,
            String manufacturerPartNumber,
            String Manufacturername, String itemId, String minOrderQty, String price, String Availability, String Upc, String orderinterval, String unitPrice, String itemPriceId, String uom) {
        this.name = name;
        this.partNumber = partNumber;
        this.image = image;
        this.box = box;
        this.manufacturerPartNumber = manufacturerPartNumber;
        this.Manufacturername = Manufacturername;
        this.itemId = itemId;
        this.minOrderQty = minOrderQty;
        this.productName = productName;
        this.brandName = brandName;
        this.price = price;
        this.Availability = Availability;
        this.Upc = Upc;
        this.orderinterval = orderinterval;
        this.unitPrice = unitPrice;
        this.itemPriceId = itemPriceId;
        this.uom = uom;


    }

    Product(JSONObject json) {
        try {
            this.Resultjson=new JSONObject(String.valueOf(json));

        } catch (JSONException e) {
            // A parse failure is only printed, leaving Resultjson null.
            e.printStackTrace();
        }
    }

}
