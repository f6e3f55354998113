/*
 * Collects every section of a search result in one Serializable object, each with its own getter
 * and setter. The sections are the ask, view, planner, planner list, stock and topic models, plus
 * a topic keyword list, the search word and an industry id. Any section that was not filled stays
 * null.
 */
package com.sina.licaishi.model;

import java.io.Serializable;
import java.util.List;

public class VMSearchModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * An int field, so it reads 0 when never set.
	 */
	private int ind_Id;
	private String s_word;
	private VMAskMode ask;
	private VMViewMode view;
	/**
	 * planner and planner_list share the type VMUserModel but are separate fields. Filling one
	 * leaves the other null.
	 */
	private VMUserModel planner;	//v专
	private VMUserModel planner_list;	//v列表
	private StockModel stock;
	private TopicModel topic;
    private List<TopicKeywordModel> topicWord;
	
	public TopicModel getTopic() {
		return topic;
	}

	public void setTopic(TopicModel topic) {
		this.topic = topic;
	}

	public List<TopicKeywordModel> getTopicWord() {
		return topicWord;
	}

	public void setTopicWord(List<TopicKeywordModel> topicWord) {
		this.topicWord = topicWord;
	}

	public StockModel getStock() {
		return stock;
	}

	public void setStock(StockModel stock) {
		this.stock = stock;
	}

	public int getInd_Id() {
		return ind_Id;
	}

	public void setInd_Id(int ind_Id) {
		this.ind_Id = ind_Id;
	}

	public String getS_word() {
		return s_word;
	}

	public void setS_word(String s_word) {
		this.s_word = s_word;
	}

	public VMUserModel getPlanner() {
		return planner;
	}

	public void setPlanner(VMUserModel planner) {
		this.planner = planner;
	}

	public VMAskMode getAsk() {
		return ask;
	}

	public void setAsk(VMAskMode ask) {
		this.ask = ask;
	}

	public VMViewMode getView() {
		return view;
	}

	public void setView(VMViewMode view) {
		this.view = view;
	}

    public VMUserModel getPlanner_list() {
        return planner_list;
    }

    public void setPlanner_list(VMUserModel planner_list) {
        this.planner_list = planner_list;
    }

}
