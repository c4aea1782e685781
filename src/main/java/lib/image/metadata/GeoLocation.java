package lib.image.metadata;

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

        // The numbers use Double.toString, so 35.5 and 139.0 give geo:35.5,139.0. Magnitudes below
        // 0.001 switch to exponent form, such as 1.0E-4.
        return "geo:" + latitude + "," + longitude;
    }
}
