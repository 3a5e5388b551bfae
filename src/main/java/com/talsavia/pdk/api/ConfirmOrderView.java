/*
 * Builds a two-button confirmation screen from an inflated layout, showing the price and product
 * name of an order passed in as JSON under the bundle key "orderBean". The constructor stores the
 * bundle before calling initView, because initView reads it. Confirm tells CyberSDK to confirm the
 * order and asks PtFacade to query its pay status. Cancel reports the cancellation to CyberSDK and
 * PtFacade. Each button has a cover image whose visibility follows that button's focus.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Sdk.CyberSDK;

public class ConfirmOrderView extends LinearLayout implements View.OnClickListener{

  private Context context;
  /**
   * Static, so every instance shares one params object; each initView call replaces it with a
   * fresh full-size, vertically centred one before root is added.
   */
  private static LayoutParams layoutParams;
  private int screenType;
  private static final String TAG = ConfirmOrderView.class.getSimpleName();
  private OrderStatus orderBean = null;
  private Bundle orderBundle = null;

  @Override
  public void onClick(View v) {

  }

  public ConfirmOrderView(Context context, Bundle orderBundle) {
    super(context);
    this.context = context;
    this.orderBundle = orderBundle;
    this.initView(context);
  }

  public void initView(Context context) {
    layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    Resources resource = context.getResources();
    // Drawable ids are looked up by name at run time, so these drawables must exist in the host
    // app's package; getIdentifier returns 0 for a name it cannot find.
    final int outingIdBg =
        resource.getIdentifier("pt_payment_order_confirm_bk", "drawable", context.getPackageName());
    final int focusOnIdBg =
        resource.getIdentifier("pt_payment_focus_on_focu_bk", "drawable", context.getPackageName());
    final int focusClickIdBg =
        resource.getIdentifier("pt_payment_huafei_get_verify_gray", "drawable", context.getPackageName());

    PtLog.logWithTag("cybercloud", ".........mScreenType.........." + this.screenType + "..........extraOrder...." + this.orderBundle.getString("extraOrder"));
    // The child views below are found by id names resolved the same way, so a renamed id in the
    // layout makes its findViewById call return null.
    View root = View.inflate(context, context.getResources().getIdentifier("pt_payment_720_double_confirm", "layout", context.getPackageName()), null);
    root.setBackgroundDrawable(DrawableLoader.loadDrawable(context.getResources(), context.getResources().getIdentifier("pt_payment_lyout_bk", "drawable", context.getPackageName())));
    if (null != this.orderBundle) {
      String orderBean = (String) this.orderBundle.get("orderBean");
      // fromJson returns an object with amount 0 and a null product name, not null, when the JSON
      // is malformed.
      this.orderBean = OrderStatus.fromJson(orderBean);
    }
    TextView txtView = (TextView) root.findViewById(context.getResources().getIdentifier("pt_doublue_confirm_content", "id", context.getPackageName()));
    if (null != this.orderBean) {
    	// amount is in hundredths of a yuan: an amount of 100 is multiplied by the double 0.01 and
    	// shows as 1.0.
    	txtView.setText("您将购买价值" + (this.orderBean.getAmount() * 0.01) + "元的" + this.orderBean.getProductName());
    } else {
      txtView.setText("数据解析错误");
    }

    ImageView confirmCover = (ImageView) root.findViewById(context.getResources().getIdentifier("pt_double_confirm_cover", "id", context.getPackageName()));
    confirmCover.setBackgroundResource(focusOnIdBg);
    final Button confirmButton = (Button) root.findViewById(context.getResources().getIdentifier("pt_double_confirm", "id", context.getPackageName()));
    confirmButton.setBackgroundResource(outingIdBg);
    confirmButton.setText("确认");

    ImageView cancelCover = (ImageView) root.findViewById(context.getResources().getIdentifier("pt_double_cancel_cover", "id", context.getPackageName()));
    cancelCover.setBackgroundResource(focusOnIdBg);
    final Button cancelButton = (Button) root.findViewById(context.getResources().getIdentifier("pt_double_cancel", "id", context.getPackageName()));
    cancelButton.setBackgroundResource(outingIdBg);
    cancelButton.setText("取消");
    // Confirm starts with its cover showing and cancel's hidden; the focus listeners below keep
    // both covers in step afterwards.
    confirmCover.setVisibility(View.VISIBLE);
    cancelCover.setVisibility(View.INVISIBLE);

    confirmButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        PtLog.logWithTag("cybercloud", "........confirm onClick orderBundle:" + orderBundle);
        try {
          // Disabling both buttons first stops further clicks from repeating the confirmation
          // while the payment runs.
          confirmButton.setClickable(false);
          cancelButton.setClickable(false);
          confirmButton.setText("支付中...");
          confirmButton.setBackgroundResource(focusClickIdBg);
          cancelButton.setBackgroundResource(focusClickIdBg);
          if (null != orderBean) {
            // Passes the CyberSDK order number with 0 here, while the cancel handler passes 1; the
            // PtFacade status query then gets the other order number under the key putaoOrder.
            CyberSDK.CSDK_ConfirmOrder(orderBean.getCyberOrderSn(), 0);
            Bundle bundle = new Bundle();
            bundle.putString("putaoOrder", orderBean.getOrderSn());
            PtFacade.getInstance().queryCyberOrderPayStatus(bundle);
          }
        } catch (Exception e) {
          // Any SDK or query failure is only printed; the buttons stay disabled and keep the
          // in-progress text.
          e.printStackTrace();
        }

      }
    });

    cancelButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        confirmButton.setClickable(false);
        cancelButton.setClickable(false);
        // Cancel also disables both buttons before it reports 1 to CyberSDK and notifies PtFacade.
        CyberSDK.CSDK_ConfirmOrder(orderBean.getCyberOrderSn(), 1);
        PtFacade.getInstance().cancelCyberOrderPay();
      }
    });

    confirmButton.setOnFocusChangeListener(new OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          confirmCover.setVisibility(View.VISIBLE);
        } else {
          confirmCover.setVisibility(View.INVISIBLE);
        }
      }
    });
    cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          cancelCover.setVisibility(View.VISIBLE);
        } else {
          cancelCover.setVisibility(View.INVISIBLE);
        }
      }
    });
    // root is added with the shared full-size params, so it fills this LinearLayout.
    this.addView(root, layoutParams);
  }
}
