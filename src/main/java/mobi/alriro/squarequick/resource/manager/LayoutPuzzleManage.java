/*
 * Builds, once per process, a catalogue of collage layout templates grouped by how many photos
 * each layout holds, from one to nine. Every template is a PuzzleRes whose JSON asset is loaded in
 * the constructor, so the first call to getSingletManager pays for parsing all of them.
 * getPuzzleRess then picks a whole group by photo count. The generic WBManager lookups are stubs,
 * and getCount reports groups rather than templates.
 */
package mobi.alriro.squarequick.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.res.BaseRes;
import mobi.alriro.lib.resource.manager.WBManager;
import mobi.alriro.squarequick.resource.res.PuzzleRes;

public class LayoutPuzzleManage implements WBManager {

	/**
	 * Shared instance created lazily by getSingletManager; once set it lives for the rest of the
	 * process.
	 */
	private static LayoutPuzzleManage bManager;

	/**
	 * Holds the application context, because getSingletManager passes getApplicationContext() to
	 * the constructor.
	 */
	private Context context;

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so the
	 * context passed on later calls is ignored.
	 */
	public static LayoutPuzzleManage getSingletManager(Context context) {
		if (bManager == null) {
			bManager = new LayoutPuzzleManage(context.getApplicationContext());
		}
		return bManager;
	}

	/**
	 * Outer index i holds the templates for i + 1 photos, so the order of the group blocks in the
	 * constructor fixes this mapping; a new group must be appended in count order.
	 */
	private List<List<PuzzleRes>> puzzles;

	/**
	 * Fills the groups in photo-count order 1 to 9, and within a group adds entries in display
	 * order.
	 */
	private LayoutPuzzleManage(Context context) {
		this.context = context;
		puzzles = new ArrayList<List<PuzzleRes>>();
		{// 一张图片
			// Entry names follow list position, but the JSON file numbers do not: t_1_1 loads
			// template3.json and t_1_3 loads template1.json, so reordering means editing the pairs
			// together.
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_1_1",
					"model/templates/img_number_1/template3.json", 1));
			ress.add(iniItem(context, "t_1_2",
					"model/templates/img_number_1/template6.json", 1));
			ress.add(iniItem(context, "t_1_3",
					"model/templates/img_number_1/template1.json", 1));
			ress.add(iniItem(context, "t_1_4",
					"model/templates/img_number_1/template9.json", 1));
			ress.add(iniItem(context, "t_1_5",
					"model/templates/img_number_1/template5.json", 1));
			ress.add(iniItem(context, "t_1_6",
					"model/templates/img_number_1/template8.json", 1));
			ress.add(iniItem(context, "t_1_7",
					"model/templates/img_number_1/template4.json", 1));
			ress.add(iniItem(context, "t_1_8",
					"model/templates/img_number_1/template2.json", 1));
			// Becomes index 0, returned for photo counts 0 and 1.
			puzzles.add(ress);
		}

		{// 两张图片
			// The two-photo group has thirteen templates, more than any other group.
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_2_1",
					"model/templates/img_number_2/template3.json", 2));
			ress.add(iniItem(context, "t_2_2",
					"model/templates/img_number_2/template10.json", 2));
			ress.add(iniItem(context, "t_2_3",
					"model/templates/img_number_2/template1.json", 2));
			ress.add(iniItem(context, "t_2_4",
					"model/templates/img_number_2/template11.json", 2));
			ress.add(iniItem(context, "t_2_5",
					"model/templates/img_number_2/template6.json", 2));
			ress.add(iniItem(context, "t_2_6",
					"model/templates/img_number_2/template12.json", 2));
			ress.add(iniItem(context, "t_2_7",
					"model/templates/img_number_2/template4.json", 2));
			ress.add(iniItem(context, "t_2_8",
					"model/templates/img_number_2/template13.json", 2));
			ress.add(iniItem(context, "t_2_9",
					"model/templates/img_number_2/template9.json", 2));
			ress.add(iniItem(context, "t_2_10",
					"model/templates/img_number_2/template5.json", 2));
			ress.add(iniItem(context, "t_2_11",
					"model/templates/img_number_2/template8.json", 2));
			ress.add(iniItem(context, "t_2_12",
					"model/templates/img_number_2/template2.json", 2));
			ress.add(iniItem(context, "t_2_13",
					"model/templates/img_number_2/template7.json", 2));
			// Becomes index 1, returned by getPuzzleRess(2).
			puzzles.add(ress);
		}

		{// 三张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_3_1",
					"model/templates/img_number_3/template4.json", 3));
			ress.add(iniItem(context, "t_3_2",
					"model/templates/img_number_3/template3.json", 3));
			ress.add(iniItem(context, "t_3_3",
					"model/templates/img_number_3/template1.json", 3));
			ress.add(iniItem(context, "t_3_4",
					"model/templates/img_number_3/template5.json", 3));
			ress.add(iniItem(context, "t_3_5",
					"model/templates/img_number_3/template2.json", 3));
			ress.add(iniItem(context, "t_3_6",
					"model/templates/img_number_3/template6.json", 3));
			puzzles.add(ress);
		}
		{// 四张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_4_1",
					"model/templates/img_number_4/template1.json", 4));
			ress.add(iniItem(context, "t_4_2",
					"model/templates/img_number_4/template5.json", 4));
			ress.add(iniItem(context, "t_4_3",
					"model/templates/img_number_4/template2.json", 4));
			ress.add(iniItem(context, "t_4_4",
					"model/templates/img_number_4/template3.json", 4));
			ress.add(iniItem(context, "t_4_5",
					"model/templates/img_number_4/template4.json", 4));
			ress.add(iniItem(context, "t_4_6",
					"model/templates/img_number_4/template6.json", 4));
			ress.add(iniItem(context, "t_4_7",
					"model/templates/img_number_4/template7.json", 4));
			ress.add(iniItem(context, "t_4_8",
					"model/templates/img_number_4/template8.json", 4));
			puzzles.add(ress);
		}
		{// 五张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_5_1",
					"model/templates/img_number_5/template1.json", 5));
			ress.add(iniItem(context, "t_5_2",
					"model/templates/img_number_5/template2.json", 5));
			ress.add(iniItem(context, "t_5_3",
					"model/templates/img_number_5/template9.json", 5));
			ress.add(iniItem(context, "t_5_4",
					"model/templates/img_number_5/template10.json", 5));
			ress.add(iniItem(context, "t_5_5",
					"model/templates/img_number_5/template6.json", 5));
			ress.add(iniItem(context, "t_5_6",
					"model/templates/img_number_5/template8.json", 5));
			ress.add(iniItem(context, "t_5_7",
					"model/templates/img_number_5/template3.json", 5));
			ress.add(iniItem(context, "t_5_8",
					"model/templates/img_number_5/template4.json", 5));
			ress.add(iniItem(context, "t_5_9",
					"model/templates/img_number_5/template7.json", 5));
			ress.add(iniItem(context, "t_5_10",
					"model/templates/img_number_5/template5.json", 5));
			puzzles.add(ress);
		}
		{// 六张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_6_1",
					"model/templates/img_number_6/template1.json", 6));
			ress.add(iniItem(context, "t_6_2",
					"model/templates/img_number_6/template10.json", 6));
			ress.add(iniItem(context, "t_6_3",
					"model/templates/img_number_6/template8.json", 6));
			ress.add(iniItem(context, "t_6_4",
					"model/templates/img_number_6/template3.json", 6));
			ress.add(iniItem(context, "t_6_5",
					"model/templates/img_number_6/template7.json", 6));
			ress.add(iniItem(context, "t_6_6",
					"model/templates/img_number_6/template9.json", 6));
			ress.add(iniItem(context, "t_6_7",
					"model/templates/img_number_6/template2.json", 6));
			ress.add(iniItem(context, "t_6_8",
					"model/templates/img_number_6/template4.json", 6));
			ress.add(iniItem(context, "t_6_9",
					"model/templates/img_number_6/template5.json", 6));
			ress.add(iniItem(context, "t_6_10",
					"model/templates/img_number_6/template6.json", 6));
			puzzles.add(ress);
		}
		{// 七张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_7_1",
					"model/templates/img_number_7/template1.json", 7));
			ress.add(iniItem(context, "t_7_2",
					"model/templates/img_number_7/template2.json", 7));
			ress.add(iniItem(context, "t_7_3",
					"model/templates/img_number_7/template3.json", 7));
			ress.add(iniItem(context, "t_7_4",
					"model/templates/img_number_7/template4.json", 7));
			ress.add(iniItem(context, "t_7_5",
					"model/templates/img_number_7/template5.json", 7));
			ress.add(iniItem(context, "t_7_6",
					"model/templates/img_number_7/template6.json", 7));
			puzzles.add(ress);
		}
		{// 八张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_8_1",
					"model/templates/img_number_8/template1.json", 8));
			ress.add(iniItem(context, "t_8_2",
					"model/templates/img_number_8/template2.json", 8));
			ress.add(iniItem(context, "t_8_3",
					"model/templates/img_number_8/template3.json", 8));
			ress.add(iniItem(context, "t_8_4",
					"model/templates/img_number_8/template4.json", 8));
			ress.add(iniItem(context, "t_8_5",
					"model/templates/img_number_8/template5.json", 8));
			ress.add(iniItem(context, "t_8_6",
					"model/templates/img_number_8/template6.json", 8));
			puzzles.add(ress);
		}
		{// 九张图片
			List<PuzzleRes> ress = new ArrayList<PuzzleRes>();
			ress.add(iniItem(context, "t_9_1",
					"model/templates/img_number_9/template1.json", 9));
			ress.add(iniItem(context, "t_9_2",
					"model/templates/img_number_9/template2.json", 9));
			ress.add(iniItem(context, "t_9_3",
					"model/templates/img_number_9/template3.json", 9));
			ress.add(iniItem(context, "t_9_4",
					"model/templates/img_number_9/template4.json", 9));
			ress.add(iniItem(context, "t_9_5",
					"model/templates/img_number_9/template5.json", 9));
			ress.add(iniItem(context, "t_9_6",
					"model/templates/img_number_9/template6.json", 9));
			// The nine-photo group is appended last at index 8, so puzzles ends with nine groups.
			puzzles.add(ress);
		}

	}

	/**
	 * Sets context, name, photo count and layout path before loadDataFromFile runs, then marks the
	 * item as an ASSERT-type resource; the file is read here, at construction, not on first use.
	 */
	private PuzzleRes iniItem(Context context, String name, String layoutPath,
			int imageNumber) {
		PuzzleRes res = new PuzzleRes();
		res.setContext(context);
		res.setName(name);
		res.setImageNumber(imageNumber);
		res.setLayoutPath(layoutPath);
		res.loadDataFromFile();
		res.setType(BaseRes.ResType.ASSERT);
		return res;
	}

	/**
	 * Maps a photo count to its group by subtracting one, with 0 treated as 1. For example, 3
	 * returns puzzles.get(2), the six entries t_3_1 to t_3_6. A negative count or one above 9
	 * makes ArrayList.get throw IndexOutOfBoundsException. The returned list is the stored one, so
	 * a caller's changes to it alter the shared catalogue.
	 */
	public List<PuzzleRes> getPuzzleRess(int imageNumber) {
		if (imageNumber == 0) {
			imageNumber = 1;
		}
		return puzzles.get(imageNumber - 1);
	}

	@Override
	public int getCount() {
		return puzzles.size();
	}

	@Override
	public BaseRes getRes(int pos) {
		return null;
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
