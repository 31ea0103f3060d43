/*
 * Mutable ad request parameters that AdsUrlUtils turns into a query map. The defaults are an empty
 * app key and ads type, Gender.OTHER, age 0 and an empty extra map.
 */
package mobi.quavavo.ad;

import java.util.HashMap;
import java.util.Map;

public class AdsRequest {
    private String appKey = "";
    private Gender gender = Gender.OTHER;
    private Integer age = 0;
    private Map extParams = new HashMap();
    private String adsType = "";

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Gender getGender() {
        return gender;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * Adds one entry instead of replacing the map, and a repeated key overwrites the earlier
     * value.
     */
    public void setExtParams(String key, String value) {
        extParams.put(key, value);
    }

    /**
     * Returns the field itself, not a copy, so caller changes show up in every later URL built
     * from this request.
     */
    public Map getExtParams() {
        return extParams;
    }

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

}
