/*
 * Two-string holder whose fields are public and also wrapped by accessors, so direct field writes
 * and setter calls change the same value.
 */
package tv.priratix.app.entity;

public class MifenType {
	public String mifenparam1;
	public String mifenparam2;

	/**
	 * 影视类型
	 */
	public String getMifenparam1() {
		return mifenparam1;
	}

	public void setMifenparam1(String mifenparam1) {
		this.mifenparam1 = mifenparam1;
	}

	/**
	 * 选择影视类型后的列表
	 */
	public String getMifenparam2() {
		return mifenparam2;
	}

	public void setMifenparam2(String mifenparam2) {
		this.mifenparam2 = mifenparam2;
	}

}
