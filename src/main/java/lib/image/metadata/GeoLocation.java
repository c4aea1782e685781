package lib.image.metadata;

import java.math.BigDecimal;

/** 位置情報を提供するクラス */
public class GeoLocation {

    private double latitude;
    private double longitude;

    private String latitudeText;
    private String longitudeText;

    /**
     * コンストラクタ
     * @param latitude 緯度
     * @param longitude 経度
     * @param latitudeText 緯度の記述文字列
     * @param longitudeText 経度の記述文字列
     */
    public GeoLocation(double latitude, double longitude, String latitudeText, String longitudeText) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeText = latitudeText;
        this.longitudeText = longitudeText;
    }

    /**
     * 緯度の記述文字列の取得
     * @return String 
     */
    public String getLatitudeText() {

        return this.latitudeText;
    }

    /**
     * 経度の記述文字列の取得
     * @return String 
     */
    public String getLongitudeText() {

        return this.longitudeText;
    }

    /**
     * GeoURI の取得
     * @return String 
     */
    public String toGeoUri() {

        // The numbers are Double.toString's digits in plain form, so 35.5 and 139.0 give
        // geo:35.5,139.0, and 1.0E-4 gives 0.00010 rather than the exponent form.
        return "geo:" + BigDecimal.valueOf(latitude).toPlainString() + ","
                + BigDecimal.valueOf(longitude).toPlainString();
    }
}
