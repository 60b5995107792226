/*
 * Serializable record of one winner entry as Gson reads it: a code, name, integer location, code
 * image and description; toString prints all five.
 */
package tv.priratix.app.config;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Lucker implements Serializable{
	private static final long serialVersionUID = 2L;
	@Expose public String code;
	@Expose public String name;
	@Expose public Integer location;
	@Expose public String codeImage;
	@Expose public String description;
	@Override
	public String toString() {
		return "Lucker [code=" + code + ", name=" + name
				+ ", location=" + location + ", codeImage=" + codeImage
				+ ", description=" + description + "]";
	}
	
}
