/*
 * Starts one new thread for each NLP request, running an NlpRequestTask that receives this helper,
 * the text, the parameters and the listener.
 */
package com.iflytek.aipsdk.nlp;

import com.iflytek.mt_scylla.mt_scylla;

public class NlpHelper {
	final String TAG = "NlpHelper";
	
	mt_scylla mtScylla = new mt_scylla();

	public NlpHelper(){
		init();
	}
	
	public void getResult(String paramsParam, String textParam, INlpListener l) {
		new Thread(new NlpRequestTask(this, textParam, paramsParam, l)).start();
	}

	private int init(){
		return 0;
	}
	
	long nlpTime;
}
