/*
 * Handles personal-resource login, upload and download, each on a new thread running a task that
 * receives this object, so every task shares its single mtScylla instance and TAG. Each call
 * returns at once, and the task's result reaches the listener later.
 */
package com.iflytek.aipsdk.personal;

import com.iflytek.mt_scylla.mt_scylla;

public class PersRes {
	mt_scylla mtScylla = new mt_scylla();
	
	final String TAG = "PersRes";
	
	public PersRes(){
		init();
	}

	public void login(String username, byte[] pass, IPersResListener listener) {
		new Thread(new LoginTask(this, username, pass, listener)).start();
	}

	/**
	 * UploadTask takes data before uploadKey, the reverse of this method's order.
	 */
	public void upload(String uploadKey, byte[] data, byte[] meta,
			IPersResListener listener) {
		new Thread(new UploadTask(this, data, uploadKey, meta, listener)).start();
	}
	
	public void download(String downloadKey, byte[] meta, IPersResListener listener){
		new Thread(new DownloadTask(this, downloadKey, meta, listener)).start();
	}

	public void uploadEx(String uploadKey, byte[] data, byte[] meta, IPersResListener listener) {
		new Thread(new UploadExTask(this, data, uploadKey, meta, listener)).start();
	}
	
	public void downloadEx(String downloadKey, byte[] meta, IPersResListener listener){
		new Thread(new DownloadExTask(this, downloadKey, meta, listener)).start();
	}
	
	private int init(){
		return 0;
	}
}
