/*
 * Records payment and item events through the inherited getLog and logIgnoreException. pay logs
 * under "#PAY" with money, coin and source; buy and use log under "#PROPS" with item, number and
 * price, all at level "warn".
 */
package com.obbemex.android.logsdk;

import com.obbemex.android.logsdk.sup.TvLogHelper;
import com.obbemex.android.logsdk.util.TvLogWriter;

public class PayLogger extends TvLogHelper {
	static TvLogWriter logWriter = new TvLogWriter();
	
	private static void before() {
	}
	
	private static void after() {
	}
	
	public static void pay(int money, int coin, int source) {
		before();
		logIgnoreException(getLog("#PAY", "pay", "warn", money, coin, source));
		after();
	}
	
	public static void buy(String item, int number, int price) {
		before();
		logIgnoreException(getLog("#PROPS", "buy", "warn", item, number, price));
		after();
	}
	
	public static void use(String item, int number, int price) {
		before();
		logIgnoreException(getLog("#PROPS", "use", "warn", item, number, price));
		after();
	}
}
