/*
 * Offers a quick payment with the method cached by PayManager, showing its icon, its id and the
 * order amount, or lets the user choose another method. init binds the views and click handling,
 * then logs an event for the cached type, and onClick dispatches on the tapped widget's name. The
 * quick path mirrors the payment type page: Alipay and bank card start their channels with
 * callbacks, while cards set the order type and open the denomination page. The other button opens
 * the payment selection, and closing finishes the activity and dispatches a cancel.
 */
package com.valnetec.sdk.pay.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnetec.sdk.agreement.Logger;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.pay.channel.AliPay;
import com.valnetec.sdk.pay.channel.UnionPay;
import com.valnetec.sdk.pay.manager.PayManager;
import com.valnetec.sdk.pay.model.PayChannel;
import com.valnetec.sdk.pay.model.PayOrder;
import com.valnetec.sdk.pay.model.PayType;
import com.valnetec.sdk.pay.result.PayResultDispatcher;
import com.valnetec.sdk.pay.result.PayUtils;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

/**
 * 
 * 提醒是否使用已缓存的支付方式快速支付，用户也可选择其他支付方式
 * 
 */

public class PriorityPage extends BasePage {
    private final String tag = "CCPagePriority  ";
    /**
     * The cached method is read in init and used again in onClick, so init must run before any
     * click.
     */
    private PayChannel cacheType = null;
    private PayOrder payInfo = null;
    private TextView moneyText = null;
    private Button priorityButton = null;
    private Button otherButton = null;
    private ImageView typeIcon = null;

    private static PriorityPage instance = null;

    public PriorityPage() {
    }

    public static PriorityPage getInstance() {
        if (instance == null) {
            instance = new PriorityPage();
        }
        return instance;
    }

    public void init() {
        super.init();

        moneyText = (TextView) contentView.findViewById(context.getResources()
                .getIdentifier("pay_money", "id", context.getPackageName()));
        priorityButton = (Button) contentView.findViewById(context
                .getResources().getIdentifier("pay_priority_btn", "id",
                        context.getPackageName()));
        typeIcon = (ImageView) contentView.findViewById(context.getResources()
                .getIdentifier("pay_type_icon", "id", context.getPackageName()));
        otherButton = (Button) contentView.findViewById(context.getResources()
                .getIdentifier("pay_other_btn", "id", context.getPackageName()));
        // Both buttons are registered by resource name, the same names onClick compares against.
        setButtonListener("pay_priority_btn");
        setButtonListener("pay_other_btn");

        payInfo = PayManager.getInstance().getPayInfo();
        // The cached type is dereferenced right away, so it must be non-null when this page opens.
        cacheType = PayManager.getInstance().getCacheType();

        if (cacheType.type == PayType.COCO_ALI) {
            SdkApi.onEvent("PYXALI", null, false);
        } else if (cacheType.type == PayType.COCO_UNION) {
            SdkApi.onEvent("PYXALICARD", null, false);
        } else if (cacheType.type == PayType.COCO_GAME_CARD) {
            SdkApi.onEvent("PYXGC_"+PayManager.getInstance().getCacheType().name, null, false);
        } else if (cacheType.type == PayType.COCO_SMS_CARD) {
            SdkApi.onEvent("PYXMC", null, false);
        }
        Logger.debug(tag + cacheType.name);
        PayUtils.setTextReplace(moneyText, payInfo.subject, null);
        // The priority button text takes the cached channel id.
        PayUtils.setButtonReplace(priorityButton, cacheType.id);
        // getIcon gives a drawable name, which is resolved to a resource id at run time.
        String icon = PayUtils.getIcon(cacheType.type);
        typeIcon.setImageResource(context.getResources().getIdentifier(icon,
                "drawable", context.getPackageName()));
    }

    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The view id is turned back into its resource name so the branches can compare names.
        String widgetName = SdkUtils.getWidgetName(id);
        if (widgetName.equals("pay_priority_btn")) {
            Logger.debug(tag + "type =" + cacheType.name);

            if (cacheType.type == PayType.COCO_ALI) {
                SdkApi.onEvent("PYXALIC", null, false);
                new AliPay(PayManager.getInstance().getContext())
                .ccAli_Pay(new PriorityAiCallback(this));
            } else if (cacheType.type == PayType.COCO_UNION) { // 银行卡
                SdkApi.onEvent("PYXALICARDC", null, false);
                new UnionPay(CCActivity.getCurrent())
                .ccunion_pay_ali(new UnionAiCallback(this));
            } else if (cacheType.type == PayType.COCO_GAME_CARD) { // 游戏点卡
                // For game cards, the cached name is the card type written to the order, the same
                // kind of value GameCardClickListener stores.
                SdkApi.onEvent("PYXGCC_"+PayManager.getInstance().getCacheType().name, null, false);
                String cardTypeString = PayManager.getInstance()
                        .getCacheType().name;
                PayManager.getInstance().getPayInfo().setType(cardTypeString);
                // Unlike GameCardClickListener, this passes no index Bundle; DenoPage derives its
                // table from the order type.
                PayManager.getInstance().go("cc_pay_page_deno", null);
            } else if (cacheType.type == PayType.COCO_SMS_CARD) { // 话费卡
                SdkApi.onEvent("PYXMCC", null, false);
                PayManager.getInstance().getPayInfo().setType("smscard");
                PayManager.getInstance().go("cc_pay_page_deno", null);
            }

        } else if (widgetName.equals("pay_other_btn")) {
            SdkApi.onEvent("PYXO", null, false);
            // Leaves the quick path for the full list of payment types.
            PayManager.getInstance().goSelectPayment();
        }
    }

    /**
     * Closing cancels the whole payment rather than returning to an earlier page.
     */
    protected void onClose() {
        if (CCActivity.getCurrent() != null) {
            CCActivity.getCurrent().finish();
        }
        SdkApi.onEvent("PYXC", null, false);
        PayResultDispatcher.payCallbackCancel();
    }

}
