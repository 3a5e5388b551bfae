/*
 * Shows a full-size wait screen after payment, with a status line, a cancel button and a hint
 * line, all sized by the screen ratio. The constructor starts a 30-second countdown and then
 * builds the layout. When the countdown ends, the button and its frame switch from the shared gray
 * drawable to two other drawables. Pressing the button calls PtFacade.hideAllViews and sets
 * SdkStateHolder enabled.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayWaitView extends LinearLayout{
	
	/**
	 * Assigned in buildLayout and read by the timer, which is why the timer checks it for null.
	 */
	private Button cancelButton;
	private FrameLayout buttonFrame;
	/**
	 * Kept so the timer can look up drawables when it finishes.
	 */
	private Context context;
	public PayWaitView(Context context) {
		super(context);
		this.context=context;
		// Started before buildLayout runs, so cancelButton and buttonFrame are still null at this
		// point and onFinish has to check them. It ends 30000 ms later; its 1000 ms ticks do
		// nothing.
		new ButtonResetTimer(30000,1000).start();
		buildLayout(context);
		
	}


	class ButtonResetTimer extends CountDownTimer{

		public ButtonResetTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onFinish() {
			// The drawable lookups below need a Context; without one the backgrounds stay gray.
			if(context==null)
			{
				return;
			}
			int focusColor;
			int nofocusColor;
			Resources resource = context.getResources();
	        // getIdentifier returns 0 when the name is absent, and setBackgroundResource(0) then
	        // clears the background instead of failing.
	        focusColor = resource.getIdentifier("pt_payment_focus_on_focu_bk", "drawable",  context.getPackageName());
	        nofocusColor = resource.getIdentifier("pt_payment_order_confirm_bk", "drawable",  context.getPackageName());
	        
	        if(null!=cancelButton)
	        {
	        	cancelButton.setBackgroundResource(focusColor);
	        }
	        
	        if(null!=buttonFrame)
	        {
	        	buttonFrame.setBackgroundResource(nofocusColor);
	        }
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}
	
	public void  buildLayout(Context context)
	{
		// Every size and margin below is a base number times this ratio. With ratio 0.5 the status
		// text is 20, its row is 75 high and 135 down, and the button is 150 by 37.
		float ratio = ScreenUtil.getScreenRatio(context);
		
		// A zero ratio would shrink every view to nothing, so it falls back to the unscaled base
		// sizes.
		if (0f == ratio) {
			ratio = 1;
		}
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        Resources resource = context.getResources();
        int layId = resource.getIdentifier("pt_payment_lyout_bk", "drawable", context.getPackageName());
        linearLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context.getResources(), layId));
        
        //---------------------richTextLinearLayout--------------
         
        LinearLayout richTextLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams richTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
       
        TextView textView=new TextView(context);
        
        textView.setText("支付已成功，订单正在回来的路上....");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize((float) (40.0*ratio));
        textView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        
        
        
        
      
        // The status row is a fixed 150 scaled pixels high, with its text pushed to the bottom
        // edge.
        richTextParams.height=(int) (150*ratio);
        richTextLinearLayout.addView(textView, richTextParams);
        LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tempParams.topMargin=(int) (270* ratio);
        linearLayout.addView(richTextLinearLayout, tempParams);
        
        
        //---------------------frameLinearLayout---------------  
        
        LinearLayout.LayoutParams butParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        butParams.gravity = Gravity.CENTER;
      
        
        LinearLayout frameLinearLayout= new LinearLayout(context);
        
        buttonFrame=new FrameLayout(context);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams((int)(300*ratio),(int)(75*ratio));
        frameParams.gravity=Gravity.CENTER_HORIZONTAL;
       
        
        cancelButton=new Button(context);
        cancelButton.setText("取消等待");
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setTextSize((float) (36*(ratio)));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setLayoutParams(butParams);
        
		
        layId = resource.getIdentifier("pt_payment_huafei_get_verify_gray", "drawable",  context.getPackageName());
        cancelButton.setBackgroundResource(layId);
        // Button and frame start on the same gray drawable until the timer swaps them.
        buttonFrame.setBackgroundResource(layId);
        
       
        // Adding the button with frameParams replaces the butParams set above. The button
        // therefore takes the frame's scaled 300 by 75 size, centered horizontally.
        buttonFrame.addView(cancelButton, frameParams);
        frameLinearLayout.addView(buttonFrame, frameParams);
        // butParams is rebuilt for the button row. The button already holds its own params, so
        // this does not change it.
        butParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        butParams.topMargin = (int)(75*ratio);
        butParams.gravity=Gravity.CENTER_HORIZONTAL;
        // The row is shifted right by 530 scaled pixels, for example 265 at ratio 0.5.
        int deltalX=(int) ((530)*ratio);
        
        PtLog.logWithTag("unicom", ".......frameLinearLayout....leftMargin."+deltalX);
        butParams.leftMargin=deltalX;
        
        linearLayout.addView(frameLinearLayout,butParams);
        
       
      //---------------------additionalLinearLayout---------------  
        LinearLayout additionalLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams additionalParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        TextView additionalTextLinearLayout=new TextView(context);
       
        additionalTextLinearLayout.setText("如果长时间未完成购买，下次启动游戏时会自动完成购买");
        // The hint is a lighter gray and smaller (30 scaled) than the 40-scaled status line.
        additionalTextLinearLayout.setTextColor(Color.rgb(0xc1, 0xc1, 0xc1));
        additionalTextLinearLayout.setTextSize((float) (30*ratio));
        additionalTextLinearLayout.setGravity(Gravity.CENTER);
        
        
        
        
      
        richTextParams.height=(int) (150*(ratio));
        additionalLinearLayout.addView(additionalTextLinearLayout, additionalParams);
       tempParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tempParams.topMargin=(int) (75*ratio);
        linearLayout.addView(additionalLinearLayout, tempParams);
       
       
        // Cancelling goes through PtFacade.hideAllViews and then sets SdkStateHolder enabled
        // again.
        cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PtLog.logWithTag("unicom", ".....unicom cancelButton setOnClickListener:");
				PtFacade.getInstance().hideAllViews();
				SdkStateHolder.getInstance().setEnabled(true);
			}
		});
        //组装
        addView(linearLayout, params);
	}
	
	
	
}
