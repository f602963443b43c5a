/*
 * Wraps calls to named remote services and returns each result as a ResponseBean. Most methods put
 * their arguments into a HashMap, or take a caller-built map, and hand it with a service name to
 * SystemBiz.obtainData or uploadphoto. Three methods post through Net themselves:
 * getOrderInfoDetail, getOrderInfoDetailByPatientID and getUnifiedOrder. They read the HTTP status
 * and parse the JSON "Data" field into typed beans. Those beans go in object2, and the raw
 * top-level map goes in object.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.HospDetailOrderBean;
import com.jalbeza.tgjhealth.bean.PayResponseBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class Testbiz {
    /**
     * The caller's map is forwarded unchanged, so the caller must supply every key the SendMobMsg
     * service expects.
     */
    public ResponseBean sendMsg(HashMap<String, String> params) {
        return new SystemBiz().obtainData(params, "SendMobMsg");
    }

    /**
     * 根据医院ID获取体检套餐列表
     */
    public ResponseBean getChkPcksByAgcyID(String agencyID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("AgencyID", agencyID);
        // The key "AgencyID" is the name the service receives, so it must match the server's
        // spelling exactly.
        return new SystemBiz().obtainData(params, "GetChkPcksByAgcyID");
    }

    /**
     * 获取所有医院列表
     */
    public ResponseBean getAllAgencyInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty but non-null map is sent, so the request carries no parameters; UpdateBiz
        // passes null instead.
        return new SystemBiz().obtainData(params, "GetAllAgencyInfo");
    }

    /**
     * 1.普通预约体检 // 根据类型获取可提供体检服务的医院列表 getCheckupPackagesInfo
     */
    public ResponseBean getCheckupPackagesInfo(String chPType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ChPType", chPType);
        return new SystemBiz().obtainData(params, "GetCheckupPackagesInfo");
    }

    /**
     * 2.1 体检医院信息（选择医院）// 获取体检套餐对应的医院信息 getAgencyInfoByChPID
     */
    public ResponseBean getAgencyInfoByChPID(String chPID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ChPID", chPID);
        return new SystemBiz().obtainData(params, "GetAgencyInfoByChPID");
    }

    /**
     * 2.2 体检项目推荐（体检项目选择） // 根据体检套餐id获取对应的医院列表
     */
    public ResponseBean getMedicalPackages_2(String chpids) {
        HashMap<String, String> params = new HashMap<String, String>();
        // All ids travel as one string under "ChPIDs"; any joining of several ids is done by the
        // caller.
        params.put("ChPIDs", chpids);
        return new SystemBiz().obtainData(params, "GetMedicalPackages_2");
    }

    /**
     * 3.添加订单信息addOrderInfo
     */
    public ResponseBean addOrderInfo(HashMap<String, String> params) {
        return new SystemBiz().obtainData(params, "AddOrderInfo");
    }

    /**
     * 4.上传照片
     */
    public ResponseBean getUploadFileStream(HashMap<String, String> params, File file) {
        // Goes through uploadphoto rather than obtainData so the file is sent along with the
        // parameters.
        return new SystemBiz().uploadphoto(params, "GetUploadFileStream", file);
    }

    /**
     * 5.添加订单详细信息 addOrderInfoDetail
     */
    public ResponseBean addOrderInfoDetail(HashMap<String, String> params) {
        return new SystemBiz().obtainData(params, "AddOrderInfoDetail");
    }

    /**
     * 8.获取订单信息 getOrderInfoDetail
     */
    public ResponseBean getOrderInfoDetail(String orderNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrderNo", orderNo);
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse response = null;
        HashMap<String, String> map = null;
        ArrayList<HospDetailOrderBean> list_bean = new ArrayList<HospDetailOrderBean>();
        // -1000 is not an HTTP code, so if the post throws before a status is read, callers see
        // -1000 and can tell a network failure from a server reply.
        int status = -1000;
        try {
            // Net.getUriString turns the service name into the address, and the params are posted
            // to it.
            response = net.sendPost(net.getUriString("GetOrderInfoDetail"), params);
            status = response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The status is always stored, even on failure, so callers must check it before reading
        // object or object2.
        bean.setStatus(status);
        // Any code but 200 returns with only the status set; object and object2 are never assigned
        // on that path.
        if (status == 200) {
            HttpEntity entity = response.getEntity();
            // With no body, map stays null and list_bean stays empty, and both are still stored
            // below.
            if (entity != null) {
                try {
                    // The body is flattened into a String map, and "Data" arrives as a JSON array
                    // string that is parsed a second time.
                    map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
                    // TextUtils.isEmpty treats both a missing key and an empty string as empty, so
                    // either case leaves the bean list empty.
                    if (!TextUtils.isEmpty(map.get("Data"))) {
                        ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("Data"));
                        // Each array element becomes one bean, with fields copied by key; a key
                        // absent from the element leaves that field null.
                        for (int i = 0; i < list.size(); i++) {
                            HospDetailOrderBean bean_data = new HospDetailOrderBean();
                            bean_data.setAge(list.get(i).get("Age"));
                            bean_data.setiDCardNo(list.get(i).get("IDCardNo"));
                            bean_data.setOrderId(list.get(i).get("OrderId"));
                            bean_data.setUpdateTime(list.get(i).get("UpdateTime"));
                            bean_data.setIsMarried(list.get(i).get("IsMarried"));
                            bean_data.setApplyDate(list.get(i).get("ApplyDate"));
                            bean_data.setAttachs(list.get(i).get("Attachs"));
                            bean_data.setPatientName(list.get(i).get("PatientName"));
                            bean_data.setAgencyDesc(list.get(i).get("AgencyDesc"));
                            bean_data.setAgencyName(list.get(i).get("AgencyName"));
                            bean_data.setOrderNo(list.get(i).get("OrderNo"));
                            bean_data.setCreateTime(list.get(i).get("CreateTime"));
                            bean_data.setOrderType(list.get(i).get("OrderType"));
                            bean_data.setGender(list.get(i).get("Gender"));
                            bean_data.setMobile(list.get(i).get("Mobile"));
                            bean_data.setTotalAmount(list.get(i).get("TotalAmount"));
                            bean_data.setRemark(list.get(i).get("Remark"));
                            bean_data.setApplyTime(list.get(i).get("ApplyTime"));
                            bean_data.setDetailID(list.get(i).get("DetailID"));
                            bean_data.setJsonData(list.get(i).get("JsonData"));
                            list_bean.add(bean_data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // object keeps the top-level map with "Data" still as raw text, and object2 holds the
            // parsed beans. For example, a Data array of two elements gives a list of two beans.
            bean.setObject(map);
            bean.setObject2(list_bean);
        }
        return bean;
    }

    /**
     * 9.获取当前医生信息 getCurrDocInfo
     */
    public ResponseBean getCurrDocInfo(String patientID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", patientID);
        // The patient id is the only parameter sent.
        return new SystemBiz().obtainData(params, "GetCurrDocInfo");
    }

    /**
     * 12.获取聊天医生信息 getCurrDocInfoByDrID
     */
    public ResponseBean getCurrDocInfoByDrID(String drID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DrID", drID);
        // Differs from getCurrDocInfo only in keying the lookup by DrID instead of PatientID.
        return new SystemBiz().obtainData(params, "GetCurrDocInfoByDrID");
    }

    /**
     * 10.根据PatientID 获取订单信息 getOrderInfoDetailByPatientID
     */
    public ResponseBean getOrderInfoDetailByPatientID(String PatientID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", PatientID);
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse response = null;
        HashMap<String, String> map = null;
        ArrayList<HospDetailOrderBean> list_bean = new ArrayList<HospDetailOrderBean>();
        int status = -1000;
        try {
            // Same request-and-status handling as getOrderInfoDetail, posted to
            // GetOrderInfoDetailByPatientID.
            response = net.sendPost(net.getUriString("GetOrderInfoDetailByPatientID"), params);
            status = response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        bean.setStatus(status);
        if (status == 200) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
                    if (!TextUtils.isEmpty(map.get("Data"))) {
                        ArrayList<HashMap<String, String>> list = JsonUtil.parseJsonArray(map.get("Data"));
                        for (int i = 0; i < list.size(); i++) {
                            // Rows whose OrderType is "3" are dropped; rows typed "1", "3", "2"
                            // give two beans.
                            if (!list.get(i).get("OrderType").equals("3")) {
                                HospDetailOrderBean bean_data = new HospDetailOrderBean();
                                // OrderNo comes from the row here, while the OrderNo inside
                                // OrderInfos goes to orderNo2, so the bean keeps both values.
                                bean_data.setOrderNo(list.get(i).get("OrderNo"));
                                bean_data.setOrderType(list.get(i).get("OrderType"));
                                bean_data.setAttachs(list.get(i).get("Attachs"));
                                bean_data.setApplyTime(list.get(i).get("ApplyTime"));
                                bean_data.setApplyDate(list.get(i).get("ApplyDate"));
                                bean_data.setPatientName(list.get(i).get("PatientName"));
                                bean_data.setDetailID(list.get(i).get("DetailID"));
                                // OrderInfos is itself a JSON object string, parsed into a second
                                // map. The payment and status fields come from it, but JsonData is
                                // read from the row.
                                HashMap<String, String> ordermap = JsonUtil.parseJsonObject(list.get(i).get("OrderInfos"));
                                bean_data.setAcceptCorp(ordermap.get("AcceptCorp"));
                                bean_data.setPayCorp(ordermap.get("PayCorp"));
                                bean_data.setOrderNo2(ordermap.get("OrderNo"));
                                bean_data.setCreateTime(ordermap.get("CreateTime"));
                                bean_data.setOrderId(ordermap.get("OrderId"));
                                bean_data.setTransType(ordermap.get("TransType"));
                                bean_data.setPayAmount(ordermap.get("PayAmount"));
                                bean_data.setUpdateTime(ordermap.get("UpdateTime"));
                                bean_data.setPayAccount(ordermap.get("PayAccount"));
                                bean_data.setStatu(ordermap.get("Statu"));
                                bean_data.setAcceptAccount(ordermap.get("AcceptAccount"));
                                bean_data.setProName(ordermap.get("ProName"));
                                bean_data.setAcceptAmount(ordermap.get("AcceptAmount"));
                                bean_data.setJsonData(list.get(i).get("JsonData"));
                                list_bean.add(bean_data);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bean.setObject(map);
            bean.setObject2(list_bean);
        }
        return bean;
    }

    /**
     * 11.微信支付 getUnifiedOrder
     */
    public ResponseBean getUnifiedOrder(HashMap<String, String> params) {
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse response = null;
        HashMap<String, String> map = null;
        // Created before the request so that, after a 200, object2 always holds a PayResponseBean,
        // even one with no fields set.
        PayResponseBean data = new PayResponseBean();
        int status = -1000;
        try {
            // The caller supplies all order parameters; no keys are added here.
            response = net.sendPost(net.getUriString("UnifiedOrder"), params);
            status = response.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        bean.setStatus(status);
        if (status == 200) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    map = JsonUtil.parseJsonObject(EntityUtils.toString(entity));
                    if (!TextUtils.isEmpty(map.get("Data"))) {
                        // Here "Data" is one JSON object rather than an array, so it is parsed
                        // with parseJsonObjectNotArrayObject into a single map.
                        HashMap<String, String> dataMap = JsonUtil.parseJsonObjectNotArrayObject(map.get("Data"));
                        // Keys are read in their snake_case form, so they must match the service's
                        // reply exactly.
                        data.setReturn_code(dataMap.get("return_code"));
                        data.setReturn_msg(dataMap.get("return_msg"));
                        data.setAppid(dataMap.get("appid"));
                        data.setMch_id(dataMap.get("mch_id"));
                        data.setDevice_info(dataMap.get("device_info"));
                        data.setNonce_str(dataMap.get("nonce_str"));
                        data.setSign(dataMap.get("sign"));
                        data.setResult_code(dataMap.get("result_code"));
                        data.setErr_code(dataMap.get("err_code"));
                        data.setErr_code_des(dataMap.get("err_code_des"));
                        data.setTrade_type(dataMap.get("trade_type"));
                        data.setPrepay_id(dataMap.get("prepay_id"));
                        data.setCode_url(dataMap.get("code_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Mirrors the order methods: the raw map goes in object and the filled PayResponseBean
            // in object2.
            bean.setObject(map);
            bean.setObject2(data);
        }
        return bean;
    }
    
    /**
     * 13.医护签约--->推送会员信息 PushMealTypeInfo
     */
    public ResponseBean pushMealInfo(String patientID) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", patientID);
        // Builds its one-key map from patientID, unlike pushMealDetailInfo, which takes a
        // caller-built map.
        return new SystemBiz().obtainData(params, "PushMealTypeInfo");
    }
    
    /**
     * 14.医护签约--->推送会员服务项目 PushMealDetailInfo
     */
    public ResponseBean pushMealDetailInfo(HashMap<String, String> params) {
        // The map is forwarded as given, so the caller owns all keys for this service.
        return new SystemBiz().obtainData(params, "PushMealDetailInfo");
    }
    
    /**
     * 15.会员购买 AddMemLevPatInfo
     */
    public ResponseBean addMemLevPatInfo(HashMap<String, String> params) {
        // The caller-built map is passed straight through to AddMemLevPatInfo.
        return new SystemBiz().obtainData(params, "AddMemLevPatInfo");
    }
    
    /**
     * 17.获取会员等级信息 GetMemLevInfo
     */
    public ResponseBean getMemLevInfo(HashMap<String, String> params) {
        return new SystemBiz().obtainData(params, "GetMemLevInfo");
    }
    
    /**
     * 18.获取购买记录 GetMemLevPatInfo
     */
    public ResponseBean getMemLevPatInfo(HashMap<String, String> params) {
        return new SystemBiz().obtainData(params, "GetMemLevPatInfo");
    }
    
    /**
     * 20.获取支付宝签名 GetAlipaySign
     */
    public ResponseBean getAlipaySign(HashMap<String, String> params) {
        // Signing happens on the service side; this method only forwards the caller's map and
        // returns the reply.
        return new SystemBiz().obtainData(params, "GetAlipaySign");
    }
    
    /**
     * 16.保存聊天记录 SaveChatRecord
     */
    public ResponseBean saveChatRecord(HashMap<String, String> params) {
        // Passes the caller's map through unchanged; the keys for the chat record are set by the
        // caller.
        return new SystemBiz().obtainData(params, "SaveChatRecord");
    }

}
