/*
 * Lists VIP plans and pays for one. onCreate shows the header and footer at once and asks for the
 * plans; their answer rebuilds the list and chooses the first plan. The pay button chains two
 * requests, pay types then startPay, with the progress dialog kept open between them, and keeps
 * the order number. Coming back from the pay page fires onRestart, which asks for the order state.
 * items, currSpecs, configId and orderNo carry state between these steps.
 */
package com.ls.realtimetranslation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ls.realtimetranslation.R;
import com.ls.realtimetranslation.ZZApplication;
import com.ls.realtimetranslation.adapter.multitype.MultiTypeAdapter;
import com.ls.realtimetranslation.util.StatusBarCompat;
import com.ls.realtimetranslation.util.entity.VipFootEntity;
import com.ls.realtimetranslation.util.entity.VipFootViewBinder;
import com.ls.realtimetranslation.util.entity.VipHeadEntity;
import com.ls.realtimetranslation.util.entity.VipHeadViewBinder;
import com.ls.realtimetranslation.util.entity.VipSpecViewBinder;
import com.ls.realtimetranslation.util.entity.VipSpecsEntity;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.widgets.DialogMaker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP plans between the user header and the agreement footer. Paying runs getPayTypeList (the
 * first pay type) and startPay for the chosen plan, opens the order's pay page, and runs queryOrder
 * when the user is back; only a paid order is a success, and the stored user is then re-read by
 * the main screen when it resumes.
 */
public class VipPayActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * The same list object the adapter shows: header first, then the plans in server order, then
     * the footer.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Null until a plan is chosen; the pay button will not go on while it is null.
     */
    private VipSpecsEntity currSpecs;
    /**
     * Taken from the first entry of the pay-type answer and sent with startPay.
     */
    private String configId;
    /**
     * Set by a successful startPay answer; until then onRestart sends no query.
     */
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.de_title_bg));
        findViewById(R.id.rl_left_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);

        VipSpecViewBinder specViewBinder = new VipSpecViewBinder();
        specViewBinder.setItemClickListener(new VipSpecViewBinder.onItemClickListener() {
            @Override
            public void onupdate(VipSpecsEntity item) {
                select(item);
            }
        });
        adapter = new MultiTypeAdapter();
        adapter.register(VipHeadEntity.class, new VipHeadViewBinder());
        adapter.register(VipSpecsEntity.class, specViewBinder);
        adapter.register(VipFootEntity.class, new VipFootViewBinder());
        // Header and footer show before the plans arrive, so the list is not empty while loading.
        items.add(new VipHeadEntity());
        items.add(new VipFootEntity());
        adapter.setItems(items);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
        request(SealHttpAction.REQUEST_CODE_RECHARGES);
    }

    /** Marks this plan as the only chosen one. */
    private void select(VipSpecsEntity specs) {
        // Compares by reference, so only the exact object clicked is selected. For example, with
        // three plans, clicking the second sets it to true and the other two to false.
        for (Object item : items) {
            if (item instanceof VipSpecsEntity) {
                ((VipSpecsEntity) item).isSelected = item == specs;
            }
        }
        currSpecs = specs;
        adapter.notifyDataSetChanged();
    }

    /** Back from the order's pay page: ask for its state. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart also runs when the app returns from the background. Once an order exists,
        // every return asks for its state again.
        if (orderNo != null) {
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_QUERY);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left_back:
                finish();
                break;
            case R.id.btn_pay:
                if (currSpecs == null) {
                    Toast.makeText(this, "请选择会员套餐", Toast.LENGTH_SHORT).show();
                    return;
                }
                DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
                // Only the pay types are requested here. The pay request itself is sent from
                // onSuccess once configId is known.
                request(SealHttpAction.REQUEST_CODE_getPayTypeList);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_RECHARGES:
                return action.getPaySpecs();
            case SealHttpAction.REQUEST_CODE_getPayTypeList:
                return action.getPayTypeList();
            case SealHttpAction.REQUEST_CODE_PAY:
                // currSpecs is not null here: the pay button checks it before the chain starts,
                // and select never clears it.
                return action.startPay(currSpecs.getId(), configId, currSpecs.getSpecsName(), "");
            case SealHttpAction.REQUEST_CODE_QUERY:
                return action.queryOrder(orderNo);
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // startPay and queryOrder answer null when the request failed; that ends in the catch.
            JSONObject j = new JSONObject((String) result);
            // Any code other than "200" closes the dialog, so a failed pay-type answer also ends
            // the chain.
            if (!"200".equals(j.optString("code"))) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(this, j.optString("message"), Toast.LENGTH_SHORT).show();
                return;
            }
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_RECHARGES:
                    DialogMaker.dismissProgressDialog();
                    JSONArray data = j.getJSONArray("data");
                    // Rebuilt from scratch so a repeated answer does not duplicate plans; the
                    // header and footer are added back around them.
                    items.clear();
                    items.add(new VipHeadEntity());
                    for (int i = 0; i < data.length(); i++) {
                        items.add(new VipSpecsEntity(data.getJSONObject(i)));
                    }
                    items.add(new VipFootEntity());
                    if (data.length() > 0) {
                        // Index 1 is the first plan, just after the header. With no plans, nothing
                        // is selected and currSpecs keeps its value.
                        select((VipSpecsEntity) items.get(1));
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case SealHttpAction.REQUEST_CODE_getPayTypeList:
                    // Always the first pay type. An empty data array throws here, and the catch
                    // reports the failure.
                    configId = j.getJSONArray("data").getJSONObject(0).getString("configId");
                    // The dialog stays open; the onSuccess of this next request closes it.
                    request(SealHttpAction.REQUEST_CODE_PAY);
                    break;
                case SealHttpAction.REQUEST_CODE_PAY:
                    DialogMaker.dismissProgressDialog();
                    orderNo = j.getJSONObject("data").getString("outTradeNo");
                    // The plan name becomes the page title. Whether the order was paid is learned
                    // only through queryOrder on return.
                    ProgressWebActivity.start(this, currSpecs.getSpecsName(), j.getJSONObject("data").getString("payUrl"));
                    break;
                case SealHttpAction.REQUEST_CODE_QUERY:
                    DialogMaker.dismissProgressDialog();
                    // payState "1" is the only paid state. Any other value, or none, leaves the
                    // screen open, and the next return queries again.
                    if ("1".equals(j.getJSONObject("data").optString("payState"))) {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, "订单未支付", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogMaker.dismissProgressDialog();
            // Covers bad JSON, missing fields and null answers for every request code.
            Toast.makeText(this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        // A network failure at any step ends the chain. orderNo is kept, so a later return still
        // queries it.
        Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
