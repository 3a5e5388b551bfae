/*
 * Forwards every payment, subscription, query and auth call to an implementation that is loaded at
 * run time through one static singleton. The first call to an Init overload, uniPayExt, subsPay,
 * cancelCyclePay or queryPayment runs startCotext. startCotext prepares the package with SdkUtils,
 * builds a class loader, creates DYNAMIC_MAIN_CLASS and shares the loader and resources with the
 * proxy classes. Later calls reuse the static sdk field. getSDKVersion, authPermission and destroy
 * never trigger loading.
 */
package com.sdk.commplatform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sdk.commplatform.entry.AppInfo;
import com.sdk.commplatform.entry.AppInfoInt;
import com.sdk.commplatform.entry.AuthResult;
import com.sdk.commplatform.entry.CyclePayment;
import com.sdk.commplatform.entry.PayResult;
import com.sdk.commplatform.entry.Payment;
import com.sdk.commplatform.entry.PaymentState;
import com.sdk.commplatform.entry.QueryPayment;
import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkResources;
import com.sdk.commplatform.framework.util.SdkUtils;
import com.sdk.commplatform.listener.CallbackListener;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class Commplatform implements CommplatformInterface{
	private static final String DYNAMIC_MAIN_CLASS = "com.huawei.digital.tv.Payment";
	private static String TAG = "static Payment";
	/**
	 * The shared loaded implementation. It stays null until startCotext creates it, and each
	 * forwarding method tests it to decide whether to load first.
	 */
	private static CommplatformInterface sdk = null;
	private static Commplatform instance = new Commplatform();
	private static ClassLoader mClassLoader = null;
	private static String SDK_FILENAME = "tvsdk";
	public static boolean isLoad = true;
	
	public static Commplatform getInstance(){
		return instance;
	}
	
	/**
	 * Any exception from SdkUtils.init is printed and swallowed here, so startCotext goes on to
	 * build the loader from SdkUtils.getSdkLoadPath whether or not init succeeded.
	 */
	private void updateDynamicAPK(Context context) throws IOException{
		try {
			SdkUtils.init(context, SDK_FILENAME);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public void startCotext(Context context) {
		Log.i(TAG, "startCotext");
		try {
			updateDynamicAPK(context);
		} catch (IOException e) {
			Log.d(TAG, "exception" + e.getMessage());
		}

		File dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE);
		final String dexOutputPath = dexOutputDir.getAbsolutePath();
		String apkPath = SdkUtils.getSdkLoadPath();
		Log.d(TAG, "dexOutputDir = " + dexOutputPath);
		
		// The same loader is stored in mClassLoader and in the static fields of the six proxy
		// classes, so they all resolve classes from the package at apkPath.
		ClassLoader classLoader = SdkClassLoader.getClassLoader(context, apkPath);
		mClassLoader = classLoader;
		Log.d(TAG, "mClassLoader = " + mClassLoader);
		ProxyActivity.mClassLoader = mClassLoader;
		ProxyService.mClassLoader = mClassLoader;
		ProxyUSSDService.mClassLoader = mClassLoader;
		ProxyServicePlusA.mClassLoader = mClassLoader;
		ProxyServicePlusB.mClassLoader = mClassLoader;
		ProxyServicePlusC.mClassLoader = mClassLoader;

		try {

			// Needs a public no-argument constructor and a class that implements
			// CommplatformInterface. A missing class, a failed constructor or a failed cast is
			// only logged, and sdk keeps its previous value.
			Class<?> mainclz = classLoader.loadClass(DYNAMIC_MAIN_CLASS);
			sdk = (CommplatformInterface) mainclz.newInstance();

		} catch (Exception pe) {
			Log.d(TAG, "exception:" + pe.getMessage());
		}
		SdkResources mResources = SdkResources.getResources(context, apkPath);
		
		// The loaded object gets the resources and package path here. This class's own setResource
		// and setDexPath have empty bodies.
		sdk.setResource(mResources);
		sdk.setDexPath(apkPath);
		
		ProxyActivity.mResource = mResources.getResources();
		ProxyService.mResource = mResources.getResources();
		ProxyUSSDService.mResource = mResources.getResources();

		ProxyServicePlusA.mResource = mResources.getResources();
		ProxyServicePlusB.mResource = mResources.getResources();
		ProxyServicePlusC.mResource = mResources.getResources();
		
	}
	
	@Override
	public void setDexPath(String dexPath) {
		
	}

	/**
	 * Loads on first use from ndAppInfo.ctx, and any exception while loading is logged and
	 * reported to a non-null callback as callback(-9990, -5). Forwarding still happens whenever
	 * sdk ended up set, even if an exception was reported.
	 */
	@Override
	public void Init(int nFlag, AppInfo ndAppInfo, CallbackListener<Integer> callback) {
		if(sdk==null){
			try{
				startCotext(ndAppInfo.ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
				if(callback!=null){
					callback.callback(-9990, -5);
				}
			}
		}

		if(sdk!=null){
			Log.i(TAG, "Init begin");
			sdk.Init(nFlag, ndAppInfo, callback);
		}
	}
	
	/**
	 * Same load-then-forward sequence as the int overload, taking the Context from appInfo.ctx and
	 * passing activity on unchanged.
	 */
	@Override
	public void Init(Activity activity, AppInfo appInfo,
			CallbackListener<Integer> callback) {
		if(sdk==null){
			try{
				startCotext(appInfo.ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
				if(callback!=null){
					callback.callback(-9990, -5);
				}
			}
		}

		if(sdk!=null){
			Log.i(TAG, "Init begin");
			sdk.Init(activity, appInfo, callback);
		}
	}


	/**
	 * Same as the AppInfo overload, for an AppInfoInt whose ctx field supplies the Context.
	 */
	@Override
	public void Init(int nFlag, AppInfoInt ndAppInfo, CallbackListener<Integer> callback) {
		if(sdk==null){
			try{
				startCotext(ndAppInfo.ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
				if(callback!=null){
					callback.callback(-9990, -5);
				}
			}
		}

		if(sdk!=null){
			Log.i(TAG, "Init begin");
			sdk.Init(nFlag, ndAppInfo, callback);
		}
	}

	/**
	 * Loads from ctx if needed, and loading failures are only logged. Returns -1 when no
	 * implementation is available, otherwise whatever the loaded uniPayExt returns.
	 */
	@Override
	public int uniPayExt(Payment buyInfo,
			Context ctx,
			CallbackListener<PayResult> payListener) {
		int res=-1;
		if(sdk==null){
			try{
				startCotext(ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
			}
		}
		if(sdk!=null){
			Log.i(TAG, "uniPay begin");
			res = sdk.uniPayExt(buyInfo,ctx,payListener);
			Log.i(TAG, "UniPay res = "+res);
		}
		
		return res;
	}

	/**
	 * Follows the uniPayExt pattern: -1 without an implementation, otherwise the loaded subsPay
	 * result.
	 */
	@Override
	public int subsPay(CyclePayment cyclePayment, Context ctx, CallbackListener<PayResult> payListener)
	{
		int res=-1;
		if(sdk==null){
			try{
				startCotext(ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
			}
		}
		if(sdk!=null){
			Log.i(TAG, "uniPay begin");
			res = sdk.subsPay(cyclePayment,ctx,payListener);
			Log.i(TAG, "UniPay res = "+res);
		}

		return res;
	}


	@Override
	public void setResource(SdkResources mResource) {
		
	}

	@Override
	public int cancelCyclePay(String tradeNo, Context ctx, CallbackListener<PayResult> payListener) {
		int res=-1;
		if(sdk==null){
			try{
				startCotext(ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
			}
		}
		if(sdk!=null){
			Log.i(TAG, "uniPay begin");
			res = sdk.cancelCyclePay(tradeNo,ctx,payListener);
			Log.i(TAG, "UniPay res = "+res);
		}

		return res;
	}

	/**
	 * Does not load anything, so it returns null before the first successful load.
	 */
	@Override
	public String getSDKVersion() {
		String str=null;
		if(sdk!=null){
			Log.i(TAG, "getSDKVersion");
			str = sdk.getSDKVersion();
		}
		
		return str;
	}

	/**
	 * Same pattern as uniPayExt, where -1 means nothing was forwarded.
	 */
	@Override
	public int queryPayment(QueryPayment queryPayment,Context ctx, CallbackListener<PaymentState> paymentListener) {
		int res=-1;
		if(sdk==null){
			try{
				startCotext(ctx);
			}catch(Exception e){
				Log.d(TAG,"Init Exception:"+e.toString());
			}
		}
		if(sdk!=null){
			res = sdk.queryPayment(queryPayment,ctx,paymentListener);
			Log.i(TAG, "getSkuDetails res = "+res);
		}
		return res;
	}

	/**
	 * Only forwards the call. sdk is not cleared, so later calls keep using the same loaded
	 * instance.
	 */
	@Override
	public void destroy() {
		if(sdk!=null){
			sdk.destroy();
		}
	}


	/**
	 * Has no Context to load with, so it returns -1 until some other call has loaded the
	 * implementation.
	 */
	@Override
	public int authPermission(String productId,String productType,
			CallbackListener<AuthResult> authListener) {
		int res=-1;
		if(sdk!=null){
			res = sdk.authPermission(productId, productType, authListener);
			Log.i(TAG, "authForPayment res = "+res);
		}
		return res;
	}

	
}
