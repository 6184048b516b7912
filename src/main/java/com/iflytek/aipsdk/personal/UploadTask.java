/*
 * Runs behind PersRes.upload on a worker thread. It passes the key, the byte array, its length and
 * meta to the native SCYMTUploadData call, then hands the result text and the native return code
 * to onUploadResult.
 */
package com.iflytek.aipsdk.personal;

import com.iflytek.util.Logs;

class UploadTask implements Runnable{
	UploadTask(PersRes persRes, byte[] data, String uploadKey, byte[] meta,
			IPersResListener resultListener){
		this.persRes = persRes;
		this.data = data;
		this.uploadKey = uploadKey;
		this.meta = meta;
		this.resultListener = resultListener;
	}
	
	@Override
	public void run() {
		String result = "";
		int code = -1;
		// Null data never reaches native code. Instead, result becomes "Data null" with code -1,
		// while a real upload leaves result empty.
		if (data == null){
			result = "Data null";
			code = -1;
		} else {
			long startTime = System.currentTimeMillis();
			code = persRes.mtScylla.SCYMTUploadData(uploadKey, data, data.length,
					meta);
			Logs.perf(startTime, "[" + Thread.currentThread().getName() + "]["
					+ persRes.TAG + "][upload] [Line "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "] SCYMTUploadData");
			
			// The key is logged only when it is present.
			if (uploadKey != null)
				Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "]["
					+ persRes.TAG + "][upload] [Line "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "] SCYMTUploadData param:"
					+ uploadKey);
			
			Logs.d("AIPSDK", "[" + Thread.currentThread().getName() + "]["
					+ persRes.TAG + "][upload] [Line "
					+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "] SCYMTUploadData result:"
					+ code);
		}
		
		Logs.e("AIPSDK", "[" + Thread.currentThread().getName() + "]["
				+ persRes.TAG + "][upload] [Line "
				+ Thread.currentThread().getStackTrace()[2].getLineNumber() + "] onUploadResult result:"
				+ result + "code:" + code);
		// This runs after either branch, so each run reports exactly once.
		resultListener.onUploadResult(result, code);

	}
	
	final PersRes persRes;
	final byte[] data;
	final String uploadKey;
	final byte[] meta;
	final IPersResListener resultListener;
}
