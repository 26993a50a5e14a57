/*
 * Holds the shop's URL strings and display values as package-private instance fields, built when
 * an instance is created. The base address comes from the system property cimmurl.shop with a
 * built-in default, and most page and action URLs are that base followed by a path.
 */
package com.veltetec.bpssupplygroup;

public class cimmurl {
    /**
     * The default applies when the property is unset; the base ends in "/" so the paths below
     * attach directly.
     */
    String CimmUrl=System.getProperty("cimmurl.shop", "https://www.supplyshop.example/");
    String loginurl=CimmUrl+"doLogin.action";
    String loginpage=CimmUrl+"Login";
    String logoff=CimmUrl+"doLogOff.action";
    String savedcart=CimmUrl+"SavedGroups/Cart";
    String title="Sample Supply Shop";
    String cart=CimmUrl+"Cart";
    String location=CimmUrl+"Locations";
    String packageName="com.veltetec.bpssupplygroup";
    /**
     * Ends with "date=" so a date value is appended by whoever builds the request.
     */
    String CartUrl=CimmUrl+"QuickOrderPadPage.action?processType='Combine'&reqType=OFFLINECART&date=";
    String photoEnquiryurl = "https://testtemplate.storefront.example/MobileAppMultiPartMail.slt";
    String profilelink=CimmUrl+"EditContactInfo";
    String Noimageurl=CimmUrl+"/ASSETS/IMAGES/ITEMS/LIST_DISPLAY/NoImage.png";
    String carturl2=CimmUrl+"addToCartV2Page.action?reqType=OFFLINECART";
    String imageurl=CimmUrl+"/ASSETS/IMAGES/ITEMS/DETAIL_PAGE/";
    String searchurl=CimmUrl+"search.action?keyWord=";
    /**
     * Ends with "id=" so an app id is appended to form a store listing address.
     */
    String storeurl=System.getProperty("cimmurl.store", "https://play.google.com/store/apps/details?id=");
    String visionurl=System.getProperty("cimmurl.vision", "https://vision.googleapis.com/v1/images:annotate");
}
