package mobi.alriro.squarequick.resource.res;

import midatix.github.com.base_libs.res.BaseRes;

/** A share target entry: its icon drawable and the app it shares to. */
public class ShareRes extends BaseRes {

    public enum ShareType {
        MORE, INS, WHATSAPP, FACEBOOK, MESSAGE, SNAPCAHT, TWITTER, MAIL
    }

    private ShareType shareType;

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public int getIconID() {
        return getIconId();
    }

    public void setIconID(int id) {
        setIconId(id);
    }
}
