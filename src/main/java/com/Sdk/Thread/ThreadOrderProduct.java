/*
 * Places a product order from a caller's parameter map, then polls the order's state until it
 * settles, reporting both through MyHandler. OrderProduct validates and renames the parameters and
 * submits them with ApplicationServices.ProductOrderAsyn; on result code 0 it blocks in
 * orderState, which calls queryOrderState repeatedly. Each state change goes out as a
 * CSDK_OrderStateCallback message, and the CSDK_OrderProduct message is posted only after polling
 * ends, so the handler receives state messages first.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.OrderStateResponse;
import com.Sdk.Response.ProductOrderResponse;
import com.Sdk.Response.StateResult;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.GetOrderStateResult;
import com.Sdk.Vo.OrderProductResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ThreadOrderProduct extends Thread {

    // 错误计数器
    private int _errorNum = 0;

    // 休眠的时间
    int[] _sleepTime = {100, 200, 500, 1000};

    // 表示循环执行的计时器
    int _loopTimer = 0;

    // 保存订单号
    String _order_number;

    // 保存查询订单的状态
    private int _state = -1;

    private MyHandler _handler;

    /**
     * Caller keys read by OrderProduct: AppOrderNumber, ProductCode, Amount, PrivateInfo, BackUri,
     * TotalPrice and DiscountPrice.
     */
    private Map<String, String> _param_map;

    public ThreadOrderProduct(MyHandler handler, Map<String, String> param_map) {
        _handler = handler;
        _param_map = param_map;
    }

    public void run() {

        OrderProduct();
    }
	

    /*查询订单状态*/

    /**
     * 异步定时执行循环请求
     */
    private void orderState() {
        StateResult result;
        while (true) {
            result = new StateResult();
            // One blocking query per pass; the loop ends by return on a final state or by break
            // once errorPro gives up.
            GetOrderStateResult rp = queryOrderState(_order_number);
            if (rp != null) {
                if (rp.ret_desc.result_code == 0) {
                    // Success resets the failure count, so errorPro sees only consecutive
                    // failures.
                    _errorNum = 0;
                    // Only changes are posted: _state starts at -1, so the first successful query
                    // is posted unless it reports -1, and repeats of the same state are not.
                    if (_state != rp.order_state) {

                        // new order state
                        _state = rp.order_state;
                        result.order_number = _order_number;
                        result.state = _state;
                        result.order_state_desc = rp.order_state_desc;
                        // 更新订单执行状态
                        Message msg1 = _handler.obtainMessage();
                        msg1.what = MyHandler.CSDK_OrderStateCallback;
                        msg1.obj = result;
                        _handler.sendMessage(msg1);

                    }

                    LogUtil.d("ThreadOrderProduct", "循环查询状态为：" + rp.order_state);
                    // 订单进入结束状态时退出循环
                    if ((_state == 0)
                            || (_state == 3)
                            || (_state == 4)
                            || (_state == 9)) {
                        // States 0, 3, 4 and 9 end polling, after the change message for that
                        // state has gone out.
                        return;
                    }
                } else {
                    // 错误处理
                    boolean ret = errorPro();
                    // When errorPro gives up, the last known state (-1 if no query succeeded) is
                    // posted with the failed query's order_state_desc, which queryOrderState fills
                    // only on success, and polling stops.
                    if (ret) {
                        result.order_number = _order_number;
                        result.state = _state;
                        result.order_state_desc = rp.order_state_desc;
                        // 更新订单执行状态
                        Message msg1 = _handler.obtainMessage();
                        msg1.what = MyHandler.CSDK_OrderStateCallback;
                        msg1.obj = result;
                        _handler.sendMessage(msg1);
                        break;
                    }
                }
            } else {
                boolean ret = errorPro();
                if (ret) {
                    result.order_number = _order_number;
                    result.state = -1;
                    result.order_state_desc = "超过三次没有获取到订单结果请确认网络连接状态";
                    // 更新订单执行状态
                    Message msg1 = _handler.obtainMessage();
                    msg1.what = MyHandler.CSDK_OrderStateCallback;
                    msg1.obj = result;
                    _handler.sendMessage(msg1);
                    break;
                }
            }

            // 休眠一小段时间
            if (_loopTimer < 3) {
                // Back-off: passes with _loopTimer 0, 1 and 2 sleep 100, 200 and 500 ms; from the
                // fourth pass on every sleep is _sleepTime[3], 1000 ms, since _loopTimer only
                // grows.
                try {
                    Thread.sleep(_sleepTime[_loopTimer]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.e("ThreadOrderProduct", "Thread.sleep出错");
                }
            } else {
                try {
                    Thread.sleep(_sleepTime[3]);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.e("ThreadOrderProduct", "Thread.sleep出错");
                }
            }
            _loopTimer++;
        }

    }

    /**
     * 异步提交产品购买请求
     */
    private void OrderProduct() {
        OrderProductResult result = new OrderProductResult();
        Message msg = new Message();
        msg.what = MyHandler.CSDK_OrderProduct;

        String AppOrderNumber;

        // 应用订单号
        String ProductCode = "";// 产品编号
        int Amount = 1;// 数量
        String PrivateInfo = "";
        String BackUri = "";
        String TotalPrice = "";
        String DiscountPrice = "";

        // A missing, null or empty AppOrderNumber is replaced by a random UUID string.
        if (_param_map.containsKey("AppOrderNumber")) {
            AppOrderNumber = _param_map.get("AppOrderNumber");
            if (AppOrderNumber == null || AppOrderNumber.equals("")) {
                AppOrderNumber = UUID.randomUUID().toString();
            }
        } else {
            AppOrderNumber = UUID.randomUUID().toString();
        }

        // ProductCode is checked before Amount, so a map lacking both reports only the ProductCode
        // error; each failure posts CSDK_OrderProduct with -1 and makes no server call.
        if (_param_map.containsKey("ProductCode")) {
            ProductCode = _param_map.get("ProductCode");
            if (_param_map.containsKey("Amount")) {
                // Amount must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise and this method has no catch.
                Amount = Integer.parseInt(_param_map.get("Amount"));
                if (_param_map.containsKey("PrivateInfo")) {
                    PrivateInfo = _param_map.get("PrivateInfo");
                }
                if (_param_map.containsKey("BackUri")) {
                    BackUri = _param_map.get("BackUri");
                }
                if (_param_map.containsKey("TotalPrice")) {
                    TotalPrice = _param_map.get("TotalPrice");
                }
                if (_param_map.containsKey("DiscountPrice")) {
                    DiscountPrice = _param_map.get("DiscountPrice");
                }
            } else {
                result.ret_desc.result_code = -1;
                result.ret_desc.result_desc = "Amount不能为空";
                LogUtil.e("ThreadOrderProduct", "异步订购：" + result.ret_desc.result_desc);
                msg.obj = result;
                _handler.sendMessage(msg);

                return;
            }
        } else {
            result.ret_desc.result_code = -1;
            result.ret_desc.result_desc = "ProductCode不能为空";
            LogUtil.e("ThreadOrderProduct", "异步订购：" + result.ret_desc.result_desc);
            msg.obj = result;
            _handler.sendMessage(msg);

            return;
        }

        // Keys are renamed for the server, with Amount sent as text: {ProductCode=P1, Amount=2}
        // gives apporderno as a random UUID, productcode P1, amount 2, and empty extrainfo,
        // backurl, discountprice and totalprice.
        Map<String, String> param_map = new HashMap<String, String>();
        param_map.put("apporderno", AppOrderNumber);
        param_map.put("productcode", ProductCode);
        param_map.put("amount", String.valueOf(Amount));
        param_map.put("extrainfo", PrivateInfo);
        param_map.put("backurl", BackUri);
        // 优惠后的金额
        param_map.put("discountprice", DiscountPrice);
        param_map.put("totalprice", TotalPrice);
        ApplicationServices appServers = new ApplicationServices();


        ProductOrderResponse rp = appServers.ProductOrderAsyn(param_map);
        if (rp != null) {
            result.ret_desc.result_code = rp.resultcode;
            result.ret_desc.result_desc = rp.resultdescription;
            result.order_number = rp.cbmporderno;
            // orderState polls with this server order number; it is stored even when the result
            // code is nonzero, but polling starts only on 0.
            _order_number = rp.cbmporderno;

            // This call blocks until polling ends, so the message below follows all state
            // messages.
            if (result.ret_desc.result_code == 0) {
                // 下订单成功
                orderState();
            }

        } else {
            // A null reply gives -1 with "返回空", leaves order_number unset and skips polling.
            result.ret_desc.result_code = -1;
            result.ret_desc.result_desc = "返回空";
        }
        LogUtil.d("ThreadOrderProduct", "下订单后轮询查询结果解说：" + result.ret_desc.result_desc);
        msg.obj = result;
        _handler.sendMessage(msg);
    }

    /**
     * 错误处理
     *
     * @return true为退出循环
     */
    private boolean errorPro() {
        // Counts consecutive failures: calls finding _errorNum at 0, 1 and 2 raise it and return
        // false; the fourth in a row finds 3, resets it to 0 and returns true.
        boolean ret = false;
        if (_errorNum < 3) {
            _errorNum++;
        } else {
            // 连续出错超过三次
            _errorNum = 0;
            ret = true;
        }
        return ret;
    }

    /**
     * Wraps QueryOrder into a GetOrderStateResult: a null reply becomes -1 with "返回空", and
     * order_state and order_state_desc are copied only when resultcode is 0.
     */
    private GetOrderStateResult queryOrderState(String order_number) {
        GetOrderStateResult result = new GetOrderStateResult();
        ApplicationServices appServers = new ApplicationServices();

        OrderStateResponse rp = appServers.QueryOrder(order_number);
        if (rp != null) {
            result.ret_desc.result_code = rp.resultcode;
            result.ret_desc.result_desc = rp.resultdescription;
            if (rp.resultcode == 0) {
                result.order_state = rp.orderstatus;
                result.order_state_desc = rp.orderstatusdescription;
            }
        } else {
            result.ret_desc.result_code = -1;
            result.ret_desc.result_desc = "返回空";
        }
        LogUtil.d("ThreadOrderProduct", "查询订单状态：" + result.ret_desc.result_desc);

        return result;
    }
}
