/*
 * Shows a full-size notice panel with two lines of fixed text and a cancel button. The layout,
 * drawables and view ids are looked up by name with getIdentifier in the host app's package at run
 * time, so those resource names must exist there. Pressing cancel re-enables the SDK state holder,
 * hides the SDK views and cancels the purchase through PtFacade, in that order.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PaymentNotifyView extends LinearLayout implements View.OnClickListener{
	public PaymentNotifyView(Context context) {
		super(context);
		initView(context);
	}

	public void initView( Context context ){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
								( LinearLayout.LayoutParams.MATCH_PARENT,
								 LinearLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// getIdentifier returns 0 for an unknown name, and an unknown id makes findViewById return
		// null. A renamed resource therefore fails in this method at run time, not at build time.
		View ll_notify = View.inflate
								 (context, context.getResources().getIdentifier
								 ("pt_payment_720_ysten_nofity",
								 "layout", context.getPackageName()), null); 
		ll_notify.setBackgroundDrawable( DrawableLoader.loadDrawable(
				context.getResources(), context.getResources().
				getIdentifier("pt_payment_lyout_bk", "drawable", context.getPackageName())));
		int up_down_idx = context.getResources().getIdentifier
								 ("pt_payment_order_confirm_bk", "drawable", context.getPackageName());
		int right_left_idx = context.getResources().getIdentifier
								 ("pt_payment_focus_on_focu_bk", "drawable", context.getPackageName());
		int verify_gray = context.getResources().getIdentifier
								 ("pt_payment_huafei_get_verify_gray", "drawable", context.getPackageName());
		
		ImageView imgCancelBt = (ImageView)ll_notify.findViewById(context.getResources().
								getIdentifier("pt_ysten_notify_cancel_bk",
								"id", context.getPackageName()));
		// The image gets the focus background and the cancel button gets the order-confirm
		// background; the gray verify drawable id is looked up alongside them.
		imgCancelBt.setBackgroundResource(right_left_idx);
		TextView txt1 = (TextView)ll_notify.findViewById(context.getResources().
								getIdentifier("pt_ysten_notify_text1",
								"id", context.getPackageName()));
		TextView txt2 = (TextView)ll_notify.findViewById(context.getResources().
								getIdentifier("pt_ysten_notify_text2",
								"id", context.getPackageName()));
	    txt1.setText("请查看手机短信完成支付");
	    txt1.setTextColor(Color.WHITE);
	    txt1.setTextSize(26);
	    txt2.setText("若长时间没有收到短信，请取消并重新购买");
	    txt2.setTextColor(Color.rgb(193, 193, 193));
	    txt2.setTextSize(20);
	    Button cancelButton = (Button)ll_notify.findViewById(context.getResources().
	    			 getIdentifier("pt_ysten_notify_cancel_btn",
	    			 "id", context.getPackageName()));
	    cancelButton.setText("取消");
	    cancelButton.setTextSize(24);
	    cancelButton.setTextColor(Color.WHITE);
	    cancelButton.setBackgroundResource(up_down_idx);
	    // Clicks are handled by this anonymous listener, not by the view's own onClick.
	    cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PtLog.logWithTag("ysten", ".....ysten cancelButton setOnClickListener....:");
				SdkStateHolder.getInstance().setEnabled(true);
		  		PtFacade.getInstance().hideCyberViews();
		  		PtFacade.getInstance().cancelPurchase();
			}
	    	
	    });
	    
        // The panel fills its parent and is centred vertically by the layout params built at the
        // top of this method.
        addView( ll_notify, lp);
	}

	@Override
	public void onClick(View v) {
		
	}
}
