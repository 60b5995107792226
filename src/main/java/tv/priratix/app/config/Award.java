/*
 * Serializable record of one prize as Gson reads it, with counts such as number, surplus, cycle
 * and hitRate and start and end times, all Integer so absent values stay null.
 */
package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Award implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose public String id;
	@Expose public String name;
	@Expose public String location;
	@Expose public Integer endTime;
	@Expose public Integer status;
	@Expose public Integer number;
	@Expose public Integer surplus;
	@Expose public String creater;
	@Expose public Integer startTime;
	@Expose public Integer cycle;
	@Expose public Integer hitRate;
	@Override
	public String toString() {
		// Prints the fields in a different order from their declaration.
		return "Award [id=" + id + ", name=" + name + ", status=" + status
				+ ", number=" + number + ", surplus=" + surplus + ", creater="
				+ creater + ", startTime=" + startTime + ", cycle=" + cycle
				+ ", hitRate=" + hitRate + ", endTime=" + endTime
				+ ", location=" + location + "]";
	}
	
}
