/*
 * Shows a stock's name and symbol from the launching intent above four tip rows. Tapping a row
 * opens BlinedAskQuestionActivity with the same stock fields plus the row's index, 0 to 3, as
 * "type". initView fills the fields before the listeners are attached, because each click forwards
 * them unchanged.
 */
package com.sina.licaishi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.licaishi.R;

public class GuestQuestionActivity extends BaseActionBarActivity implements
        View.OnClickListener {
    /**
     * These four fields are copied from the launching intent and passed on as they are to the next
     * screen.
     */
    private String symbol;
    private String name;
    private String ind_name;
    private int ind_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_question);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("猜你想问");
        initView();
    }
    private void initView(){
        Intent intent = getIntent();
        symbol = intent.getStringExtra("symbol");
        name = intent.getStringExtra("name");
        ind_name = intent.getStringExtra("ind_name");
        // ind_id defaults to 1 when the extra is missing.
        ind_id = intent.getIntExtra("ind_id",1);
        TextView tv_symbol_name = (TextView) findViewById(R.id.tv_symbol_name);
        // Name and symbol are joined with no separator; a missing extra appears as the text null
        // because of string concatenation.
        tv_symbol_name.setText(name+symbol);
        setViewListener();
    }
    private void setViewListener() {
        findViewById(R.id.lay_tip1).setOnClickListener(this);
        findViewById(R.id.lay_tip2).setOnClickListener(this);
        findViewById(R.id.lay_tip3).setOnClickListener(this);
        findViewById(R.id.lay_tip4).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Row order maps to type: tip1 gives 0, tip2 gives 1, tip3 gives 2 and tip4 gives 3.
        switch (id) {
        case R.id.lay_tip1:
            turn2BlinedAskQuestionActivity(0);
            break;
        case R.id.lay_tip2:
            turn2BlinedAskQuestionActivity(1);
            break;
        case R.id.lay_tip3:
            turn2BlinedAskQuestionActivity(2);
            break;
        case R.id.lay_tip4:
            turn2BlinedAskQuestionActivity(3);
            break;
        default:
            break;
        }
    }
    /**
     * type carries the tapped row's index; the remaining extras use the same keys this screen
     * read.
     */
    private void turn2BlinedAskQuestionActivity(int type) {
        Intent intent = new Intent(GuestQuestionActivity.this,
                BlinedAskQuestionActivity.class);
        intent.putExtra("symbol", symbol);
        intent.putExtra("name", name);
        intent.putExtra("ind_name", ind_name);
        intent.putExtra("ind_id", ind_id);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
