package com.veltetec.bpssupplygroup;

/* Holds the item id and quantity of a product*/
public class newproductinfo {
	/**
	 * Both fields are strings and stay null until assigned.
	 */
	String itemid;
	String qty;
}
