/*
 * Turns XML streams into lists of beans using the XmlPull streaming parser. Each public static
 * method builds its own parser and walks events until END_DOCUMENT. A bean is created at a record
 * start tag, its fields are filled from leaf elements through nextText, and it is appended at the
 * record end tag. The methods share no state, so calls are independent and need no set order. The
 * question parser alone nests a second level, collecting option items into a list per question.
 */
package com.jalbeza.tgjhealth.utils;

import android.util.Log;

import com.jalbeza.tgjhealth.bean.HealthCareBean;
import com.jalbeza.tgjhealth.bean.IllnessKnowledgeBean;
import com.jalbeza.tgjhealth.bean.MissionFoodBean;
import com.jalbeza.tgjhealth.bean.MissionMeridianBean;
import com.jalbeza.tgjhealth.bean.MissionRelaxationBean;
import com.jalbeza.tgjhealth.bean.MissionSportBean;
import com.jalbeza.tgjhealth.bean.Question;
import com.jalbeza.tgjhealth.bean.QuestionItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * XML文件解析工具类
 * @tag Read+XML文件名（驼峰命名）ByPull
 */
public class XMLPullUtil {

	/*QuestionBank习惯调查 Start*/
	public static List<Question> ReadXmlQuestionByPull(InputStream inStream) throws Exception {
		// Results build up here. A document with no Question elements returns an empty list, not
		// null.
		List<Question> listQ = new ArrayList<Question>();
		// q, listItem and item hold the record being built. They are replaced when the next
		// matching start tag arrives, never cleared at end tags.
		Question q = null;
		List<QuestionItem> listItem = null;
		QuestionItem item = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		// A fresh factory and parser is made on every call, so nothing is kept between calls.
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		Log.i("PullParseXML", "getXML......");
		// A null encoding lets the parser take the encoding from the XML declaration or byte order
		// mark. This method never closes the stream, so the caller still owns it.
		xmlPullParser.setInput(inStream, null);
		Log.i("PullParseXML", "PullParseXML....start....");
		// The first event is START_DOCUMENT, whose name is null, so no branch in the switch
		// matches it.
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName gives null for text and document events. Putting the string constant first
			// in equals keeps those events from throwing.
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Trace for
				// <Question><subjectID>3</subjectID><Options><option><optID>A</optID></option></Options></Question>:
				// the Question start makes q, subjectID sets 3, Options makes an empty list,
				// option makes item, and optID sets A. Then </option> adds item, </Options>
				// attaches the list, and </Question> appends q, giving one question with one
				// option.
				if ("Question".equals(nodeName)) {
					q = new Question();
				}
				if ("subjectID".equals(nodeName) && q != null) {
					// nextText reads the element's text and leaves the parser on its END_TAG. The
					// following next() therefore steps past leaf end tags, and the END_TAG branch
					// sees only container tags. Text that is not a number makes Integer.valueOf
					// throw NumberFormatException, which ends the parse.
					q.setSubjectID(Integer.valueOf(xmlPullParser.nextText()));
				}
				if ("title".equals(nodeName) && q != null) {
					q.setTitle(xmlPullParser.nextText());
				}
				if ("Options".equals(nodeName) && q != null) {
					listItem = new ArrayList<QuestionItem>();
				}
				// option is accepted only after a Question has started. Leaf tags that come before
				// the first Question are ignored by the null checks.
				if ("option".equals(nodeName) && q != null) {
					item = new QuestionItem();
				}
				if ("optID".equals(nodeName) && item != null) {
					item.setOptID(xmlPullParser.nextText());
				}
				if ("optName".equals(nodeName) && item != null) {
					item.setOptName(xmlPullParser.nextText());
				}
				if ("optStatuse".equals(nodeName) && item != null) {
					item.setOptStatuse(xmlPullParser.nextText());
				}
				if ("optDescr".equals(nodeName) && item != null) {
					item.setOptDescr(xmlPullParser.nextText());
				}
				break;
			// Closing tags run in the reverse order of nesting: each item joins the list at
			// </option>, the list goes onto the question at </Options>, and the question joins the
			// result at </Question>.
			case XmlPullParser.END_TAG:
				if ("Question".equals(nodeName)) {
					listQ.add(q);
				}
				if ("Options".equals(nodeName)) {
					q.setOptions(listItem);
				}
				if ("option".equals(nodeName)) {
					listItem.add(item);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listQ;
	}

	/*习惯调查 End*/

	/*饮食任务 Start*/
	public static List<MissionFoodBean> ReadXmlMissionFoodByPull(InputStream inStream) throws Exception {
		// Each Mission element becomes one MissionFoodBean, with its type, name, title and info
		// texts copied as strings. Unknown tags are skipped.
		List<MissionFoodBean> listMission = new ArrayList<MissionFoodBean>();
		MissionFoodBean b = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		xmlPullParser.setInput(inStream, null);
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					// Beans are made only at <Mission>, so any leaf tag seen before the first
					// Mission fails the b != null checks and is dropped.
					b = new MissionFoodBean();
				}
				if ("type".equals(nodeName) && b != null) {
					b.setType(xmlPullParser.nextText());
				}
				if ("name".equals(nodeName) && b != null) {
					b.setName(xmlPullParser.nextText());
				}
				if ("title".equals(nodeName) && b != null) {
					b.setTitle(xmlPullParser.nextText());
				}
				if ("info".equals(nodeName) && b != null) {
					b.setInfo(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					// The bean goes into the list at </Mission>. b is not reset, so it still
					// refers to that bean until the next <Mission> start.
					listMission.add(b);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listMission;
	}

	/*饮食任务 End*/
	/*运动任务 Start*/
	public static List<MissionSportBean> ReadXmlMissionSportByPull(InputStream inStream) throws Exception {
		// The loop matches the food parser but reads id, name, category and kcal for each Mission.
		// kcal is kept as a string, so no number conversion happens here.
		List<MissionSportBean> listMission = new ArrayList<MissionSportBean>();
		MissionSportBean b = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		xmlPullParser.setInput(inStream, null);
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					b = new MissionSportBean();
				}
				if ("id".equals(nodeName) && b != null) {
					b.setId(xmlPullParser.nextText());
				}
				if ("name".equals(nodeName) && b != null) {
					b.setName(xmlPullParser.nextText());
				}
				if ("category".equals(nodeName) && b != null) {
					b.setCategory(xmlPullParser.nextText());
				}
				if ("kcal".equals(nodeName) && b != null) {
					b.setKcal(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					listMission.add(b);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listMission;
	}

	/*运动任务 End*/
	/*经络与穴位 Start*/
	public static List<MissionMeridianBean> ReadXmlMissionMeridianByPull(InputStream inStream) throws Exception {
		List<MissionMeridianBean> listMission = new ArrayList<MissionMeridianBean>();
		MissionMeridianBean b = null;
		// choices and infos collect the repeated choice and info texts. Each list is created at
		// its container start tag and given to the bean at the matching end tag.
		ArrayList<String> choices = null;
		ArrayList<String> infos = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		xmlPullParser.setInput(inStream, null);
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					b = new MissionMeridianBean();
				}
				if ("type".equals(nodeName) && b != null) {
					b.setType(xmlPullParser.nextText());
				}
				if ("name".equals(nodeName) && b != null) {
					b.setName(xmlPullParser.nextText());
				}
				if ("Choices".equals(nodeName) && b != null) {
					choices = new ArrayList<String>();
				}
				if ("choice".equals(nodeName) && b != null) {
					// For example, <Choices><choice>A</choice><choice>B</choice></Choices> builds
					// the list [A, B], which goes onto the bean when </Choices> closes.
					choices.add(xmlPullParser.nextText());
				}
				if ("Infos".equals(nodeName) && b != null) {
					infos = new ArrayList<String>();
				}
				if ("info".equals(nodeName) && b != null) {
					infos.add(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					listMission.add(b);
				}
				if ("Choices".equals(nodeName) && b != null) {
					// The bean is set up at <Mission> before Choices or Infos can close inside it,
					// so it receives the finished list here.
					b.setChoices(choices);
				}
				if ("Infos".equals(nodeName) && b != null) {
					b.setInfos(infos);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listMission;
	}

	/*经络与穴位 End*/
	/*放松任务 Start*/
	public static List<MissionRelaxationBean> ReadXmlMissionRelaxationByPull(InputStream inStream) throws Exception {
		// Reads the type, name, meaning, time and method strings for each Mission, plus one
		// Choices list, like the meridian parser but with no Infos.
		List<MissionRelaxationBean> listMission = new ArrayList<MissionRelaxationBean>();
		MissionRelaxationBean b = null;
		ArrayList<String> choices = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		Log.i("PullParseXML", "getXML......");
		xmlPullParser.setInput(inStream, null);
		Log.i("PullParseXML", "PullParseXML....start....");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					b = new MissionRelaxationBean();
				}
				if ("type".equals(nodeName) && b != null) {
					b.setType(xmlPullParser.nextText());
				}
				if ("name".equals(nodeName) && b != null) {
					b.setName(xmlPullParser.nextText());
				}
				if ("meaning".equals(nodeName) && b != null) {
					b.setMeaning(xmlPullParser.nextText());
				}
				if ("time".equals(nodeName) && b != null) {
					b.setTime(xmlPullParser.nextText());
				}
				if ("method".equals(nodeName) && b != null) {
					b.setMethod(xmlPullParser.nextText());
				}
				if ("Choices".equals(nodeName) && b != null) {
					choices = new ArrayList<String>();
				}
				// This check uses choices, not b, so a choice tag seen before any <Choices> start
				// is skipped.
				if ("choice".equals(nodeName) && choices != null) {
					choices.add(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					listMission.add(b);
				}
				if ("Choices".equals(nodeName) && b != null) {
					b.setChoices(choices);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listMission;
	}

	/*放松任务 End*/
	/*健康宝典 Start*/
	public static List<IllnessKnowledgeBean> ReadXmlMissionIllnessKnowledgeByPull(InputStream inStream) throws Exception {
		// The generic Mission tag names carry other meanings here: type fills the title and method
		// fills the URL of each IllnessKnowledgeBean.
		List<IllnessKnowledgeBean> listMission = new ArrayList<IllnessKnowledgeBean>();
		IllnessKnowledgeBean b = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		Log.i("PullParseXML", "getXML......");
		xmlPullParser.setInput(inStream, null);
		Log.i("PullParseXML", "PullParseXML....start....");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					b = new IllnessKnowledgeBean();
				}
				if ("type".equals(nodeName) && b != null) {
					// Only type and method are read. Any other child of Mission is passed over by
					// the loop.
					b.setIllKnowledgeTitle(xmlPullParser.nextText());
				}
				if ("method".equals(nodeName) && b != null) {
					b.setIllKnowledgeURL(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					listMission.add(b);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listMission;
	}

	/*健康宝典 End*/
	/*慢病调理*/
	public static List<HealthCareBean> readXmlHealthCareByPull(InputStream inStream) throws Exception {
		// type maps to the health care title and method to its detail text. The same Mission, type
		// and method layout as the knowledge parser is read into a different bean.
		List<HealthCareBean> listMission = new ArrayList<HealthCareBean>();
		HealthCareBean b = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		Log.i("PullParseXML", "getXML......");
		xmlPullParser.setInput(inStream, null);
		Log.i("PullParseXML", "PullParseXML....start....");
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					b = new HealthCareBean();
				}
				if ("type".equals(nodeName) && b != null) {
					b.setHealth_care_title(xmlPullParser.nextText());
				}
				if ("method".equals(nodeName) && b != null) {
					b.setHealth_care_detail(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					listMission.add(b);
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		return listMission;
	}

	/*调理中心*/
	public static List<MissionFoodBean> ReadXmlTJZXByPull(InputStream inStream) throws Exception {
		// Fills MissionFoodBean from type, name and title only. setInfo is never called here,
		// unlike in the food mission parser.
		List<MissionFoodBean> listMission = new ArrayList<MissionFoodBean>();
		MissionFoodBean b = null;
		XmlPullParser xmlPullParser = null;
		XmlPullParserFactory pullParserFactory;
		pullParserFactory = XmlPullParserFactory.newInstance();
		xmlPullParser = pullParserFactory.newPullParser();
		xmlPullParser.setInput(inStream, null);
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("Mission".equals(nodeName)) {
					b = new MissionFoodBean();
				}
				if ("type".equals(nodeName) && b != null) {
					b.setType(xmlPullParser.nextText());
				}
				if ("name".equals(nodeName) && b != null) {
					b.setName(xmlPullParser.nextText());
				}
				if ("title".equals(nodeName) && b != null) {
					b.setTitle(xmlPullParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("Mission".equals(nodeName)) {
					listMission.add(b);
				}
				break;
			}
			// Each pass moves to the next event. The loop stops when next returns END_DOCUMENT,
			// and malformed XML makes next throw instead.
			eventType = xmlPullParser.next();
		}
		return listMission;
	}
}
