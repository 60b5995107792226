// Stand-in for xUtils 2 (com.lidroid.xutils): only the members this project calls.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}
