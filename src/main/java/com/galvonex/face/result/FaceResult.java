/*
 * Carries the outcome of a face flow. success sets status to 100 and leaves errCode at 0 and
 * errorMsg null, while create fills in all three fields as given.
 */
package com.galvonex.face.result;

public class FaceResult {


    /**
     * 100 为成功
     */
    public int status;
    /**
     * 错误信息
     */
    public String errorMsg;
    /**
     * 错误码
     */
    public int errCode;

    public static FaceResult success(){
        FaceResult result = new FaceResult();
        result.status =  100;
        return result;
    }

    public static FaceResult create(int status, int errCode, String errorMsg){
        FaceResult result = new FaceResult();
        result.errorMsg = errorMsg;
        result.errCode = errCode;
        result.status = status;
        return result;
    }
}
