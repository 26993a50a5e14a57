/*
 * Plain holder for a stored login: an integer id plus a user name and password, with constructors
 * setting none, both strings, or all three.
 */
package com.veltetec.bpssupplygroup;

public class loginCredentials {
	int _id;
	String userName;
	String passWord;
	public loginCredentials(){
		
	}
	public loginCredentials(String _userName,String _passWord){
		this.userName=_userName;
		this.passWord=_passWord;
	}
	public loginCredentials(int _id,String _userName,String _passWord){
		this._id=_id;
		this.userName=_userName;
		this.passWord=_passWord;
	}
}
