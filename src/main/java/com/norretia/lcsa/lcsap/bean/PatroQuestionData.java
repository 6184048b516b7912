/*
 * Wraps a list of CustomerPatrolQuestionBean; the setter keeps the caller's list itself, not a
 * copy.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

public class PatroQuestionData implements Serializable {
	private List<CustomerPatrolQuestionBean> list;

	public List<CustomerPatrolQuestionBean> getList() {
		return list;
	}

	public void setList(List<CustomerPatrolQuestionBean> list) {
		this.list = list;
	}

}
