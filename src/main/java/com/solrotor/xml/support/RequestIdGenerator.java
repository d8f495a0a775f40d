/*
 * Builds a request ID by joining AppConfig.deviceId, the current time as HHmmssSSS,
 * AppConfig.userId and the operation code, then encrypts it with AppConfig.messageKey.
 */
package com.solrotor.xml.support;

import com.solrotor.des.Encryptor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestIdGenerator {
	private String timestamp(){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmssSSS");
		return simpleDateFormat.format(new Date());
	}
	
	public String generateRequestId(String code){
		String requestId = AppConfig.deviceId + timestamp()
				+ AppConfig.userId + code;
		//返回的应该是加密过的数据
		return new Encryptor().encrypt(requestId, AppConfig.messageKey);
	}
}
