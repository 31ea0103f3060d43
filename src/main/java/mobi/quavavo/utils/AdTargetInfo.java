/*
 * Carries optional ad targeting data (age, gender and free-form string extras) through plain
 * getters and setters with no validation.
 */
package mobi.quavavo.utils;

import java.util.HashMap;
import java.util.Map;

import mobi.quavavo.ad.Gender;

/**
 * Holds extra targeting information.
 */
public final class AdTargetInfo {
	private Integer age;
	private Gender gender;
	private Map extras;

	/**
	 * Defaults are gender OTHER, age 0 and an empty map, so the getters return non-null values
	 * unless a setter is given null.
	 */
	public AdTargetInfo() {
		this.gender = Gender.OTHER;
		this.age = 0;
		this.extras = new HashMap();
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Gender getGender() {
		return this.gender;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getAge() {
		return this.age;
	}

	public void putExtra(String key, String value) {
		this.extras.put(key, value);
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers show up here.
	 */
	public Map getExtras() {
		return this.extras;
	}
}
