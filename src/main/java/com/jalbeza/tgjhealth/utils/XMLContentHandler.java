/*
 * A SAX handler that builds a list of Question objects from XML. A Question element starts a
 * question, Options starts its option list, each option starts an item, and title collects text.
 * Closing tags attach each finished item to its list, the list to its question, and the question
 * to the result. tagName is set on each opening tag and cleared on each closing tag, so text
 * between elements is ignored. getQuestions returns the list built by the last parse.
 */
package com.jalbeza.tgjhealth.utils;

import com.jalbeza.tgjhealth.bean.Question;
import com.jalbeza.tgjhealth.bean.QuestionItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler{
	
	private List<Question> questions = null;
	private Question currentQuestion = null;
	private List<QuestionItem> options = null;
	private QuestionItem currentItem = null;
	private String tagName = null;
	private StringBuilder titleText = null;
	
	public List<Question> getQuestions() {
		return questions;
	}
	
	/**
	 * A new list for each document, so the same handler can be reused for another parse.
	 */
	public void startDocument() throws SAXException {
		this.questions = new ArrayList<Question>();
	}

	/**
	 * Text is kept for "title" and "option", whose text is the option's name. Text can arrive in
	 * several chunks, which are joined.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(this.tagName!=null){
			String data = new String(ch,start,length);
			if(this.tagName.equals("title")){
				this.titleText.append(data);
				this.currentQuestion.setTitle(this.titleText.toString());
			}else if(this.tagName.equals("option")){
				this.currentItem.setOptName(this.currentItem.getOptName() == null ? data : this.currentItem.getOptName() + data);
			}else if(this.tagName.equals("")){
				
			}
		}
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Matching uses localName, which SAX fills in when the parser is namespace-aware. The
		// names are case-sensitive: "Question" and "Options" are capitalised, "option" and "title"
		// are lowercase.
		if(localName.equals("Question")){
			this.currentQuestion = new Question();
		}else if(localName.equals("Options")){
			this.options = new ArrayList<QuestionItem>();
		}else if(localName.equals("option")){
			this.currentItem = new QuestionItem();
		}else if(localName.equals("title")){
			this.titleText = new StringBuilder();
		}
		this.tagName = localName;
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The question is added when it closes and then cleared, so text arriving after this point
		// has no question to attach to.
		if(localName.equals("Question")){
			this.questions.add(currentQuestion);
			this.currentQuestion = null;
		}else if(localName.equals("Options")){
			// The list is attached when Options closes, so Options must sit inside a Question and
			// the option elements inside Options.
			this.currentQuestion.setOptions(options);
		}else if(localName.equals("option")){
			this.options.add(currentItem);
		}
		this.tagName = null;
	}

}
