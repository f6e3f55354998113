/*
 * Shows one ability entry on a personal page: a name, a line with two counts in red, and an
 * EditText that collects each name from a list as a span built from an inflated view. The
 * constructor stores the single model and the list, inflates the item layout, and fills the views
 * once. getSpannableString builds each entry by inflating recipient_view, setting the name on it,
 * and attaching it through WidgetDrawableSpan. spanString is a separate helper that colors one
 * range with lcs_red.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.uilib.view.WidgetDrawableSpan;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.util.StringUtil;

import java.util.List;

public class PersonalLcsAbilityLayout extends LinearLayout {
    private Context context;
    private TextView ability_name, ability_data;
    private EditText et_ability;
    private List<AbilityIndModel> list;

    public PersonalLcsAbilityLayout(Context context, AbilityIndModel industryAbilityModel, List<AbilityIndModel> list) {
        super(context);
        init(context, industryAbilityModel, list);
    }

    private AbilityIndModel industryAbility;

    private void init(Context context, AbilityIndModel industryAbility, List<AbilityIndModel> list) {
        this.context = context;
        this.list = list;
        this.industryAbility = industryAbility;
        inflate(context, R.layout.lcs_personal_item_ability_item, this);
        initView();
    }

    private void initView() {
        // Only the list is checked here; industryAbility is dereferenced below with no null test,
        // so callers must pass a non-null model whenever the list has entries.
        if (list == null || list.isEmpty()) return;
        int len = list.size();
        ability_name = (TextView) findViewById(R.id.tv_lcs_personal_ability_name);
        ability_data = (TextView) findViewById(R.id.tv_lcs_personal_ability_data);
        et_ability = (EditText) findViewById(R.id.et_ability);
        ability_name.setText(industryAbility.getName());
        // The counts become strings by concatenation and are colored by StringUtil.stringToColor,
        // and the whole line is parsed as HTML. For example, view_num 12 and ask_num 3 show both
        // numbers in #ea5a3d, each followed by its label.
        String data = StringUtil.stringToColor(industryAbility.getView_num() + "", "#ea5a3d") + "观点，" + StringUtil.stringToColor(industryAbility.getAsk_num() + "", "#ea5a3d") + "个解答";
        ability_data.setText(Html.fromHtml(data));
        for (int i = 0; i < len; i++) {
            AbilityIndModel abilityIndModel = list.get(i);
            // Names are appended in list order to whatever text the EditText already holds, with
            // no separator between them.
            et_ability.getText().append(
                    getSpannableString(abilityIndModel.getName()));
        }
    }

    /**
     * start and start + subAddLength must lie within sourceStr. For example, "abcdef" with start 2
     * and length 3 colors "cde"; out-of-range values make setSpan throw.
     */
    public SpannableString spanString(String sourceStr, int start, int subAddLength) {
        SpannableString spanStr = new SpannableString(sourceStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
                .getColor(R.color.lcs_red));
        spanStr.setSpan(colorSpan, start, start + subAddLength,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Wraps the name in a span drawn from the recipient_view layout.
     */
    public SpannableString getSpannableString(String name) {
        SpannableString spannableString = new SpannableString(name);
        int size = spannableString.length();
        spannableString.setSpan(name, 0, size,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView tView = (TextView) mInflater
                .inflate(R.layout.recipient_view, null);
        String text = spannableString.toString();
        tView.setText(text);
        // The inflated TextView holds the same text as the span, and the resulting span is set
        // over every character of the name.
        WidgetDrawableSpan wBitmap = new WidgetDrawableSpan(
                context, tView);
        spannableString.setSpan(wBitmap, 0, size,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
