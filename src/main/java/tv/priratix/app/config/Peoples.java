/*
 * Serializable record of one winner row as Gson reads it: id, phone number, time and prize name,
 * all strings; toString labels it People.
 */
package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Peoples implements Serializable {
	private static final long serialVersionUID = 4L;
	@Expose public String id;
	@Expose public String tel;
	@Expose public String time;
	@Expose public String prizeName;
	@Override
	public String toString() {
		return "People [id=" + id + ", tel=" + tel + ", time=" + time
				+ ", prizeName=" + prizeName + "]";
	}

	


	
}
