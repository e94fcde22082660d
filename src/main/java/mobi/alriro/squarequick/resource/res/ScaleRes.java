/*
 * A resource entry that adds one of six fixed aspect-ratio types to the base fields. The type is
 * public and can also be reached through its accessors.
 */
package mobi.alriro.squarequick.resource.res;

import midatix.github.com.base_libs.res.BaseRes;

public class ScaleRes extends BaseRes {



    public enum ScaleType{
        INS_11,INS_45,PINTEREST,COVER,TWITTER,YOUTUBE
    }
    public ScaleType scaleType;

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
