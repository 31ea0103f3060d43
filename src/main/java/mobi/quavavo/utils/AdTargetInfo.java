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
	 * Defaults are gender OTHER, age 0 and an empty extras map, so no field starts out null.
	 */
	public AdTargetInfo() {
		this.gender = Gender.OTHER;
		this.age = 0;
		this.extras = new HashMap();
	}

	public void setGender(Gender paramGender) {
		this.gender = paramGender;
	}

	public Gender getGender() {
		return this.gender;
	}

	public void setAge(Integer paramInteger) {
		this.age = paramInteger;
	}

	public Integer getAge() {
		return this.age;
	}

	/**
	 * A repeated key overwrites the earlier extra value.
	 */
	public void putExtra(String paramString1, String paramString2) {
		this.extras.put(paramString1, paramString2);
	}

	public Map getExtras() {
		return this.extras;
	}
}
