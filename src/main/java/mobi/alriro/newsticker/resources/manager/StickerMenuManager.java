/*
 * Builds the fixed, ordered list of category banners for the sticker menu, each a BannerRes
 * carrying the StickerTypeEnum it opens. The constructor creates every entry from an asset image.
 * The history banner comes first, but only when requested and when the history store holds at
 * least one sticker. The DIY banner follows when requested, then the fixed categories in code
 * order. Count and positional lookup read that list.
 */
package mobi.alriro.newsticker.resources.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseImageRes;
import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.newsticker.resources.res.BannerRes;
import midatix.github.com.base_libs.sticker2.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerMenuManager implements WBManager {

	private List<BaseImageRes> resList;

	public StickerMenuManager(Context context, boolean haveDiy, boolean haveHis) {
		resList = new ArrayList<BaseImageRes>();
		// History is read on every construction, even when haveHis is false.
		List<StickerRes> list = StickerHistory.getInstance(context)
				.getStickerResHistory();

		if (haveHis) {
			if (list != null && list.size() > 0) {
				// Inserting at index 0 puts history ahead of every other banner; the list is still
				// empty at this point, so it lands first either way.
				resList.add(0, initAesstsItem(context, "banner_history",
						"banner/img_recent.jpg", StickerTypeEnum.HISTORY));
			}
		}

		if (haveDiy) {
			resList.add(initAesstsItem(context, "banner_diy",
					"banner/img_diy.jpg", StickerTypeEnum.DIY));
		}
		resList.add(initAesstsItem(context, "banner_5",
				"banner/img_emoji.jpg", StickerTypeEnum.EMOJI));
		resList.add(initAesstsItem(context, "banner_funnyface",
				"banner/img_doodles.jpg", StickerTypeEnum.FUNNYFACE));

		// Banner names are not unique: banner_27 labels STRANGE, LIFE and ROUND, so the name alone
		// does not tell these entries apart.
		resList.add(initAesstsItem(context, "banner_27",
				"banner/img_strange.jpg", StickerTypeEnum.STRANGE));

		resList.add(initAesstsItem(context, "banner_27",
				"banner/img_life.jpg", StickerTypeEnum.LIFE));
		resList.add(initAesstsItem(context, "banner_24",
				"banner/img_girl.jpg", StickerTypeEnum.GIRL));

		// Reuses the doodles image already given to the FUNNYFACE banner.
		resList.add(initAesstsItem(context, "banner_26",
				"banner/img_doodles.jpg", StickerTypeEnum.DOODLES));
		resList.add(initAesstsItem(context, "banner_14",
				"banner/img_snap.jpg", StickerTypeEnum.SNAP));
		
		resList.add(initAesstsItem(context, "banner_25",
				"banner/img_yummy.jpg", StickerTypeEnum.YUMMY));
		
		resList.add(initAesstsItem(context, "banner_3",
				"banner/img_cute.jpg", StickerTypeEnum.CUTE));

		resList.add(initAesstsItem(context, "banner_6",
				"banner/img_fresh.jpg", StickerTypeEnum.FRESH));

		resList.add(initAesstsItem(context, "banner_13",
				"banner/img_queen.jpg", StickerTypeEnum.QUEEN));

		resList.add(initAesstsItem(context, "banner_9",
				"banner/img_golden.jpg", StickerTypeEnum.GOLDEN));

		resList.add(initAesstsItem(context, "banner_27",
				"banner/img_round.jpg", StickerTypeEnum.ROUND));

		resList.add(initAesstsItem(context, "banner_11",
				"banner/img_makeup.jpg", StickerTypeEnum.MAKEUP));

		resList.add(initAesstsItem(context, "banner_15",
				"banner/img_sticky.jpg", StickerTypeEnum.STICKY));

		resList.add(initAesstsItem(context, "banner_7",
				"banner/img_giddy.jpg", StickerTypeEnum.GIDDY));
		
		resList.add(initAesstsItem(context, "banner_1",
				"banner/img_amoji.jpg", StickerTypeEnum.AMOJI));
		
		resList.add(initAesstsItem(context, "banner_21",
				"banner/img_text.jpg", StickerTypeEnum.TEXT));

		resList.add(initAesstsItem(context, "banner_2",
				"banner/img_cartoon.jpg", StickerTypeEnum.CARTOON));
	}

	/**
	 * Each banner uses one asset path for both icon and image and is marked as an asset for both;
	 * the enum tells the caller which category to load.
	 */
	private BannerRes initAesstsItem(Context context, String name,
			String iconPath, StickerTypeEnum typeEnum) {
		BannerRes res = new BannerRes();
		res.setContext(context);
		res.setImageType(BaseRes.ResType.ASSERT);
		res.setType(BaseRes.ResType.ASSERT);
		res.setImageFileName(iconPath);
		res.setIconFileName(iconPath);
		res.setName(name);
		res.setTypeEnum(typeEnum);
		return res;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public BaseRes getRes(int pos) {
		// Indexes follow insertion order, so index 0 is history when that banner was added,
		// otherwise DIY if requested, otherwise EMOJI.
		return resList.get(pos);
	}

	@Override
	public BaseRes getRes(String name) {

		return null;
	}

	@Override
	public boolean isRes(String name) {

		return false;
	}

}
