/*
 * Builds a fixed catalog of 20 template groups the first time getInstance is called, then hands
 * the same instance to every later call. The private constructor creates each PuzzleLayoutItem
 * through createTemplate, which sets the context, name, an integer and an asset path, calls load,
 * and sets the type to BaseRes.ResType.ASSERT. Items go into one list per group in exactly the
 * order written, and the lists go into templateGroups in group order. Group k, for k from 1 to 20,
 * sits at index k-1 and holds only paths under templates/img_number_k. getTemplates turns a count
 * into that index, getCount reports the number of groups, and getResAt yields null.
 */
package mobi.alriro.module_collage;

import android.content.Context;

import midatix.github.com.base_libs.res.BaseRes;
import midatix.github.com.base_libs.res.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.layout.PuzzleLayoutItem;

/**
 * Serves as the ResProvider for collage templates. getCount and getResAt are the interface
 * methods, while getTemplates is the class's own entry point for a whole group. All state is built
 * in the constructor, and nothing shown changes it afterwards.
 */
public class CollageTemplateManager implements ResProvider {

    /**
     * Lazily created singleton. It stays null until the first getInstance call and is never reset
     * in this class, so one catalog lives for the rest of the process.
     */
    private static CollageTemplateManager instance;
    /**
     * Set once in the constructor from the first caller's context. createTemplate gets the context
     * as a parameter and does not read this field, so every item holds whatever context the
     * constructor received.
     */
    private Context context;
    /**
     * Outer list index is group number minus one, so index 0 holds the img_number_1 paths and
     * index 19 the img_number_20 paths. After construction it holds exactly 20 inner lists, and
     * getCount and getTemplates both rely on that size.
     */
    private List<List<PuzzleLayoutItem>> templateGroups;

    /**
     * Runs every createTemplate call, and so every load, before it returns. The first getInstance
     * call therefore pays the cost of building all entries on the calling thread. Groups must be
     * appended in ascending order, because getTemplates finds a group by position and not by any
     * key stored in it.
     */
    private CollageTemplateManager(Context context){
        this.context=context;
        // Must exist before any group is appended. The outer list starts empty and gets one add
        // per group block below.
        templateGroups = new ArrayList<>();
        // Working list for the group being built. Once it is added to templateGroups it belongs to
        // the catalog, so each later block starts a new list instead of clearing this one.
        List<PuzzleLayoutItem> templates = new ArrayList<>();

        // Group 1 has 33 entries, named T1-1 to T1-33 in order. The number in the name does not
        // match the file number: T1-1 loads template30.json and T1-26 loads template1.json. When
        // reordering or replacing entries, follow the path rather than the name. The last
        // argument, 1, is the group number passed to setIconDraw.
        templates.add(createTemplate(context, "T1-1", "templates/img_number_1/template30.json", 1));
        templates.add(createTemplate(context, "T1-2", "templates/img_number_1/template31.json", 1));
        templates.add(createTemplate(context, "T1-3", "templates/img_number_1/template10.json", 1));
        templates.add(createTemplate(context, "T1-4", "templates/img_number_1/template28.json", 1));
        templates.add(createTemplate(context, "T1-5", "templates/img_number_1/template42.json", 1));
        templates.add(createTemplate(context, "T1-6", "templates/img_number_1/template29.json", 1));
        templates.add(createTemplate(context, "T1-7", "templates/img_number_1/template32.json", 1));
        templates.add(createTemplate(context, "T1-8", "templates/img_number_1/template40.json", 1));
        templates.add(createTemplate(context, "T1-9", "templates/img_number_1/template33.json", 1));
        templates.add(createTemplate(context, "T1-10", "templates/img_number_1/template43.json", 1));
        templates.add(createTemplate(context, "T1-11", "templates/img_number_1/template39.json", 1));
        templates.add(createTemplate(context, "T1-12", "templates/img_number_1/template44.json", 1));
        templates.add(createTemplate(context, "T1-13", "templates/img_number_1/template35.json", 1));
        templates.add(createTemplate(context, "T1-14", "templates/img_number_1/template41.json", 1));
        templates.add(createTemplate(context, "T1-15", "templates/img_number_1/template36.json", 1));
        templates.add(createTemplate(context, "T1-16", "templates/img_number_1/template37.json", 1));
        templates.add(createTemplate(context, "T1-17", "templates/img_number_1/template38.json", 1));
        templates.add(createTemplate(context, "T1-18", "templates/img_number_1/template25.json", 1));
        templates.add(createTemplate(context, "T1-19", "templates/img_number_1/template26.json", 1));
        templates.add(createTemplate(context, "T1-20", "templates/img_number_1/template27.json", 1));
        templates.add(createTemplate(context, "T1-21", "templates/img_number_1/template12.json", 1));
        templates.add(createTemplate(context, "T1-22", "templates/img_number_1/template3.json", 1));
        templates.add(createTemplate(context, "T1-23", "templates/img_number_1/template5.json", 1));
        templates.add(createTemplate(context, "T1-24", "templates/img_number_1/template19.json", 1));
        templates.add(createTemplate(context, "T1-25", "templates/img_number_1/template20.json", 1));
        templates.add(createTemplate(context, "T1-26", "templates/img_number_1/template1.json", 1));
        templates.add(createTemplate(context, "T1-27", "templates/img_number_1/template34.json", 1));
        templates.add(createTemplate(context, "T1-28", "templates/img_number_1/template24.json", 1));
        templates.add(createTemplate(context, "T1-29", "templates/img_number_1/template6.json", 1));
        templates.add(createTemplate(context, "T1-30", "templates/img_number_1/template9.json", 1));
        templates.add(createTemplate(context, "T1-31", "templates/img_number_1/template8.json", 1));
        templates.add(createTemplate(context, "T1-32", "templates/img_number_1/template4.json", 1));
        templates.add(createTemplate(context, "T1-33", "templates/img_number_1/template2.json", 1));

        // Appended first, so it lands at index 0. getTemplates(1) and getTemplates(0) both return
        // this list.
        templateGroups.add(templates);

        // A new list is required here. The old reference is now held inside templateGroups, so
        // clearing or reusing it would empty group 1 as stored in the catalog.
        templates = new ArrayList<>();

        // Group 2 has 48 entries, all under img_number_2 with integer 2. The names are not in
        // numeric order, for example T2-37 then T2-49 then T2-15. List order follows these add
        // calls and is what getTemplates(2) returns, so moving a line changes the position of that
        // entry for every caller.
        templates.add(createTemplate(context, "T2-37", "templates/img_number_2/template47.json",2));
        templates.add(createTemplate(context, "T2-49", "templates/img_number_2/template59.json",2));
        templates.add(createTemplate(context, "T2-15", "templates/img_number_2/template33.json",2));
        templates.add(createTemplate(context, "T2-17", "templates/img_number_2/template30.json",2));
        templates.add(createTemplate(context, "T2-43", "templates/img_number_2/template53.json",2));
        templates.add(createTemplate(context, "T2-44", "templates/img_number_2/template54.json",2));
        templates.add(createTemplate(context, "T2-14", "templates/img_number_2/template18.json",2));
        templates.add(createTemplate(context, "T2-46", "templates/img_number_2/template56.json",2));
        templates.add(createTemplate(context, "T2-47", "templates/img_number_2/template57.json",2));
        templates.add(createTemplate(context, "T2-48", "templates/img_number_2/template58.json",2));
        templates.add(createTemplate(context, "T2-30", "templates/img_number_2/template40.json",2));
        templates.add(createTemplate(context, "T2-20", "templates/img_number_2/template14.json",2));
        templates.add(createTemplate(context, "T2-21", "templates/img_number_2/template26.json",2));
        templates.add(createTemplate(context, "T2-51", "templates/img_number_2/template61.json",2));
        templates.add(createTemplate(context, "T2-9", "templates/img_number_2/template32.json",2));
        templates.add(createTemplate(context, "T2-45", "templates/img_number_2/template55.json",2));
        templates.add(createTemplate(context, "T2-62", "templates/img_number_2/template62.json",2));
        templates.add(createTemplate(context, "T2-50", "templates/img_number_2/template60.json",2));
        templates.add(createTemplate(context, "T2-42", "templates/img_number_2/template52.json",2));
        templates.add(createTemplate(context, "T2-32", "templates/img_number_2/template43.json",2));
        templates.add(createTemplate(context, "T2-35", "templates/img_number_2/template45.json",2));
        templates.add(createTemplate(context, "T2-39", "templates/img_number_2/template49.json",2));
        templates.add(createTemplate(context, "T2-33", "templates/img_number_2/template42.json",2));
        templates.add(createTemplate(context, "T2-40", "templates/img_number_2/template50.json",2));
        templates.add(createTemplate(context, "T2-41", "templates/img_number_2/template51.json",2));
        templates.add(createTemplate(context, "T2-34", "templates/img_number_2/template44.json",2));
        templates.add(createTemplate(context, "T2-1", "templates/img_number_2/template16.json",2));
        templates.add(createTemplate(context, "T2-2", "templates/img_number_2/template34.json",2));
        templates.add(createTemplate(context, "T2-3", "templates/img_number_2/template28.json",2));
        templates.add(createTemplate(context, "T2-4", "templates/img_number_2/template37.json",2));
        templates.add(createTemplate(context, "T2-5", "templates/img_number_2/template38.json",2));
        templates.add(createTemplate(context, "T2-6", "templates/img_number_2/template35.json",2));
        templates.add(createTemplate(context, "T2-8", "templates/img_number_2/template27.json",2));
        templates.add(createTemplate(context, "T2-38", "templates/img_number_2/template48.json",2));
        templates.add(createTemplate(context, "T2-36", "templates/img_number_2/template46.json",2));
        templates.add(createTemplate(context, "T2-10", "templates/img_number_2/template3.json",2));
        templates.add(createTemplate(context, "T2-11", "templates/img_number_2/template19.json",2));
        templates.add(createTemplate(context, "T2-12", "templates/img_number_2/template20.json",2));
        templates.add(createTemplate(context, "T2-13", "templates/img_number_2/template25.json",2));
        templates.add(createTemplate(context, "T2-16", "templates/img_number_2/template29.json",2));
        templates.add(createTemplate(context, "T2-22", "templates/img_number_2/template1.json",2));
        templates.add(createTemplate(context, "T2-23", "templates/img_number_2/template21.json",2));
        templates.add(createTemplate(context, "T2-24", "templates/img_number_2/template24.json",2));
        templates.add(createTemplate(context, "T2-25", "templates/img_number_2/template11.json",2));
        templates.add(createTemplate(context, "T2-26", "templates/img_number_2/template6.json",2));
        templates.add(createTemplate(context, "T2-27", "templates/img_number_2/template12.json",2));
        templates.add(createTemplate(context, "T2-28", "templates/img_number_2/template5.json",2));
        templates.add(createTemplate(context, "T2-29", "templates/img_number_2/template8.json",2));

        // Second append, so this group is at index 1. Removing a group block would shift every
        // later group down by one, and getTemplates(n) would then return the lists meant for n+1.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 3 starts here. It has 39 entries in this first run, 2 after the first blank line,
        // 5 after the second and 2 after the third, for 48 in all. The blank lines only separate
        // runs of adds; the entries still form one list in source order.
        templates.add(createTemplate(context, "T3-49", "templates/img_number_3/template49.json",3));
        templates.add(createTemplate(context, "T3-15", "templates/img_number_3/template14.json",3));
        templates.add(createTemplate(context, "T3-37", "templates/img_number_3/template37.json",3));
        templates.add(createTemplate(context, "T3-38", "templates/img_number_3/template38.json",3));
        templates.add(createTemplate(context, "T3-9", "templates/img_number_3/template18.json",3));
        templates.add(createTemplate(context, "T3-10", "templates/img_number_3/template10.json",3));
        templates.add(createTemplate(context, "T3-11", "templates/img_number_3/template7.json",3));
        templates.add(createTemplate(context, "T3-14", "templates/img_number_3/template9.json",3));
        templates.add(createTemplate(context, "T3-8", "templates/img_number_3/template19.json",3));
        templates.add(createTemplate(context, "T3-39", "templates/img_number_3/template39.json",3));
        templates.add(createTemplate(context, "T3-40", "templates/img_number_3/template40.json",3));
        templates.add(createTemplate(context, "T3-34", "templates/img_number_3/template34.json",3));
        templates.add(createTemplate(context, "T3-35", "templates/img_number_3/template35.json",3));
        templates.add(createTemplate(context, "T3-36", "templates/img_number_3/template36.json",3));
        templates.add(createTemplate(context, "T3-27", "templates/img_number_3/template27.json",3));
        templates.add(createTemplate(context, "T3-32", "templates/img_number_3/template32.json",3));
        templates.add(createTemplate(context, "T3-33", "templates/img_number_3/template33.json",3));
        templates.add(createTemplate(context, "T3-30", "templates/img_number_3/template30.json",3));
        templates.add(createTemplate(context, "T3-29", "templates/img_number_3/template29.json",3));
        templates.add(createTemplate(context, "T3-25", "templates/img_number_3/template25.json",3));
        templates.add(createTemplate(context, "T3-26", "templates/img_number_3/template26.json",3));
        templates.add(createTemplate(context, "T3-31", "templates/img_number_3/template31.json",3));
        templates.add(createTemplate(context, "T3-28", "templates/img_number_3/template28.json",3));
        templates.add(createTemplate(context, "T3-2", "templates/img_number_3/template24.json",3));
        templates.add(createTemplate(context, "T3-3", "templates/img_number_3/template20.json",3));
        templates.add(createTemplate(context, "T3-4", "templates/img_number_3/template21.json",3));
        templates.add(createTemplate(context, "T3-50", "templates/img_number_3/template50.json",3));
        templates.add(createTemplate(context, "T3-6", "templates/img_number_3/template23.json",3));
        templates.add(createTemplate(context, "T3-1", "templates/img_number_3/template17.json",3));
        templates.add(createTemplate(context, "T3-51", "templates/img_number_3/template51.json",3));
        templates.add(createTemplate(context, "T3-7", "templates/img_number_3/template4.json",3));
        templates.add(createTemplate(context, "T3-18", "templates/img_number_3/template3.json",3));
        templates.add(createTemplate(context, "T3-19", "templates/img_number_3/template1.json",3));
        templates.add(createTemplate(context, "T3-20", "templates/img_number_3/template5.json",3));
        templates.add(createTemplate(context, "T3-21", "templates/img_number_3/template6.json",3));
        templates.add(createTemplate(context, "T3-22", "templates/img_number_3/template2.json",3));
        templates.add(createTemplate(context, "T3-5", "templates/img_number_3/template22.json",3));
        templates.add(createTemplate(context, "T3-45", "templates/img_number_3/template45.json",3));
        templates.add(createTemplate(context, "T3-46", "templates/img_number_3/template46.json",3));

        // Still part of group 3. These two entries come after T3-46 and before T3-41, because the
        // list keeps the order of the add calls.
        templates.add(createTemplate(context, "T3-47", "templates/img_number_3/template47.json",3));
        templates.add(createTemplate(context, "T3-48", "templates/img_number_3/template48.json",3));

        templates.add(createTemplate(context, "T3-41", "templates/img_number_3/template41.json",3));
        templates.add(createTemplate(context, "T3-42", "templates/img_number_3/template42.json",3));
        templates.add(createTemplate(context, "T3-43", "templates/img_number_3/template43.json",3));
        templates.add(createTemplate(context, "T3-44", "templates/img_number_3/template44.json",3));
        templates.add(createTemplate(context, "T3-52", "templates/img_number_3/template52.json",3));

        // The last two entries of group 3. T3-16 and T3-17 load template11.json and
        // template12.json, another case where the name number differs from the file number.
        templates.add(createTemplate(context, "T3-16", "templates/img_number_3/template11.json",3));
        templates.add(createTemplate(context, "T3-17", "templates/img_number_3/template12.json",3));

        // Third append, index 2. For example, getTemplates(3) computes index 3-1 = 2 and returns
        // this list, whose first entry is T3-49 from template49.json.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 4 has 47 entries over one unbroken run of adds. Each uses the img_number_4 path
        // and integer 4, which keeps group number, folder and index in step for getTemplates(4) at
        // index 3.
        templates.add(createTemplate(context, "T4-6", "templates/img_number_4/template20.json",4));
        templates.add(createTemplate(context, "T4-1", "templates/img_number_4/template17.json",4));
        templates.add(createTemplate(context, "T4-2", "templates/img_number_4/template21.json",4));
        templates.add(createTemplate(context, "T4-3", "templates/img_number_4/template18.json",4));
        templates.add(createTemplate(context, "T4-4", "templates/img_number_4/template22.json",4));
        templates.add(createTemplate(context, "T4-5", "templates/img_number_4/template19.json",4));
        templates.add(createTemplate(context, "T4-49", "templates/img_number_4/template49.json",4));
        templates.add(createTemplate(context, "T4-12", "templates/img_number_4/template10.json",4));
        templates.add(createTemplate(context, "T4-13", "templates/img_number_4/template9.json",4));
        templates.add(createTemplate(context, "T4-41", "templates/img_number_4/template41.json",4));
        templates.add(createTemplate(context, "T4-40", "templates/img_number_4/template40.json",4));
        templates.add(createTemplate(context, "T4-48", "templates/img_number_4/template48.json",4));
        templates.add(createTemplate(context, "T4-45", "templates/img_number_4/template45.json",4));
        templates.add(createTemplate(context, "T4-46", "templates/img_number_4/template46.json",4));
        templates.add(createTemplate(context, "T4-43", "templates/img_number_4/template43.json",4));
        templates.add(createTemplate(context, "T4-44", "templates/img_number_4/template44.json",4));
        templates.add(createTemplate(context, "T4-36", "templates/img_number_4/template36.json",4));
        templates.add(createTemplate(context, "T4-37", "templates/img_number_4/template37.json",4));
        templates.add(createTemplate(context, "T4-38", "templates/img_number_4/template38.json",4));
        templates.add(createTemplate(context, "T4-39", "templates/img_number_4/template39.json",4));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_4/template47.json",4));
        templates.add(createTemplate(context, "T4-14", "templates/img_number_4/template5.json",4));
        templates.add(createTemplate(context, "T4-15", "templates/img_number_4/template2.json",4));
        templates.add(createTemplate(context, "T4-42", "templates/img_number_4/template42.json",4));
        templates.add(createTemplate(context, "T4-35", "templates/img_number_4/template35.json",4));
        templates.add(createTemplate(context, "T4-27", "templates/img_number_4/template29.json",4));
        templates.add(createTemplate(context, "T4-16", "templates/img_number_4/template3.json",4));
        templates.add(createTemplate(context, "T4-17", "templates/img_number_4/template4.json",4));
        templates.add(createTemplate(context, "T4-18", "templates/img_number_4/template6.json",4));
        templates.add(createTemplate(context, "T4-19", "templates/img_number_4/template7.json",4));
        templates.add(createTemplate(context, "T4-8", "templates/img_number_4/template12.json",4));
        templates.add(createTemplate(context, "T4-9", "templates/img_number_4/template13.json",4));
        templates.add(createTemplate(context, "T4-10", "templates/img_number_4/template14.json",4));
        templates.add(createTemplate(context, "T4-11", "templates/img_number_4/template16.json",4));
        templates.add(createTemplate(context, "T4-21", "templates/img_number_4/template23.json",4));
        templates.add(createTemplate(context, "T4-30", "templates/img_number_4/template30.json",4));
        templates.add(createTemplate(context, "T4-31", "templates/img_number_4/template31.json",4));
        templates.add(createTemplate(context, "T4-32", "templates/img_number_4/template32.json",4));
        templates.add(createTemplate(context, "T4-33", "templates/img_number_4/template33.json",4));
        templates.add(createTemplate(context, "T4-34", "templates/img_number_4/template34.json",4));
        templates.add(createTemplate(context, "T4-22", "templates/img_number_4/template24.json",4));
        templates.add(createTemplate(context, "T4-23", "templates/img_number_4/template25.json",4));
        templates.add(createTemplate(context, "T4-24", "templates/img_number_4/template26.json",4));
        templates.add(createTemplate(context, "T4-25", "templates/img_number_4/template27.json",4));
        templates.add(createTemplate(context, "T4-7", "templates/img_number_4/template1.json",4));
        templates.add(createTemplate(context, "T4-20", "templates/img_number_4/template8.json",4));
        templates.add(createTemplate(context, "T4-26", "templates/img_number_4/template28.json",4));

        // Fourth append, index 3. Later groups depend on this position staying fixed.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 5 has 43 entries. Names repeat within it: T5-26 appears three times, with files
        // 27, 28 and 26, and T5-22 twice. A name therefore does not pick out one entry; only the
        // path and the list position do.
        templates.add(createTemplate(context, "T5-17", "templates/img_number_5/template17.json",5));
        templates.add(createTemplate(context, "T5-5", "templates/img_number_5/template11.json",5));
        templates.add(createTemplate(context, "T5-16", "templates/img_number_5/template16.json",5));
        templates.add(createTemplate(context, "T5-6", "templates/img_number_5/template12.json",5));
        templates.add(createTemplate(context, "T5-7", "templates/img_number_5/template13.json",5));
        templates.add(createTemplate(context, "T5-26", "templates/img_number_5/template27.json",5));
        templates.add(createTemplate(context, "T5-26", "templates/img_number_5/template28.json",5));
        templates.add(createTemplate(context, "T5-22", "templates/img_number_5/template22.json",5));
        // This entry and many that follow in group 5 carry the name T4-47 even though their paths
        // are under img_number_5 and their integer is 5. Group membership comes only from which
        // list the item is added to, not from the name string.
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template42.json",5));
        templates.add(createTemplate(context, "T5-19", "templates/img_number_5/template19.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template40.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template29.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template35.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template36.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template37.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template33.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template30.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template31.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template38.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template39.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template32.json",5));
        templates.add(createTemplate(context, "T5-1", "templates/img_number_5/template15.json",5));
        templates.add(createTemplate(context, "T5-2", "templates/img_number_5/template14.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template41.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template43.json",5));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_5/template44.json",5));

        // Second entry named T5-22 in this group, after the first one that loads template22.json.
        // Both are kept, because the list does not check names for duplicates.
        templates.add(createTemplate(context, "T5-22", "templates/img_number_5/template24.json",5));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_5/template23.json",5));

        templates.add(createTemplate(context, "T5-3", "templates/img_number_5/template1.json",5));
        templates.add(createTemplate(context, "T5-18", "templates/img_number_5/template18.json",5));
        templates.add(createTemplate(context, "T5-4", "templates/img_number_5/template2.json",5));
        templates.add(createTemplate(context, "T5-12", "templates/img_number_5/template3.json",5));
        templates.add(createTemplate(context, "T5-13", "templates/img_number_5/template4.json",5));
        templates.add(createTemplate(context, "T5-14", "templates/img_number_5/template7.json",5));
        templates.add(createTemplate(context, "T5-15", "templates/img_number_5/template5.json",5));
        templates.add(createTemplate(context, "T5-20", "templates/img_number_5/template20.json",5));
        templates.add(createTemplate(context, "T5-21", "templates/img_number_5/template21.json",5));
        templates.add(createTemplate(context, "T5-25", "templates/img_number_5/template25.json",5));

        templates.add(createTemplate(context, "T5-8", "templates/img_number_5/template9.json",5));
        templates.add(createTemplate(context, "T5-26", "templates/img_number_5/template26.json",5));
        templates.add(createTemplate(context, "T5-9", "templates/img_number_5/template10.json",5));
        templates.add(createTemplate(context, "T5-11", "templates/img_number_5/template8.json",5));
        templates.add(createTemplate(context, "T5-10", "templates/img_number_5/template6.json",5));

        // Fifth append, index 4. getTemplates(5) returns these 43 items.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 6 has 26 entries, split by blank lines into runs of 7, 13 and 6. Every path is
        // under img_number_6 with integer 6.
        templates.add(createTemplate(context, "T6-1", "templates/img_number_6/template11.json",6));
        templates.add(createTemplate(context, "T6-2", "templates/img_number_6/template12.json",6));
        templates.add(createTemplate(context, "T6-14", "templates/img_number_6/template14.json",6));
        templates.add(createTemplate(context, "T6-15", "templates/img_number_6/template15.json",6));
        // An entry named T5-26 inside group 6, and several named T5-23 follow. The name is only
        // stored through setName, so it does not move the entry into group 5.
        templates.add(createTemplate(context, "T5-26", "templates/img_number_6/template16.json",6));
        templates.add(createTemplate(context, "T6-3", "templates/img_number_6/template13.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template26.json",6));

        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template19.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template20.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template25.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template21.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template22.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template23.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template24.json",6));
        templates.add(createTemplate(context, "T6-4", "templates/img_number_6/template1.json",6));
        templates.add(createTemplate(context, "T6-10", "templates/img_number_6/template2.json",6));
        templates.add(createTemplate(context, "T6-5", "templates/img_number_6/template10.json",6));
        templates.add(createTemplate(context, "T6-6", "templates/img_number_6/template8.json",6));
        templates.add(createTemplate(context, "T6-8", "templates/img_number_6/template7.json",6));
        templates.add(createTemplate(context, "T6-9", "templates/img_number_6/template9.json",6));

        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template17.json",6));
        templates.add(createTemplate(context, "T5-23", "templates/img_number_6/template18.json",6));
        templates.add(createTemplate(context, "T6-7", "templates/img_number_6/template3.json",6));
        templates.add(createTemplate(context, "T6-11", "templates/img_number_6/template4.json",6));
        templates.add(createTemplate(context, "T6-12", "templates/img_number_6/template5.json",6));
        templates.add(createTemplate(context, "T6-13", "templates/img_number_6/template6.json",6));

        // Sixth append, index 5.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 7 has 27 entries in runs of 12, 3 and 12. T7-11 is used for most of them, each
        // with a different file, so lists of this group can hold many items with the same name.
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template20.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template21.json",7));
        templates.add(createTemplate(context, "T7-2", "templates/img_number_7/template7.json",7));
        templates.add(createTemplate(context, "T7-3", "templates/img_number_7/template8.json",7));
        templates.add(createTemplate(context, "T7-4", "templates/img_number_7/template9.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template27.json",7));
        templates.add(createTemplate(context, "T7-1", "templates/img_number_7/template10.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template22.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template23.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template24.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template25.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template26.json",7));

        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template17.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template18.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template19.json",7));

        templates.add(createTemplate(context, "T7-5", "templates/img_number_7/template1.json",7));
        templates.add(createTemplate(context, "T7-6", "templates/img_number_7/template2.json",7));
        templates.add(createTemplate(context, "T7-7", "templates/img_number_7/template3.json",7));
        templates.add(createTemplate(context, "T7-8", "templates/img_number_7/template4.json",7));
        templates.add(createTemplate(context, "T7-9", "templates/img_number_7/template5.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template12.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template13.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template14.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template15.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template16.json",7));
        templates.add(createTemplate(context, "T7-10", "templates/img_number_7/template6.json",7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template11.json",7));
        // Seventh append, index 6. The new list on the next line again keeps group 8 apart from
        // group 7.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        // Group 8 has 23 entries in runs of 14, 5 and 4. T8-10 repeats across many different
        // files, and the first entry, T8-10, loads template19.json rather than template10.json.
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template19.json",8));
        templates.add(createTemplate(context, "T8-9", "templates/img_number_8/template9.json",8));
        templates.add(createTemplate(context, "T8-1", "templates/img_number_8/template7.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template22.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template23.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template21.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template20.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template10.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template11.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template13.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template14.json",8));
        templates.add(createTemplate(context, "T8-6", "templates/img_number_8/template5.json",8));
        templates.add(createTemplate(context, "T8-7", "templates/img_number_8/template6.json",8));
        templates.add(createTemplate(context, "T8-8", "templates/img_number_8/template8.json",8));

        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template12.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template15.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template16.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template17.json",8));
        templates.add(createTemplate(context, "T8-10", "templates/img_number_8/template18.json",8));

        templates.add(createTemplate(context, "T8-2", "templates/img_number_8/template1.json",8));
        templates.add(createTemplate(context, "T8-3", "templates/img_number_8/template2.json",8));
        templates.add(createTemplate(context, "T8-4", "templates/img_number_8/template3.json",8));
        templates.add(createTemplate(context, "T8-5", "templates/img_number_8/template4.json",8));

        // Eighth append, index 7.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 9 has 23 entries in five runs. T9-20 covers four files (22, 23, 20, 21) and T9-13
        // covers five (13 to 17), so those names each stand for several layouts.
        templates.add(createTemplate(context, "T9-2", "templates/img_number_9/template8.json",9));
        templates.add(createTemplate(context, "T9-1", "templates/img_number_9/template7.json",9));
        templates.add(createTemplate(context, "T9-18", "templates/img_number_9/template18.json",9));
        templates.add(createTemplate(context, "T9-19", "templates/img_number_9/template19.json",9));

        templates.add(createTemplate(context, "T9-20", "templates/img_number_9/template22.json",9));
        templates.add(createTemplate(context, "T9-20", "templates/img_number_9/template23.json",9));
        templates.add(createTemplate(context, "T9-20", "templates/img_number_9/template20.json",9));
        templates.add(createTemplate(context, "T9-20", "templates/img_number_9/template21.json",9));

        templates.add(createTemplate(context, "T9-10", "templates/img_number_9/template10.json",9));
        templates.add(createTemplate(context, "T9-11", "templates/img_number_9/template11.json",9));
        templates.add(createTemplate(context, "T9-12", "templates/img_number_9/template12.json",9));

        templates.add(createTemplate(context, "T9-13", "templates/img_number_9/template13.json",9));
        templates.add(createTemplate(context, "T9-13", "templates/img_number_9/template14.json",9));
        templates.add(createTemplate(context, "T9-13", "templates/img_number_9/template15.json",9));
        templates.add(createTemplate(context, "T9-13", "templates/img_number_9/template16.json",9));
        templates.add(createTemplate(context, "T9-13", "templates/img_number_9/template17.json",9));

        templates.add(createTemplate(context, "T9-7", "templates/img_number_9/template5.json",9));
        templates.add(createTemplate(context, "T9-8", "templates/img_number_9/template6.json",9));
        templates.add(createTemplate(context, "T9-9", "templates/img_number_9/template9.json",9));
        templates.add(createTemplate(context, "T9-3", "templates/img_number_9/template1.json",9));
        templates.add(createTemplate(context, "T9-4", "templates/img_number_9/template2.json",9));
        templates.add(createTemplate(context, "T9-5", "templates/img_number_9/template3.json",9));
        templates.add(createTemplate(context, "T9-6", "templates/img_number_9/template4.json",9));

        // Ninth append, index 8.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 10 has 17 entries in seven runs, some of only one add. T10-10 is reused for files
        // 16, 17, 15, 10, 12, 13, 14 and 11.
        templates.add(createTemplate(context, "T10-7", "templates/img_number_10/template7.json",10));
        templates.add(createTemplate(context, "T10-9", "templates/img_number_10/template9.json",10));
        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template16.json",10));

        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template17.json",10));
        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template15.json",10));

        templates.add(createTemplate(context, "T10-8", "templates/img_number_10/template8.json",10));
        templates.add(createTemplate(context, "T10-4", "templates/img_number_10/template4.json",10));
        templates.add(createTemplate(context, "T10-5", "templates/img_number_10/template5.json",10));
        templates.add(createTemplate(context, "T10-6", "templates/img_number_10/template6.json",10));

        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template10.json",10));

        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template12.json",10));
        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template13.json",10));
        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template14.json",10));

        templates.add(createTemplate(context, "T10-1", "templates/img_number_10/template1.json",10));
        templates.add(createTemplate(context, "T10-2", "templates/img_number_10/template2.json",10));
        templates.add(createTemplate(context, "T10-3", "templates/img_number_10/template3.json",10));

        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template11.json",10));

        // Tenth append, index 9. From group 11 onward each block is shorter and numbered in step
        // with its files.
        templateGroups.add(templates);

        templates = new ArrayList<>();

        // Group 11 has 8 entries. Here names and files line up, T11-n loading templaten.json for n
        // from 1 to 8.
        templates.add(createTemplate(context, "T11-1", "templates/img_number_11/template1.json",11));
        templates.add(createTemplate(context, "T11-2", "templates/img_number_11/template2.json",11));
        templates.add(createTemplate(context, "T11-3", "templates/img_number_11/template3.json",11));
        templates.add(createTemplate(context, "T11-4", "templates/img_number_11/template4.json",11));
        templates.add(createTemplate(context, "T11-5", "templates/img_number_11/template5.json",11));
        templates.add(createTemplate(context, "T11-6", "templates/img_number_11/template6.json",11));
        templates.add(createTemplate(context, "T11-7", "templates/img_number_11/template7.json",11));
        templates.add(createTemplate(context, "T11-8", "templates/img_number_11/template8.json",11));

        // Eleventh append, index 10.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        // Group 12 has 10 entries. Only the first six are shifted: T12-1 loads template6.json and
        // T12-2 to T12-6 load templates 1 to 5, while T12-7 to T12-10 match their file numbers.
        templates.add(createTemplate(context, "T12-1", "templates/img_number_12/template6.json",12));
        templates.add(createTemplate(context, "T12-2", "templates/img_number_12/template1.json",12));
        templates.add(createTemplate(context, "T12-3", "templates/img_number_12/template2.json",12));
        templates.add(createTemplate(context, "T12-4", "templates/img_number_12/template3.json",12));
        templates.add(createTemplate(context, "T12-5", "templates/img_number_12/template4.json",12));
        templates.add(createTemplate(context, "T12-6", "templates/img_number_12/template5.json",12));
        templates.add(createTemplate(context, "T12-7", "templates/img_number_12/template7.json",12));
        templates.add(createTemplate(context, "T12-8", "templates/img_number_12/template8.json",12));
        templates.add(createTemplate(context, "T12-9", "templates/img_number_12/template9.json",12));
        templates.add(createTemplate(context, "T12-10", "templates/img_number_12/template10.json",12));
        // Twelfth append, index 11.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        // Groups 13, 14, 15 and 16 each hold 8 entries with names and file numbers that match one
        // to one, and each passes its own group number as the integer.
        templates.add(createTemplate(context, "T13-1", "templates/img_number_13/template1.json",13));
        templates.add(createTemplate(context, "T13-2", "templates/img_number_13/template2.json",13));
        templates.add(createTemplate(context, "T13-3", "templates/img_number_13/template3.json",13));
        templates.add(createTemplate(context, "T13-4", "templates/img_number_13/template4.json",13));
        templates.add(createTemplate(context, "T13-5", "templates/img_number_13/template5.json",13));
        templates.add(createTemplate(context, "T13-6", "templates/img_number_13/template6.json",13));
        templates.add(createTemplate(context, "T13-7", "templates/img_number_13/template7.json",13));
        templates.add(createTemplate(context, "T13-8", "templates/img_number_13/template8.json",13));
        // Thirteenth append, index 12.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        templates.add(createTemplate(context, "T14-1", "templates/img_number_14/template1.json",14));
        templates.add(createTemplate(context, "T14-2", "templates/img_number_14/template2.json",14));
        templates.add(createTemplate(context, "T14-3", "templates/img_number_14/template3.json",14));
        templates.add(createTemplate(context, "T14-4", "templates/img_number_14/template4.json",14));
        templates.add(createTemplate(context, "T14-5", "templates/img_number_14/template5.json",14));
        templates.add(createTemplate(context, "T14-6", "templates/img_number_14/template6.json",14));
        templates.add(createTemplate(context, "T14-7", "templates/img_number_14/template7.json",14));
        templates.add(createTemplate(context, "T14-8", "templates/img_number_14/template8.json",14));
        // Fourteenth append, index 13.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        templates.add(createTemplate(context, "T15-1", "templates/img_number_15/template1.json",15));
        templates.add(createTemplate(context, "T15-2", "templates/img_number_15/template2.json",15));
        templates.add(createTemplate(context, "T15-3", "templates/img_number_15/template3.json",15));
        templates.add(createTemplate(context, "T15-4", "templates/img_number_15/template4.json",15));
        templates.add(createTemplate(context, "T15-5", "templates/img_number_15/template5.json",15));
        templates.add(createTemplate(context, "T15-6", "templates/img_number_15/template6.json",15));
        templates.add(createTemplate(context, "T15-7", "templates/img_number_15/template7.json",15));
        templates.add(createTemplate(context, "T15-8", "templates/img_number_15/template8.json",15));
        // Fifteenth append, index 14.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        templates.add(createTemplate(context, "T16-1", "templates/img_number_16/template1.json",16));
        templates.add(createTemplate(context, "T16-2", "templates/img_number_16/template2.json",16));
        templates.add(createTemplate(context, "T16-3", "templates/img_number_16/template3.json",16));
        templates.add(createTemplate(context, "T16-4", "templates/img_number_16/template4.json",16));
        templates.add(createTemplate(context, "T16-5", "templates/img_number_16/template5.json",16));
        templates.add(createTemplate(context, "T16-6", "templates/img_number_16/template6.json",16));
        templates.add(createTemplate(context, "T16-7", "templates/img_number_16/template7.json",16));
        templates.add(createTemplate(context, "T16-8", "templates/img_number_16/template8.json",16));
        // Sixteenth append, index 15.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        // Group 17 has 9 entries, one more than groups 13 to 16, with T17-n loading
        // templaten.json.
        templates.add(createTemplate(context, "T17-1", "templates/img_number_17/template1.json",17));
        templates.add(createTemplate(context, "T17-2", "templates/img_number_17/template2.json",17));
        templates.add(createTemplate(context, "T17-3", "templates/img_number_17/template3.json",17));
        templates.add(createTemplate(context, "T17-4", "templates/img_number_17/template4.json",17));
        templates.add(createTemplate(context, "T17-5", "templates/img_number_17/template5.json",17));
        templates.add(createTemplate(context, "T17-6", "templates/img_number_17/template6.json",17));
        templates.add(createTemplate(context, "T17-7", "templates/img_number_17/template7.json",17));
        templates.add(createTemplate(context, "T17-8", "templates/img_number_17/template8.json",17));
        templates.add(createTemplate(context, "T17-9", "templates/img_number_17/template9.json",17));
        // Seventeenth append, index 16.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        // Groups 18, 19 and 20 each hold 5 entries with matching names and file numbers.
        templates.add(createTemplate(context, "T18-1", "templates/img_number_18/template1.json",18));
        templates.add(createTemplate(context, "T18-2", "templates/img_number_18/template2.json",18));
        templates.add(createTemplate(context, "T18-3", "templates/img_number_18/template3.json",18));
        templates.add(createTemplate(context, "T18-4", "templates/img_number_18/template4.json",18));
        templates.add(createTemplate(context, "T18-5", "templates/img_number_18/template5.json",18));
        // Eighteenth append, index 17.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        templates.add(createTemplate(context, "T19-1", "templates/img_number_19/template1.json",19));
        templates.add(createTemplate(context, "T19-2", "templates/img_number_19/template2.json",19));
        templates.add(createTemplate(context, "T19-3", "templates/img_number_19/template3.json",19));
        templates.add(createTemplate(context, "T19-4", "templates/img_number_19/template4.json",19));
        templates.add(createTemplate(context, "T19-5", "templates/img_number_19/template5.json",19));
        // Nineteenth append, index 18.
        templateGroups.add(templates);
        templates = new ArrayList<>();

        templates.add(createTemplate(context, "T20-1", "templates/img_number_20/template1.json",20));
        templates.add(createTemplate(context, "T20-2", "templates/img_number_20/template2.json",20));
        templates.add(createTemplate(context, "T20-3", "templates/img_number_20/template3.json",20));
        templates.add(createTemplate(context, "T20-4", "templates/img_number_20/template4.json",20));
        templates.add(createTemplate(context, "T20-5", "templates/img_number_20/template5.json",20));
        // Twentieth and last append, index 19. This group is also what getTemplates returns for
        // any count it cannot map, such as 21 or -1, so adding a group after it changes that
        // fallback as well.
        templateGroups.add(templates);
    }

    /**
     * Builds and loads one item. Each constructor line calls it once, and the context argument is
     * the one the constructor received. The returned item goes straight into the current group
     * list and is shared by everyone who later gets that list.
     */
    private  PuzzleLayoutItem createTemplate(Context context, String name, String fileName, int iconDraw) {
        // A new item on every call, so two entries built from the same name or even the same path
        // are still separate objects.
        PuzzleLayoutItem templateItem = new PuzzleLayoutItem();
        // The context is set first, so it is already in place when load runs below.
        templateItem.setContext(context);
        templateItem.setName(name);
        // Gets the same integer as the group number, from 1 to 20, at every call site in this
        // class.
        templateItem.setIconDraw(iconDraw);
        // The asset path is set before load. Moving this line after load would mean load runs with
        // no path set on the item.
        templateItem.setTemplatePath(fileName);
        // load runs after context, name, integer and path are set, and before the type is set. It
        // runs once per entry during construction, so its total cost is paid inside the first
        // getInstance call.
        templateItem.load();
        // The type is set after load, so load runs before the type is assigned. Every item built
        // here ends up with BaseRes.ResType.ASSERT.
        templateItem.setType(BaseRes.ResType.ASSERT);
        return templateItem;
    }


    /**
     * Returns the single catalog, creating it on the first call. Only the first call's context is
     * used; the argument of every later call is ignored, because the instance is no longer null.
     */
    public static CollageTemplateManager getInstance(Context context) {
        // The null check is what makes construction happen once. With no lock around it, the
        // single-construction rule rests on the first call coming from one thread before any
        // other.
        if (instance == null) {
            // Builds all 20 groups at once. This call does not return until every entry has been
            // created and loaded.
            instance = new CollageTemplateManager(context);
        }
        return instance;
    }

    /**
     * Reports 20 after construction, one per group. The result is the number of groups, not the
     * total number of templates across them.
     */
    @Override
    public int getCount() {
        return templateGroups.size() ;
    }

    /**
     * Returns null for every index, including 0 to 19. Template lists are reached through
     * getTemplates rather than through this method.
     */
    @Override
    public BaseRes getResAt(int index) {
        return null;
    }


    // A count of 0 is treated as 1; an out-of-range count falls back to the last group.
    public List<PuzzleLayoutItem> getTemplates(int pic_count){
        // Group lookup goes through List.get, which throws IndexOutOfBoundsException for any index
        // outside 0 to 19. The catch below turns that into the last group, so this method only
        // fails if the catalog is empty, which the constructor rules out.
        try{
            // 0 maps to group 1. For example, getTemplates(0) sets the count to 1 and returns the
            // list starting with T1-1.
            if (pic_count==0){
                pic_count=1;
            }
            // Subtracting one turns a group number into a list index. getTemplates(5) reads index
            // 4, the group 5 list with 43 entries. Integer.MIN_VALUE minus one wraps to
            // Integer.MAX_VALUE, which is out of range and goes to the catch. The list returned is
            // the one held in templateGroups, so any change a caller makes to it is seen by all
            // later callers.
            return templateGroups.get(pic_count-1);
        }catch (Exception e){
            // Reached for any count above 20 or below 0. For example, 21 reads index 20 and -1
            // reads index -2, both throw, and both return index 19, the five entries of group 20.
            // Since it catches Exception, any other exception thrown by get would also end up
            // here.
            return templateGroups.get(templateGroups.size()-1);
        }

    }

}
