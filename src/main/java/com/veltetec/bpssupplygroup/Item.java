/*
 * Plain holder for an item's id, MPN and quantity, with quantity kept as text. The two-argument
 * constructor leaves _id at 0 until setID is called.
 */
package com.veltetec.bpssupplygroup;

public class Item {
    int _id;
    String _MPN;
    /**
     * Stored as a String, so no numeric check happens here.
     */
    String _QTY;

    // Empty constructor
    public Item(){

    }
    // constructor
    public Item(int id, String MPN, String QTY){
        this._id = id;
        this._MPN = MPN;
        this._QTY = QTY;
    }

    // constructor
    public Item(String MPN, String QTY){
        this._MPN = MPN;
        this._QTY = QTY;
    }
    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting MPN
    public String getMpn(){
        return this._MPN;
    }

    // setting MPN
    public void setMpn(String MPN){
        this._MPN = MPN;
    }

    // getting quantity
    public String getQty(){
        return this._QTY;
    }

    // setting quantity
    public void setQty(String QTY){
        this._QTY = QTY;
    }
}
