/*
 * Lets the merchant pick one of nine colour swatches in a grid and saves the choice as a
 * "name/#rrggbb" string. Tapping a swatch highlights it through ColorAdapter and sets color_val;
 * inside RegistActivity1 the value goes straight into the registration params instead. Outside
 * registration, getData preselects the saved colour, and the OK button posts it through
 * HttpHelper. The reply comes back to updateSuccess, which is matched to the request by
 * setBasicInfoId, and on success saves the updated user info and closes the activity. The colors
 * and colors_c arrays, the click switch and getData's branches must all keep the same order.
 */
package com.torritix.mzone_wifi_business.frag;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.framework.utils.ToastUtil;
import com.torritix.mzone_wifi_business.app.ConfigNet;

public class FragmentColor extends BaseFrag implements View.OnClickListener {
    private Activity activity;
    private GridView gridview;
    /**
     * Plain swatch drawables indexed by grid position; index i must be the same colour as
     * colors_c[i] and as case i in onItemClick.
     */
    private int[] colors = {R.drawable.mzone_blue, R.drawable.mzone_green, R.drawable.mzone_purple,
            R.drawable.mzone_orange, R.drawable.mzone_red, R.drawable.mzone_yellow, R.drawable.mzone_darkred,
            R.drawable.mzone_lightgreen, R.drawable.mzone_darkblue};

    /**
     * Highlighted versions of the same swatches, drawn only for the checked position.
     */
    private int[] colors_c = {R.drawable.mzone_blue_c, R.drawable.mzone_green_c, R.drawable.mzone_purple_c,
            R.drawable.mzone_orange_c, R.drawable.mzone_red_c, R.drawable.mzone_yellow_c, R.drawable.mzone_darkred_c,
            R.drawable.mzone_lightgreen_c, R.drawable.mzone_darkblue_c};
    private ColorAdapter adapter;
    private int lastPosition = -1;

    /**
     * Task id returned by requestPost, used in updateSuccess to recognise the reply to this
     * request.
     */
    private String setBasicInfoId;
    // Selected color in the form "name/#rrggbb"
    private String color_val;
    /**
     * Cached merchant info, set only in getData, so it stays null when hosted by RegistActivity1.
     */
    private RespGetBasicInfo.Data data;


    @Override
    protected int getContentView() {
        return R.layout.fragment_four;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so later code can test for RegistActivity1, show toasts and finish the host.
        this.activity = activity;
    }

    @Override
    protected void onInitView(View view) {
        // Starts as the position-0 value, matching the adapter's default checked index of 0;
        // getData may replace both.
        color_val = "默认色/#21a6e3";
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        if (activity instanceof RegistActivity1) bt_ok.setVisibility(View.GONE);// 注册向导用下一步
        gridview = (GridView) view.findViewById(R.id.gridview);
        adapter = new ColorAdapter(getActivity());
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the highlight first; for example, position 3 checks the orange swatch
                // and sets color_val to "橙色/#f39700".
                adapter.setCheckPosition(position);
                if (listener != null) listener.OnNextBooleanClickble(true);// 注册向导的下一步
                switch (position) {
                    case 0:
                        color_val = "默认色/#21a6e3";
                        break;
                    case 1:
                        color_val = "绿色/#00b050";
                        break;
                    case 2:
                        color_val = "紫色/#7030a0";
                        break;
                    case 3:
                        color_val = "橙色/#f39700";
                        break;
                    case 4:
                        color_val = "红色/#ff0000";
                        break;
                    case 5:
                        color_val = "黄色/#ffff00";
                        break;
                    case 6:
                        color_val = "深红/#c00000";
                        break;
                    case 7:
                        color_val = "草绿/#92d050";
                        break;
                    case 8:
                        color_val = "深蓝/#0070c0";
                        break;
                }
                if (activity instanceof RegistActivity1) ((RegistActivity1) activity).params.color_val = color_val;// 颜色随注册提交
            }
        });
        // Must run after the adapter exists, because getData calls setCheckPosition on it.
        getData();
    }

    private void getData() {
        if (activity instanceof RegistActivity1) return;// 注册时还没有商户信息
        data = MzoneBusinessApp.getInstance().getUserInfo();
        // Only an exact match with one of the nine strings changes the selection; an empty or
        // unknown value keeps position 0 and the default string.
        String color = data.getColor();
        if (!TextUtils.isEmpty(color)) {
            if ("默认色/#21a6e3".equals(color)) {
                color_val = "默认色/#21a6e3";
                adapter.setCheckPosition(0);
            } else if ("绿色/#00b050".equals(color)) {
                color_val = "绿色/#00b050";
                adapter.setCheckPosition(1);
            } else if ("紫色/#7030a0".equals(color)) {
                color_val = "紫色/#7030a0";
                adapter.setCheckPosition(2);
            } else if ("橙色/#f39700".equals(color)) {
                color_val = "橙色/#f39700";
                adapter.setCheckPosition(3);
            } else if ("红色/#ff0000".equals(color)) {
                color_val = "红色/#ff0000";
                adapter.setCheckPosition(4);
            } else if ("黄色/#ffff00".equals(color)) {
                color_val = "黄色/#ffff00";
                adapter.setCheckPosition(5);
            } else if ("深红/#c00000".equals(color)) {
                color_val = "深红/#c00000";
                adapter.setCheckPosition(6);
            } else if ("草绿/#92d050".equals(color)) {
                color_val = "草绿/#92d050";
                adapter.setCheckPosition(7);
            } else if ("深蓝/#0070c0".equals(color)) {
                color_val = "深蓝/#0070c0";
                adapter.setCheckPosition(8);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_ok:
                // The dialog is closed in updateSuccess or updateResponseError.
                showLoadDialog("设置中");
                modifyInfo();
                break;
            default:
                break;
        }
    }

    private void modifyInfo() {
        HttpHelper httpHelper = HttpHelper.getInstance();
        BaseRequest request = new BaseRequest();
        // The request carries only the merchant id and the chosen colour string.
        request.setUrl(ConfigNet.Url.SET_BASIC_INFO);
        ReqSetBasicInfo params = new ReqSetBasicInfo();
        params.setMid(MzoneBusinessApp.getInstance().getMid());
        params.setColor_val(color_val);
        request.setParams(params);
        // Returns at once with a task id; the outcome arrives later through this fragment's update
        // callbacks.
        setBasicInfoId = httpHelper.requestPost(request, FragmentColor.this);
    }

    @Override
    public void updateSuccess(String taskid, String json) {
        super.updateSuccess(taskid, json);
        // Dismissed for every reply, even ones whose task id is not ours.
        cancelLoadDialog();
        if (taskid.equals(setBasicInfoId)) {
            // Only a merchant-info code of 1 counts as success; any other value shows the failure
            // toast and keeps the screen open.
            if (1 == JsonHelper.getMerchantInfoCode(json)) {
                ToastUtil.showToast(activity, "修改成功");
                // Updates the cached object and rewrites the "userinfo_json" preference, so later
                // reads of user info see the new colour before the activity closes.
                data.setColor(color_val);
                String userJson = JsonHelper.getJsontFromObject(data);
                ShareUtils.setParam(activity, "userinfo_json", userJson);
                activity.finish();
            } else {
                ToastUtil.showToast(activity, "修改失败");
            }
        }
    }

    @Override
    public void updateResponseError(String taskid, String rspdesc) {
        super.updateResponseError(taskid, rspdesc);
        // Only the dialog is dismissed here; color_val and the highlighted swatch keep the unsaved
        // choice.
        cancelLoadDialog();
    }


    private class ColorAdapter extends BaseAdapter {

        private LayoutInflater infalte;
        /**
         * Index of the checked swatch, 0 until setCheckPosition is called.
         */
        private int mPosition;

        public ColorAdapter(Context c) {
            infalte = LayoutInflater.from(c);
        }


        public void setCheckPosition(int position) {
            mPosition = position;
            // Rebuilds every visible cell so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The cell count follows colors, so colors_c must have at least as many entries.
            return colors.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = infalte.inflate(R.layout.item_color_grid, null);
            }
            ImageView iv_color = (ImageView) convertView.findViewById(R.id.iv_color);
            if (position == mPosition) {
                // The background is set on both branches so a recycled cell never keeps a stale
                // highlight.
                iv_color.setBackgroundResource(colors_c[position]);
            } else {
                iv_color.setBackgroundResource(colors[position]);
            }
            return convertView;
        }
    }
}
