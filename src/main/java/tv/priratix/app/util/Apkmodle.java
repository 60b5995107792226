/*
 * Holds five public string fields (apname, apsize, downnum, upttip, myimg), each with a plain
 * getter and setter; no value is checked, so any field stays null until it is set.
 */
package tv.priratix.app.util;

public class Apkmodle {
	public String apname;
	public String apsize;
	public String downnum;
	public String upttip;
	public String myimg;

	public String getApname() {
		return apname;
	}

	public void setApname(String apname) {
		this.apname = apname;
	}

	public String getApsize() {
		return apsize;
	}

	public void setApsize(String apsize) {
		this.apsize = apsize;
	}

	public String getDownnum() {
		return downnum;
	}

	public void setDownnum(String downnum) {
		this.downnum = downnum;
	}

	public String getUpttip() {
		return upttip;
	}

	public void setUpttip(String upttip) {
		this.upttip = upttip;
	}

	public String getMyimg() {
		return myimg;
	}

	public void setMyimg(String myimg) {
		this.myimg = myimg;
	}

}
