// Stand-in for Umeng update (com.umeng.update): only the members this project calls.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus 0: an update is available (Umeng's UpdateStatus.Yes); 1: none (No). */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
