/*
 * Carries one shop item's key and its display names, one private field per language code, each
 * exposed by a getter only. No constructor or setter assigns them, so a field stays null unless
 * set reflectively, and its getter then returns null.
 */
package midatix.github.com.base_libs.bean;

/**
 * One entry of shop_language.json: the key of a shop item and its display name in each language.
 */
public class LanguageBean extends ShopBean {
    /**
     * Matches this entry to a shop item; every language field below is one name for that same
     * item.
     */
    private String key;
    private String en;
    private String ar;
    private String az;
    private String bg;
    private String cn;
    private String hk;
    private String hr;
    private String cz;
    private String da;
    private String nl;
    private String fr;
    private String de;
    private String gr;
    private String in;
    private String hu;
    /**
     * Like its neighbours this holds a display name under the language code id, not an identifier
     * of the entry; the entry is identified by key.
     */
    private String id;
    private String it;
    private String jp;
    private String kr;
    private String my;
    private String ir;
    private String pl;
    private String pt;
    private String ro;
    private String ru;
    private String rs;
    private String sk;
    private String es;
    private String se;
    private String th;
    private String tr;

    public String getKey() {
        return key;
    }

    public String getEn() {
        return en;
    }

    public String getAr() {
        return ar;
    }

    public String getAz() {
        return az;
    }

    public String getBg() {
        return bg;
    }

    public String getCn() {
        return cn;
    }

    public String getHk() {
        return hk;
    }

    public String getHr() {
        return hr;
    }

    public String getCz() {
        return cz;
    }

    /**
     * Spelled getDA rather than getDa, unlike the other getters, so callers and any getter-name
     * based lookup must use this exact name.
     */
    public String getDA() {
        return da;
    }

    public String getNl() {
        return nl;
    }

    public String getFr() {
        return fr;
    }

    public String getDe() {
        return de;
    }

    public String getGr() {
        return gr;
    }

    public String getIn() {
        return in;
    }

    public String getHu() {
        return hu;
    }

    /**
     * Returns the name stored under id, not the entry's identifier, which getKey gives.
     */
    public String getId() {
        return id;
    }

    public String getIt() {
        return it;
    }

    public String getJp() {
        return jp;
    }

    public String getKr() {
        return kr;
    }

    public String getMy() {
        return my;
    }

    public String getIr() {
        return ir;
    }

    public String getPl() {
        return pl;
    }

    public String getPt() {
        return pt;
    }

    public String getRo() {
        return ro;
    }

    public String getRu() {
        return ru;
    }

    public String getRs() {
        return rs;
    }

    public String getSk() {
        return sk;
    }

    public String getEs() {
        return es;
    }

    public String getSe() {
        return se;
    }

    public String getTh() {
        return th;
    }

    public String getTr() {
        return tr;
    }
}
