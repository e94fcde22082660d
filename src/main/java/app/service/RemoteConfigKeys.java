/*
 * Field names expected in the remote config JSON. RemoteConfig reuses the same strings as
 * preference keys in the "remote_config" store, so each value is stored under the name it arrived
 * with.
 */
package app.service;

public class RemoteConfigKeys {

    public static String shopVersion = "shop_version";
    public static String shopVersionDownName = "shop_version_down_name";
    public static String frameVersion = "frame_version";
    public static String frameVersionDownName = "frame_version_down_name";
    public static String singleSticker = "single_sticker";
    public static String singleStickerItem = "single_sticker_item";
    /**
     * RemoteConfig.updateHolidayPro reads this group; when the collagemaker keys are present, they
     * override the generic URL and display window.
     */
    public static String holidayPro = "holiday_pro";
    public static String holidayProStartKey = "holiday_pro_start";
    public static String holidayProEndKey = "holiday_pro_end";
    public static String holidayProTime = "holiday_pro_time";
    public static String holidayProUrlKey = "holiday_pro_url";
    public static String holidayProName = "holiday_pro_name";
    public static String holidayProUrlSpecialKey = "holiday_pro_url_special";
    public static String holidayCountrySpecial = "holiday_country_special";
    public static String collagemakerHolidayProStart = "collagemaker_holiday_pro_start";
    public static String collagemakerHolidayProEnd = "collagemaker_holiday_pro_end";
    public static String collagemakerHolidayProUrl = "collagemaker_holiday_pro_url";

}
