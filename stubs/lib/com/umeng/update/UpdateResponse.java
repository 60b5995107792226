// Stand-in for Umeng update (com.umeng.update): only the members this project calls.
package com.umeng.update;

public class UpdateResponse {

	/** Download URL of the new APK. */
	public String path;
	public String updateLog;
	public String version;

	public UpdateResponse() {
	}
}
