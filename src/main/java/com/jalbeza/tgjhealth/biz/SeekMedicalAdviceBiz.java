/*
 * Fetches outpatient and inpatient medical records from a remote service and submits new ones,
 * each method wrapping one named service operation. The read methods share one pattern: build a
 * string parameter map, POST it through Net, keep the HTTP status, parse the JSON body into a flat
 * map, then expand its "List" field into typed beans or a single record map. Results go back in a
 * ResponseBean: the status, the raw parsed map in Object, the converted records in Object2, and
 * for the inpatient detail a discharge summary in Object3. The two save methods only build the
 * parameter map and hand it to SystemBiz.obtainData. All calls block on the network.
 */
package com.jalbeza.tgjhealth.biz;

import android.text.TextUtils;

import com.jalbeza.tgjhealth.bean.InpatientBean;
import com.jalbeza.tgjhealth.bean.OutpatientBean;
import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.JsonUtil;
import com.jalbeza.tgjhealth.utils.Net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * <p>
 * 项目名称：tgjhealth
 * <p>
 * 类描述：就医相关业务处理
 */
public class SeekMedicalAdviceBiz {


    /**
     * 门诊页面
     *
     * @param PatientID 就诊患者ID
     * @param StartTime 搜索病历开始时间 时间类型有：就诊时间、复诊时间，默认以就诊时间为参照，如果查询的是复诊就诊记录则以复诊时间为参照，以下接口同理
     * @param EndTime   搜索病历结束时间，以下接口同理
     */
    public ResponseBean getOutpatientelectronicpageList(String PatientID,
                                                        String StartTime, String EndTime) {
        // Map keys are sent as the POST parameter names, so their spelling and case must stay as
        // written.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", PatientID);
        params.put("StartTime", StartTime);
        params.put("EndTime", EndTime);
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse httpResponse = null;
        HashMap<String, String> result = null;
        ArrayList<OutpatientBean> list_bean = new ArrayList<OutpatientBean>();
        // Sentinel status: if sendPost throws, it stays -1000 and the caller sees it in the bean
        // with no record fields set.
        int status = -1000;
        try {
            // The operation name is passed to Net.getUriString to form the target address for this
            // request.
            httpResponse = net.sendPost(
                    net.getUriString("GetOutpatientelectronicpageList"), params);
            status = httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The status is stored before the 200 check, so callers get it on every path; for any
        // non-200 code this method sets no Object fields.
        bean.setStatus(status);
        if (status == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            // With no body, result stays null and an empty list is still stored below.
            if (entity != null) {
                try {
                    result = JsonUtil.parseJsonObject(EntityUtils
                            .toString(entity));
                    // "List" arrives as a JSON array encoded in a string; when it is absent or
                    // empty, list_bean stays empty rather than null.
                    if (!TextUtils.isEmpty(result.get("List"))) {
                        ArrayList<HashMap<String, String>> list = JsonUtil
                                .parseJsonArray(result.get("List"));
                        // Each array element becomes one OutpatientBean in server order, so a
                        // "List" of two records yields two beans. Key case matters: "Hospital" and
                        // "SrcRptFilePath" are capitalised while the rest are lowercase, and an
                        // absent key passes null to its setter.
                        for (int i = 0; i < list.size(); i++) {
                            OutpatientBean obean = new OutpatientBean();
                            obean.setCl(list.get(i).get("cl"));
                            obean.setEpRecordID(list.get(i).get("epRecordID"));
                            obean.setFzrq(list.get(i).get("fzrq"));
                            obean.setFztx(list.get(i).get("fztx"));
                            obean.setHospital(list.get(i).get("Hospital"));
                            obean.setJc(list.get(i).get("jc"));
                            obean.setJws(list.get(i).get("jws"));
                            obean.setJy(list.get(i).get("jy"));
                            obean.setJzrq(list.get(i).get("jzrq"));
                            obean.setJzs(list.get(i).get("jzs"));
                            obean.setKs(list.get(i).get("ks"));
                            obean.setMzkh(list.get(i).get("mzkh"));
                            obean.setSrcRptFilePath(list.get(i).get(
                                    "SrcRptFilePath"));
                            obean.setXbs(list.get(i).get("xbs"));
                            obean.setYs(list.get(i).get("ys"));
                            obean.setYyzd(list.get(i).get("yyzd"));
                            obean.setZd(list.get(i).get("zd"));
                            obean.setZs(list.get(i).get("zs"));
                            list_bean.add(obean);
                        }
                    }
                } catch (JSONException e) {
                    // On any parse failure the error is only printed; result keeps its last value
                    // (null if the outer object failed) and list_bean keeps any beans added before
                    // the failure, and both are still stored below.
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Object carries the whole parsed response, so callers can read top-level fields as
            // well as the records.
            bean.setObject(result);
            bean.setObject2(list_bean);
        }
        return bean;
    }

    /**
     * 门诊信息
     *
     * @param epRecordID 门诊病历ID
     */
    public ResponseBean getOutpatientelectronicpage(String epRecordID) {
        // Same request and parse pattern as the list query, keyed by one record ID and returning a
        // raw map instead of a bean.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("epRecordID", epRecordID);
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse httpResponse = null;
        HashMap<String, String> result = null;
        HashMap<String, String> itembean = null;
        int status = -1000;
        try {
            httpResponse = net.sendPost(
                    net.getUriString("GetOutpatientelectronicpage"), params);
            status = httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        bean.setStatus(status);
        if (status == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                try {
                    result = JsonUtil.parseJsonObject(EntityUtils
                            .toString(entity));
                    if (!TextUtils.isEmpty(result.get("List"))) {
                        ArrayList<HashMap<String, String>> list = JsonUtil
                                .parseJsonArray(result.get("List"));
                        // Only the first array element is kept; further elements are ignored, and
                        // an empty array leaves itembean null.
                        if (!list.isEmpty()) {
                            itembean = list.get(0);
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
            // Object2 is the record's field map, or null when the body, "List" or its first
            // element is missing.
            bean.setObject(result);
            bean.setObject2(itembean);
        }
        return bean;
    }

    /**
     * @param PatientID        就诊患者ID
     * @param epRecordID       门诊病历ID
     * @param jzrq             就诊日期
     * @param mzkh             门诊卡号
     * @param ks               科室
     * @param Hospital         医院
     * @param ys               医生
     * @param zs               主述
     * @param xbs              现病史
     * @param jws              既往史
     * @param jzs              家族史
     * @param jc               检查
     * @param zd               诊断
     * @param cl               处理
     * @param jy               建议
     * @param fzrq             复诊日期
     * @param SrcRptFilePath   原始报表路径
     * @param yyzd             医院诊断
     * @param fztx             复诊提醒
     */
    public ResponseBean saveOutpatientelectronicpage(String PatientID,
                                                     String epRecordID, String jzrq, String mzkh, String ks,
                                                     String Hospital, String ys, String zs, String xbs, String jws,
                                                     String jzs, String jc, String zd, String cl, String jy,
                                                     String fzrq, String SrcRptFilePath, String yyzd, String fztx) {
        // All nineteen values are copied into the map under their own names; null arguments are
        // put as null values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", PatientID);
        params.put("epRecordID", epRecordID);
        params.put("jzrq", jzrq);
        params.put("mzkh", mzkh);
        params.put("ks", ks);
        params.put("Hospital", Hospital);
        params.put("ys", ys);
        params.put("zs", zs);
        params.put("xbs", xbs);
        params.put("jws", jws);
        params.put("jzs", jzs);
        params.put("jc", jc);
        params.put("zd", zd);
        params.put("cl", cl);
        params.put("jy", jy);
        params.put("fzrq", fzrq);
        params.put("SrcRptFilePath", SrcRptFilePath);
        params.put("yyzd", yyzd);
        params.put("fztx", fztx);
        // Request and response handling happen in SystemBiz.obtainData, whose ResponseBean is
        // returned unchanged.
        return new SystemBiz().obtainData(params,
                "SaveOutpatientelectronicpage");
    }

    /**
     * 住院电子报表接口
     *
     * @param PatientID 就诊患者ID
     * @param StartTime 搜索病历开始时间 时间类型有：就诊时间、复诊时间，默认以就诊时间为参照，
     *                  如果查询的是复诊就诊记录则以复诊时间为参照，以下接口同理
     * @param EndTime   搜索病历结束时间
     */
    public ResponseBean getInpatienthomepageList(String PatientID,
                                                 String StartTime, String EndTime) {
        // Inpatient counterpart of getOutpatientelectronicpageList, with the same sentinel status,
        // error handling and Object/Object2 layout.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", PatientID);
        params.put("StartTime", StartTime);
        params.put("EndTime", EndTime);
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse httpResponse = null;
        HashMap<String, String> result = null;
        ArrayList<InpatientBean> list_bean = new ArrayList<InpatientBean>();
        int status = -1000;
        try {
            httpResponse = net.sendPost(
                    net.getUriString("GetInpatienthomepageList"), params);
            status = httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        bean.setStatus(status);
        if (status == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                try {
                    result = JsonUtil.parseJsonObject(EntityUtils
                            .toString(entity));
                    if (!TextUtils.isEmpty(result.get("List"))) {
                        ArrayList<HashMap<String, String>> list = JsonUtil
                                .parseJsonArray(result.get("List"));
                        // Nine fields per element go into an InpatientBean; "Hospital" and
                        // "hpRecordID" keep their mixed case, and absent keys give null.
                        for (int i = 0; i < list.size(); i++) {
                            InpatientBean ibean = new InpatientBean();
                            ibean.setCykb(list.get(i).get("cykb"));
                            ibean.setCyrq(list.get(i).get("cyrq"));
                            ibean.setHospital(list.get(i).get("Hospital"));
                            ibean.setHpRecordID(list.get(i).get("hpRecordID"));
                            ibean.setRykb(list.get(i).get("rykb"));
                            ibean.setRyrq(list.get(i).get("ryrq"));
                            ibean.setRyzd(list.get(i).get("ryzd"));
                            ibean.setZyys(list.get(i).get("zyys"));
                            ibean.setZyzd(list.get(i).get("zyzd"));
                            list_bean.add(ibean);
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
            bean.setObject(result);
            bean.setObject2(list_bean);
        }
        return bean;
    }

    /**
     * 根据条件检索单个住院就医记录
     *
     * @param hpRecordID 住院病历ID
     */
    public ResponseBean getInpatienthomepage(String hpRecordID) {
        // Returns up to three parts: the parsed response, the first record of "List" and the
        // parsed discharge summary.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hpRecordID", hpRecordID);
        ResponseBean bean = new ResponseBean();
        Net net = new Net();
        HttpResponse httpResponse = null;
        HashMap<String, String> result = null;
        HashMap<String, String> itembean = null;
        HashMap<String, String> outbean = null;
        int status = -1000;
        try {
            httpResponse = net.sendPost(net.getUriString("GetInpatienthomepage"),
                    params);
            status = httpResponse.getStatusLine().getStatusCode();
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        bean.setStatus(status);
        // A 401 is the one non-200 status handled explicitly, with Object set to null; other
        // non-200 codes set nothing here.
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            bean.setObject(null);
        } else if (status == HttpStatus.SC_OK) {
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                try {
                    result = JsonUtil.parseJsonObject(EntityUtils
                            .toString(entity));
                    if (!TextUtils.isEmpty(result.get("List"))) {
                        ArrayList<HashMap<String, String>> list = JsonUtil
                                .parseJsonArray(result.get("List"));
                        if (!list.isEmpty()) {
                            itembean = list.get(0);
                        }
                    }
                    // "Inpatientoutsummary" holds a separate JSON object string, parsed on its own
                    // into a flat map. It is checked independently of "List", so either part can
                    // be present while the other stays null.
                    if (!TextUtils.isEmpty(result.get("Inpatientoutsummary"))) {
                        outbean = JsonUtil.parseJsonObjectNotArrayObject(result
                                .get("Inpatientoutsummary"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bean.setObject(result);
            bean.setObject2(itembean);
            // Object3 stays null when the summary field was empty or missing, or when parsing
            // failed before reaching it.
            bean.setObject3(outbean);
        }
        return bean;
    }

    /**
     * 入院电子报表
     *
     * @param PatientID    就诊患者ID
     * @param hpRecordID   住院病历ID
     * @param ryrq         入院日期
     * @param cyrq         出院日期
     * @param Hospital     就诊医院
     * @param ryzd         入院诊断
     * @param zyzd         转院诊断
     * @param bah          病案号
     * @param zyys         主要医生
     * @param rykb         入院科别
     * @param cykb         出院科别
     * @param TreatProcess 入院过程
     * @param zyfzjc       出院治疗
     * @param cyzd         最终出院诊断
     * @param cyyz         出院医嘱
     */
    public ResponseBean saveIntpatientelectronicpage(String PatientID,
                                                     String hpRecordID, String ryrq, String cyrq, String Hospital,
                                                     String ryzd, String zyzd, String bah, String zyys, String rykb,
                                                     String cykb, String TreatProcess, String zyfzjc, String cyzd,
                                                     String cyyz) {
        // Same delegation as the outpatient save, with fifteen fields put under their own names.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PatientID", PatientID);
        params.put("hpRecordID", hpRecordID);
        params.put("ryrq", ryrq);
        params.put("cyrq", cyrq);
        params.put("Hospital", Hospital);
        params.put("ryzd", ryzd);
        params.put("zyzd", zyzd);
        params.put("bah", bah);
        params.put("zyys", zyys);
        params.put("rykb", rykb);
        params.put("cykb", cykb);
        params.put("TreatProcess", TreatProcess);
        params.put("zyfzjc", zyfzjc);
        params.put("cyzd", cyzd);
        params.put("cyyz", cyyz);
        // Returns the SystemBiz result directly, so status and parsed data follow that method's
        // layout.
        return new SystemBiz().obtainData(params, "SaveInpatienthomepage");
    }

}
