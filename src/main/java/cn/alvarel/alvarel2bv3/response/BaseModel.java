/*
 * The fields are filled by name from the JSON; of the three, only data has a getter.
 */
package cn.alvarel.alvarel2bv3.response;

/**
 * The server's envelope: {"code":200,"msg":"…","data":…}.
 */
public class BaseModel<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
