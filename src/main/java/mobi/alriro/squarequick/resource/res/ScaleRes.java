package mobi.alriro.squarequick.resource.res;

import mobi.alriro.lib.resource.WBRes;

public class ScaleRes extends WBRes {



    /**
     * Same order as the list built in ScaleEditResManager.
     */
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
