/*
 * Static entry point of a game billing SDK, driven by calls from the game and by broadcasts from
 * an external client package. initializeApp must run first: it records the game's details, starts
 * worker threads that copy a config file, read MAC and IP, and fetch remote addresses, registers
 * one receiver under two filters, and shows a blocking progress dialog. Message 100 then either
 * launches the client or downloads its APK and hands it to the package installer. The receiver
 * reports the user id, starts periodic frequency logging, and polls the server for each pending
 * order. Every field is static and shared between the handler, the receiver and worker threads.
 */
package com.welmerio.sdk.billing.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerio.sdk.billing.download.DownloadProgressListener;
import com.welmerio.sdk.billing.download.FileDownloader;
import com.welmerio.sdk.billing.utils.Constants;
import com.welmerio.sdk.billing.utils.GlobalData;
import com.welmerio.sdk.billing.utils.Platform;
import com.welmerio.sdk.billing.utils.ResourcesUtils;
import com.welmerio.sdk.billing.utils.SdkLoger;
import com.welmerio.sdk.billing.utils.Tools;
import com.welmerio.sdk.billing.utils.ThreadPoolManager;
import com.welmerio.sdk.billing.utils.app.Check;
import com.welmerio.sdk.billing.utils.net.ConnectPost;
import com.welmerio.sdk.billing.utils.net.NetworkConnect;
import com.welmerio.sdk.billing.utils.net.ParseJson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 功能说明：游戏计费SDK接口 <br>
 * 功能入口：GameInterface<br>
 */
public class GameInterface {

	/**计费客户端上下文*/
	static Context mContext;

	/**计费回调对象*/
	static IPayCallback payCallback;

	/**用户Id回调对象*/
	static IAppUidCallback appUidCallback;

	/**回调计费序号*/
	static String billingIndex;

	/**回调自定义信息*/
	static String extStr;

	/**计费进度窗口*/
	static Dialog progressDialog;

	/**渐变进度条*/
	static ProgressBar progressBar;

	/**进度条显示文字*/
	private static TextView progressText;

	/**
	 * gameName, provider and serviceTel are set by initializeApp and forwarded unchanged in every
	 * doBilling intent.
	 */
	private static String gameName = "";
	private static String provider = "";
	private static String serviceTel = "";

	/**游戏ID*/
	static int gameId = 0;

	/**首次启动和激活状态持久化保存*/
	static SharedPreferences prefs = null; 

	private static Toast toast=null;

	/**下载路径*/
	private static String downloadPath;

	/**下载器*/
	static FileDownloader downloader=null;

	/**下载后文件大小*/
	static int fileSize;

	/**进度条前显示的文字*/
	private static String progressPrefix="下载游戏大厅，已完成：";
	/**进度条后显示的文字*/
	private static String progressSuffix="，完成后请重启游戏";

	/**
	 * Maps an order's sequenceId to the phone number from its pending-payment broadcast, read back
	 * when an anonymous payment succeeds.
	 */
	static HashMap<String,String> telephoneMap = new HashMap<String,String>();

	/**计费界面布局*/
	private static RelativeLayout progressLayout;

	/**游戏是否首次启动*/
	static boolean isGameFirstStart = true; 

	/**是否匿名*/
	static boolean isAnonymous = false; 

	/**登录名称*/
	static String userName = ""; 
	
	/**SDK启动点标记*/
	private static boolean sdkStarted = false;

	
	//功能消息
	static Handler handler=new Handler(){
		// Dispatches on msg.what: 1 updates download progress, 100 launches or downloads the
		// client, -1 closes the dialog after a failed download, 101 is the activation timeout; the
		// default Handler constructor binds to the looper of the thread that loads this class.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新下载进度
			case 1:
				int size = msg.getData().getInt("size");
				progressBar.setProgress(size);
				// The percentage is computed in long so the product cannot overflow int, e.g. size
				// 30,000,000 times 100 is 3,000,000,000, above the int maximum; with fileSize
				// 60,000,000 the text shows 50%.
				long fs = size*100L/fileSize;
				progressText.setText(progressPrefix+fs+"%"+progressSuffix);
				// Completion is detected by equality because the bar's max was set to fileSize
				// before downloading began.
				if (size == progressBar.getMax()) {					
					progressText.setText("游戏大厅已下载完成，请安装后重启游戏");
					InstallRebootThread installThread = new InstallRebootThread(mContext, downloadPath);
					installThread.start();
					try{
						// join waits until the installer activity has been started, then the
						// dialog is closed, the activity finished and the process killed.
						installThread.join();
						finishAllDialog();
						((Activity)mContext).finish();
						Process.killProcess(Process.myPid());
					}catch(Exception e){
					}
					// Reached only if the finish-and-kill sequence throws; the dialog then becomes
					// cancellable, and cancelling it finishes the activity.
					progressDialog.setCancelable(true);
					progressDialog.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							((Activity)mContext).finish();
						}
					});
				}
				break;
			case 100:// 启动游戏大厅，未安装时下载
				// When the client package is installed it is launched directly, with the
				// first-start flag and game id; otherwise its APK is downloaded.
				if(Check.checkApplication(mContext, Constants.PKG_NAME)){//判断是否安装游戏大厅
					Log.i("GameInterface", "running"+ Check.isRunning(mContext, Constants.PKG_NAME));

					Intent intent = new Intent();
					intent.setComponent(new ComponentName(
							Constants.PKG_NAME,
							Constants.PKG_MAIN_CLASS));
					intent.putExtra("sdkStart", true);
					intent.putExtra("isGameFirstStart",isGameFirstStart);
					intent.putExtra("gameId",gameId);
					
					// The first-start flag is persisted on a worker thread because commit writes
					// synchronously; the in-memory isGameFirstStart is left unchanged.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Editor edit = prefs.edit();
							edit.putBoolean("isFirstStart", false);
							edit.commit();
						}
					});
					thread.start();
					mContext.startActivity(intent);
				}else{
					// The APK name keeps its leading slash, e.g. a URL ending in /client.apk gives
					// files/updateCache/client.apk.
					String downloadCachePath = mContext.getFilesDir().getAbsolutePath();
					final String savePath = downloadCachePath+"/updateCache";
					final String downloadUrl = ConnectPost.clientDownload;
					String apk =downloadUrl.substring(
							downloadUrl.lastIndexOf('/'));
					downloadPath = savePath + apk;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {

								// The downloader is built once and reused by any later message
								// 100.
								if(downloader == null){
									Log.i("GameInterface", "download loader is null continue");
									downloader = new FileDownloader(
											mContext, downloadUrl, new File(savePath), 3);

								}
								fileSize = downloader.getFileSize();
								// The bar's max is set to the total size so that case 1 can detect
								// completion by equality.
								progressBar.setMax(fileSize);
								Log.i("GameInterface", "download set maxprogress");

								// Each callback posts the cumulative size as message 1, so the
								// text and bar are updated on the handler's thread.
								downloader.download(new DownloadProgressListener() {
									public void onDownloadSize(int size) {
										Log.i("GameInterface", "download size:"+size);
										Message msg = new Message();
										msg.what = 1;
										msg.getData().putInt("size", size);
										handler.sendMessage(msg);
									}
								});
							} catch (Exception e) {
								Log.i("GameInterface", "download error");
								// Any exception during setup or download sends -1, which only
								// closes the dialog.
								handler.obtainMessage(-1).sendToTarget();//用message发送信息
							}
						}
					}).start();	
				}
				break;
			case -1:// 下载失败
				finishAllDialog();
				break;
			case 101:// 激活异常处理
				// Runs only if no identity broadcast removed this message within 35 seconds; a
				// null appUserId does not equal "0", so it is reported as result 0 with null.
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				if("0".equals(GlobalData.appUserId)){
					appUidCallback.onResult(1, "0");
				} else {
					appUidCallback.onResult(0, GlobalData.appUserId);
				}
				break;

			}
		}
	};

	/** 标记支付中的订单 */
	static HashMap<String,Boolean> payingOrders=new HashMap<String,Boolean>();

	static HashMap<String,Boolean> activeOrders=new HashMap<String,Boolean>();

	/**
	 * 功能：计费返回监听功能
	 *  */
	private static BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles three action kinds: the identity broadcast, this game's payment broadcast,
			// and package installation.
			Log.i("GameInterface", "action:"+intent.getAction());
			if(intent.getAction().equals("com.ysten.gamecenter.broadcast")){
				// A missing extra counts as anonymous, and the stored user name is then cleared.
				isAnonymous = intent.getBooleanExtra("isAnonymous", true);
				Log.i("GameInterface", "isAnonymous:"+isAnonymous);
				if(!isAnonymous){
					userName = intent.getStringExtra("user");
				}else{
					userName = "";
				}
				intent.getStringExtra("message");
				GlobalData.appUserId=intent.getStringExtra("appuserid");
				GlobalData.ystenId=intent.getStringExtra("ystenid");
				GlobalData.sns_userId=intent.getLongExtra("userid", 0l);
				GlobalData.device_id=intent.getStringExtra("deviceid");
				
				// The start point is logged once per process, on the first identity broadcast.
				if(!sdkStarted){
					SdkLoger.getInstance().logStartPoint(gameId, isAnonymous, userName);
					sdkStarted = true;
				}
				
				// Once an id has been reported successfully, isActivate stays true and later
				// broadcasts report the id with no further activation logging; an empty or null id
				// reports 1 with "0" and leaves the flag false, so the next broadcast tries again.
				boolean isActivate = prefs.getBoolean("isActivate", false);
				// Removing message 101 cancels the timeout fallback, so the id is not reported a
				// second time by the handler.
				handler.removeMessages(101);
				if(!isActivate){
					if(TextUtils.isEmpty(GlobalData.appUserId)){
						appUidCallback.onResult(1, "0");
						Editor edit = prefs.edit();
						edit.putBoolean("isActivate", false);
						edit.commit();
					} else {
						SdkLoger.getInstance().logActivatePoint(gameId);
						appUidCallback.onResult(0, GlobalData.appUserId);
						Editor edit = prefs.edit();
						edit.putBoolean("isActivate", true);
						edit.commit();
					}
				} else {
					appUidCallback.onResult(0, GlobalData.appUserId);
				}

				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// freqStarted is set inside freqRunnable, so later identity broadcasts do not
				// start a second logging loop once the first has run.
				if(!freqStarted){
					new Thread(freqRunnable).start();
				}

			}else if(intent.getAction().equals("com.ysten.gamecenter.broadcast."+gameId)){
				// Result codes: 2 means the charge is pending and must be polled, -1 means it
				// failed, 7 means no order was created; any other value is ignored.
				int result = intent.getIntExtra("result", -1);
				Log.i("GameInterface", "receiver broadcast :"+result);
				switch(result){
				case 2://待扣费结果
					final String extra = intent.getStringExtra("extra");
					final String sequenceId = intent.getStringExtra("sequenceId");
					// time defaults to 30 and interval to 0, which selects the two-minute polling
					// branch.
					final int time = intent.getIntExtra("time", 30);
					final int interval = intent.getIntExtra("interval", 0);
					final String telephoneNum =intent.getStringExtra("telephoneNum");
					// PROCESSING is reported at once as "extra|sequenceId"; the final result comes
					// later from polling.
					payCallback.onResult(BillingResult.PROCESSING, billingIndex, extra+"|"+sequenceId);
					telephoneMap.put(sequenceId,telephoneNum );
					Log.i("GameInterface", "sequenceId:"+sequenceId+"extra: " +extra+"telehone:"+telephoneNum);
					// An order is polled only while both flags are true: a successful query clears
					// payingOrders, and exit clears activeOrders.
					payingOrders.put(sequenceId, true);//扣费中
					activeOrders.put(sequenceId, true);//活动中
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {

							// With interval 0 or 120, queries run two minutes apart and i steps by
							// 2, so time is read as minutes; e.g. time 30 gives i = 0, 2, ..., 28,
							// which is 15 queries.
							if(interval==0 || interval==120){
								for(int i=0;i<time;i=i+2){
									if(!payingOrders.get(sequenceId) || !activeOrders.get(sequenceId)){
										break;
									}
									Log.i("GameInterface", "query time i:"+i);
									// Each query runs on its own thread, so a slow request does
									// not delay the next query.
									new Thread(new Runnable() {
										@Override
										public void run() {
											// A null map is ignored, a null result reports
											// NET_UNCONNECT, "0" reports SUCCESS, and any other
											// value leaves the order pending for the next query.
											Map<String,Object> resultMap=ParseJson.parseJSONString(ConnectPost.getInstance().post(sequenceId),true);
											if(resultMap!=null){
												String result=(String)resultMap.get("result");
												Message msg=new Message();

												if(result==null){
													payCallback.onResult(BillingResult.NET_UNCONNECT, billingIndex, extra+"|网络连接失败,订单号"+sequenceId+"无法查询");
													return;
												}
												if(result.equals("0")){
													payCallback.onResult(BillingResult.SUCCESS, billingIndex, extra+"|"+sequenceId);
													// On an anonymous success the client is launched
													// with the order's phone number.
													if(isAnonymous){
														userName = "";
														String phone = telephoneMap.get(sequenceId); 
														Intent intent = new Intent();
														intent.setComponent(new ComponentName(
																Constants.PKG_NAME,
																Constants.PKG_MAIN_CLASS));
														intent.putExtra("isSuccess", true); 
														intent.putExtra("telephone", phone); 
														mContext.startActivity(intent);
													}

													SdkLoger.getInstance().logBillingPoint(gameId, billingIndex, isAnonymous, userName);

													msg.what = 100;
													msg.obj   = sequenceId;
													// Clearing the flag ends the loop at its next check
													// and prevents the timeout report.
													payingOrders.put(sequenceId, false);
												}
											}
										}
									}).start();
									try {
										Thread.sleep(2*60*1000);
									} catch (InterruptedException e) {
									}

								}	
							}else{//时间间隔查询
								// time is in minutes and interval in seconds; e.g. time 30 and
								// interval 20 give 1800/20 = 90 queries, and integer division
								// means time 1 with interval 45 gives a single query.
								int queryTime = time*60/interval;
								for(int i=0;i<queryTime;i++){
									if(!payingOrders.get(sequenceId) || !activeOrders.get(sequenceId)){
										break;
									}
									Log.i("GameInterface", "query time i:"+i);
									Runnable r=new Runnable() {
										@Override
										public void run() {
											Map<String,Object> resultMap=ParseJson.parseJSONString(ConnectPost.getInstance().post(sequenceId),true);
											if(resultMap!=null){
												String result=(String)resultMap.get("result");
												Message msg=new Message();

												if(result==null){
													payCallback.onResult(BillingResult.NET_UNCONNECT, billingIndex, extra+"|网络连接失败,订单号"+sequenceId+"无法查询");
													return;
												}
												if(result.equals("0")){
													payCallback.onResult(BillingResult.SUCCESS, billingIndex, extra+"|"+sequenceId);
													if(isAnonymous){
														userName = "";
														String phone = telephoneMap.get(sequenceId); 
														Intent intent = new Intent();
														intent.setComponent(new ComponentName(
																Constants.PKG_NAME,
																Constants.PKG_MAIN_CLASS));
														intent.putExtra("isSuccess", true); 
														intent.putExtra("telephone", phone); 
														mContext.startActivity(intent);
													}

													SdkLoger.getInstance().logBillingPoint(gameId, billingIndex, isAnonymous, userName);

													msg.what = 100;
													msg.obj   = sequenceId;
													payingOrders.put(sequenceId, false);
												}
											}
										}
									};
									// In this branch queries go through the shared thread pool,
									// not a new thread each time.
									ThreadPoolManager.getInstance().addTask(r);
									try {
										Thread.sleep(interval*1000);
									} catch (InterruptedException e) {
									}
								}
							}
							// Timeout is reported with code 1 only if the order is still unpaid
							// and exit has not been called.
							if(payingOrders.get(sequenceId) && activeOrders.get(sequenceId)){
								payCallback.onResult(1, billingIndex, extra+"|支付超时"+sequenceId);
							}
						}
					});
					thread.start();
					break;
				case -1://扣费失败
					// A failed charge is reported as FAILED with "extra|sequenceId".
					final String extra2 = intent.getStringExtra("extra");
					String protocolId = intent.getStringExtra("sequenceId");
					payCallback.onResult(BillingResult.FAILED, billingIndex, extra2+"|"+protocolId);
					break;
				case 7://订单未生成
					// No billing index is passed here, and the text uses extStr from the most
					// recent doBilling call.
					payCallback.onResult(7, null, extStr+"|订单未生成");
					break;
				}
			}else if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
				// Reacts only when the client package itself is added, launching it much as case
				// 100 does, but without the sdkStart extra.
				String dataString = intent.getDataString();
				if("package:com.ysten.gamecenterclient".equals(dataString)){
					Intent launchIntent = new Intent();
					launchIntent.setComponent(new ComponentName(
							Constants.PKG_NAME,
							Constants.PKG_MAIN_CLASS));
					
					launchIntent.putExtra("isGameFirstStart",isGameFirstStart);
					launchIntent.putExtra("gameId",gameId);
					
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							Editor edit = prefs.edit();
							edit.putBoolean("isFirstStart", false);
							edit.commit();
						}
					});
					thread.start();
					mContext.startActivity(launchIntent);
				}
			}

		}
	};
	private static boolean freqStarted = false;
	/**
	 * Set by exit, which stops freqRunnable from scheduling itself again.
	 */
	public static boolean isStop = false;

	/**
	 * Logs a frequency point, then reposts itself on the handler every clientFreq seconds, e.g.
	 * every 5 minutes when clientFreq is 300.
	 */
	static Runnable freqRunnable = new Runnable() {
		@Override
		public void run() {
			if(!isStop){
				SdkLoger.getInstance().logFreqPoint(gameId, isAnonymous,userName);
				handler.postDelayed(freqRunnable, ConnectPost.clientFreq*1000);
				freqStarted = true;
			}
		}
	};

	/**
	 * 功能：初始化游戏MAC、初始化游戏资源地址、访问网络获取高级接口资源位置
	 * 说明：计费SDK中所有的操作，必须先调用此接口
	 * 	<p> 接口调用： GameInterface.initializeApp( )
	 * @param gameContext 游戏Activity
	 * @param gameID 游戏ID
	 * @param gameName 游戏名称
	 * @param provider 游戏内容提供商
	 * @param serviceTel 提供商联系电话
	 * @param appUidCallback   用户Id回调   
	 */
	public static void initializeApp( final Activity gameContext, final int gameID, final String gameName,final String provider,final String serviceTel,IAppUidCallback appUidCallback) {

		// Must be called before any other SDK method, because it sets the context, prefs, receiver
		// and dialog that the rest of the class uses.
		Log.i("GameInterface", "sdk version:"+Platform.version);

		GlobalData.mContext=gameContext;
		GameInterface.mContext=gameContext;
		GameInterface.gameId=gameID;
		GameInterface.gameName= gameName;	
		GameInterface.provider= provider; 
		GameInterface.serviceTel = serviceTel;
		GameInterface.appUidCallback = appUidCallback;

		//拷贝游戏配置文件
		new Thread () {
			public void run() {
				super.run();
				Looper.prepare();
				// A marker file named after the SDK version limits the config copy to once per
				// version; the marker is created only after a successful copy, so a failed copy is
				// retried on the next start.
				File selfVersion= new File(mContext.getFilesDir().getParent()+File.separator+Platform.version);
				if(!selfVersion.exists()){
					boolean copyResult = Tools.copyAsserFile("GameCfg.ini", "Game.ini");
					if(copyResult){
						try {
							selfVersion.createNewFile();
							Tools.setFileAccess(selfVersion);
						} catch (IOException e) {
						}
					}
				}
				// quitSafely is called before loop, so loop returns at once and the thread ends
				// after the copy.
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

		//获取设备终端mac地址
		new Thread(new Runnable() {
			@Override
			public void run() {
				mContext.getSystemService(Context.TELEPHONY_SERVICE);
				GlobalData.wifiMac=NetworkConnect.getWifiMac(mContext);
				GlobalData.ethMac=NetworkConnect.getEth0Mac(mContext);
				// The general mac field takes the Wi-Fi address, not the Ethernet one.
				GlobalData.mac=GlobalData.wifiMac;
				GlobalData.ip=NetworkConnect.getIP();
				Log.i("GameInterface", "wifiMac:"+GlobalData.wifiMac);
				Log.i("GameInterface", "ethMac:"+GlobalData.ethMac);
				Log.i("GameInterface", "ip:"+GlobalData.ip);
			}
		}).start();

		// Actions are registered for the shared identity broadcast and for this game's payment and
		// exit broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ysten.gamecenter.broadcast");
		filter.addAction("com.ysten.gamecenter.broadcast."+gameID);
		filter.addAction("com.ysten.gamecenter.broadcast.exit."+gameID);
		mContext.registerReceiver(resultReceiver, filter);
		IntentFilter packageFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		// PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs this data scheme to
		// match them.
		packageFilter.addDataScheme("package");
		mContext.registerReceiver(resultReceiver, packageFilter);

		// These preferences hold isFirstStart and isActivate across launches.
		prefs = mContext.getSharedPreferences("ystenSp", Context.MODE_PRIVATE);
		isGameFirstStart = prefs.getBoolean("isFirstStart", true); 
		//获取远程游戏资源地址
		new Thread(new Runnable() {

			@Override
			public void run() {

				String resultHttp=ConnectPost.getInstance().postAllAddress("DSDK");

				// On failure no message 100 is sent, so the client is neither launched nor
				// downloaded; the dialog stays up until the identity broadcast arrives or message
				// 101 fires.
				if(resultHttp==null||"ERROR".equals(resultHttp)||"UNCONNECT".equals(resultHttp)){
					return;
				}
				// Parsing fills ConnectPost's static fields, including clientDownload and
				// clientFreq, which the handler and freqRunnable read later.
				ParseJson.parseAllAddressJSONString(resultHttp); 
				Log.i("GameInterface", "query:"+ConnectPost.resultHttp);
				Log.i("GameInterface", "clientversion:"+ConnectPost.clientVersion);
				Log.i("GameInterface", "clientdownload:"+ConnectPost.clientDownload);
				Log.i("GameInterface", "clientfreq:"+ConnectPost.clientFreq);

				handler.sendEmptyMessage(100);
			}
		}).start();

		//显示等待进度条界面
		progressDialog = new Dialog(mContext, 
				ResourcesUtils.getResourcesId(mContext, "style", "Transparent"));
		progressLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		progressLayout.setBackgroundResource(ResourcesUtils.getResourcesId(mContext, "drawable", "ysten_pay_background"));
		progressLayout.setLayoutParams(progressParams);
		progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
		LayoutParams paramsBar = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Id 1 is what the BELOW rule for the text refers to, so the text sits under the bar.
		progressBar.setId(1);
		paramsBar.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		progressLayout.addView(progressBar, paramsBar);
		LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsText.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		paramsText.addRule(RelativeLayout.BELOW, 1);
		progressText = new TextView(mContext);
		progressLayout.addView(progressText, paramsText);
		progressDialog.setContentView(progressLayout);
		progressDialog.show();
		progressDialog.setCancelable(false);
		// Fallback that reports the user id if no identity broadcast arrives within 35 seconds.
		handler.sendEmptyMessageDelayed(101, 35000);
		
	}

	/**
	 * 功能：计费SDK系统级计费方法
	 * 说明：此方法可在系统任何地方执行计费操作。
	 * 	<p> 接口调用： GameInterface.doBilling( )
	 * @param context 上下文
	 * @param isGame 未使用
	 * @param billingName 计费名称
	 * @param billingIndex 计费点序号
	 * @param billingFee 计费价格
	 * @param billingCount 计费数量
	 * @param extStr 注释字符串
	 * @param signString 证书加密签名
	 * @param call 回调接口
	 */
	public static void doBilling( final Context context,boolean isGame,final String billingName,final String billingIndex,final String billingFee,final int billingCount, final String extStr,final String signString,final IPayCallback call) {
		// The fee must parse as a float, e.g. "abc" yields PARAM_ERROR and returns before any
		// state is changed.
		try{
			Float.parseFloat(billingFee);
		}catch(Exception e){
			call.onResult(BillingResult.PARAM_ERROR, billingIndex, extStr+"|参数错误");
			return;
		}
		// Replaces the context from initializeApp; later launches and the installer use this one.
		GameInterface.mContext=context;
		payCallback = call;

		// Only one billingIndex and extStr are kept, so callbacks for every order use the values
		// from the most recent call.
		GameInterface.billingIndex = billingIndex;
		GameInterface.extStr = extStr;


		Intent intent = new Intent();
		intent.setComponent(new ComponentName(
				Constants.PKG_NAME,
				Constants.PKG_PAYMENT_CLASS));
		intent.setAction("com.ysten.gamecenterclient");
		
		intent.putExtra("fromBilling", true);
		intent.putExtra("billingName", billingName);
		intent.putExtra("billingIndex", billingIndex);
		intent.putExtra("billingFee", billingFee);
		intent.putExtra("billingCount", billingCount);
		intent.putExtra("extStr", extStr);
		intent.putExtra("signString", signString);
		intent.putExtra("gameName", gameName);
		intent.putExtra("gameId", gameId);
		intent.putExtra("provider", provider);
		intent.putExtra("serviceTel", serviceTel);
		intent.putExtra("signString", signString);
		mContext.startActivity(intent);

	}

	/**
	 * 功能：游戏计费点统计
	 * 说明：此方法可在游戏计费点统计
	 * 	<p> 接口调用： GameInterface.doCost( )
	 *@param cost 计费点统计值

	 */

	public static void doCost(int cost) {
		SdkLoger.getInstance().logCostPoint(gameId, isAnonymous,userName,cost);
	}

	/**
	 * 功能：查询计费SDK系统级计费提示和隐藏
	 * 	<p> 接口调用： GameInterface.getActivateFlag( )
	 * @param flag 标记
	 * @return 始终返回true
	 */
	public static boolean getActivateFlag(String flag) {
		return true;
	}

	/**
	 * Exceptions are swallowed, so if unregistering throws, for instance when the receiver is not
	 * registered, the remaining steps are skipped.
	 */
	public static void exit( ) {
		try{
			
			GlobalData.mContext.unregisterReceiver(resultReceiver);
			finishAllDialog();
			// Marking every order inactive stops its polling loop at the next check and suppresses
			// its timeout report.
			for (Entry<String, Boolean> entry : activeOrders.entrySet()) {
				String key = entry.getKey();
				activeOrders.put(key, false);
			}
			SdkLoger.getInstance().logExitPoint(gameId, isAnonymous,userName);
			isStop = true;
		}catch(Exception e){
		}
	}

	/**
	 * 功能：关闭下载提示窗口
	 * 说明：关闭下载窗口
	 * 	<p> 接口调用： GameInterface.finishAllDialog( )
	 */
	public static void finishAllDialog( ) {
		// Exceptions from dismiss are ignored, so this can be called whether or not the dialog is
		// showing.
		if(progressDialog != null){
			try{
				progressDialog.dismiss();
			}catch(Exception e){ 
			}
		}
	}
	/**
	 * 功能：支付回调结果监听器
	 * 说明：支付回调结果监听器
	 * @param resultCode 结果码、0成功、1失败
	 * @param billingIndex 计费点、序号同计费点对应
	 * @param extStr 自定义信息标记
	 */
	public static interface IPayCallback {
		/**
		 * Codes sent here include the BillingResult constants, 1 for a timeout and 7 when no order
		 * was created; extStr is usually "extra|sequenceId".
		 */
		public void onResult(int resultCode, String billingIndex, Object extStr);
	}

	/**
	 * 启动安装界面的线程
	 */
	private final static class InstallRebootThread extends Thread {
		/**
		 * Started by handler case 1 once the download completes; it opens the platform package
		 * installer on the downloaded file.
		 */
		private final Context mContext;

		private final String apkPath;

		InstallRebootThread(final Context context, final String apkPath) {
			this.mContext = context;
			this.apkPath = apkPath;
		}

		@Override
		public void run() {
			Log.d("GameInterface", "InstallAndRebootThread starts");

			// Paths that do not end in "apk" are skipped, so no installer is opened for them.
			if (apkPath.endsWith("apk")) {
				Log.v("GameInterface", apkPath);

				Uri data = Uri.fromFile(new File(apkPath));
				Intent mIntent = new Intent(Intent.ACTION_VIEW, data);

				mIntent.setData(data);
				// Grants read access to the file URI for the activity that handles the intent.
				mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				mIntent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity"); 

				mContext.startActivity(mIntent);
			}

		}

	}
	
	/**
	 * Receives 0 with the user id on success, or 1 with "0" when no id is available.
	 */
	public static interface IAppUidCallback {
		public void onResult(int resultCode, String userId);
	}
}
