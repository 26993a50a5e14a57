package com.veltetec.bpssupplygroup;

/*Model class holding an id and a value*/

class fpvalues {
	/**
	 * Plain holder for an id and a value; the no-argument constructor leaves _id at 0 and value
	 * null.
	 */
	int _id;
	String value;
	public fpvalues(){
		
	}
	public fpvalues(int id,String value){
		this._id=id;
		this.value=value;
	}
}
