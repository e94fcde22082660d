/*
 * Builds and holds, in one static list, the pattern entries offered for collage backgrounds; each
 * entry wraps a banner plus the list of PatternBean values that the banner's icon name maps to.
 * loadPatterns fills the list in three steps: two fixed local entries first, then every shown
 * banner from BaseCollageActivity.patternList, then the banners named in a configured sort string,
 * each moved or inserted at position 2 by updateItem. createItem builds each entry and calls
 * buildPatterns to turn the icon name into a fixed-length bean list. getPatterns loads the list on
 * first use and returns that same shared list on later calls.
 */
package mobi.alriro.pattern;

import android.content.Context;

import midatix.github.com.base_libs.Utils.AppHelper;
import midatix.github.com.base_libs.Utils.ConfigReader;
import midatix.github.com.base_libs.activity.BaseCollageActivity;
import midatix.github.com.base_libs.bean.LocalStickerBean;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.filter.BgFilter;
import com.util.log.LogUtil;
import mobi.alriro.pattern.bean.PatternBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All state is static, so every caller in the process reads and changes the same items list, and
 * no method here synchronises access to it.
 */
public class PatternList {
	
	/**
	 * Null until loadPatterns assigns it. After loading, position 0 holds the entry for the banner
	 * with an empty icon and position 1 the "foto" entry. updateItem inserts at position 2, so the
	 * list must hold at least two entries. Every element is created by createItem, which is why
	 * updateItem can cast each one to BgImageRes.
	 */
	public static List<BaseImageRes> items;
	
	/**
	 * Maps an icon name to a newly built list of PatternBean values, each built from that name, a
	 * second string and the given folder. Matching uses exact, case-sensitive equals against
	 * twelve known names. Entries of one branch share name and folder, so an entry's position in
	 * the list is the only thing telling apart entries that carry the same second string.
	 */
	public static List<PatternBean> buildPatterns(String stickerPath_name, String folder){
		// An empty name returns null, as does any unknown name at the end. A null name throws
		// NullPointerException from equals before any branch is tried.
		if(stickerPath_name.equals("")){
			return null;
		}else if(stickerPath_name.equals("foto")){
			// Twenty entries, each with an empty second argument.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			ps.add(new PatternBean("pattern_foto","",folder));
			return ps;
		}else if(stickerPath_name.equals("golden")){
			// Seventeen entries; the six at positions 1, 4, 5, 6, 12 and 14 (counting from 0)
			// carry a '#'-prefixed hex string, and the rest pass an empty string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","#FFCAC9",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","#ACFFF8",folder));
			ps.add(new PatternBean("golden","#FFCECE",folder));
			ps.add(new PatternBean("golden","#FFEDC3",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","#FFECBE",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","#FFCECE",folder));
			ps.add(new PatternBean("golden","",folder));
			ps.add(new PatternBean("golden","",folder));
			return ps;
		}else if(stickerPath_name.equals("love")){
			// Thirty entries; only positions 11 and 22 carry a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","#DBAC82",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","#FFEBAF",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			ps.add(new PatternBean("love","",folder));
			return ps;
		}else if(stickerPath_name.equals("happybirthday")){
			// Twenty-five entries; positions 10, 16 and 22 carry a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","#FFCABE",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","#FFBCE4",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","#CFEDFF",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			ps.add(new PatternBean("happybirthday","",folder));
			return ps;
		}else if(stickerPath_name.equals("school")){
			// Twenty-five entries; positions 0, 1 and 6 carry a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("school","#FFCA02",folder));
			ps.add(new PatternBean("school","#FFDA92",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","#FFCBE8",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			ps.add(new PatternBean("school","",folder));
			return ps;
		}else if(stickerPath_name.equals("halloween")){
			// Thirty entries, all with an empty second argument.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			ps.add(new PatternBean("halloween","",folder));
			return ps;
		}else if(stickerPath_name.equals("thanksgiving")){
			// Forty entries, the longest list here; only position 13 carries a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","#EADEB8",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			ps.add(new PatternBean("thanksgiving","",folder));
			return ps;
		}else if(stickerPath_name.equals("xmas")){
			// Thirty-five entries; only position 18 carries a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","#DCEDFF",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			ps.add(new PatternBean("xmas","",folder));
			return ps;
		}else if(stickerPath_name.equals("hometime")){
			// Twenty entries; positions 0, 6 and 12 carry a lower-case hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("hometime","#ffebb0",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","#ffca02",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","#ffaba1",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			ps.add(new PatternBean("hometime","",folder));
			return ps;
		}else if(stickerPath_name.equals("vaporwave")){
			// Twenty entries; only position 15 carries a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","#ffda00",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			ps.add(new PatternBean("vaporwave","",folder));
			return ps;
		}else if(stickerPath_name.equals("halloween2")){
			// Twenty entries; only position 5 carries a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","#ffae00",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			ps.add(new PatternBean("halloween2","",folder));
			return ps;
		}else if(stickerPath_name.equals("thanksgiving2")){
			// Twenty entries; positions 0, 8 and 14 carry a hex string.
			List<PatternBean> ps=new ArrayList<PatternBean>();
			ps.add(new PatternBean("thanksgiving2","#ffeedd",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","#ffead5",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","#ffdfad",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			ps.add(new PatternBean("thanksgiving2","",folder));
			return ps;
		}
		// Reached for any name outside the twelve above, so createItem stores null as the item
		// list for such a banner rather than an empty list.
		return null;
	}

	/**
	 * Both callers pass empty strings for colorPath_name and stickerPath, so every entry built
	 * here has empty image, icon and name fields. Its content comes only from the banner and the
	 * bean list derived from it.
	 */
	private static BgImageRes createItem(Context context, String colorPath_name,String stickerPath, NewBannerBean banner){
		BgImageRes it=new BgImageRes();
		it.setContext(context);
		// Image type and resource type are both set to ASSERT, so the entry is treated as an
		// asset-backed resource.
		it.setImageType(BaseRes.ResType.ASSERT);
		it.setType(BaseRes.ResType.ASSERT);
		it.setImageFileName(stickerPath);
		it.setIconFileName(stickerPath);
		it.setName(colorPath_name);
		it.setBanner(banner);
		// The banner's icon selects the buildPatterns branch, and its image type becomes the
		// folder of every bean in that branch. A null banner or null icon throws here.
		it.setItems(buildPatterns(banner.getIcon(),banner.getImgType()));
		return it;
	}
	
	/**
	 * Rebuilds the shared list from scratch and leaves it in this order: the empty-icon entry, the
	 * "foto" entry, every shown banner from patternList, then the sort-string banners, which end
	 * up moved to the front starting at position 2.
	 */
	public static void loadPatterns(Context context){
		
		// A fresh list replaces any earlier one, so entries added or moved by previous updateItem
		// calls are dropped.
		items=new ArrayList<BaseImageRes>();

		// Always lands at position 0; its empty icon makes buildPatterns return null for this
		// entry's items.
		NewBannerBean bean_self= new NewBannerBean();
		bean_self.setGroup("pattern");
		bean_self.setIcon("");
		bean_self.setOnline(false);
		bean_self.setLocal(true);
		bean_self.setBgIcon(R.drawable.img_pattern_diy_icon);
		addItem(context,bean_self);
		// Always lands at position 1 and is the only entry built from the "foto" branch unless
		// patternList also holds a banner with that icon.
		NewBannerBean bean_foto= new NewBannerBean();
		bean_foto.setGroup("pattern");
		bean_foto.setIcon("foto");
		bean_foto.setOnline(false);
		bean_foto.setLocal(true);
		bean_foto.setBgIcon(R.drawable.banner_foto);
		addItem(context,bean_foto);
		// Shown banners are appended in patternList order; banners whose isShow() is false are
		// skipped here.
		for(NewBannerBean bean:BaseCollageActivity.patternList){
			if(bean.isShow()){
				addItem(context, bean);
			}
		}
		// The sort setting is read through AppHelper.appContext rather than the context argument;
		// it is cast to String and falls back to an empty string when absent.
		String sortString = (String) ConfigReader.getValue(AppHelper.appContext, "Sort", "Sort_Pattern", "");
		// The setting is a comma-separated list of icon names, with no trimming, so a space after
		// a comma becomes part of the next name and that name then fails to match.
		String[] stringArray = sortString.split(",");

		// Collects, in sort-string order, every patternList banner whose icon equals a listed
		// name. This includes banners with isShow() false, which updateItem can then insert even
		// though the loop above skipped them.
		List<LocalStickerBean> stm_list=new ArrayList<>();
		for(int i=0;i<stringArray.length;i++){
			// A name that matches several banners adds one wrapper per match, and a name listed
			// twice is collected twice.
			for(int j=0;j<BaseCollageActivity.patternList.size();j++){
				if(BaseCollageActivity.patternList.get(j).getIcon().equals(stringArray[i])){
					LocalStickerBean sb=new LocalStickerBean();
					sb.setBean(BaseCollageActivity.patternList.get(j));
					sb.setIcon(stringArray[i]);
					// Logs each matched icon name as it is collected.
					LogUtil.log(""+sb.getIcon());
					stm_list.add(sb);
				}
			}
		}
		// Each call puts its banner at position 2, so the last name processed ends up first. For
		// example, sort string "a,b,c" over [self, foto, x, a, b, c] gives [self, foto, a, x, b,
		// c], then [self, foto, b, a, x, c], then [self, foto, c, b, a, x], which is the reverse
		// of the listed order.
		for (int i = 0; i < stm_list.size(); i++) {
			updateItem(context, stm_list.get(i).getBean());
		}
	}

	// Inserts a new banner at position 2, or moves an existing one there
	public static void updateItem(Context context,NewBannerBean banner){
		// Does nothing before the list exists, so calling this before loadPatterns or getPatterns
		// has no effect.
		if(items!=null){
			// A value of 0 marks "no match", so a banner whose icon matches the entry at position
			// 0 follows the insert path instead of the move path.
			int index = 0;
			// The scan does not stop at the first hit, so with duplicate icons the last matching
			// position wins and earlier duplicates stay where they are.
			for(int i=0; i<items.size(); i++){
				BgImageRes item= (BgImageRes) items.get(i);
				// Entries are compared by icon name only, not by banner identity. A null icon on a
				// stored banner throws here.
				if(item.getBanner().getIcon().equals(banner.getIcon())){
					// An existing banner that BgFilter classes as internal, foto or local is never
					// moved; the method returns at its first matching entry.
					if(BgFilter.isInternalBg(banner) || BgFilter.isFotoBg(banner) || BgFilter.isLocalBg(banner)){
						return;
					}
					index = i;
				}
			}
			// With no match, the same BgFilter checks block insertion; other banners get a new
			// entry at position 2. That needs at least two entries already present, or add throws
			// IndexOutOfBoundsException.
			if(index == 0){
				if(BgFilter.isInternalBg(banner) || BgFilter.isFotoBg(banner) || BgFilter.isLocalBg(banner)){
					return;
				}
				// The new entry is built the same way as in addItem, so its bean list comes from
				// buildPatterns on the banner's icon.
				items.add(2,createItem(context, "", "", banner));
			}else {
				// The existing entry object is kept and reused, so its bean list is not rebuilt.
				BaseImageRes item=items.get(index);
				int x=0;
				// Walks the list with a counter and removes through the iterator only the element
				// at position index, which has the same effect as removing by position. Example:
				// with six entries and a match at 4, the entry at 4 is removed, then reinserted at
				// 2, and the entries formerly at 2 and 3 shift to 3 and 4.
				for (Iterator<BaseImageRes> item2= items.iterator(); item2.hasNext();) {
					item2.next();
					if(x==index){
						item2.remove();
					}
					x++;
				}
				// Because index is at least 1 here, a match already at position 2 ends where it
				// started. A match at position 1 is moved to 2, and the entry that was at 2 shifts
				// up to 1.
				items.add(2, item);
			}
		}
	}
	
	/**
	 * Loads lazily on the first call only. Later calls return the same mutable list even if
	 * patternList has changed; call loadPatterns directly to rebuild it.
	 */
	public static List<BaseImageRes> getPatterns(Context context){
		if(items==null){
			loadPatterns(context);
		}
		return items;
	}
	
	/**
	 * Appends to the end of the list and needs items to have been assigned already, which
	 * loadPatterns does before its first call here.
	 */
	private static void addItem(Context context,NewBannerBean banner){
		items.add(createItem(context, "", "",banner));
	}

}
