/*
 * Holds one saved collage editing state in public mutable fields. It covers source image URIs,
 * template and scale choices, slider progress values, frame selection, filter, random background
 * settings, the background source and sticker lists. toString prints the scalar fields and uriList
 * only.
 */
package mobi.alriro.common.activity;

import midatix.github.com.base_libs.Utils.GPUFilterType;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.bean.SourceHolder;
import mobi.alriro.common.bean.TextItem;

public class HistoryDataBean {
    public  ArrayList<String> uriList;
    public  int scalepos;
    public  int templateNumber;
    public  int marginProgress;
    public  int roundProgress;
    public  int paddingProgress;
    public  int framePageIndex;
    public  int framePosition;
    public  float scaleW;
    public  float scaleH;
    public int MaxShowHeight;
    public int MaxShowWidth;
    /**
     * Starts as NOFILTER so an unset state means no filter rather than null.
     */
    public GPUFilterType gpuFilterType= GPUFilterType.NOFILTER;
    public String randomBgFilePath;
    /**
     * Colour channels are stored as separate ints in the order red, blue, green.
     */
    public int randomBgColorRed;
    public  int randomBgColorBlue;
    public int randomBgColorGreen;
    public int randomLayout;
    public int randomBgItemIndex;
    public int randomBgPageIndex;
    public int randomBgAlpha;
    /**
     * Defaults to -1, unlike the other ints which default to 0.
     */
    public int randomBgSize=-1;
    public int randomBgRotate;
    public float randomBgMargin;
    public SourceHolder backBg;
    public List<TextItem> historyStickeBean;
    /**
     * Element type is Object, so readers must cast entries themselves.
     */
    public List<Object> historyTextStickeBean;


    /**
     * Omits backBg, historyStickeBean and historyTextStickeBean from the output.
     */
    @Override
    public String toString() {
        return "HistoryDataBean{" +
                "uriList=" + uriList +
                ", scalepos=" + scalepos +
                ", templateNumber=" + templateNumber +
                ", marginProgress=" + marginProgress +
                ", roundProgress=" + roundProgress +
                ", paddingProgress=" + paddingProgress +
                ", framePageIndex=" + framePageIndex +
                ", framePosition=" + framePosition +
                ", scaleW=" + scaleW +
                ", scaleH=" + scaleH +
                ", MaxShowHeight=" + MaxShowHeight +
                ", MaxShowWidth=" + MaxShowWidth +
                ", gpuFilterType=" + gpuFilterType +
                ", randomBgFilePath='" + randomBgFilePath + '\'' +
                ", randomBgColorRed=" + randomBgColorRed +
                ", randomBgColorBlue=" + randomBgColorBlue +
                ", randomBgColorGreen=" + randomBgColorGreen +
                ", randomLayout=" + randomLayout +
                ", randomBgItemIndex=" + randomBgItemIndex +
                ", randomBgPageIndex=" + randomBgPageIndex +
                ", randomBgAlpha=" + randomBgAlpha +
                ", randomBgSize=" + randomBgSize +
                ", randomBgRotate=" + randomBgRotate +
                ", randomBgMargin=" + randomBgMargin +
                '}';
    }
}
