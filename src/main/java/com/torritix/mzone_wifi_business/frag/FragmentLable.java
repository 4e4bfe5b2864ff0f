/*
 * A label editor for the merchant profile. Labels live in one ordered list, flags1, which is shown
 * in rows of three: gridview1 holds indexes 0 to 2, gridview2 indexes 3 onward and gridview3
 * indexes 6 onward. Each row's adapter holds the same list and offsets its positions. A label is
 * typed into the row's EditText and committed by Enter or by that row's add button. Long-pressing
 * a tile removes it. The button grows each grid's pixel width by one tile per label. Outside the
 * registration wizard, getData loads the saved labels, bt_ok posts them joined by "，", and on
 * success the cached user info is updated and the activity finishes. Inside RegistActivity1,
 * onPause hands the joined string to the wizard's params instead.
 */
package com.torritix.mzone_wifi_business.frag;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.mzone_wifi_business.R;
import com.torritix.mzone_wifi_business.activity.RegistActivity1;
import com.torritix.mzone_wifi_business.app.MzoneBusinessApp;
import com.torritix.mzone_wifi_business.model.request.ReqSetBasicInfo;
import com.torritix.mzone_wifi_business.model.response.RespGetBasicInfo;
import com.framework.base.BaseFrag;
import com.framework.net.BaseRequest;
import com.framework.net.HttpHelper;
import com.framework.net.JsonHelper;
import com.framework.utils.ShareUtils;
import com.framework.utils.SystemUtil;
import com.framework.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import com.torritix.mzone_wifi_business.app.ConfigNet;

/**
 * 标签页面
 *
 */
public class FragmentLable extends BaseFrag implements View.OnClickListener {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onInitView, so the RegistActivity1
     * checks in onInitView and getData see the host activity.
     */
    private Activity activity;

    private View dividing3;
    private EditText et1;
    private EditText et2;
    private EditText et3;
    private Button bt_ok;
    private GridView gridview1;
    private GridView gridview2;
    private GridView gridview3;
    private ImageButton ib_add1;
    private ImageButton ib_add2;
    private ImageButton ib_add3;
    private LinearLayout ll2;
    /**
     * All three adapters are later given the same flags1 object through setData, so removing from
     * flags1 and calling notifyDataSetChanged is enough to refresh them.
     */
    private FlagAdapter adapter;
    private FlagAdapter adapter2;
    private FlagAdapter adapter3;
    /**
     * Counts the committed labels plus one while an edit box is open. It is incremented when a box
     * opens, so at commit time it already equals the new label total. It also picks the row that
     * addGridViewWidth grows and the column count set on each grid.
     */
    private int count = 0;
    /**
     * Every label in display order. Row membership follows only from index: 0–2 go to row 1, 3–5
     * to row 2, and 6 and up to row 3.
     */
    private List<String> flags1 = new ArrayList<String>();

    @Override
    protected int getContentView() {
        return R.layout.fragment_three;
    }

    /**
     * 宽度
     */
    private int w1 = 0;
    private int w2 = 0;
    private int w3 = 0;
    /**
     * editText是否显示
     * */
    private boolean isEditTextShow = false;
    /**
     * Indexed by a label's position in flags1 modulo 8, so colours repeat after eight labels. An
     * open edit box uses the same index, count - 1, so it shows the colour its label's tile will
     * get.
     */
    private int[] colors = new int[] { R.drawable.color1, R.drawable.color2,
            R.drawable.color3, R.drawable.color4, R.drawable.color5,
            R.drawable.color6, R.drawable.color7, R.drawable.color8 };

    private int currenState = 1;
    private LinearLayout ll3;
    private String setBasicInfoId;
    private String label;
    /**
     * Filled only by getData, which returns early in the registration wizard. There bt_ok is GONE,
     * so the success path in updateSuccess that writes to data is reached only outside the wizard.
     */
    private RespGetBasicInfo.Data data;
    /**
     * Pixel width of one label tile. Each label widens its grid by item + 20.
     */
    private int item;

    @Override
    protected void onInitView(View view) {
        System.out
                .println("*******************  进入  ************************");
        bt_ok = (Button) view.findViewById(R.id.bt_ok);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it for
        // the button to start disabled. It is re-enabled the first time a label is added or
        // removed.
        bt_ok.setOnClickListener(this);
        bt_ok.setFocusable(false);
        bt_ok.setClickable(false);
        if (activity instanceof RegistActivity1) bt_ok.setVisibility(View.GONE);// 注册向导用下一步
        et1 = (EditText) view.findViewById(R.id.et1);
        gridview1 = (GridView) view.findViewById(R.id.gridview1);

        adapter = new FlagAdapter(getActivity(), 1);
        gridview1.setAdapter(adapter);

        ib_add1 = (ImageButton) view.findViewById(R.id.ib_add1);
        ib_add1.setOnClickListener(this);

        et2 = (EditText) view.findViewById(R.id.et2);
        gridview2 = (GridView) view.findViewById(R.id.gridview2);
        adapter2 = new FlagAdapter(getActivity(), 2);
        gridview2.setAdapter(adapter2);

        ib_add2 = (ImageButton) view.findViewById(R.id.ib_add2);
        ib_add2.setOnClickListener(this);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);

        et3 = (EditText) view.findViewById(R.id.et3);
        gridview3 = (GridView) view.findViewById(R.id.gridview3);
        adapter3 = new FlagAdapter(getActivity(), 3);
        gridview3.setAdapter(adapter3);

        ib_add3 = (ImageButton) view.findViewById(R.id.ib_add3);
        ib_add3.setOnClickListener(this);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);

        dividing3 = view.findViewById(R.id.dividing3);
        View wihte_content = view.findViewById(R.id.wihte_content);
        wihte_content.setOnClickListener(this);
        // 获取屏幕的宽度
        int screenWidth = SystemUtil.getScreenWidth(getActivity());
        // Three tiles share the screen width minus 80 dp. For example, a 1080 px screen where 80
        // dp is 240 px gives (1080 - 240) / 3 = 280 px per tile.
        item = (screenWidth - SystemUtil.dip2px(getActivity(), 80)) / 3;
        adapter.setItemWidth(item);
        adapter2.setItemWidth(item);
        adapter3.setItemWidth(item);

        // Runs after the adapters have their item width, because loading saved labels sets data on
        // them and sizes the grids.
        getData();

        // Enter commits the typed label to row 1. count was raised when et1 was opened, so here it
        // already includes this label.
        et1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按键按下状态
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER: // 判断是否为回车键
                            String flag_content = et1.getText().toString()
                                    .trim();
                            if (!TextUtils.isEmpty(flag_content)) {
                                // Row 1 holds at most three labels, so count equals both its
                                // column total and the label total.
                                gridview1.setNumColumns(count);
                                flags1.add(flag_content);
                                addGridViewWidth(item + 20);
                                gridview1.setVisibility(View.VISIBLE);
                                adapter.setData(flags1);

                                et1.setVisibility(View.GONE);
                                et1.setText("");
                                isEditTextShow = false;
                                // Enter is not consumed (false is returned below), so the keyboard
                                // is hidden here explicitly.
                                SystemUtil.hideSoftInput(et1);

                                // Only the first enabling pass restyles the button and tells the
                                // wizard's listener that its next step may be taken. Later commits
                                // skip this block.
                                if (!bt_ok.isClickable()) {
                                    bt_ok.setClickable(true);
                                    bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
                                    if (listener != null) listener.OnNextBooleanClickble(true);// 注册向导的下一步
                                }

                                // After the third label, row 1 is full. Its add button is hidden
                                // and row 2 with its add button is shown.
                                if (count == 3) {
                                    ib_add1.setVisibility(View.GONE);
                                    ll2.setVisibility(View.VISIBLE);
                                    ib_add2.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        et1.addTextChangedListener(new TextWatcher() {
            // A local count parameter in these watchers shadows the fragment's count field.
            private CharSequence temp;// 监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionEnd = et1.getSelectionEnd();
                selectionStart = et1.getSelectionStart();
                // When the length read through temp is over 5, the character before the cursor
                // (selectionStart - 1 to selectionEnd) is deleted. The text is then set back and
                // the cursor restored to the old selectionStart.
                if (temp.length() > 5) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et1.setText(s);
                    et1.setSelection(tempSelection);
                }
            }
        });

        et2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按键按下状态
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER: // 判断是否为回车键
                            System.out
                                    .println("*******************  flag1  ************************");
                            String flag_content = et2.getText().toString()
                                    .trim();
                            if (!TextUtils.isEmpty(flag_content)) {
                                // Row 2 starts after the three labels of row 1. For example, count
                                // 4 gives one column here.
                                gridview2.setNumColumns(count - 3);
                                flags1.add(flag_content);
                                addGridViewWidth(item + 20);
                                gridview2.setVisibility(View.VISIBLE);
                                adapter2.setData(flags1);
                                et2.setVisibility(View.GONE);
                                et2.setText("");
                                isEditTextShow = false;
                                SystemUtil.hideSoftInput(et2);

                                if (!bt_ok.isClickable()) {
                                    bt_ok.setClickable(true);
                                    bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
                                }

                                // Row 2's add button is hidden at count 5, so the add flow puts at
                                // most two labels in row 2.
                                if (count == 5) {
                                    ib_add2.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        et2.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;// 监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                temp = s;
                System.out
                        .println("************************" + s.toString() + "************************");
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionEnd = et2.getSelectionEnd();
                selectionStart = et2.getSelectionStart();
                System.out.println("selectionStart:" + selectionStart
                        + ",selectionEnd:" + selectionEnd);
                System.out
                        .println("++++++++++++++++++++++" + s.toString() + "++++++++++++++++++++++++++");

                // The same length cut as et1's watcher is applied to et2 here.
                if (temp.length() > 5) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et2.setText(s);
                    System.out
                            .println("------------------" + s.toString() + "------------------------");
                    System.out.println("" + tempSelection);
                    et2.setSelection(tempSelection);
                }
            }
        });

        et3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) { // 按键按下状态
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER: // 判断是否为回车键
                            String flag_content = et3.getText().toString()
                                    .trim();
                            if (!TextUtils.isEmpty(flag_content)) {
                                // Row 3 starts at index 6. For example, count 7 gives one column.
                                gridview3.setNumColumns(count - 6);
                                flags1.add(flag_content);
                                addGridViewWidth(item + 20);
                                gridview3.setVisibility(View.VISIBLE);
                                adapter3.setData(flags1);
                                et3.setVisibility(View.GONE);
                                et3.setText("");
                                isEditTextShow = false;
                                SystemUtil.hideSoftInput(et3);

                                // Row 3's add button is hidden at count 9.
                                if (count == 9) {
                                    ib_add3.setVisibility(View.GONE);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Long-press removes a label from row 1. Later labels shift down one index, so a label
        // from row 2 moves into row 1.
        gridview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                flags1.remove(position);
                // Called before count is decremented, so it sees the old total. With 4 or more
                // labels row 1 stays full and row 2 is the one that loses a tile. For example, at
                // count 5 row 2 shrinks from 600 to 300 px with 280 px tiles.
                reduceGridViewWidth(item + 20);
                count--;
                // With three or more labels left, row 1 stays full and row 2 is resized. With
                // fewer, row 2's add button goes away and row 1 gets its add button back.
                if (count >= 3) {
                    ib_add2.setVisibility(View.VISIBLE);
                    gridview2.setNumColumns(count - 3);
                } else if (count < 3) {
                    ib_add1.setVisibility(View.VISIBLE);
                    ib_add2.setVisibility(View.GONE);
                    gridview1.setNumColumns(count);
                }

                // Any removal counts as a change, so the save button is enabled.
                if (!bt_ok.isClickable()) {
                    bt_ok.setClickable(true);
                    bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
                }
                // Only rows 1 and 2 are refreshed. Rows hold at most five labels through this
                // flow.
                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                return false;
            }
        });

        gridview2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A tile's position in row 2 is its index in flags1 minus 3.
                flags1.remove(position + 3);
                reduceGridViewWidth(item + 20);
                count--;
                // Dropping from 5 to 4 labels frees a slot in row 2, so its add button, hidden at
                // 5, is shown again.
                if (count == 4) {
                    ib_add2.setVisibility(View.VISIBLE);
                }
                gridview2.setNumColumns(count - 3);

                if (!bt_ok.isClickable()) {
                    bt_ok.setClickable(true);
                    bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
                }

                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Shows one row's slice of a shared label list. flag is the row number, 1, 2 or 3, and sets
     * the offset into the list: 0, 3 or 6.
     */
    private class FlagAdapter extends BaseAdapter {
        private List<String> datas = new ArrayList<String>();
        private LayoutInflater inflater;
        private int flag;
        private int itemWidth;
        private LinearLayout.LayoutParams lp;

        public FlagAdapter(Context c, int flag) {
            inflater = LayoutInflater.from(c);
            this.flag = flag;
        }

        public void setData(List<String> datas) {
            // Keeps the caller's list rather than a copy, so later changes to flags1 show after
            // notifyDataSetChanged.
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void setItemWidth(int width) {
            this.itemWidth = width;
            // One LayoutParams object of the tile width is built here and applied to every tile
            // this adapter shows.
            lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        @Override
        public int getCount() {
            // Each row counts only its slice. With 5 labels, row 1 reports 3, row 2 reports 5 - 3
            // = 2, and row 3 reports 5 - 6. Row 2 reports 3 only when there are 7 or more labels.
            if (flag == 1) {
                return  datas.size() > 3 ? 3 : datas.size();
            } else if (flag == 2) {
                return datas.size() > 6 ? 3 : datas.size() - 3;
            } else {
                return datas.size() - 6;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_flag_grid, null);
            }

            TextView tv_flag = (TextView) convertView
                    .findViewById(R.id.tv_flag);
            tv_flag.setLayoutParams(lp);
            if (flag == 1) {
                tv_flag.setText(datas.get(position));
                // Colour follows the label's index in the whole list, not its position in the row.
                // So the fourth label, row 2 position 0, uses colors[3].
                tv_flag.setBackgroundResource(colors[position % 8]);
            } else if (flag == 2) {
                tv_flag.setText(datas.get(position + 3));
                tv_flag.setBackgroundResource(colors[(position + 3) % 8]);
            } else {
                tv_flag.setText(datas.get(position + 6));
                tv_flag.setBackgroundResource(colors[(position + 6) % 8]);
            }
            return convertView;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The labels are joined as in modifyInfo so the wizard can send them with the registration.
     * For example, ["a", "b，c"] becomes "a，b,c".
     */
    @Override
    public void onPause() {
        super.onPause();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < flags1.size(); i++) {
            if (i == flags1.size() - 1) {
                sb.append(flags1.get(i).replace("，", ","));
            } else {
                sb.append(flags1.get(i).replace("，", ",") + "，");
            }
        }
        if (activity instanceof RegistActivity1) ((RegistActivity1) activity).params.label = sb.toString();// 标签随注册提交
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_ok:
            showLoadDialog("设置中");
            modifyInfo();
            break;

        case R.id.ib_add1:
            // The add button works in two steps. With an empty edit box it opens the box. With
            // text in the box it commits the text like Enter, except that it does not hide the
            // keyboard.
            String flag_content = et1.getText().toString().trim();

            if (TextUtils.isEmpty(flag_content)) {
                // isEditTextShow allows only one open box at a time, and count is raised only once
                // per open box.
                if (!isEditTextShow) {
                    count++;
                    // count - 1 is the index the new label will take, which sets its colour.
                    et1.setBackgroundResource(colors[(count - 1) % 8]);
                    et1.setVisibility(View.VISIBLE);
                    isEditTextShow = true;
                }
            } else {
                gridview1.setNumColumns(count);
                flags1.add(flag_content);
                addGridViewWidth(item + 20);
                gridview1.setVisibility(View.VISIBLE);
                adapter.setData(flags1);
                et1.setVisibility(View.GONE);
                et1.setText("");
                isEditTextShow = false;

                if (!bt_ok.isClickable()) {
                    bt_ok.setClickable(true);
                    bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
                    if (listener != null) listener.OnNextBooleanClickble(true);// 注册向导的下一步
                }
                // As with Enter, row 1 is full at three labels and row 2 takes over.
                if (count == 3) {
                    ib_add1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    ib_add2.setVisibility(View.VISIBLE);
                }
            }
            break;
        case R.id.ib_add2:
            String flag_content2 = et2.getText().toString().trim();

            if (TextUtils.isEmpty(flag_content2)) {
                if (!isEditTextShow) {
                    count++;
                    // The box for row 2 opens with the colour of index count - 1, which is 3 or 4
                    // when it is reachable.
                    et2.setBackgroundResource(colors[(count - 1) % 8]);
                    et2.setVisibility(View.VISIBLE);
                    isEditTextShow = true;
                }
            } else {
                System.out
                        .println("*******************  flag2  ************************");
                // Same commit as row 2's Enter path. It does not call the wizard listener.
                gridview2.setNumColumns(count - 3);
                flags1.add(flag_content2);
                addGridViewWidth(item + 20);
                gridview2.setVisibility(View.VISIBLE);
                adapter2.setData(flags1);
                et2.setVisibility(View.GONE);
                et2.setText("");
                isEditTextShow = false;

                if (!bt_ok.isClickable()) {
                    bt_ok.setClickable(true);
                    bt_ok.setBackgroundDrawable(getDrawabl(R.drawable.btn_39b0ff_shape));
                }
                if (count == 5) {
                    ib_add2.setVisibility(View.GONE);
                }
            }
            break;
        case R.id.ib_add3:
            String flag_content3 = et3.getText().toString().trim();

            if (TextUtils.isEmpty(flag_content3)) {
                if (!isEditTextShow) {
                    count++;
                    et3.setBackgroundResource(colors[(count - 1) % 8]);
                    et3.setVisibility(View.VISIBLE);
                    isEditTextShow = true;
                }
            } else {
                // Row 3 commit. Columns are counted from index 6.
                gridview3.setNumColumns(count - 6);
                flags1.add(flag_content3);
                addGridViewWidth(item + 20);
                gridview3.setVisibility(View.VISIBLE);
                adapter3.setData(flags1);
                et3.setVisibility(View.GONE);
                et3.setText("");
                isEditTextShow = false;
                if (count == 9) {
                    ib_add3.setVisibility(View.GONE);
                }
            }
            break;

        // Tapping the background cancels an open edit box. count-- undoes the increment made when
        // it opened. count < 4 means the box belonged to row 1, and count < 6 means row 2.
        case R.id.wihte_content:
            if (isEditTextShow) {
                SystemUtil.hideSoftInput(et1);
                if (count < 4) {
                    et1.setVisibility(View.GONE);
                    et1.setText("");
                } else if (count < 6) {
                    et2.setVisibility(View.GONE);
                    et2.setText("");
                }
                count--;
                isEditTextShow = false;
            }
            break;

        default:
            break;
        }
    }

    /**
     * 修改信息
     */
    private void modifyInfo() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        BaseRequest request = new BaseRequest();
        request.setUrl(ConfigNet.Url.SET_BASIC_INFO);
        ReqSetBasicInfo params = new ReqSetBasicInfo();

        StringBuffer sb = new StringBuffer();
        // Labels are joined with the full-width comma "，", the same separator getData splits on,
        // so a saved value reloads as the same list; a "，" typed inside a label goes as ",", which
        // keeps it one label. An empty list sends an empty string.
        for (int i = 0; i < flags1.size(); i++) {
            if (i == flags1.size() - 1) {
                sb.append(flags1.get(i).replace("，", ","));
            } else {
                sb.append(flags1.get(i).replace("，", ",") + "，");
            }
        }

        label = sb.toString();
        params.setLabel(label);

        // The merchant id comes from the app's global instance and is sent with the label string.
        params.setMid(MzoneBusinessApp.getInstance().getMid());

        request.setParams(params);
        // The returned task id is kept so updateSuccess can pick out this request's reply among
        // others that reach this fragment.
        setBasicInfoId = httpHelper.requestPost(request, this);
    }

    @Override
    public void updateSuccess(String taskid, String json) {
        // The loading dialog started by the bt_ok click is closed for any reply, before the task
        // id is checked.
        super.updateSuccess(taskid, json);
        cancelLoadDialog();

        if (taskid.equals(setBasicInfoId)) {
            int code = JsonHelper.getMerchantInfoCode(json);
            // A code of 1 means the change was saved. The new label string is written into the
            // cached user info and saved as JSON under "userinfo_json", so a later getData sees
            // it. Then the screen closes.
            if (1 == code) {
                ToastUtil.showToast(activity, "修改成功");
                data.setLabel(label);
                String userJson = JsonHelper.getJsontFromObject(data);
                ShareUtils.setParam(activity, "userinfo_json", userJson);
                activity.finish();
            } else {
                // The labels and the screen stay as they are, so the user can retry.
                ToastUtil.showToast(activity, "修改失败");
            }
        }
    }



    @Override
    public void updateResponseError(String taskid, String rspdesc) {
        super.updateResponseError(taskid, rspdesc);
        // The loading dialog is also dismissed on an error reply, so the screen does not stay
        // blocked.
        cancelLoadDialog();
    }

    /**
     * Grows the grid that count points to by one tile: count below 4 is row 1, below 7 row 2,
     * below 10 row 3. Callers raise count first, so it is the new total. For example, going to
     * count 4 adds 300 px to w2 when item is 280.
     */
    private void addGridViewWidth(int width) {
        LinearLayout.LayoutParams lp;
        if (count < 4) {
            w1 += width;
            lp = new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview1.setLayoutParams(lp);
        } else if (count < 7) {
            w2 += width;
            lp = new LinearLayout.LayoutParams(w2, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview2.setLayoutParams(lp);
        } else if (count < 10) {
            w3 += width;
            lp = new LinearLayout.LayoutParams(w3, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview3.setLayoutParams(lp);
        }
    }

    /**
     * Sets widths for c labels loaded at once, with count already equal to c. For example, c = 5
     * with item 280 gives w1 += 900 for three tiles and w2 += 600 for two. Counts of 7 or more
     * change nothing.
     */
    private void addGridViewWidth1(int c) {
        LinearLayout.LayoutParams lp;
        if (count < 4) {
            w1 += (item + 20) * c;
            lp = new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview1.setLayoutParams(lp);
        } else if (count < 7) {
            w1 += (item + 20) * 3;
            w2 += (item + 20) * (c - 3);
            lp = new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview1.setLayoutParams(lp);
            lp = new LinearLayout.LayoutParams(w2, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview2.setLayoutParams(lp);
        }
    }

    /**
     * Takes one tile off the row chosen by count. The long-press handlers call it before count--
     * so it sees the old total. Row 3 is never shrunk here.
     */
    private void reduceGridViewWidth(int width) {
        LinearLayout.LayoutParams lp;
        if (count < 4) {
            w1 -= width;
            lp = new LinearLayout.LayoutParams(w1, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview1.setLayoutParams(lp);
        } else if (count < 7) {
            w2 -= width;
            lp = new LinearLayout.LayoutParams(w2, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridview2.setLayoutParams(lp);
        }
    }

    private void getData() {
        // During registration no merchant info exists yet, so the fragment starts empty and data
        // stays unset.
        if (activity instanceof RegistActivity1) return;// 注册时还没有商户信息
        data = MzoneBusinessApp.getInstance().getUserInfo();
        String label = data.getLabel();

        if (!TextUtils.isEmpty(label)) {
            // The stored string is split on the full-width comma used by modifyInfo. Each piece
            // becomes one label, and count becomes the label total.
            String[] lables = label.split("，");
            count = lables.length;
            for (int i = 0; i < lables.length; i++) {
                flags1.add(lables[i]);
            }
            // The branches cover one to five stored labels: up to three in row 1 only, then four,
            // then five.
            if (count < 4) {
                gridview1.setNumColumns(count);
                addGridViewWidth1(count);
                gridview1.setVisibility(View.VISIBLE);
                adapter.setData(flags1);

                if (count == 3) {
                    ib_add1.setVisibility(View.GONE);
                    ll2.setVisibility(View.VISIBLE);
                    ib_add2.setVisibility(View.VISIBLE);
                }
            } else if (count < 5) {
                gridview1.setNumColumns(3);
                gridview2.setNumColumns(count - 3);

                addGridViewWidth1(count);
                gridview1.setVisibility(View.VISIBLE);
                gridview2.setVisibility(View.VISIBLE);

                ib_add1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                ib_add2.setVisibility(View.VISIBLE);
                adapter.setData(flags1);
                adapter2.setData(flags1);

            } else if (count == 5) {
                gridview1.setNumColumns(3);
                gridview2.setNumColumns(count - 3);

                addGridViewWidth1(count);
                gridview1.setVisibility(View.VISIBLE);
                gridview2.setVisibility(View.VISIBLE);

                ib_add1.setVisibility(View.GONE);
                ib_add2.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);

                adapter.setData(flags1);
                adapter2.setData(flags1);
            }

        }
    }
}
