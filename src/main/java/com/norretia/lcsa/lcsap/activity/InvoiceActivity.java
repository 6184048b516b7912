/*
 * Shows one invoice screen in two modes, chosen by the "title" extra: "1" is apply mode, where the
 * user picks an invoice form, fills in fields and submits; any other value is detail mode, which
 * loads an invoice by its "no" and shows it read-only. onCreate copies the intent extras into
 * fields, then initView shapes the layout for the mode and initListener wires the clicks. In apply
 * mode, list and selectedInvoicePosition are shared state: queryInvoiceType fills them, the choice
 * dialog changes them, and checkSubmit and submitInvoice read them. loadData is started before
 * initView, so its callback relies on the views being bound by the time the response arrives.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.SizeUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.InvoiceInfoBean;
import com.norretia.lcsa.lcsap.bean.MasterBean;
import com.norretia.lcsa.lcsap.dialog.ChooseTypeDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.FormatUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * desc:申请发票和发票详情
 */

public class InvoiceActivity extends BaseActivity {

    /**
     * Switches between content, empty and error layouts. loadData drives it in detail mode, and
     * both network callbacks can switch it to the error layout.
     */
    private LoadingLayout loading_layout;
    /**
     * Only the value "1" selects apply mode; null or any other value gives detail mode.
     */
    private String title;
    /**
     * Invoice kind for apply mode: "1" is the ordinary VAT invoice, and any other value is the
     * other kind, which needs the four registration and bank fields.
     */
    private String type;
    /**
     * Passed through from the intent. no is the key for the detail query, and both are sent back
     * on submit.
     */
    private String id, no;

    private TextView tv_result, tv_result_detail, tv_invoice_type;
    private TextView tv_price;
    private TextView tv_factory, tv_invoice_number;
    private TextView tv_address_left, tv_address_detail;
    private TextView tv_phone_left, tv_phone;
    private TextView tv_bank_left, tv_bank;
    private TextView tv_bank_number_left, tv_bank_number;
    private TextView tv_recipient_name, tv_recipient_phone, tv_recipient_address;
    private TextView tv_order_number, tv_invoice_form, tv_post, tv_submit;
    private ImageView img_copy_order;
    private RelativeLayout rl_invoice_type;
    RelativeLayout rl_result_top;
    private LinearLayout ll_recipient, ll_email;
    private EditText et_email;
    /**
     * makeInvoiceStatus "1" is read as not yet issued. realTotalAmount is formatted into tv_price
     * once, and submitInvoice later reads the amount back from that text.
     */
    private String makeInvoiceStatus, realTotalAmount;//发票的状态

    /**
     * Invoice forms from the master-data query. It stays null until that query succeeds, and it is
     * never loaded in detail mode.
     */
    private List<MasterBean> list;
    /**
     * Index into list of the chosen form; -1 means nothing is chosen, and checkSubmit blocks the
     * submit in that case.
     */
    private int selectedInvoicePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");
        makeInvoiceStatus = intent.getStringExtra("makeInvoiceStatus");
        id = intent.getStringExtra("id");
        no = intent.getStringExtra("no");
        realTotalAmount = intent.getStringExtra("realTotalAmount");
        // The same test on title is repeated in initView and in the loadData callback, so all
        // three places must agree on what "1" means.
        if ("1".equals(title)) {
            setTitle("申请发票");
        } else {
            setTitle("发票详情");
            // Detail data is fetched only in this mode; apply mode fetches the form list from
            // initView instead.
            loadData();
        }

        initView();//初始化View
        initListener();//初始化参数和监听
    }

    private void initView() {
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setError(R.layout.layout_network_error);
        loading_layout.setRetryButtonId(R.id.btn_reload);
        // Retry re-runs the detail query. In apply mode the error layout can also appear after a
        // failed submit, and this button still runs loadData.
        loading_layout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        LinearLayout ll_top_result = findViewById(R.id.ll_top_result);
        ScrollView scrollView = findViewById(R.id.scrollView);
        tv_result = findViewById(R.id.tv_result);
        tv_result_detail = findViewById(R.id.tv_result_detail);
        tv_invoice_type = findViewById(R.id.tv_invoice_type);
        tv_price = findViewById(R.id.tv_price);
        tv_factory = findViewById(R.id.tv_factory);
        tv_invoice_number = findViewById(R.id.tv_invoice_number);
        tv_address_left = findViewById(R.id.tv_address_left);
        tv_address_detail = findViewById(R.id.tv_address_detail);
        tv_phone_left = findViewById(R.id.tv_phone_left);
        tv_phone = findViewById(R.id.tv_phone);
        tv_bank_left = findViewById(R.id.tv_bank_left);
        tv_bank = findViewById(R.id.tv_bank);
        tv_bank_number_left = findViewById(R.id.tv_bank_number_left);
        tv_bank_number = findViewById(R.id.tv_bank_number);
        tv_recipient_name = findViewById(R.id.tv_recipient_name);
        tv_recipient_phone = findViewById(R.id.tv_recipient_phone);
        tv_recipient_address = findViewById(R.id.tv_recipient_address);
        rl_result_top = findViewById(R.id.rl_result_top);
        tv_order_number = findViewById(R.id.tv_order_number);
        tv_invoice_form = findViewById(R.id.tv_invoice_form);
        tv_post = findViewById(R.id.tv_post);
        img_copy_order = findViewById(R.id.img_copy_order);
        tv_submit = findViewById(R.id.tv_submit);
        rl_invoice_type = findViewById(R.id.rl_invoice_type);
        ll_recipient = findViewById(R.id.ll_recipient);
        ll_email = findViewById(R.id.ll_email);
        et_email = findViewById(R.id.et_email);

        // Apply mode: hide the result header, show the submit button and set the invoice kind from
        // the type extra.
        if ("1".equals(title)) {
            ll_top_result.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
            tv_invoice_type.setText("1".equals(type) ? "增值税普通发票" : "增值税专业发票");
            // Copies the scroll view's current layout params and adds a 70dp bottom margin, which
            // is applied only in apply mode, where tv_submit is visible.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scrollView.getLayoutParams());
            lp.setMargins(0, 0, 0, SizeUtils.dp2px(this, 70f));
            scrollView.setLayoutParams(lp);
            // For the ordinary invoice the four labels become INVISIBLE rather than GONE, so they
            // keep their space; checkSubmit also skips those four fields for this kind.
            if ("1".equals(type)) {
                tv_address_left.setVisibility(View.INVISIBLE);
                tv_phone_left.setVisibility(View.INVISIBLE);
                tv_bank_left.setVisibility(View.INVISIBLE);
                tv_bank_number_left.setVisibility(View.INVISIBLE);
            }

            //查询发票形式
            queryInvoiceType();
        } else {
            // Detail mode: status text from makeInvoiceStatus ("1" gives 未开票), no submit button,
            // and a disabled form row with its drawable removed so the choice dialog cannot open.
            ll_top_result.setVisibility(View.VISIBLE);
            tv_result.setText("1".equals(makeInvoiceStatus) ? "未开票" : "已开票");
            tv_submit.setVisibility(View.GONE);
            rl_invoice_type.setEnabled(false);
            tv_invoice_form.setCompoundDrawablePadding(0);
            tv_invoice_form.setCompoundDrawables(null, null, null, null);
        }
        // The "¥ " prefix is exactly two characters, and submitInvoice strips it with
        // substring(2); e.g. if the amount formats to "12.50", the text is "¥ 12.50" and "12.50"
        // is sent.
        tv_price.setText("¥ " + FormatUtil.getTwoDecimalPlaces(realTotalAmount));
    }

    private void initListener() {
        // Copies only the part after the full-width colon in tv_order_number; loadData writes that
        // text as "...物流单号：" followed by the tracking number, so part [1] is the number.
        img_copy_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", tv_order_number.getText().toString().trim().split("：")[1]);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                ToastUtil.show("订单号复值成功");
            }
        });

        // Opens the form chooser; in detail mode the row was disabled in initView, so this does
        // not fire.
        rl_invoice_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectedDialog();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs first, and nothing is sent unless every check passes.
                if (checkSubmit()) {
                    submitInvoice();
                }
            }
        });
    }

    /**
     * Asks the server for master data under fixed codes and stores the reply as the list of
     * invoice forms. The entry whose code is "2" is then preselected, and its name is shown in
     * tv_invoice_form.
     */
    private void queryInvoiceType() {
        HashMap hashMap = new HashMap();
        hashMap.put("objectCd", "607");
        hashMap.put("categoryObjectCd", "607_00");
        hashMap.put("categoryCd", "10");

        // The progress dialog is closed in both callbacks, so it does not stay up on failure.
        showProgressDialog();
        RetrofitManager.getInstance().create(ApiService.class)
                .queryMaster(HttpUtils.getRequestBody(hashMap, "queryMasterP"))
                .enqueue(new CommonCallback<List<MasterBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<MasterBean>>>> call, List<MasterBean> response) {
                        closeProgressDialog();
                        list = response;
                        // On an empty or null reply, nothing is preselected and
                        // selectedInvoicePosition stays -1, so checkSubmit will ask the user to
                        // choose a form.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < list.size(); i++) {
                            MasterBean masterBean = list.get(i);
                            // Only the first entry with code "2" is marked. Because the code is
                            // "2" here, the else branch below runs: the recipient block is hidden
                            // and the email block is shown.
                            if ("2".equals(masterBean.getCode())) {//默认选中电子发票
                                selectedInvoicePosition = i;
                                masterBean.setSelected(true);
                                tv_invoice_form.setText(masterBean.getName());
                                if ("1".equals(masterBean.getCode())) {//发票形为纸质
                                    ll_recipient.setVisibility(View.VISIBLE);
                                    ll_email.setVisibility(View.GONE);
                                } else {//电子发票
                                    ll_recipient.setVisibility(View.GONE);
                                    ll_email.setVisibility(View.VISIBLE);
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure list stays null, so showSelectedDialog returns at once and
                        // the form cannot be chosen.
                        closeProgressDialog();
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    /**
     * Does nothing until the form list has loaded with at least one entry.
     */
    private void showSelectedDialog() {
        if (list == null || list.size() == 0) {
            return;
        }
        // The dialog is given the same list object, so the selected flags set here are the ones
        // the dialog shows.
        ChooseTypeDialog dialog = new ChooseTypeDialog(mContext, "选择发票类型", list);
        dialog.setListener(new ChooseTypeDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(boolean isSure, int position) {
                // isSure is not checked: any button click passes its position on, and
                // selectedInvoiceType ignores negative positions.
                selectedInvoiceType(position);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Marks the chosen entry, shows its name, and shows either the recipient block (code "1") or
     * the email block (any other code). A negative position leaves the previous choice unchanged.
     */
    private void selectedInvoiceType(int position) {
        if (position < 0) {
            return;
        }
        selectedInvoicePosition = position;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Clears every other flag, so at most one entry is marked as selected.
                list.get(i).setSelected(position == i);
            }
            MasterBean masterBean = list.get(selectedInvoicePosition);
            tv_invoice_form.setText(masterBean.getName());
            if ("1".equals(masterBean.getCode())) {//发票形为纸质
                ll_recipient.setVisibility(View.VISIBLE);
                ll_email.setVisibility(View.GONE);
            } else {//电子发票
                ll_recipient.setVisibility(View.GONE);
                ll_email.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message and returning
     * false. Title and taxpayer ID are always required, the ID must also pass
     * CheckUtil.isLicenseRegNo, and the later checks depend on the invoice kind and the chosen
     * form.
     */
    private boolean checkSubmit() {
        if (selectedInvoicePosition == -1) {
            ToastUtil.show("请选择发票形式");
            return false;
        }
        if (EmptyUtils.isEmpty(tv_factory.getText().toString())) {
            ToastUtil.show("请输入发票抬头");
            return false;
        }
        if (EmptyUtils.isEmpty(tv_invoice_number.getText().toString())) {
            ToastUtil.show("请输入纳税人识别号");
            return false;
        }
        if (!CheckUtil.isLicenseRegNo(tv_invoice_number.getText().toString())) {
            ToastUtil.show("请输入正确的纳税人识别号");
            return false;
        }
        // The kind is read from the displayed text that initView set from type, so any kind other
        // than the ordinary one needs address, phone, bank and account.
        if (!tv_invoice_type.getText().toString().equals("增值税普通发票")) {
            if (EmptyUtils.isEmpty(tv_address_detail.getText().toString())) {
                ToastUtil.show("请输入注册地址");
                return false;
            }
            if (EmptyUtils.isEmpty(tv_phone.getText().toString())) {
                ToastUtil.show("请输入注册电话");
                return false;
            }
            if (EmptyUtils.isEmpty(tv_bank.getText().toString())) {
                ToastUtil.show("请输入开户银行");
                return false;
            }
            if (EmptyUtils.isEmpty(tv_bank_number.getText().toString())) {
                ToastUtil.show("请输入银行账户");
                return false;
            }
        }
        // Code "1" (paper) needs all three recipient fields; any other form needs a valid email
        // instead.
        if ("1".equals(list.get(selectedInvoicePosition).getCode())) {
            if (EmptyUtils.isEmpty(tv_recipient_name.getText().toString())) {
                ToastUtil.show("请输入收件人姓名");
                return false;
            }
            if (EmptyUtils.isEmpty(tv_recipient_phone.getText().toString())) {
                ToastUtil.show("请输入收件人电话");
                return false;
            }
            if (EmptyUtils.isEmpty(tv_recipient_address.getText().toString())) {
                ToastUtil.show("请输入收件人地址");
                return false;
            }
        } else {
            // Trimmed before both checks; submitInvoice trims it the same way before sending.
            String email = et_email.getText().toString().trim();
            if (EmptyUtils.isEmpty(email)) {
                ToastUtil.show("请输入邮箱地址");
                return false;
            }
            if (!CheckUtil.isEmail(email)) {
                ToastUtil.show("请输入正确的邮箱");
                return false;
            }
        }
        return true;
    }

    /**
     * Fetches one invoice by no and fills the read-only screen, using "--" for empty text fields.
     * Empty and network-error replies switch loading_layout instead of showing content.
     */
    private void loadData() {
        HashMap map = new HashMap();
        map.put("no", no);
        RetrofitManager.getInstance().create(ApiService.class)
                .getInvoiceInfo(HttpUtils.getRequestBody(map, "queryInvoiceDetailP"))
                .enqueue(new CommonCallback<InvoiceInfoBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<InvoiceInfoBean>>> call, InvoiceInfoBean response) {
                        // An empty reply shows the empty layout, and none of the views below are
                        // filled.
                        if (EmptyUtils.isEmpty(response)) {
                            loading_layout.showEmpty();
                            return;
                        }
                        // Status "1" shows the detail text and hides the tracking row. An issued
                        // invoice changes these views only when a tracking number is present;
                        // otherwise they keep the state the layout gives them.
                        if ("1".equals(makeInvoiceStatus)) {//未开票
                            tv_result_detail.setVisibility(View.VISIBLE);
                            rl_result_top.setVisibility(View.GONE);
                        } else {//已开票
                            if (!TextUtils.isEmpty(response.getTrackingNumber())) {
                                tv_result_detail.setVisibility(View.GONE);
                                rl_result_top.setVisibility(View.VISIBLE);
                                // The full-width colon before the number is the separator the copy
                                // handler splits on.
                                tv_order_number.setText("纸质发票已邮寄，请关注物流单号\n物流单号：" + response.getTrackingNumber());
                            }
                        }

                        // Only "1" maps to the ordinary invoice, paper form and mail delivery; any
                        // other value, null included, shows the alternative text.
                        tv_invoice_type.setText("1".equals(response.getInvoiceType()) ? "增值税普通发票" : "增值税专业发票");
                        tv_invoice_form.setText("1".equals(response.getInvoiceForm()) ? "纸质发票" : "电子发票");
                        tv_post.setText("1".equals(response.getReceivedMode()) ? "邮寄 " : "电子邮箱");
                        // Hides the same four labels that initView hides for an ordinary invoice
                        // in apply mode.
                        if ("1".equals(response.getInvoiceType())) {//增值税普通发票
                            tv_address_left.setVisibility(View.INVISIBLE);
                            tv_phone_left.setVisibility(View.INVISIBLE);
                            tv_bank_left.setVisibility(View.INVISIBLE);
                            tv_bank_number_left.setVisibility(View.INVISIBLE);
                        }
                        // Fields are filled only in detail mode (any title other than "1"). Empty
                        // values show "--", and each field is disabled so it cannot be edited.
                        if (!"1".equals(title)) {//发票详情
                            if (TextUtils.isEmpty(response.getInvoiceTitle())) {
                                tv_factory.setText("--");
                            } else {
                                tv_factory.setText(response.getInvoiceTitle());
                            }
                            tv_factory.setEnabled(false);

                            if (TextUtils.isEmpty(response.getTaxpayerIdentityNumber())) {
                                tv_invoice_number.setText("--");
                            } else {
                                tv_invoice_number.setText(response.getTaxpayerIdentityNumber());
                            }
                            tv_invoice_number.setEnabled(false);

                            if (TextUtils.isEmpty(response.getRegisteredAddress())) {
                                tv_address_detail.setText("--");
                            } else {
                                tv_address_detail.setText(response.getRegisteredAddress());
                            }
                            tv_address_detail.setEnabled(false);

                            if (TextUtils.isEmpty(response.getRegisteredPhone())) {
                                tv_phone.setText("--");
                            } else {
                                tv_phone.setText(response.getRegisteredPhone());
                            }
                            tv_phone.setEnabled(false);

                            if (TextUtils.isEmpty(response.getBankDeposit())) {
                                tv_bank.setText("--");
                            } else {
                                tv_bank.setText(response.getBankDeposit());
                            }
                            tv_bank.setEnabled(false);

                            if (TextUtils.isEmpty(response.getBankAccount())) {
                                tv_bank_number.setText("--");
                            } else {
                                tv_bank_number.setText(response.getBankAccount());
                            }
                            tv_bank_number.setEnabled(false);
                            // Recipient fields are set without a "--" fallback, unlike the fields
                            // above.
                            if ("1".equals(response.getInvoiceForm())) {//纸质
                                ll_recipient.setVisibility(View.VISIBLE);
                                ll_email.setVisibility(View.GONE);

                                tv_recipient_name.setText(response.getReceivedByName());
                                tv_recipient_name.setEnabled(false);
                                tv_recipient_phone.setText(response.getReceivedByPhone());
                                tv_recipient_phone.setEnabled(false);
                                tv_recipient_address.setText(response.getReceivedByAddress());
                                tv_recipient_address.setEnabled(false);
                            } else {//电子
                                ll_recipient.setVisibility(View.GONE);
                                ll_email.setVisibility(View.VISIBLE);

                                et_email.setText(response.getEmailAdress());
                                et_email.setEnabled(false);
                            }
                        }
                        // Content is shown only after all fields are set.
                        loading_layout.showContent();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Only messages containing "网络" switch to the error layout with its retry
                        // button; other failures just show a toast.
                        if (errorMsg.contains("网络")) {
                            loading_layout.showError();
                        }
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    /**
     * Collects the form into a request map and posts it under "submitApplyInvoiceP", closing the
     * screen when the server answers isSuccess "Y". It relies on checkSubmit having passed, so
     * selectedInvoicePosition is a valid index into list.
     */
    private void submitInvoice() {
        HashMap map = new HashMap();
        map.put("sessionId", TokenManager.getToken());
        // The invoice kind is derived back from the displayed text: the ordinary invoice text
        // gives "1", and any other text gives "2".
        map.put("invoiceType", tv_invoice_type.getText().toString().trim().equals("增值税普通发票") ? "1" : "2");
        map.put("invoiceTitle", tv_factory.getText().toString().trim());
        map.put("taxpayerIdentityNumber", tv_invoice_number.getText().toString().trim());
        // Drops the two-character "¥ " prefix that initView added, leaving the formatted amount.
        map.put("invoiceAmount", tv_price.getText().toString().substring(2));
        map.put("id", id);
        map.put("no", no);

        // These four fields are always sent, even for the ordinary invoice, where they may be
        // empty.
        map.put("registeredAddress", tv_address_detail.getText().toString().trim());
        map.put("registeredPhone", tv_phone.getText().toString().trim());
        map.put("bankDeposit", tv_bank.getText().toString().trim());
        map.put("bankAccount", tv_bank_number.getText().toString().trim());
        // invoiceForm is the chosen entry's code, and the same code decides below whether
        // recipient fields or the email are added.
        map.put("invoiceForm", list.get(selectedInvoicePosition).getCode());

        if ("1".equals(list.get(selectedInvoicePosition).getCode())) {//纸质发票
            map.put("receivedByName", tv_recipient_name.getText().toString().trim());
            map.put("receivedByPhone", tv_recipient_phone.getText().toString().trim());
            map.put("receivedByAddress", tv_recipient_address.getText().toString().trim());
        } else {
            map.put("emailAdress", et_email.getText().toString().trim());
        }
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "submitApplyInvoiceP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                        // Only "Y", ignoring case, closes the screen; any other value, null
                        // included, leaves it open without a message.
                        String isSuccess = (String) response.get("isSuccess");
                        if ("Y".equalsIgnoreCase(isSuccess)) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Same handling as in loadData: a network message switches to the error
                        // layout, whose retry button runs loadData.
                        if (errorMsg.contains("网络")) {
                            loading_layout.showError();
                        }
                        ToastUtil.show(errorMsg);
                    }
                });
    }
}
