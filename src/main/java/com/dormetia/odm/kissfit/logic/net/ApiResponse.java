/*
 * Holds the parsed form of every cloud answer as a two-part bean: the result status object and an
 * untyped data payload that callers cast to whatever each call returns.
 */
package com.dormetia.odm.kissfit.logic.net;

/**
 * Every cloud answer: {"result": {"code": 0, "msg": "...", "msgcn": "..."}, "data": ...}.
 * Code 0 is success; any other code carries the reason in msg/msgcn. The setters are for fastjson.
 */
public class ApiResponse {

    /**
     * Stays null when the JSON had no result member.
     */
    private UserInfoResult result;
    /**
     * Left untyped because each endpoint returns a different shape here, from an object to an
     * array or a plain value.
     */
    private Object data;

    public UserInfoResult getResult() {
        return result;
    }

    public void setResult(UserInfoResult result) {
        this.result = result;
    }

    /**
     * A fastjson JSONObject/JSONArray or plain value, as the server sent it.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Status part of the envelope: code, msg and msgcn, each left at its Java default when missing
     * from the JSON.
     */
    public static class UserInfoResult {
        private int code;
        private String msg;
        private String msgcn;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsgcn() {
            return msgcn;
        }

        public void setMsgcn(String msgcn) {
            this.msgcn = msgcn;
        }
    }
}
