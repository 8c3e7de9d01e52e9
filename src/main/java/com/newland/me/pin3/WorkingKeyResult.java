/*
 * Working key load response, returning an answer code and check value bytes through getters.
 */
package com.newland.me.pin3;

import com.newland.mtypex.response.BaseResponse;

public class WorkingKeyResult extends BaseResponse{
	private String answerCode;

	private byte[] checkvalue;

	public String getAnswerCode() {
		return answerCode;
	}

	public byte[] getCheckValue() {
		return checkvalue;
	}
}
