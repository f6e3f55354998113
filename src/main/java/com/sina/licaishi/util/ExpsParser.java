/*
 * Loads emoticon definitions from a config file into a key-to-drawable-name map and a list of
 * models, splits the models into fixed pages for a picker, and turns bracketed keys inside text
 * into image spans. initExps must run first, because getStrWithExpsSpans only replaces keys found
 * in expsMap and getData reads expss. All callers share one instance from getInstace, so they see
 * the same lists.
 */
package com.sina.licaishi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.sina.licaishi.R;
import com.sina.licaishi.model.ExpsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpsParser {

    /**
     * Created lazily by getInstace on the first call.
     */
    private static ExpsParser expsParser;
    private static final int EXPS_COUNT = 20;
    private static final int IMG_ET_WIDTH = 50;
    private static final int IMG_ET_HEIGHT = 50;
    private static final int IMG_VP_WIDTH = 80;
    private static final int IMG_VP_HEIGHT = 80;


    /**
     * Holds one entry per page, each built by getData and filled in by parseExpsFromFile.
     */
    public List<List<ExpsModel>> expsPages = new ArrayList<List<ExpsModel>>();
    /**
     * Maps a bracketed key such as "[smile]" to a drawable name without its extension.
     */
    public HashMap<String, String> expsMap = new HashMap<String, String>();
    /**
     * Holds models only for keys whose drawable exists in the package, in file order.
     */
    public List<ExpsModel> expss = new ArrayList<ExpsModel>();
    private static String EXPS_CONFIG = "_exps";

    /**
     * Covers the whole of str with one 50x50 image of img_id, so the text is replaced on screen by
     * the picture; returns null for null or empty str.
     */
    public CharSequence addExpsSpans(Context context, int img_id, String str) {
        CharSequence cs = null;
        if (TextUtils.isEmpty(str)) {
            return cs;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                img_id);
        bitmap = Bitmap.createScaledBitmap(bitmap, IMG_ET_WIDTH, IMG_ET_HEIGHT, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap,
                ImageSpan.ALIGN_BASELINE);
        cs = new SpannableString(str);
        ((Spannable) cs).setSpan(imageSpan, 0, str.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return cs;
    }

    /**
     * Returns a copy of source in which each known bracketed key is drawn as its image while
     * unknown keys stay as text; any failure is logged and keeps the spans added so far.
     */
    public CharSequence getStrWithExpsSpans(Context context, CharSequence source) {
        SpannableString spannableString = new SpannableString(source);
        // Matches "[" then one or more characters other than "]" then "]", so "[]" is never a key.
        Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        try {
            expsHandler(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    /**
     * Adds one span per call: it takes the first match at or after start whose key maps to an
     * existing drawable, then recurses from the end of that key and stops its own loop.
     */
    private void expsHandler(Context context, SpannableString spanStr, Pattern patten, int start) {
        Matcher matcher = patten.matcher(spanStr);
        while (matcher.find()) {
            String key = matcher.group();
            // Each call scans with a fresh matcher from the beginning, so matches starting before
            // start were handled by an earlier call and are skipped.
            if (matcher.start() < start || !expsMap.containsKey(key)) {
                continue;
            }
            String value = expsMap.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            int iconId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
            if (iconId == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                    true);
            ImageSpan span = new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE);
            // Example: in "hi[smile]ok" the key starts at 2 and is 7 long, so the span covers 2 to
            // 9 and the next call searches from 9.
            int end = matcher.start() + key.length();
            spanStr.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // No recursion is needed when the key ends the text, since nothing follows it.
            if (end < spanStr.length()) {
                expsHandler(context, spanStr, patten, end);
            }
            break;
        }
    }

    /**
     * Reads the lines of the "_exps" config through FileUtils and parses them.
     */
    public void initExps(Context context) {
        parseExpsFromFile(FileUtils.getExpsConfigFile(context, EXPS_CONFIG), context);
    }

    /**
     * Each line has the form "file.ext,key", so "smile.png,[smile]" gives the name "smile" and the
     * key "[smile]". Each call adds to the existing map, list and pages instead of replacing them.
     * A line with no comma or dot throws, which is caught and stops parsing of the remaining lines
     * and the paging.
     */
    public void parseExpsFromFile(List<String> lines, Context context) {
        if (lines == null)
            return;
        try {
            for (String line : lines) {
                String[] text = line.split(",");
                String expName = text[0].substring(0, text[0].lastIndexOf("."));
                // The key is mapped even when no matching drawable exists, so such keys stay in
                // expsMap but get no model.
                expsMap.put(text[1], expName);

                int resid = context.getResources().getIdentifier(expName, "drawable",
                        context.getPackageName());
                // getIdentifier returns 0 for an unknown name, so only existing drawables become
                // picker entries.
                if (resid != 0) {
                    ExpsModel expsModel = new ExpsModel();
                    expsModel.setId(resid);
                    expsModel.setNote(text[1]);
                    expsModel.setName(expName);
                    expss.add(expsModel);
                }
            }
            // Pages are counted from expss, rounding up: 45 items give 3 pages, 40 give 2.
            // An empty list gives one page.
            int pageCount = Math.max(1, (expss.size() + EXPS_COUNT - 1) / EXPS_COUNT);
            for (int i = 0; i < pageCount; i++) {
                expsPages.add(getData(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each page has 21 entries: up to 20 models, empty models padding it to 20, then the delete
     * button. With 45 models, page 2 takes indexes 40 to 44, adds 15 empty models and the delete
     * entry. page must not start past the end of expss, otherwise subList throws.
     */
    public List<ExpsModel> getData(int page) {
        int startIndex = page * EXPS_COUNT;
        int endIndex = startIndex + EXPS_COUNT;
        int itemCount = expss.size();
        if (endIndex > itemCount) {
            endIndex = expss.size();
        }
        List<ExpsModel> list = new ArrayList<ExpsModel>();
        list.addAll(expss.subList(startIndex, endIndex));
        // 不足一页时用空项补齐
        if (list.size() < EXPS_COUNT) {
            for (int i = list.size(); i < EXPS_COUNT; i++) {
                ExpsModel obj = new ExpsModel();
                list.add(obj);
            }
        }
        // 每页末尾追加删除按钮
        if (list.size() == EXPS_COUNT) {
            ExpsModel object = new ExpsModel();
            object.setId(R.drawable.exp_input_del);
            list.add(object);
        }
        return list;

    }

    /**
     * Returns the shared parser and creates it on the first call, with no locking around the
     * creation.
     */
    public static ExpsParser getInstace() {
        if (expsParser == null) {
            expsParser = new ExpsParser();
        }
        return expsParser;
    }
}
